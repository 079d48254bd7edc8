/*
 * Shared base for the Xmas reward dialogs. It holds title and message labels, a reward view, the
 * reindeer object view bound to reindeer.reindeerInfo, and a claim button that is the dialog's
 * default. The reward view has no @Bind, so each subclass binds it in onBind and supplies its own
 * claimButtonClick.
 */
package com.cm.gfarm.ui.components.christmas;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.xmas.Xmas;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ObjView;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class ChristmasRewardBaseView extends ClosableView<Xmas> {

	@GdxLabel
	public Label title;

	@GdxLabel
	public Label message;

	@Autowired
	public ChristmasRewardView reward;

	@Autowired
	@Bind("reindeer.reindeerInfo")
	public ObjView rudolph;

	@Click
	@GdxButton(dialogDefault = true)
	public Button claimButton;

}
