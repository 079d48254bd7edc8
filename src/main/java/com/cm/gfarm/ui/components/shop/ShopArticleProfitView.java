/*
 * Shows a profit figure for a shop article, each kind with its own icon: the profit limit for
 * buildings, or a "+rate" read from the library for species. The library is taken from the
 * article's zoo on bind and dropped on unbind. The view is hidden when the article is locked,
 * unaffordable, full or a habitat.
 */
package com.cm.gfarm.ui.components.shop;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.library.Library;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.stats.BuildingStats;
import com.cm.gfarm.api.zooview.ZooViewApi;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.impl.ModelAwareGdxView;
import lorvario.context.impl.annotations.Autowired;

@Layout
public class ShopArticleProfitView extends ModelAwareGdxView<ShopArticle<?>> {

    public Image buildingProfitIcon;

    public Image speciesProfitIcon;

    Library library;

    @GdxLabel
    public Label profitLabel;

    @Autowired
    public ZooViewApi zooViewApi;

    @Override
    protected void onBind(ShopArticle<?> _model) {
        // The library is cached before super.onBind, so any update that runs from the base bind
        // already has it.
        library = _model.shop.getZoo().getLibrary();
        super.onBind(_model);
        viewApi.registerUpdate(_model.price.available, this);
        viewApi.registerUpdate(_model.locked, this);
        if (_model.isBuilding()) {
            BuildingStats stats = _model.buildingStats;
            registerUpdate(stats.capacity.appendable);
        }
    }

    @Override
    protected void onUnbind(ShopArticle<?> _model) {
        library = null;
        viewApi.unregisterUpdate(_model.price.available, this);
        viewApi.unregisterUpdate(_model.locked, this);
        if (_model.isBuilding()) {
            BuildingStats stats = _model.buildingStats;
            unregisterUpdate(stats.capacity.appendable);
        }
        super.onUnbind(_model);
    }

    @Override    
    protected void onUpdate(ShopArticle<?> _model) {
        super.onUpdate(_model);
        setVisible(false);
        if (_model != null) {
            BuildingStats stats = _model.buildingStats;
            // Being locked or unaffordable hides the view; with stats present, a capacity that
            // cannot grow or a HABITAT type hides it too.
            boolean locked = _model.locked.getBoolean() || !_model.price.isAvailable();
            if (!locked && stats != null) {
                locked = !stats.capacity.appendable.getBoolean() || stats.info.type == BuildingType.HABITAT;
            } 
            setVisible(!locked);
            // Both icons are reset and the builder cleared so values from a previous article do
            // not linger.
            speciesProfitIcon.setVisible(false);
            buildingProfitIcon.setVisible(false);
            clearSB();
            if (_model.isBuilding()) {
                BuildingInfo buildingInfo = _model.getBuildingInfo();
                // A building with profitLimit 0 leaves an empty label and no icon; a limit of 250
                // shows "250" with the building icon.
                if (buildingInfo.profitLimit > 0) {
                    SB.append(buildingInfo.profitLimit);
                    buildingProfitIcon.setVisible(true);
                }
            }  else if (_model.isSpecies()) {
                SpeciesInfo speciesInfo = _model.getSpeciesInfo();

                if (speciesInfo != null){
                    int profitRate = library.getSpeciesProfitRate(speciesInfo);
                    // A species rate of 15 shows "+15"; a rate of 0 or less shows nothing.
                    if (profitRate > 0) {
                        speciesProfitIcon.setVisible(true);
                        SB.append('+').append(profitRate);
                    }
                }
            }
            profitLabel.setText(SB);

        }
    }
}
