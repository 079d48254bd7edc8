/*
 * One row of the language list, bound to a LangInfo: it shows the language name and region image,
 * frames the current language, and applies its own language when tapped.
 */
package com.cm.gfarm.ui.components.admin;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.lang.LangInfo;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class LanguageView extends ModelAwareGdxView<LangInfo> {
	
	@GdxLabel
	@Bind("name")
	public Label text;
	
	@Autowired
	@Bind("region")
	public Image image;
	
	@Autowired
	public Image down_glow;
	
	@GdxButton
	@Click
	public Button button;
	
	public Actor frame;
		 
	@Autowired
	public ZooControllerManager controller;
	
	@Override
	protected void onBind(LangInfo model) {
		super.onBind(model);
		// Selection is worked out only when bound, so LanguagesView rebinds the rows after a
		// language change to move the frame.
		String language = localApi.getLanguage().get();
		boolean selected = model.id.equals(language);
		frame.setVisible(selected);
	}
	
	public void buttonClick() {
		// Sets the language through the controller, then closes the enclosing dialog.
		controller.setLang(model.id);
		hideParentDialog();
	}

}
