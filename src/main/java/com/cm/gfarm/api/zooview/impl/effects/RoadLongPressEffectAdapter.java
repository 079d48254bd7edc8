/*
 * Plays the shared move effect on whichever cell is focused, without checking the cell's content
 * or the controller mode. Each focus change cancels the previous effect and, for a non-null cell,
 * schedules the start after the move effect delay.
 */
package com.cm.gfarm.api.zooview.impl.effects;

import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zooview.model.ZooView;

import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.math.RectInt;

public class RoadLongPressEffectAdapter extends AbstractMoveEffectAdapter implements HolderListener<MBoolean> {

	/**
	 * Reused by every getBoundsForEffect call, so each call overwrites the previous result; cell
	 * (4, 7) gives the rectangle (4, 7, 1, 1).
	 */
	private final RectInt tmp = new RectInt();

	@Override
	protected void onBind(ZooView model) {
		super.onBind(model);
		zoo.focus.cell.addListener(focusedRoadListener);
	}

	@Override
	protected void onUnbind(ZooView model) {
		zoo.focus.cell.removeListener(focusedRoadListener);
		cleanUpPreviousAnimation();
		super.onUnbind(model);
	}

	@Override
	public RectInt getBoundsForEffect() {
		ZooCell roadCell = zoo.focus.cell.get();
		if (roadCell != null) {
			tmp.set(roadCell.getX(), roadCell.getY(), 1, 1);
			return tmp;
		}
		return null;
	}

	final HolderListener<ZooCell> focusedRoadListener = new HolderListener.Adapter<ZooCell>() {
		@Override
		public void afterSet(HolderView<ZooCell> holder, ZooCell value, ZooCell old) {
			cleanUpPreviousAnimation();
			if (value != null) {
				effectTask = timeTaskManager.addAfter(effectRunnable, zooViewApi.info.moveBuildingEffectDelay);
			}
		}
	};

}
