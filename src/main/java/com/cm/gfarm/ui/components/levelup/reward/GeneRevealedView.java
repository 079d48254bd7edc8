/*
 * Reward row showing the gene revealed at the current research level. On bind it reads showGenes
 * from the species' current level info and uses it as a one-based position into the species' gene
 * indices. It then looks up that gene's info and puts its drawable on the image.
 */
package com.cm.gfarm.ui.components.levelup.reward;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.GeneInfo;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.context.impl.annotations.Autowired;

@Layout
public class GeneRevealedView extends ModelAwareGdxView<LibrarySpecies> {

    @Autowired
    SpeciesApi speciesApi;
    
    @Autowired
    ZooViewApi zooViewApi;

    public final Image gene = new Image();
    
    @Override
    public void init() {
        super.init();
    }
    
    @Override
    public void onBind(LibrarySpecies model) {
        super.onBind(model);
        
        LibrarySpecies librarySpecies = getModel();
        int showGenes = librarySpecies.researchLevelInfo.showGenes;
        // showGenes counts revealed genes, so the newest one sits at showGenes - 1. With showGenes
        // 2, the second entry of geneIndices is used.
        int geneIndex = librarySpecies.info.geneIndices[showGenes - 1];
        GeneInfo geneInfo = speciesApi.getGeneInfo(geneIndex);
        Drawable drawable = zooViewApi.getGeneDrawable(geneInfo.id);
        gene.setDrawable(drawable);
    }
}
