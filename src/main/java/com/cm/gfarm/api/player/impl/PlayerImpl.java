/*
 * Owns the player's single zoo and creates it on first use. It either loads saved state, or starts
 * from a template seeded with the configured starting resources and saves it at once. It records
 * the app version in player preferences so that it can raise install or update events. Queries for
 * level, XP, resources, bonus coins and level-up rewards are forwarded to the zoo and its Metrics.
 */
package com.cm.gfarm.api.player.impl;

import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.PlayerLevelUpReward;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.player.model.info.PlayerInfo;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.metrics.Metrics;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.gdx.GdxContextGame;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Info;
import lorvario.context.impl.annotations.LazyProxy;
import lorvario.context.impl.annotations.Preferences;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.LevelProgressInt;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.ProgressFloat;

public class PlayerImpl extends GenericBean implements Player {

    @Autowired
    GdxContextGame game;

    @Info
    LazyProxy<PlayerInfo> info;

    /**
     * Set by createZoo from the new zoo; the forwarding methods below read it.
     */
    transient Metrics metrics;

    @Autowired
    PlatformApi platformApi;

    @Preferences
    PlayerPreferences preferences;

    @Autowired
    PreferencesApi preferencesApi;

    transient Zoo zoo;

    @Autowired
    ZooApi zooApi;

    @Override
    public Zoo createZoo(Callable.CRP2<Boolean, Zoo, Throwable> errorHandler) {
        // createZoo runs at most once per instance; getZoo keeps to this by calling it only while
        // zoo is null.
        assert zoo == null;
        zoo = zooApi.createZoo(true);
        game.fireEvent(ZooEventType.playerZooCreated, this);
        // The error handler is installed before load or loadTemplate runs.
        zoo.setErrorHandler(errorHandler);
        metrics = zoo.getMetrics();
        // Non-null preferences select loading the stored zoo. Null selects the new-player path,
        // which saves the fresh zoo right away and creates preferences stamped with the creation
        // time.
        boolean exists = preferences != null;

        if (exists) {
            zoo.load(preferencesApi);
        } else {
            zoo.loadTemplate();
            PlayerInfo nfo = info.get();
            metrics.getResources().set(nfo.resources);
            zoo.save(preferencesApi);
            zoo.setNew(true);
            preferences = new PlayerPreferences();
            preferences.zooCreateTime = systime();
        }

        String versionName = platformApi.getVersionName();
        int versionCode = platformApi.getVersionCode();

        // A missing stored versionName counts as a first install, a different one as an update,
        // and an equal one fires neither event.
        if (preferences.versionName == null) {
            zoo.fireEvent(ZooEventType.appInstall, game);
        } else if (!preferences.versionName.equals(versionName)) {
            zoo.fireEvent(ZooEventType.appUpdate, game);
        }

        preferences.versionCode = versionCode;
        preferences.versionName = versionName;

        // Saved on every call, so the stored version becomes the baseline for the next comparison.
        preferencesApi.save(preferences);

        // Binding to the game clock happens last, after loading and the version events.
        zoo.bind(game.getTime());

        return zoo;
    }

    @Override
    public Zoo getZoo() {
        if (zoo == null) {
            // Lazy creation passes no error handler.
            zoo = createZoo(null);
        }
        return zoo;
    }

    /**
     * This and the following accessors read zoo or metrics without creating them, so they need
     * createZoo or getZoo to have run first; otherwise they throw NullPointerException.
     */
    @Override
    public MIntHolder getLevel() {
        return zoo.getLevel();
    }

    @Override
    public MIntHolder getXp() {
        return metrics.getXp();
    }

    @Override
    public Resources getResources() {
        return metrics.getResources();
    }

    @Override
    public void xpAnimationFinished(int amount) {
        metrics.xpAnimationFinished(amount);
    }

    @Override
    public HolderView<PlayerLevelUpReward> getLevelUpReward() {
        return metrics.getLevelUpReward();
    }

    @Override
    public WarehouseSlot claimLevelUpReward() {
        return metrics.claimLevelUpReward();
    }

    @Override
    public void fireLevelChangeEventIfUnclaimedReward() {
        metrics.fireLevelChangeEventIfUnclaimedReward();
    }

    @Override
    public boolean didClaimBonusCoins() {
        return metrics.didClaimBonusCoins();
    }

    @Override
    public void claimBonusCoins() {
        metrics.claimBonusCoins();
    }

    @Override
    public ProgressFloat getXpProgress() {
        return metrics.getXpProgress();
    }

    @Override
    public LevelProgressInt getXpLevel() {
        return metrics.getXpLevel();
    }
}
