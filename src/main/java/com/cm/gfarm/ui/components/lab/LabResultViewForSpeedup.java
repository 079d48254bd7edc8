/*
 * A speedup variant of the result slot that also shows a special background, only for AMAZING
 * results.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.zoo.model.lab.LabResult;

import lorvario.common.api.layout.Layout;

@Layout
public class LabResultViewForSpeedup extends LabResultViewAbstract {
    public Group specialSlotBg;

    @Override
    protected void onUpdate(LabResult model) {
        super.onUpdate(model);
        // Hidden first, so a slot with no model never keeps the special background.
        specialSlotBg.setVisible(false);
        if (model != null) {
            specialSlotBg.setVisible(model.species.info.rarity == SpeciesRarity.AMAZING);
        }
    }
}
