/*
 * Draws two vertical fill bars, premium and normal, whose heights track the model's points and
 * pointsNormal against the threshold rows in the shared thresholds table. A change to either value
 * triggers onUpdate. onUpdate first records each threshold pointer's Y, in table coordinates, into
 * thresholdPositionsY, then sizes both bars by remapping points between neighbouring threshold
 * positions. The adapter is assigned by BeautyThresholdsBarView.init, and onUpdate reposts itself
 * until that table is laid out and filled.
 */
package com.cm.gfarm.ui.components.beauty;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.FloatArray;
import com.cm.gfarm.api.zoo.model.beauty.Beauty;
import com.cm.gfarm.api.zoo.model.beauty.BeautyThreshold;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.math.MathHelper;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.value.MIntHolder;

@Layout
public class BeautyPointsBarView extends ModelAwareGdxView<Beauty> {

	/**
	 * Assigned by BeautyThresholdsBarView rather than bound here.
	 */
	public RegistryScrollAdapter<BeautyThreshold, BeautyThresholdView> thresholds;

	public final Image                                                 premium                = new Image();

	public final Image                                                 normal                 = new Image();

	/**
	 * Filled in the same order as model.thresholds, so getThresholdPositionY can look up a
	 * position by registry index.
	 */
	public final FloatArray                                            thresholdPositionsY    = new FloatArray();

	/**
	 * Static scratch vector reused for every pointer coordinate conversion.
	 */
	final static Vector2                                               scratchVector          = new Vector2();

	/**
	 * Posted through Gdx.app.postRunnable to call update again on a later frame.
	 */
	final Runnable updateCmd = new Runnable() {
		@Override
		public void run() {
			update();
		};
	};

	@Override
	protected void onBind(Beauty model) {
		super.onBind(model);
		registerUpdate(model.points);
		registerUpdate(model.pointsNormal);
	}

	@Override
	protected void onUnbind(Beauty model) {
		unregisterUpdate(model.points);
		unregisterUpdate(model.pointsNormal);
		super.onUnbind(model);
	}

	@Override
	protected void onUpdate() {
		if (model == null)
			return;

		Table t = thresholds.table;
		// retry later until the thresholds table is laid out and filled
		if (t.needsLayout() || thresholds == null || !thresholds.isBound() || !thresholds.contentValid) {
			Gdx.app.postRunnable(updateCmd);
			return;
		}

		thresholdPositionsY.clear();
		for (BeautyThreshold threshold : model.thresholds) {
			BeautyThresholdView view = thresholds.getView(threshold);
			Image image = view.pointer;
			scratchVector.set(0, 0);
			image.localToAscendantCoordinates(t, scratchVector);
			thresholdPositionsY.add(scratchVector.y);
		}

		updateBar(premium, model.points);
		updateBar(normal, model.pointsNormal);
	}

	/**
	 * The value set here is a Y height in table coordinates, not a ratio, and a bar at zero or
	 * below is hidden.
	 */
	void updateBar(Image image, MIntHolder points) {
		float fillRatio = getThresholdPositionY(points.getInt());
		image.setHeight(fillRatio);
		image.setVisible(fillRatio > 0);
	}

	/**
	 * Picks the first threshold in registry order at or below the points, plus the entry before
	 * it. For example, with A=100 at Y 200 and B=50 at Y 100, 75 points selects next=B and prev=A,
	 * so 75 is remapped from 50..100 onto Y 100..200.
	 */
	float getThresholdPositionY(int _points) {
		Registry<BeautyThreshold> reg = model.thresholds;
		int len = reg.size();

		BeautyThreshold next = null;
		BeautyThreshold prev = null;

		// first threshold not above the points, and the one before it
		for (int i = 0; i < len; i++) {
			BeautyThreshold treshold = reg.get(i);
			if (treshold.info.threshold <= _points) {
				next = treshold;
				// Decrements the loop index just before break, only to fetch the preceding entry;
				// index 0 has none.
				prev = --i >= 0 ? reg.get(i) : null;
				break;
			}
		}

		// No threshold is at or below the points, so the range runs from value 0 at Y 0 up to the
		// first entry.
		if (next == null) {
			prev = reg.get(0);
		}

		float fromValue = 0;
		float fromY = 0;

		float toValue = _points;
		float toY = 0;

		if (next != null) {
			int i = reg.indexOf(next);
			fromValue = next.info.threshold;
			fromY = thresholdPositionsY.get(i);
		}

		if (prev != null) {
			int i = reg.indexOf(prev);
			toValue = prev.info.threshold;
			toY = thresholdPositionsY.get(i);
		} else {
			// The first entry is already reached, so the range runs from it to the table height,
			// and toValue stays equal to the points, which puts them at the upper end.
			toY = thresholds.table.getHeight();
		}

		return MathHelper.remap(_points, fromValue, toValue, fromY, toY);
	}
}
