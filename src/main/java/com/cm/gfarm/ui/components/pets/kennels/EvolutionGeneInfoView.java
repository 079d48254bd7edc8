/*
 * Shows one evolution gene slot as a capacity readout and a clickable gene cell. Clicking the cell
 * toggles whether the slot is selected.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.zoo.model.pets.kennels.selection.EvolutionCapacitySlot;
import com.cm.gfarm.ui.components.common.CapacityAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class EvolutionGeneInfoView extends ModelAwareGdxView<EvolutionCapacitySlot> {

    @Autowired
    @Bind("geneCapacity")
    public CapacityAdapter capacity;

    @Autowired
    @Bind("store")
    @Click
    public KennelGeneView cell;

    @Autowired
    @Bind(value = "geneCapacity.count", transform = "geneCapacity.full", bindVisible = true)
    public Group readyGroup;

    @Autowired
    public Group receivedFromFriend;

    /**
     * Hides the ready marker first. A selected slot is then deselected, and an unselected slot is
     * selected only while its gene capacity is not full, so clicking a full, unselected slot does
     * nothing.
     */
    public void cellClick() {
        out("clicked EvolutionGeneInfoView.cellClick");
        readyGroup.setVisible(false);

        if (this.model.selected.getBoolean()) {
            this.model.select(false);
        } else if (!this.model.geneCapacity.isFull()) {
            this.model.select(true);
        }
    }

    @Override
    protected void onBind(EvolutionCapacitySlot model) {
        super.onBind(model);
        // The friend-received marker is never shown for evolution slots.
        receivedFromFriend.setVisible(false);
    }

}
