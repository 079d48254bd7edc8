/*
 * Base view for one entry in the social list, bound to a SocialArticle model, giving subclasses
 * injected platform, controller and zoo-view services plus two shared actions: visiting a zoo and
 * removing a friend. Both actions reach the model's section socialization object, so a model must
 * be bound when they run. Removal is asynchronous: the controller asks for confirmation and the
 * work happens only inside the callback.
 */
package com.cm.gfarm.ui.components.social.article;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.socialization.SocialArticle;
import com.cm.gfarm.thrift.api.FriendshipState;
import com.cm.gfarm.ui.components.common.ZooControllerManager;

import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;

public class SocialArticleAbstractView extends ModelAwareGdxView<SocialArticle> {

    @Autowired
    public PlatformApi platformApi;

    @Autowired
    public ZooControllerManager controller;

    @Autowired
    public ZooViewApi zooViewApi;

    @Deprecated
    protected void visitZooId(final String zooId) {
        // When the visit check fails, the method returns early and the parent dialog stays open.
        if (!model.section.socialization.checkCanVisitZoo(zooId)) {
            return;
        }

        model.section.socialization.visitFriend(zooId);
        hideParentDialog();
    }

    @Deprecated
    protected boolean removeFriend(final String zooId) {
        // A true result means a network error was found, so no confirmation is shown and false is
        // returned.
        if (model.section.socialization.checkNoNetworkErrors(true)) {
            return false;
        }
        controller.confirmBreakFriendship(model.section.socialization.zoo, new Callable.CP<Boolean>() {
            @Override
            public void call(Boolean param) {
                if (param) {
                    // the view may have been unbound while the confirmation was shown
                    if (model == null) {
                        return;
                    }
                    // The event type records which stage was dropped: a mutual friendship, a
                    // request the player sent, or any other state.
                    if (model.friendshipState == FriendshipState.MUTUALLY_ACCEPTED) {
                        model.section.socialization.zoo.fireEvent(ZooEventType.socialDeleteFriendMutual, model);
                    } else if (model.friendshipState == FriendshipState.PLAYER_SENT_REQUEST) {
                        model.section.socialization.zoo.fireEvent(ZooEventType.socialDeleteFriendAwaiting, model);
                    } else {
                        model.section.socialization.zoo.fireEvent(ZooEventType.socialDeleteFriendRequest, model);
                    }
                    model.section.socialization.breakFriendship(zooId);
                }
            }
        });
        // True only means the confirmation was shown, not that the friend was removed.
        return true;
    }
}
