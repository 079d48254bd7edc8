/*
 * Plays a decoration's spine clips in random order, one after another. Binding takes the player
 * from the building's spine renderer and listens to its end-of-clip counter. Each time a clip
 * ends, a random clip is chosen from the same clip set and looped.
 */
package com.cm.gfarm.api.zooview.impl.building;

import lorvario.common.gdx.api.spine.SpineClip;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

public class NyaDecorationViewAdapter extends BuildingViewAdapter implements HolderListener<MInt> {
	
	SpineClipPlayer player;

	@Override
	protected void onBind(UnitView view) {
		super.onBind(view);
		
		// The building renderer must be a SpineClipRenderer, or the cast fails.
		SpineClipRenderer spine = (SpineClipRenderer) buildingRenderer.renderer;
		player = spine.player;
		
		player.eofCounter.addListener(this);
		// A direct call with nulls starts the first random clip right away, without waiting for a
		// clip to end.
		afterSet(player.eofCounter, null, null);
	}

	@Override
	protected void onUnbind(UnitView view) {
		player.eofCounter.removeListener(this);
		player = null;
		
		super.onUnbind(view);
	}

	@Override
	public void afterSet(HolderView<MInt> holder, MInt val, MInt prev) {
		SpineClip currClip = player.getClip();
		// The next clip is drawn from the current clip's set, so the player must already hold a
		// clip.
		SpineClipSet clipSet = currClip.set;
		
		// randomly picked animations could be repeated
		SpineClip nextClip = rnd.randomElement(clipSet.clips);				
		player.loop(getTime(), nextClip);
	}

	@Override
	public void beforeSet(HolderView<MInt> holder, MInt val, MInt prev) {
	}
	
}
