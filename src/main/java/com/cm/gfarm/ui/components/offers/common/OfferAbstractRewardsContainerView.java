/*
 * Builds the reward area of an offer window and shows a hint bubble for whichever reward the offer
 * marks as selected. On bind, the total of building rewards plus an optional skin reward picks one
 * child view class, which is created, bound to the same offer and placed into
 * decorationRewardsGroup. A listener on the offer's selectedReward fades out the bubble of the
 * previous reward and opens a new one at the matching child item. The bubble's text comes back
 * through this class's call method. Everything created on bind is torn down on unbind before the
 * superclass unbinds.
 */
package com.cm.gfarm.ui.components.offers.common;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.zoo.model.common.AbstractReward;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.offers.OfferReward;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.ui.components.offers.common.rewards.AbstractRewardItemView;
import com.cm.gfarm.ui.components.offers.common.rewards.DecorationRewardsView1;
import com.cm.gfarm.ui.components.offers.common.rewards.DecorationRewardsView2;
import com.cm.gfarm.ui.components.offers.common.rewards.DecorationRewardsView3;
import com.cm.gfarm.ui.components.offers.common.rewards.DecorationRewardsView4;
import com.cm.gfarm.ui.components.offers.common.rewards.DecorationsOnlyRewardsView2;
import com.cm.gfarm.ui.components.offers.common.rewards.DecorationsOnlyRewardsView3;
import com.cm.gfarm.ui.components.offers.common.rewards.DecorationsOnlyRewardsView4;

import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.math.RectFloat;

/**
 * Subclasses must still supply calculateSkinnedSpeciesPositionInHabitat-free behaviour of their
 * own. They must also assign messagesLayer before a reward is selected, since new hint bubbles are
 * added to it without a null check.
 */
