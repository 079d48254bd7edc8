/*
 * Routes zoo game events to dialog views and drives their display through the screen's
 * DialogManager while bound to a ZooView. Binding registers this object as the zoo's event
 * listener and as an exclusive-show filter, and adds listeners on the level-up reward holder,
 * dialog update events and a tutorial flag; it then turns pending zoo state (opening, status
 * letters, discounts, event rewards, subscriptions) into dialogs. Unbinding removes those
 * listeners, clears the zoo and resets the opening stage. The call method dispatches each event in
 * two switches, and the second is skipped while visiting. Every show method here ends in the
 * five-argument showDialogWithStyle, and init must run before binding because it captures the
 * DialogManager.
 */
package com.cm.gfarm.ui.components.common;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Dialog;
import com.badlogic.gdx.scenes.scene2d.ui.Window;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.PlayerLevelUpReward;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.update.ZooUpdate;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.ZooType;
import com.cm.gfarm.api.zoo.model.beaver.BeaverOffer;
import com.cm.gfarm.api.zoo.model.buildings.HabitatSelection;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.butterflies.Butterflies;
import com.cm.gfarm.api.zoo.model.common.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.dialog.GenericDialog;
import com.cm.gfarm.api.zoo.model.discounts.Discount;
import com.cm.gfarm.api.zoo.model.discounts.Discounts;
import com.cm.gfarm.api.zoo.model.easter.Easter;
import com.cm.gfarm.api.zoo.model.events.blackFriday.BlackFridayUnlocks;
import com.cm.gfarm.api.zoo.model.events.common.EventCartoon;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEventScreenViewType;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEventInfo;
import com.cm.gfarm.api.zoo.model.filmmaker.Filmmaker;
import com.cm.gfarm.api.zoo.model.filmmaker.Producer;
import com.cm.gfarm.api.zoo.model.friends.management.FriendsManagement;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuildingAdapter;
import com.cm.gfarm.api.zoo.model.islands.energy.Energy;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObj;
import com.cm.gfarm.api.zoo.model.islands.tom.Tom;
import com.cm.gfarm.api.zoo.model.management.Management;
import com.cm.gfarm.api.zoo.model.metrics.Metrics;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.quiz.Quiz;
import com.cm.gfarm.api.zoo.model.rate.RateUs;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.UnitBubbleScript;
import com.cm.gfarm.api.zoo.model.status.Status;
import com.cm.gfarm.api.zoo.model.subscriptions.Subscription;
import com.cm.gfarm.api.zoo.model.subscriptions.Subscriptions;
import com.cm.gfarm.api.zoo.model.tutorial.TooltipInfo;
import com.cm.gfarm.api.zoo.model.vipguidance.VipGuidance;
import com.cm.gfarm.api.zoo.model.visits.Visits;
import com.cm.gfarm.api.zoo.model.warehouse.Warehouse;
import com.cm.gfarm.api.zoo.model.xmas.Xmas;
import com.cm.gfarm.api.zooview.impl.gotoutil.PopupStateDetector;
import com.cm.gfarm.api.zooview.impl.gotoutil.PopupTypeMap;
import com.cm.gfarm.api.zooview.impl.gotoutil.ScriptsExecutor;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.billing.ResourceSkuInfo;
import com.cm.gfarm.ui.components.PlayerZooView;
import com.cm.gfarm.ui.components.animalGift.AnimalGiftView;
import com.cm.gfarm.ui.components.beaver.BeaverOfferView;
import com.cm.gfarm.ui.components.blackFriday.BlackFridayAnimalView;
import com.cm.gfarm.ui.components.blackFriday.BlackFridayFinalView;
import com.cm.gfarm.ui.components.blackFriday.BlackFridayHelpView;
import com.cm.gfarm.ui.components.blackFriday.BlackFridayUnlockView;
import com.cm.gfarm.ui.components.blackFriday.BlackFridayView;
import com.cm.gfarm.ui.components.blackFriday.shop.BlackFridayPurchaseView;
import com.cm.gfarm.ui.components.buildings.BuildingUpgradeView;
import com.cm.gfarm.ui.components.buildings.HabitatUpgradeView;
import com.cm.gfarm.ui.components.christmas.ChristmasFinalFailureView;
import com.cm.gfarm.ui.components.christmas.ChristmasFinalSuccessView;
import com.cm.gfarm.ui.components.christmas.ChristmasRewardListView;
import com.cm.gfarm.ui.components.christmas.ChristmasScreenView;
import com.cm.gfarm.ui.components.christmas.ChristmasStageRewardView;
import com.cm.gfarm.ui.components.christmas.NewYearPopupView;
import com.cm.gfarm.ui.components.christmas.common.ChristmasCartoonView;
import com.cm.gfarm.ui.components.christmas.help.ChristmasHelpView;
import com.cm.gfarm.ui.components.common.dialog.GenericDialogView;
import com.cm.gfarm.ui.components.dialogs.AmazingCompleteView;
import com.cm.gfarm.ui.components.dialogs.AnnounceCompetitionPopup;
import com.cm.gfarm.ui.components.dialogs.EnergyIncreaseView;
import com.cm.gfarm.ui.components.dialogs.ForcedExitGameDialog;
import com.cm.gfarm.ui.components.dialogs.GuideVipRewardDialog;
import com.cm.gfarm.ui.components.dialogs.HighGraphicsChangedPopup;
import com.cm.gfarm.ui.components.dialogs.MaintenanceDialog;
import com.cm.gfarm.ui.components.dialogs.PirateBottlePopup;
import com.cm.gfarm.ui.components.dialogs.SubscriptionAfterCompletionPopup;
import com.cm.gfarm.ui.components.dialogs.SubscriptionInfoCheapPopup;
import com.cm.gfarm.ui.components.dialogs.SubscriptionInfoExpensivePopup;
import com.cm.gfarm.ui.components.dialogs.SubscriptionTrialSuggestPopup;
import com.cm.gfarm.ui.components.dialogs.UpdateAvailableDialog;
import com.cm.gfarm.ui.components.dialogs.UpdateDialog2;
import com.cm.gfarm.ui.components.dialogs.VisitManagementHelpView;
import com.cm.gfarm.ui.components.dialogs.VisitRewardPopup;
import com.cm.gfarm.ui.components.easter.EasterView;
import com.cm.gfarm.ui.components.events.common.EventCartoonView;
import com.cm.gfarm.ui.components.events.festive.CatDayBuyView;
import com.cm.gfarm.ui.components.events.festive.FestiveEventFinalView;
import com.cm.gfarm.ui.components.events.festive.FestiveEventHelpView;
import com.cm.gfarm.ui.components.events.festive.FestiveEventHighlihtView;
import com.cm.gfarm.ui.components.events.festive.FestiveEventPassBuyView;
import com.cm.gfarm.ui.components.events.festive.FestiveEventPassCongratsView;
import com.cm.gfarm.ui.components.events.festive.FestiveEventPassPromotionView;
import com.cm.gfarm.ui.components.events.festive.FestiveEventPassStageRewardView;
import com.cm.gfarm.ui.components.events.festive.FestiveEventShopView;
import com.cm.gfarm.ui.components.events.festive.FestiveEventStageRewardView;
import com.cm.gfarm.ui.components.events.festive.FestiveEventView;
import com.cm.gfarm.ui.components.events.festive.FestiveEventWarningView;
import com.cm.gfarm.ui.components.events.festive.FestivePurchaseView;
import com.cm.gfarm.ui.components.events.xmas.XmasFinalView;
import com.cm.gfarm.ui.components.events.xmas.XmasView;
import com.cm.gfarm.ui.components.filmmaker.ProducerOfferView;
import com.cm.gfarm.ui.components.filmmaker.ProducerRewardsView;
import com.cm.gfarm.ui.components.islands.building.IslandBuildingView;
import com.cm.gfarm.ui.components.islands.building.WeaverTreeView;
import com.cm.gfarm.ui.components.islands.common.ChooseIslandView;
import com.cm.gfarm.ui.components.islands.dialogs.DustForAdView;
import com.cm.gfarm.ui.components.dialogs.IslandEnergyView;
import com.cm.gfarm.ui.components.dialogs.MarinaNPCView;
import com.cm.gfarm.ui.components.islands.inventory.IslandInventoryView;
import com.cm.gfarm.ui.components.islands.obstacles.IslandObstacleView;
import com.cm.gfarm.ui.components.islands.purchase.IslandPurchaseView;
import com.cm.gfarm.ui.components.islands.quests.IslandQuestView;
import com.cm.gfarm.ui.components.islands.tooltip.IslandTooltip;
import com.cm.gfarm.ui.components.laboratory.LaboratoryFinishExperimentPopup;
import com.cm.gfarm.ui.components.laboratory.LaboratoryResultOffView;
import com.cm.gfarm.ui.components.levelup.NextLevelView;
import com.cm.gfarm.ui.components.levelup.PlayerLevelUpView;
import com.cm.gfarm.ui.components.management.ManagementHelpView;
import com.cm.gfarm.ui.components.management.VipPopUp;
import com.cm.gfarm.ui.components.offers.CatDayDownloadGameView;
import com.cm.gfarm.ui.components.offers.OfferCharityView;
import com.cm.gfarm.ui.components.offers.OfferView;
import com.cm.gfarm.ui.components.offers.WolfsOfferThankView;
import com.cm.gfarm.ui.components.quiz.QuizView;
import com.cm.gfarm.ui.components.social.FriendsManagementView;
import com.cm.gfarm.ui.components.status.NextStatusView;
import com.cm.gfarm.ui.components.status.StatusGainedView;
import com.cm.gfarm.ui.components.status.StatusHelpView;
import com.cm.gfarm.ui.components.subscriptions.SubscriptionUpdRewardView;
import com.cm.gfarm.ui.components.subscriptions.SubscriptionsView;
import com.cm.gfarm.ui.components.subscriptions2.SubscriptionUpdView;
import com.cm.gfarm.ui.components.subscriptions2.SubscriptionWarningView;
import com.cm.gfarm.ui.components.subscriptions2.Subscriptions2MainView;
import com.cm.gfarm.ui.components.warehouse.WarehouseFullView;

