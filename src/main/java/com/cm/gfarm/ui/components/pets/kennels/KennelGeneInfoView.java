/*
 * Shows one gene slot with its required amount, a clickable cell and a background tinted by how
 * full the gene capacity is. onBind writes the limit and registers the count holder, so onUpdate
 * reruns when the count changes; onUnbind removes that registration before the base unbind. A
 * click deselects a selected slot, or selects an unselected one whose capacity is not yet full.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.pets.kennels.selection.GeneCapacitySlot;
import com.cm.gfarm.ui.components.common.CapacityAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class KennelGeneInfoView extends ModelAwareGdxView<GeneCapacitySlot> {

    @Autowired
    @Bind("geneCapacity")
    public CapacityAdapter capacity;

    @Autowired
    @Bind("store")
    @Click
    public KennelGeneView cell;

    @Autowired
    public Group readyGroup;

    @Autowired
    @Bind(value = "geneCapacity.count", transform = "geneCapacity.receivedFromFriend", bindVisible = true)
    public Group receivedFromFriend;

    @GdxLabel
    public Label requiredAmount;

    /**
     * Created here rather than injected; onUpdate recolors it on every update.
     */
    public Image cellBg = new Image();

    public void cellClick() {
        out("clicked KennelGeneInfoView.cellClick");
        readyGroup.setVisible(false);

        if (this.model.selected.getBoolean()) {
            this.model.select(false);
        } else if (!this.model.geneCapacity.isFull()) {
            this.model.select(true);
        }
    }

    @Override
    public void onBind(GeneCapacitySlot model) {
        super.onBind(model);
        // Set only at bind time, so the label shows the limit as it was when the slot was bound.
        requiredAmount.setText(Integer.toString(model.geneCapacity.limit.getInt()));

        registerUpdate(model.geneCapacity.count);
    }

    @Override
    public void onUnbind(GeneCapacitySlot model) {
        unregisterUpdate(model.geneCapacity.count);
        super.onUnbind(model);
    }

    @Override
    public void onUpdate(GeneCapacitySlot model) {
        super.onUpdate(model);

        // Reset before the null check, so an update with no model leaves the marker hidden.
        readyGroup.setVisible(false);
        if (model != null) {
            readyGroup.setVisible(model.geneCapacity.isFull());
            cellBg.getColor().set(model.store.gene.color);
            // A full capacity shows the gene color at full opacity; otherwise alpha 0.4 dims it,
            // for example while the count is still below the limit.
            cellBg.getColor().a = model.geneCapacity.isFull() ? 1f : .4f;
        }
    }

}
