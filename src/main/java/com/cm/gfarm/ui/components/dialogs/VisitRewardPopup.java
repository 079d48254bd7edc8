/*
 * Shows what a visit to a zoo earned, taken from the bound zoo's butterflies and friendsManagement
 * state. onBind sets the label texts and visibility, starts either the claim or the closed box
 * animation, and fills rewardsList with collected resources merged by type. The rewards scroll
 * adapter displays that list. When the box opens, the final task rewards are appended to the same
 * list without merging. onUpdate picks between the reset timer and the description, and
 * onRewardsEvent scales the reward row to fit the scroll width. onUnbind stops the animations,
 * calls addCollectedButterflies and addManagementZooRewards on the model, and empties the list.
 */
package com.cm.gfarm.ui.components.dialogs;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Act;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPaneEx;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.resourceanimations.ResourceAnchorManager;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.BoxRewardModel;
import com.cm.gfarm.api.zoo.model.vipguidance.ResourceOrFragmentReward;
import com.cm.gfarm.ui.components.common.BoxRewardAdapter;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ParabolicMoveTo;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.common.gdx.api.view.model.RegistryScrollEvent;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindMethodEvents;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEnum;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;

@Layout
public class VisitRewardPopup extends ClosableView<Zoo> {

    @Autowired
    public BoxRewardAdapter box;

    @Autowired
    public ResourceAnchorManager resourceAnchorManager;

    /**
     * Shown by onUpdate only when the fulfil limit is reached, no final task rewards remain and
     * the reset task is pending; hidden in every other case.
     */
    public final Group timerGroup = new Group();

    @GdxButton
    @Click
    public Button collectButton;

    @GdxLabel
    public Label descriptionText;

    /**
     * The binding's transform names timerText, which getTimerText supplies, and the label is
     * refreshed every 1.0 seconds.
     */
    @GdxLabel
    @Bind(value = "", transform = ".timerText", updateInterval = 1.0f)
    public Label timer;

    public Group coreloopGroup;
    public Label coreloopText;
    public Label coreloopEmptyText;
    public Label butterfliesEmptyText;
    public Label butterfliesText;
    public Label maintenanceUnlock;
    public Image nothingIcon;

    @Autowired
    public RegistryScrollAdapter<ResourceOrFragmentReward, GuideVipRewardView> rewards;

    /**
     * Reference actor for layout: onBind moves coreloopGroup and butterfliesGroup to its left x
     * when the level lock hides rewardGroup, and to its right edge otherwise.
     */
    public Actor boxShiftPos;

    public Group butterfliesGroup;

    /**
     * exposedStart and exposedEnd are anchors. Their positions, converted into each reward view's
     * coordinates, give the start point and the midway point of that view's fly-in path.
     */
    public Actor exposedStart;

    public Actor exposedEnd;

    public Group rewardGroup;

    @Autowired
    public InputApi inputApi;

    /**
     * Shared by onBind, boxModel.onBoxOpened and onUnbind. The scroll adapter is bound to this
     * registry, so entries added when the box opens show up as new reward views.
     */
    Registry<ResourceOrFragmentReward> rewardsList = LangHelper.registry();

    /**
     * Reuses the shared builder from clearSB. The text is empty when there is no model or no
     * pending reset task; otherwise it holds the task's remaining seconds formatted by
     * getTimeHHMMSS.
     */
    public CharSequence getTimerText() {
        StringBuilder sb = clearSB();
        if (model != null) {
            SystemTimeTask resetTask = model.friendsManagement.collectLimitsResetTask;
            if (resetTask != null && resetTask.isPending()) {
                float timeLeft = resetTask.getTimeLeftSec();
                zooViewApi.getTimeHHMMSS(timeLeft, sb);
            }
        }
        return sb;
    }

