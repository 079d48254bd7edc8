/*
 * Feeding popup model for one bound pet: it lists the dishes the pet can be offered for one dish
 * type and exposes boolean holders for a view. Binding picks the type from the hunger state, fills
 * the list, sets the new-dish badges and then follows hunger changes through listenerPetHungry.
 * selectType rebuilds the list and replays that listener by hand, so the hunger flags match the
 * new type.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels;

import com.cm.gfarm.api.zoo.model.pets.pets.DishType;
import com.cm.gfarm.api.zoo.model.pets.pets.Pet;
import com.cm.gfarm.api.zoo.model.pets.pets.PetHungryState;
import com.cm.gfarm.api.zoo.model.pets.pets.Pets;
import com.cm.gfarm.api.zoo.model.pets.pets.info.PetDishInfo;

import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.impl.PooledRegistry;
import lorvario.util.lang.value.MBooleanHolder;

public class MoodsFeedindgPopupModel extends BindableImpl<Pet> {

	@Autowired
	public PooledRegistry<PetDishInfoModel> dishes;

	/**
	 * Type the current list was built for; internalSelectType compares it to decide on a rebuild,
	 * and the hunger listener reads it for the regular-meal flag.
	 */
	private DishType                        dishesType;
	
	/**
	 * Badge flags, set when at least one unlocked dish of the regular or dessert kind is missing
	 * from the pet set's appearedPetDishes.
	 */
	public MBooleanHolder newDishes = LangHelper.booleanHolder();
	public MBooleanHolder newDeserts = LangHelper.booleanHolder();
	
	public MBooleanHolder petNotHungry = LangHelper.booleanHolder();
	public MBooleanHolder petNotWishMainMeal = LangHelper.booleanHolder();
	public MBooleanHolder showMeals = LangHelper.booleanHolder();

	private void createDish(PetDishInfo info) {
		PetDishInfoModel module = dishes.createElement();
		module.zoo = model.pets.getZoo();
		module.info = info;
		module.pet = getModel();
		dishes.add(module);
	}
	
	private void internalSelectType(DishType type) {
		// Rebuilds only on an empty list or a changed type; selecting REGULAR twice keeps the
		// existing entries.
		if (dishes.isEmpty() || dishesType != type) {
			dishesType = type;
			dishes.removeAll();
			for (PetDishInfo info : model.pets.petDish) {
				// This reads pet dish && (type == null || dishType == type) && unlocked. With a
				// null type every unlocked pet dish is listed; otherwise every unlocked pet dish
				// of that type is listed.
				if (Pets.isPetDish(model, info)
						&& (type == null
						|| info.dishType == type)
						&& Pets.isDishUnlocked(model, info)) {
					createDish(info);
				}
			}
			// append the first locked dish of the selected type
			for (PetDishInfo info : model.pets.petDish) {
				if (Pets.isPetDish(model, info)
						&& (type == null
						|| info.dishType == type)
						&& !Pets.isDishUnlocked(model, info)) {
					createDish(info);
					break;
				}
			}
		}

	}
	
	private void setupNewDishesFlag() {
		newDeserts.setBoolean(false);
		newDishes.setBoolean(false);
		for (PetDishInfo info : model.pets.petDish) {
			if (Pets.isPetDish(model, info) && Pets.isDishUnlocked(model, info)) {
				switch (info.dishType) {
				case DESERT:
					if (!model.pets.appearedPetDishes.contains(info)) {
						newDeserts.setBoolean(true);
					}
					break;
				case REGULAR:
					if (!model.pets.appearedPetDishes.contains(info)) {
						newDishes.setBoolean(true);
					}
					break;
				}
			}
		}
	}

	public void selectType(DishType type) {
		internalSelectType(type);
		// Passes the current state as both new and old value, so the flags are recomputed for the
		// chosen type without any real state change.
		listenerPetHungry.afterSet(model.petHungry.hungryState, model.petHungry.hungryState.get(), model.petHungry.hungryState.get());
	}
	
	
	public void eatDish(PetDishInfo info) {
		model.pets.eatDish(model, info);
	}
	

	
		HolderListener.Adapter<PetHungryState> listenerPetHungry = new HolderListener.Adapter<PetHungryState>() {
			@Override
			public void afterSet(HolderView<PetHungryState> holder, PetHungryState newValue, PetHungryState oldValue) {
				super.afterSet(holder, newValue, oldValue);
				petNotHungry.setBoolean(false);
				petNotWishMainMeal.setBoolean(false);
				showMeals.setBoolean(true);
				// All flags first reset to meals shown; NOT_HUNGRY hides meals in every tab,
				// LITTLE_HUNGRY only in the regular tab, so LITTLE_HUNGRY with DESERT still shows
				// meals.
				switch (newValue) {
				case NOT_HUNGRY:
					showMeals.setBoolean(false);
					petNotHungry.setBoolean(true);
					break;
				case LITTLE_HUNGRY:
					if (dishesType == DishType.REGULAR) {
						showMeals.setBoolean(false);
						petNotWishMainMeal.setBoolean(true);
					}
					break;
				}
			}

		};
		
		
		@Override
		protected void onBind(Pet pet) {
			super.onBind(pet);
			
			// REALLY_HUNGRY and HUNGRY open on regular dishes, the other two states on desserts;
			// selectType also runs the hunger listener once, as it is only attached below.
			switch (pet.petHungry.hungryState.get()) {
			case REALLY_HUNGRY:
			case HUNGRY:
				selectType(DishType.REGULAR);
				break;
			case NOT_HUNGRY:
			case LITTLE_HUNGRY:
				selectType(DishType.DESERT);
				break;
			}
			
			setupNewDishesFlag();

			pet.petHungry.hungryState.addListener(listenerPetHungry);

		}
		
		
		
		@Override
		protected void onUnbind(Pet pet) {
			super.onUnbind(pet);
			// Emptying the list makes the next bind rebuild it, since internalSelectType rebuilds
			// on an empty list even for the same type.
			dishes.removeAll();
			
			if (pet.pets != null) {
				pet.petHungry.hungryState.removeListener(listenerPetHungry);
			}
		}
	
	
	/**
	 * A dish counts as seen as soon as it is selected, which can clear the new dishes flag.
	 */
	public final HolderListener.Adapter<PetDishInfoModel> onSelectedChange = new HolderListener.Adapter<PetDishInfoModel>() {
		@Override
		public void afterSet(HolderView<PetDishInfoModel> holder, PetDishInfoModel newValue, PetDishInfoModel oldValue) {
			if (newValue != null) {
				newValue.pet.pets.appearedPetDishes.add(newValue.info);
				setupNewDishesFlag();
			}
		}
	};


	
}
