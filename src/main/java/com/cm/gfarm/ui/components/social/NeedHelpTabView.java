/*
 * Need-help tab that shows a counter bound to socialization.needHelpNumber, inside a group that is
 * visible only while socialization.needHelp is set.
 */
package com.cm.gfarm.ui.components.social;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.socialization.SocialSection;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;

@Layout
public class NeedHelpTabView extends SocialSectionView
{
	@GdxLabel()
	@Bind("socialization.needHelpNumber")
	public Label helpInfoNbText;
	@Bind(value = "socialization.needHelp", bindVisible = true)
	final public Group helpInfoNbGroup = new Group();

	@Override
	public void onBind(SocialSection model)
	{
		super.onBind(model);
		// Adds socialization.needHelp as an update source, on top of currentLeafSection registered
		// by the base class, so the counter refreshes when it changes.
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