    @Override
    protected void onBind(Zoo model) {
        super.onBind(model);

        boolean playerHasNoButterflies = model.butterflies.isButterfliesLimitReached();

        // The icon follows isButterfliesLimitReached, not hasCollectedButterflies.
        nothingIcon.setVisible(playerHasNoButterflies);

        boolean cacthedButterflies = model.butterflies.hasCollectedButterflies();

        butterfliesEmptyText.setVisible(!cacthedButterflies);
        butterfliesText.setVisible(cacthedButterflies);
        butterfliesText.setText(getButterfliesCaughtText());

        // coreloopText and coreloopEmptyText exclude each other and are both hidden while
        // management is locked. In that case only maintenanceUnlock shows, with the unlock level.
        boolean managedFriendsObjects = model.friendsManagement.hasCollectedRewards();
        boolean managementLock = model.friendsManagement.isFriendsManagementLocked;
        coreloopText.setVisible(!managementLock && managedFriendsObjects);
        coreloopText.setText(getFriendsManagedText());

        coreloopEmptyText.setVisible(!managementLock && !managedFriendsObjects);

        maintenanceUnlock.setText(getFriendsManagementLockedText());
        maintenanceUnlock.setVisible(managementLock);

        // When final task rewards exist the box plays its claim animation, which leads to
        // boxModel.onBoxOpened; otherwise it stays closed.
        if(model.friendsManagement.hasFinalTaskRewards()) {
            box.startClaimAnimation(getView(), boxModel);
        } else {
            box.startClosedBoxAnimation(getView(), boxModel);
        }

        // Clearing first matters because merging adds amounts onto existing entries, so refilling
        // without a clear would double the totals.
        rewardsList.removeAll();
        getFriendsManageRewards(rewardsList);
        rewards.bind(rewardsList);

        boolean showDescription = !model.friendsManagement.isManagementFulfillLimitReached();
        descriptionText.setVisible(showDescription);

        // With the level lock active the reward row is hidden and both groups move left to
        // boxShiftPos's x to fill the gap.
        if(model.friendsManagement.levelLock.isLocked()) {
            rewardGroup.setVisible(false);
            coreloopGroup.setX(boxShiftPos.getX());
            butterfliesGroup.setX(boxShiftPos.getX());
        } else {
            rewardGroup.setVisible(true);
            coreloopGroup.setX(boxShiftPos.getRight());
            butterfliesGroup.setX(boxShiftPos.getRight());
        }
    }

    /**
     * Both actors are hidden first, so that at most one of them ends up visible. The description
     * shows while the fulfil limit is not reached. The timer shows when the limit is reached, no
     * final rewards are left and the reset is pending. This replaces the description visibility
     * set in onBind.
     */
    @Override
    public void onUpdate() {
        super.onUpdate();
        timerGroup.setVisible(false);
        descriptionText.setVisible(false);

        if (model != null) {
            if (model.friendsManagement.isManagementFulfillLimitReached()) {
                if (!model.friendsManagement.hasFinalTaskRewards()) {
                    SystemTimeTask resetTask = model.friendsManagement.collectLimitsResetTask;
                    if (resetTask != null && resetTask.isPending()) {
                        timerGroup.setVisible(true);
                    }
                }
            } else {
                descriptionText.setVisible(true);
            }
        }
    }

    @BindMethodEvents(@Bind(".rewards.events"))
    public void onRewardsEvent(PayloadEvent event) {
        RegistryScrollEvent _event = (RegistryScrollEvent) event.getType();
        switch (_event) {
            case afterBuildLayout: {
                final Table table = rewards.table;
                final float contentWidth = table.getWidth();

                final ScrollPaneEx scroll = rewards.scroll;
                // Measured only on the first layout, so later layouts compare against the original
                // width rather than the widened one set below.
                if (Float.isNaN(scrollWidth)) {
                    scrollWidth = scroll.getWidth();
                }

                // Example: with a scroll width of 400 and a table width of 800, the scale is 0.5,
                // the table draws at half size and the scroll width becomes 800. With a table
                // width of 300 the scale is capped at 1 and the width stays 400.
                float scale = Math.min(1, scrollWidth / contentWidth);
                table.setScale(scale);
                table.setTransform(true);
                scroll.setWidth(scrollWidth / scale);
                break;
            }
        }
    }

