/*
 * Holds Pair, an immutable two-value holder whose equality and hash both come from its two values,
 * so equal pairs also hash alike.
 */
package com.renrovo.diva.reactive;

public class Tuple {

    /**
     * Two values; pairs with equal values are equal, so distinctUntilChanged can compare them.
     */
    public static class Pair<T, K> {
        private final T first;
        private final K second;

        public Pair(T first, K second) {
            this.first = first;
            this.second = second;
        }

        public T getFirstValue() {
            return first;
        }

        public K getSecondValue() {
            return second;
        }

        @Override
        public boolean equals(Object o) {
            // A Pair of any type arguments can be equal, since generics are erased at run time; a
            // null argument gives false.
            if (!(o instanceof Pair)) return false;
            Pair<?, ?> that = (Pair<?, ?>) o;
            return equal(first, that.first) && equal(second, that.second);
        }

        @Override
        public int hashCode() {
            // Null counts as 0; e.g. hashes 2 and 5 give 2 * 31 + 5 = 67.
            return (first == null ? 0 : first.hashCode()) * 31 + (second == null ? 0 : second.hashCode());
        }

        private static boolean equal(Object a, Object b) {
            return a == null ? b == null : a.equals(b);
        }
    }
}
