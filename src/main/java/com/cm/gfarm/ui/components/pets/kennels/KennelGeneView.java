/*
 * Renders a gene store cell. It tints the ready background with the gene's color, switches between
 * a locked group and an unlocked group, and shows the gene's unlock level. Everything is set once
 * in onBind; nothing here re-reads the locked flag afterwards.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.pets.PetGeneInfo;
import com.cm.gfarm.api.zoo.model.pets.farm.GeneFarmStore;
import com.cm.gfarm.ui.components.pets.farm.PetGeneAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class KennelGeneView extends ModelAwareGdxView<GeneFarmStore> {

    @Autowired
    @Bind("gene")
    public PetGeneAdapter gene;

    @Autowired
    public Image readyBg;

    @GdxLabel
    public Label unlockLevel;

    public final Group lockedGroup = new Group();
    public final Group geneGroup = new Group();

    @Override
    protected void onBind(GeneFarmStore model) {
        super.onBind(model);
        PetGeneInfo geneInfo = model.gene;
        // A store with no gene falls back to a white background and an empty level label.
        if (geneInfo != null) {
            readyBg.getColor().set(geneInfo.color);
        } else {
            readyBg.getColor().set(Color.WHITE);
        }

        // Both groups read the same flag, so exactly one of them is visible.
        lockedGroup.setVisible(model.locked.getBoolean());
        geneGroup.setVisible(!model.locked.getBoolean());

        unlockLevel.setText(geneInfo != null ? Integer.toString(geneInfo.lvl) : "");
    }

}
