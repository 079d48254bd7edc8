/*
 * A filter button for one species rarity in a lab slot's species list. It tints its background by
 * rarity and shows as checked when the slot's selected species has that rarity. While enabled, it
 * binds a rarity badge through a reused SpeciesInfo that carries the rarity and a sea flag. A
 * click scrolls the parent list to the first species of that rarity; the owner must set parentView
 * before any click, and unbind clears it.
 */
package com.cm.gfarm.ui.components.lab;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPaneEx;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.lab.LabRarityFilter;
import com.cm.gfarm.api.zoo.model.lab.LabSpecies;
import com.cm.gfarm.api.zooview.ZooViewApi;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;
import com.cm.gfarm.ui.components.common.SpeciesRarityView;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.lang.registry.RegistryMap;

@Layout
public class LabRarityFilterView extends ModelAwareGdxView<LabRarityFilter> {

    @GdxButton(style = "undisabledButton")
    @Click
    @Bind("enabled")
    public ButtonEx button;

    @Autowired
    public ZooViewApi zooViewApi;

    @Info
    public ZooViewInfo info;

    @Autowired
    public SpeciesRarityView rarityView;

    public Image tintBg;

    protected LabSlotSpeciesListViewAdapter parentView;

    @Override
    public void init() {
        super.init();
        // Keeps the button's normal look when disabled instead of greying it out.
        button.decorateDisabled = false;
    }

    @Override
    protected void onBind(LabRarityFilter model) {
        super.onBind(model);

        registerUpdate(model.enabled);
        registerUpdate(model.labSlot.species);

        // The badge is drawn at 80% size.
        rarityView.getView().setScale(0.8f);
    }

    @Override
    protected void onUnbind(LabRarityFilter model) {
        parentView = null;
        unregisterUpdate(model.enabled);
        unregisterUpdate(model.labSlot.species);
        super.onUnbind(model);
    }

    @Override
    protected void onUpdate(LabRarityFilter model) {
        super.onUpdate(model);
        
        // Reset first, so a null model leaves the button unchecked.
        button.setChecked(false);

        if (model != null) {
            zooViewApi.tint(tintBg, model.rarity);
            updateChecked();

            if (model.enabled.getBoolean()) {
                // Skips rebinding while the badge is in the middle of a bind, which avoids
                // re-entrant binding.
                if (!rarityView.isBinding()) {

                    boolean isSeaSpecieSelected = false;
                    LabSpecies species = model.labSlot.species.get();
                    // The sea flag is taken only when the selected species has this filter's
                    // rarity; otherwise it stays false.
                    if (species != null && species.species != null && species.species.info != null && model.rarity == species.species.info.rarity) {
                        isSeaSpecieSelected = species.species.info.sea;
                    }

                    // Rebinds only when the badge is unbound or its rarity or sea flag changed, so
                    // repeated updates with the same data do not rebind.
                    if (!rarityView.isBound() || hackToShowSeaRarity.sea != isSeaSpecieSelected || hackToShowSeaRarity.rarity != model.rarity) {
                        hackToShowSeaRarity.sea = isSeaSpecieSelected;
                        hackToShowSeaRarity.rarity = model.rarity;
                        rarityView.bind(hackToShowSeaRarity);
                    }
                }
            } else {
                rarityView.unbindSafe();
            }
        }
    }

    //hack to show sea rarity
    private SpeciesInfo hackToShowSeaRarity = new SpeciesInfo();

    void updateChecked() {
        LabSpecies selectedSpecies = model.labSlot.species.get();
        // Expects a selected species to always have species.info set.
        button.setChecked(selectedSpecies != null && selectedSpecies.species.info.rarity == model.rarity);
    }

    public void buttonClick() {
        RegistryMap<LabSpecies, String> list = model.labSlot.list;
        Actor actor = null;
        // Walks the whole list but keeps only the first matching species' actor.
        for (int i = 0; i < list.size(); i++) {
            LabSpecies e = list.get(i);
            if (e.species.info.rarity == model.rarity) {
                LabSpeciesView view = parentView.scrollAdapter.views.findByKey(e);
                if (actor == null) {
                    actor = view.getView();
                }
            }
        }
        if (actor != null) {
            ScrollPaneEx scroll = parentView.scrollAdapter.scroll;
            // Scroll Y counts from the top, while actor Y counts from the bottom. Example: content
            // height 1000, actor y 700 and height 100 give scrollY 200, which puts the actor's top
            // edge at the top of the pane.
            float y = scroll.getActor().getHeight() - actor.getY() - actor.getHeight();
            scroll.setScrollY(y);
        }
    }

}
