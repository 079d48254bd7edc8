/*
 * Renders one slot of the need-help list, either as an empty placeholder or as a filled entry. The
 * filled entry shows the name, level, likes and avatar, has a visit button, and has an attention
 * marker driven by the article's needHelp flag.
 */
package com.cm.gfarm.ui.components.social;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.socialization.SocialArticle;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import com.cm.gfarm.ui.components.social.article.SocialArticleAbstractView;

@Layout
public class NeedHelpSlotView extends SocialArticleAbstractView
{

	@Bind(value = "emptyArticle", bindVisible = true)
	public Group needHelpEmpty = new Group();

	/**
	 * Both groups bind to "emptyArticle", and inverse makes this group the exact complement of
	 * needHelpEmpty, so exactly one of the two is ever shown.
	 */
	@Bind(value = "emptyArticle", bindVisible = true, inverse = true)
	public Group needHelpDefault = new Group();

	@GdxLabel(fit = false)
	@Bind(value = "likesNumber")
	public Label needHelpLikesText;

	@GdxLabel(fit = false)
	@Bind(value = "zooLevel")
	public Label needHelpXpText;

	@GdxLabel
	@Bind(value = "name")
	public Label needHelpSlotName;

	@GdxButton
	@Click
	public Button visitFriendButton;

	/**
	 * This icon is not bound to the model; onUpdate shows or hides its attention marker.
	 */
	public Image redSignIcon = new Image();

	@Bind(value = "avatartImage")
	final public Image needHelpAvatarImage = new Image();

	@Autowired
	public ZooViewApi zooViewApi;

	@Override
	public void init()
	{
		super.init();
		needHelpAvatarImage.setScaling(Scaling.fit);
	}

	@Override
	protected void onUpdate(SocialArticle model)
	{
		super.onUpdate(model);
		// A null model leaves the marker as it was.
		if (model != null)
		{
			boolean isHelpNeeded = model.needHelp;
			zooViewApi.showAttention(redSignIcon, isHelpNeeded);
		}
	}

	/**
	 * visitZooId runs the network and compatibility checks before it starts the visit.
	 */
	public void visitFriendButtonClick()
	{
		visitZooId(model.id);
	}
}
