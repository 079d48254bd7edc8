/*
 * Chooses the XmasLetter building's clip from the component's state: 0 shows "idle_0", 1 plays
 * "fadeIn", and any other value, or no component, shows "idle". The adapter listens to the state
 * holder itself, refreshing and flagging a change, and also listens to each spine renderer's
 * end-of-clip counter. When a clip ends after such a change while the state is still 1, the state
 * is moved to 2, so the fade-in gives way to the idle clip. Unbind drops the component, its
 * listener and the flag.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.zoo.model.events.island1.XmasLetter;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.spine.SpineClipPlayer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

public class XmasLetterViewAdapter extends BuildingViewAdapter implements HolderListener<MInt> {

    private XmasLetter xmasLetter;
    /**
     * Set once any state change is seen and cleared only on unbind. If the state is already 1 when
     * first found, the fade-in loops without advancing until a change arrives.
     */
    private boolean stateChangeAnimation = false;

    /**
     * Acts only when the end-of-clip counter rises. State 1 moves to 2 only once a state change
     * has been seen; the renderer is refreshed either way.
     */
    final HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {
        @Override
        public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
            if (oldValue != null && newValue != null) {
                if (newValue.getValue() > oldValue.getValue()) {
                    XmasLetter xmasLetter = getXmasLetter();
                    // after the fade-in (state 1) has played, move the letter to state 2
                    if (stateChangeAnimation && xmasLetter != null && xmasLetter.xmasLetterState.getInt() == 1) {
                        xmasLetter.xmasLetterState.setInt(2);
                    }

                    updateRenderer();
                }
            }
        }
    };

    /**
     * find may return null, in which case the lookup is repeated on the next call. The listener is
     * attached only on the lookup that succeeds, so the holder is subscribed once per bind.
     */
    private XmasLetter getXmasLetter() {
        if (xmasLetter == null) {
            xmasLetter = unit.find(XmasLetter.class);
            if (xmasLetter != null) {
                xmasLetter.xmasLetterState.addListener(this);
            }
        }

        return xmasLetter;
    }

    @Override
    protected void onUnbind(UnitView unitView) {
        if (xmasLetter != null) {
            // The check keeps removal harmless when the listener was never attached.
            if (xmasLetter.xmasLetterState.getListeners().contains(this)) {
                xmasLetter.xmasLetterState.removeListener(this);
            }

            xmasLetter = null;
        }

        stateChangeAnimation = false;

        super.onUnbind(unitView);
    }

    @Override
    protected AbstractGdxRenderer getBuildingRenderer() {
        AbstractGdxRenderer renderer = super.getBuildingRenderer();

        if (renderer instanceof SpineClipRenderer) {
            SpineClipPlayer spinePlayer = ((SpineClipRenderer)renderer).player;
            // Without this subscription the fade-in's end would never reach eofListener and the
            // state would stay at 1.
            spinePlayer.eofCounter.addListener(eofListener);
        }

        return renderer;
    }

    @Override
    protected String getSpineAnimationId() {
        XmasLetter xmasLetter = getXmasLetter();
        if (xmasLetter == null) {
            return "idle";
        }

        int state = xmasLetter.xmasLetterState.getInt();
        if (state == 0) {
            return "idle_0";
        }

        if (state == 1) {
            return "fadeIn";
        }

        return "idle";
    }

    /**
     * The setInt(2) in eofListener also lands here, so the end of the fade-in refreshes the
     * renderer twice.
     */
    @Override
    public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
        updateRenderer();
        stateChangeAnimation = true;
    }

    @Override
    public void beforeSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
    }
}
