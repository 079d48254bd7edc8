/*
 * Status part of the HUD, made of a medal view, a status button and a MedalProgress bar fed from
 * the zoo's status monitor bar. init loads the medal progress Spine clips. onBind calls setup on
 * the bar and then attaches a listener that snaps the bar on decreases and only stores the target
 * for other changes. The stored target is animated when the zoo event manager reports
 * statusAnimationComplete, and a level-up claim at the level-lock unlock level snaps the bar to
 * the current value. onUnbind removes the listener only if it is still registered.
 */
package com.cm.gfarm.ui.components;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.common.AttentionAdapter;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.status.StatusMedalView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MFloat;
import lorvario.util.lang.value.MFloatHolder;
import lorvario.util.math.Dir;

@Layout
public class PlayerStatusHudView extends ModelAwareGdxView<Player> {
	
	public Actor statusResourceAnimationTarget = new Actor();

	@Autowired
	@Bind("zoo.status")
	public StatusMedalView medal;
	
	@Click
	@GdxButton
	public Button statusButton;
	
	@Autowired
	public ZooViewApi zooViewApi;
	@Autowired
	public ZooControllerManager controller;

	@Autowired
	public MedalProgress statusProgress;
	@Autowired
	@Bind("zoo.statusMonitors.attention")
	public AttentionAdapter statusAttention;
	
	@Override
	public void init() {
		super.init();
		SpineClipSet spineClipSet = zooViewApi.getMiscSpineClipSet("misc-medalProgress");
		statusProgress.setClipSet(spineClipSet);
		statusProgress.loop(0);
		zooViewApi.scaleActor(this, statusButton, Dir.NW);
		// Kept untouchable so it never catches input, with its origin set to its own corner.
		statusResourceAnimationTarget.setTouchable(Touchable.disabled);
		statusResourceAnimationTarget.setOrigin(0, 0);
	}
	
	/**
	 * Updates the medal progress bar when the status bar value changes;
	 * a value that did not decrease is only stored and animated later.
	 */
	HolderListener<MFloat> statusBarListener = new HolderListener.Adapter<MFloat>() {
		@Override
		public void afterSet(HolderView<MFloat> data, MFloat newValue, MFloat oldValue) {
			if (isBound() && newValue != null) {
			    // Example: old 40 and new 55 stores 55 as the target without animating; old 55 and
			    // new 10 snaps to 10; a first set with no old value also snaps.
			    if(oldValue != null && !(oldValue.getValue() > newValue.getValue())) {
                	statusProgress.updateMedalBarProgress(newValue.getValue(), false, true, false);
                } else {
		    		statusProgress.updateMedalBarProgress(newValue.getValue(), true, false, false);
                }
		    }
			
		};
	};
	
	@Override
	protected void onBind(Player model) {
		super.onBind(model);
		// setup runs before the listener is attached, so the bar already holds the monitor's min,
		// max and current value before any listener call.
		statusProgress.setup(model.getZoo().statusMonitors.bar);
		model.getZoo().statusMonitors.bar.addListener(statusBarListener, true);
	}
	
	@Override
	protected void onUnbind(Player data) {
		if (data.getZoo()!=null) {
		    MFloatHolder bar = data.getZoo().statusMonitors.bar;
            // Checking contains first means a listener that was already removed is not removed
            // again.
            if (bar.getListeners().contains(statusBarListener)) {
                bar.removeListener(statusBarListener);
            }
		}
		super.onUnbind(data);
	}
	
	public void statusButtonClick() {
		if (isBound()) {
		controller.setZooMode(ZooMode.status);
		}
	}

	@BindMethodEvents({@Bind("zoo.eventManager")})
	public void onEvent(PayloadEvent event) {
		// Only two event types are handled, and every other type falls through the switch
		// unchanged.
		ZooEventType type = (ZooEventType) event.getType();
		switch (type) {
		case playerLevelUpClaimed: {
			Zoo zoo = model.getZoo();
	        // Only the level that opens the level lock snaps the bar; other level-ups are left to
	        // the listener and the deferred animation.
	        if(zoo.getLevel().getInt() == zoo.status.levelLock.unlockLevel) {
	            statusProgress.updateMedalBarProgress(zoo.statusMonitors.bar.getProgressValue(), true, false, false);
	        }
			break;
		}
		case statusAnimationComplete:
				// Force restarts the tween toward the stored target even when the values already
				// match, so the color flash still plays.
				statusProgress.animateProgress(true);
			break;

		}
	}




}
