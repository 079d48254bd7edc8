/*
 * Enumerates named player views. The array below picks out three of them, the save warning, reset
 * confirmation and state-conflict views, for callers to test against.
 */
package com.cm.gfarm.api.player.model;

public enum PlayerView {
    FacebookLoginView,
    FriendsLoading,
    Intro,
    IslandLoading,
    IslandLoadingXmas,
    PlayerLoadingView,
    Social,
    TermsPolicy,
    UpdateAvailableDialog,
    UpdateAvailableHardDialog,
    UpdateAvailableSoftDialog,
    UpdateIgnoreDialog,
    WarningSavePopup,
    ZooConfirmResetPopup,
    ZooEditName,
    ZooNetErrorPopup,
    ZooStateConflictView,
    ;
    
    public static final PlayerView[] AUTOSAVE_PREVENTING_VIEWS = new PlayerView[] {
        WarningSavePopup,
        ZooConfirmResetPopup,
        ZooStateConflictView
    };
}
