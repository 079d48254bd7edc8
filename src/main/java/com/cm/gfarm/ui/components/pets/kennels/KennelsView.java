/*
 * Closable kennels window holding info, mood, skins and evolution tabs plus a tab group. Only the
 * evolution tab is bound by annotation, to the kennels' kennelEvolutionTab. On bind, the mood tab
 * is bound by hand to the first pet in the zoo's pet registry. The ask and search buttons only log
 * their clicks.
 */
package com.cm.gfarm.ui.components.pets.kennels;

import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.pets.kennels.Kennels;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;
import com.cm.gfarm.api.zoo.model.pets.pets.Pets;
import com.cm.gfarm.ui.components.common.ClosableView;
import com.cm.gfarm.ui.components.pets.kennels.moods.TabGroup;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.lang.registry.impl.PooledRegistry;

@Layout
public class KennelsView extends ClosableView<Kennels> {

    @Autowired
    public KennelsInfoTabView infoTab;

    @Autowired
    public KennelsMoodTabView moodsTab;

    @Autowired
    public KennelsSkinsTabView skinsTab;

    @Autowired
    @Bind("kennelEvolutionTab")
    public KennelsEvolutionTabView evolutionTab;

    @Click @GdxButton
    public ButtonEx askButton;

    @Click @GdxButton
    public ButtonEx searchButton;

    @GdxLabel
    public Label thought;

    @Autowired
    public TabGroup tabGroup;

    @Override
    protected void onBind(Kennels model) {
        super.onBind(model);

        final Pets pets = model.zoo.pets;
        PooledRegistry<Pet> petRegistry = pets.pets;
        // make sure there is a pet to show in the mood tab
        if (petRegistry.isEmpty()){
        	// Adds a pet with an empty string only when the registry is empty, so the get(0) below
        	// always has an element; otherwise the existing first pet is used.
        	pets.addPet("");
        } 
        // Binds the mood tab to whichever pet is at index 0, regardless of how many pets the
        // registry holds.
        moodsTab.bind(petRegistry.get(0));
    }

    public void askButtonClick() {
        out("clicked KennelsView.askButtonClick");
    }

    public void searchButtonClick() {
        out("clicked KennelsView.searchButtonClick");
    }

}
