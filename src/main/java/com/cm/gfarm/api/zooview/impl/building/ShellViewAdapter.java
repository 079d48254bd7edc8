/*
 * Drives the spine animation of a shell building from its shell state, playing a transition clip
 * once after a state change and a resting clip otherwise. A state change sets stateChangeAnimation
 * and calls updateRenderer, and getBuildingRenderer clears the flag right after
 * super.getBuildingRenderer has run. The end-of-clip counter listener then asks for one more
 * redraw when a clip finishes, and by then the flag is false, so the resting clip is chosen.
 */
package com.cm.gfarm.api.zooview.impl.building;

import com.cm.gfarm.api.zoo.model.buildings.components.ShellBuilding;
import com.cm.gfarm.api.zoo.model.shell.ShellState;

import lorvario.common.gdx.api.render.model.AbstractGdxRenderer;
import lorvario.common.gdx.api.spine.SpineClipRenderer;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.value.MInt;

public class ShellViewAdapter extends BuildingViewAdapter {

    /**
     * Looked up lazily by getShellBuilding and cleared on unbind, so a rebound adapter fetches the
     * component of its new unit.
     */
    private ShellBuilding shellBuilding;
    /**
     * Holds for a single renderer build, which lets a transition clip be chosen once per state
     * change.
     */
    private boolean stateChangeAnimation = false;

    final HolderListener<MInt> eofListener = new HolderListener.Adapter<MInt>() {
        @Override
        public void afterSet(HolderView<MInt> holder, MInt newValue, MInt oldValue) {
            // Only a rise in the end-of-clip counter triggers a redraw, such as 0 to 3. Drops are
            // ignored, and so are notifications once the adapter is unbound.
            if (isBound() && oldValue != null && newValue != null) {
                if (newValue.getValue() > oldValue.getValue()) {
                    updateRenderer();
                }
            }
        }
    };

    private HolderListener<ShellState> shellStateListener = new HolderListener.Adapter<ShellState>() {
        @Override
        public void afterSet(HolderView<ShellState> holder, ShellState newShellState, ShellState oldShellState) {
            if (oldShellState != null && newShellState != null) {
                // At home every state change animates. While visiting, only watering to production
                // does.
                if (!zoo.isVisiting() || (oldShellState == ShellState.watering && newShellState == ShellState.production)) {
                    stateChangeAnimation = true;
                }
                updateRenderer();
            }
        }

    };

    @Override
    protected void onBind(UnitView view) {
        super.onBind(view);
        getShellBuilding().shell.shellState.addListener(shellStateListener, true);
    }

    @Override
    protected void onUnbind(UnitView view) {
        // Removes the state listener only if it is still registered.
        if (getShellBuilding().shell.shellState.getListeners().contains(shellStateListener)) {
            getShellBuilding().shell.shellState.removeListener(shellStateListener);
        }
        shellBuilding = null;
        stateChangeAnimation = false;
        super.onUnbind(view);
    }

    private ShellBuilding getShellBuilding() {
        if (shellBuilding == null) {
            shellBuilding = unit.get(ShellBuilding.class);
        }
        return shellBuilding;
    }

    @Override
    protected String getSpineAnimationId() {
        String defaultAnimId = "idle1";
        // At home, a change to collection first gives "idle3" and the redraw after the clip ends
        // gives "idle4". While visiting, collection always gives "default-visit". States other
        // than the three listed fall back to "idle1".
        switch (getShellBuilding().shell.shellState.get()) {
            case collection:
                return zoo.isVisiting() ? "default-visit" : (stateChangeAnimation ? "idle3" : "idle4");
            case production:
                return stateChangeAnimation ? "idle2FadeIn" : "idle2";
            case watering:
                return stateChangeAnimation ? "idle5" : defaultAnimId;
            default:
                return defaultAnimId;
        }
    }

    @Override
    protected AbstractGdxRenderer getBuildingRenderer() {
        AbstractGdxRenderer buildingRenderer = super.getBuildingRenderer();
        if (buildingRenderer instanceof SpineClipRenderer) {
            SpineClipRenderer spineClipRenderer = (SpineClipRenderer) buildingRenderer;
            // The watering transition plays the clip backwards: the player jumps to the end and
            // runs at speed -1.
            if (stateChangeAnimation && getShellBuilding().shell.shellState.get() == ShellState.watering) {
                spineClipRenderer.spinePlayer.seekToEnd();
                spineClipRenderer.spinePlayer.setSpeed(-1);
            }
            // Cleared in every state, so the next build chooses the resting clip.
            stateChangeAnimation = false;
            // Hooks this renderer's own player, so finishing the transition clip raises the
            // counter and brings the redraw to the resting clip.
            spineClipRenderer.spinePlayer.eofCounter.addListener(eofListener);
        }
        return buildingRenderer;
    }

}
