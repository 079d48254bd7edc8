/*
 * An XP counter whose label shows the XP still needed to reach the next level, or "max" at the top
 * level. On bind, it binds the progress bar to the zoo's xpLevel. It routes zoo level changes
 * through the shared int listener so the label refreshes, and it starts an endless, damped
 * star-swing loop on xpGroup. init creates a looping Spine glance effect. Its end-of-clip counter
 * pauses the player and schedules a resume after a random delay. destroy detaches that listener
 * and stops the player.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBarEx;
import com.cm.gfarm.api.resourceanimations.impl.XpResourceAnimation;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.render.model.RenderableActor;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.LevelProgressLong;
import lorvario.util.lang.value.MInt;

@Layout
public class XpAsyncResourceIndicator extends ResourceIndicator<XpResourceAnimation> {

	@GdxLabel(fit = false)
	@Bind("zoo.level")
	public Label level;

	@Autowired
	public ZooControllerManager controller;

	public RenderableActor renderer;
	public SpineClipPlayer player;

	public final Group spineEffectActor = new Group();
	public final Group xpGroup = new Group();

	public ProgressBarEx xpProgressBar;

	@Override
	public void destroy() {
		// The listener is removed and the player stopped before the base destroy.
		player.eofCounter.removeListener(eofListener);
		player.stop();
		super.destroy();
	}

	@Override
	public void init() {
		super.init();
		renderer = zooViewApi.addSpineEffect(spineEffectActor, zooViewApi.getTime(), zooViewApi.info.xpGlanceSpineAnimation, true);
		// Assumes the effect renderer's model is a SpineClipRenderer.
		player = ((SpineClipRenderer) renderer.getModel()).player;
		player.eofCounter.addListener(eofListener);
	}

	/**
	 * Fires on each change of the player's end-of-clip counter, and turns back-to-back plays into
	 * plays separated by random pauses.
	 */
	private HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {

		final Runnable r = new Runnable() {

			@Override
			public void run() {
				player.resume();
			}
		};

		@Override
		public void afterSet(HolderView<MInt> view, MInt newValue, MInt oldValue) {
			player.pause();
			float min = zooViewApi.info.xpGlanceDelayMin;
			float max = zooViewApi.info.xpGlanceDelayMax;
			// The delay comes from the randomizer between the info's glance delay min and max.
			float delay = randomizer.randomFloat(min, max);
			renderer.addAction(Actions.sequence(
					Actions.delay(delay),
					Actions.run(r)
					));
		}
	};

	@Override
	public void onBind(XpResourceAnimation model) {
		super.onBind(model);
		xpProgressBar.bind(model.getZoo().metrics.xpLevel);
		zoo = model.getZoo();
		// Level changes go through valueModified, which calls the overridden setVisualValue below.
		zoo.getLevel().addListener(getMintListener());
		// The pivot sits at the left edge, halfway up the icon, so the swing rotates around that
		// point.
		xpGroup.setOrigin(0, icon.getHeight() / 2);
		xpStartAnimationRunnable.run();
	}

	private Zoo zoo;

	/**
	 * Re-schedules itself as the last action, so the swing repeats for as long as the group has
	 * actions. One swing lasts about 1.23 seconds plus the random delay. The amplitude shrinks
	 * from 10 degrees to 0.
	 */
	final Runnable xpStartAnimationRunnable = new Runnable() {

		@Override
		public void run() {
			float min = zooViewApi.info.xpStarSwingDelayMin;
			float max = zooViewApi.info.xpStarSwingDelayMax;
			float delay = randomizer.randomFloat(min, max);
			xpGroup.setRotation(0f);
			// Clearing first keeps a new bind from stacking a second loop on the running one.
			xpGroup.clearActions();
			xpGroup.addAction(Actions.sequence(
					Actions.delay(delay),
					Actions.rotateTo(10, 0.1f, Interpolation.pow2Out),
					Actions.rotateTo(-10, 0.2f, Interpolation.pow2),
					Actions.rotateTo(10, 0.2f, Interpolation.pow2),
					Actions.rotateTo(-8, 0.16f, Interpolation.pow2),

					Actions.rotateTo(7, 0.14f),
					Actions.rotateTo(-6, 0.12f),
					Actions.rotateTo(5, 0.1f),
					Actions.rotateTo(-4, 0.08f),

					Actions.rotateTo(3, 0.06f),
					Actions.rotateTo(-2, 0.04f),
					Actions.rotateTo(1, 0.02f),
					Actions.rotateTo(0, 0.01f),

					Actions.run(xpStartAnimationRunnable)
					));
		}
	};

	@Override
	public void onUnbind(XpResourceAnimation model) {
		// The level listener is removed with the same instance getMintListener returned during
		// bind.
		if (zoo != null) {
			zoo.getLevel().removeListener(getMintListener());
			zoo = null;
		}
		xpProgressBar.unbind();
		super.onUnbind(model);
	}

	@Override
	protected void setVisualValue(long value) {
		// While the model is unbound, the label is blank.
		if (!getModel().isBound()) {
			visualValue.setText("");
		} else {
			LevelProgressLong p = getModel().getZoo().metrics.xpLevel;
			StringBuilder sb = clearSB();
			if (p.isMaxLevel()) {
				sb.append("max");
			} else {
				long lowerBound = p.getProgressMinLong();
				// Remaining XP is max − min − value; for example, bounds 1000..1500 with value 200
				// show 300.
				value = p.getProgressMaxLong() - lowerBound - value;
				sb.append(zooViewApi.getLongIntegerFormatted(value));
			}
			visualValue.setText(sb);
		}
	}
}
