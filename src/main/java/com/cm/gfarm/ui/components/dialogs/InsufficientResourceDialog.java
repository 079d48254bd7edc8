/*
 * Dialog for a missing Resource. It shows the resource centered through the adapter with an
 * animated spine character. Purchase hides the dialog and opens the purchase flow for that
 * resource type. Closing through closeButtonClick also notifies the zoo with this dialog.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ResourceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class InsufficientResourceDialog extends ClosableView<Resource> {

	@Autowired
	@Bind
	public ResourceAdapter resourceAdapter;
	
	public final Group visitor = new Group();

	public SpineClipRenderer visitorRenderer;

	@GdxButton
	@Click
	public Button purchaseButton;

	@Override
	public void init() {
		super.init();
		resourceAdapter.layoutPolicy = ResourceAdapter.LayoutPolicy.center;
		// The renderer is created once here, and every bind replays "action" followed by a looping
		// "idle".
		visitorRenderer = zooViewApi.addSpineFit(visitor, "misc-sloth-event", null, null );
	}

	@Override
	protected void onBind(Resource model) {
		super.onBind(model);
		visitorRenderer.playAndLoop("action","idle");
	}

	public void purchaseButtonClick() {
		// This path uses hideParentDialog rather than this class's closeButtonClick, then opens
		// the purchase for the resource type.
		hideParentDialog();
		controller.showPurchase(model.getType(), false);
	}

	@Override
	public void closeButtonClick() {
		super.closeButtonClick();
		controller.zoo.onInsufficientResourceDialogClose(this);
	}
}
