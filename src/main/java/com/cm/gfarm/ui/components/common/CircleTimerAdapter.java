/*
 * Shows a ProgressFloat by setting the position of a paused countdown Spine clip. timerActor's act
 * refreshes it every frame while bound, and its draw renders the timer at the group's position.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.value.ProgressFloat;

public class CircleTimerAdapter extends BindableImpl<ProgressFloat> {

	public @Autowired RenderableActor timer;

	public @Autowired SpineClipRenderer timerRenderer;

	public SpineClip timerClipCountdown;

	public @Autowired ZooViewApi zooViewApi;

	public CircleTimerCallback circleTimerCallback;

	@Override
	public void init() {
		super.init();

		timerClipCountdown = zooViewApi.getMiscSpineClipSet("misc-guidanceTimer").getClip("countdown");

		timer.bind(timerRenderer);

		// Looping and then pausing loads the clip, so it only moves through setPos.
		timerRenderer.player.loop(zooViewApi.getTime(), timerClipCountdown);
		timerRenderer.player.pause();

		// Draws the timer at half size.
		timerRenderer.postTransform.setToScale(0.5f);
	}

	public void updateTimer() {
		SpineClipPlayer player = timerRenderer.player;
		timer.setVisible(true);

		// progress is clamped to 0.999f so the position stays just before the end of the clip
		float progressNormal = Math.min(model.getProgressNormal(), 0.999f);
		// For example, a 2 s clip at progress 0.5 is set to 1 s, and progress 1.0 becomes 1.998 s.
		player.setPos(timerClipCountdown.duration * progressNormal);

		if (circleTimerCallback != null) {
			// The callback receives the clamped progress, not the raw value.
			circleTimerCallback.updateTimer(this, progressNormal);
		}
	}

	public final Group timerActor = new Group() {

		@Override
		public void act(float delta) {
			super.act(delta);
			// While unbound, the timer keeps its last pose and visibility.
			if (isBound()) { updateTimer(); }
		};

		@Override
		public void draw(Batch batch, float parentAlpha) {
			// The timer follows this group's position; super.draw is not called, so the group's
			// own children are not drawn.
			timer.setPosition(getX(), getY());
			timer.draw(batch, parentAlpha);
		};
	};

}
