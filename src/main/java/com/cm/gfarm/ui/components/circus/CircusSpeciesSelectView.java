/*
 * Shows a dialog for picking which species to deliver to one circus request, bound to a
 * CircusRequest. The horizontal species list is bound to the circus species registry. Any change
 * to the circus species selection or to the request's fulfilled flag reruns onUpdate. That call
 * either closes the dialog once the request is fulfilled, or shows the selected species' name,
 * enables fulfilling and points the tutorial shade at its list entry. Clicking fulfill delivers
 * the selected species and, while the request still needs more, keeps the same warehouse slot
 * selected if it has stock left.
 */
package com.cm.gfarm.ui.components.circus;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.resourceanimations.ResourceAnchorManager;
import com.cm.gfarm.api.zoo.model.circus.Circus;
import com.cm.gfarm.api.zoo.model.circus.CircusRequest;
import com.cm.gfarm.api.zoo.model.circus.CircusRequestSpecies;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zooview.model.ZooView;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.common.ZooControllerManager;
import com.cm.gfarm.ui.components.tutorial.TutorialShadeView;
import com.cm.gfarm.ui.components.tutorial.TutorialShadeViewModel;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.screen.DialogState;
import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.annotations.Autowired;

@Layout
public class CircusSpeciesSelectView extends ClosableView<CircusRequest> implements TutorialShadeViewModel {

    public Image leftGate;

    public Image rightGate;

    @Autowired
    public RegistryScrollAdapter<CircusRequestSpecies, CircusSpeciesChoiceSlotView> speciesList;

    @Autowired
    public ResourceAnchorManager resourceAnchorManager;

    @Autowired
    public ZooControllerManager zooControllerManager;

    @Autowired
    public ScreenApi screenApi;

    @GdxLabel
    public Label speciesNameText;

    @GdxButton
    @Click
    public Button fulfillButton;

    @Autowired
    public TutorialShadeView shade;

    @Override
    public void init() {
        super.init();
        
        // The gate images are set to Touchable.disabled so they never receive touch events and
        // hits fall through to the actors beneath them.
        leftGate.setTouchable(Touchable.disabled);
        rightGate.setTouchable(Touchable.disabled);
        
        // Arguments are (x, y): horizontal scrolling stays enabled, vertical scrolling is
        // disabled.
        speciesList.scroll.setScrollingDisabled(false, true);
    }

    @Override
    public void onBind(CircusRequest model) {
        super.onBind(model);

        speciesList.bind(model.circus.species);

        // Registering both holders makes onUpdate rerun whenever the selected species or the
        // fulfilled flag changes.
        registerUpdate(model.circus.speciesSelection.selected);
        registerUpdate(model.fulfilled);
    }

    @Override
    public void onUnbind(CircusRequest model) {
        super.onUnbind(model);

        speciesList.unbindSafe();

        // The same two holders are unregistered so an unbound view stops reacting to the old
        // request.
        unregisterUpdate(model.circus.speciesSelection.selected);
        unregisterUpdate(model.fulfilled);
    }

    @Override
    public void onParentDialogStateChange(DialogView<CircusRequest, ?> dialogView, DialogState dialogState) {
        super.onParentDialogStateChange(dialogView, dialogState);

        // clear request and species selection when the parent dialog is hiding
        if (dialogState == DialogState.HIDING) {
            // Clearing requestSelection also triggers CircusView's onUpdate, which registers on
            // that holder and then drops its shade from the request.
            model.circus.requestSelection.selected.setNull();
            model.circus.speciesSelection.selected.setNull();
        }
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // This stays null when the view is unbound, so the else-less branch below resets the label
        // and disables the button.
        CircusRequestSpecies circusRequestSpecies = null;
        
        if (isBound()) {
            circusRequestSpecies = model.circus.speciesSelection.selected.get();
            // The fulfilled check runs before any display work, so a completed request closes the
            // dialog instead of being redrawn.
            if (model.fulfilled.getBoolean()) {
                hideParentDialog();
                return;
            }
        }
        if (circusRequestSpecies == null) {
            shade.unbindSafe();

            speciesNameText.setText("");
            
            fulfillButton.setDisabled(true);
        }
        else {
            shade.bind(this);
            shade.setWidgetSize(260, 228);
            // The shade highlights the list item view that the scroll adapter created for the
            // selected entry.
            shade.playAnimation(speciesList.getView(circusRequestSpecies).getView());

            // Entries backed by a warehouse slot take the name from the slot's species. Entries
            // without a slot come from a habitat and use its male species' library info. The
            // asserts state that one source is always set.
            if (circusRequestSpecies.slot != null) {
                assert circusRequestSpecies.slot.species != null;
                speciesNameText.setText(circusRequestSpecies.slot.species.info.getName());
            }
            else {
                assert circusRequestSpecies.habitat != null;
                Species species = circusRequestSpecies.habitat.male.get();
                assert species != null;
                speciesNameText.setText(species.librarySpecies.info.getName());
            }

            fulfillButton.setDisabled(false);
        }
    }

    @Override
    public ZooView getZooView() {
        return isBound() ? zooViewApi.getZooView(getModel().circus.getZoo()) : null;
    }

    @Override
    public float getOffsetX() {
        return 0f;
    }

    @Override
    public float getOffsetY() {
        return -21;
    }

    @Override
    public boolean skipAnimation() {
        return true;
    }
    
    @Override
    public boolean moveToFront() {
        return false;
    }
    
    /**
     * Expects a selected species; onUpdate disables this button whenever the selection is null.
     */
    public void fulfillButtonClick() {
        CircusRequestSpecies circusRequestSpecies = model.circus.speciesSelection.selected.get();
        // The request and slot are read before fulfill, so the reselect loop below compares
        // against the slot that was actually used.
        CircusRequest request = circusRequestSpecies.request;
        WarehouseSlot slot = circusRequestSpecies.slot;
        circusRequestSpecies.fulfill(Circus.CONFIRM_NOTHING);
        
        // keep the same warehouse slot selected while it still has stock
        if (!request.fulfilled.getBoolean() && slot != null && slot.amount.getInt() > 0) {
            // Matching is by slot identity and stops at the first hit. For example, a slot at
            // amount 3 drops to 2 after fulfill. If the request is still open, the first list
            // entry holding that slot instance is selected again.
            for (CircusRequestSpecies crs : speciesList.getModel()) {
                if (crs.slot == slot) {
                    crs.select();
                    break;
                }
            }
        }
    }

}
