/*
 * Info tab of the kennels window, holding a kennels name info panel and title, birthday and genes
 * labels, with no bindings or handlers of its own.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.pets.kennels.Kennels;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class KennelsInfoTabView extends ModelAwareGdxView<Kennels> {

	@Autowired
	public KennelsNameInfoPanelView kennelsInfo;

	@GdxLabel
	public Label tabTitleName;

	@GdxLabel
	public Label bdayTitle;

	@GdxLabel
	public Label bdayText;

	@GdxLabel
	public Label gensTitle;

	

}
