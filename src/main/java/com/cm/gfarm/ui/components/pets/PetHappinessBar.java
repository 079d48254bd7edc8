/*
 * Moves an arrow along a happiness bar for a bound pet and lets two clickable images raise or
 * lower its happiness. Binding starts a per-frame action on the arrow that recomputes the
 * position, so the arrow follows model changes without listeners.
 */
package com.cm.gfarm.ui.components.pets;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;
import com.cm.gfarm.api.zoo.model.pets.pets.PetHappinessState;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;

@Layout
public class PetHappinessBar extends ModelAwareGdxView<Pet> implements Runnable {
	@Autowired
	public Group arrow;
    
    @Click
    @Autowired
    public Image img01;
    @Click
    @Autowired
    public Image img04;
    
    private void refreshHappines() {
        float happinases = getModel().getHappinesValue();
        float maxWidth = getView().getWidth();
        PetHappinessState state = getModel().happiness.get();
        
        // The bar is split into four equal bands. The state's ordinal picks the band and the
        // happiness value offsets within it; for example, ordinal 2 and value 0.5 give (2 + 0.5) *
        // 0.25 = 0.625 of the width.
        float happinesDelta = 1 / 4.0f; 
        
        // A null state is treated as the first band.
        float currentDelta = state == null ? 0 : state.ordinal();
        setupArrowPos((currentDelta * happinesDelta + happinases * happinesDelta) * maxWidth);
    }
    
    private void setupArrowPos(float x) {
        // Subtracts half the arrow's width so the arrow is centred on the computed x.
        arrow.setX(x - arrow.getWidth() / 2);
    }
    
    public void img01Click() {
        getModel().addHappines(1);
    }
    
    public void img04Click() {
        getModel().addHappines(-1);
    }
    
    @Override
    protected void onBind(Pet model) {
        super.onBind(model);
        // Clearing first keeps a rebind from stacking a second forever action on the arrow.
        arrow.clearActions();
        arrow.addAction(Actions.forever(Actions.run(this)));
        refreshHappines();
    }

	@Override
    public void run() {
        // The forever action keeps running after the model is cleared, so it skips refreshing
        // while nothing is bound.
        if (getModel() != null) {
            refreshHappines();
        }
    }
}
