/*
 * Plays a one-off "idle-0" clip on the tree building when the zoo event manager reports
 * xmasWishSpawned, and otherwise returns a null animation id. The event sets a flag and refreshes.
 * getSpineAnimationId reads the flag, and getBuildingRenderer hooks the end-of-clip counter only
 * for that renderer and then clears the flag, so the refresh after the clip ends uses the null id.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MInt;

public class XmasTreeViewAdapter extends BuildingViewAdapter implements Callable.CP<PayloadEvent> {

	private boolean spawnWishInProgress;

	final HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {
		@Override
		public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
			if (!isBound())
				return;

			if (oldValue != null && newValue != null) {
				if (newValue.getValue() > oldValue.getValue()) {
					updateRenderer();
				}
			}
		}
	};

	@Override
	protected void onBind(UnitView unitView) {
		super.onBind(unitView);

		// Zoo events are received only while bound, and the subscription is removed on unbind.
		zoo.getEventManager().addListener(this);
	}

	@Override
	protected void onUnbind(UnitView unitView) {
		zoo.getEventManager().removeListener(this);

		// Cleared so a rebind starts without the wish clip.
		spawnWishInProgress = false;
		super.onUnbind(unitView);
	}

	@Override
	public String getSpineAnimationId() {
		return spawnWishInProgress ? "idle-0" : null;
	}

	@Override
	protected AbstractGdxRenderer getBuildingRenderer() {
		AbstractGdxRenderer renderer = super.getBuildingRenderer();

		if (spawnWishInProgress && renderer instanceof SpineClipRenderer) {
			((SpineClipRenderer) renderer).spinePlayer.eofCounter.addListener(eofListener);
		}

		// Cleared after building, so only the one renderer built for the event gets the wish clip.
		spawnWishInProgress = false;
		return renderer;
	}

	@Override
	public void call(PayloadEvent event) {
		// The cast assumes every event from this manager carries a ZooEventType.
		ZooEventType type = (ZooEventType) event.getType();

		switch (type) {
			case xmasWishSpawned:
				spawnWishInProgress = true;
				updateRenderer();
				break;
			default:
				break;
		}
	}
}
