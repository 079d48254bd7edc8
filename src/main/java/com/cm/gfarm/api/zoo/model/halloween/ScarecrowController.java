/*
 * Manages the event's scarecrow building. allocate starts placement of the scarecrow's building
 * info. When a placement commit yields a building with the scarecrow id, that building is set up
 * and, if the current stage is allocateScarecrow, the stage is fulfilled. load reapplies the setup
 * to an existing scarecrow. The setup disables storing and the guide and makes this controller the
 * tap handler, which opens the Halloween view unless the tap is high priority.
 */
package com.cm.gfarm.api.zoo.model.halloween;

import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;

import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;

public class ScarecrowController extends HalloweenAdapter implements Callable.CRP2<Boolean, Obj, Boolean> {

	@Override
	public void activate() {
		
	}
	
	public void allocate(){
		BuildingInfo buildingInfo = model.findScarecrowInfo();
		model.zoo.buildings.buildingAllocation.allocate(buildingInfo);
	}
	
	@Override
	public void onZooEvent(PayloadEvent event, ZooEventType type){
    	switch(type){
		case buildingAllocationCommit: {
			BuildingAllocation alloc = (BuildingAllocation) event.getPayload();
    		Building building = alloc.building;   		
    		// Commits without a building or with another building id leave the stage untouched.
    		if(building != null && building.isUnitId(eventInfo.scarecrowBuildingId)){
    			initScarecrow(building);
    			if(model.stage.type == HalloweenStageType.allocateScarecrow){
    				model.fulfillStage();
    			}
    		}
    		break;
		}
		}
	}

	@Override
	public void load(DataIO in, byte version) {
		Building building = model.findScarecrow();
		if(building != null){
			initScarecrow(building);
		}
	}
	
	void initScarecrow(Building building){
		building.storeDisabled = true;
		Obj obj = building.getObj();
		obj.disableGuide = true;
		obj.tapHandler = this;
	}

	@Override
	public Boolean call(Obj obj, Boolean highPriority) {
		Boolean result;
		if (highPriority) {
			result = Boolean.FALSE;
		} else {
			model.show();
			result = Boolean.TRUE;
		}
		return result;
	}

}
