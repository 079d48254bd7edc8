/*
 * Declares a writable integer id, plus static helpers in Methods that assign ids to arrays,
 * iterables or iterators of setters. The setId overloads give every non-null item the same id. The
 * incrementSetId overloads number items consecutively from a start value, which defaults to zero.
 * The Safe variants accept any objects but write only to IdSetter instances. Null collections and
 * null items are skipped without error.
 */
package lorvario.util.lang;

import java.util.Iterator;

public interface IdSetter {

	void setId(int id);

	static class Methods {

		public static void setId(int id, IdSetter ... items) {
			if (items != null) {
				for (IdSetter i : items) {
					if (i != null) {
						i.setId(id);
					}
				}
			}
		}

		public static void incrementSetId(Iterator<? extends IdSetter> items) {
			incrementSetId(0, items);
		}
		
		/**
		 * Unlike the array and Iterable overloads, this one advances the counter only for non-null
		 * items. For example, [a, null, b] from 0 gives b=1 here but b=2 there.
		 */
		public static void incrementSetId(int id, Iterator<? extends IdSetter> items) {
			if (items != null) {
				while(items.hasNext()) {
					IdSetter i = items.next();
					if (i != null) {
						i.setId(id++);
					}
				}	
			}
		}

		public static void setId(int id, Iterable<? extends IdSetter> items) {
			if (items != null) {
				for (IdSetter i : items) {
					if (i != null) {
						i.setId(id);
					}
				}
			}
		}
		
		public static void incrementSetId(IdSetter ... items) {
			incrementSetId(0, items);
		}

		public static void incrementSetId(int id, IdSetter ... items) {
			if (items != null) {
				for (IdSetter i : items) {
					if (i != null) {
						i.setId(id);
					}
					++id;
				}
			}
		}
		
		/**
		 * Ids wrap modulo devide. For example, start 2 with devide 3 yields 2, 0, 1, 2. A devide
		 * of zero throws ArithmeticException.
		 */
		public static void incrementSetId(int id, int devide, IdSetter ... items) {
			if (items != null) {
				for (IdSetter i : items) {
					if (i != null) {
						i.setId(id);
					}
					id++;
					id %= devide;
				}
			}
		}
		
		public static void incrementSetIdSafe(int id, Object ... items) {
			if (items != null) {
				for (Object i : items) {
					if (i != null && i instanceof IdSetter) {
						((IdSetter)i).setId(id);
					}
					// Entries that are null or not setters still use up an id.
					++id;
				}
			}
		}
		
		public static void incrementSetIdSafe(int id, Iterable<?> items) {
			if (items != null) {
				for (Object i : items) {
					if (i != null && i instanceof IdSetter) {
						((IdSetter)i).setId(id);
					}
					++id;
				}
			}
		}
		
		public static void incrementSetId(Iterable<? extends IdSetter> items) {
			incrementSetId(0, items);
		}

		public static void incrementSetId(int id, Iterable<? extends IdSetter> items) {
			if (items != null) {
				for (IdSetter i : items) {
					if (i != null) {
						i.setId(id);
					}
					++id;
				}
			}
		}

	}

}