    /**
     * NaN marks the width as not yet measured.
     */
    float scrollWidth = Float.NaN;

    /**
     * These three helpers format the component message named after their label, each with a single
     * model value.
     */
    private CharSequence getFriendsManagedText() {
        return getComponentMessageFormatted("coreloopText", model.friendsManagement.visitManagedTaskCount);
    }

    private CharSequence getButterfliesCaughtText() {
        return getComponentMessageFormatted("butterfliesText", model.butterflies.visitCollectCount);
    }

    private CharSequence getFriendsManagementLockedText() {
        return getComponentMessageFormatted("maintenanceUnlock", model.friendsManagement.friendsManagementInfo.unlockLevel);
    }


    /*- GdxView -----------------*/

    @Override
    public void init() {
        super.init();
        // The adapter lays rewards out horizontally, without clipping and with animation. Placing
        // the table's origin at the left, halfway up, makes the scaling in onRewardsEvent shrink
        // the row toward its vertical centre.
        rewards.setHBox();
        rewards.disableScissors = true;
        rewards.animated = true;
        rewards.table.setOrigin(0, rewards.scroll.getHeight() / 2);

        // Builds an action only for a view being added. It returns null for any other change, so
        // those views get no animation.
        Callable.CRP<Action, RegistryScrollAdapter<ResourceOrFragmentReward, GuideVipRewardView>> animationFactory = new Callable.CRP<Action, RegistryScrollAdapter<ResourceOrFragmentReward, GuideVipRewardView>>() {

            @Override
            public Action call(RegistryScrollAdapter<ResourceOrFragmentReward, GuideVipRewardView> v) {
                final Actor view = v.animatedView.getView();
                if (v.animatedAdd) {
                    // Starts fully transparent until the fade in the sequence. Coordinates are
                    // read inside the Runnable, so they are taken when the action runs, not when
                    // the factory is called.
                    view.getColor().a = 0f;
                    return Act.run(new Runnable() {

                        @Override
                        public void run() {
                            final Vector2 startCoords = ActorHelper.calcCoords(view, exposedStart);
                            final Vector2 endCoords = ActorHelper.calcCoords(view, exposedEnd);
                            // The child index staggers the views: the third child (index 2) waits
                            // 0.6 s before appearing.
                            final int childIndex = view.getParent().getChildren().indexOf(view, true);

                            // Subtracting half the size centres the view on exposedStart.
                            float startX = startCoords.x - view.getWidth() / 2;
                            float startY = startCoords.y - view.getHeight() / 2;
                            ParabolicMoveTo move1 = parabolicMove(startX, startY, 0.0f, Interpolation.linear);
                            ParabolicMoveTo move2 = parabolicMove(endCoords.x, endCoords.y, 1f, Interpolation.linear);
                            ParabolicMoveTo move3 = parabolicMove(view.getX(), view.getY(), 0.6f, Interpolation.linear);
                            // The steps run in order: an instant jump (duration 0) to the start,
                            // the stagger delay, a 0.3 s fade in, a 1 s move to exposedEnd's
                            // point, and a 0.6 s move back to the view's laid-out position. Last,
                            // the box adapter runs as a Runnable.
                            SequenceAction a = Act.sequence(move1, Act.delay(childIndex * 0.3f), Act.alpha(1f, 0.3f), move2, move3, Act.run(box));
                            view.addAction(a);
                        }

                        // The third argument becomes the action's duration. The parabolic
                        // coefficients are set in begin(), after super.begin(), each time the move
                        // starts. A start and end scale of 1 keeps the view's size unchanged.
                        ParabolicMoveTo parabolicMove(float x, float y, float delay, Interpolation liner) {
                            final ParabolicMoveTo moveTo = new ParabolicMoveTo() {
                                @Override
                                protected void begin() {
                                    super.begin();
                                    parabolicCoefficientY = 100;
                                    parabolicCoefficientX = -10;
                                }
                            };

                            moveTo.setTargetPoint(x, y);
                            moveTo.setStartScale(1, 1);
                            moveTo.setEndScale(1, 1);
                            moveTo.setDuration(delay);
                            moveTo.setInterpolation(liner);
                            return moveTo;
                        }
                    });
                }
                return null;
            }
        };
        rewards.setAnimationActionFactory(animationFactory);
    }

