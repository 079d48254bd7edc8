// Stand-in for the Google Analytics hit builders: a hit is a plain map of its fields.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

	static class HitBuilder {
		final Map<String, String> hit = new HashMap<String, String>();

		public Map<String, String> build() {
			return new HashMap<String, String>(hit);
		}
	}

	/**
	 * These setters return void, unlike the library's, which return the builder so calls can
	 * chain.
	 */
	public static class EventBuilder extends HitBuilder {

		public void setCategory(String category) {
			hit.put("category", category);
		}

		public void setAction(String action) {
			hit.put("action", action);
		}

		public void setLabel(String label) {
			hit.put("label", label);
		}

		public void setValue(long value) {
			hit.put("value", String.valueOf(value));
		}

		public void setCustomDimension(int index, String dimension) {
			hit.put("dimension" + index, dimension);
		}
	}

	public static class ExceptionBuilder extends HitBuilder {

		public void setDescription(String description) {
			hit.put("description", description);
		}

		public void setFatal(boolean fatal) {
			hit.put("fatal", String.valueOf(fatal));
		}
	}
}
