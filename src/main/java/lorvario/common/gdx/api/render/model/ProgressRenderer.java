/*
 * Draws a horizontal progress display at the transform's translation. It draws an optional
 * background patch, then each bar in list order stretched to the fraction its ProgressFloat
 * adapter reports, then an optional foreground patch on top. Bars come from a pool through addBar,
 * are found by id with getBar, and go back to the pool on reset.
 */
package lorvario.common.gdx.api.render.model;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.utils.Array;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.pool.model.Poolable;
import lorvario.context.annotations.Configured;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.value.ProgressFloat;

public class ProgressRenderer extends AbstractGdxRenderer {

	/**
	 * One bar layer. adapter supplies the value and its range, and patch is drawn with alpha;
	 * reset restores these defaults before the pool hands the bar out again.
	 */
	public static class Bar extends AbstractIdEntity//
			implements Poolable {

		@Configured
		public ProgressFloat adapter;

		@Configured
		public float alpha = 1;

		@Configured
		public NinePatch patch;

		@Override
		public void reset() {
			alpha = 1;
			adapter = null;
			patch = null;
		}
	}

	@Configured
	public NinePatch bg;

	public final Array<Bar> bars = new Array<Bar>(2);

	@Configured
	public NinePatch fg;

	@Configured
	public float height;

	@Configured
	public Pool<Bar> progressRendererBarPool;

	@Configured
	public float width;

	public ProgressRenderer() {
	}

	@Override
	public void _render(GdxRenderContext context) {
		Batch batch = context.batch;

		// Only the translation is read, so scale, shear or rotation in transform do not affect
		// this drawing.
		float x = transform.getTranslateX();
		float y = transform.getTranslateY();

		if (bg != null) {
			bg.draw(batch, x, y, width, height);
		}

		for (int i = 0; i < bars.size; i++) {
			Bar bar = bars.get(i);
			ProgressFloat adapter = bar.adapter;
			assert adapter != null;
			float value = adapter.getProgressValue();
			float min = adapter.getProgressMin();
			float max = adapter.getProgressMax();
			// Example: value 30 in range 10..60 gives 0.4, so with width 200 the bar is 80 wide;
			// max equal to min gives a non-finite result.
			float normValue = (value - min) / (max - min);

			NinePatch patch = bar.patch;
			// Alpha goes into the patch's own color, so bars sharing one patch also share the last
			// alpha set.
			patch.getColor().a = bar.alpha;
			float barWidth = width * normValue;
			float totalWidth = patch.getTotalWidth();
			// The bar is never narrower than the patch's total width, so a bar at zero still shows
			// at that minimum width.
			if (barWidth < totalWidth) {
				barWidth = totalWidth;
			}
			patch.draw(batch, x, y, barWidth, height);
		}

		if (fg != null) {
			fg.draw(batch, x, y, width, height);
		}
	}

	public Bar addBar(String id, NinePatch patch, ProgressFloat adapter) {
		Bar result = progressRendererBarPool.get();
		result.id = id;
		result.adapter = adapter;
		result.patch = patch;
		bars.add(result);
		return result;
	}

	/**
	 * Searches from the end, so with duplicate ids the most recently added bar wins; a missing id
	 * throws NullPointerException with the id as its message.
	 */
	public Bar getBar(String id) {
		Bar result = null;
		for (int i = bars.size - 1; i >= 0; --i) {
			Bar bar = bars.get(i);
			if (id.equals(bar.id)) {
				result = bar;
				break;
			}
		}
		if (result == null) {
			throw new NullPointerException(id);
		}
		return result;
	}

	@Override
	public void reset() {
		super.reset();

		// Bars go back to the pool before the list is cleared, because clearing first would lose
		// them.
		progressRendererBarPool.putAll(bars);
		bars.clear();
	}

}
