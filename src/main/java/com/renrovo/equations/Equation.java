/*
 * Defines an equation as two terms and a relation; each term works out its value from a map of
 * named variables, and Evaluator compares the two results.
 */
package com.renrovo.equations;

import java.util.Map;

/**
 * Two terms joined by a relation, such as "Index % 2 = 0".
 */
public class Equation<T> {

    public interface Term<T> {
        /**
         * Throws a runtime exception when it cannot be worked out, which Evaluator turns into
         * false.
         */
        T valueOf(Map<String, T> variables);
    }

    public enum Relation { EQUAL, NOT_EQUAL, LESS, LESS_OR_EQUAL, GREATER, GREATER_OR_EQUAL }

    public final Term<T> left;
    public final Relation relation;
    public final Term<T> right;

    public Equation(Term<T> left, Relation relation, Term<T> right) {
        this.left = left;
        this.relation = relation;
        this.right = right;
    }
}
