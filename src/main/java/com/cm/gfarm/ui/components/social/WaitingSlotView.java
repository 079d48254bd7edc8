/*
 * Renders one awaiting-request slot as one of three groups: empty, a request waiting for the
 * player's decision (with confirm, reject, delete and visit buttons), or a request the player sent
 * that is waiting for a response (with delete and visit). Delete and reject both go through the
 * confirmation in removeFriend, and confirm calls addFriend.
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
public class WaitingSlotView extends SocialArticleAbstractView
{

	@Bind(value = "emptyArticle", bindVisible = true)
	public Group waitingEmpty = new Group();

	/**
	 * The groups for "waitingForDecision" and "waitingForResponse" are shown or hidden by those
	 * two article flags.
	 */
	@Bind(value = "waitingForDecision", bindVisible = true)
	public Group waitingDone = new Group();

	@GdxLabel(fit = false)
	@Bind(value = "likesNumber")
	public Label waitingDoneLikesText;

	@GdxLabel(fit = false)
	@Bind(value = "zooLevel")
	public Label waitingDoneXpText;

	@GdxLabel
	@Bind(value = "name")
	public Label waitingDoneSlotName;

	@Bind(value = "avatartImage")
	final public Image waitingDoneAvatarImage = new Image();

	@GdxButton
	@Click
	public Button waitingDoneDeleteButton;

	@GdxButton
	@Click
	public Button confirmButton;

	@GdxButton
	@Click
	public Button rejectButton;

	/**
	 * The two visit handlers are identical; where each button sits depends on the layout.
	 */
	@GdxButton
	@Click
	public Button visitButton0;

	@GdxButton
	@Click
	public Button visitButton1;

	@Bind(value = "waitingForResponse", bindVisible = true)
	public Group waitingProgress = new Group();

	@GdxLabel
	@Bind(value = "zooLevel")
	public Label waitingProgressXpText;

	@GdxLabel
	@Bind(value = "likesNumber")
	public Label waitingProgressLikesText;

	@GdxLabel
	@Bind(value = "name")
	public Label waitingProgressSlotName;

	@Bind(value = "avatartImage")
	final public Image waitingProgressAvatarImage = new Image();

	@GdxButton
	@Click
	public Button waitingProgressDeleteButton;

	@Override
	public void init()
	{
		super.init();
		waitingDoneAvatarImage.setScaling(Scaling.fit);
		waitingProgressAvatarImage.setScaling(Scaling.fit);
	}

	@Override
	protected void onBind(SocialArticle model)
	{
		super.onBind(model);
		// Binding re-enables confirm, which undoes any lock a previous confirmation set for
		// another article.
		confirmButton.setTouchable(Touchable.enabled);
	}

	@Override
	protected void onUpdate(SocialArticle model)
	{
		super.onUpdate(model);
	}

	/**
	 * All three delete and reject handlers call removeFriend; the event it fires depends on the
	 * article's friendshipState, not on which button was pressed.
	 */
	public void waitingDoneDeleteButtonClick()
	{
		removeFriend(model.id);
	}

	public void rejectButtonClick()
	{
		removeFriend(model.id);
	}

	public void waitingProgressDeleteButtonClick()
	{
		removeFriend(model.id);
	}

	public void confirmButtonClick()
	{

		// The button locks only after addFriend returns true.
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

}
