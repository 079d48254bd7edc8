/*
 * Spine actor for the witch's head. It loads its clip set on init and then picks the next loop
 * each time the player's end-of-clip counter changes: "idle-0" once, then a random number of plain
 * "idle" loops from randomInt(3, 7).
 */
package com.cm.gfarm.ui.components.events.witch.event;

import lorvario.common.api.math.model.Randomizer;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

public class WitchHeadSpineActor extends SpineActor {
	
	final HolderListener<MInt> witchEofListener = new HolderListener.Adapter<MInt>() {
		int witchIdleCount = 0;
		@Override
		public void afterSet(HolderView<MInt> view, MInt newValue, MInt oldValue) {
			String anim;
			// The count starts at 0, so the first change plays idle-0 and draws a count, say 4.
			// The next four changes then play idle, and the change after that plays idle-0 again.
			if (witchIdleCount <= 0) {
				witchIdleCount = Randomizer.INSTANCE.randomInt(3, 7);
				anim = "idle-0";
			} else {
				--witchIdleCount;
				anim = "idle";
			}
			loop(anim);
		}
	};
	
	@Override
	public void init() {
		super.init();
		loadClipSet("witch/witch-head");
		renderer.player.eofCounter.addListener(witchEofListener, true);
	}

}
