/*
 * Maps each dialog identifier to the view class that implements it and to a fullscreen flag. A
 * constant is declared either with only a view class, which makes it non-fullscreen, or with a
 * class and an explicit flag. find works in the other direction, from a view class back to its
 * constant, by scanning values() in declaration order. The views come from many feature packages;
 * FriendsLoadingView, PlayerLoadingView and RateUsView need no import because they are in this
 * same package.
 */
package com.cm.gfarm.ui.components.common;

import com.cm.gfarm.ui.components.OpeningView;
import com.cm.gfarm.ui.components.achievs.AchievsView;
import com.cm.gfarm.ui.components.admin.AdminView;
import com.cm.gfarm.ui.components.admin.LanguagesView;
import com.cm.gfarm.ui.components.beauty.BeautyCountView;
import com.cm.gfarm.ui.components.boxoffice.BoxOfficeView;
import com.cm.gfarm.ui.components.buildings.AttractionView;
import com.cm.gfarm.ui.components.buildings.BuildingUpgradeView;
import com.cm.gfarm.ui.components.buildings.ConstructionInProgressView;
import com.cm.gfarm.ui.components.buildings.DecorationView;
import com.cm.gfarm.ui.components.buildings.FountainView;
import com.cm.gfarm.ui.components.buildings.HabitatView;
import com.cm.gfarm.ui.components.buildings.SellBuildingView;
import com.cm.gfarm.ui.components.christmas.ChristmasFinalSuccessView;
import com.cm.gfarm.ui.components.christmas.ChristmasScreenView;
import com.cm.gfarm.ui.components.christmas.ChristmasStageRewardView;
import com.cm.gfarm.ui.components.common.dialog.GenericDialogView;
import com.cm.gfarm.ui.components.dialogs.AssistantDialog;
import com.cm.gfarm.ui.components.dialogs.BusPopUp;
import com.cm.gfarm.ui.components.dialogs.ButterfliesMissing;
import com.cm.gfarm.ui.components.dialogs.ExitGameDialog;
import com.cm.gfarm.ui.components.dialogs.GuideVipRewardDialog;
import com.cm.gfarm.ui.components.dialogs.ScubaDiverInfo;
import com.cm.gfarm.ui.components.dialogs.ShellHelpDialog;
import com.cm.gfarm.ui.components.dialogs.UpdateAvailableDialog;
import com.cm.gfarm.ui.components.dialogs.UpdateDialog;
import com.cm.gfarm.ui.components.diver.DiverRewardView;
import com.cm.gfarm.ui.components.diver.DiverView;
import com.cm.gfarm.ui.components.events.catsCash.CatsCashView;
import com.cm.gfarm.ui.components.events.common.EventCartoonView;
import com.cm.gfarm.ui.components.events.festive.FestiveEventView;
import com.cm.gfarm.ui.components.events.witch.cloudmachine.WitchCloudMachineView;
import com.cm.gfarm.ui.components.events.witch.conversionmachine.ConversionMachineView;
import com.cm.gfarm.ui.components.events.witch.event.WitchEventTimeoutView;
import com.cm.gfarm.ui.components.events.witch.event.WitchEventView;
import com.cm.gfarm.ui.components.events.witch.event.WitchInBetweenRewardsView;
import com.cm.gfarm.ui.components.events.witch.event.WitchOptionalTaskRewardView;
import com.cm.gfarm.ui.components.events.witch.event.WitchRewardListView;
import com.cm.gfarm.ui.components.events.witch.event.WitchStageRewardView;
import com.cm.gfarm.ui.components.events.witch.help.WitchEventStage4HelpView;
import com.cm.gfarm.ui.components.events.witch.help.WitchEventStage5HelpView;
import com.cm.gfarm.ui.components.events.witch.sanctuary.WitchSanctuaryBuildingView;
import com.cm.gfarm.ui.components.events.witch.sanctuary.WitchSanctuaryIdleView;
import com.cm.gfarm.ui.components.friends.FriendRemoveConfirmView;
import com.cm.gfarm.ui.components.intro.IntroView;
import com.cm.gfarm.ui.components.laboratory.LaboratoryView;
import com.cm.gfarm.ui.components.levelup.PlayerLevelUpView;
import com.cm.gfarm.ui.components.library.LibraryView;
import com.cm.gfarm.ui.components.management.ManagementHelpView;
import com.cm.gfarm.ui.components.offers.CatDayDownloadGameView;
import com.cm.gfarm.ui.components.offers.OfferCharityView;
import com.cm.gfarm.ui.components.offers.OfferView;
import com.cm.gfarm.ui.components.pirates.PiratesGameView;
import com.cm.gfarm.ui.components.pirates.PiratesScreenView;
import com.cm.gfarm.ui.components.pirates.PiratesShipView;
import com.cm.gfarm.ui.components.pirates.PiratesTimeoutView;
import com.cm.gfarm.ui.components.pirates.help.PirateHelpView;
import com.cm.gfarm.ui.components.purchase.PurchaseView;
import com.cm.gfarm.ui.components.purchase.ResourcePurchaseView;
import com.cm.gfarm.ui.components.quests.QuestRemoveConfirmView;
import com.cm.gfarm.ui.components.quests.QuestsView;
import com.cm.gfarm.ui.components.quiz.QuizView;
import com.cm.gfarm.ui.components.requests.RequestView;
import com.cm.gfarm.ui.components.shell.ShellView;
import com.cm.gfarm.ui.components.shop.ShopView;
import com.cm.gfarm.ui.components.social.ChangeNamePopUp;
import com.cm.gfarm.ui.components.social.SocialView;
import com.cm.gfarm.ui.components.species.LibrarySpeciesSetFreeView;
import com.cm.gfarm.ui.components.species.SpeciesSettleOutConfirmationView;
import com.cm.gfarm.ui.components.status.StatusGainedView;
import com.cm.gfarm.ui.components.status.StatusView;
import com.cm.gfarm.ui.components.warehouse.WarehouseFullView;
import com.cm.gfarm.ui.components.warehouse.WarehouseView;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