    @Override
    protected void onUnbind(Zoo model) {
        // The box is unbound and the view's actions cleared first, so no running animation keeps
        // touching the views torn down below.
        box.unbindSafe();
        getView().clearActions();

        model.butterflies.addCollectedButterflies();
        model.friendsManagement.addManagementZooRewards();

        // The list is emptied before the adapter is unbound.
        rewardsList.removeAll();
        rewards.unbindSafe();

        super.onUnbind(model);
    }

    /*- Controller -----------------*/

    public void collectButtonClick() {
        // Only closes the parent dialog; this method applies no rewards itself.
        hideParentDialog();
    }


    /*- BoxModel -----------------*/

    BoxRewardModel boxModel = new BoxRewardModel() {

        @Override
        public void onBoxOpenBegin() {

        }

        @Override
        public void onBoxCloseEnd() {
        }

        @Override
        public String getBoxSkin() {
            return "YELLOW";
        }

        @Override
        public float getOutBoxingAnimationDuration() {
            return 2f;
        }

        @Override
        public float getDelayFromBoxOpenToRewardAnimationStart() {
            return 1f;
        }

        @Override
        public float getResourceAnimationDelay(boolean firstStart) {
            return 0.0001f;
        }

        @Override
        public float getDelayBetweenResourceAnimations() {
            return 0f;
        }

        @Override
        public float getRewardAppearScale() {
            return 1;
        }

        @Override
        public boolean isCatchResourceAnimationAllowed(PayloadEnum e) {
            return false;
        }

        @Override
        public Zoo getZoo() {
            return VisitRewardPopup.this.getModel();
        }

        // Appends the final task rewards to the displayed list as separate, unmerged entries.
        @Override
        public void onBoxOpened(final Runnable callback) {
            getFriendsManageFinalRewards(rewardsList);
        }
    };

    /**
     * Goes through every ResourceType and skips amounts of zero or less. When merging, the amount
     * is added to each existing entry of that type. For example, a gold entry of 5 plus 3 more
     * gold becomes 8. A copy of the resource is added only when no entry of that type matched, or
     * when merging is off.
     */
    private void addResourceReward(boolean mergeReward, Registry<ResourceOrFragmentReward> rewardsList, Resources resources) {
        for (ResourceType type : ResourceType.values()) {
            Resource res = resources.get(type);
            if (res.getAmount() > 0) {
                if (mergeReward) {
                    boolean resourceAdded = false;
                    for (ResourceOrFragmentReward r : rewardsList) {
                        if (r.resource.type.get() == type) {
                            r.resource.amount.add(res.getAmount());
                            resourceAdded = true;
                        }
                    }
                    if (!resourceAdded) {
                        rewardsList.add(new ResourceOrFragmentReward(res.copy()));
                    }
                } else {
                    rewardsList.add(new ResourceOrFragmentReward(res.copy()));
                }
            }
        }
    }

    /**
     * Butterfly resources are added first, then friends-management resources, both merged, so each
     * type appears once across the two sources.
     */
    void getFriendsManageRewards(Registry<ResourceOrFragmentReward> rewardsList) {
        addResourceReward(true, rewardsList, model.butterflies.collectedResources);
        addResourceReward(true, rewardsList, model.friendsManagement.collectedResources);
    }

    void getFriendsManageFinalRewards(Registry<ResourceOrFragmentReward> rewardsList) {
        addResourceReward(false, rewardsList, model.friendsManagement.finalTaskRewardResources);
    }
}
