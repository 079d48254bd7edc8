/*
 * Entry that invites the player to link a Facebook account; its connect button hands the request
 * to the socialization section's facebookConnect, which does all connection handling.
 */
package com.cm.gfarm.ui.components.social.article;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.socialization.SocialArticle;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;

@Layout
public class SocialArticleFacebookConnectView extends SocialArticleAbstractView {

    @Click
    @GdxButton
    public Button connectButton;

    public void connectButtonClick() {
        model.section.socialization.facebookConnect();
    }

}
