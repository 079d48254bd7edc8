package com.cm.gfarm.ui.components.visitor;

import com.cm.gfarm.api.zoo.model.guide.Guide;

import lorvario.common.api.clip.model.AbstractClipPlayer;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

/**
 * Plays the get-ready countdown clip and runs a callback when the clip's end-of-clip counter goes
 * down.
 */
public class VipGuidanceGetReadyTimer extends ModelAwareGdxView<Guide> {

    @Autowired
    public SpineActor getReadySpine;

    private final String ANIM_ID = "witch/witchMinigameCountdown";
    private final String ANIM_ATLAS = "witch";
    private final String ANIM_CLIP = "default2";

    private Runnable onCountDownFinished = null;

    private final HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {
        @Override
        public void afterSet(HolderView<MInt> holder, MInt value, MInt oldValue) {
            // Runs the callback only while bound. The callback is not cleared after it runs, so a
            // later rise of the counter runs it again.
            if (isBound()) {
                if (oldValue != null && value != null) {
                    if (value.getValue() > oldValue.getValue()) {
                        if (onCountDownFinished != null) {
                            onCountDownFinished.run();
                        }
                    }
                }
            }
        }
    };

    @Override
    public void init() {
        super.init();
        getReadySpine.loadClipSet(ANIM_ID, ANIM_ATLAS);
    }

    @Override
    protected void onBind(Guide model) {
        super.onBind(model);
        getReadySpine.renderer.player.eofCounter.addListener(eofListener);
    }

    @Override
    protected void onUnbind(Guide model) {
        // The callback is cleared before the listener is removed, so no event can run a callback
        // left over from this guide.
        onCountDownFinished = null;
        if (getReadySpine.renderer.player.eofCounter.getListeners().contains(eofListener)) {
            getReadySpine.renderer.player.eofCounter.removeListener(eofListener);
        }
        super.onUnbind(model);
    }

    public void playCountdown(Runnable onCountDownFinished) {
        // Each call replaces the earlier callback; only the newest one runs. The clip plays once and
        // pauses at its end, so the callback runs once per countdown.
        this.onCountDownFinished = onCountDownFinished;
        getReadySpine.play(ANIM_CLIP, AbstractClipPlayer.EofAction.PAUSE);
    }

}
