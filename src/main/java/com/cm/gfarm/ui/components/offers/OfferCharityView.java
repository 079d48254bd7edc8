/*
 * Dialog for a charity OfferEvent: the sticker shows the event's offer, and a looping visitor
 * animation uses the skin from the event info. The OK button is enabled only while the offer's
 * discount SKU is ready and purchases the offer; the info icon opens a URL through the model.
 */
package com.cm.gfarm.ui.components.offers;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.zoo.model.events.offer.OfferEvent;
import com.cm.gfarm.ui.components.common.ClosableView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.spine.SpineClipSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindEnabled;

@Layout
public class OfferCharityView extends ClosableView<OfferEvent> {
	
	@Autowired
	@Bind("offer")
	public CharityOfferStickerView sticker;

	@Autowired
	public SpineActor visitor;
	
	@Autowired
	public Actor callToActionSpine;
	
	@Autowired
	public Group decorRightGroup;

	@Click
	@GdxButton
	public Button infoIconButton;
	
	@Click
	@GdxButton
	@BindEnabled(@Bind("offer.discountSku.ready"))
	public Button okButton;

	@Override
	protected void onBind(OfferEvent model) {
		super.onBind(model);
		
		SpineClipSet set = zooViewApi.getMiscSpineClipSet("misc-offer-visitors");
		visitor.setClipSet(set);
		// The skin is set after the clip set and before loop starts the idle clip.
		visitor.renderer.spineSkin = model.offerEventInfo.skin;
		visitor.loop("idle");
		
		// On every bind, hides the call-to-action animation and stops decorRightGroup and its
		// children from taking touches.
		callToActionSpine.setVisible(false);
		decorRightGroup.setTouchable(Touchable.disabled);
	}

	public void okButtonClick (){
		model.purchaseOffer();
	}
	
	public void infoIconButtonClick(){
		model.openUrl();
	}
}
