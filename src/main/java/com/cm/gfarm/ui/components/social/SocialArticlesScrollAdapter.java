/*
 * Scroll adapter that picks a concrete view class for each SocialArticle by its articleType, so
 * one registry can mix friend, player, search, placeholder and Facebook rows. Each of the eight
 * handled types maps to its own view class. A null item falls back to the friend view, and every
 * view is created through viewApi.
 */
package com.cm.gfarm.ui.components.social;

import com.cm.gfarm.socialization.SocialArticle;
import com.cm.gfarm.ui.components.social.article.SocialArticleAbstractView;
import com.cm.gfarm.ui.components.social.article.SocialArticleAddFriendView;
import com.cm.gfarm.ui.components.social.article.SocialArticleEmptyView;
import com.cm.gfarm.ui.components.social.article.SocialArticleFacebookConnectView;
import com.cm.gfarm.ui.components.social.article.SocialArticleFacebookFriendView;
import com.cm.gfarm.ui.components.social.article.SocialArticleFriendView;
import com.cm.gfarm.ui.components.social.article.SocialArticlePlayerView;
import com.cm.gfarm.ui.components.social.article.SocialArticleSearchView;
import com.cm.gfarm.ui.components.social.article.SocialArticleWaitingView;

import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;

public class SocialArticlesScrollAdapter extends RegistryScrollAdapter<SocialArticle, SocialArticleAbstractView>{

    @Override
    public void init() {
        // viewType is assigned before super.init runs, so the base initialisation already has the
        // shared view type.
        viewType = SocialArticleAbstractView.class;
        super.init();
    }

    @Override
    public SocialArticleAbstractView createView(SocialArticle item) {
        if(item != null) {
            Class<? extends SocialArticleAbstractView> viewClass = null;
            // The switch only chooses the class, and the view for any matched type is created once
            // below.
            switch(item.articleType) {
                case ADD_MORE: {
                    viewClass = SocialArticleAddFriendView.class;
                    break;
                }
                case EMPTY: {
                    viewClass = SocialArticleEmptyView.class;
                    break;
                }
                case FACEBOOK_CONNECT: {
                    viewClass = SocialArticleFacebookConnectView.class;
                    break;
                }
                case FRIEND: {
                    viewClass = SocialArticleFriendView.class;
                    break;
                }
                case FACEBOOK_FRIEND: {
                    viewClass = SocialArticleFacebookFriendView.class;
                    break;
                }
                case PLAYER: {
                    viewClass = SocialArticlePlayerView.class;
                    break;
                }
                case SEARCH: {
                    viewClass = SocialArticleSearchView.class;
                    break;
                }
                case WAITING: {
                    viewClass = SocialArticleWaitingView.class;
                    break;
                }
            }
            return viewApi.createView(viewClass);
        }else {
            // A null item still gets a view, using the friend layout.
            return viewApi.createView(SocialArticleFriendView.class);
        }
    }
}
