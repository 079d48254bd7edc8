/*
 * Forces profit completion for the unit found by UnitBasedStep, falling back to the currently
 * selected building when no unit is found. A unit with a BoxOffice component has that box office
 * completed through the zoo's profits; any other unit has its Building's profit completed, if it
 * has one. onStart() always completes the step and returns true, even when no unit or profit is
 * found.
 */
package com.cm.gfarm.api.zooview.impl.gotoutil;

import com.cm.gfarm.api.zoo.model.buildings.BuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.profits.Profit;

import lorvario.common.api.unit.model.Unit;

/**
 * Forces profit completion of the found unit or of the selected building
 */
public class SetProfitAmountStep extends UnitBasedStep {
	            
	protected static final String PARAM_AMOUNT = "amount";
	protected static final String PARAM_MAX_AMOUNT = "maxAmount";
	
    protected int profitAmount;
    protected boolean maxAmount = false;
    
    @Override
    protected GoToStepParser.GoToStepType gettype() {
        return GoToStepParser.GoToStepType.setProfitAmount;
    }    
    
    @Override
    public boolean applyParameter(String input, String match, Object matchType) {
    	if (PARAM_AMOUNT.equals(input)){
    		// Integer.valueOf throws NumberFormatException for non-numeric text.
    		profitAmount = Integer.valueOf(match);
		} else if (PARAM_MAX_AMOUNT.equals(input)){
			maxAmount = getBooleanValue(match);
		} 
		return super.applyParameter(input, match, matchType);
    }               
    
	@Override
	public boolean onStart() {
		super.onStart();
		// A failed lookup falls back to the selected building: setUnit() stores its model so the
		// second findUnit() resolves to it.
		Unit unit = (Unit) findUnit();
		if(unit == null){
			BuildingSelection bs = mySequence.goToUtil.getZoo().getBuildings().getSelectedBuilding();
			if(bs != null){
				setUnit(bs.getModel());
				unit = findUnit();
			}
		}
		
		if(unit != null){
			// BoxOffice is checked first, so a unit with both a BoxOffice and a Building takes
			// only the box office path.
			if (unit.containsComponent(BoxOffice.class)){
				//box office: force Profit completion
				BoxOffice bo = unit.get(BoxOffice.class);
				mySequence.goToUtil.getZoo().getProfits().forceProfitCompletion(bo);
			} else {
				//other buildings: force completion of their profit
				Building building = unit.find(Building.class);
				if(building != null){
					Profit profit = building.findProfit();
					// A building without a profit is skipped silently.
					if(profit != null){
						mySequence.goToUtil.getZoo().getProfits().forceProfitCompletion(profit);
					}
				}
			}
		} 
		// Completion happens on every path, so a missing unit does not stall the sequence.
		mySequence.goToUtil.stepComplete(this);
		return true;
	}

	@Override
	public void onCleanUp() {
		super.onCleanUp();
		profitAmount = 0;
		maxAmount = false;
	}
	
}
