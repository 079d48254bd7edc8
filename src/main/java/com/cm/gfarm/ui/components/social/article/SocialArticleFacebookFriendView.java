/*
 * Friend entry that first sets the avatar from the local drawable and then gives avatarImage to
 * the URL image loader with the Facebook picture address. On unbind, the pending load for that
 * image is cancelled before the base unbind runs.
 */
package com.cm.gfarm.ui.components.social.article;

import com.cm.gfarm.socialization.SocialArticle;

import lorvario.common.api.layout.Layout;

@Layout
public class SocialArticleFacebookFriendView extends SocialArticleDefaultView {
    @Override
    protected void updateAvatar() {
        super.updateAvatar();
        String facebookAvatarUrl = model.getFacebookAvatarUrl();
        zooViewApi.graphicsApi.urlImageLoader.set(avatarImage, facebookAvatarUrl);
    }

    @Override
    protected void onUnbind(SocialArticle v) {
        zooViewApi.graphicsApi.urlImageLoader.cancel(avatarImage);
        super.onUnbind(v);
    }
}
