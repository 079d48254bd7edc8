/*
 * Drives the pet entertainment popup for one bound Pet. Binding attaches listeners to the popup's
 * flags, to the game type holder and to the pet's wish and sleep states, and unbinding detaches
 * them. Choosing a game type rebuilds games from the unlocked games of that type, and selecting a
 * game marks it as appeared; both then refresh the new-games flags. The tired and not-wishing
 * flags exclude one another, and the info panel shows only when none of them is set.
 */
package com.cm.gfarm.api.zoo.model.pets.kennels;

import com.cm.gfarm.api.zoo.model.pets.pets.Pet;
import com.cm.gfarm.api.zoo.model.pets.pets.PetGameType;
import com.cm.gfarm.api.zoo.model.pets.pets.PetGameWishState;
import com.cm.gfarm.api.zoo.model.pets.pets.PetSleepState;
import com.cm.gfarm.api.zoo.model.pets.pets.Pets;
import com.cm.gfarm.api.zoo.model.pets.pets.info.PetGameInfo;

import lorvario.context.annotations.Autowired;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.impl.PooledRegistry;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;

public class MoodsEntertainmentPopupModel extends BindableImpl<Pet> {

	/**
	 * Pool of game entries shown for the current game type. It is refilled on each change of game
	 * type.
	 */
	public @Autowired PooledRegistry<PetGameInfoModel> games;
	
	public MBooleanHolder newSingleGames = LangHelper.booleanHolder();
	public MBooleanHolder newGroupGames = LangHelper.booleanHolder();
	public MBooleanHolder petTired = LangHelper.booleanHolder();
	public MBooleanHolder petDontWishToPlay = LangHelper.booleanHolder();
	public MBooleanHolder petDontWishToPlayGroupGames = LangHelper.booleanHolder();
	public MBooleanHolder _showInfoPanel = LangHelper.booleanHolder();
	public final Holder<PetGameType> gameType = LangHelper.holder();
	
	/**
	 * When a flag turns true, the other two are cleared, so only one reason shows at a time.
	 * Clearing a flag re-enters this listener with false, which clears nothing further. Example:
	 * setting petTired to true clears both wish flags and hides the info panel.
	 */
	HolderListener.Adapter<MBoolean> updateFlagAdapter = new HolderListener.Adapter<MBoolean>(){
		MBooleanHolder[] allFlags = {petTired, petDontWishToPlay, petDontWishToPlayGroupGames}; 
		 
		@Override
		public void afterSet(HolderView<MBoolean> source, MBoolean newValue, MBoolean oldValue) {
			for(MBooleanHolder flag : allFlags) {
				if(source != flag && newValue.value) {
					flag.setBoolean(false);
				}
			}
			_showInfoPanel.setBoolean(MBooleanHolder.isFalse(allFlags));
		}		
	}; 

	HolderListener.Adapter<PetGameType> listenerPetGameType = new HolderListener.Adapter<PetGameType>() {
		@Override
		public void afterSet(HolderView<PetGameType> holder, PetGameType type1, PetGameType type2) {
			super.afterSet(holder, type1, type2);
			
			// The entries are rebuilt from scratch. Only games of the chosen type that
			// Pets.isGameUnlocked accepts for this pet are added, and each entry is tied to the
			// pet and its zoo.
			games.removeAll();
			for (PetGameInfo petGameInfo : model.pets.petGames) {
				if(petGameInfo.gameType == type1 && Pets.isGameUnlocked(getModel(), petGameInfo)) {
					PetGameInfoModel element = games.createElement();
					element.info =  petGameInfo;
					element.pet = getModel();
					element.zoo = element.pet.pets.getZoo();
					assert element.zoo != null;
					games.add(element);
				}
			}
			setupNewItemsFlag();
		}
	};
	
