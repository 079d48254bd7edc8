/*
 * Zoo controller showing an update notice with title and text labels, whose update button opens
 * the Google Play page URL from the zoo info through the platform API.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.LabelEx;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.ui.components.common.AbstractZooController;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;

@Layout
public class UpdateGameDialog extends AbstractZooController<Zoo> {

	@GdxButton
	@Click
	public Button updateButton;

	@GdxLabel
	public Label title;

	@GdxLabel
	public LabelEx text;

	@Info
	public ZooInfo info;

	@Autowired
	public PlatformApi platformApi;
	
	public void updateButtonClick() {
		platformApi.openFile(info.googlePlayAppPageUrl);
	}

	@Override
	public void onBack() {
	}

}
