/*
 * A Spine actor that loops one of two clips and, each time the player's end-of-clip counter is
 * set, draws a random boolean to choose which clip should loop. loop(String,String,float) resolves
 * both clips from the renderer's clip set, attaches the listener and starts the first clip. stop
 * detaches the listener and stops the player, and destroy calls stop before the superclass
 * destroys the actor.
 */
package com.cm.gfarm.ui.components.common;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

public class RandomSpineAnimation extends SpineActor {
	
	private SpineClip clip1;
	private SpineClip clip2;
	private float probability;
	private boolean lastRes;
	
	private HolderListener.Adapter<MInt> updater = new HolderListener.Adapter<MInt>() {

		@Override
		public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
			boolean res = Randomizer.INSTANCE.randomBoolean(probability);
			// The clip restarts only when the draw differs from the previous one, so a repeated
			// result leaves the current loop running; true selects clip2 and false selects clip1.
			if (lastRes ^ res) {
				loop(res ? clip2 : clip1);
				lastRes = res;
			}
		}
	};
	
	public void loop(String clipName, String clipName2, float probability) {
		SpineClipSet clipSet = renderer.getClipSet();
		clip1 = clipSet.getClip(clipName);
		clip2 = clipSet.getClip(clipName2);
		this.probability = probability;
		lastRes = false;
		SpineClipPlayer player = renderer.player;
		player.eofCounter.addListener(updater);
		loop(clip1);
	}
	
	public void stop() {
		renderer.player.eofCounter.removeListenerSafe(updater);
		renderer.player.stop();
	}
	
	@Override
	public void destroy() {
		stop();
		super.destroy();
	}

}
