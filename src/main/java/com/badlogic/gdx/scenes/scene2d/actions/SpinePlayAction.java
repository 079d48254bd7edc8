/*
 * Starts a named Spine clip on its first act call. It then either completes immediately or, when
 * waitFinished is set, keeps running until that clip is no longer playing.
 */
package com.badlogic.gdx.scenes.scene2d.actions;

import com.badlogic.gdx.scenes.scene2d.Action;

import lorvario.common.api.clip.model.AbstractClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;

public class SpinePlayAction extends Action {

    public SpineClipRenderer player;
    public String name;
    public boolean waitFinished;
    boolean started = false;

    @Override
    public boolean act(final float delta) {

        if (!started) {
            started = true;
            // The player pauses at clip end, and a paused player makes isPlaying false, which ends
            // the wait.
            player.player.eofAction.set(AbstractClipPlayer.EofAction.PAUSE);
            player.play(name);
            if (!waitFinished) {
                return true;
            }
        }
        return !isPlaying();
    }

    /**
     * Also false when the player's model id differs from name, so switching to another clip ends
     * the wait too.
     */
    private boolean isPlaying() {
        return player != null && player.player.paused.isFalse() && player.player.playing.isTrue()
                && name.equals(player.player.getModel().getId());
    }

    @Override
    public void reset() {
        super.reset();
        waitFinished = true;
        started = false;
        player = null;
        name = null;
    }

    @Override
    public String toString() {
        return super.toString() + " " + (player == null ? "null" : player.player.getModel().getId());
    }
}
