/*
 * Panel for a gene that an evolution slot is still missing. It shows the gene name, the stored and
 * required counters, either a help request group or a request-sent message, and a fulfill button.
 * onBind registers three holders, so onUpdate reruns when the store count, the required count or
 * the help-waiting flag changes; onUnbind removes them.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.pets.kennels.selection.EvolutionCapacitySlot;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class MissingEvolutionGeneView extends ModelAwareGdxView<EvolutionCapacitySlot> {

    @GdxLabel
    public Label title;

    @GdxLabel
    public Label completionCounters;

    @GdxLabel
    public Label requestSentMessage;

    @Click
    @GdxButton
    public Button fillfullButton;

    @Click
    @GdxButton
    public Button helpRequestButton;

    public Group  geneRequestGroup;

    /**
     * Both button actions pass straight to the slot model.
     */
    public void fillfullButtonClick() {
        model.fulfill();
    }

    public void helpRequestButtonClick() {
        model.requestHelp();
    }

    @Override
    public void onBind(EvolutionCapacitySlot model) {
        super.onBind(model);
        registerUpdate(model.store.capacity.count);
        registerUpdate(model.geneCapacity.count);
        registerUpdate(model.geneCapacity.awaitingHelpTicketResponse);
    }

    @Override
    public void onUnbind(EvolutionCapacitySlot model) {
        // The slot's parent model is cast to Pet to reach the zoo and its clearing state.
        Pet pet = (Pet) model.parentModel.getModel();
        // the store is skipped while the zoo is being cleared
        if (!pet.pets.getZoo().isClearing()) {
            unregisterUpdate(model.store.capacity.count);
        }
        unregisterUpdate(model.geneCapacity.awaitingHelpTicketResponse);
        unregisterUpdate(model.geneCapacity.count);
        super.onUnbind(model);
    }

    @Override
    public void onUpdate(EvolutionCapacitySlot model) {
        super.onUpdate(model);

        // Both are hidden first, and exactly one of them is made visible when a model is present.
        geneRequestGroup.setVisible(false);
        requestSentMessage.setVisible(false);

        if (model != null) {
            title.setText(model.geneCapacity.getModel().getName());
            completionCounters.setText(model.store.capacity.count + " / " + model.geneCapacity.count);

            if (model.geneCapacity.awaitingHelpTicketResponse.getBoolean()) {
                requestSentMessage.setVisible(true);
            } else {
                geneRequestGroup.setVisible(true);
            }

            // The button is disabled while the store holds fewer than the slot's free space. For
            // example, 3 stored against 5 free leaves it disabled, while 5 stored enables it.
            fillfullButton.setDisabled(model.store.capacity.count.getInt() < model.geneCapacity.getFreeSpace());
        }
    }

}
