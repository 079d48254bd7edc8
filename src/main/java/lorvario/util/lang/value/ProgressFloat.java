/*
 * Describes a value inside a min..max range, together with its 0..1 position. Default holds the
 * three numbers directly. Delegate forwards to another instance and reports NaN when it has none.
 * Inverse mirrors the delegate's value across its range. Stub is a fixed half-way progress and
 * also holds the shared normalizing helper that Default, Inverse and LevelProgressLong call.
 */
package lorvario.util.lang.value;

import lorvario.util.lang.StringHelper;

public interface ProgressFloat {

	float getProgressValue();
	float getProgressMin();
	float getProgressMax();
	float getProgressNormal();

	public class Default implements ProgressFloat {

		public float min;
		public float value;
		public float max = 1f;

		@Override
		public float getProgressValue() {
			return value;
		}

		@Override
		public float getProgressNormal() {
			return Stub.getProgressNormal(this);
		}

		@Override
		public float getProgressMin() {
			return min;
		}

		@Override
		public float getProgressMax() {
			return max;
		}

		public void set(float min, float max, float value) {
			this.min = min;
			this.max = max;
			this.value = value;
		}

		@Override
		public String toString() {
			return toString(this);
		}

		/**
		 * Returns null for a null progress instead of formatting it.
		 */
		public static String toString(ProgressFloat progress) {
			if (progress == null) {
				return null;
			}
			float value = progress.getProgressValue();
			float min = progress.getProgressMin();
			float max = progress.getProgressMax();
			return StringHelper.format("%.2f [%.2f...%.2f]", value, min, max);
		}

	}

	public class Delegate implements ProgressFloat {

		public ProgressFloat delegate;

		public Delegate(ProgressFloat progressFloat) {
			delegate = progressFloat;
		}

		public Delegate() {
			super();
		}

		@Override
		public float getProgressValue() {
			// Each getter yields NaN when delegate is null instead of dereferencing it.
			return delegate == null ? Float.NaN : delegate.getProgressValue();
		}

		@Override
		public float getProgressMin() {
			return delegate == null ? Float.NaN : delegate.getProgressMin();
		}

		@Override
		public float getProgressMax() {
			return delegate == null ? Float.NaN : delegate.getProgressMax();
		}

		@Override
		public float getProgressNormal() {
			return delegate == null ? Float.NaN : delegate.getProgressNormal();
		}

	}
	
	public class Inverse extends Delegate {
		public Inverse() {
			super();
		}

		public Inverse(ProgressFloat delegate) {
			super(delegate);
		}

		/**
		 * Reflects the value across the range: with min 0, max 10 and value 3 it returns 7; NaN
		 * from a missing delegate passes through unchanged.
		 */
		@Override
		public float getProgressValue() {
			float value = super.getProgressValue();
			if (!Float.isNaN(value)) {
				float m = getProgressMax() - value;
				value = getProgressMin() + m;
			}
			return value;
		}

		/**
		 * Recomputed from the mirrored value, because forwarding would return the delegate's
		 * un-inverted normal.
		 */
		@Override
		public float getProgressNormal() {
			return Stub.getProgressNormal(this);
		}
	}

	public class Stub implements ProgressFloat {

		static public final Stub instance = new Stub();

		@Override
		public float getProgressMax() {
			return 1f;
		}

		@Override
		public float getProgressMin() {
			return 0;
		}

		@Override
		public float getProgressValue() {
			return .5f;
		}

		@Override
		public float getProgressNormal() {
			return getProgressNormal(this);
		}
		
		/**
		 * Divides the offset from min by the range width and clamps to 0..1, so value 3 in 2..6
		 * gives 0.25. When min equals max, a value equal to min gives NaN, which fails both
		 * comparisons and is returned as is; any other value gives an infinity that clamps to 0 or
		 * 1.
		 */
		public static float getProgressNormal(ProgressFloat progressValue) {
			float value = progressValue.getProgressValue();
			float min = progressValue.getProgressMin();
			float max = progressValue.getProgressMax();
			float progress = (value - min) / (max - min);
			if (progress < 0) {
				progress = 0;
			}
			else if (progress > 1) {
				progress = 1;
			}
			return progress;
		}
		
		@Override
		public String toString() {
			return String.format("val=%.2f, normal=%.2f, min=%.2f, max=%.2f, ", 
				getProgressValue(), getProgressNormal(), getProgressMin(), getProgressMax()
			);
		}
	}

}
