/*
 * Shows the zoo gate as an idle open or idle closed clip, and plays a one-shot "action" clip when
 * an openZooGate event arrives. The adapter listens to the zoo event manager while bound. An event
 * sets openGate and refreshes the renderer. When the spine player's end-of-clip counter then
 * increases, the flag is cleared and the renderer is refreshed back to the idle clip that matches
 * the gate state.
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

public class GateViewAdapter extends BuildingViewAdapter implements Callable.CP<PayloadEvent> {
	
	/**
	 * Set by an openZooGate event and cleared when the clip's end counter increases.
	 */
	boolean openGate = false;

	/**
	 * Added to each spine renderer the building renderer produces, so the end of the action clip
	 * can clear openGate.
	 */
	final HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {

		@Override
		public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
			// Callbacks that arrive after unbind are dropped.
			if (!isBound()) {
				return;
			}
			// Only an increase of the counter ends the gate action. Decreases and null values
			// change nothing.
			if (oldValue != null && newValue != null && newValue.getValue() > oldValue.getValue()) {
				openGate = false;
				updateRenderer();				
			}
		}
	};

	@Override
	protected void onBind(UnitView view) {
		super.onBind(view);
		
		zoo.getEventManager().addListener(this);
	}

	@Override
	protected void onUnbind(UnitView view) {
		zoo.getEventManager().removeListener(this);
		super.onUnbind(view);
	}
	
	@Override
	protected AbstractGdxRenderer getBuildingRenderer() {
		AbstractGdxRenderer renderer = super.getBuildingRenderer();		
		if (renderer instanceof SpineClipRenderer) {
			SpineClipRenderer spineRenderer = (SpineClipRenderer) renderer;
			// Runs for each new renderer, so the counter of whichever clip is now showing gets
			// this listener.
			spineRenderer.spinePlayer.eofCounter.addListener(eofListener);	
			spineRenderer.spinePlayer.setSpeed(1f);
		}
		return renderer;
	}

	@Override
	protected String getSpineAnimationId() {
		// Example: gate open and openGate false gives "idleOpen". Any gate state with openGate
		// true gives "action".
		String result = zoo.buildings.isGateOpen.isTrue() ? "idleOpen" : "idleClose";
		if (openGate) {
			result = "action";
		}
		return result;
	}
	
	@Override
	public void call(PayloadEvent event) {
		if (!isBound()) {
			return;
		}		
		// The cast assumes every event from this manager carries a ZooEventType. Types other than
		// openZooGate are ignored.
		ZooEventType type = (ZooEventType) event.getType();
		switch (type) {
		case openZooGate:
			openGate = true;
			updateRenderer();
			break;
		default:
			break;
		}
	}

}
