/*
 * Shows the lab machine's Spine animation for a bound experiment result, and shows or hides itself
 * as the result holder changes. On bind it loads the machine clip set if none is set, makes the
 * view visible and subscribes to the result holder. Unbind reverses these steps. The listener
 * refreshes the view, shows it only while no result species is set, and picks a fade clip from the
 * old and new values.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.spine.SpineActor;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class LabDeviceView extends ModelAwareGdxView<LabExperimentResult> {

    @Autowired
    public GdxViewApi gdxViewApi;

    @Autowired
    public SpineActor spineLabMachine;

    @Autowired
    public ZooViewApi zooViewApi;

    public final Group deviceGroupBottom = new Group();

    @Override
    public void init() {
        super.init();
        // The bottom device layer never takes touches, so input passes through to the actors
        // beneath it.
        deviceGroupBottom.setTouchable(Touchable.disabled);
    }

    @Override
    protected void onBind(LabExperimentResult model) {
        super.onBind(model);

        // The clip set is assigned only when none is set yet, so a later rebind reuses the machine
        // animation that is already loaded.
        if (spineLabMachine.renderer.clipSet == null) {
            spineLabMachine.align = null;
            spineLabMachine.setClipSet(zooViewApi.getMiscSpineClipSet("misc-labMachine"));
        }

        getView().setVisible(true);
        model.result.addListener(resultListener, true);
    }

    @Override
    protected void onUnbind(LabExperimentResult model) {
        model.result.removeListener(resultListener);
        getView().setVisible(false);
        super.onUnbind(model);
    }

    final HolderListener<LibrarySpecies> resultListener = new HolderListener.Adapter<LibrarySpecies>() {
        @Override
        public void afterSet(HolderView<LibrarySpecies> holder, LibrarySpecies newValue, LibrarySpecies oldValue) {
            update();
            gdxViewApi.showView(LabDeviceView.this, newValue == null);

            // Example: clearing the result plays fadeIn and then loops defaultAct. Setting a
            // species on an empty result plays fadeOut and then loops defaultWait. Replacing one
            // species with another plays nothing.
            if (newValue == null) {
                startFadeInAnimation();
            } else if (oldValue == null) {
                startFadeOutAnimation();
            }
        }
    };

    private void startFadeInAnimation() {
        spineLabMachine.renderer.playAndLoop("fadeIn", "defaultAct");
    }

    private void startFadeOutAnimation() {
        spineLabMachine.renderer.playAndLoop("fadeOut", "defaultWait");
    }
}
