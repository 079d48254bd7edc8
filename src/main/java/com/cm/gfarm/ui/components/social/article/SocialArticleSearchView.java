/*
 * Search result entry whose confirm button sends a friend request and is visible only while the
 * model has no friendship state. Two markers show a mutual friendship or a sent request. Each bind
 * makes the button touchable again, so a view bound to a new article does not stay locked.
 */
package com.cm.gfarm.ui.components.social.article;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.socialization.SocialArticle;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.context.annotations.Bind;

@Layout
public class SocialArticleSearchView extends SocialArticleDefaultView {

    @Click
    @GdxButton
    @Bind(value = "noneFriendshipState", bindVisible=true)
    public Button confirmButton;

    @Bind(value = "mutualFriends", bindVisible=true)
    public Actor searchConfirmed;

    @Bind(value = "waiting", bindVisible=true)
    public Actor searchSent;

    @Override
    protected void onBind(SocialArticle v) {
        super.onBind(v);
        confirmButton.setTouchable(Touchable.enabled);
    }

    public void confirmButtonClick() {
        // block repeated requests once one was sent
        if (model.addFriend()) {
            confirmButton.setTouchable(Touchable.disabled);
        }

        
    }

}
