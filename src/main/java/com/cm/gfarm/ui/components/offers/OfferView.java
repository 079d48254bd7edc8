/*
 * Offer dialog. The sticker is bound to the offer, the message comes through a transform, and the
 * rewards list holds one OfferRewardView per reward. The visitor clip appears only when the offer
 * names a visitor. The ok button, enabled by "ready", purchases; closing marks the offer viewed.
 */
package com.cm.gfarm.ui.components.offers;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.common.rewards.Reward;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindEnabled;

/**
 * Offer dialog: the visitor, the message, the rewards and the prices; the button buys the offer.
 */
@Layout
public class OfferView extends ClosableView<Offer> {

	@Autowired
	@Bind
	public OfferStickerView sticker;

	@Autowired
	public SpineActor visitor;

	@GdxLabel
	@Bind(transform = "message")
	public Label message;

	@Autowired
	@Bind("rewards.list")
	public RegistryScrollAdapter<Reward<Offer>, OfferRewardView> rewards;

	@Click
	@GdxButton
	@BindEnabled(@Bind("ready"))
	public Button okButton;

	@Override
	protected void onBind(Offer model) {
		super.onBind(model);
		// The visitor actor shows only when the offer names one; that name is used as the skin in
		// the "misc-offer-visitors" clip set, which loops "idle".
		visitor.setVisible(model.visitor != null);
		if (model.visitor != null) {
			visitor.setClipSet(zooViewApi.getMiscSpineClipSet("misc-offer-visitors"));
			visitor.renderer.spineSkin = model.visitor;
			visitor.loop("idle");
		}
	}

	@Override
	public void closeButtonClick() {
		// Marks the offer viewed before the dialog closes.
		model.setViewed();
		super.closeButtonClick();
	}

	public void okButtonClick() {
		model.purchase();
	}
}
