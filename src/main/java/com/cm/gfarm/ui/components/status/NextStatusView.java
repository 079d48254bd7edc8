/*
 * Binds a Status to a closable panel: two widgets read its next property through named transforms,
 * and two scroll adapters fill one item view per entry of its requirements and unlocks registries.
 */
package com.cm.gfarm.ui.components.status;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.status.Status;
import com.cm.gfarm.api.zoo.model.status.StatusRequirement;
import com.cm.gfarm.api.zoo.model.status.StatusUnlock;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

/**
 * The next status: its medal, its name, what it requires and what it unlocks.
 */
@Layout
public class NextStatusView extends ClosableView<Status> {

	@Autowired
	@Bind(value = "next", transform = "nextIndex")
	public MedalView medal;

	@GdxLabel
	@Bind(value = "next", transform = "nextName")
	public Label name;

	/**
	 * Each requirement gets a StatusRequirementView; unlocks below pairs each StatusUnlock with a
	 * StatusUnlockView the same way.
	 */
	@Autowired
	@Bind("requirements")
	public RegistryScrollAdapter<StatusRequirement, StatusRequirementView> requirements;

	@Autowired
	@Bind("unlocks")
	public RegistryScrollAdapter<StatusUnlock, StatusUnlockView> unlocks;
}
