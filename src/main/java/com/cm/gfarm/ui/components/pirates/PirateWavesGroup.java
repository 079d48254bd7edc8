package com.cm.gfarm.ui.components.pirates;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEventInfo;

/**
 * One wave layer of the card game: it bobs up and down and drifts sideways, each layer with its
 * own timings from the event info.
 */
public class PirateWavesGroup extends Group {

	public void prepare(PirateEventInfo info, int index) {
		clearActions();
		float up = get(info.waveSegmentUpMoveDistances, index);
		addAction(Actions.forever(Actions.sequence(
				Actions.moveBy(0, up, get(info.waveSegmentUpMoveDurations, index), Interpolation.sine),
				Actions.moveBy(0, -up, get(info.waveSegmentDownMoveDurations, index), Interpolation.sine))));
		float parallax = get(info.wavesParallaxMoveDurations, index);
		if (parallax > 0 && hasChildren()) {
			// the layer drifts by one segment width and jumps back, which repeats seamlessly
			float w = getChildren().first().getWidth();
			addAction(Actions.forever(Actions.sequence(Actions.moveBy(-w, 0, parallax), Actions.moveBy(w, 0))));
		}
	}

	static float get(float[] values, int index) {
		return values != null && index < values.length ? values[index] : 0;
	}
}
