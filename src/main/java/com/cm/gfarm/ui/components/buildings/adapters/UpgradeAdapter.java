/*
 * Shows an Upgrade's level in one label through the levelText transform, which asks ZooViewApi for
 * the level text of the bound upgrade. onUpdate adds nothing beyond the superclass.
 */
package com.cm.gfarm.ui.components.buildings.adapters;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

public class UpgradeAdapter extends ModelAwareGdxView<Upgrade> {

    @GdxLabel
    @Bind(transform=".levelText", value = {"level"})
    public Label level;

    @Autowired
    public ZooViewApi zooViewApi;

    @Override
    protected void onUpdate(Upgrade model) {
        super.onUpdate(model);
    }
    
    /**
     * Relies on zooViewApi being injected before the label transform first runs, since it formats
     * the bound model through it.
     */
    public CharSequence getLevelText() {
        return zooViewApi.getLevelText(model);
    }
    
}
