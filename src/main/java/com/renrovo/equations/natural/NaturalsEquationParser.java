/*
 * Turns text into an Equation over integers in two passes. A regex first splits the whole text
 * into tokens, and any text it cannot read makes the parse fail. A recursive-descent parser then
 * reads a sum, a relation and a sum, and builds terms as lambdas that are only evaluated later.
 * The token list and the read position are fields that each parse call resets and the helper
 * methods share. Any IllegalArgumentException is logged and turned into a null result.
 */
package com.renrovo.equations.natural;

import com.renrovo.diva.common.ILogger;
import com.renrovo.diva.common.IParser;
import com.renrovo.equations.Equation;
import com.renrovo.equations.Equation.Relation;
import com.renrovo.equations.Equation.Term;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Parses equations over whole numbers: two sides of numbers, variables, + - * / % and
 * parentheses, joined by one of = == != < <= > >=. Gives null for text that isn't one.
 */
public class NaturalsEquationParser implements IParser<Equation<Integer>> {

    /**
     * Leading whitespace is skipped; the two-character relations come before the single
     * characters, so "<=" stays one token instead of "<" and "=".
     */
    private static final Pattern token = Pattern.compile("\\s*(\\d+|[A-Za-z_]\\w*|==|!=|<=|>=|[-+*/%()=<>])");

    private final ILogger logger;
    private List<String> tokens;
    private int position;

    public NaturalsEquationParser(ILogger logger) {
        this.logger = logger.getLogger(this);
    }

    @Override
    public Equation<Integer> parse(String text) {
        try {
            tokens = new ArrayList<String>();
            position = 0;
            Matcher matcher = token.matcher(text);
            int end = 0;
            // Tokens must follow one another with no gap; at the first unreadable character the
            // loop stops and end marks where.
            while (matcher.find() && matcher.start() == end) {
                tokens.add(matcher.group(1));
                end = matcher.end();
            }
            // E.g. "a # 1" stops after "a", and " # 1" is left over, so the parse fails.
            if (!text.substring(end).trim().isEmpty())
                throw new IllegalArgumentException("unexpected text at " + end);
            // Precedence comes from nesting: sum calls product, which calls factor, so "1 + 2 * 3"
            // groups as 1 + (2 * 3).
            Term<Integer> left = sum();
            Relation relation = relation(next());
            Term<Integer> right = sum();
            if (position < tokens.size())
                throw new IllegalArgumentException("unexpected " + tokens.get(position));
            return new Equation<Integer>(left, relation, right);
        } catch (IllegalArgumentException e) {
            logger.error("invalid equation '" + text + "': " + e.getMessage());
            return null;
        }
    }

    private String next() {
        if (position >= tokens.size())
            throw new IllegalArgumentException("unexpected end");
        return tokens.get(position++);
    }

    private boolean nextIs(String operators) {
        // Only single-character tokens can count as operators here.
        return position < tokens.size() && tokens.get(position).length() == 1 && operators.contains(tokens.get(position));
    }

    private Term<Integer> sum() {
        Term<Integer> term = product();
        while (nextIs("+-"))
            term = operation(term, next(), product());
        return term;
    }

    private Term<Integer> product() {
        Term<Integer> term = factor();
        while (nextIs("*/%"))
            term = operation(term, next(), factor());
        return term;
    }

    private Term<Integer> factor() {
        final String t = next();
        if (t.equals("(")) {
            Term<Integer> term = sum();
            if (!next().equals(")"))
                throw new IllegalArgumentException("missing )");
            return term;
        }
        if (Character.isDigit(t.charAt(0))) {
            // Digits too large for an int make Integer.valueOf throw NumberFormatException, an
            // IllegalArgumentException, so the parse returns null.
            final Integer value = Integer.valueOf(t);
            return variables -> value;
        }
        if (Character.isLetter(t.charAt(0)) || t.charAt(0) == '_')
            return variables -> variables.get(t);
        throw new IllegalArgumentException("unexpected " + t);
    }

    private static Term<Integer> operation(final Term<Integer> left, final String operator, final Term<Integer> right) {
        return variables -> {
            // E.g. "Index % 2 = 0" with Index 5 gives 5 % 2 = 1 on the left, which is not equal to
            // 0 on the right.
            int a = left.valueOf(variables), b = right.valueOf(variables);
            switch (operator) {
                case "+": return a + b;
                case "-": return a - b;
                case "*": return a * b;
                // Integer division truncates toward zero; a zero divisor throws
                // ArithmeticException at evaluation, not at parse time.
                case "/": return a / b;
                // Java's remainder takes the dividend's sign, so -5 % 2 is -1.
                default: return a % b;
            }
        };
    }

    private static Relation relation(String t) {
        switch (t) {
            // Both "=" and "==" mean equality.
            case "=": case "==": return Relation.EQUAL;
            case "!=": return Relation.NOT_EQUAL;
            case "<": return Relation.LESS;
            case "<=": return Relation.LESS_OR_EQUAL;
            case ">": return Relation.GREATER;
            case ">=": return Relation.GREATER_OR_EQUAL;
            default: throw new IllegalArgumentException("expected a relation, not " + t);
        }
    }
}
