/*
 * Popup content for a status monitor: the injected QuestDetailsView is bound to the monitor's
 * quest holder, and its actor is returned as this view's actor.
 */
package com.cm.gfarm.ui.components.status;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.cm.gfarm.api.zoo.model.status.monitor.StatusMonitor;
import com.cm.gfarm.ui.components.quests.QuestDetailsView;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class StatusMonitorDetailsView extends ModelAwareGdxView<StatusMonitor> {

	@Autowired
	@Bind( "quest")
	public QuestDetailsView questDetailsView;

	@Override
	public Actor getView() {
		return questDetailsView.getView();
	}

}
