/*
 * Entry for a pending friendship. Confirm accepts the request and shows only while a decision is
 * awaited, and the waiting icon marks a request still awaiting a response. Delete and reject both
 * run the base view's confirmed removal.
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
public class SocialArticleWaitingView extends SocialArticleDefaultView {

    @Click
    @GdxButton
    @Bind(value = "waitingForDecision", bindVisible=true)
    public Button confirmButton;

    @Click
    @GdxButton
    public Button deleteButton;

    @Click
    @GdxButton
    public Button rejectButton;

    @Bind(value = "waitingForResponse", bindVisible=true)
    public Actor waitingIcon;

    
    @Override
    protected void onBind(SocialArticle v) {
        super.onBind(v);
        // Each bind re-enables confirm, because a successful click disables it and the view may
        // later show another article.
        confirmButton.setTouchable(Touchable.enabled);
    }

    public void deleteButtonClick() {
        removeFriend(model.id);
    }

    public void rejectButtonClick() {
        removeFriend(model.id);
    }

    public void confirmButtonClick() {
        // Only a true result from addFriend locks the button; a false one leaves it available for
        // another try.
        if (model.addFriend()) {
            confirmButton.setTouchable(Touchable.disabled);
        }
    }

}
