/*
 * Search tab showing the number of awaiting requests, plus a badge with the count of new awaiting
 * requests. The badge is visible only while socialization.newAwaiting is set.
 */
package com.cm.gfarm.ui.components.social;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.socialization.SocialSection;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;

@Layout
public class SearchTabView extends SocialSectionView
{
	@GdxLabel()
	@Bind("socialization.awaitingNumber")
	public Label waitingNumberText;
	@GdxLabel()
	@Bind("socialization.newAwaitingNumber")
	public Label waitingInfoNbText;
	@Bind(value = "socialization.newAwaiting", bindVisible = true)
	final public Group waitingInfoNbGroup = new Group();

	@Override
	public void onBind(SocialSection model)
	{
		super.onBind(model);
		// Adds socialization.needHelp as an update source alongside the base class's
		// currentLeafSection, so a change to it triggers this tab's update.
		registerUpdate(model.socialization.needHelp);
	}

	@Override
	public void onUnbind(SocialSection model)
	{
		// Unregisters before calling the base class, the reverse of the order used in onBind.
		unregisterUpdate(model.socialization.needHelp);
		super.onUnbind(model);
	}

}
