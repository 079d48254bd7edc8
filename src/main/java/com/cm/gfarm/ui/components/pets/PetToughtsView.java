/*
 * Shows a pet's current thought as text taken from one of its sleep, hunger or play-wish states.
 * If modeType names one of those enum classes, that state is shown directly. Otherwise the text
 * follows a fixed priority: strong sleepiness first, then hunger, then the wish to play, and
 * finally whichever of hunger or play-wish has the higher ordinal.
 */
package com.cm.gfarm.ui.components.pets;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;
import com.cm.gfarm.api.zoo.model.pets.pets.PetGameWishState;
import com.cm.gfarm.api.zoo.model.pets.pets.PetHungryState;
import com.cm.gfarm.api.zoo.model.pets.pets.PetSleepState;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.GdxLabel;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;

@Layout
public class PetToughtsView extends ModelAwareGdxView<Pet> {

    /**
     * It selects which state is displayed. Any other value, including null, falls through to the
     * priority rules.
     */
    public Class<? extends Enum<?>> modeType;

    @GdxLabel
    public Label text;

    /**
     * With a null pet the label keeps its previous text.
     */
    private void refreshText(Pet pet) {
        if (pet != null) {
            if (modeType == PetHungryState.class) {
                text.setText(getMessage(pet.petHungry.hungryState.get()));
            } else if (modeType == PetGameWishState.class) {
                text.setText(getMessage(pet.petGameWish.gameWishState.get()));
            } else if (modeType == PetSleepState.class) {
                text.setText(getMessage(pet.petSleep.sleepState.get()));
            } else if (pet.petSleep.sleepState.get() == PetSleepState.SLEEP || pet.petSleep.sleepState.get() == PetSleepState.SLEEPY || pet.petSleep.sleepState.get() == PetSleepState.TIRED) {
                text.setText(getMessage(pet.petSleep.sleepState.get()));
            } else if (pet.petHungry.hungryState.get() == PetHungryState.REALLY_HUNGRY || pet.petHungry.hungryState.get() == PetHungryState.HUNGRY) {
                text.setText(getMessage(pet.petHungry.hungryState.get()));
            } else if (pet.petGameWish.gameWishState.get() == PetGameWishState.REALLY_WANTS_PLAY || pet.petGameWish.gameWishState.get() == PetGameWishState.WANTS_PLAY) {
                text.setText(getMessage(pet.petGameWish.gameWishState.get()));
            } else if (pet.petHungry.hungryState.get().ordinal() >= pet.petGameWish.gameWishState.get().ordinal()) {
                text.setText(getMessage(pet.petHungry.hungryState.get()));
            } else {
                text.setText(getMessage(pet.petGameWish.gameWishState.get()));
            }
        }
    }

    @Override
    protected void onBind(Pet model) {
        super.onBind(model);
        refreshText(model);
    }

    public void setModeType(Class<? extends Enum<?>> modeType) {
        this.modeType = modeType;
        // The text refreshes at once, so setting the mode on an already-bound view takes effect
        // without rebinding.
        refreshText(getModel());
    }
}
