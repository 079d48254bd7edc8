/*
 * Follows the player's current zoo and forwards its events to onZooEvent. On bind it listens to
 * the player's zoo holder. Each time the zoo changes, the event listener moves from the old zoo to
 * the new one, so only the current zoo reports. onZooEvent does nothing here.
 */
package com.telrilin.zc;

import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.common.gdx.android.GdxActivity;
import lorvario.common.gdx.android.GdxActivityAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;

/**
 * Activity adapter that gets the events of the player's zoo through onZooEvent.
 */
public class ZooActivityAdapter extends GdxActivityAdapter {

	@Autowired
	public PlayerApi playerApi;

	final Callable.CP<PayloadEvent> zooEventListener = new Callable.CP<PayloadEvent>() {
		@Override
		public void call(PayloadEvent e) {
			// The event type is cast to ZooEventType, so every event a zoo fires to this listener
			// must carry one.
			onZooEvent((ZooEventType) e.getType(), e);
		}
	};

	final HolderListener<Zoo> zooListener = new HolderListener.Adapter<Zoo>() {
		@Override
		public void afterSet(HolderView<Zoo> holder, Zoo newValue, Zoo oldValue) {
			if (oldValue != null) {
				oldValue.removeEventListener(zooEventListener);
			}
			if (newValue != null) {
				newValue.addEventListener(zooEventListener);
			}
		}
	};

	@Override
	protected void onBind(GdxActivity model) {
		super.onBind(model);
		playerApi.getPlayer().zooHolder.addListener(zooListener, true);
	}

	void onZooEvent(ZooEventType type, PayloadEvent event) {
	}
}