import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.unit.UnitManager;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.input.InputApi;
import lorvario.common.gdx.api.screen.DialogManager;
import lorvario.common.gdx.api.screen.DialogManagerEventType;
import lorvario.common.gdx.api.screen.impl.DialogShowCommand;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.common.gdx.util.ActorHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.LazyProxy;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bean;
import lorvario.context.annotations.Info;
import lorvario.context.annotations.Preferences;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.reflect.ReflectHelper;

/**
 * A single shared instance. It acts as the zoo event callback through call and as the
 * exclusive-dialog filter through accept.
 */
@Bean(singleton = true)
public class ZooDialogsAdapter extends BindableImpl<ZooView> implements Callable.CP<PayloadEvent>, Filter<DialogShowCommand> {

    /**
     * Resolved with get() at each use, so the controller is only needed when an event actually
     * arrives. It supplies the current zoo mode and the purchase screens.
     */
    @Autowired
    public LazyProxy<ZooControllerManager> controller;
    @Preferences
    public ZooDebugSettings debugSettings;
    /**
     * Assigned in init from screenApi.dialogs() and used for finding and removing dialogs. The
     * core show method fetches screenApi.dialogs() again instead of reading this field.
     */
    DialogManager dialogs;

    /**
     * Built lazily by dialogActionFactory from the first fullscreen dialog it animates. The same
     * copy is then applied to every later fullscreen dialog.
     */
    Window.WindowStyle fullscreenDialogStyle;
    @Autowired
    public GdxContextGame game;
    @Autowired
    public InputApi inputApi;
    @Autowired
    public ObjView objView;
    @Info("pirateEventInfo")
    public PirateEventInfo pirateEventInfo;
    @Autowired
    public PlayerApi playerApi;
    @Autowired
    public PoolApi poolApi;
    @Autowired
    public PopupStateDetector popupStateDetector;
    @Autowired
    public ScreenApi screenApi;
    @Autowired
    public ScriptsExecutor scriptsExecutor;
    /**
     * Set in onBind and cleared in onUnbind. Most handlers dereference it, so events must arrive
     * while bound.
     */
    Zoo zoo;
    @Autowired
    public ZooApi zooApi;
    @Info
    public ZooViewInfo zooViewInfo;

    /**
     * Reacts to each new value in metrics.rewardHolder. Depending on the zoo mode it defers,
     * drops, or shows the level-up dialog, after first passing the reward's unlocked objects
     * through objView.
     */
    final HolderListener<PlayerLevelUpReward> playerRewardListener = new HolderListener.Adapter<PlayerLevelUpReward>() {
        @Override
        public void afterSet(HolderView<PlayerLevelUpReward> holder, PlayerLevelUpReward current,
                             PlayerLevelUpReward oldValue) {
            // The mode is read before the reward is checked, so in busStop mode the dialog is
            // deferred even when the reward would later be rejected.
            ZooMode zooMode = controller.get().zooMode.get();

            if (zooMode == ZooMode.busStop) {
                // Defer showing player rewarding dialog until leaving busStop
                zoo.visits.showPlayerLevelUpOnExit();
                // busStop hands the level-up over to visits to show on exit. busAnimation drops it
                // with no deferral.
                return;
            } else if (zooMode == ZooMode.busAnimation) {
                return;
            }

            final PlayerLevelUpReward reward = current;
            // A null reward, a reward without info, or a visit to another zoo shows nothing.
            if (reward == null || reward.info == null || zoo.isVisiting()) {
                return;
            }

            // Each unlocked road, building, building type and species info goes through
            // objView.bind in turn. objView.unbindSafe runs once after all four loops.
            for (ObjInfo roadIfo : reward.unlockedRoadTypes) {
                objView.bind(roadIfo);
            }

            for (ObjInfo buildingSpecies : reward.buildings) {
                objView.bind(buildingSpecies);
            }

            for (ObjInfo buildingSpecies : reward.unlockedBuildings) {
                objView.bind(buildingSpecies);
            }

            for (ObjInfo animalSpecies : reward.unlockedSpecies) {
                objView.bind(animalSpecies);
            }
            
            objView.unbindSafe();

            // Other dialogs are cleared only in DEFAULT mode and when the bound ZooView's script
            // executor has no current script. The classes listed in
            // PlayerLevelUpView.popupsToNotCloseBefore survive. The check uses
            // model.scriptsExecutor, not the injected field.
            if (zooMode == ZooMode.DEFAULT && ZooDialogsAdapter.this.model.scriptsExecutor.getCurrentScriptExecutor() == null) {
                hideAllDialogsExcept(PlayerLevelUpView.popupsToNotCloseBefore);
            }

            // Shown exclusive with the metrics as its model, whether or not other dialogs were
            // cleared above.
            showDialogExclusive(zoo.metrics, PlayerLevelUpView.class);
        }
    };

