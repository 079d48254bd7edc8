/*
 * Base controller for placing a species into a habitat: it binds to a SpeciesAllocation, listens
 * to its target habitat to center the viewport and refresh the indicator and profit text, and
 * takes taps on the zoo to choose the target habitat. When the allocation comes from a habitat, it
 * also follows that habitat's baby and the baby's state through two chained listeners. The accept,
 * cancel and warehouse buttons call commit, cancel and store on the model, with confirmation
 * popups when a species must be settled out or a fully upgraded habitat would lose its upgrade.
 * Every registration made in onBind is removed in onUnbind.
 */
package com.cm.gfarm.ui.components.species;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAlreadyExistsEvent;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesOrigin;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zooview.impl.common.viewportcenterer.ViewportCentererTarget;
import com.cm.gfarm.input.ZooGestureEvent;
import com.cm.gfarm.input.ZooInputHandler;
import com.cm.gfarm.input.ZooInputOrder;
import com.cm.gfarm.ui.components.common.AbstractZooController;
import com.cm.gfarm.ui.components.common.UnitTaskRemainingTimeAdapter;

import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.unitview.model.UnitView;
import lorvario.common.gdx.util.actor.GestureType;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.BindEnabled;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.math.RectInt;

/**
 * Implementing Callable.CP<PayloadEvent> lets the controller register itself as a zoo event
 * listener in onBind.
 */
