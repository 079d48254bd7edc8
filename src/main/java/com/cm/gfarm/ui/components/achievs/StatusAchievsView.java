/*
 * Switches a dialog between an achievements tab and a status tab by bringing the chosen tab's
 * actor to the front. While bound it listens to zoo events and reacts only to the two activation
 * types; when the parent dialog starts showing, it picks the tab to activate from the zoo mode and
 * the achievements status lock.
 */
package com.cm.gfarm.ui.components.achievs;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.status.StatusView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

@Layout
public class StatusAchievsView extends ClosableView<Zoo> implements
		Callable.CP<PayloadEvent> {
	
	@Autowired
	@Bind("achievs")
	public AchievsView achievs;
	
	@Autowired
	@Bind("status")
	public StatusView status;
	
	void activateTab(ModelAwareGdxView<?> tabView) {
		Actor actor = (Actor) tabView.getView();
		// Nothing is hidden here; the chosen tab is simply drawn above its siblings.
		actor.toFront();
	}

	@Override
	public void call(PayloadEvent payload) {
		ZooEventType type = (ZooEventType) payload.getType();

		switch (type) {
		case achievsActivate:
			activateTab(achievs);
			break;
		case statusActivate:
			activateTab(status);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onBind(Zoo zoo) {
		super.onBind(zoo);

		zoo.addEventListener(this);
	}

	@Override
	public void onParentDialogStateChange(DialogView<Zoo, ?> dialog,
			DialogState state) {
		if (state == DialogState.SHOWING) {
			ZooMode zooMode = controller.zooMode.get();
			// Achievements open only when the mode asks for them and their status lock is off;
			// every other case falls back to status.
			if (zooMode == ZooMode.achievs && !model.achievs.statusLock.isLocked()) {
				model.achievs.activate();
			} else {
				model.status.activate();
			}
		}
	}

	@Override
	protected void onUnbind(Zoo zoo) {
		// The listener is removed before the superclass unbinds, mirroring onBind.
		zoo.removeEventListener(this);
		super.onUnbind(zoo);
	}
}
