/*
 * Overwrites an in-game price with a configured amount for one of the PriceType targets, finding
 * that price through the current building or incubator selection, an open upgrade dialog, the
 * habitat's species selection, the lab or the circus. applyParameter() parses priceType, price and
 * resourceType. onStart() switches on priceType, changes the matching Price objects in place,
 * completes the step and then returns PausableStep.onStart().
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.buildings.BuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.HabitatSelection;
import com.cm.gfarm.api.zoo.model.buildings.SpeciesSelection;
import com.cm.gfarm.api.zoo.model.buildings.UpgradableUnitSelection;
import com.cm.gfarm.api.zoo.model.incubators.Incubator;
import com.cm.gfarm.api.zoo.model.incubators.Incubators;
import com.cm.gfarm.ui.components.buildings.BuildingUpgradeView;

import lorvario.common.gdx.api.screen.DialogView;
import lorvario.common.gdx.api.screen.Screen;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.context.impl.annotations.Autowired;

/**
 * Change money price to defined value
 */
public class SetPriceStep extends PausableStep {                        
    
    protected static final String PARAM_PRICE_TYPE = "priceType";
    protected static final String PARAM_PRICE = "price";
    protected static final String PARAM_RESOURCE_TYPE = "resourceType";
    
    /**
     * Must be set before onStart(): a switch on a null enum throws NullPointerException.
     */
    private PriceType priceType;
    private int amount;
    /**
     * Optional; when null, every price in a multi-price list gets the amount, and single prices
     * keep their current type except in the cases that pass it to set().
     */
    private ResourceType resourceType;
    
    @Autowired
    private ScreenApi screenApi;
    
    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.setPrice;
    }    
    
    @Override
    public boolean applyParameter(String input, String match, Object matchType) {
    	
		if(PARAM_PRICE_TYPE.equals(input)){
			// Enum names must match exactly, for example "feed"; valueOf throws
			// IllegalArgumentException otherwise.
			priceType = PriceType.valueOf(match);
		}
    	
		if(PARAM_PRICE.equals(input)){
			// Integer.valueOf throws NumberFormatException for non-numeric text.
			amount = Integer.valueOf(match);
		}
    	
		if(PARAM_RESOURCE_TYPE.equals(input)){
			resourceType = ResourceType.valueOf(match);
		}
    	
		return super.applyParameter(input, match, matchType);
    }       
         
	// ################################## Business Methods ###################################
	@Override
    public boolean onStart() {
		Price price;
		switch (priceType) {
		case constructionSpeedUp: {
			Buildings buildings = mySequence.goToUtil.getZoo().getBuildings();
			BuildingSelection buildingSelection = buildings.getSelectedBuilding();
			if(buildingSelection != null){
				price = buildingSelection.getSpeedUpPrice();
				// Here the resource type is passed together with the amount in a single call.
				price.set(resourceType, amount);
			}
			break;
		}
		case upgrade: {
    		Screen screen = screenApi.getScreen();
    		if (screen != null) {
				// Every bound BuildingUpgradeView among the current screen's dialogs is changed,
				// not only the first one.
				for (DialogView<?, ?> dialogView : screen.getDialogs()) {
					if (dialogView.view instanceof BuildingUpgradeView) {
						BuildingUpgradeView buildingUpgradeView = (BuildingUpgradeView) dialogView.view;
						if (buildingUpgradeView.isBound()) {
							UpgradableUnitSelection upgradableUnitSelection = buildingUpgradeView.getModel();
	        				
	        				for (Price p : upgradableUnitSelection.getUpgrade().price.prices) {
	        					// With resourceType null every price in the list gets the amount;
	        					// otherwise only prices whose type equals resourceType are
	        					// changed.
	        					if (resourceType != null && p.getTypeValue() != resourceType) {
	        						continue;
	        					} else {
									p.setAmount(amount);
								}
	        				}
	        			}
	        		}
	        	}
			}
			break;
		}
		case incubatorBuy: {
			Incubators incubators = mySequence.goToUtil.getZoo().getIncubators();
			// The selection holder's value is null when no incubator is selected, and then nothing
			// is changed.
			Incubator selectedIncubator = incubators.getSelectedIncubator().get();
			if (selectedIncubator != null) {
				price = selectedIncubator.buyPrice;
				price.setAmount(amount);
				if (resourceType != null) {
					price.setType(resourceType);
				}
			}
			break;
		}
		case incubationSpeedUp: {
			Incubators incubators = mySequence.goToUtil.getZoo().getIncubators();
			Incubator selectedIncubator = incubators.getSelectedIncubator().get();
			if (selectedIncubator != null) {
				price = selectedIncubator.instantCompletePrice;
				price.setAmount(amount);
				if (resourceType != null) {
					price.setType(resourceType);
				}
			}
			break;
		}
		case labExperiment: {
			// Only the amount is changed for the lab start price; resourceType is not used in this
			// case.
			price = mySequence.goToUtil.getZoo().getLab().getStartPrice();
			price.setAmount(amount);
			break;
		}
		case feed: {
			HabitatSelection habitatSelection = mySequence.goToUtil.getZoo().getBuildings().getHabitatSelection();
			// Both the habitat and its species selection must be bound, otherwise the feed prices
			// are left untouched.
			if (habitatSelection.isBound()) {
				SpeciesSelection speciesSelection = habitatSelection.getSpeciesSelection();
				if (speciesSelection.isBound()) {
					for (Price p : speciesSelection.getFeedPrice().prices) {
						if (resourceType != null && p.getTypeValue() != resourceType) {
							continue;
						} else {
							p.setAmount(amount);
						}
					}
				}
			}
			break;
		}
		case pregnancySpeedUp: {
			HabitatSelection habitatSelection = mySequence.goToUtil.getZoo().getBuildings().getHabitatSelection();
			if (habitatSelection.isBound()) {
				SpeciesSelection speciesSelection = habitatSelection.getSpeciesSelection();
				if (speciesSelection.isBound()) {
					for (Price p : speciesSelection.getSpeedUpPregnancyPrice().prices) {
						if (resourceType != null && p.getTypeValue() != resourceType) {
							continue;
						} else {
							p.setAmount(amount);
						}
					}
				}
			}
			break;
		}
		case circusNextShow: {
			// Without a resource type only the amount changes; with one, type and amount are set
			// together.
			if (resourceType == null) {
				price = mySequence.goToUtil.getZoo().getCircus().skipShowPrice;
				price.setAmount(amount);
			} else {
				price = mySequence.goToUtil.getZoo().getCircus().skipShowPrice;
				price.set(resourceType, amount);
			}
			break;
		}
		}
		// The step is completed before super.onStart() runs, and that call's result becomes this
		// method's result.
		mySequence.goToUtil.stepComplete(this);
		return super.onStart();
	}
	
	@Override
	public void onCleanUp() {
		super.onCleanUp();
		priceType = null;
		amount = 0;
		resourceType = null;
	}

	/**
	 * Chooses which price onStart() rewrites; the priceType parameter must spell one of these
	 * names exactly.
	 */
	public enum PriceType {
		constructionSpeedUp, upgrade, incubatorBuy, incubationSpeedUp, labExperiment, feed, pregnancySpeedUp, circusNextShow;
	}

}
