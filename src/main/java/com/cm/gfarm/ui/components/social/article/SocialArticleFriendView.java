/*
 * Entry for an existing friend that adds a delete button, visible only while the model's removable
 * property holds; pressing it starts the base view's confirmed removal of this friend.
 */
package com.cm.gfarm.ui.components.social.article;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.socialization.SocialArticle;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Bind;

@Layout
public class SocialArticleFriendView extends SocialArticleDefaultView {

    @Click
    @GdxButton
    @Bind(value = "removable", bindVisible=true)
    public Button deleteButton;
    
    public void deleteButtonClick() {
        removeFriend(model.id);
    }

}
