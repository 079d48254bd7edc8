/*
 * Layout view for the social waiting tab: two labels and a group are bound to socialization
 * values, and the group is shown or hidden by the new-awaiting flag. The view also refreshes when
 * the needHelp value changes.
 */
package com.cm.gfarm.ui.components.social;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.socialization.SocialSection;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;

@Layout
public class WaitingTabView extends SocialSectionView {

	@GdxLabel @Bind("socialization.newAwaitingNumber")
	public Label waitingInfoNbText;

	@GdxLabel @Bind("socialization.awaitingNumber")
	public Label waitingNumberText;

	@Bind(value = "socialization.newAwaiting", bindVisible = true)
	public final Group waitingInfoNbGroup = new Group();
	
	@Override
	public void onBind(SocialSection model) {
		super.onBind(model);
		
		// Registered after the parent binding is set up; onUnbind undoes it in the reverse order.
		registerUpdate(model.socialization.needHelp);
	}
	
	@Override
	public void onUnbind(SocialSection model) {
		unregisterUpdate(model.socialization.needHelp);
		
		super.onUnbind(model);
	}
	
	
	
}