    /**
     * Installed as the DialogManager's animation factory in init. For each dialog and show/hide
     * flag it returns the action to run. Fullscreen dialog types fade, and all other dialogs scale
     * about the screen centre.
     */
    final Callable.CRP2<Action, DialogView, Boolean> dialogActionFactory = new Callable.CRP2<Action, DialogView, Boolean>() {

        @Override
        public Action call(DialogView dialog, Boolean show) {
            float fadeTime = controller.get().game.info.dialogFadeTime;

            // The type is looked up from the dialog's view type. If there is no ZooDialogType, or
            // the type is not fullscreen, the scale branch below is used.
            ZooDialogType type = ZooDialogType.find(dialog.viewType);
            if (type != null && type.fullscreen) {
                Dialog d = dialog.dialog;

                // The style is copied once and its stageBackground is cleared, so nothing is drawn
                // across the stage behind a fullscreen dialog.
                if (fullscreenDialogStyle == null) {
                    fullscreenDialogStyle = new Window.WindowStyle(d.getStyle());
                    fullscreenDialogStyle.stageBackground = null;
                }
                // The identity check skips setStyle when the dialog already carries the shared
                // copy.
                if (d.getStyle() != fullscreenDialogStyle) {
                    d.setStyle(fullscreenDialogStyle);
                }
                // On show, alpha is set to 0 first so the fade always starts from invisible. On
                // hide, the dialog fades from its current alpha.
                return show ?
                    Actions.sequence(Actions.alpha(0.0f), Actions.fadeIn(fadeTime)) :
                    Actions.sequence(Actions.fadeOut(fadeTime));
            }

            Dialog d = dialog.dialog;
            // In scene2d a Group's scale only affects its children when transform is enabled, so
            // this is required for the scale actions to be visible.
            d.setTransform(true);
            // The dialog is stretched to the stage and its origin is centred, so scaling grows and
            // shrinks it from the middle of the screen.
            ActorHelper.fillStage(d);
            ActorHelper.centerScreenOrigin(d, d.getStage());
            // On show, the dialog jumps to 1% scale and then swings out to full size in 80% of the
            // fade time; with a fadeTime of 0.5 that takes 0.4 s. On hide, it swings in to 1% over
            // the full fade time.
            return show ?
                Actions.parallel(Actions.sequence(Actions.scaleTo(0.01f, 0.01f),
                                                  Actions.scaleTo(1, 1, fadeTime * 0.8f, Interpolation.swingOut))) :
                Actions.parallel(Actions.sequence(Actions.scaleTo(0.01f, 0.01f, fadeTime, Interpolation.swingIn)));
        }
    };

    /**
     * Forwards each DialogUpdate event to the zoo as a view state change, together with the
     * PopupType mapped from the view class. It does this only while a zoo is bound, the payload is
     * present and the call runs on the zoo's working thread.
     */
    final Callable.CP<PayloadEvent> updatingDialogListener = new Callable.CP<PayloadEvent>() {

        @Override
        public void call(PayloadEvent event) {
            if (event.type == DialogManagerEventType.DialogUpdate) {
                DialogView dialogView = (DialogView)event.getPayload();
                if (zoo != null && dialogView != null && zoo.isWorkingThreadCurrent()) {
                    DialogState dialogState = dialogView.state.get();
                    PopupType popupType = PopupTypeMap.getPopup(dialogView.view.getClass());
                    zoo.onViewStateChange(dialogView.view, popupType, dialogState);
                }
            }
        }
    };

