/*
 * Shared entry for a single player, with labels bound to the model's name, zoo level and likes
 * count, an avatar image, a visit button and a red attention icon. On bind, the avatar drawable is
 * looked up by image name through the zoo view graphics API. On each update, the attention icon
 * follows the needHelp flag. Subclasses add buttons or change how the avatar loads.
 */
package com.cm.gfarm.ui.components.social.article;

import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.socialization.SocialArticle;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class SocialArticleDefaultView extends SocialArticleAbstractView {
    @Autowired
    public ZooViewApi zooViewApi;

    
    @GdxLabel
    @Bind("name")
    public Label name;

    @GdxLabel(fit = false)
    @Bind("zooLevel")
    public Label xpText;

    @GdxLabel(fit = false)
    @Bind("likesNumber")
    public Label likesText;

    @Click
    @GdxButton
    public Button visitButton;

    public final Image avatarImage = GdxHelper.createImageFit();
    public Image redSignIcon = new Image();

    @Override
    protected void onBind(SocialArticle v) {
        super.onBind(v);
        // The avatar is set only on bind, not on update, so a changed image name shows only after
        // the next bind.
        updateAvatar();
    }

    protected void updateAvatar() {
        String avatartImage = model.getAvatartImage();
        Drawable drawable = zooViewApi.graphicsApi.getDrawable(avatartImage);
        avatarImage.setDrawable(drawable);
    }

    @Override
    protected void onUpdate(SocialArticle v) {
        super.onUpdate(v);
        // With no model there is nothing to read, and the attention icon keeps its last state.
        if (v != null) {
            boolean needHelp = v.needHelp;
            zooViewApi.showAttention(redSignIcon, needHelp);
        }

    }

    public void visitButtonClick() {
        visitZooId(model.id);
    }

    /**
     * Returns null when no model is bound, whereas updateAvatar reads the model directly.
     */
    public String getAvatarImageName() {
        return model == null ? null : model.getAvatartImage();
    }

}
