/*
 * Gives access to the player, its zoo and its server profile through the bound ZooNetAdapter
 * model, with the game, platform API and net preferences injected alongside. Each getter returns
 * null while no model is bound.
 */
package com.cm.gfarm.net;

import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.thrift.api.Profile;

import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.GdxContextGame;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Preferences;
import lorvario.util.lang.BindableImpl;

public class ZooNetAspect extends BindableImpl<ZooNetAdapter> {

    @Autowired
    public GdxContextGame game;

    @Autowired
    public PlatformApi platformApi;

    @Preferences
    public ZooNetPreferences preferences;

    /**
     * Reaches the zoo through getModel(), which is the player returned by getPlayer.
     */
    public Zoo getZoo() {
        return model == null ? null : model.getModel().getZoo();
    }

    public Player getPlayer() {
        return model == null ? null : model.getModel();
    }

    public Profile getProfile() {
        return model == null ? null : getPlayer().profile;
    }

}
