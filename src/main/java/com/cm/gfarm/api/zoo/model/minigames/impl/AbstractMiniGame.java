/*
 * Base for mini games that tracks their life with a terminated flag, which starts true. Subclasses
 * call create to mark the game running. terminate sets the flag, runs onTerminate and then clears
 * the game slot in MiniGamesImpl, which must hold this game. prepare, begin and cancel are left to
 * subclasses.
 */
package com.cm.gfarm.api.zoo.model.minigames.impl;

import com.cm.gfarm.api.zoo.model.common.impl.ZooImpl;
import com.cm.gfarm.api.zoo.model.minigames.MiniGame;
import com.cm.gfarm.api.zoo.model.minigames.MiniGamesInfo;

import lorvario.context.impl.annotations.Configured;
import lorvario.context.impl.annotations.Info;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.value.MBooleanHolder;

public abstract class AbstractMiniGame extends GenericBean implements MiniGame {

    @Configured
    ZooImpl zoo;

    @Info
    MiniGamesInfo info;

    @Configured
    MiniGamesImpl miniGames;

    final MBooleanHolder terminated = new MBooleanHolder(true);

    /**
     * Lets terminate be handed over wherever a Runnable is expected.
     */
    final Runnable terminateRunnable = new Runnable() {

        @Override
        public void run() {
            terminate();
        }
    };

    @Override
    public MBooleanHolder getTerminated() {
        return terminated;
    }

    protected void create() {
        // Asserts keep the order: create only on a terminated game, terminate only on a running
        // one.
        assert terminated.getBoolean();
        terminated.setBoolean(false);
    }

    @Override
    public final void terminate() {
        assert !terminated.getBoolean();
        terminated.setBoolean(true);
        
        onTerminate();
        
        // onTerminate runs before the slot is cleared, so it can still see this game as current.
        assert miniGames.game.get() == this;
        miniGames.game.setNull();
    }

    protected abstract void onTerminate();
    
    public abstract boolean prepare();

    public abstract void begin();

    public abstract void cancel();
}
