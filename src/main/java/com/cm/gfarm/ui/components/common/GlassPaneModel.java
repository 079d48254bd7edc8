/*
 * Supplies the glass pane's parent group and bounds, and decides whether touches and back or
 * escape presses are captured.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;

public interface GlassPaneModel {

	Group getParentGroup();

	void setGlassPaneBounds(Actor glassPane);
	
	boolean captureInput();
	
	void touchUpCaptured(float x, float y);

	boolean backOrEscapeCaptured();
}
