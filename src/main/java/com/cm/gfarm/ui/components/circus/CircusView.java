/*
 * Drives the main circus screen bound to a Circus. Binding binds the stage, listens to the circus
 * state and registers updates for the request selection. It also hooks the nya resource animation
 * into the zoo view's animation manager; unbinding reverses these steps and cancels any pending
 * delayed task. State changes schedule one delayed run, which calls update. onUpdate switches
 * between the preparing layout (requests, show button, prepare acts) and the show layout (rays,
 * crowd, show acts), and shades a selected unfulfilled request. A PREPARING to SHOW transition, or
 * showing the dialog with pending rewards, opens the rewards dialog or claims rewards directly.
 */
package com.cm.gfarm.ui.components.circus;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.resourceanimations.ResourceAnchorManager;
import com.cm.gfarm.api.resourceanimations.ResourceAnimationManager;
import com.cm.gfarm.api.resourceanimations.impl.NyaResourceAnimation;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.circus.Circus;
import com.cm.gfarm.api.zoo.model.circus.CircusRequest;
import com.cm.gfarm.api.zoo.model.circus.CircusReward;
import com.cm.gfarm.api.zoo.model.circus.CircusState;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ZooUIAction;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.tutorial.TutorialShadeView;
import com.cm.gfarm.ui.components.tutorial.TutorialShadeViewModel;

