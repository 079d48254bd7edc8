/*
 * Renders one slot of the friends list as one of four groups (empty, "add more friends", the
 * player's own entry, or a friend's entry), each shown or hidden by a visibility binding to a flag
 * of the bound SocialArticle. Visiting a zoo, visiting a random zoo and removing a friend are
 * handed to the shared logic in SocialArticleAbstractView. The avatar button on the player's own
 * entry opens a rename dialog after the network check passes.
 */
package com.cm.gfarm.ui.components.social;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.socialization.SocialArticle;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class FriendsSlotView extends SocialArticleAbstractView
{

	@Bind(value = "emptyArticle", bindVisible = true)
	public Group friendsEmpty = new Group();

	@Bind(value = "addMoreFriendsArticle", bindVisible = true)
	public Group friendsAdd = new Group();

	@Bind(value = "playerArticle", bindVisible = true)
	public Group friendsPlayer = new Group();

	/**
	 * This image and friendsDefaultAvatarImage bind to the same "avatartImage" property; which one
	 * the player sees depends on which of the visibility-bound groups is showing.
	 */
	@Bind(value = "avatartImage")
	final public Image friendsPlayerAvatarImage = new Image();

	@GdxLabel(fit = false)
	@Bind(value = "zooLevel")
	public Label friendsPlayerXpText;

	@GdxLabel(fit = false)
	@Bind(value = "likesNumber")
	public Label friendsPlayerLikesText;

	@GdxLabel
	@Bind(value = "name")
	public Label friendsPlayerSlotName;

	@GdxButton
	@Click
	public Button deleteButton;

	/**
	 * editIcon has no click handler, and init makes it non-touchable, so it never becomes the
	 * target of a touch.
	 */
	@GdxButton
	public Button editIcon;

	@GdxButton
	@Click
	public Button visitButton;

	@GdxButton
	@Click
	public Button playerAvatarButton;

	@GdxButton
	@Click
	public Button addFriendButton;

	@Autowired
	public ZooControllerManager zooControllerManager;

	@Autowired
	public ZooViewApi zooViewApi;

	@Bind(value = "friendsArticle", bindVisible = true)
	public Group friendsDefault = new Group();

	@GdxLabel
	@Bind(value = "zooLevel")
	public Label friendsDefaultXpText;

	@GdxLabel
	@Bind(value = "name")
	public Label friendsDefaultSlotName;

	@GdxLabel
	@Bind(value = "likesNumber")
	public Label friendsDefaultLikesText;

	@Bind(value = "avatartImage")
	final public Image friendsDefaultAvatarImage = new Image();

	/**
	 * This icon is not bound to the model; onUpdate turns its attention marker on or off from
	 * model.needHelp.
	 */
	public Image redSignIcon = new Image();

	@Override
	public void init()
	{
		super.init();
		friendsPlayerAvatarImage.setScaling(Scaling.fit);
		friendsDefaultAvatarImage.setScaling(Scaling.fit);

		editIcon.setTouchable(Touchable.disabled);
	}

	@Override
	protected void onUpdate(SocialArticle model)
	{
		super.onUpdate(model);
		// When the model is null, the attention marker and the delete button keep whatever state
		// they had before.
		if (model != null)
		{
			boolean isHelpNeeded = model.needHelp;
			zooViewApi.showAttention(redSignIcon, isHelpNeeded);
			// NPC entries hide the delete button, so a built-in friend cannot be removed from this
			// slot.
			deleteButton.setVisible(!model.npc);
		}
	}

	public void addFriendButtonClick()
	{
		visitRandomZoo();
	}

	public void playerAvatarButtonClick()
	{
		// The dialog opens only when checkNoNetworkErrors returns false, which is the same guard
		// that visitZooId uses.
		if (!model.section.socialization.checkNoNetworkErrors(true))
		{
			Zoo zoo = model.section.socialization.zoo;
			// The edit event fires before the dialog opens, with the player's own zoo as its
			// payload.
			zoo.fireEvent(ZooEventType.socialEditPlayerMy, zoo);

			zooControllerManager.dialogs.showDialog(model.section.socialization,
					ChangeNamePopUp.class);
		}
	}

	public void visitButtonClick()
	{
		visitZooId(model.id);
	}

	public void deleteButtonClick()
	{
		removeFriend(model.id);
	}
}
