/*
 * Displays an experiment's outcome: the sell price, the child name, a known-species counter and a
 * "new species" banner that slides in. It marks the result as viewed once the result is finished
 * and the parent dialog is on screen. onBind subscribes to the lab state, to habitat species
 * modifications and to the result holder, and onUpdate recomputes visibility and the counter from
 * them. The parent dialog must call onParentDialogShown and onParentDialogHiding, which keep the
 * parentDialogShown flag that every setViewed path checks.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.lab.LabExperimentResult;
import com.cm.gfarm.api.zoo.model.lab.LabState;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.ui.components.common.PriceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.GdxViewApi;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class LabExperimentResultView extends ModelAwareGdxView<LabExperimentResult> {

    @Autowired
    @Bind("sellPrice")
    public PriceAdapter sellPrice;

    @GdxLabel
    public Label speciesCounterText;

    @Autowired
    public SpeciesApi speciesApi;

    @Autowired
    public GdxViewApi gdxViewApi;

    @GdxLabel
    @Bind("child.name")
    public Label childName;

    @GdxLabel
    @Bind("sellPrice.amount")
    public Label priceValue;

    @Bind(bindVisible = true, value = "lab.noFreeHabitat")
    public final Group noFreeHabitatGroup = new Group();

    @Bind(bindVisible = true, value = "lab.alreadyHave")
    public final Group alreadyHaveGroup = new Group();

    public final Group priceGroup = new Group();

    public final Group childNameGroup = new Group();

    public final Group newSpeciesGroup = new Group();

    /**
     * The banner's layout-time Y, captured in init so that each slide ends at the same resting
     * position, wherever an earlier animation left it.
     */
    private float newSpeciesGroupOriginalY;

    @Override
    public void init() {
        super.init();
        newSpeciesGroupOriginalY = newSpeciesGroup.getY();
        // Starts hidden; the result listener makes the view visible only when a species is set.
        setVisible(false);
    }

    @Override
    protected void onBind(LabExperimentResult model) {
        super.onBind(model);
        registerUpdate(model.lab.state);
        registerUpdate(model.lab.getZoo().habitats.habitatSpeciesModifications);
        model.result.addListener(resultListener, true);
    }

    @Override
    protected void onUnbind(LabExperimentResult model) {
        unregisterUpdate(model.lab.getZoo().habitats.habitatSpeciesModifications);
        gdxViewApi.showView(this, false, false);
        unregisterUpdate(model.lab.state);
        model.result.removeListener(resultListener);
        super.onUnbind(model);
    }

    /**
     * True only between onParentDialogShown and onParentDialogHiding; setViewed is called only
     * while it is true.
     */
    private boolean parentDialogShown = false;

    @Override
    protected void onUpdate(LabExperimentResult model) {
        super.onUpdate(model);

        if (model != null) {

            LabState state = model.lab.state.get();
            // The price appears only once the lab reaches ExperimentFinished. The child name
            // follows the model's own childVisible flag.
            boolean resultReady = state == LabState.ExperimentFinished;
            priceGroup.setVisible(resultReady);
            childNameGroup.setVisible(model.childVisible);

            LibrarySpecies experimentResult = model.result.get();

            speciesCounterText.setText(getKnownSpeciesCounterText());

            // The banner shows only for a species that exists and is not already owned.
            newSpeciesGroup.setVisible(experimentResult == null || experimentResult.owned.getBoolean() ? false : true);

            // Covers an experiment that finishes while the dialog is already open.
            if (resultReady && parentDialogShown && !model.viewed) {
                model.setViewed();
            }

        }
    }

    /**
     * Builds "known/total": for example, 12 owned species out of 80 gives "12/80". It dereferences
     * model without a check, so it must only be called while the view is bound.
     */
    public CharSequence getKnownSpeciesCounterText() {
        Zoo zoo = model.lab.getZoo();
        LibrarySpecies ls = model.result.get();
        int known = zoo.library.getOwnedLibrarySpeciesCount(ls);
        int total = speciesApi.getSpeciesCount();
        return clearSB().append(known).append('/').append(total);
    }

    public void onParentDialogShown() {
        parentDialogShown = true;

        // The model is read only while bound. The flag is still recorded, so a later update or
        // result change can mark the result viewed.
        if (isBound()) {
            if (model.lab.state.get() == LabState.ExperimentFinished && !model.viewed) {
                model.setViewed();
            }
        }
    }

    public void onParentDialogHiding() {
        parentDialogShown = false;
    }

    final HolderListener<LibrarySpecies> resultListener = new HolderListener.Adapter<LibrarySpecies>() {
        @Override
        public void afterSet(HolderView<LibrarySpecies> holder, LibrarySpecies newValue, LibrarySpecies oldValue) {
            update();

            // Cancels any running slide so that a quick second change does not stack two moves.
            newSpeciesGroup.clearActions();
            boolean toShow = newValue != null;
            if (toShow) {
                setVisible(true);
            }
            gdxViewApi.showView(LabExperimentResultView.this, toShow);

            float groupHeight = newSpeciesGroup.getHeight();

            // Parks the banner one height above its resting position. Example: rest Y 100 and
            // height 40 gives Y 140; after 0.2 s it slides down 40 over 0.5 s back to 100. When
            // the result is cleared, the banner stays parked above.
            newSpeciesGroup.setY(newSpeciesGroupOriginalY + groupHeight);

            if (toShow) {
                newSpeciesGroup.addAction(Actions.sequence(
                        Actions.delay(0.2f),
                        Actions.moveBy(0, -groupHeight, 0.5f, Interpolation.exp5)));

                Stage stage = getView().getStage();
                // The stage check ensures the view is actually attached to the screen before the
                // result is marked viewed.
                if (stage != null && parentDialogShown && model.lab.state.get() == LabState.ExperimentFinished) {
                    model.setViewed();
                }
            }
        }

    };

}