    /**
     * When the tutorial's marinaNeedHelp flag becomes true in a LOCAL zoo, this asks the islands
     * model to show the Marina help popup. A change to false does nothing.
     */
    HolderListener.Adapter<MBoolean> shopNeedHelpPopup = new HolderListener.Adapter<MBoolean>() {

        @Override
        public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
            if (newValue.value && model.getZoo().type == ZooType.LOCAL) {
                model.getZoo().islands.showMarinaNeedHelpPopup();
            }
        }
    };

    /**
     * The event type is cast to ZooEventType. The first switch handles events that apply even
     * while visiting another zoo. After the visiting check, the second switch handles the rest.
     * Some events, such as showForceExitView and the offer and subscription ones, are therefore
     * ignored during a visit.
     */
    @Override
    public void call(PayloadEvent p) {
        ZooEventType type = (ZooEventType)p.getType();
        switch (type) {
            case visitingShowHelp:
                showDialog((Visits)p.getPayload(), VisitManagementHelpView.class);
                break;
            case habitatShowUpgrade:
                showDialog((HabitatSelection)p.getPayload(), HabitatUpgradeView.class);
                break;
            case festiveEventShow:
                FestiveEvent event = (FestiveEvent) p.getPayload();

                // A festive event with no stages opens the shop directly, with the ARTICLES
                // section selected first so the shop opens on it.
                if (event.stages.size() == 0) {
                    event.selectSection(FestiveEventScreenViewType.ARTICLES);
                    showDialog(event, FestiveEventShopView.class);
                } else {
                    showDialog(event, FestiveEventView.class);
                }
                break;
            case festiveEventShowShop:
                showDialog((FestiveEvent) p.getPayload(), FestiveEventShopView.class);
                break;
            case festiveEventHide:
                hideFestiveDialogs();
                break;
            case festiveEventShowHelp:
                // The false flag makes these festive sub-views non-exclusive. They are queued
                // alongside other dialogs and do not cancel them.
                showDialog(zoo.festiveEvent, FestiveEventHelpView.class, false);
                break;
            case festiveEventShowPassCongratsView:
                showDialog(zoo.festiveEvent, FestiveEventPassCongratsView.class, false);
                break;
            case festiveEventShowPassPromotionView:
                showDialog(zoo.festiveEvent, FestiveEventPassPromotionView.class, false);
                break;
            case festiveEventShowPassBuyView:
                showDialog(zoo.festiveEvent, FestiveEventPassBuyView.class, false);
                break;
            case festiveEventShowHighlightPopup:
                showDialog(zoo.festiveEvent, FestiveEventHighlihtView.class, false);
                break;

            case festiveEventShowCollaboration:
                // The large collaboration view is the only exclusive one in this group.
                showDialog(zoo.festiveEvent, CatDayDownloadGameView.class, true);
                break;
            case festiveEventShowSmallCollaboration:
                showDialog(zoo.festiveEvent, CatDayBuyView.class, false);
                break;
            case festiveEventShowStageReward:
                // The main festive view is removed before the stage reward, so the reward is not
                // shown over it.
                hideFestiveDialogs();
                showFestiveEventStageReward();
                break;
            case xmasShow:
                showDialog((Xmas) p.getPayload(), ChristmasScreenView.class);
                break;
            case xmasShowFinalFailure:
                // The Christmas screen and reward list are removed before the final and
                // stage-reward views appear.
                hideXmasDialogs();
                showDialog(zoo.xmas, ChristmasFinalFailureView.class);
                break;
            case xmasShowFinalSuccess:
                hideXmasDialogs();
                showDialog(zoo.xmas, ChristmasFinalSuccessView.class);
                break;
            case xmasShowCartoon:
                showDialog(zoo.xmas, ChristmasCartoonView.class);
                break;
            case xmasShowRewards:
                showDialog(zoo.xmas, ChristmasRewardListView.class);
                break;
            case xmasShowStageReward:
                hideXmasDialogs();
                showDialog(zoo.xmas, ChristmasStageRewardView.class);
                break;
            case xmasShowHelp:
                showDialog(zoo.xmas, ChristmasHelpView.class, false);
                break;
            case easterShow:
                // Easter is always placed in the fullscreen group of the current PlayerZooView, so
                // that instance must exist when this event arrives.
                showDialog((Easter)p.getPayload(), EasterView.class,
                    PlayerZooView.CURRENT_INSTANCE.fullscreenDialogsGroup);
                break;
            case easterShowStageReward:
                // No dialog is shown here. The stage reward is claimed straight from the easter
                // model.
                zoo.easter.claimStageReward();
                break;
            case beaverOfferShow:
                showDialog((BeaverOffer)p.getPayload(), BeaverOfferView.class);
                break;
            case zooNetMaintenance:
                showDialog((Zoo)p.getPayload(), MaintenanceDialog.class);
                break;
            case zooOfflineGameMode:
                showDialog(((Zoo)p.getPayload()).player, UpdateAvailableDialog.class);
                break;
            case zooObstacleWithReward:
                // The model comes from the player's zoo, not from the event payload.
                showDialog(playerApi.player.getZoo().obstaclesWithReward, PirateBottlePopup.class);
                break;
            case filmmakerOfferViewHide:
                dialogs.removeDialogsByViewType(true, false, false, ProducerOfferView.class);
                break;
            case filmmakerOfferViewShow:
                showDialog((Producer)p.getPayload(), ProducerOfferView.class);
                break;
            case filmmakerRewardAvailable:
                showDialog((Filmmaker)p.getPayload(), ProducerRewardsView.class);
                break;
            case friendsManagementCleanersShow:
                FriendsManagement frManagement = (FriendsManagement) p.getPayload();
                // Cleaner management is shown only if the payload's own zoo is not a visit, even
                // though this switch also runs during visits.
                if (!frManagement.zoo.isVisiting()) {
                    showDialog(frManagement, FriendsManagementView.class);
                }
                break;
        }

        // Everything below applies only to the player's own zoo.
        if (zoo.isVisiting()) {
            return;
        }

        switch (type) {
            case statusClaimable:
                final Status statusFinal = (Status)p.getPayload();
                // The status letter appears after the status info's statusLetterDelay, in seconds,
                // through the game's time task manager. The status object is captured in a final
                // local for the delayed runnable.
                game.timeTaskManager.addAfter(new Runnable() {
                    @Override
                    public void run() {
                        showDialogExclusive(statusFinal, StatusGainedView.class);
                    }
                }, statusFinal.info.statusLetterDelay);
                break;
            case statusShow:
                // Showing status only switches the controller to status mode. No dialog is opened
                // here.
                controller.get().setZooMode(ZooMode.status);
                break;
            case statusShowGained:
                showDialogExclusive((Status)p.getPayload(), StatusGainedView.class);
                break;
            case statusShowHelp:
                showDialog((Status)p.getPayload(), StatusHelpView.class);
                break;
            case statusShowInfo:
                showDialog((Status)p.getPayload(), NextStatusView.class);
                break;
            case uiShowRateUs:
                showDialogExclusive((RateUs) p.getPayload(), RateUsView.class);
                break;
            case warehouseFull:
                showDialog((Warehouse) p.getPayload(), WarehouseFullView.class);
                break;
            case zooOpen:
                showZooOpening1();
                break;
            case openZooGate:
                showZooOpening2();
                break;
            case beforeCollectEasterAmazin:
                showDialog(zoo.easter, AmazingCompleteView.class);
                break;
            case quizQuestionSelected:
                Quiz quiz = (Quiz)p.getPayload();
                if (quiz.question != null) {
                    showDialog(quiz, QuizView.class);
                }
                break;
            case eventCartoonActivated:
                final EventCartoon eventCartoon = (EventCartoon)p.getPayload();

                // The runnable is run once immediately. While any dialog exists or a script is in
                // progress, it reschedules itself 0.2 s later, and it shows the cartoon
                // exclusively once both are clear.
                new Runnable() {
                    @Override
                    public void run() {
                        boolean hasDialogs = dialogs.hasDialogs(true, true, true, null);
                        boolean inProgress = scriptsExecutor.inProgress.getBoolean();

                        if (hasDialogs || inProgress) {
                            game.timeTaskManager.addAfter(this, 0.2f);
                        } else {
                            showDialogExclusive(eventCartoon, EventCartoonView.class);
                        }
                    }
                }.run();
                break;
            case zooUpdateConfirm:
                ZooUpdate zooUpdate = (ZooUpdate)p.getPayload();
                // When the update names its own dialog class, that class is loaded by name through
                // ReflectHelper. Otherwise UpdateDialog2 is used.
                if (zooUpdate.updateDialogClass == null) {
                    showDialogExclusive(zooUpdate, UpdateDialog2.class);
                } else {
                    showDialogExclusive(zooUpdate, ReflectHelper.getClass(zooUpdate.updateDialogClass));
                }
                break;
            case discountAutoOpen:
                Discount discount = (Discount)p.getPayload();
                Player player = playerApi.getPlayer();
                // Each original SKU of the discount is looked up, and a flag is set for its
                // resource type. A TOKEN SKU ends the scan at once because tokens take top
                // precedence. For example, SKUs resolving to PEARL and MONEY set both flags, and
                // the money purchase opens. If no SKU resolves, nothing opens.
                boolean money = false, pearl = false, ruby = false, token = false;
                for (String id : discount.info.originalSkus) {
                    ResourceSkuInfo resource = player.zoo.inapps.resourceSkusInfoSet.findById(id);
                    if (resource == null) {
                        // SKU ids missing from the inapp set are only logged at debug level and
                        // are otherwise skipped.
                        if (log.isDebugEnabled()) {
                            log.debug("discountAutoOpen resource not found. id = ", id);
                        }
                    } else {
                        //Order of precedence of showing token, money, pearl, ruby.
                        if (resource.resourceType == ResourceType.TOKEN) {
                            token = true;
                            break;
                        } else if (resource.resourceType == ResourceType.MONEY) {
                            money = true;
                        } else if (resource.resourceType == ResourceType.PEARL) {
                            pearl = true;
                        } else if (resource.resourceType == ResourceType.RUBIES) {
                            ruby = true;
                        }
                    }
                }
                if (token) {
                    controller.get().showTokensPurchase(true);
                } else if (money) {
                    controller.get().showMoneyPurchase(true);
                } else if (pearl) {
                    controller.get().showPearlsPurchase(true);
                } else if (ruby) {
                    controller.get().showRubiesPurchase(true);
                }
                break;
            case purchaseViewShow:
                controller.get().showOfferwallPurchase(true);
                break;
            case uiShowNextLevel:
                // The next-level view is non-exclusive and uses the no-shade style.
                showDialogWithStyle((Metrics)p.getPayload(), NextLevelView.class, "dialogNoShade", false);
                break;
            case managementShowHelp:
                showDialog((Management)p.getPayload(), ManagementHelpView.class);
                break;
            case vipPopup:
                showDialog((VipGuidance) p.getPayload(), VipPopUp.class);
                break;
            case showForceExitView:
                // Quits the screen with ForcedExitGameDialog instead of opening a dialog over the
                // zoo.
                screenApi.quit(ForcedExitGameDialog.class);
                break;
            case visitRewardShow:
                showDialog(zoo, VisitRewardPopup.class);
                break;
            case newYear2019Gift:
                showDialog(zoo, NewYearPopupView.class);
                break;
            case islandBuildingShowView:
                showDialog((IslandBuildingAdapter)p.getPayload(), IslandBuildingView.class);
                break;
            case islandBuildingHideView:
                dialogs.removeDialogs(IslandBuildingView.class);
                break;
            case islandObjSelected:
                IslandObj islandObj = (IslandObj) p.getPayload();
                if (islandObj.selected) {
                    // Only selection events act. The viewport is centred on the obstacle bounds
                    // before its view opens without shade, and deselection shows nothing.
                    zoo.go.centerViewportImmediately(islandObj.obstacle.bounds.x, islandObj.obstacle.bounds.y);

                    showDialogWithStyle(islandObj, IslandObstacleView.class, "dialogNoShade", false);
                }
                break;
            case islandInappsHide:
                dialogs.removeDialogs(IslandPurchaseView.class);
                break;
            case islandInappsShow:
                showDialogFullscreen(zoo.inapps, IslandPurchaseView.class);
                break;
            case islandInventoryShow:
                showDialog(zoo.islands, IslandInventoryView.class);
                break;
            case islandMarinaNeedHelpShow:
                showDialog(zoo, MarinaNPCView.class);
                break;
            case announceCompetitionShow:
                showDialogExclusive(zoo.announceCompetition, AnnounceCompetitionPopup.class);
                break;
            case islandInventoryHide:
                dialogs.removeDialogs(IslandInventoryView.class);
                break;
            case islandEnergyLackHide:
                dialogs.removeDialogs(IslandEnergyView.class);
                break;
            case islandEnergyLackShow:
                showDialog((Tom) p.getPayload(), IslandEnergyView.class);
                break;
            case islandWeaverTreeHide:
                dialogs.removeDialogs(WeaverTreeView.class);
                break;
            case islandDustForAdViewShow:
                showDialog(zoo.islands, DustForAdView.class);
                break;
            case islandWeaverTreeShow:
                showDialog(zoo.weaverTree, WeaverTreeView.class);
                break;
            case islandQuestShow:
                showDialog(zoo.islandQuests, IslandQuestView.class);
                break;
            case tooltipHide:
                dialogs.removeDialogs(IslandTooltip.class);
                break;
            case tooltipShow:
                final TooltipInfo tooltip = (TooltipInfo) p.getPayload();
                // Any open tooltip is removed first, and the new one appears after the first
                // removed tooltip reaches HIDDEN, or at once if none was open.
                hideDialogAndRunWhenHidden(IslandTooltip.class, new Runnable() {
                    @Override
                    public void run() {
                        showTooltip(tooltip);
                    }
                });
                break;
            case genericDialogShow:
                // its layout has its own panel: the zoo, and the light of the script that goes with it, show around it
                showDialogWithStyle((GenericDialog) p.getPayload(), GenericDialogView.class, "dialogNoShade", true);
                break;
            case subscriptionTrialSuggest:
                showDialogExclusive(zoo.subscriptions2, SubscriptionTrialSuggestPopup.class);
                break;
            case subscriptionWaiting:
                showDialog((Subscription)p.getPayload(), SubscriptionInfoCheapPopup.class);
                break;
            case subscriptionBonus:
                showDialog((Subscription) p.getPayload(), SubscriptionInfoExpensivePopup.class);
                break;
            case subscriptionAfterCompletion:
                // The popup waits for an open SubscriptionsView to reach HIDDEN. If no
                // SubscriptionsView is found, runWhenDialogHidden returns false, the result is not
                // checked, and showAfterCompletion is not run here.
                final Runnable showAfterCompletion = new Runnable() {
                    @Override
                    public void run() {
                        showDialog(zoo.subscriptions, SubscriptionAfterCompletionPopup.class);
                    }
                };
                //subscriptionAfterCompletion may appear while SubscriptionsView is shown
                final Class<SubscriptionsView> classToWaitFor = SubscriptionsView.class;
                runWhenDialogHidden(classToWaitFor, showAfterCompletion);
                break;
            case subscriptionsViewOpened:
                showDialog(zoo.subscriptions, SubscriptionsView.class);
                break;
            case subscriptions2ShowUpdView:
                showDialogExclusive(zoo.subscriptions2, SubscriptionUpdView.class);
                break;
            case subscriptions2ShowWarningView:
                showDialog(zoo.subscriptions2, SubscriptionWarningView.class);
                break;
            case subscriptions2Show:
                showDialog(zoo.subscriptions2, Subscriptions2MainView.class);
                break;

            case offerShow:
                showDialogExclusive((Offer)p.getPayload(), OfferView.class);
                break;

            // offerHide and offerRemove both cancel the offer's pending exclusive commands and
            // remove its dialogs.
            case offerHide:
                hideOfferDialogs((Offer)p.getPayload());
                break;
            case offerRemove:
                hideOfferDialogs((Offer)p.getPayload());
                break;

            case habitatUpgrade:
                Habitat habitat = (Habitat) p.getPayload();
                // The viewport is centred on the habitat right away. The energy popup follows one
                // second later through the zoo's time task manager.
                habitat.getObj().centerViewport(.7f);

                // don't attempt to show energy popup if there is visiting or game is exiting
                zoo.timeTaskManager.addAfter(new Runnable() {

                    @Override
                    public void run() {
                        // The checks run when the delayed task fires, because by then the zoo may
                        // be unbound, loading, not started or not local.
                        if (zoo != null && zoo.isLocal() && !zoo.isLoading() && zoo.isStarted()) {
                            showDialogNoShade(zoo.energy, EnergyIncreaseView.class);
                        }
                    }
                }, 1f);
                break;

            case laboratoryFinishExperimentPopupShow:
                showDialog(zoo.laboratoryFinishExperiment, LaboratoryFinishExperimentPopup.class);
                break;

            case labResultOffViewShow:
                showDialog(zoo.lab, LaboratoryResultOffView.class);
                break;
            case labResultOffViewHide:
                dialogs.removeDialogs(LaboratoryResultOffView.class);
                break;

            case blackFridayShopShow:
                // Black Friday and island1 shops open in the fullscreen dialogs group.
                showDialogFullscreen(zoo.blackFriday.shop, BlackFridayView.class);
                break;
            case island1ShopShow:
                showDialogFullscreen(zoo.island1Event.shop, XmasView.class);
                break;
            case blackFridayFinalShow:
                showDialogExclusive(zoo.blackFriday, BlackFridayFinalView.class);
                break;
            case blackFridayHelpShow:
                showDialog(zoo.blackFriday, BlackFridayHelpView.class);
                break;
            case blackFridayHelpHide:
                dialogs.removeDialogs(BlackFridayHelpView.class);
                break;
            case blackFridayAnimalShow:
                showDialogExclusive(zoo.blackFriday.animal, BlackFridayAnimalView.class);
                break;
            case blackFridayConfirmPurchase:
                showDialog(p.getPayload(), BlackFridayPurchaseView.class);
                break;
            case blackFridayUnlocksShow:
                showDialog((BlackFridayUnlocks)p.getPayload(), BlackFridayUnlockView.class);
                break;
            case showChooseIslandView:
                showDialog((Energy)p.getPayload(), ChooseIslandView.class);
                break;
            case animalGiftHide:
                dialogs.removeDialogs(AnimalGiftView.class);
                break;
            case animalGiftShow:
                showDialogExclusive(zoo.animalGift, AnimalGiftView.class);
                break;
            case xmasFinalShow:
                showDialogExclusive(zoo.island1Event, XmasFinalView.class);
                break;
            case festiveEventShowFinalSuccess:
                hideFestiveDialogs();
                showDialog(zoo.festiveEvent, FestiveEventWarningView.class);
                break;
            case festiveEventFinalShow:
                // Checks for an existing FestiveEventFinalView so that repeated events do not
                // stack duplicates.
                if (!dialogs.hasDialog(true, true, true, FestiveEventFinalView.class)) {
                    showDialogExclusive((FestiveEvent) p.getPayload(), FestiveEventFinalView.class);
                }
                break;
            case festiveEventShowPurchaseConfirmation:
                showDialog(p.getPayload(), FestivePurchaseView.class);
                break;
            case offerEventShow:
                showDialog(p.getPayload(), OfferCharityView.class);
                break;
            case offerEventThanks:
                // The charity dialog is removed before the thanks view, which takes the same
                // payload.
                dialogs.removeDialogs(OfferCharityView.class);
                showDialog(p.getPayload(), WolfsOfferThankView.class);
                break;
        }
    }

    /**
     * Chooses the pass-event stage reward view when the festive event is a pass event, and the
     * regular stage reward view otherwise. Both are non-exclusive.
     */
    void showFestiveEventStageReward() {
        if (zoo.festiveEvent.isPassEvent()) {
            showDialog(zoo.festiveEvent, FestiveEventPassStageRewardView.class);
        } else {
            showDialog(zoo.festiveEvent, FestiveEventStageRewardView.class);
        }
    }

    /**
     * Hide all dialogs with the specified {@code viewClass} and run {@code doWhenHidden} once the first of them is hidden.
     * If none exists, run it immediately.
     */
    public void hideDialogAndRunWhenHidden(Class viewClass, final Runnable doWhenHidden) {
        // This local list hides the dialogs field, so the manager is reached through this.dialogs.
        // Only the first found dialog gets the listener.
        Array<DialogView> dialogs = new Array<>();
        this.dialogs.findDialogs(true, false, false, dialogs, viewClass);

        if (dialogs.size >= 1) {
            // The listener is attached before removal starts, so the HIDDEN transition caused by
            // the removal is not missed. The listener detaches itself after running once.
            dialogs.get(0).state.addListener(new HolderListener.Adapter<DialogState>() {
                @Override
                public void afterSet(HolderView<DialogState> holder, DialogState current, DialogState oldValue) {
                    if (current == DialogState.HIDDEN) {
                        LangHelper.safeRun(doWhenHidden);
                        holder.removeListener(this);
                    }
                }
            });
            this.dialogs.removeDialogsByViewType(true, false, false, viewClass);
        } else {
            LangHelper.safeRun(doWhenHidden);
        }
    }

    /**
     * Seek a Dialog with the specified {@code viewClass} and run {@code doWhenHidden} when it state becomes hidden
     *
     * @param viewClass     - the class of the Dialog
     * @param doWhenHidden  - the runnable which will run when the dialog state becomes hidden
     *
     * @return false if no Dialog with the specified {@code viewClass} found, true otherwise
     */
    public boolean runWhenDialogHidden(Class viewClass, final Runnable doWhenHidden) {

        Array<DialogView> dialogs = new Array<>();
        // Unlike hideDialogAndRunWhenHidden, this removes nothing. The runnable waits for the
        // dialog to be closed some other way, and it watches only the first match.
        this.dialogs.findDialogs(true, false, false, dialogs, viewClass);

        if (dialogs.size >= 1) {
            dialogs.get(0).state.addListener(new HolderListener.Adapter<DialogState>() {
                @Override
                public void afterSet(HolderView<DialogState> holder, DialogState current, DialogState oldValue) {
                    if (current == DialogState.HIDDEN) {
                        LangHelper.safeRun(doWhenHidden);
                        holder.removeListener(this);
                    }
                }
            });

            return true;
        } else {
            return false;
        }
    }

    void showTooltip(TooltipInfo tooltipInfo) {
        // Tooltips go into the overlay group of the current PlayerZooView, non-exclusive and
        // without shade.
        showDialogWithStyle(tooltipInfo, IslandTooltip.class, false, PlayerZooView.CURRENT_INSTANCE.dialogsOverlayGroup, "dialogNoShade");
    }
    
    /**
     * Only the Christmas screen and reward list are removed. Other Christmas views stay open.
     */
    void hideXmasDialogs() {
        dialogs.removeDialogsByViewType(true, false, false, ChristmasScreenView.class);
        dialogs.removeDialogsByViewType(true, false, false, ChristmasRewardListView.class);
    }

    /**
     * Only FestiveEventView is removed. The shop, help and pass views stay open.
     */
    void hideFestiveDialogs() {
        dialogs.removeDialogsByViewType(true, false, false, FestiveEventView.class);
    }    

    /**
     * First drops pending exclusive commands owned by the offer. It then removes every dialog
     * whose model is that exact offer instance, compared by identity.
     */
    void hideOfferDialogs(final Offer offer) {
        dialogs.removeExclusives(offer);
        dialogs.removeDialogs(true, true, true, new Filter<DialogManager.DialogWithModel>() {
            @Override
            public boolean accept(DialogManager.DialogWithModel dialog) {
                return dialog.dialogModel == offer;
            }
        });
    }

    /**
     * Drops exclusive commands whose owner is the given object.
     */
    void cancelPendingDialog(Object owner) {
        dialogs.removeExclusives(owner);
    }

    /**
     * Calls removeDialogs with only the third flag set and no filter.
     */
    void cancelPendingDialogs() {
        dialogs.removeDialogs(false, false, true, null);
    }

    /**
     * The filter marks a dialog for removal when it has no view, when the preserve array is null,
     * or when its view type is not in the array. A null array therefore removes everything, and an
     * array holding PlayerLevelUpView.class keeps only that type.
     */
    public void hideAllDialogsExcept(final Class<?>[] popupsToPreserve) {
        dialogs.removeDialogs(true, true, true, new Filter<DialogManager.DialogWithModel>() {
            @Override
            public boolean accept(DialogManager.DialogWithModel d) {
                return d.dialogView == null || popupsToPreserve == null || !LangHelper.contains(popupsToPreserve, d.dialogView.viewType);
            }
        });
    }

    /**
     * Must run before onBind, which registers on dialogs.events. Installing the action factory
     * here makes every dialog from this manager use the fade or scale animation.
     */
    @Override
    public void init() {
        super.init();
        this.dialogs = screenApi.dialogs();
        this.dialogs.dialogActionFactory = dialogActionFactory;
    }


    /**
     * Listeners and the filter are registered first, then the zoo is stored, then pending state is
     * turned into dialogs. The show calls below read the zoo field, so it has to be set before
     * them.
     */
    @Override
    protected void onBind(ZooView zooView) {
        zooView.getZoo().tutor.island0TutorLogic.marinaNeedHelp.addListener(shopNeedHelpPopup, true);
        dialogs.events.addListener(updatingDialogListener);
        super.onBind(zooView);

        // Adds this object as an exclusive filter. The DialogManager then consults accept for
        // dialog show commands.
        screenApi.dialogs().exclusiveBlackFilters.add(this);

        zoo = zooView.getModel();
        UnitManager unitMgr = zooView.unitViewManager.getModel();
        zoo.addEventListener(this);

        // Adds the level-up listener to metrics.rewardHolder with the flag set to true.
        zoo.metrics.rewardHolder.addListener(playerRewardListener, true);

        // check opening animation
        Zoo zoo = zooView.getZoo();
        // An opening that started but never finished is resumed from stage one.
        if (!zoo.metrics.open.getBoolean() && zoo.metrics.openingInProgress) {
            showZooOpening1();
        }

        Status status = zoo.status;
        if (!zoo.isVisiting()) {
            // The two claimable flags are checked separately. When both are set,
            // showDialogExclusive is called twice for the same status.
            if (status.claimableLetter) {
                showDialogExclusive(status, StatusGainedView.class);
            }
            if (status.claimableLevel) {
                showDialogExclusive(status, StatusGainedView.class);
            }
        }

        EventCartoon eventCartoon = zoo.events.cartoon;
        if (eventCartoon.isActive() && !zoo.isVisiting()) {
            showDialog(eventCartoon, EventCartoonView.class);
        }

        Discounts discounts = zoo.discounts;
        if (discounts.current.isNotNull() && !zoo.isVisiting()) {
            // Auto-opens the current discount if it was never viewed, or if an earlier auto-open
            // was still in progress.
            if (!discounts.viewed.getBoolean() || discounts.autoOpeningInProgress) {
                discounts.autoOpen();
            }
        }

        Butterflies butterflies = zoo.butterflies;
        FriendsManagement frManagement = zoo.friendsManagement;
        if ((butterflies.hasCollectedButterflies() || frManagement.hasManagementZooRewards()) && !zoo.isVisiting()) {
            showDialogExclusive(zoo, VisitRewardPopup.class);
        }

        VipGuidance vip = zoo.vipGuidance;
        if (vip.hasUnclaimedVipGuidanceReward() && !zoo.isVisiting()) {
            showDialogExclusive(vip, GuideVipRewardDialog.class);
        }

        Xmas xmas = zoo.xmas;
        if (xmas.isActive() && !zoo.isVisiting()) {
            // For an event that was fulfilled by visiting, it is passivated. Otherwise remotely
            // collected wishes are gathered, and a completed stage shows its reward. The festive
            // and easter blocks below follow the same pattern.
            if (xmas.isVisitedFulfilled()) {
                xmas.passivateAfterVisiting();
            } else {
                if (xmas.wishes != null) {
                    if (!xmas.wishes.remoteCollectedWishes.isEmpty()) {
                        xmas.wishes.collectRemoteWishes();
                    }
                }
                if (xmas.stageCompleted) {
                    showDialog(xmas, ChristmasStageRewardView.class);
                }
            }
        }

        FestiveEvent festiveEvent = zoo.festiveEvent;
        if (festiveEvent.isActive() && !zoo.isVisiting()) {
            if (festiveEvent.isVisitedFulfilled()) {
                festiveEvent.passivateAfterVisiting();
            } else {
                if (festiveEvent.objs != null && !festiveEvent.objs.remoteCollectedHearts.isEmpty()) {
                    festiveEvent.objs.collectRemoteHearts();
                }

                if (festiveEvent.stageCompleted) {
                    showFestiveEventStageReward();
                }
            }
        }

        Easter easter = zoo.easter;
        if (easter.isActive() && !zoo.isVisiting()) {
            if (easter.isVisitedFulfilled()) {
                easter.passivateAfterVisiting();
            } else {
                if (easter.easterEggs != null && !easter.easterEggs.remoteCollectedEasterEggs.isEmpty()) {
                    easter.easterEggs.collectRemoteEasterEggs();
                }

                easter.dialog.checkEasterDialogs();
            }
        }

        // The stored high-animation preference is turned off and saved only if it was on. The
        // notice popup appears whenever loading switched to the low profile.
        if (zoo.game.onLoadingSwitchedToLowProfile) {
            if (zoo.player.prefs.speciesHighAnimationMode.isTrue()) {
                // switch preferences from high to low profile
                zoo.player.prefs.speciesHighAnimationMode.setFalse();
                zoo.player.prefs.save();
            }
            // notify player about changes
            showDialog(zoo.player, HighGraphicsChangedPopup.class);
        }

        Subscriptions subs = zoo.subscriptions;
        // While days are left, the update reward view is shown. Otherwise the subscription is
        // marked terminated and saved. The lock is read before that, and the update view opens
        // only if the lock was not held.
        if (!subs.terminated) {
            if (subs.getDaysLeft() > 0) {
                showDialog(subs, SubscriptionUpdRewardView.class);
            } else {
                boolean lockOpen = !subs.lock.isLocked();

                subs.terminated = true;
                subs.save();

                if (lockOpen) {
                    zoo.subscriptions2.showUpdView();
                }

            }
        }

    }

    /**
     * Reverses onBind. Open tooltips are also removed. Resetting zooOpeningStage lets the opening
     * scripts run again on the next bind.
     */
    @Override
    protected void onUnbind(ZooView zooView) {
        zooView.getZoo().tutor.island0TutorLogic.marinaNeedHelp.removeListenerSafe(shopNeedHelpPopup);
        dialogs.removeDialogs(IslandTooltip.class);

        dialogs.events.removeListener(updatingDialogListener);

        screenApi.dialogs().exclusiveBlackFilters.remove(this);

        zoo.removeEventListener(this);
        zoo.metrics.rewardHolder.removeListener(playerRewardListener);
        zoo = null;
        zooOpeningStage = 0;

        super.onUnbind(zooView);
    }

    /**
     * Shows dialog over PlayerZooView unless in Loading - in this case goes over the whole screen
     * @param <M>
     * @param <V>
     * @param model
     * @param viewClass
     */
    public <M, V extends ModelAwareGdxView<M>> DialogView<M, V> showDialog(M model, Class<V> viewClass) {
        // Uses a null style, which becomes the iOS shade style on iOS, and is non-exclusive.
        return showDialogWithStyle(model, viewClass, null, false);
    }

    /**
     * Shows dialog over PlayerZooView's fullscreenDialogsGroup group
     * @param <M>
     * @param <V>
     * @param model
     * @param viewClass
     */
    public <M, V extends ModelAwareGdxView<M>> DialogView<M, V> showDialogFullscreen(M model, Class<V> viewClass) {
        // Requires PlayerZooView.CURRENT_INSTANCE to be non-null.
        return showDialog(model, viewClass, PlayerZooView.CURRENT_INSTANCE.fullscreenDialogsGroup);
    }

    public <M, V extends ModelAwareGdxView<M>> DialogView<M, V> showDialogWithStyle(M model, Class<V> viewClass, String style, boolean exclusive) {
        // Chooses the parent group. It is the PlayerZooView's dialogs group, or its fullscreen
        // group for a fullscreen ZooDialogType. While no PlayerZooView exists, for example during
        // loading, it falls back to the current screen's stage root.
        Group dialogsGroup;
        if (PlayerZooView.CURRENT_INSTANCE != null) {
            // reset to the default dialogs group
            dialogsGroup = PlayerZooView.CURRENT_INSTANCE.dialogsGroup;
            // and find one if fullscreen
            ZooDialogType type = ZooDialogType.find(viewClass);
            if (type != null && type.fullscreen) {
                dialogsGroup = PlayerZooView.CURRENT_INSTANCE.fullscreenDialogsGroup;
            }

        } else {
            dialogsGroup = screenApi.getScreen().getStage().getRoot();
        }
        return showDialogWithStyle(model, viewClass, exclusive, dialogsGroup, style);
    }

    /**
     * Show a dialog over PlayerZooView's dialogGroup with no shade.
     * @param model
     * @param viewClass
     */
    public <M, V extends ModelAwareGdxView<M>> DialogView<M, V> showDialogNoShade(M model, Class<V> viewClass) {
        // Non-exclusive, and it picks the parent group the same way as showDialogWithStyle.
        return showDialogWithStyle(model, viewClass, "dialogNoShade", false);
    }

    public <M, V extends ModelAwareGdxView<M>> DialogView<M, V> showDialog(M model, Class<V> viewClass, boolean exclusive) {
        // Picks between the exclusive path and the plain path according to the flag, so callers
        // can pass the flag through.
        if (exclusive) {
            return showDialogExclusive(model, viewClass);
        } else {
            return showDialog(model, viewClass);
        }
    }

    public <M, V extends ModelAwareGdxView<M>> DialogView<M, V> showDialog(M model, Class<V> viewClass, Group parent) {
        // Uses an explicit parent group, so the fullscreen lookup is skipped, with a null style
        // and non-exclusive.
        return showDialogWithStyle(model, viewClass, parent, null);
    }

    public <M, V extends ModelAwareGdxView<M>> DialogView<M, V> showDialogWithStyle(M model, Class<V> viewClass, Group parent,
                                                                                    String style) {
        return showDialogWithStyle(model, viewClass, false, parent, style);
    }

    /**
     * Cancels all the following dialogs and shows the new dialog immediately.
     */
    public <M, V extends ModelAwareGdxView<M>> DialogView<M, V> showDialogExclusive(M model, Class<V> viewClass) {
        // Passes a null style and goes through the group selection, so fullscreen types still land
        // in the fullscreen group.
        return showDialogWithStyle (model, viewClass, null, true);
    }

    /**Cancels  following dialogs and shows the new dialog immediately. */
    public <M, V extends ModelAwareGdxView<M>> DialogView<M, V> showDialogExclusiveWithStyle(M model, Class<V> viewClass, String style) {
        // Always uses the regular dialogs group, even for fullscreen types, and requires a current
        // PlayerZooView.
        return showDialogWithStyle (model, viewClass, true, PlayerZooView.CURRENT_INSTANCE.dialogsGroup, style);
    }

    <M, V extends ModelAwareGdxView<M>> DialogView<M, V> showDialogWithStyle(M model, Class<V> viewClass, boolean exclusive, Group parent,
                                                                             String style) {
        // Only a missing style is replaced by the iOS shade style. An explicit style such as
        // dialogNoShade is kept on iOS as well.
        if (style == null && GdxHelper.isIOS()) {
            style = "dialogShadeIos";
        }
        DialogManager dialogs = screenApi.dialogs();
        DialogView<M, V> result;

        // A null zoo mode counts as DEFAULT. Outside DEFAULT, an exclusive popup that acceptPopup
        // allows first switches the controller back to DEFAULT. A rejected popup leaves the mode
        // unchanged. Both branches pass the same arguments to the manager.
        if (exclusive) {
            ZooControllerManager zooControllerManager = controller.get();
            ZooMode zooMode = zooControllerManager.zooMode.get();

            if (zooMode == null) {
                zooMode = ZooMode.DEFAULT;
            }

            // For example, in a mode with allowPopups set, an exclusive OfferView resets the mode
            // to DEFAULT before it is shown.
            if (zooMode != ZooMode.DEFAULT && acceptPopup(zooMode, viewClass)) {
                zooControllerManager.setZooMode(ZooMode.DEFAULT);
            }
            result = dialogs.showDialogWithStyle(model, viewClass, exclusive, parent, style);
        } else {
            result = dialogs.showDialogWithStyle(model, viewClass, exclusive, parent, style);
        }

        return result;
    }

    /**
     * Allows a popup in DEFAULT or null mode, and in any mode that allows popups unless the view
     * is RateUsView or GenericDialogView. The producer offer and reward views are allowed in every
     * mode. For example, RateUsView is rejected in any non-DEFAULT mode.
     */
    boolean acceptPopup(ZooMode mode, Class<?> viewClass) {
        return mode == null || mode == ZooMode.DEFAULT
            || (mode.allowPopups && viewClass != RateUsView.class && viewClass != GenericDialogView.class)
            || viewClass == ProducerRewardsView.class
            || viewClass == ProducerOfferView.class;
    }

    public void showUpgradeDialog(final Building building) {
        // Non-exclusive upgrade view with the building as its model.
        showDialog(building, BuildingUpgradeView.class);
    }

    @Override
    public boolean accept(DialogShowCommand cmd) {
        // Returns acceptPopup for the controller's current zoo mode and the command's view type.
        return acceptPopup(controller.get().zooMode.get(), cmd.dialogView.viewType);
    }

    //--------------- zoo opening ----------------//

    private byte zooOpeningStage = 0;

    /**
     * zooOpeningStage moves from 0 to 1 here and to 2 in showZooOpening2, so each stage's script
     * is queued at most once per binding. Nothing happens while unbound, because the zoo field is
     * then null.
     */
    public void showZooOpening1() {
        // show animation
        if (!isBound()) {
            return;
        }

        if (zooOpeningStage == 0) {
            zooOpeningStage = 1;

            ScriptBatch batch = zoo.scriptParser.obtainScriptBatch();
            // Input is denied by default, animations are skipped, and viewport scrolling uses the
            // zoo view info's go-to limits.
            batch.defaultInputHandling = ScriptBatch.InputHandling.DENY;
            batch.defaultSkipAnimation = true;
            batch.defaultViewportScrollMaxDuration = zooViewInfo.viewportCenterMaxDurationGoTo;
            batch.defaultViewportScrollVelocity = zooViewInfo.viewportCenterVelocityGoTo;

            batch.popupWaitFor().waitForAllClosed = true;

            // The first script hides unit bubbles matching the objectType=VIP filter.
            UnitBubbleScript script = (UnitBubbleScript)batch.obtainScript(ScriptType.unitBubble);
            script.filters.add(zoo.scriptParser.filterParser.getFilter("objectType=VIP"));
            script.hide = true;

            // The viewport is centred on units matching the gate model filter. The parsed
            // wait-then-openPopup scripts are assigned to the centre script's nounit list.
            CenterViewportScript center = batch.viewportCenter();
            center.filters.add(zoo.scriptParser.filterParser.getFilter("modelId=gate-right2"));
            center.nounit = zoo.scriptParser.parseScriptBatch("wait(time=2,input=ALLOW),openPopup(view=OpeningView)").scripts;

            // After all popups close and a further 0.5 s delay, the batch runs openZooGate.
            // Appending the batch queues it on the zoo's script parser.
            batch.popupWaitFor().waitForAllClosed = true;
            batch.delay(0.5f);
            batch.run(new Runnable() {
                @Override
                public void run() {
                    zoo.buildings.openZooGate();
                }
            });
            zoo.scriptParser.appendScriptBatch(batch);
        }
    }

    /**
     * Runs only below stage two, whether it is reached from the openZooGate event or called
     * directly. It executes the script through the controller's zooViewApi on the bound ZooView's
     * model: wait 0.5 s, then open OpeningView, with input allowed throughout.
     */
    public void showZooOpening2() {
        if (zooOpeningStage < 2) {
            zooOpeningStage = 2;
            controller.get().zooViewApi.executeScript(model.getModel(),
                "wait(time=0.5,input=ALLOW),openPopup(view=OpeningView,input=ALLOW)");
        }
    }

}
