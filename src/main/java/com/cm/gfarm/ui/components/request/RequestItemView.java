/*
 * Shows one requested item: the species baby picture, a tinted background, the collected count
 * over the required amount, the species name and a single row of genes. Any change of species
 * info, library species, amount or baby count re-runs onUpdate. The gene list is bound once, as
 * soon as library species data exists, and is released on unbind.
 */
package com.cm.gfarm.ui.components.request;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Scaling;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.library.Gene;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.requests.RequestItem;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.common.gdx.api.view.model.RegistryScrollAdapter;
import lorvario.context.impl.annotations.Autowired;

@Layout
public class RequestItemView extends ModelAwareGdxView<RequestItem> {

    @Autowired
    public ZooViewApi zooViewApi;

    public Image image;

    public Image tintBg;

    public Label text;

    public Label babyName;

    @Autowired
    public RegistryScrollAdapter<Gene, RequestItemGeneView> genes;

    /**
     * One drawable is reused, and its region is swapped on each update.
     */
    final TextureRegionDrawable drawable = new TextureRegionDrawable();

    @Override
    public void init() {
        super.init();
        // 100 columns keeps up to 100 genes in a single row.
        genes.columns = 100;
    }

    @Override
    public void onBind(RequestItem model) {
        super.onBind(model);
        registerUpdate(model.speciesInfo);
        registerUpdate(model.librarySpecies);
        registerUpdate(model.amount);
        registerUpdate(model.stats.babyCount);
    }

    @Override
    public void onUnbind(RequestItem model) {
        unregisterUpdate(model.amount);
        unregisterUpdate(model.librarySpecies);
        unregisterUpdate(model.speciesInfo);
        unregisterUpdate(model.stats.babyCount);
        // Unbinding genes here lets the next bind attach the new item's library species, since
        // onUpdate binds genes only while they are unbound.
        genes.unbindSafe();
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(RequestItem model) {
        super.onUpdate(model);
        if (model != null) {
            final SpeciesInfo speciesInfo = model.speciesInfo.get();
            final TextureRegion tr = zooViewApi.getSpeciesBabyTextureRegion(speciesInfo.id);
            drawable.setRegion(tr);
            image.setDrawable(drawable);
            image.setScaling(Scaling.fit);
            image.invalidate();
            zooViewApi.tint(tintBg, speciesInfo);
            // For example, babyCount 2 and amount 5 give "2/5".
            text.setText(clearSB().append(model.stats.babyCount.getInt()).append('/').append(model.amount.getInt()));
            babyName.setText(speciesInfo.getName());
            final LibrarySpecies ls = model.librarySpecies.get();
            // Genes are bound only once per binding, so a later change of library species does not
            // rebind them until unbind.
            if (ls != null && !genes.isBound()) {
                genes.bind(ls.genes);
            }
        }
    }

}
