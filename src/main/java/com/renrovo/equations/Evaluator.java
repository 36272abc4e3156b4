package com.renrovo.equations;

import java.util.Map;

public class Evaluator {

    /**
     * False also when a side can't be worked out, e.g. an unknown variable or a division by zero.
     */
    public static <T extends Comparable<T>> boolean isEquationSatisfied(Map<String, T> variables, Equation<T> equation) {
        int comparison;
        try {
            comparison = equation.left.valueOf(variables).compareTo(equation.right.valueOf(variables));
        } catch (RuntimeException e) {
            return false;
        }
        switch (equation.relation) {
            case EQUAL: return comparison == 0;
            case NOT_EQUAL: return comparison != 0;
            case LESS: return comparison < 0;
            case LESS_OR_EQUAL: return comparison <= 0;
            case GREATER: return comparison > 0;
            default: return comparison >= 0;
        }
    }
}
