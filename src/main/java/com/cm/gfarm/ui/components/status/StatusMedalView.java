/*
 * Shows a Status as a medal: the injected MedalView is bound to the model's level, and its group
 * becomes this view's root actor in init.
 */
package com.cm.gfarm.ui.components.status;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.status.Status;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class StatusMedalView extends ModelAwareGdxView<Status> {

	@Autowired
	@Bind(value = "level", transform = ".level")
	public MedalView medal;

	@Override
	public void init() {
		super.init();
		medal.showEmptyMedal = true;
		setView(medal.group);
	}
	
	/**
	 * Reads the level straight from the bound model, with no null check on model.
	 */
	public int getLevel() {
		return model.level.getInt();
	}
	
	public Group getGroup() {
		return medal.group;
	}

}
