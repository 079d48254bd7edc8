/*
 * Root of a zoo model that ties many subsystem adapters to one unit manager and one zoo-local
 * clock. init() creates the unit manager and binds the adapters in array order, while clear() and
 * destroy() walk that array backward. load() clears the zoo and loads every adapter with unit
 * events off. When the app version is newer than the saved one, it grafts map area from a template
 * zoo and saves; adapters are then started unless the zoo is temporal. Adapters queued through
 * save(ZooAdapter) are written to preferences on the next external time tick.
 */
package com.cm.gfarm.api.zoo.model.common.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.GenericReward;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.analytics.AnalyticsEventGenerator;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.impl.BuildingsImpl;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.cells.impl.CellsImpl;
import com.cm.gfarm.api.zoo.model.circus.Circus;
import com.cm.gfarm.api.zoo.model.circusShop.CircusShop;
import com.cm.gfarm.api.zoo.model.common.AreaType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.XpReward;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.consumables.Consumables;
import com.cm.gfarm.api.zoo.model.consumables.impl.ConsumablesImpl;
import com.cm.gfarm.api.zoo.model.creatures.Creatures;
import com.cm.gfarm.api.zoo.model.creatures.impl.CreaturesImpl;
import com.cm.gfarm.api.zoo.model.habitats.Habitats;
import com.cm.gfarm.api.zoo.model.habitats.impl.HabitatsImpl;
import com.cm.gfarm.api.zoo.model.incubators.Incubators;
import com.cm.gfarm.api.zoo.model.incubators.impl.IncubatorsImpl;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ZooInfo;
import com.cm.gfarm.api.zoo.model.lab.Lab;
import com.cm.gfarm.api.zoo.model.lab.impl.LabImpl;
import com.cm.gfarm.api.zoo.model.library.Library;
import com.cm.gfarm.api.zoo.model.library.impl.LibraryImpl;
import com.cm.gfarm.api.zoo.model.metrics.Metrics;
import com.cm.gfarm.api.zoo.model.metrics.impl.MetricsImpl;
import com.cm.gfarm.api.zoo.model.minigames.MiniGames;
import com.cm.gfarm.api.zoo.model.minigames.impl.MiniGamesImpl;
import com.cm.gfarm.api.zoo.model.movable.Movables;
import com.cm.gfarm.api.zoo.model.net.ZooNetAdapter;
import com.cm.gfarm.api.zoo.model.nursery.Nursery;
import com.cm.gfarm.api.zoo.model.nyacharacters.NyaCharacters;
import com.cm.gfarm.api.zoo.model.obstacles.Obstacles;
import com.cm.gfarm.api.zoo.model.obstacles.impl.ObstaclesImpl;
import com.cm.gfarm.api.zoo.model.paths.Paths;
import com.cm.gfarm.api.zoo.model.paths.impl.PathsImpl;
import com.cm.gfarm.api.zoo.model.persistence.ZooDebugSettings;
import com.cm.gfarm.api.zoo.model.profits.Profits;
import com.cm.gfarm.api.zoo.model.profits.impl.ProfitsImpl;
import com.cm.gfarm.api.zoo.model.quest.Quests;
import com.cm.gfarm.api.zoo.model.quest.impl.QuestsImpl;
import com.cm.gfarm.api.zoo.model.requests.Requests;
import com.cm.gfarm.api.zoo.model.roads.Roads;
import com.cm.gfarm.api.zoo.model.roads.impl.RoadsImpl;
import com.cm.gfarm.api.zoo.model.shop.Shop;
import com.cm.gfarm.api.zoo.model.shop.impl.ShopImpl;
import com.cm.gfarm.api.zoo.model.statiks.Statik;
import com.cm.gfarm.api.zoo.model.statiks.Statiks;
import com.cm.gfarm.api.zoo.model.statiks.impl.StatiksImpl;
import com.cm.gfarm.api.zoo.model.stats.Stats;
import com.cm.gfarm.api.zoo.model.tips.Tips;
import com.cm.gfarm.api.zoo.model.tips.impl.TipsImpl;
import com.cm.gfarm.api.zoo.model.tutorial.Tutorial;
import com.cm.gfarm.api.zoo.model.tutorial.impl.TutorialImpl;
import com.cm.gfarm.api.zoo.model.visitors.Visitors;
import com.cm.gfarm.api.zoo.model.visitors.impl.VisitorsImpl;
import com.cm.gfarm.api.zoo.model.warehouse.Warehouse;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.warehouse.impl.WarehouseImpl;

