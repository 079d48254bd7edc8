/*
 * Binds a LevelLock to a label that shows its unlock level through getUnlockLevelText, and to a
 * group that is visible only while the lock is locked.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.LevelLock;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Bind;

public class LevelLockAdapter extends ModelAwareGdxView<LevelLock> { 
	
	@GdxLabel(fit = false)
	@Bind(transform=".unlockLevelText", value = "unlockLevel")
	public Label text;
	
	@Bind(value = "locked", bindVisible = true)
	public final Group lockedGroup = new Group();

	/**
	 * Truncates the level to an int, so 5.0 shows as "5".
	 */
	public String getUnlockLevelText() {
		return String.valueOf((int)model.unlockLevel);
	}
	
}
