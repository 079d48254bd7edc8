/*
 * Collects string constants used as style names for windows and buttons, plus one shared, empty
 * Window.WindowStyle instance.
 */
package com.cm.gfarm.ui;

import com.badlogic.gdx.scenes.scene2d.ui.Window;

public class ZooSkin {
	
	public static final String WS_DIALOG_SHADE_IOS = "dialogShadeIos";

	public static final String WS_DIALOG_STRONG_SHADE = "dialogStrongShade"; 
	
	public static final String WS_DIALOG_NO_SHADE = "dialogNoShade";

    public static final String toolbarButton = "toolbarButton";

	public static final String undisabledButton = "undisabledButton";
	
	/**
	 * A single static instance shared by every user, so changing any of its fields changes it for
	 * all of them.
	 */
	public static final Window.WindowStyle EMPTY_STYLE = new Window.WindowStyle();
	
}