import java.io.File;
import java.io.IOException;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.preferences.DataStore;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.api.preferences.impl.NamedData;
import lorvario.common.api.preferences.impl.TransientDataStore;
import lorvario.common.api.time.impl.TimeImpl;
import lorvario.common.api.time.model.Time;
import lorvario.common.api.unit.UnitApi;
import lorvario.common.api.unit.model.Unit;
import lorvario.common.api.unit.model.UnitManager;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Info;
import lorvario.context.impl.annotations.Preferences;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.Bindable;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.math.PointFloat;
import lorvario.util.math.PointInt;
import lorvario.util.math.RectInt;
import lorvario.util.math.map2d.Map2D;
import lorvario.util.reflect.ReflectHelper;

public
class ZooImpl
extends Bindable.Impl<Time>
implements Zoo
{

    /**
     * Adapters in the fixed order set by init(); bind, load, save and start walk it forward, while
     * clear and unbind walk it backward.
     */
    public ZooAdapter[] adapters;

    @Autowired
    AnalyticsEventGenerator analyticsEventGenerator;
    
    @Autowired
    public BuildingsImpl buildings;

    @Autowired
    public CellsImpl cells;

    @Autowired
    public Circus circus;

    @Autowired
    public CircusShop circusShop;

    @Autowired
    public ConsumablesImpl consumables;

    @Autowired
    public CreaturesImpl creatures;

    @Preferences(create = true)
    public ZooDebugSettings debugSettings;

    /**
     * Optional hook used by handle(); a TRUE result replaces the default handling, while null or
     * FALSE still runs it.
     */
    Callable.CRP2<Boolean, Zoo, Throwable> errorHandler;

    @Autowired
    public HabitatsImpl habitats;

    @Autowired
    public IncubatorsImpl incubators;

    @Info
    public ZooInfo info;

    @Autowired
    InfoApi infoApi;

    @Autowired
    public LabImpl lab;

    @Autowired
    public LibraryImpl library;

    @Autowired
    public MetricsImpl metrics;

    @Autowired
    public MiniGamesImpl miniGames;

    @Autowired
    public Movables movables;

    @Preferences(create = true)
    NamedData namedData;

    @Autowired
    public Nursery nursery;

    @Autowired
    public NyaCharacters nyaCharacters;

    @Autowired
    public ObstaclesImpl obstacles;

    @Autowired
    public PathsImpl paths;

    @Autowired
    public PoolApi poolApi;

    @Autowired
    PreferencesApi preferencesApi;

    @Autowired
    public ProfitsImpl profits;

    @Autowired
    public QuestsImpl quests;

    @Autowired
    Requests requests;

    @Autowired
    public RoadsImpl roads;

    @Autowired
    public ShopImpl shop;

    @Autowired
    public StatiksImpl statiks;

    @Autowired
    public Stats stats;

    /**
     * True for a temporary zoo: pending saves are not flushed and adapters are not started after loading
     */
    public boolean temporal;

    @Autowired
    public TipsImpl tips;

    /**
     * is null, if not transparent objects
     */
    Filter<Obj> transparentObjFilter;

    @Autowired
    public TutorialImpl tutorial;

    @Autowired
    public UnitApi unitApi;

    /**
     * Created in init(); it holds all units of this zoo and exposes the zoo as its Zoo.class
     * attribute. It is bound to the zoo-local time rather than to the external one.
     */
    public UnitManager unitManager;

    @Autowired
    public VisitorsImpl visitors;

    @Autowired
    public WarehouseImpl warehouse;

    @Autowired
    public ZooApi zooApi;

    @Autowired
    ZooNetAdapter zooNetAdapter;

    /**
     * Zoo-local clock, advanced only by the dt forwarded from the external time while this zoo is
     * bound to it.
     */
    final Time time = new TimeImpl();

    /**
     * Viewport center in map cell coordinates; createCells puts it at the map middle and
     * setViewportCenterModel clamps it to the map.
     */
    public final PointInt    viewportCenterModel = new PointInt();

    /**
     * Added in onBind and removed in onUnbind; on each external tick it advances the local time,
     * then flushes queued adapter saves.
     */
    final Time.Listener externalTimeListener = new Time.Listener() {

        @Override
        public void update(Time obj) {
			float dt = obj.getDt();

			time.update(dt);

			if (!temporal) {
				// flushing pending adapter saves
				int n = saveList.size;
				// A single pending adapter writes straight to preferences; two or more are written
				// into one transient store and committed with one saveAtomic call.
				if (n > 0) {
					if (n == 1) {
						ZooAdapter adapter = saveList.get(0);
						adapter.save(preferencesApi);
					} else {
						TransientDataStore transientDS = new TransientDataStore();
						for (ZooAdapter adapter : saveList) {
							adapter.save(transientDS);
						}
						preferencesApi.saveAtomic(transientDS);
					}
					// Emptied after writing, so each queued adapter is saved once per tick; an
					// adapter queued again later is saved on a later tick.
					saveList.clear();
				}
			}
        }
        
    };

    /**
     * Set while init() binds adapters and for most of load(); save(ZooAdapter) ignores requests
     * while it is true.
     */
    final MBooleanHolder loading = new MBooleanHolder(false);
    /**
     * Starts false; setNew fires zooCreate only when it changes from false to true.
     */
    final Holder<Boolean> newFlag = new Holder.Impl<Boolean>(false);

	// adapters pending save, cleared once saved
    final Array<ZooAdapter> saveList = new Array<ZooAdapter>();

    @Override
    public void init() {
        unitManager = unitApi.createUnitManager();
        unitManager.attrs().put(Zoo.class, this);
        // The unit manager follows the zoo-local time, so units only advance while the zoo is
        // bound to an external time.
        unitManager.bind(getTime());

        // Bind order; clear() and destroy() use the reverse, so the adapter bound last is cleared
        // and unbound first.
        adapters = new ZooAdapter[] {
        	zooNetAdapter,
        	analyticsEventGenerator,
        	metrics,
            cells,
            roads,
            paths,
            statiks,
            buildings,
            movables,
            creatures,
            profits,
            obstacles,
            library,
            warehouse,
            habitats,
            stats,
            lab,
            incubators,
            visitors,
            quests,
            shop,
            miniGames,
            tips, 
            consumables,
            nursery,
            requests,
            circus,
            circusShop,
            nyaCharacters,
            tutorial,
        };

        // Binding runs with the loading flag set, so adapters cannot queue saves during setup.
        setLoading(true);
        for (ZooAdapter adapter : adapters) {
            adapter.bind(this);
        }
        setLoading(false);
    }

    @Override
    public void destroy() {
    	clear(); // clear() implicitly calls adapter.clear()
        // Unbinding runs in reverse bind order after everything is cleared, and the unit manager
        // is unbound only after all adapters.
        for (int i = adapters.length - 1; i >= 0; i--) {
            ZooAdapter adapter = adapters[i];
            adapter.unbind();
        }

        unitManager.unbind();

        super.destroy();
    }
    
    @Override
    protected void onBind(Time model) {
    	super.onBind(model);
    	
    	model.listeners().add(externalTimeListener);
    }
    
    @Override
    protected void onUnbind(Time model) {
    	model.listeners().remove(externalTimeListener);
    	super.onUnbind(model);
    }

    @Override
    public void load(DataStore ds) {
    	// The flag stays set through the version merge below, so save requests made during loading
    	// are dropped.
    	setLoading(true);
        // Each load starts from an empty zoo, with every adapter cleared and all units removed.
        clear();

        // Debug switch that makes load() fail right after clearing, before any adapter data is
        // read.
        if (debugSettings.throwErrorOnLoad) {
        	LangHelper.throwRuntime("Error on load");
        }

        Resources resources = getResources();
		// Unit events stay disabled, and resources stay flagged disabled, while adapters restore
		// their state.
		unitManager.setEventsDisabled(true);
        resources.disabled = true;

        for (ZooAdapter adapter : adapters) {
        	// A failing adapter is logged, cleared and passed to handle(); the remaining adapters
        	// still load.
        	try {
        		adapter.load(ds);
        	} catch (Throwable ex) {
        		ex.printStackTrace();
				log.error("%s.load() failed", adapter.getClass().getSimpleName());
				adapter.clear();
                handle(ex);
            }
        }

		unitManager.setEventsDisabled(false);
        resources.disabled = false;

		// Creating additional fields here if needed
		{
			// The merge runs only for a non-temporal zoo whose running app version code is greater
			// than the one loaded with the cells.
			int versionCode = cells.getAppVersionCode();
			if (!temporal && versionCode > cells.loadedVersionCode) {
				// our version is greater than saved one => update
				ZooImpl templateZoo = (ZooImpl) zooApi.createZoo(false);
				// The template zoo is marked temporal before loadTemplate, so its own load skips
				// this merge and starts no adapters.
				templateZoo.temporal = true;
				templateZoo.loadTemplate();

				Map2D<ZooCell> map = this.cells.map;
				CellsImpl templateCells = templateZoo.getCells();

				// Example: a saved 40x40 map with a 50x45 template gives addedWidth 10 and
				// addedHeight 5, and the map is resized to 50x45.
				int addedWidth = templateCells.getWidth() - map.width;
				int addedHeight = templateCells.getHeight() - map.height;

				if (addedWidth > 0 || addedHeight > 0) {
					// The old map rectangle is captured before the resize; only template objects
					// not fully inside it are copied, so the player's existing area is untouched.
					RectInt initialArea = new RectInt(0, 0, map.width, map.height);

					map.resize(templateCells.getWidth(), templateCells.getHeight());

					// Transferring new buildings
					Array<Building> templateBuildingList = templateZoo.unitManager.getComponents(Building.class);
					for (Building templateBuilding : templateBuildingList) {
						RectInt bounds = templateBuilding.bounds;
						// A template building that only partly overlaps the old area is still
						// built. In a 40x40 area, a building at x=38 with width 4 reaches x=42, so
						// it is copied.
						if (!initialArea.contains(bounds)) {
							buildings.build(templateBuilding.info, bounds.x, bounds.y, templateBuilding.rotated.getBoolean());
						}
					}

					// Transferring new statiks
					StatiksImpl templateStatiks = templateZoo.statiks;
					RegistryView<Statik> templateStatikList = templateStatiks.getStatiks();
					for (int i = templateStatikList.size() - 1; i >= 0; i--) {
						Statik templateStatik = templateStatikList.get(i);
						RectInt bounds = templateStatik.bounds;
						if (!initialArea.contains(bounds)) {
							// Template statiks are recreated through buildings.build, using their
							// info, position and rotation.
							buildings.build(templateStatik.info, bounds.x, bounds.y, templateStatik.rotated);
						}
					}
				}

				// The template zoo is destroyed whether or not the map grew.
				templateZoo.destroy();

				// The merged state is written to preferences whenever the version check passed,
				// even if no area was added.
				save(preferencesApi);
			}
		}
        setLoading(false);

		// Adapters start only after the loading flag is cleared, and a failure is handled like a
		// load failure: log, clear, handle().
		if (!temporal) {
			for (ZooAdapter adapter : adapters) {
				try {
					adapter.start();
				} catch (Throwable ex) {
					ex.printStackTrace();
					log.error("%s.load() failed", adapter.getClass().getSimpleName());
					adapter.clear();
					handle(ex);
				}
			}
		}
	}
    
    @Override
    public void handle(Throwable ex) {
		// With a handler set, the error is logged and then offered to it; without one, only the
		// default handling runs.
		if (errorHandler != null) {
			log.error(ex, ex);
			Boolean result = errorHandler.call(this, ex);
			if (result == null || !result.booleanValue()) {
				// perform std operation
				super.handle(ex);
			}
		} else {
			super.handle(ex);
		}
	}

    @Override
    public void save(DataStore ds) {
        for (ZooAdapter adapter : adapters) {
            // The bound check applies only when Java assertions are enabled; otherwise an unbound
            // adapter is saved as well.
            assert adapter.isBound();
            adapter.save(ds);
        }
    }

    /**
     * Creates the cell map, links it back to this zoo and centers the viewport. For example, 50x45
     * gives a center of (25, 22) through integer division.
     */
    void createCells(int width, int height) {
        cells.create(width, height);
        cells.zoo = this;

        viewportCenterModel.x = width / 2;
        viewportCenterModel.y = height / 2;
    }

    @Override
    public UnitManager getUnitManager() {
        return unitManager;
    }

    @Override
    public void clear() {
		// Reverse order, see #init()
		for (int i = adapters.length - 1; i >= 0; i--) {
			ZooAdapter adapter = adapters[i];
			adapter.clear();
		}
		// Units are removed only after every adapter has cleared, matching the order in destroy().
		unitManager.clearUnits();
	}

    /**
     * The unit id comes from objInfo.id, and its Obj gets the info's size and z before its
     * position. Transparency is set from the current filter, so new units match
     * setObjTransparentFilter.
     */
    public Unit createUnit(ObjType type, ObjInfo objInfo, float x, float y) {
        Unit unit = unitManager.createUnit(objInfo.id);
        Obj obj = unit.addComponent(Obj.class);
        obj.type = type;
        obj.bounds.setSize(objInfo.width, objInfo.height);
        obj.z = objInfo.z;
        obj.bounds.setPos(x, y);
        updateObjTransparent(obj);
        return unit;
    }

    @Override
    public Buildings getBuildings() {
        return buildings;
    }

    @Override
    public Habitats getHabitats() {
        return habitats;
    }

    @Override
    public Visitors getVisitors() {
        return visitors;
    }

    @Override
    public Library getLibrary() {
        return library;
    }

    /**
     * Returns a time model tied to the zoo, updated from the bound external time.
     */
    @Override
    public Time getTime() {
        return time;
    }

    @Override
    public CellsImpl getCells() {
        return cells;
    }

    @Override
    public Roads getRoads() {
        return roads;
    }

    @Override
    public Quests getQuests() {
        return quests;
    }

    @Override
    public Holder<Boolean> getNew() {
        return newFlag;
    }

    @Override
    public void setNew(boolean b) {
		// The XOR is true only when the value changes, so repeated calls do nothing, and only a
		// change to true fires zooCreate.
		if (newFlag.get() ^ b) {
			newFlag.set(b);
			if (b) {
				unitManager.fireEvent(ZooEventType.zooCreate, this);
			}
		}
		
	}

    @Override
    public int getLevelValue() {
        return metrics.getLevelValue();
    }

    @Override
    public MIntHolder getLevel() {
    	return metrics.getLevel();
    }

	@Override
	public Resources getResources() {
		return metrics.resources;
	}
	
    /**
     * Fires xpReward event after the amount of xp is added
     */
	@Override
	public void addXp(int amount) {
		metrics.addXp(amount);
		
		// The payload is borrowed from the pool, fired synchronously and returned right after, so
		// it is only valid during the event.
		XpReward payload = poolApi.get(XpReward.class);
		payload.xp = amount;
		unitManager.fireEvent(ZooEventType.xpReward, payload);
		poolApi.put(payload);
	}

    @Override
    public Shop getShop() {
        return shop;
    }

    @Override
    public MiniGames getMiniGames() {
        return miniGames;
    }

    @Override
    public Profits getProfits() {
        return profits;
    }

    @Override
    public Tips getTips() {
        return tips;
    }

    @Override
    public Obstacles getObstacles() {
        return obstacles;
    }

    @Override
    public Creatures getCreatures() {
        return creatures;
    }

    @Override
    public Paths getPaths() {
        return paths;
    }

    @Override
    public Warehouse getWarehouse() {
        return warehouse;
    }

    @Override
    public Consumables getConsumables() {
        return consumables;
    }

    @Override
    public Nursery getNursery() {
        return nursery;
    }

    /**
     * Shortcut for consuming a generic reward
     * 
     * Fires #rewardClaimed event before consuming
     * 
     * Returns a created WarehouseSlot for the species
     */
	@Override
	public WarehouseSlot consumeReward(GenericReward reward) {
		// The claim event fires before anything is added, so listeners see the state from before
		// the reward.
		unitManager.fireEvent(ZooEventType.rewardClaimed, reward);

		getResources().add(reward.resources);

		// Only the species slot is returned; reward buildings are stored in the warehouse but not
		// reported back.
		WarehouseSlot slot = warehouse.storeSpecies(reward.species);

		for (BuildingInfo bi : reward.buildings) {
			warehouse.storeBuilding(bi);
		}

		return slot;
	}

    @Override
    public ZooDebugSettings getDebugSettings() {
        return debugSettings;
    }

    @Override
    public Tutorial getTutorial() {
        return tutorial;
    }

    /**
     * @see AreaType
     */
    @Override
    public RectInt getAreaBounds(AreaType areaType) {
    	RectInt zooArea;
    	// Only ZOO has bounds from the cell map; any other value yields null.
    	switch (areaType) {
			case ZOO: 
				zooArea = cells.getZooArea();
				break;
			default:
				zooArea = null;
				break;
		}
    	return zooArea;
    }

    /**
     * Set's and applies to all objects new obj-transparent filter
     */
    public void setObjTransparentFilter(Filter<Obj> filter) {
        // The filter is stored first so that units created later through createUnit also use it; a
        // null filter makes every object opaque.
        transparentObjFilter = filter;
        Array<Obj> objs = unitManager.getComponents(Obj.class);
        for (int i = 0; i < objs.size; i++) {
            Obj obj = objs.get(i);
            updateObjTransparent(obj);
        }
    }

    void updateObjTransparent(Obj obj) {
        // An object is transparent only when a filter is set and accepts it.
        boolean z = transparentObjFilter != null && transparentObjFilter.accept(obj);
        obj.transparent.setBoolean(z);
    }

    @Override
    public Statiks getStatiks() {
        return statiks;
    }

	@Override
	public void fireEvent(ZooEventType type, Object payload) {
		unitManager.fireEvent(type, payload);
	}

	@Override
	public void setViewportCenterModel(int xModel, int yModel) {
		
		// Each axis is clamped to 0..size-1. On a 50x45 map, (60, -3) becomes (49, 0).
		if (xModel >= cells.getWidth()) {
			xModel = cells.getWidth() - 1;
		}
		if (yModel >= cells.getHeight()) {
			yModel = cells.getHeight() - 1;
		}
		if (xModel < 0) {
			xModel = 0;
		}
		if (yModel < 0) {
			yModel = 0;
		}

		viewportCenterModel.x = xModel;
		viewportCenterModel.y = yModel;
	}

	@Override
	public PointInt getViewportCenterModel() {
		return viewportCenterModel;
	}

	@Override
	public void setViewportCenterModel(PointFloat viewportCenterModel) {
		// The int cast truncates toward zero, so for example -0.5 becomes 0 and 12.9 becomes 12
		// before clamping.
		setViewportCenterModel((int)viewportCenterModel.x, (int)viewportCenterModel.y);
	}

	@Override
	public Incubators getIncubators() {
		return incubators;
	}

	@Override
	public Lab getLab() {
		return lab;
	}

    @Override
    public void writeTemplateToFile() {
        // The template holds only cells, roads, statiks, buildings and obstacles. XStream is
        // loaded by reflection and wraps the serialized byte array as XML in the working
        // directory.
        long t0 = System.nanoTime();
        TransientDataStore ds = new TransientDataStore();
        cells.save(ds);
        roads.save(ds);
        statiks.save(ds);
        buildings.save(ds);
        obstacles.save(ds);
        File dir = IOHelper.getWorkingDirectory();
        File file = new File(dir, "zooTemplate.xml");
        out("Writing template to file %s", IOHelper.getFilePath(file));
        try {
            byte[] bytes = ds.writeBytes();
            Object xs = ReflectHelper.newInstance("com.thoughtworks.xstream.XStream");
            Class<? extends Object> type = xs.getClass();
            String xml = (String) ReflectHelper.invokeMethod(type, xs, "toXML", new Class<?>[]{Object.class}, new Object[]{bytes});
            IOHelper.writeToFile(file, xml);
            log.warn("Written template to file %s", file.getAbsolutePath());
        } catch (Exception ex) {
            // An I/O or reflection failure is passed to handle() with the file path and is not
            // rethrown; the timing is still printed.
            handle(ex, "Failed to write template to file %s", file.getAbsolutePath());
        }
        // Nanoseconds divided by 1,000,000 give elapsed milliseconds.
        float t = (System.nanoTime() - t0) / 1000000f;
        out("writeTemplateToFile = %.2f", t);
    }

    @Override
    public void loadTemplate() {
        try {
            TransientDataStore ds = new TransientDataStore();
            // Reads the bytes written by writeTemplateToFile back through the info API and runs a
            // full load(); any failure is logged and handled, not thrown.
            byte[] bytes = infoApi.loadInfo(byte[].class, "zooTemplate");
            ds.readBytes(bytes);
            load(ds);
        } catch (Throwable ex) {
            log.error("loadTemplate() failed");
            handle(ex);
        }
    }

	@Override
	public void setErrorHandler(Callable.CRP2<Boolean, Zoo, Throwable> errorHandler) {
		this.errorHandler = errorHandler;
	}

    @Override
    public Metrics getMetrics() {
        return metrics;
    }

	@Override
	public ZooNetAdapter getZooNetAdapter() {
		return zooNetAdapter;
	}

	/**
	 * Snapshot of all adapters into one byte array, readable by loadBytes.
	 */
	public byte[] saveBytes() throws IOException {
		TransientDataStore ds = new TransientDataStore();
		save(ds);
		return ds.writeBytes();
	}

	@Override
	public void loadBytes(byte[] data) throws IOException {
		TransientDataStore ds = new TransientDataStore();
		ds.readBytes(data);
		// A full load(), so the current state is cleared first and the version merge may run.
		load(ds);
	}

	public void save(ZooAdapter adapter) {
		// Requests made while unbound, while loading, or from an adapter without a serializer are
		// dropped, and an adapter is queued at most once by identity. The queue is flushed on the
		// next external tick only when the zoo is not temporal.
		if (adapter.isBound() && !isLoading()) {
			ZooAdapterSerializer serializer = adapter.getSerializer();
			if (serializer != null && !saveList.contains(adapter, true)) {
				saveList.add(adapter);
			}
		}
	}

	@Override
	public Requests getRequests() {
		return requests;
	}

	@Override
	public Stats getStats() {
		return stats;
	}

	@Override
	public boolean isLoading() {
		return loading.getBoolean();
	}

	void setLoading(boolean loading) {
		this.loading.setBoolean(loading);
	}

	@Override
	public MBooleanHolder getLoading() {
		return loading;
	}

	@Override
	public Circus getCircus() {
		return circus;
	}

	@Override
	public CircusShop getCircusShop() {
		return circusShop;
	}

	@Override
	public NyaCharacters getNyaCharacters() {
		return nyaCharacters;
	}
}