public enum ZooDialogType {
    /**
     * Each constant's name is its Enum name(), so renaming one changes what valueOf accepts; a
     * second argument of true marks the dialog fullscreen, and leaving it out gives false.
     */
    achievs(AchievsView.class, true),
    admin(AdminView.class),
    assistant(AssistantDialog.class, true),
    attraction(AttractionView.class),
    beauty(BeautyCountView.class),
    boxOffice(BoxOfficeView.class),
    buildingSell(SellBuildingView.class),
    busStop(BusPopUp.class),
    butterfliesLimit(ButterfliesMissing.class),
    catsPurchaseView(CatsCashView.class),
    constructionProgress(ConstructionInProgressView.class),
    decoration(DecorationView.class),
    /**
     * diverMissionAccomplish maps to ScubaDiverInfo from the dialogs package, so
     * find(ScubaDiverInfo.class) returns this constant rather than a diver entry.
     */
    diverMissionAccomplish(ScubaDiverInfo.class),
    diverMissionSelection(DiverView.class),
    diverMissionReward(DiverRewardView.class),
    exit(ExitGameDialog.class),
    eventCartoon(EventCartoonView.class),
    /**
     * Of the pirate entries, only the screen and the card game are fullscreen; the help, timeout
     * and pirateShipView entries are not.
     */
    eventPirate(PiratesScreenView.class, true),
    eventPirateCardGame(PiratesGameView.class, true),
    eventPitateHelpView(PirateHelpView.class),
    eventPitateTimeout(PiratesTimeoutView.class),
    /**
     * None of the witch event entries passes the fullscreen flag, so each of them opens as a
     * non-fullscreen dialog.
     */
    eventWitch(WitchEventView.class),
    eventWitchInBetweenRewardsView(WitchInBetweenRewardsView.class),
    eventWitchRewardListView(WitchRewardListView.class),
    eventWitchBuilding(WitchSanctuaryBuildingView.class),
    eventWitchCloud(WitchCloudMachineView.class),
    eventWitchConversion(ConversionMachineView.class),
    eventWitchHelpStage4(WitchEventStage4HelpView.class),
    eventWitchHelpStage5(WitchEventStage5HelpView.class),
    eventWitchIdle(WitchSanctuaryIdleView.class),
    eventWitchOptionalReward(WitchOptionalTaskRewardView.class),
    /**
     * The witch resource dialog uses ResourcePurchaseView from the purchase package; no other
     * constant uses that class, so find(ResourcePurchaseView.class) returns eventWitchResources.
     */
    eventWitchResources(ResourcePurchaseView.class),
    eventWitchStageReward(WitchStageRewardView.class),
    eventWitchTimeout(WitchEventTimeoutView.class),
    festiveEvent(FestiveEventView.class, true),
    fountain(FountainView.class),
    /**
     * FriendsLoadingView resolves without an import because it sits in this package, as do
     * PlayerLoadingView and RateUsView below.
     */
    friendsLoadingView(FriendsLoadingView.class, true),
    friendsRemove(FriendRemoveConfirmView.class),
    genericDialog(GenericDialogView.class),
    habitat(HabitatView.class),
    intro(IntroView.class, true),
    lab(LaboratoryView.class, true),
    languages(LanguagesView.class),
    lib(LibraryView.class, true),
    managementHelp(ManagementHelpView.class),
    offer(OfferView.class),
    playerLevelUp(PlayerLevelUpView.class),
    playerLoadingView(PlayerLoadingView.class, true),
    playerStatusUp(StatusGainedView.class),
    pirateShipView(PiratesShipView.class),
    purchaseEverything(PurchaseView.class, true),
    quests(QuestsView.class),
    questRemove(QuestRemoveConfirmView.class),
    quiz(QuizView.class),
    rate(RateUsView.class),
    request(RequestView.class),
    /**
     * saveUpdate (UpdateAvailableDialog, fullscreen) and update (UpdateDialog, not fullscreen) are
     * told apart by find only through their exact classes.
     */
    saveUpdate(UpdateAvailableDialog.class, true),
    shell(ShellView.class),
    shellHelp(ShellHelpDialog.class),
    shop(ShopView.class, true),
    social(SocialView.class),
    socialEditName(ChangeNamePopUp.class),
    speciesSettleOut(SpeciesSettleOutConfirmationView.class),
    status(StatusView.class, true),
    update(UpdateDialog.class),
    vipGuidanceRewardView(GuideVipRewardDialog.class),
    warehouse(WarehouseView.class, true),
    warehouseFull(WarehouseFullView.class),
    zooOpening(OpeningView.class),
    /**
     * From here to the end the names are no longer in alphabetical order; declaration order only
     * affects ordinal() and which constant find reaches first.
     */
    buildingUpgradeView(BuildingUpgradeView.class),
    librarySpeciesSetFreeView(LibrarySpeciesSetFreeView.class),
    /**
     * Of the Christmas entries, only the main screen is fullscreen; its stage reward and final
     * success views are not.
     */
    xmasView(ChristmasScreenView.class, true),
    xmasStageRewardView(ChristmasStageRewardView.class),
    xmasFinalSuccessView(ChristmasFinalSuccessView.class),
    offerCharityView(OfferCharityView.class, true),
    catDayDownloadGameView(CatDayDownloadGameView.class, true);
    
    
    /**
     * View class to create for this dialog; the bound accepts only ModelAwareGdxView subtypes.
     */
    final public Class<? extends ModelAwareGdxView<?>> viewType;
    /**
     * True only for constants declared through the two-argument constructor with true.
     */
    final public boolean fullscreen;


    /**
     * Delegates with fullscreen set to false.
     */
    ZooDialogType(Class<? extends ModelAwareGdxView<?>> viewType) {
        this(viewType, false);
    }

    ZooDialogType(Class<? extends ModelAwareGdxView<?>> viewType, boolean fullscreen) {
        this.viewType = viewType;
        this.fullscreen = fullscreen;
    }

    public static ZooDialogType find(Class<? extends ModelAwareGdxView<?>> clazz) {
        // A linear scan over values(), which returns a new array on each call, so every lookup
        // costs a copy plus up to one comparison per constant.
        for(ZooDialogType t : values()) {
            // Uses ==, so only the exact class matches: a subclass of ShopView, for example, gets
            // null. If two constants shared a class, the one declared first would win.
            if (t.viewType == clazz) {
                return t;
            }
        }
        // Callers must handle null for any view class that is not mapped here.
        return null;
    }
}
