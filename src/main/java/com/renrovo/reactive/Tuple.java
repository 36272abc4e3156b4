/*
 * Fixed-size tuples of one, two or three values stored in an ArrayList<Object>. The list is
 * pre-filled with nulls so positions can be set, typed getters cast each element without a check,
 * and equality compares element by element, with null matching only null.
 */
package com.renrovo.reactive;

import java.util.ArrayList;
import java.util.List;

public class Tuple {
	private static class TupleBase extends ArrayList<Object> {
		private static final long serialVersionUID = 1L;

		/**
		 * Capacity alone leaves size 0, and set would then throw IndexOutOfBoundsException; adding
		 * nulls makes every position settable.
		 */
		public TupleBase(int args) {
			super(args);

			for (int i = 0; i < args; ++i) {
				add(null);
			}
		}

		/**
		 * The cast is unchecked, so a wrong type argument surfaces as a ClassCastException at the
		 * caller's assignment, not here.
		 */
		public <T> T castGet(int index) {
			Object ret = get(index);
			return (T) (ret == null ? null : ret);
		}

		public boolean equals(Object o) {
			// For non-TupleBase arguments, ArrayList equality applies, so any List with equal
			// elements in order matches.
			if (!(o instanceof TupleBase))
				return super.equals(o);

			TupleBase that = (TupleBase) o;

			if (this.size() != that.size())
				return false;

			for (int i = 0; i < this.size(); ++i) {
				Object a, b;
				a = this.get(i);
				b = that.get(i);

				if ((a == null) != (b == null))
					return false;

				if (a != null)
					if (!a.equals(b))
						return false;
			}

			return true;
		}
	}

	public static class Unit<T> extends TupleBase {
		private static final long serialVersionUID = 6173225158408142437L;

		public Unit(T data0) {
			super(1);
			this.set(0, data0);
		}

		/**
		 * Copies at most the first element; an empty list leaves the value null.
		 */
		public Unit(List<Object> args) {
			super(1);

			for (int i = 0; i < args.size() && i < 1; ++i) {
				this.set(i, args.get(i));
			}
		}

		public T getValue() {
			return this.<T> castGet(0);
		}
	}

	public static class Pair<T, K> extends TupleBase {
		private static final long serialVersionUID = -1880009904644405765L;

		public Pair(T data0, K data1) {
			super(2);
			this.set(0, data0);
			this.set(1, data1);
		}

		public Pair(List<Object> args) {
			super(2);

			// Extra elements are dropped and missing ones stay null, e.g. a one-element list gives
			// (a, null).
			for (int i = 0; i < args.size() && i < 2; ++i) {
				this.set(i, args.get(i));
			}
		}

		public T getFirstValue() {
			return this.<T> castGet(0);
		}

		public K getSecondValue() {
			return this.<K> castGet(1);
		}
	}

	public static class Triplet<T, K, L> extends TupleBase {
		private static final long serialVersionUID = 8513508154710441002L;

		public Triplet(T data0, K data1, L data2) {
			super(3);
			this.set(0, data0);
			this.set(1, data1);
			this.set(2, data2);
		}

		public Triplet(List<Object> args) {
			super(3);

			for (int i = 0; i < args.size() && i < 3; ++i) {
				this.set(i, args.get(i));
			}
		}

		public T getFirstValue() {
			return this.<T> castGet(0);
		}

		public K getSecondValue() {
			return this.<K> castGet(1);
		}

		public L getThirdValue() {
			return this.<L> castGet(2);
		}
	}
}