public abstract class SpeciesAllocationControllerBase extends AbstractZooController<SpeciesAllocation>
        implements ZooInputHandler, Callable.CP<PayloadEvent>
{
    @GdxLabel
    public Label indicatorTextSecondSpecies;

    @GdxLabel
    public Label indicatorTextAlreadyHave;

    @GdxLabel
    public Label profitRateText;

    @Click
    @GdxButton
    @BindEnabled(@Bind("commitable"))
    public Button buttonAccept;

    @Click
    @GdxButton
    public Button buttonCancel;

    @Click
    @GdxButton
    @BindEnabled(@Bind("storable"))
    public Button buttonWarehouse;

    @Autowired
    @Bind("librarySpecies")
    public LibrarySpeciesAdapter librarySpecies;

    @Autowired
    public UnitTaskRemainingTimeAdapter babyStateTimer;

    public Image pregnancyTimeIcon = new Image();

    public Image babyStateTimerIcon = new Image();

    /**
     * Visible only when the target habitat already holds the same species; see setIndicatorGroup.
     */
    public final Group indicatorGroup = new Group();

    /**
     * Captured at bind time only for a HABITAT origin; onUnbind relies on it to detach the baby
     * listeners from the same habitat.
     */
    public Habitat originHabitat = null;

    /**
     * On each change of the target habitat the indicator is reset, and for a non-null habitat the
     * viewport centers on it and the profit text is recomputed.
     */
    private final HolderListener<Habitat> habitatListener = new HolderListener.Adapter<Habitat>() {

        @Override
        public void afterSet(HolderView<Habitat> view, Habitat habitat, Habitat previousHabitat)
        {
            setIndicatorGroup(habitat);
            if (habitat != null)
            {
                centerToHabitat(habitat);
                profitRateText.setText(getCalculatedProfitRate());
            }
        }
    };

    /**
     * Moves the state listener from the previous baby to the new one, so only the current baby is
     * observed; when the baby goes away, the state listener is invoked directly with nulls so the
     * timer widgets are hidden.
     */
    private HolderListener<BabySpecies> babySpeciesListener = new HolderListener.Adapter<BabySpecies>()
    {
        @Override
        public void afterSet(HolderView<BabySpecies> view, BabySpecies baby, BabySpecies previousBaby)
        {
            if (previousBaby != null)
            {
                previousBaby.state.removeListener(babySpeciesStateListener);
            }

            if (baby != null)
            {
                baby.state.addListener(babySpeciesStateListener, true);
            }
            else
            {
                babySpeciesStateListener.afterSet(null, null, null);
            }
        }
    };

    private HolderListener<BabySpeciesState> babySpeciesStateListener = new HolderListener.Adapter<BabySpeciesState>()
    {
        @Override
        public void afterSet(HolderView<BabySpeciesState> view, BabySpeciesState state, BabySpeciesState previousState)
        {
            // Whatever the new state, the timer and its icon are hidden.
            babyStateTimer.setVisible(false);
            babyStateTimerIcon.setVisible(false);
        }
    };

    // logic

    @Override
    protected void onBind(SpeciesAllocation speciesAllocation)
    {
        super.onBind(speciesAllocation);

        // Registers at controller order so zoo taps reach handle.
        inputManager.addHandler(this, ZooInputOrder.CONTROLLER);

        speciesAllocation.habitat.addListener(habitatListener, true);

        // Only an allocation from a habitat has an origin habitat whose baby must be watched.
        if (speciesAllocation.origin.is(SpeciesOrigin.HABITAT))
        {
            originHabitat = speciesAllocation.originHabitat.get();
            originHabitat.baby.addListener(babySpeciesListener, true);
        }

        speciesAllocation.getZoo().addEventListener(this);
    }

    @Override
    protected void onUnbind(SpeciesAllocation speciesAllocation)
    {
        // Listeners are detached before the superclass unbind runs.
        speciesAllocation.getZoo().removeEventListener(this);

        speciesAllocation.habitat.removeListener(habitatListener);
        if (originHabitat != null)
        {
            originHabitat.baby.removeListener(babySpeciesListener);
            // The state listener was attached by babySpeciesListener to the habitat's baby, so it
            // is removed from whichever baby the habitat holds now.
            BabySpecies baby = originHabitat.getBaby();
            if (baby != null)
            {
                baby.state.removeListener(babySpeciesStateListener);
            }
            // Cleared so a later bind does not start with a stale origin habitat.
            originHabitat = null;
        }
        inputManager.removeHandler(this);
        super.onUnbind(speciesAllocation);
    }

    private void centerToHabitat(Habitat habitat)
    {
        RectInt bounds = habitat.building.bounds;
        ViewportCentererTarget cvs = zooView.viewportCenterer
            .centerToStaticModelPos(habitat.getObj().info, bounds.getCenterX(), bounds.getCenterY(),
                    info.viewportCenterMaxDurationGoTo, info.viewportCenterVelocityGoTo,
                    CenterViewportScript.CenteringType.STRICT, null, null, true);
        // The x offset is set on the target returned by the centering call.
        cvs.offsetCenterWidgetX = -100;
    }

    public void buttonAcceptClick()
    {
        if (!isBound())
        {
            return;
        }

        // With no target habitat selected, accept does nothing.
        Habitat habitat = model.habitat.get();
        if (habitat != null)
        {
            SpeciesInfo habitatSpeciesInfo = habitat.getSpeciesInfo();
            // A confirmation is needed only when the habitat holds a different species, the
            // allocation is not a swap and the habitat has a baby; if any of these fails, commit
            // runs at once.
            if (habitatSpeciesInfo != null && !habitatSpeciesInfo.id.equals(model.speciesInfo.id)
                    && !model.isSwapping() && habitat.baby.get() != null)
            {
                // Do not allow to swap species of different types when we have already a species in habitat
                // We need to settle out habitat species first
                // throw confirmation popup
                // if accepted - commit
                Species oldSpecies = habitat.getSpeciesToUnsettle();
                manager.confirmSettleOutSpecies(oldSpecies, new Callable.CP<Boolean>()
                {
                    @Override
                    public void call(Boolean param)
                    {
                        // The model may be gone when the popup answers, so commit runs only on yes
                        // with a model present.
                        if (param && model != null)
                        {
                            model.commit();
                        }
                    }
                });
            }
            else
            {
                model.commit();
            }
        }
    }

    public void buttonCancelClick()
    {
        if (!isBound())
        {
            return;
        }

        model.cancel();
    }

    public void buttonWarehouseClick()
    {
        if (!isBound())
        {
            return;
        }

        // Only habitat-origin allocations may need the upgrade-reset and settle-out confirmations;
        // other origins store directly.
        if (model.origin.get() == SpeciesOrigin.HABITAT)
        {
            if (originHabitat.isFullyUpgraded())
            {
                manager.confirmResetHabitatUpgrade(null, new Callable.CP<Boolean>()
                {
                    @Override
                    public void call(Boolean param)
                    {
                        if (!param)
                        {
                            return;
                        }

                        storeInWarehouse();
                    }
                });
            }
            else
            {
                storeInWarehouse();
            }
        }
        else
        {
            model.store();
        }
    }

    private void storeInWarehouse()
    {
        // If the origin habitat must unsettle its baby species, storing waits for a settle-out
        // confirmation and the method returns; otherwise it stores at once.
        if (originHabitat.mustUnsettleBabySpecies())
        {
            // throw confirmation popup
            Species oldSpecies = originHabitat.getSpeciesToUnsettle();
            manager.confirmSettleOutSpecies(oldSpecies, new Callable.CP<Boolean>()
            {
                @Override
                public void call(Boolean param)
                {
                    if (param)
                    {
                        if (model != null)
                        {
                            model.store();
                        }
                    }
                }
            });
            return;
        }

        model.store();
    }

    /**
     * Delegates to the model; feeds profitRateText whenever the target habitat changes or a tap
     * selects one.
     */
    public CharSequence getCalculatedProfitRate()
    {
        return model.getCalculatedProfitRate();
    }

    // handlers

    @Override
    public boolean handle(ZooGestureEvent event)
    {
        // While unbound the event is reported as not handled; while bound, every tap is reported
        // handled, even one that selects no habitat, and other gestures are not.
        if (!isBound())
        {
            return false;
        }

        if (event.type == GestureType.TAP)
        {
            Habitat habitat = event.findComponent(Habitat.class);

            // A tap that does not resolve to a habitat component may still hit the origin
            // habitat's unit view, and the hit test lets that habitat be selected again.
            if (habitat == null)
            {
                Habitat originHabitat = model.originHabitat.get();
                if (originHabitat != null)
                {
                    UnitView view = zooView.unitViewManager.findView(originHabitat.getUnit());
                    if (view != null)
                    {
                        if (view.hitTest(null, event.viewPos, event.modelPos) != null)
                        {
                            habitat = originHabitat;
                        }
                    }
                }
            }

            if (habitat != null)
            {

                // The indicator and profit text refresh only when the model accepts the selection.
                if (model.selectHabitat(habitat))
                {
                    setIndicatorGroup(habitat);
                    profitRateText.setText(getCalculatedProfitRate());
                }
            }

            return true;
        }

        return false;
    }

    private void setIndicatorGroup(Habitat habitat)
    {
        // The group starts hidden and becomes visible only for a non-habitat origin whose target
        // holds the same species id.
        indicatorGroup.setVisible(false);
        if (habitat == null)
        {
            return;
        }

        if (model.origin.get() == SpeciesOrigin.HABITAT)
        {
            return;
        }

        SpeciesInfo habitatSpeciesInfo = habitat.getSpeciesInfo();
        if (habitatSpeciesInfo != null)
        {
            if (habitatSpeciesInfo.getId().equals(model.speciesInfo.getId()))
            {
                indicatorGroup.setVisible(true);
                indicatorTextSecondSpecies.setVisible(false);
                indicatorTextAlreadyHave.setVisible(false);
                // If the habitat has room for one more of this species the second-species text is
                // shown, otherwise the already-have text.
                if (habitat.hasRoomForSpecies(model.speciesInfo, 1,  false, false))
                {
                    indicatorTextSecondSpecies.setVisible(true);
                }
                else
                {
                    indicatorTextAlreadyHave.setVisible(true);
                }
            }
        }

    }

    @Override
    protected void onDiscard()
    {
        // Discarding the controller cancels the allocation through cancelSafe.
        model.cancelSafe();
    }

    @Override
    public void onBack()
    {
        // Back behaves like a click on the cancel button, so it follows the same bound check.
        clickButton(buttonCancel);
    }

    @Override
    public void call(PayloadEvent param)
    {
        // A speciesAlreadyExists event centers on the habitat in its payload; habitatIsFull
        // refreshes the indicator for the full habitat and centers on it; other event types are
        // ignored.
        if (param.getType() == ZooEventType.speciesAlreadyExists)
        {
            SpeciesAlreadyExistsEvent payload = (SpeciesAlreadyExistsEvent) param.getPayload();
            if (payload.habitat != null)
            {
                centerToHabitat(payload.habitat);
            }
        }
        else if (param.getType() == ZooEventType.habitatIsFull)
        {
            Habitat payload = (Habitat) param.getPayload();
            setIndicatorGroup(payload);
            if (payload != null)
            {
                centerToHabitat(payload);
            }
        }

    }

}