	HolderListener.Adapter<PetGameWishState> wishToPlayAdapter = new HolderListener.Adapter<PetGameWishState>(){
		
		@Override
		public void afterSet(HolderView<PetGameWishState> source, PetGameWishState newValue, PetGameWishState oldValue) {
			super.afterSet(source, newValue, oldValue);
			// DO_NOT_MIND_PLAY sets the group-games flag and NOT_WISH_PLAY sets the general flag;
			// any other state clears both.
			petDontWishToPlayGroupGames.setBoolean(newValue == PetGameWishState.DO_NOT_MIND_PLAY);
			petDontWishToPlay.setBoolean(newValue == PetGameWishState.NOT_WISH_PLAY);
		}
	}; 

	HolderListener.Adapter<PetSleepState> petStateAdapter = new HolderListener.Adapter<PetSleepState>(){
		
		@Override
		public void afterSet(HolderView<PetSleepState> source, PetSleepState newValue, PetSleepState oldValue) {
			// SLEEPY, SLEEP and DORMANT count as tired, and any other sleep state clears the flag.
			petTired.setBoolean(newValue == PetSleepState.SLEEPY || newValue == PetSleepState.SLEEP || newValue == PetSleepState.DORMANT); 
		}
	}; 

	public final HolderListener.Adapter<PetGameInfoModel> onSelectedChange = new HolderListener.Adapter<PetGameInfoModel>() {
		@Override
		public void afterSet(HolderView<PetGameInfoModel> holder, PetGameInfoModel v1, PetGameInfoModel v2) {
			// Selecting a game records it in the pet's appeared games, so it no longer counts as
			// new. A null selection changes nothing.
			if (v1 != null) {
				v1.pet.pets.appearedPetGames.add(v1.info);
				setupNewItemsFlag();
			}
		}
	};
	
	/**
	 * A type's flag is true when any of its games in petGames has not yet appeared. Unlike games,
	 * this check covers every game in petGames, unlocked or not.
	 */
	private void setupNewItemsFlag(){
		 newSingleGames.setBoolean(false);
		 newGroupGames.setBoolean(false);
		for(PetGameInfo info : this.model.pets.petGames) {
			switch (info.gameType) {
				case SINGLE:
					if(!model.pets.appearedPetGames.contains(info)) {
						newSingleGames.setBoolean(true);
					}
					break;
				case GROUP:
					if(!model.pets.appearedPetGames.contains(info)) {
						newGroupGames.setBoolean(true);
					}
					break;
			}
		}
	}
	
	@Override
	protected void onBind(Pet newModel) {
		super.onBind(newModel);
		gameType.addListener(listenerPetGameType);
		petDontWishToPlay.addListener(updateFlagAdapter);
		petDontWishToPlayGroupGames.addListener(updateFlagAdapter);
		petTired.addListener(updateFlagAdapter);
		// Runs the flag listener once by hand so that _showInfoPanel matches the current flags
		// before any change arrives.
		updateFlagAdapter.afterSet(petTired, petTired.getValue(), petTired.getValue());
		newModel.petGameWish.gameWishState.addListener(wishToPlayAdapter);
		newModel.petSleep.sleepState.addListener(petStateAdapter);
		
		// The game type listener is attached above, so setting SINGLE here fills games for the
		// newly bound pet.
		setPetGameType(PetGameType.SINGLE);
	}

	@Override
	protected void onUnbind(Pet oldModel) {
		gameType.removeListener(listenerPetGameType);
		petDontWishToPlay.removeListener(updateFlagAdapter);
		petTired.removeListener(updateFlagAdapter);
		petDontWishToPlayGroupGames.removeListener(updateFlagAdapter);
		// Pet listeners are removed only when the old pet still has pets. The popup's own flag
		// listeners are always removed.
		if (oldModel.pets != null){
			oldModel.petGameWish.gameWishState.removeListener(wishToPlayAdapter);
			oldModel.petSleep.sleepState.removeListener(petStateAdapter);
		}
		
		super.onUnbind(oldModel);
	}

	public void play(PetGameInfo info) {
		// Delegates to Pets.playGame with the bound pet.
		model.pets.playGame(this.model, info);
	}

	public void setPetGameType(PetGameType type) {
		gameType.set(type);
	}
}
