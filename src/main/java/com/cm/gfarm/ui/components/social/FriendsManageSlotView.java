/*
 * One row in the friends-management list. It shows a CleanerArticle's name, avatar, zoo level and
 * like count through @Bind names that match the fields FriendsManagementView fills on each
 * article. The visit button calls onVisitFriendZoo on the article and then closes the enclosing
 * dialog.
 */
package com.cm.gfarm.ui.components.social;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.socialization.CleanerArticle;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class FriendsManageSlotView extends ModelAwareGdxView<CleanerArticle> {

    @Bind("name")
    @GdxLabel
    public Label friendsDefaultSlotName;

    @Bind("avatartImage")
    public final Image friendsDefaultAvatarImage = new Image();

    @Bind("zooLevel")
    @GdxLabel(fit = false)
    public Label friendsDefaultXpText;

    @Bind("likesNumber")
    @GdxLabel(fit = false)
    public Label friendsDefaultLikesText;

    @Click
    @GdxButton
    public Button visitManageButton;
    
    @Autowired
    public ZooViewApi zooViewApi;

    @Override
    public void init() {
        super.init();
        // Fit scaling keeps avatars of any size inside the slot without distortion.
        friendsDefaultAvatarImage.setScaling(Scaling.fit);
    }
    
    public void visitManageButtonClick() {
        // The visit request is made before the dialog is hidden.
        model.onVisitFriendZoo();
        hideParentDialog();
    }
}
