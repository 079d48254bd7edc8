/*
 * Shows the sleep offer for a pet and a button that puts the pet to sleep. On bind it fills three
 * Price values from the pet's sleep rewards, and the PriceAdapters bound to them display those
 * values. It shows either the token reward group or the pet experience group, depending on whether
 * the pet is at max level.
 */
package com.cm.gfarm.ui.components.pets.kennels.moods;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.ButtonEx;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;
import com.cm.gfarm.api.zoo.model.pets.pets.PetSleepState;
import com.cm.gfarm.ui.components.common.PriceAdapter;

import lorvario.common.api.layout.Layout;
import lorvario.common.gdx.annotations.Click;
import lorvario.common.gdx.annotations.GdxButton;
import lorvario.common.gdx.api.view.model.ModelAwareGdxView;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;

@Layout
public class MoodsSleepLayView extends ModelAwareGdxView<Pet> {
	
	@Click
	@GdxButton
	public ButtonEx layButton;
	
	@Bind
	@Autowired
	public MoodsIndicatorView moodsIndicator;

	@Bind(".tokensValue")
	@Autowired
	public PriceAdapter tokens;

	@Bind(".xpValue")
	@Autowired
	public PriceAdapter xp;

	@Bind(".xpPetValue")
	@Autowired
	public PriceAdapter petXp;

	@Autowired
	public Group tokensGroup;

	@Autowired
	public Group xpGroup;

	@Autowired
	public Group petXpGroup;
	
	@Autowired
	private Price xpValue;
	
	@Autowired
	private Price tokensValue;
	
	@Autowired
	private Price xpPetValue;

	public void layButtonClick() {
		out("clicked MoodsSleepLayView.layButtonClick");
		// Changing the sleep state to SLEEP fires the sleep-state listener in MoodsSleepMainView,
		// which swaps in the wake timer panel, and then the dialog is closed.
		model.petSleep.setSleepState(PetSleepState.SLEEP);
		hideParentDialog();
	}

	@Override
	protected void onBind(Pet model) {
		super.onBind(model);
		// The pet experience adapter is switched to its custom image before the values below are
		// set.
		petXp.showCustomImage = true;

		tokensValue.set(ResourceType.TOKEN, model.getSleepRewardTokens());
		xpPetValue.setAmount(model.getSleepRewardPetExperience());
		xpValue.set(ResourceType.XP, model.getSleepRewardPlayerExperience());

		// Token and pet experience rewards are exclusive: a max-level pet shows tokens, any other
		// pet shows pet experience, and the player XP group is left untouched.
		tokensGroup.setVisible(model.isPetMaxLevel());
		petXpGroup.setVisible(!tokensGroup.isVisible());
	}

}