public abstract class OfferAbstractRewardsContainerView extends OfferRewardViewFinder
        implements Callable.CRP<String, AbstractReward> {

    @Autowired
    public ZooViewApi zooViewApi;

    /**
     * Holds the open hint bubbles, including any that are still fading out. An entry leaves the
     * list only through disposeMessageView.
     */
    public Array<OfferHintMessageView> messages = new Array<OfferHintMessageView>(2);

    public Group messagesLayer;
    public Group decorationRewardsGroup;

    /**
     * Holds the one child view chosen by reward count, or null when the count has no matching
     * class. findRewardView delegates to it.
     */
    private OfferRewardViewFinder decorationRewardsContent;

    public OfferAbstractRewardsContainerView() {
        decorationRewardsGroup = new Group();
    }

    @Override
    public void onBind(Offer model) {
        super.onBind(model);

        // The listener is added before the child view exists. While it is null, findRewardView
        // returns null and no bubble is shown.
        model.selectedReward.addListener(selectedRewardListener, true);

        showDecorationRewards();
    }

    @Override
    public void onUnbind(Offer model) {
        // The child goes first so that no reward item view can be found while the selection is
        // being cleared.
        clearDecorationRewards();

        // The listener is removed before selectReward(null), so clearing the selection here starts
        // no fade animation. The bubbles are disposed at once just below.
        model.selectedReward.removeListener(selectedRewardListener);

        model.selectReward(null);

        // This loop ends because each disposeMessageView call removes entry 0 by identity. Any
        // pending fade-and-dispose actions are dropped by dispose's clearActions.
        while (messages.size > 0) {
            OfferHintMessageView messageView = messages.get(0);
            disposeMessageView(messageView);
        }

        super.onUnbind(model);
    }

    private void disposeMessageView(final OfferHintMessageView messageView) {
        messages.removeValue(messageView, true);
        messageView.dispose();
    }

    private void showDecorationRewards() {
        // The count includes the skin reward. For example, 2 building rewards and 1 skin give 3.
        int numRewards = model.buildingRewards.size();
        if (model.buildingSkinReward != null) {
            ++numRewards;
        }
        // ... type of view depends upon number of rewards
        Class<? extends OfferRewardViewFinder> viewClazz = getDecorationRewardViewClass(numRewards);
        if (viewClazz != null) {
            // The child gets this view as containerView, so species-position requests it makes are
            // routed back up through this container.
            decorationRewardsContent = viewApi.createView(viewClazz);
            decorationRewardsContent.containerView = this;
            decorationRewardsContent.bind(model);
            decorationRewardsGroup.addActor(decorationRewardsContent.getView());
        }
    }

    /**
     * The order is detach the actor, unbind, return the view to viewApi, then null the field.
     * Nulling it makes a repeated call a no-op.
     */
    private void clearDecorationRewards() {
        if (decorationRewardsContent != null) {
            decorationRewardsGroup.removeActor(decorationRewardsContent.getView());
            decorationRewardsContent.unbindSafe();
            viewApi.disposeView(decorationRewardsContent);
            decorationRewardsContent = null;
        }
    }

    /**
     * Counts 2 to 4 choose the DecorationsOnly variant when the offer has no resource rewards. A
     * count of 1 always gives DecorationRewardsView1, and a count of 0 or above 4 gives null,
     * which means no child view. For example, 3 rewards with a non-empty resourceRewards give
     * DecorationRewardsView3.
     */
    protected Class<? extends OfferRewardViewFinder> getDecorationRewardViewClass(int numRewards) {
        return numRewards == 1 ? DecorationRewardsView1.class :
                numRewards == 2 ?
                        model.resourceRewards.isEmpty() ? DecorationsOnlyRewardsView2.class : DecorationRewardsView2.class :
                        numRewards == 3 ?
                                model.resourceRewards.isEmpty() ? DecorationsOnlyRewardsView3.class : DecorationRewardsView3.class :
                                numRewards == 4 ?
                                        model.resourceRewards.isEmpty() ? DecorationsOnlyRewardsView4.class : DecorationRewardsView4.class :
                                        null;
    }

    // ... delegate to the child view
    @Override
    public AbstractRewardItemView findRewardView(OfferReward reward) {
        return decorationRewardsContent != null ? decorationRewardsContent.findRewardView(reward) : null;
    }

    // ... show hints when selected a reward
    private HolderListener<OfferReward> selectedRewardListener = new HolderListener.Adapter<OfferReward>() {
        @Override
        public void afterSet(HolderView<OfferReward> holder, final OfferReward newValue, OfferReward oldValue) {
            // Every bubble whose model is the old reward fades out over 0.3 seconds and is then
            // disposed. The removal happens inside the run action, not during this loop, so the
            // loop indices stay valid.
            if (oldValue != null) {
                for (int i = 0; i < messages.size; ++i) {
                    final OfferHintMessageView messageView = messages.get(i);
                    if (messageView.getModel() == oldValue) {
                        Actor view = messageView.getView();
                        view.addAction(
                                new SequenceAction(
                                        Actions.fadeOut(0.3f),  // FIXME: externalize
                                        Actions.run(new Runnable() {
                                            @Override
                                            public void run() {
                                                disposeMessageView(messageView);
                                            }
                                        })
                                )
                        );
                    }
                }
            }
            if (newValue != null) {
                    // A reward with no item view in the current child layout gets no bubble.
                    final AbstractRewardItemView rewardItemView = findRewardView(newValue);
                    if (rewardItemView != null) {
                        final OfferHintMessageView messageView = viewApi.createView(OfferHintMessageView.class);
                        // The bubble asks this container for its text, so the setter must come
                        // before bind.
                        messageView.textGetter = OfferAbstractRewardsContainerView.this;
                        messages.add(messageView);
                        messagesLayer.addActor(messageView.getView());
                        messageView.bind(newValue);
                        // The alpha is set to zero after binding, so the fade-in that follows
                        // starts from invisible.
                        messageView.getView().getColor().a = 0;

                        RectFloat bounds = new RectFloat();

                        // The bounds of the item's messageAnchor are measured against this
                        // container's view. The bubble is then placed at their centre.
                        ActorHelper.getBounds(rewardItemView.messageAnchor, getView(), bounds);
                        messageView.getView().setPosition(bounds.getCenterX(), bounds.getCenterY());

                        messageView.getView().addAction(Actions.fadeIn(0.12f)); //FIXME: externalize
                    }
            }
        }
    };

    @Override
    public String call(AbstractReward reward) {
        final String message;
        if (reward.resourceType != null) {
            // The result of the resourceType lookup and the buildingSkin lookup is returned
            // without a null check. OfferHintMessageView unbinds its bubble when it receives null.
            message = localApi.getMessage("OfferRewardDescription", reward.resourceType.name());
        } else {
            if (reward.buildingInfo != null) {
                String txt = localApi.getMessage("OfferRewardDescription", "building");
                if (txt == null) {
                    txt = "";
                }
                // The "%s" in the template is swapped for the building name. For example, "Build
                // %s" with the name Gazebo gives "Build Gazebo". A missing template gives "".
                message = txt.replaceAll("%s", reward.buildingInfo.getName());

            } else {
                if (reward.speciesInfo != null) {
                    String txt = localApi.getMessage("OfferRewardDescription", "species");
                    if (txt == null) {
                        txt = "";
                    }
                    message = txt.replaceAll("%s", reward.speciesInfo.getName());

                } else {
                    if (reward.buildingSkin != null) {
                        message = localApi.getMessage("OfferRewardDescription", "buildingSkin");
                    } else {
                        message = "";
                    }
                }
            }
        }
        return message;
    }
}
