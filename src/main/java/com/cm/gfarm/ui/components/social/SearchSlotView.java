/*
 * Renders one search-result slot as one of four groups: empty, no friendship, request sent, or
 * mutual friends. Each group is shown through a visibility binding to a SocialArticle flag and has
 * its own copy of the labels, avatar and visit button. All three visit handlers call visitZooId.
 * The confirm button calls addFriend and locks itself after a success until the view is bound
 * again.
 */
package com.cm.gfarm.ui.components.social;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.socialization.SocialArticle;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Bind;
import com.cm.gfarm.ui.components.social.article.SocialArticleAbstractView;

@Layout
public class SearchSlotView extends SocialArticleAbstractView
{

	@Bind(value = "emptyArticle", bindVisible = true)
	public Group searchEmpty = new Group();

	@Bind(value = "noneFriendshipState", bindVisible = true)
	public Group searchDefault = new Group();

	@GdxLabel(fit = false)
	@Bind(value = "zooLevel")
	public Label searchDefaultXpText;

	@GdxLabel(fit = false)
	@Bind(value = "likesNumber")
	public Label searchDefaultLikesText;

	@GdxLabel
	@Bind(value = "name")
	public Label searchDefaultSlotName;

	@Bind(value = "avatartImage")
	final public Image searchDefaultAvatarImage = new Image();

	/**
	 * There are three visit buttons because each filled group holds its own, but all three
	 * handlers do the same thing.
	 */
	@GdxButton
	@Click
	public Button visitButton0;

	@Bind(value = "waiting", bindVisible = true)
	public Group searchSent = new Group();

	@GdxLabel
	@Bind(value = "zooLevel")
	public Label searchSentXpText;

	@GdxLabel
	@Bind(value = "likesNumber")
	public Label searchSentLikesText;

	@GdxLabel
	@Bind(value = "name")
	public Label searchSentSlotName;

	@Bind(value = "avatartImage")
	final public Image searchSentAvatarImage = new Image();

	@GdxButton
	@Click
	public Button visitButton1;

	@Bind(value = "mutualFriends", bindVisible = true)
	public Group searchConfirmed = new Group();

	@GdxLabel
	@Bind(value = "zooLevel")
	public Label searchConfirmedXpText;
	@GdxLabel
	@Bind(value = "likesNumber")
	public Label searchConfirmedLikesText;

	@GdxLabel
	@Bind(value = "name")
	public Label searchConfirmedSlotName;

	@Bind(value = "avatartImage")
	final public Image searchConfirmedAvatarImage = new Image();

	@GdxButton
	@Click
	public Button confirmButton;

	@GdxButton
	@Click
	public Button visitButton2;

	@Override
	public void init()
	{
		super.init();
		searchDefaultAvatarImage.setScaling(Scaling.fit);
		searchSentAvatarImage.setScaling(Scaling.fit);
		searchConfirmedAvatarImage.setScaling(Scaling.fit);
	}

	@Override
	protected void onBind(SocialArticle model)
	{
		super.onBind(model);
		// Binding re-enables the confirm button, which undoes any lock a previous
		// confirmButtonClick set while the view showed another article.
		confirmButton.setTouchable(Touchable.enabled);
	}

	public void confirmButtonClick()
	{
		// The button is locked only when addFriend returns true; on false it stays touchable so
		// the player can try again.
		if (model.addFriend())
		{
			confirmButton.setTouchable(Touchable.disabled);
		}
	}

	public void visitButton0Click()
	{
		visitZooId(model.id);
	}

	public void visitButton1Click()
	{
		visitZooId(model.id);
	}

	public void visitButton2Click()
	{
		visitZooId(model.id);
	}
}
