package com.cm.gfarm.api.globalmap.info;

import com.cm.gfarm.api.globalmap.GlobalMapLayer;

import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.math.RectInt;

/**
 * Bounds are formulae over numbers and other regions' bounds ("zoo.xMax+2") or infinity.
 */
public class GlobalMapRegionInfo extends AbstractIdEntity {

	public enum Split {
		MY_LAYER, BELOW_ME, ABOVE_ME
	}

	public static class BoundsFormula {
		public String formula;
		public int value;
		public boolean calculated;
		public boolean infinity;
	}

	public boolean atomic;

	public GlobalMapLayer.GlobalMapLayerType layer;

	public String xMin, xMax, yMin, yMax;

	public String template;

	public Split split;

	/**
	 * xMin, xMax, yMin, yMax
	 */
	public transient BoundsFormula[] boundsFormulae;

	/**
	 * Formulae are rewritten while they are resolved, so each layout starts from the given strings.
	 */
	public void prepareBoundsFormulae() {
		boundsFormulae = new BoundsFormula[4];
		String[] formulae = { xMin, xMax, yMin, yMax };
		for (int i = 0; i < 4; i++) {
			boundsFormulae[i] = new BoundsFormula();
			boundsFormulae[i].formula = formulae[i];
		}
	}

	public void prepareBoundsFormulae(RectInt rect) {
		boundsFormulae = new BoundsFormula[4];
		int[] values = { rect.x, rect.x + rect.w, rect.y, rect.y + rect.h };
		for (int i = 0; i < 4; i++) {
			BoundsFormula f = boundsFormulae[i] = new BoundsFormula();
			f.value = values[i];
			f.formula = Integer.toString(f.value);
			f.calculated = true;
		}
	}
}
