/*
 * Holds a static registry that ties each PlayerView key to the view class that shows it, so a
 * view-state adapter can open a player-level dialog by key alone. The map is filled once, when the
 * class is loaded, and PlayerZooView.init hands it to its views adapter through registerDialogs.
 */
package com.cm.gfarm.ui.components;

import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.PlayerView;
import com.cm.gfarm.ui.components.common.FriendsLoadingView;
import com.cm.gfarm.ui.components.common.PlayerLoadingView;
import com.cm.gfarm.ui.components.dialogs.TermsPolicyView;
import com.cm.gfarm.ui.components.dialogs.UpdateAvailableDialog;
import com.cm.gfarm.ui.components.dialogs.UpdateAvailableHardDialog;
import com.cm.gfarm.ui.components.dialogs.UpdateAvailableSoftDialog;
import com.cm.gfarm.ui.components.dialogs.UpdateIgnoreDialog;
import com.cm.gfarm.ui.components.dialogs.ZooNamePopup;
import com.cm.gfarm.ui.components.intro.IntroView;
import com.cm.gfarm.ui.components.islands.common.IslandLoadingView;
import com.cm.gfarm.ui.components.islands.common.IslandLoadingXmasView;
import com.cm.gfarm.ui.components.net.WarningSavePopup;
import com.cm.gfarm.ui.components.net.ZooConfirmResetPopup;
import com.cm.gfarm.ui.components.net.ZooNetErrorPopup;
import com.cm.gfarm.ui.components.net.ZooStateConflictView;
import com.cm.gfarm.ui.components.social.FacebookLoginView;
import com.cm.gfarm.ui.components.social.SocialView;

import java.util.Map;

import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.util.lang.LangHelper;

public class PlayerViewMap extends ModelAwareGdxView<Player> {

	/**
	 * Public, static and mutable, so any code can add entries at run time. Under the Map contract,
	 * a second put with an existing key replaces the earlier class instead of adding a new entry.
	 */
	public static final Map<PlayerView, Class<? extends ModelAwareGdxView<?>>> map = LangHelper.createMap();
	
	static {
		map.put(PlayerView.FacebookLoginView, FacebookLoginView.class);
		map.put(PlayerView.FriendsLoading, FriendsLoadingView.class);
		map.put(PlayerView.Intro, IntroView.class);
		map.put(PlayerView.PlayerLoadingView, PlayerLoadingView.class);
		map.put(PlayerView.Social, SocialView.class);
		map.put(PlayerView.TermsPolicy, TermsPolicyView.class);
		map.put(PlayerView.UpdateAvailableDialog, UpdateAvailableDialog.class);
		map.put(PlayerView.UpdateAvailableHardDialog, UpdateAvailableHardDialog.class);
		map.put(PlayerView.UpdateAvailableSoftDialog, UpdateAvailableSoftDialog.class);
		map.put(PlayerView.UpdateIgnoreDialog, UpdateIgnoreDialog.class);
		map.put(PlayerView.WarningSavePopup, WarningSavePopup.class);
		map.put(PlayerView.ZooConfirmResetPopup, ZooConfirmResetPopup.class);
		map.put(PlayerView.ZooEditName, ZooNamePopup.class);
		map.put(PlayerView.ZooNetErrorPopup, ZooNetErrorPopup.class);
		map.put(PlayerView.ZooStateConflictView, ZooStateConflictView.class);
		// The island loading screen has two keys, one for the regular view and one for the Xmas
		// view, so the caller picks the variant by key.
		map.put(PlayerView.IslandLoading, IslandLoadingView.class);
		map.put(PlayerView.IslandLoadingXmas, IslandLoadingXmasView.class);
	}

}
