/*
 * Dialog listing the friends who cleaned the player's zoo and the rewards they earned, over a
 * FriendsManagement model. Binding builds two registries and hands them to two sideways-scrolling
 * adapters. One registry holds a pooled CleanerArticle per cleaner, and the other holds a Resource
 * for each reward type with a positive amount. Unbinding takes a resource anchor from the get
 * button's centre and schedules addCleanersZooRewards for the zoo's next run. It then unbinds both
 * adapters.
 */
package com.cm.gfarm.ui.components.social;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.resourceanimations.ResourceAnchorManager;
import com.cm.gfarm.api.zoo.model.friends.management.FriendsManagement;
import com.cm.gfarm.socialization.Avatar;
import com.cm.gfarm.socialization.CleanerArticle;
import com.cm.gfarm.thrift.api.FriendInfo;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.levelup.ResourceRewardView;

import java.util.List;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.RegistryMap;

@Layout
public class FriendsManagementView extends ClosableView<FriendsManagement> {

    @Autowired
    public ResourceAnchorManager resourceAnchorManager;
    @Autowired
    public PoolApi poolApi;
    @Autowired
    public Avatar avatar;

    @Autowired
    public RegistryScrollAdapter<Resource, ResourceRewardView> rewards;
    @Autowired
    public RegistryScrollAdapter<CleanerArticle, FriendsManageSlotView> articles;
    @Click
    @GdxButton
    public Button getButton;
    
    /**
     * These hold the centre of the get button's first child, in the button's local coordinates.
     * They stay 0,0 when the button is missing or has no children.
     */
    float anchorX;
    float anchorY;

    @Override
    public void init() {
        super.init();
        if(getButton != null && getButton.hasChildren()) {
        Actor actor = getButton.getChildren().get(0);
        this.anchorX = actor.getX() + actor.getWidth() / 2f;
        this.anchorY = actor.getY() + actor.getHeight() / 2f;
        }
        articles.scroll.clip = true;
        // Horizontal scrolling stays on and vertical scrolling is disabled, so both lists scroll
        // sideways only.
        articles.scroll.setScrollingDisabled(false, true);
        rewards.scroll.clip = true;
        rewards.scroll.setScrollingDisabled(false, true);
    }

    @Override
    protected void onBind(FriendsManagement model) {
        super.onBind(model);

        RegistryMap<CleanerArticle, String> scroll = getCleanersScroll();
        articles.bind(scroll);

        // The local name shadows the rewards field, hence this.rewards for the adapter.
        RegistryMap<Resource, ResourceType> rewards = getCleanersRewards();
        this.rewards.bind(rewards);
    }
    

    @Override
    protected void onUnbind(final FriendsManagement model) {
        // The anchor is requested before addCleanersZooRewards is scheduled, so it comes ahead of
        // the reward grant.
        resourceAnchorManager.obtainResourceAnchorFromWidgetPos(anchorX, anchorY);
        
        // Without a zoo the cleaner rewards are not added at all.
        if (model.zoo != null) {
            model.zoo.runNextTime(new Runnable() {

                @Override
                public void run() {
                    model.addCleanersZooRewards();
                }
            });
        }

        // Both adapters are unbound before the base unbind runs.
        articles.unbindSafe();
        rewards.unbindSafe();

        super.onUnbind(model);
    }

    private RegistryMap<CleanerArticle, String> getCleanersScroll() {
        RegistryMap<CleanerArticle, String> scroll = LangHelper.registryMap();

        List<FriendInfo> cleanersInfo = model.cleanersInfo;
        // On desktop only, a null or empty cleaner list is replaced by getDebugCleaners. On other
        // platforms such a list simply yields an empty registry.
        if (GdxHelper.isDesktop() && (cleanersInfo == null || cleanersInfo.isEmpty())) {
            cleanersInfo = model.getDebugCleaners();
        }
        if (cleanersInfo != null) {
            for (FriendInfo friendInfo : cleanersInfo) {
                // Articles come from the pool rather than from new instances. Every field that
                // FriendsManageSlotView binds is set here, and the avatar is resolved from the
                // friend's avatar id.
                CleanerArticle cleanerArticle = poolApi.get(CleanerArticle.class);
                cleanerArticle.zoo = model.zoo;
                cleanerArticle.id = friendInfo.getZooId();
                cleanerArticle.name = friendInfo.getZooName();
                cleanerArticle.friendshipState = friendInfo.getFriendshipState();
                cleanerArticle.likesNumber = friendInfo.getZooLikeCount();
                cleanerArticle.avatar = avatar.getAvatarInfo(friendInfo.getAvatarId());
                cleanerArticle.zooLevel = friendInfo.getZooLevel();
                scroll.add(cleanerArticle);
            }
        }
        return scroll;
    }

    private RegistryMap<Resource, ResourceType> getCleanersRewards() {
        RegistryMap<Resource, ResourceType> rewards = LangHelper.registryMap();
        for(ResourceType type : ResourceType.values()) {
            // This expects managedByCleanersRewards to hold an entry for every ResourceType. Zero
            // or negative amounts are left out, so if only one type has 50 the registry holds a
            // single Resource of 50.
            long amount = model.managedByCleanersRewards.get(type).getAmount();
            if(amount > 0) {
                rewards.add(new Resource(type, amount));
            }
        }
        return rewards;
    }
    
    public void getButtonClick() {
        // The get button only hides the dialog and grants nothing itself.
        hideParentDialog();
    }
}
