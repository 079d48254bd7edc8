/*
 * Single-button dialog that asks the bound game configurator to restart the app. It does not hide
 * itself.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.ZooGameConfigurator;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Layout
public class AppRestartDialog extends ClosableView<ZooGameConfigurator> {

	@Click
	@GdxButton(dialogDefault = true)
	public Button exitButton;

	public void exitButtonClick() {
		model.restartApp();
	}

}