import lorvario.common.api.layout.Layout;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class CircusView extends ClosableView<Circus> implements TutorialShadeViewModel, Runnable, HolderListener<CircusState> {

    /**
     * Time in seconds before the view is updated after a circus state change.
     */
    public static final float CIRCUS_STATE_CHANGE_VISUAL_DELAY = 1;
    
    /**
     * Non-null only while a delayed run is scheduled; run clears it, and onUnbind cancels it.
     */
    private TimeTask changeModeTask;

    @Autowired
    @Bind
    public CircusRequestsView circusRequests;

    @Autowired
    public CircusStageView circusStage;
    
    @GdxButton
    @Click
    @Bind("skipShowPrice.available")
    public Button newShowButton;
    
    @GdxLabel
    @Bind("skipShowPrice.amount")
    public Label newShowPrice;

    @GdxButton
    @Click
    public Button circusShowButton;
    
    @GdxButton
    @Click
    public Button circusShopButton;

    @Autowired
    public NyaResourceAnimation nyaResourceAnimation;

    @Autowired
    public NyaAsyncResourceIndicator nya;

    @Autowired
    @Bind
    public CircusInfoTableView infoTableView;

    public final Group rayGroupRight = new Group();

    public final Group rayGroupLeft = new Group();

    public final Image peopleLeft = new Image();

    public final Image peopleRight = new Image();

    public final Image rayLeft0 = new Image();

    public final Image rayLeft1 = new Image();

    public final Image rayLeft2 = new Image();

    public final Image rayRight0 = new Image();

    public final Image rayRight1 = new Image();

    public final Image rayRight2 = new Image();

    @Autowired
    public TutorialShadeView shade;

    @Autowired
    public ResourceAnchorManager resourceAnchorManager;

    @Autowired
    public ZooControllerManager zooControllerManager;
    
    @Autowired
    public ScreenApi screenApi;
    
    /**
     * Set by afterSet and consumed by run, so the rewards check happens only after the delayed
     * update.
     */
    private boolean forceRewardsPopup = false;

    @Override
    public void init() {
        super.init();
        
        infoTableView.animateLampsRolling();

        addBlinkingAnimation(rayLeft0);
        addBlinkingAnimation(rayLeft1);
        addBlinkingAnimation(rayLeft2);
        addBlinkingAnimation(rayRight0);
        addBlinkingAnimation(rayRight1);
        addBlinkingAnimation(rayRight2);

        // Gives the requests view a reference back to this view.
        circusRequests.parentView = this;
    }

    /**
     * Makes the image fade in and out forever after a random initial delay.
     */
    private void addBlinkingAnimation(Image img) {
        // Each ray starts fully transparent and waits a random 0 to 1 seconds, so the rays blink
        // out of phase. After that, every cycle lasts 2 seconds: 1 second fading in and 1 second
        // fading out.
        img.getColor().a = 0;
        img.addAction(
                Actions.sequence(
                        Actions.delay((float) Math.random() * 1),
                        Actions.forever(
                                Actions.sequence(
                                        Actions.alpha(1.0f, 1f, null), 
                                        Actions.alpha(0.0f, 1f, null)))));
    }

    @Override
    public void onBind(Circus model) {
        circusStage.bind(model);
        
        super.onBind(model);

        model.state.addListener(this, true);

        registerUpdate(getModel().requestSelection.selected);

        ResourceAnimationManager resourceAnimationManager = getZooView().resourceAnimationManager;
        // The indicator's view is the animation target, and NyaModifiedComponent is the view class
        // for changes. The animation is registered with the zoo view's manager before the
        // indicator binds to it.
        nyaResourceAnimation.setUp(nya.getView(), NyaModifiedComponent.class);
        resourceAnimationManager.addResourceAnimation(nyaResourceAnimation);
        nya.bind(nyaResourceAnimation);

    }

    @Override
    public void onUnbind(Circus model) {
        super.onUnbind(model);

        // The pending task is cancelled and the flag reset, so a later bind does not replay a
        // transition from the old model.
        if (changeModeTask != null) {
            assert changeModeTask.isPending();
            changeModeTask.cancel();
            changeModeTask = null;
            forceRewardsPopup = false;
        }

        model.state.removeListener(this);

        unregisterUpdate(getModel().requestSelection.selected);

        nya.unbind();

        ResourceAnimationManager resourceAnimationManager = getZooView().resourceAnimationManager;
        resourceAnimationManager.removeResourceAnimation(nyaResourceAnimation);

        circusStage.unbind();
    }

    @Override
    public void onUpdate() {
        super.onUpdate();

        // Requests are hidden by default; only BLOCKED and PREPARING show them. When unbound,
        // selectedRequest stays null, so the shade is removed below.
        circusRequests.setVisible(false);
        
        CircusRequest selectedRequest = null;

        if (isBound()) {
            switch (model.state.get()) {
            case BLOCKED:
            case PREPARING:
                circusRequests.setVisible(true);
                selectedRequest = getModel().requestSelection.selected.get();
                
                newShowButton.setVisible(false);
                circusShowButton.setVisible(true);
                // In BLOCKED the show button is visible but disabled; in PREPARING it is enabled.
                circusShowButton.setDisabled(model.state.get() == CircusState.BLOCKED);
                rayGroupLeft.setVisible(false);
                rayGroupRight.setVisible(false);
                peopleLeft.setVisible(false);
                peopleRight.setVisible(false);
                
                // The prepare acts are started on every update in these states; states other than
                // the three matched leave the layout and stage as they were.
                circusStage.startShow(circusStage.prepareActs);
                break;
            case SHOW:
                circusShowButton.setDisabled(false);
                
                newShowButton.setVisible(true);
                circusShowButton.setVisible(false);
                rayGroupLeft.setVisible(true);
                rayGroupRight.setVisible(true);
                peopleLeft.setVisible(true);
                peopleRight.setVisible(true);
                
                circusStage.startShow(circusStage.showActs);
                
                break;
            }
        }

        // While an unfulfilled request is selected, the shade highlights its request view and the
        // close button ignores touches. Otherwise the shade goes, closing is allowed again, and
        // circus popups other than rewards are closed.
        if (selectedRequest != null && !selectedRequest.fulfilled.getBoolean()) {
            
            shade.bind(this);
            shade.setWidgetSize(240, 240);
            shade.playAnimation(circusRequests.getCircusRequestView(selectedRequest).getView());
            
            closeButton.setTouchable(Touchable.disabled);
        }
        else {
            shade.unbindSafe();
            
            closeButton.setTouchable(Touchable.enabled);
            hideDependentPopups(false);
        }
    }

    @Override
    public void onParentDialogStateChange(DialogView<Circus, ?> dialogView, DialogState state) {
        super.onParentDialogStateChange(dialogView, state);
        
        if (state == DialogState.HIDING) {
            hideDependentPopups(true);
        }
        else if (state == DialogState.SHOWN) {
            // Reopening the circus with rewards still pending shows or claims them at once.
            if (getModel().pendingRewards.size() > 0)
                showRewardsOrClaim();
        }
    }

    /**
     * Hides popup opened from the circus
     */
    protected void hideDependentPopups(boolean hideRewardsPopup) {
        Screen screen = screenApi.getScreen();
        
        if (screen == null)
            return;
        
        // Matches open dialogs by view type. The species select, start confirm and last-species
        // warning dialogs are always closed; the rewards dialog only when hideRewardsPopup is
        // true.
        for (int i = 0; i < screen.dialogViews.getSize(); i++) {
            DialogView<?, ?> dialogViews = screen.dialogViews.get(i);
            
            if (dialogViews.viewType.isAssignableFrom(CircusSpeciesSelectView.class)) {
                dialogViews.close();
            }
            else if (dialogViews.viewType.isAssignableFrom(CircusStartShowConfirmPopup.class)) {
                dialogViews.close();
            }
            else if (dialogViews.viewType.isAssignableFrom(CircusLastSpeciesWarning.class)) {
                dialogViews.close();
            }
            else if (dialogViews.viewType.isAssignableFrom(CircusRewardsView.class)) {
                if (hideRewardsPopup) { 
                    dialogViews.close();
                }
            }
        }
    }

    @Override
    public ZooView getZooView() {
        return isBound() ? zooViewApi.getZooView(getModel().getZoo()) : null;
    }

    @Override
    public float getOffsetX() {
        return 0f;
    }

    @Override
    public float getOffsetY() {
        return 0f;
    }

    @Override
    public boolean skipAnimation() {
        return true;
    }
    
    @Override
    public boolean moveToFront() {
        return false;
    }
    
    public void newShowButtonClick() {
        // The tokens are spent only if checkPrice accepts the skip price.
        if (checkPrice(model.skipShowPrice)) {
            model.skipShowForTokens();
        }
    }

    public void circusShowButtonClick() {
        zooControllerManager.dialogs.showDialog(getModel(), CircusStartShowConfirmPopup.class);
    }
    
    public void circusShopButtonClick() {
        // The UI action event is fired before the shop opens.
        model.fireEvent(ZooEventType.uiAction, ZooUIAction.CircusView_circusShopButton);
        zooControllerManager.showCircusShop();
    }

    @Override
    public void beforeSet(HolderView<CircusState> holder, CircusState newValue, CircusState oldValue) {
    }
    
    @Override
    public void afterSet(HolderView<CircusState> holder, CircusState newValue, CircusState oldValue) {
        // Each state change overwrites the flag, so only the latest change within the delay
        // counts. For example, PREPARING to SHOW followed by SHOW to another state within 1 second
        // leaves it false.
        forceRewardsPopup = (oldValue == CircusState.PREPARING && newValue == CircusState.SHOW); 

        // Repeated changes within the delay share one task, giving a single update.
        if (changeModeTask == null)
            changeModeTask = game.timeTaskManager.addAfter(this, CIRCUS_STATE_CHANGE_VISUAL_DELAY);
    }

    @Override
    public void run() {
        // Cleared first so a state change during update schedules a fresh task.
        changeModeTask = null;
        update();
        
        if (forceRewardsPopup) {
            forceRewardsPopup = false;
            
            // Rewards are handled only if the zoo is still in circus mode when the delayed task
            // fires.
            if (zooControllerManager.zooMode.get() == ZooMode.circus) {
                showRewardsOrClaim();
            }
        }
    }

    private void showRewardsOrClaim() {
        boolean hasFulfilledReward = false;
        
        // A null fulfilled value counts as not fulfilled. If any reward is fulfilled the rewards
        // dialog opens; otherwise all pending rewards are claimed without a dialog.
        for (int i = 0; i < getModel().pendingRewards.size(); i++) {
            CircusReward reward = getModel().pendingRewards.get(i);
            if (reward.fulfilled.get() != null && reward.fulfilled.get()) {
                hasFulfilledReward = true;
                break;
            }
        }
        
        if (hasFulfilledReward) {
            zooControllerManager.dialogs.showDialog(getModel(), CircusRewardsView.class);
        }
        else {
            getModel().claimRewards();
        }

    }
}
