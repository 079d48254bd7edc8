/*
 * Runs the island mode of a zoo. On start it creates an island-type adapter (`IslandAdapter`),
 * fits the window to the island renderer's bounds, and fills the material, object and seed
 * registries from current resource amounts. It also routes island resource taps to Tom, builds
 * upgrade bubbles and spawns Tom, the player's character. Zoo events keep the registries and
 * bubbles in step as resources and quests change. Removing an obstacle pays out its drops and may
 * grant magic dust and offer a rewarded ad. State is saved in a versioned layout that `load` must
 * read in the same order, and `createAdapter` runs lazily from `start`, `save` and `load` so the
 * adapter exists before its data is touched.
 */
package com.cm.gfarm.api.zoo.model.islands;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ResourceAmount;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacement;
import com.cm.gfarm.api.zoo.model.common.ads.ZooVideoPlacementType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.common.npc.Npc;
import com.cm.gfarm.api.zoo.model.events.island.IslandEventInfo;
import com.cm.gfarm.api.zoo.model.islands.bubbles.IslandBubble;
import com.cm.gfarm.api.zoo.model.islands.bubbles.IslandBubbleType;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuilding;
import com.cm.gfarm.api.zoo.model.islands.buildings.IslandBuildingAdapter;
import com.cm.gfarm.api.zoo.model.islands.island0.Island0;
import com.cm.gfarm.api.zoo.model.islands.islandobjs.IslandObj;
import com.cm.gfarm.api.zoo.model.islands.quests.IslandQuest;
import com.cm.gfarm.api.zoo.model.islands.tom.Tom;
import com.cm.gfarm.api.zoo.model.islands.tom.TomInfo;
import com.cm.gfarm.api.zoo.model.islands.tom.TomInteractionInfo;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacle;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zoo.model.tutorial.TutorStepType;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.time.TimeHelper;
import lorvario.common.api.unit.Unit;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.api.render.RenderApi;
import lorvario.common.gdx.api.render.model.info.AbstractRendererInfo;
import lorvario.common.gdx.api.render.model.info.CompositeRendererInfo;
import lorvario.common.gdx.api.render.model.info.GenericBoxRendererInfo;
import lorvario.common.gdx.util.GdxAffineTransform;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.math.Dir;
import lorvario.util.math.PointFloat;
import lorvario.util.math.RectFloat;
import lorvario.util.math.RectInt;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Islands extends ZooAdapter {

    public static final String GROUND = "ground";
    public static final String WATER = "water";
    
    /**
     * Created by `createAdapter` from the current island's type and set back to null by `clear`,
     * so it is only valid between those calls.
     */
    public IslandAdapter adapter;
    
    /**
     * Debug flag set by the `alwaysDropMagicDust` command; when true, `onObstacleRemove` skips the
     * random chance but still requires the tutor step.
     */
    public boolean alwaysDropMagicDust;
    
    @Deprecated
    @Info
    public IslandEventInfo eventInfo;

    @Autowired
    public IslandBuildingAdapter islandBuildingAdapter;
    
    @Info
    public IslandsInfo islandsInfo;
    
    /**
     * System time of the last rewarded dust ad, compared against the cooldown in
     * `onDropMagicDust`, persisted from save version 1, and set to 0 by `clear` and the reset
     * command.
     */
    public long magicDustAdLastViewTime;
    
    /**
     * Assigned only when a game context exists; `calculateBounds` validates it is set.
     */
    public CompositeRendererInfo renderer;

    public Tom tom; 

    @Info
    public TomInfo tomInfo;
    
    @Info
    public InfoSet<TomInteractionInfo> tomInteractions;
    
    /**
     * Resources shown in the island UI, keyed by type; `updateResources` adds or removes entries
     * as amounts change.
     */
    public final RegistryMap<Resource, ResourceType> materials = LangHelper.registryMap();
    public final RegistryMap<Resource, ResourceType> seeds = LangHelper.registryMap();
    public final RegistryMap<Resource, ResourceType> objects = LangHelper.registryMap();
    
    /**
     * Scratch list reused by `findResource`, which empties it in a finally block so it starts each
     * call empty.
     */
    final Array<IslandObj> _islandObjs = LangHelper.array();

    /**
     * Installed on island resource buildings in `start`, so their taps go to Tom; the Boolean
     * argument is ignored.
     */
    final Callable.CRP2<Boolean, Obj, Boolean> islandResourceTapHandler = new Callable.CRP2<Boolean, Obj, Boolean> () {
        @Override
        public Boolean call(Obj obj, Boolean arg2) {
            return tom.onIslandResourceTap(obj);
        }
    };

    /**
     * Visibility flags for island HUD buttons; `clear` sets all three back to true.
     */
    public final MBooleanHolder inventoryButtonVisible = LangHelper.booleanHolder(true);
    public final MBooleanHolder homeButtonVisible = LangHelper.booleanHolder(true);
    public final MBooleanHolder shopButtonVisible = LangHelper.booleanHolder(true);

    /**
     * Rewarded-video placement for extra dust: a finished view adds `getAdRewardAmount` magic
     * dust, records the view time that drives the cooldown, and saves.
     */
    public final ZooVideoPlacement placement = new ZooVideoPlacement() {
        @Override
        public ZooVideoPlacementType getType() {
            return ZooVideoPlacementType.Extra_dust;
        };
        
        @Override
        public Zoo getZoo() {
            return Islands.this.zoo;
        };
        
        @Override
        protected void onRewarded() {
            Islands.this.zoo.getResources().add(IncomeType.magicDustForAd, this, ResourceType.MAGIC_DUST, getAdRewardAmount());
            Islands.this.magicDustAdLastViewTime = systime();
            Islands.this.save();
        };
        
        @Override
        public boolean isAlwaysEnabled() {
            return true;
        };
        
    };
    /**
     * Cell Tom stood on when last saved; `createTom` starts from it, and null means the adapter's
     * initial position is used.
     */
    ZooCell tomLastPos;
    
    public MBooleanHolder plantAvailable = LangHelper.booleanHolder();
    
    /**
     * When it fires, it marks island seeds ready; `seedsTaskSchedule` arms it and `seedsTaskForce`
     * runs it early.
     */
    public final SystemTimeTaskWrapper seedsTask = new SystemTimeTaskWrapper(systemTimeTaskManagerFactory) {
        public void exec() {
            zoo.islandsPlant.setSeedsReady();
        };
    };
    
    RectInt bounds = new RectInt();
	
	//-------------------------------------
	// Overrides
	//-------------------------------------
	
	@Override
	public void init() {
	    super.init();
	    // Gives the building adapter its back-reference before `start` can bind any building to
	    // it.
	    islandBuildingAdapter.islands = this;
	};
	
    @Override
	public void start() {
		super.start();
		
		// Does nothing if `load` already created the adapter, so the adapter's loaded state is
		// kept.
		createAdapter();
		adapter.start();
		
		// Renderer data exists only when running inside the game; without it, window bounds are
		// left as they are.
		if (GdxContextGame.instance != null) {
		    renderer = (CompositeRendererInfo)context.getBean(RenderApi.class).getRendererInfo(zoo.currentIslandInfo.id);
		    
			RectFloat rf = calculateBounds();
			// Null means the renderer has no box child named "bounds", so the window keeps its
			// previous bounds.
			if (rf != null) {
			    zoo.window.bounds.set(rf);
			    zoo.window.invalidateBounds();
			}
		}
		
		// Registries are emptied in `clear`, so each start rebuilds them from current amounts.
		updateMaterials();
		updateObjects();
		updateSeeds();
		
		// Only buildings of type `ISLAND_RESOURCE` get the tap handler; other buildings keep
		// theirs.
		for (Building b : getComponents(Building.class)) {
		    if (b.info.type == BuildingType.ISLAND_RESOURCE) {
		        Obj obj = b.getObj();
		        obj.tapHandler = islandResourceTapHandler;
		    }
		}
		
		for (IslandBuilding b : getComponents(IslandBuilding.class)) {
		    updateBuildingBubble(b);
        }
		
		// Needs the adapter for Tom's fallback start cell, so it must run after `createAdapter`.
		createTom();
		
		patchPartsPosition();
	}
    
    void createAdapter() {
        validate(zoo.isIsland());
        if (adapter == null) {
            IslandInfo islandInfo = zoo.currentIslandInfo;
            IslandType type = islandInfo.getType();
            adapter = context.getBean(type.adapterType);
            adapter.islandInfo = islandInfo;
            adapter.bind(this);
        }
    }
    
    /**
     * Places bridge part B right next to bridge part A
     */
    public void patchPartsPosition() {
        Buildings buildingsService = getZoo().buildings;
        IslandEventInfo eventInfo = getZoo().islandQuests.islandEventInfo;
        BuildingInfo bridgePartABI = buildingsService.buildingApi.islandBuildings.getById(eventInfo.bridgeABuildingId);
        BuildingInfo bridgePartBBI = buildingsService.buildingApi.islandBuildings.getById(eventInfo.bridgeBBuildingId);
        
        Building partAB = buildingsService.findBuilding(bridgePartABI);
        Building partBB = buildingsService.findBuilding(bridgePartBBI);
        
        // Moves B only when both parts are built: with A at x=10, y=5, B goes to x=11, y=5 and
        // keeps its own rotation.
        if (partAB != null && partBB != null) {
            partBB.move(partAB.bounds.x + 1, partAB.bounds.y, partBB.isRotated());
        }
    }
	
    void replaceStatics() {
        // Parallel arrays: the source id at index i is replaced by the target id at the same
        // index, so reef1 becomes waterrock2.
        final String srcIds[] = new String[] {"reef1", "reef2", "reef3", "reef4"};
        final String dstIds[] = new String[] {"waterrock2", "waterrock3", "waterrock1", "waterrock4"};
        
        int changesCount = 0;
        for (Statik st : zoo.statiks.statiks) {
            int index = LangHelper.indexOf(srcIds, st.info.id);
            if (index == -1) {
                continue;
            }
            String dstId = dstIds[index];
            int cellX = st.bounds.x;
            int cellY = st.bounds.y;
            int cellW = st.info.width;
            int cellH = st.info.height;
            boolean rotated = st.rotated;
            
            BuildingInfo dstInfo = zoo.buildingApi.buildings.getById(dstId);
            // Both checks ensure the replacement building occupies exactly the old static's
            // footprint.
            validate(dstInfo.width == cellW);
            validate(dstInfo.height == cellH);
            
            // The static is removed first so its cells are free when the building is placed at the
            // same position.
            st.remove();
            zoo.buildings.build(dstInfo, cellX, cellY, rotated);
            
            changesCount++;
        }
        
        out("Replaced: %d", changesCount);
    }
	
	@Override
	public void clear() {
		super.clear();
		
		// The adapter is cleared, unbound and dropped, so the next `createAdapter` builds a fresh
		// one for whatever island loads next.
		if (adapter != null) {
			adapter.clear();
			adapter.unbind();
			adapter = null;
		}

		tom = null;
		tomLastPos = null;
		
		materials.removeAll();
		objects.removeAll();
		seeds.removeAll();
		islandBuildingAdapter.unbindSafe();
		
		inventoryButtonVisible.setTrue();
		homeButtonVisible.setTrue();
		shopButtonVisible.setTrue();

		// After this reset, the ad cooldown in `onDropMagicDust` is measured from time 0.
		magicDustAdLastViewTime = 0L;
		
		plantAvailable.setFalse();
	}
	
    @Override
    public void processRequest(HttpRequest request) {
        super.processRequest(request);
        
        islandBuildingAdapter.processRequest(request);
        
        request.reflectionMethodByCommandExec(this);
        
        String cmd = request.getCmd();
        String id = request.get("id");
        Unit unit = unitManager.findUnit(id);
        // `ib` is null when `id` is absent or names no unit; the upgrade, downgrade and
        // updateBubble commands expect an `id` naming a unit with an `IslandBuilding`.
        IslandBuilding ib = unit == null ? null : unit.get(IslandBuilding.class);
        
        if ("upgrade".equals(cmd)) {
            ib.upgrade();
            
            IslandBuilding islandBuilding = ib.get(IslandBuilding.class);
            // Upgrades from the debug page fire the same upgrade event as normal upgrades, so
            // listeners react alike.
            fireEvent(ZooEventType.islandBuildingUpgrade, islandBuilding);
            
        } else if ("downgrade".equals(cmd)) {
            ib.upgrade.downgrade();
            
        } else if ("updateBubble".equals(cmd)) {
            updateBuildingBubble(ib);
        } else if ("alwaysDropMagicDust".equals(cmd)) {
            alwaysDropMagicDust = true;
        } else if ("resetMagicDustAdLastViewTime".equals(cmd)) {
            magicDustAdLastViewTime = 0;
            save();
        } else if ("togglePlantAvailable".equals(cmd)) {
            plantAvailable.toggle();
            save();
        } else if ("seedsTaskForce".equals(cmd)) {
            seedsTaskForce();
            save();
        } else if ("seedsTaskSchedule".equals(cmd)) {
            seedsTaskSchedule();
            save();
        }
        
        // The adapter sees every request after this class has handled it.
        if (adapter != null) {
        	adapter.processRequest(request);
        }
    }
    
    @Override
    public void processResponse(HttpResponse response, HtmlWriter writer) {
    	super.processResponse(response, writer);
    	
    	// Lists the debug commands offered on the page; the branches in `processRequest` handle
    	// those with matching names.
    	writer.commandsForm("refresh", "alwaysDropMagicDust", "showMarinaNeedHelpPopup", "debugShowReslurceLack", "resetMagicDustAdLastViewTime", "togglePlantAvailable", "seedsTaskForce", "seedsTaskSchedule");
    	
    	writer.propertyTable(
    	        "inventoryButtonVisible", inventoryButtonVisible,
    	        "homeButtonVisible", homeButtonVisible,
    	        "shopButtonVisible", shopButtonVisible,
    	        "alwaysDropMagicDust", alwaysDropMagicDust, 
    	        "magicDustAdLastViewTime", StringHelper.formatDate(magicDustAdLastViewTime),
    	        "plantAvailable", plantAvailable,
    	        "seedsTask", seedsTask,
    	        "placement", placement);

    	islandBuildingAdapter.processResponse(response, writer);
    	
    	writer.h3("IslandBuildings");
    	writer.tableHeader("#", "id", "upgrade", "bubble", "actions");
        // One row per island building, showing level as current/max plus buttons that post the
        // building id back to `processRequest`.
        for (IslandBuilding ib : getComponents(IslandBuilding.class)) {
            IslandBubble ibb = ib.find(IslandBubble.class);
            String id = ib.getUnitId();
            writer.tr()
                .tdRowNum()
                .td(id)
                .td(ib.upgrade.level.getInt() + "/" + ib.upgrade.getMaxLevel())
                .td(ibb)
                .td().form()
                    .inputHidden("id", id)
                    .cmd("upgrade", "downgrade", "updateBubble")
                .endForm().endTd()
                ;
            writer.endTr();
        }
        writer.endTable();
    	
        if (adapter != null) {
        	writer.h2(adapter.getSimpleName());
        	adapter.processResponse(response, writer);
        }
    }
    
    /**
     * Picks Tom's cell as follows: the saved cell if it is walkable; else the nearest walkable
     * cell within the grid; else the adapter's initial cell, which is also used when nothing was
     * saved.
     */
    void createTom() {
	    ZooCell tomCell;
	    
	    ZooCell lastPos = tomLastPos;
	    if (lastPos == null) {
	        lastPos = zoo.cells.get(adapter.getTomInitPos());
	    }
	    
	    if (lastPos.isTraversable()) {
	        tomCell = lastPos;
	    } else {
	        tomCell = lastPos.findClosestTraversableCell(zoo.cells.getBounds());
	        if (tomCell == null) {
	            tomCell = zoo.cells.get(adapter.getTomInitPos());
	        }
	    }
	    
	    // Creates Tom as a movable facing west, with teleport delays set to zero so teleports
	    // happen at once.
	    Movable movable = zoo.movables.createMovableUnit(ObjType.TOM, tomInfo.npcId, tomCell);
	    movable.setDir(Dir.W);
	    movable.teleportDelayBefore = 0;
	    movable.teleportDelayAfter = 0;
	    
	    Unit tomUnit = movable.getUnit();
	    
	    tom = tomUnit.addComponent(Tom.class);
	    // The `Tom` component becomes the movable's controller, so it drives the unit's movement
	    // decisions.
	    movable.controller = tom;
	    tom.islands = this;
	    tom.tomInfo = tomInfo;
	    tom.info = (VisitorInfo)movable.getObj().info; 
	    
	    // Tom's first action is due one idle period after the current time value.
	    tom.actionTime = getTimeValue() + tomInfo.idleTime;
	    
	    Unit tu = tomUnit;
	    tomUnit.add();
	    
        // Centering waits until the next update, after the unit has been added.
        zoo.runNextTime(new Runnable() {
            @Override public void run() {
                zoo.go.centerViewport(tu.getRef());
            }
        });
	}

    /**
     * Maps the min and max corners of the "bounds" box through the renderer child's affine
     * transform and returns the rectangle between them. Example: scale 2, translate 10, box from
     * 0,0 to 5,3 gives corners 10,10 and 20,16, so x=10, y=10, w=10, h=6. Returns null if that
     * child is not a box.
     */
    public RectFloat calculateBounds() {
        validate(renderer != null);
        
        AbstractRendererInfo groundInfo = renderer.findChild("bounds");
        if (groundInfo instanceof GenericBoxRendererInfo) {
            GenericBoxRendererInfo box = (GenericBoxRendererInfo)groundInfo;
            GdxAffineTransform at = new GdxAffineTransform();
            at.setTransform(groundInfo.scaleX, groundInfo.shearY, groundInfo.shearX, groundInfo.scaleY, groundInfo.translateX, groundInfo.translateY);
            
            PointFloat pf = new PointFloat(box.box.x, box.box.y);
            PointFloat pt = new PointFloat();
            
            at.transform(pf, pt);
            RectFloat rf = new RectFloat(pt.x, pt.y, 0, 0);

            pf.set(box.box.getMaxX(), box.box.getMaxY());
            at.transform(pf, pt);
            
            rf.w = pt.x - rf.x;
            rf.h = pt.y - rf.y;
            return rf;
        } else {
            return null;
        }
    }
	
	//-------------------------------------
	// Events
	//-------------------------------------
	
	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		switch (type) {
			// Only removals of island obstacles pay out; `onObstacleRemove` returns early for
			// others.
			case obstacleRemove:
				onObstacleRemove((Obstacle)event.getPayload());
				break;
			// Any income or expense can change amounts, so the registries and bubble requirement
			// displays are refreshed.
			case resourceIncomeAfter:
			case resourceExpenseAfter:
			    updateObjects();
			    updateMaterials();
			    updateResourceRequirements();
				break;
			// A seed drop restarts the cooldown after which seeds are ready again.
			case islandSeedsDrop:
			    seedsTaskSchedule();
			    break;
			// Only the bubble of the quest's own building can change, so just that building is
			// updated.
			case islandQuestActivated:
			case islandQuestFinished: {
			    IslandQuest iq = (IslandQuest)event.getPayload();
			    IslandBuilding ib = iq.findIslandBuilding();
			    if (ib != null) {
			        updateBuildingBubble(ib);
			    }
			    break;
			}
			// Fulfilling a quest may affect any building's bubble, so all of them are
			// re-evaluated.
			case islandQuestFulfilled: {
			    IslandQuest iq = (IslandQuest)event.getPayload();
                
                updateBuildingBubbles();
			    
			    break;
			}
		}
	}
	
    /**
     * Brings a registry in line with the island's resource list. An entry is added when it should
     * show and is missing, and removed when it should not show and is present. Example: with
     * `showZero` false, an amount dropping to 0 removes the entry, and a later amount of 3 adds it
     * back. A null list from the island info changes nothing.
     */
    void updateResources(RegistryMap<Resource, ResourceType> map, IslandResourceType what) {
        ResourceType objTypes[] = zoo.currentIslandInfo.getIslandResources(what);
        if (objTypes != null) {
            for (ResourceType objType : objTypes) {
                Resource resource = zoo.metrics.resources.resources.get(objType);
                boolean hasRes = map.containsKey(resource.getType());
                boolean show = what.showZero || resource.getAmount() > 0;
                if (!hasRes && show) {
                    map.add(resource);
                } else if (hasRes && !show) {
                    map.remove(resource);
                }
            }
        }
    }
	
	void updateObjects() {
	    updateResources(objects, IslandResourceType.KEY);
	}
	
	void updateMaterials() {
	    updateResources(materials, IslandResourceType.RESOURCES);
	}

	void updateSeeds() {
	    updateResources(seeds, IslandResourceType.SEEDS);
	}
	
	public ResourceType[] getIslandResourceTypes(IslandResourceType what) {
	    return zoo.currentIslandInfo.getIslandResources(what);
	}
	
	/**
	 * Pays each listed drop to the player, then decides on one extra magic dust.
	 */
	void onObstacleRemove(final Obstacle obstacle) {
        IslandObj islandObj = obstacle.islandObj;
        if (islandObj == null) {
            return;
        }
        if (islandObj.drop != null) {
            for (ResourceAmount ra : islandObj.drop) {
                zoo.getResources().add(IncomeType.islandObstacleRemove, islandObj, ra.resource, ra.amount);
            }
        }
        
        TutorStepType dropMagicDustAfterTutorStep = zoo.currentIslandInfo.dropMagicDustAfterTutorStep;
        // Dust is possible when no tutor step is configured or that step is done; a configured but
        // unfinished step blocks it even when `alwaysDropMagicDust` is set.
        boolean drop = dropMagicDustAfterTutorStep == null || zoo.tutor.isStepComplete(dropMagicDustAfterTutorStep);
        drop = drop && (alwaysDropMagicDust || randomizer.randomBoolean(obstacle.info.magicDustDropChance));
        
        if (drop) {
            zoo.fireEvent(ZooEventType.islandMagicDustDrop, this);
            zoo.getResources().add(IncomeType.islandObstacleRemove, islandObj, ResourceType.MAGIC_DUST, 1);
            onDropMagicDust();
        }
    }
	
	/**
	 * Offers the dust ad only if at least one island has a configured ad tutor step that is
	 * complete; if no island configures one, no offer is made. It also needs the cooldown since
	 * the last view to have passed; with 4 cooldown hours, a view 3 hours ago suppresses the
	 * offer.
	 */
	void onDropMagicDust() {
	    boolean complete = false;
	    for (IslandInfo inf : zoo.islandsInfoSet) {
	        if (inf.magicDustVideoAdAfterTutorStep != null) {
	            complete |= zoo.tutor.isStepComplete(inf.magicDustVideoAdAfterTutorStep);
            }
	    }
	    if (!complete) {
	        return;
	    }
	    
	    boolean elapsed = TimeHelper.isTimeElapsedGreater(magicDustAdLastViewTime, TimeHelper.hourToMs(islandsInfo.magicDustAdCooldownHours));
	    if (elapsed) {
	        fireEvent(ZooEventType.islandDustForAdViewShow, this);
	    }
	}

    /**
     * Fires the leave event before loading the home zoo, with the loading view chosen by the
     * current island type.
     */
    public void homeClick() {
        fireEvent(ZooEventType.islandLeave, zoo);
        IslandType type = zoo.getIslandType();
        zoo.player.loadLocalZoo(zoo.type, type.loadingViewType);
    }

	/**
	 * Handles a tap on an island building. The weaver tree skips the level and bubble checks;
	 * other buildings react only below max level and with an action bubble. Either way Tom must
	 * find a cell next to the building, otherwise `wayLocked` runs.
	 */
	public void onIslandBuildingTap(IslandBuilding ib) {
	    String id = ib.getUnitId();
	    boolean weaverTree = islandsInfo.weaverTreeBuildingId.equals(id);
	    if (!weaverTree) {
            if (ib.upgrade.isMaxLevel()) {
                return;
            }
            IslandBubble bubble = ib.find(IslandBubble.class);
            if (bubble == null || bubble.type != IslandBubbleType.action) {
                return;
            }
	    }
	    
        RectInt ibBounds = ib.building.bounds;
        ZooCell cell = tom.findTargetCell(ibBounds);
        
        if (cell == null) {
            tom.wayLocked();
        } else {
            if (weaverTree) {
                zoo.weaverTree.onTap();
            } else {
                // The adapter is bound before the "before" event; listeners of that event may
                // unbind it, which stops the view from showing.
                islandBuildingAdapter.bind(ib);
                fireEvent(ZooEventType.islandBuildingShowViewBefore, islandBuildingAdapter);
                if (islandBuildingAdapter.isBound()) {
                    fireEvent(ZooEventType.islandBuildingShowView, islandBuildingAdapter);
                }
            }
        }
	}
	
	public void showInapps(ResourceType resourceType) {
	    zoo.inapps.selectedResourceType = resourceType;
        fireEvent(ZooEventType.islandInappsShow, this);
	}
	
	public void showEnergyInapps() {
	    showInapps(ResourceType.ENERGY);
	}
	
	public void showDustInapps() {
        showInapps(ResourceType.MAGIC_DUST);
    }
	
	public void hideInapps() {
	    fireEvent(ZooEventType.islandInappsHide, this);
	}
	
	/**
	 * Helps the player find a resource. Types made by buildings center the view on a building,
	 * rope centers on the weaver tree, and any other type sends Tom to the nearest obstacle that
	 * drops it.
	 */
	public void findResource(Price price) {
	    fireEvent(ZooEventType.islandBuildingFindResource, price);
	    hideBuildingView();
	    ResourceType resourceType = price.getTypeValue();
	    switch (resourceType) {
            case BUCKET:
            case CLACKER:
            case FIGURE:
            case LIGHTS:
            case POLISH:
            case SIGN:
            case CLINICPOT: {
                findBuilding(resourceType);
                break;
            }
            case ROPE: {
                // Expects the weaver tree unit to exist and carry an `Obj`.
                zoo.unitManager.findUnit(islandsInfo.weaverTreeBuildingId).get(Obj.class).centerViewport();
                break;
            }
        
            default: {
                try {
                    RegistryView obstacles = zoo.obstacles.obstacles;
                    for (int i = 0; i < obstacles.size(); i++) {
                        Obstacle obs = (Obstacle) obstacles.get(i);
                        if (obs.islandObj == null) {
                            continue;
                        }
                        if (obs.islandObj.drop == null) {
                            continue;
                        }
                        for (ResourceAmount ra : obs.islandObj.drop) {
                            if (ra.resource == resourceType) {
                                _islandObjs.add(obs.islandObj);
                            }
                        }
                    }
                    if (_islandObjs.size > 0) {
                        Movable tomControl = tom.getMovable();
                        PointFloat tomPos = tomControl.pos;
                        for (IslandObj io : _islandObjs) {
                            RectInt bounds = io.obstacle.bounds;
                            // Squared distance from Tom to each obstacle center is enough for
                            // ordering. Example: an offset of 3,4 gives 25, which sorts before 36.
                            float dx = bounds.getCenterX() - tomPos.x;
                            float dy = bounds.getCenterY() - tomPos.y;
                            io.distance2 = dx * dx + dy * dy;
                        }
                        _islandObjs.sort(IslandObj.DISTANCE_COMPARATOR);

                        Obstacle obs = null;
                        for (IslandObj io : _islandObjs) {
                            Obstacle o = io.obstacle;
                            // The first obstacle in distance order that Tom can reach is selected.
                            ZooCell cell = tom.findTargetCell(tomControl.cell, o.bounds, true);
                            if (cell != null) {
                                obs = o;
                                tom.obstacleSelect(o);
                                break;
                            }
                        }
                        
                        // If none is reachable, the nearest is used anyway. If its area is closed,
                        // the view centers on it and the closed-area event fires after a 1f delay;
                        // otherwise Tom selects it.
                        if (obs == null) {
                            obs = _islandObjs.get(0).obstacle;
                            boolean open = zoo.clusters.isCellOpen(obs.cell);
                            if (!open) {
                                go.centerViewport(obs.bounds.x, obs.bounds.y);
                                final ZooCell cell = obs.cell;
                                zoo.timeTaskManager.addAfter(new Runnable() {
                                    @Override
                                    public void run() {
                                        zoo.fireEvent(ZooEventType.islandClosedAreaTap, cell);
                                    }
                                }, 1f);
                                return;
                            } else {
                                tom.obstacleSelect(obs);
                            }
                        }
                        
                    }
                } finally {
                    // Runs on every path, including the early return, so later calls never see old
                    // entries.
                    _islandObjs.clear();
                }
            }
        }
	}
	
	public Building findBuilding(ResourceType resourceType) {
	    return findBuilding(resourceType, null);
	}
	
    /**
     * Looks up a building by the resource type's name, optionally near a cell, and centers the
     * view on it when one is found.
     */
    public Building findBuilding(ResourceType resourceType, ZooCell moveToCell) {
        Building building = null;
        building = zoo.buildings.findBuilding(resourceType.name(), moveToCell);
        if (building != null) {
            building.centerViewport();
        }
        return building;
    }
	
	public void hideBuildingView() {
	    fireEvent(ZooEventType.islandBuildingHideView, islandBuildingAdapter);
	}
	
    /**
     * Writes a fixed order that `load` must mirror: an empty id hash, Tom's cell as a short, the
     * ad view time, then the adapter's versioned data.
     */
    @Override
    public void save(DataIO out) {
        out.writeIdHash(null);
        
        writeCellAsShort(tomLastPos, out);
        out.writeLong(magicDustAdLastViewTime);
        
        // Makes sure an adapter exists even if `save` runs before `start`.
        createAdapter();
        out.saveVersioned(adapter);
    }
    
    /**
     * Reads the layout written by `save`, gated by the stored version. Before version 2 the id
     * hash slot held Island0's marina point, so it is restored there for that island type and read
     * and discarded otherwise. Version 1 added the ad time; version 2 added the adapter data.
     */
    @Override
    public void load(DataIO in) {
        createAdapter();
        
        if (version < 2 && adapter.type == IslandType.island0) {
            Island0 adapterImpl = (Island0) adapter;
            adapterImpl.marinaData.lastPoint = in.readIdHashSafe(adapterImpl.marinaPoints);
        } else {
            in.readIdHashSafe(null);
        }
        
        tomLastPos = readCellAsShort(in);
        if (version >= 1) {
            magicDustAdLastViewTime = in.readLong();
        }
        if (version >= 2) {
            in.loadVersioned(adapter);
        }
    }
    
    public void showInventory() {
        fireEvent(ZooEventType.islandInventoryShow, this);
    }
    
    public void showMarinaNeedHelpPopup() {
        fireEvent(ZooEventType.islandMarinaNeedHelpShow, this);
    }
    
    public void hideInventory() {
        fireEvent(ZooEventType.islandInventoryHide, this);
    }

    public void saveTomPos(ZooCell cell) {
        tomLastPos = cell;
        save();
    }
    
    /**
     * A seed with no stock closes the inventory and shows the seeds factory instead of selecting
     * the seed.
     */
    public void seedSelected(Resource resource) {
        if (resource.getAmount() == 0) {
            hideInventory();
            adapter.getSeedsFactory().centerViewport();
        } else {
            fireEvent(ZooEventType.seedSelected, resource);
        }
    }
    
    public void updateResourceRequirements() {
        for (IslandBubble bubble : getComponents(IslandBubble.class)) {
            bubble.updateRequirements();
        }
    }
    
	/**
	 * Assumes at least one `Npc` component exists; `findNpc` looks it up through
	 * `LangHelper.findFirst` instead of indexing.
	 */
	public Npc getNpc() {
	    return getComponents(Npc.class).get(0);
	}
	
	public Npc findNpc() {
	    return LangHelper.findFirst(getComponents(Npc.class));
	}
	
    @Override
    public byte getVersion() {
        // `load` branches on this number, so it has to change along with the layout written by
        // `save`.
        return 2;
    }
    
    @SuppressWarnings("unchecked")
    public <T extends IslandAdapter> T getAdapter() {
        return (T) adapter;
    }
    
    /**
     * Returns null when there is no adapter or it is not an instance of the given class.
     */
    @SuppressWarnings("unchecked")
    public <T extends IslandAdapter> T getAdapter(Class<T> adapterClass) {
        if (adapter != null) {
            Class<? extends IslandAdapter> clazz = adapter.getClass();
            if (adapterClass.isAssignableFrom(clazz)) {
                return (T) adapter;
            }
        }
        
        return null;
    }
    
	public boolean isPlantAvailable() {
	    return plantAvailable.getBoolean();
	}
	
    /**
     * Saves right away so the flag survives a reload.
     */
    public void setPlantAvailable(boolean plantAvailable) {
        this.plantAvailable.setBoolean(plantAvailable);
        save();
    }
    
    /**
     * Only a pending task is affected: it is cancelled, then run at once so seeds become ready
     * now.
     */
    public void seedsTaskForce() {
        if (seedsTask.isPending()) {
            seedsTask.cancel();
            seedsTask.exec();
            save();
        }
    }
    
    /**
     * The cooldown comes from the island adapter, in seconds.
     */
    void seedsTaskSchedule() {
        float sec = adapter.getSeedsDropCooldown();
        seedsTask.scheduleAfterSecWithTotalDuration(sec);
        save();
    }
    
    /**
     * An action bubble is needed only while the building is below max level and has an active
     * quest. A missing needed bubble is created with the upgrade icon and the building tap
     * handler; a bubble no longer needed is removed. Requirements are refreshed before the bubble
     * is added and again after its tap handler is set.
     */
    void updateBuildingBubble(IslandBuilding ib) {
        IslandBubble bubble = ib.find(IslandBubble.class);
        IslandBubbleType type = IslandBubbleType.action;
        
        boolean bubbleExists = bubble != null && bubble.type == type; 
        boolean bubbleRequired = !ib.upgrade.isMaxLevel() && zoo.islandQuests.containsActiveBuildingQuest(ib);
        
        log.debugMethod("exists", bubbleExists, "required", bubbleRequired);
        
        if (bubbleExists && !bubbleRequired) {
            bubble.remove();
        } else if (!bubbleExists && bubbleRequired) {
            bubble = ib.create(IslandBubble.class);
            bubble.type = type;
            bubble.icon = islandsInfo.upgradeBubbleIcon;
            bubble.buildingUpgrade = true;
            bubble.updateRequirements();
            ib.add(bubble);
            
            Obj bobj = bubble.getObj();
            bobj.tapHandler = IslandBuilding.TAP_HANDLER;
            
            bubble.updateRequirements();
        }
    }
    
    void updateBuildingBubbles() {
        for (IslandBuilding ib : getComponents(IslandBuilding.class)) {
            updateBuildingBubble(ib);
        }
    }
    
    public void hideHomeButton() {
        homeButtonVisible.setFalse();
    }
    public void showHomeButton() {
        homeButtonVisible.setTrue();
    }

    /**
     * Magic dust granted per rewarded ad view.
     */
    public int getAdRewardAmount() {
        return 1;
    }
}
