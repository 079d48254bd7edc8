/*
 * Kennel dialog for a selected kennel: a tab bar with one tab per mode, the resident pet's
 * thoughts and figure, and a button that centers the camera on that pet. onBind resets the zoo's
 * evolution model, maps each mode type to its tab and content view classes, listens to the
 * kennel's pet holder, and binds the tab adapter last. onUnbind removes the listener, unbinds the
 * tabs and clears the pet figure.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.pets.kennels.KennelMode;
import com.cm.gfarm.api.zoo.model.pets.kennels.KennelModeType;
import com.cm.gfarm.api.zoo.model.pets.kennels.selection.KennelSelection;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zooview.impl.common.viewportcenterer.ViewportCenterer;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.pets.PetObjectView;
import com.cm.gfarm.ui.components.pets.PetToughtsView;
import com.cm.gfarm.ui.components.pets.kennels.tabs.KennelEvolutionTabContentView;
import com.cm.gfarm.ui.components.pets.kennels.tabs.KennelEvolutionTabView;
import com.cm.gfarm.ui.components.pets.kennels.tabs.KennelIncubationTabContentView;
import com.cm.gfarm.ui.components.pets.kennels.tabs.KennelIncubationTabView;
import com.cm.gfarm.ui.components.pets.kennels.tabs.KennelInfoTabContentView;
import com.cm.gfarm.ui.components.pets.kennels.tabs.KennelInfoTabView;
import com.cm.gfarm.ui.components.pets.kennels.tabs.KennelMoodTabContentView;
import com.cm.gfarm.ui.components.pets.kennels.tabs.KennelMoodTabView;
import com.cm.gfarm.ui.components.pets.kennels.tabs.KennelSkinsTabContentView;
import com.cm.gfarm.ui.components.pets.kennels.tabs.KennelSkinsTabView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;

@Layout
public class KennelView extends ClosableView<KennelSelection> {

    @Autowired
    public TabsViewAdapter<KennelModeType, KennelMode> mainTab;

    @Click
    @GdxButton
    public ButtonEx askButton;

    @Click
    @GdxButton
    public ButtonEx searchButton;

    @Autowired
    @Bind("kennel.pet")
    public PetToughtsView petToughtsView;

    @Autowired
    public PetObjectView petView;

    @GdxLabel
    public Label thought;

    /**
     * Runs after the kennel's pet holder is set. It keeps the search button, the evolution model
     * and the pet figure in step with the current pet.
     */
    HolderListener.Adapter<Pet> listenerPet = new HolderListener.Adapter<Pet>() {
        @Override
        public void afterSet(HolderView<Pet> holder, Pet newValue, Pet oldValue) {
            super.afterSet(holder, newValue, oldValue);

            Pet pet = model.kennel.pet.get();

            // The search button is hidden while the kennel has no pet to center on.
            searchButton.setVisible(newValue != null);

            if (pet != null) {
                model.getZoo().pets.evolutionModel.bind(pet);
                // The animation name comes from the pet's happiness value and is set before
                // petView.bind, so the figure is bound with it already in place.
                petView.predefinedAnimation = newValue.happiness.get().name();
                petView.bind(model.kennel.pet.get());
            }
        }
    };

    public void askButtonClick() {
        out("clicked KennelsView.askButtonClick");
    }

    @Override
    protected void onBind(KennelSelection model) {
        super.onBind(model);
        // Drops whatever pet the zoo's evolution model held from an earlier binding; the model is
        // rebound just below when the kennel has a pet.
        model.getZoo().pets.evolutionModel.unbindSafe();

        // Clears mappings left from a previous binding, so each addMapping below is registered
        // only once.
        mainTab.clearMapping();
        mainTab.setTransformModelCall(KennelMode.transformModel);
        model.kennel.pet.addListener(listenerPet, true);
        Pet pet = model.kennel.pet.get();
        if (pet != null) {
            model.getZoo().pets.evolutionModel.bind(pet);
        }

        // Each mapping pairs a mode type with its tab view, its content view and the model handed
        // to the content. Evolution gets the zoo's evolution model, moods gets the pet holder, and
        // the other modes get the whole selection.
        mainTab.addMapping(KennelModeType.EVOLUTION, KennelEvolutionTabView.class, KennelEvolutionTabContentView.class
                , model.getZoo().pets.evolutionModel);

        mainTab.addMapping(KennelModeType.INCUBATION, KennelIncubationTabView.class, KennelIncubationTabContentView.class
                , model);
        mainTab.addMapping(KennelModeType.INFO, KennelInfoTabView.class, KennelInfoTabContentView.class
                , model);
        mainTab.addMapping(KennelModeType.MOODS, KennelMoodTabView.class, KennelMoodTabContentView.class
                , model.kennel.pet);
        mainTab.addMapping(KennelModeType.SKINS, KennelSkinsTabView.class, KennelSkinsTabContentView.class
                , model);

        // The tab selection and then the mode list are bound only after every mapping has been
        // added.
        mainTab.bind(model.tabSelection);
        mainTab.bind(model.modeTabs);
    }

    @Override
    public void onUnbind(KennelSelection model) {
        // The listener is removed first, so pet changes during teardown no longer touch these
        // views.
        model.kennel.pet.removeListener(listenerPet);
        mainTab.onUnbind();
        model.tabSelection.select(null);
        // Cleared before the figure is unbound, so a later bind does not carry over this pet's
        // animation.
        petView.predefinedAnimation = null;
        petView.unbindSafe();
        super.onUnbind(model);
    }

    public void searchButtonClick() {
        out("clicked KennelsView.searchButtonClick");
        // The controller's model is cast to ZooView to reach its viewport centerer. The viewport
        // then moves strictly onto the pet's unit at the configured go-to velocity, after which
        // the enclosing dialog is hidden.
        ViewportCenterer viewportCenterer = ((ZooView) controller.getModel()).viewportCenterer;
        float viewportCenterVelocityGoTo = zooViewApi.info.viewportCenterVelocityGoTo;
        viewportCenterer.centerToUnit(this.model.kennel.pet.get().petUnit.getUnit(),
                viewportCenterVelocityGoTo, CenterViewportScript.CenteringType.STRICT, null, null, false);

        hideParentDialog();
    }

}
