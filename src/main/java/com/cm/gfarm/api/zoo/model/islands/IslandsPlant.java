/*
 * Handles planting on islands. allocate builds an IslandObjToPlant with a random matching obstacle
 * and its energy and seed prices, then hands it to building allocation at the viewport centre.
 * commit has tom build it on the chosen cell if both prices are affordable. claimSeeds credits the
 * drop amount for each island seed type. A deprecated seeds timer is still saved and loaded under
 * the data version.
 */
package com.cm.gfarm.api.zoo.model.islands;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.events.island.IslandEventInfo;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObjToPlant;
import com.cm.gfarm.api.zoo.model.islands.seeds.SeedsInfo;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.math.PointFloat;

public class IslandsPlant extends ZooAdapter {

    /**
     * Scratch buffer for getRandomIslandObstacleToPlant; each call fills it and clears it again.
     */
    final Array<BuildingInfo>   array = new Array<BuildingInfo>();
        
    @Info
    public InfoSet<SeedsInfo>       seedsInfo;
    @Info
    public IslandEventInfo          eventInfo;

    /**
     * Fires islandSeedsReady when run, the same event setSeedsReady fires.
     */
    @Deprecated
    public final SystemTimeTaskWrapper   seedsTask = new SystemTimeTaskWrapper(systemTimeTaskManagerFactory) {
        @Override
        public void exec() {
            IslandsPlant.this.fireEvent(ZooEventType.islandSeedsReady, IslandsPlant.this);
        }
    };

    /**
     * During the plant tree tutorial the inventory closes and the seed is planted for free.
     * Otherwise a positive stock plants at normal cost. With no stock, the inventory closes and
     * the view centres on the island NPC's object.
     */
    public void allocate(Resource res) {
        if (zoo.tutor.isPlantTreeTutorAllowed()) {
            zoo.islands.hideInventory();
            allocate(res.getType(), true);
        } else if (res.amount.getLong() > 0) {
            allocate(res.getType(), false);
        } else {
            zoo.islands.hideInventory();
            zoo.islands.getNpc().getObj().centerViewport();
        }
    }

    public void commit(IslandObjToPlant islandObjToPlant, int x, int y, boolean keepBuilding) {
        // The non-short-circuit & runs both checkEnough calls even when the first one is false.
        if (islandObjToPlant.priceEnergy.checkEnough() & islandObjToPlant.priceSeed.checkEnough()) {
            ZooCell cell = getZoo().cells.get(x, y);
            Islands islands = getZoo().islands;
            islands.tom.build(islandObjToPlant, cell, keepBuilding);
        }
    }

    /**
     * freeCost sets both prices to zero. Otherwise the cost is the seed's energyToPlant in ENERGY
     * plus one seed; for example, energyToPlant 5 gives ENERGY 5 and seed 1. Both prices are bound
     * to the zoo's resources for the later commit check.
     */
    public void allocate(ResourceType seed, boolean freeCost) {
        zoo.islands.getIslandResourceTypes(IslandResourceType.SEEDS);
        SeedsInfo currentSeedInfo = getInfo(seed);
        BuildingInfo seedObstacle = getRandomIslandObstacleToPlant(seed);
        PointFloat buildingPoint = zoo.getViewportCenterModel();
        IslandObjToPlant islandObjToPlant = new IslandObjToPlant();
        islandObjToPlant.obstacleInfo = seedObstacle;
        islandObjToPlant.priceEnergy.bind(getZoo().getResources());
        islandObjToPlant.priceSeed.bind(getZoo().getResources());
        islandObjToPlant.priceEnergy.set(ResourceType.ENERGY, freeCost ? 0L : currentSeedInfo.energyToPlant);
        islandObjToPlant.priceSeed.set(seed, freeCost ? 0L : 1L);
        islandObjToPlant.islandPlant = this;
        // The cast truncates the viewport centre toward zero, so 12.7 becomes 12.
        getZoo().buildings.buildingAllocation.allocate((int) buildingPoint.x, (int) buildingPoint.y, islandObjToPlant);
        getZoo().buildings.buildingAllocation.skipRenderObject = true;
    }

    /**
     * Collects each obstacle whose seedUseToPlant equals the seed type and returns one of them
     * chosen at random.
     */
    BuildingInfo getRandomIslandObstacleToPlant(ResourceType seedType) {
        for (BuildingInfo info : getZoo().buildingApi.obstacles) {
            if (info.seedUseToPlant == seedType) {
                array.add(info);
            }
        }
        BuildingInfo randomElement = randomizer.randomElement(array);
        array.clear();
        return randomElement;
    }

    public SeedsInfo getInfo(ResourceType seed) {
        zoo.islands.getIslandResourceTypes(IslandResourceType.SEEDS);
        return seedsInfo.getById(seed.name());
    }
    
    @Override
    public void save(DataIO dio) {
        seedsTask.saveWithDuration(dio);
    }
    
    /**
     * Data saved before version 1 holds no seeds task, so the task is read only from version 1 on;
     * getVersion returns 1.
     */
    @Override
    public void load(DataIO dio) {
        if (version >= 1) {
            seedsTask.loadWithDuration(dio);
        }
    }

    /**
     * islandSeedsDrop fires once after all seed types are credited, not once per type.
     */
    public void claimSeeds() {
        for (ResourceType seedType : zoo.islands.getIslandResourceTypes(IslandResourceType.SEEDS)) {
            SeedsInfo currentSeedInfo = getInfo(seedType);
            resources.add(IncomeType.marina, seedType, seedType, currentSeedInfo.dropAmount);
        }
        fireEvent(ZooEventType.islandSeedsDrop, this);
    }

    public void setSeedsReady() {
        fireEvent(ZooEventType.islandSeedsReady, this);
    }

    @Override
    public byte getVersion() {
        return 1;
    }
}
