/*
 * Dialog that offers two ways out: opening the app store page, or quitting the application. Once
 * the dialog is shown, clicks outside it no longer hide it. Any hide of the parent dialog ends the
 * application, so the player cannot return to the game from here.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;

@Layout
public class DownloadUpdateDialog extends ClosableView<Zoo> {

	@Autowired
	public PlatformApi platformApi;
	@Info
	public ZooInfo info;

	@Click
	@GdxButton
	public Button downloadButton;

	/**
	 * Opens the app page URL from ZooInfo through the platform API and leaves the dialog shown.
	 */
	public void downloadButtonClick() {
		platformApi.openFile(info.googlePlayAppPageUrl);
	}

	@Click
	@GdxButton
	public Button quitButton;

	public void quitButtonClick() {
		Gdx.app.exit();
	}

	@Override
	public void onParentDialogStateChange(DialogView<Zoo, ?> source, DialogState state) {
		super.onParentDialogStateChange(source, state);

		switch (state) {
		// Exits on any hide of the parent dialog, not only after the quit button, so every way of
		// closing it ends the app.
		case HIDDEN:
			Gdx.app.exit();
			break;
		case SHOWN:
			// Set once shown; otherwise a tap outside would hide the dialog and, through the
			// HIDDEN case, quit.
			source.hideOnClickOutside = false;
			break;
		}
	}

}
