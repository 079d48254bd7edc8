/*
 * Entry offering to add a friend: pressing addFriendButton runs addFriendButtonClick, which passes
 * the request straight to the model's socialization section.
 */
package com.cm.gfarm.ui.components.social.article;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.socialization.SocialArticle;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Layout
public class SocialArticleAddFriendView extends SocialArticleAbstractView {

    @Click
    @GdxButton
    public Button addFriendButton;

    public void addFriendButtonClick() {
        model.section.socialization.addFriend();
    }
}
