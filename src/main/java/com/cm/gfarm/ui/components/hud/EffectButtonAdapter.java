/*
 * Button decoration with two spine effect layers and an attention image. playEffect(true) starts a
 * self-rescheduling loop that plays a random clip on the first actor every 3 to 4 seconds.
 * playEffect(false) lets the loop lapse when the pending delayed call fires. The second actor
 * loops a background clip set, starting with its fadeIn clip. The eof-counter listener added in
 * init switches it to the main clip once fadeIn ends. init must run before the effect methods,
 * because it caches the player; destroy removes the listener.
 */
package com.cm.gfarm.ui.components.hud;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

public class EffectButtonAdapter<T> extends ModelAwareGdxView<T> implements HolderListener<MInt> {
	@Autowired
	public SpineActor effectActor;
	@Autowired
	public SpineActor effectActor2;
	public Image attention = new Image();
	@Autowired
	public ZooViewApi zooViewApi;
	SpineClipSet clipSet;
	SpineClipSet clipSet2;

	private boolean effect1Started = false;
	private SpineClipPlayer player;

	
	@Override
	public void init() {
		super.init();
		effectActor.setTouchable(Touchable.disabled);
		effectActor2.setTouchable(Touchable.disabled);
		attention.setTouchable(Touchable.disabled);
		attention.setVisible(false);
		this.player = effectActor2.renderer.player;
		this.player.eofCounter.addListener(this);
	}
	@Override
	public void destroy() {
		effectActor2.renderer.player.eofCounter.removeListener(this);
		super.destroy();
	}

	public void playEffect(boolean play) {
		effect1Started = play;
		onPlayEffect();
	}

	void onPlayEffect() {
		if (effect1Started) {
			// Both clip sets are fetched on first start, cached, and attached to their actors.
			if (clipSet == null) {
				clipSet = zooViewApi.getMiscSpineClipSet("misc-questBlicks");
				effectActor.setClipSet(clipSet);
				clipSet2 = zooViewApi.getMiscSpineClipSet("misc-questBlicksBg");
				effectActor2.setClipSet(clipSet2);
			}

			int index = randomizer.randomInt(clipSet.getClipCount());
			SpineClip clip = clipSet.getClip(index);
			effectActor.play(clip.id);

			float delay = randomizer.randomFloat(3f, 4f);
			// Clearing first keeps only one pending repeat, even when playEffect(true) is called
			// again while running.
			effectActor.clearActions();
			effectActor.addAction(Actions.sequence(Actions.delay(delay), Actions.run(playEffectRunnable)));
		}
	}

	final Runnable playEffectRunnable = new Runnable() {

		@Override
		public void run() {
			onPlayEffect();
		}
	};
	
	void playEffect2() {
		if (!player.isPlaying()) {
			// playEffect2 can run before any playEffect(true), so the background set is fetched
			// here if it is not loaded yet.
			if(clipSet2 == null) {
				clipSet2 = zooViewApi.getMiscSpineClipSet("misc-questBlicksBg");
			}
			SpineClip clip = clipSet2.findClip("fadeIn");
			player.loop(zooViewApi.getTime(), clip);
		}
	}

	void stopEffect2() {
		if (player.isPlaying()) {
			player.stop();
		}
	}

	protected void showAttention(boolean show) {
		zooViewApi.showAttention(attention, show);
	}
	@Override
	public void beforeSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
	}
	@Override
	public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
		// Called when the eof counter changes, that is, when a clip reaches its end. If the clip
		// that finished is fadeIn, the player restarts looping the main clip from the current
		// time.
		if(player.isPlaying() && "fadeIn".equals(player.getClip().getId())) {
			// eof was handled at this moment
			player.stop();
			player.loop(zooViewApi.getTime(), clipSet2.findClip("main"));
		}
	}
}
