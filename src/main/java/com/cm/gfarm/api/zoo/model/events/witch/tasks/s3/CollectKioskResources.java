/*
 * Counts the resources a player gathers by collecting profit from the configured kiosk building or
 * its mall form. Each resource goes to the batteries generator and to the task counter. Activation
 * calls disableProfitCycle with true, and passivation calls it with false for the base building.
 * Goto leads to a matching placed attraction, else to a matching building in the warehouse, else
 * to the shop's buildings tab. Conversion-machine purchases for this task also raise the counter.
 */
package com.cm.gfarm.api.zoo.model.events.witch.tasks.s3;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.zoo.model.ZooMode;
import com.cm.gfarm.api.zoo.model.buildings.BuildingProfitCollected;
import com.cm.gfarm.api.zoo.model.buildings.components.Attraction;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventTask;
import com.cm.gfarm.api.zoo.model.events.witch.conversionmachine.ConversionMachineItemPurchase;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.scripts.OpenWarehouseSlotScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.SetZooModeScript;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlotType;

import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryView;

public class CollectKioskResources
    extends WitchEventTask
{

    /**
     * Holds the collected profit only while witchKioskResourceCollected is fired, so listeners can
     * read it. It is null at other times.
     */
    public BuildingProfitCollected buildingProfitCollected;
    /**
     * Resources granted by the last collection: 1 for a plain kiosk, or the configured amount for
     * the two named malls.
     */
    public int buildingResourcesCollected;

    @Override
    protected void onZooEvent(ZooEventType type, PayloadEvent event)
    {
        switch ( type )
        {
        case buildingProfitCollected:
            BuildingProfitCollected payload = (BuildingProfitCollected)event.getPayload();
            buildingResourcesCollected = 1;  
            String buildingId = info.resourceBuildingId;
            Building building = payload.building;
            // For a mall, the expected unit id becomes the id of the mall that the configured
            // kiosk requires. For example, with giftShopMallProfitCollectionResourceNumber 3, one
            // collection gives three ingredients and three counter steps.
            if ( building.info.type == BuildingType.MALL )
            {
                BuildingInfo buildingInfo = getBuildingInfo();
                buildingId = building.buildings.zoo.malls.findMallRequirement(buildingInfo).mallInfo.getId();
                if ( "iceCreamKioskMall".equals(buildingId) )
                {
                    buildingResourcesCollected = eventInfo.iceCreamKioskMallProfitCollectionResourceNumber;
                }
                if ( "giftShopMall".equals(buildingId) )
                {
                    buildingResourcesCollected = eventInfo.giftShopMallProfitCollectionResourceNumber;
                }
            }
            // Only the matching building counts. Other buildings still update
            // buildingResourcesCollected but leave the counter alone.
            if ( payload.building.isUnitId(buildingId) )
            {
                buildingProfitCollected = payload;
                fireEvent(ZooEventType.witchKioskResourceCollected, this);
                for (int i = 0; i < buildingResourcesCollected; i++)
                {
                    model.batteriesGenerator.ingredientCollected(task.getId());
                    counterInc();
                }
                buildingProfitCollected = null;
            }
            break;

        case witchConversionMachineItemPurchase:
            // Each purchased item adds one counter step, with no ingredient report to the
            // generator.
            ConversionMachineItemPurchase data = (ConversionMachineItemPurchase)event.getPayload();
            if ( data.id == task.getId() )
            {
                int count = data.amount;
                for (int i = 0; i < count; i++)
                {
                    counterInc();
                }
            }
            break;
        }
    }

    public BuildingInfo getBuildingInfo()
    {
        return zoo.buildingApi.getBuildingInfo(info.resourceBuildingId);
    }
    
    public BuildingInfo getMallBuildingInfo()
    {
        BuildingInfo buildingInfo = getBuildingInfo();
        zoo.buildingApi.findMallInfo(buildingInfo);
        return null;
    }

    public void disableProfitCycle(boolean value)
    {
        BuildingInfo buildingInfo = getBuildingInfo();
        zoo.profits.disableProfitCycle(buildingInfo, value);
        buildingInfo = getMallBuildingInfo();
        zoo.profits.disableProfitCycle(buildingInfo, value);
    }

    @Override
    public void onActivate()
    {
        super.onActivate();

        disableProfitCycle(true);
    }

    @Override
    public void onPassivate()
    {
        super.onPassivate();

        BuildingInfo buildingInfo = getBuildingInfo();
        zoo.profits.disableProfitCycle(buildingInfo, false);
    }

    private boolean isMatchingBuilding(BuildingInfo buildingInfo)
    {
        if ( buildingInfo != null )
        {
            if ( buildingInfo.isMall() )
            {
                buildingInfo = zoo.buildings.buildingApi.findAttractionInfo(buildingInfo);
            }
            if ( buildingInfo.id.equals(info.resourceBuildingId) )
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public ScriptBatch getGoto()
    {
        Profit bestProfitHolder = null;

        for (Attraction b : unitManager.getComponents(Attraction.class))
        {
            BuildingInfo buildingInfo = b.info;
            if ( isMatchingBuilding(buildingInfo) )
            {
                Profit profitHolder = b.find(Profit.class);
                if ( profitHolder != null )
                {
                    if ( profitHolder.isCompleted() )
                    {
                        bestProfitHolder = profitHolder;
                    }
                    // The pick is replaced by a completed profit, or by one whose task has less
                    // time left than the current pick.
                    if ( bestProfitHolder == null || bestProfitHolder.task.getTimeLeftSec() > profitHolder.task.getTimeLeftSec() )
                    {
                        bestProfitHolder = profitHolder;
                    }
                }
            }
        }
        if ( bestProfitHolder != null )
        {
            return getGotoStepsUnit(bestProfitHolder);
        }

        {
            // look in warehouse
            WarehouseSlot slot;
            // If no placed attraction fits, a matching building in the warehouse yields a script
            // that switches to warehouse mode and then opens the building slots.
            RegistryView<WarehouseSlot> slots = zoo.warehouse.getTypeSlots(WarehouseSlotType.BUILDING);
            for (int i = 0; i < slots.size(); i++)
            {
                slot = slots.get(i);
                BuildingInfo buildingInfo = slot.buildingInfo;
                if ( isMatchingBuilding(buildingInfo) )
                {
                    ScriptBatch scriptBatch = events.zoo.scriptParser.obtainScriptBatch();
                    
                    SetZooModeScript setZooModeScript = (SetZooModeScript)events.zoo.scriptParser.obtainScript(ScriptType.setZooMode);
                    setZooModeScript.zooMode = ZooMode.warehouse;
                    scriptBatch.scripts.add(setZooModeScript);
                    
                    OpenWarehouseSlotScript openWarehouseSlotScript = (OpenWarehouseSlotScript)events.zoo.scriptParser.obtainScript(ScriptType.openWarehouseSlot);
                    openWarehouseSlotScript.warehouseSlotType = WarehouseSlotType.BUILDING;
                    scriptBatch.scripts.add(openWarehouseSlotScript);
                    
                    return scriptBatch;
                }
            }
        }

        // Last fallback: the shop opened on its buildings tab.
        return events.zoo.shop.getOpenShopBuildingsTabScript(null);
    }

}
