/*
 * Builds a real zoo model for each test from a reflection context made of a fixed list of bean
 * classes, and checks shop prices, placement rules, go-to targeting, cell radius, task speedups,
 * event dialogs and save/load round trips. createZoo runs before each test in a set order: it
 * makes sure a headless libGDX application exists, installs an info loader backed by JSON under
 * /zoo, creates the context, then builds a 20x20 map through a one-shot load callback and starts
 * the zoo with 1000 money. newZoo makes further zoos from the same context, so info sets a test
 * changes also apply to the zoos it loads saved bytes into.
 */
package com.cm.gfarm.api.zoo.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.zoo.ZooApi;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.common.TaskSpeedup;
import com.cm.gfarm.api.zoo.model.events.common.GenericDialogInfo;
import com.cm.gfarm.api.zoo.model.events.common.dialog.DialogParticipant;
import com.cm.gfarm.api.zoo.model.events.common.dialog.GenericDialog;
import com.cm.gfarm.api.zoo.model.events.common.dialog.GenericDialogBubbleType;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.platform.PlatformApi;
import lorvario.common.api.pool.PoolApi;
import lorvario.common.api.time.model.TaskState;
import lorvario.common.api.time.model.TimeTask;
import lorvario.common.gdx.GdxContextGame;
import lorvario.common.gdx.annotations.programs.GdxReflectionAnnotationHandler;
import lorvario.common.gdx.api.google.GoogleGames;
import lorvario.context.reflect.ReflectionContext;
import lorvario.context.reflect.annot.ReflectionAnnotationManager;
import lorvario.context.reflect.def.BeanDef;
import lorvario.context.reflect.def.ContextDef;
import lorvario.util.gdx.json.GdxJsonBeanIO;
import lorvario.util.io.DefaultBeanFactory;
import lorvario.util.io.StreamFactory;
import lorvario.util.io.datastore.DataStore;
import lorvario.util.io.datastore.TransientDataStore;
import lorvario.util.lang.BeanFactory;
import lorvario.util.reflect.ReflectHelper;
import standin.billing.DesktopBillingApi;
import standin.google.DesktopGoogleClient;

/**
 * A zoo made by the context with the beans it needs; its infos are the files under zoo/info, and
 * an info without a file is empty.
 */
public class ZooTest {

	/**
	 * A missing resource is reported as FileNotFoundException naming the file, not as a null
	 * stream, so a read fails at the file it asked for.
	 */
	static final StreamFactory TEST_DATA = new StreamFactory() {
		@Override
		public InputStream getInputStream(String file) throws FileNotFoundException {
			InputStream in = ZooTest.class.getResourceAsStream("/zoo/" + file);
			if (in == null) {
				throw new FileNotFoundException(file);
			}
			return in;
		}
	};

	/** the context's beans; a test of views adds the view apis */
	public final List<Class<?>> beans = new ArrayList<Class<?>>(Arrays.<Class<?>> asList(ReflectionAnnotationManager.class,
			GdxReflectionAnnotationHandler.class, InfoApi.class, PoolApi.class, PlatformApi.class, ZooApi.class, BuildingApi.class,
			SpeciesApi.class, VisitorApi.class, DesktopBillingApi.class, GoogleGames.class, DesktopGoogleClient.class));

	/**
	 * Rebuilt by createZoo before every test, so beans do not carry state from one test into the
	 * next.
	 */
	public ReflectionContext context;

	/**
	 * The started zoo each test works on, holding exactly 1000 money when the test begins.
	 */
	public Zoo zoo;

	@Before
	public void createZoo() {
		// Gdx.app is static and outlives a single test, so only the first test in the JVM creates
		// the headless application and later tests reuse it.
		if (Gdx.app == null) {
			new HeadlessApplication(new ApplicationAdapter() {
			});
		}
		final DefaultBeanFactory files = new DefaultBeanFactory(TEST_DATA, GdxJsonBeanIO.getInstance());
		// An info whose JSON file exists is read from it; otherwise a List type gets an empty
		// ArrayList and any other type a fresh instance from ReflectHelper.
		InfoApi.beanFactory = new BeanFactory() {
			@Override
			@SuppressWarnings("unchecked")
			public <T> T getBean(Class<T> type, String resource) {
				// The resource is checked before reading, so TEST_DATA's FileNotFoundException is
				// never reached from here.
				if (ZooTest.class.getResource("/zoo/" + resource + ".json") != null) {
					return files.getBean(type, resource);
				}
				return List.class.isAssignableFrom(type) ? (T) new ArrayList<Object>() : ReflectHelper.newInstance(type);
			}
		};
		ContextDef def = new ContextDef();
		def.beans = new ArrayList<BeanDef>();
		for (Class<?> type : beans) {
			// size() is read before add, so the beans at index 0 and 1 are eager and every later
			// one is lazy; reordering the list changes which beans are eager.
			BeanDef bean = new BeanDef();
			bean.className = type.getName();
			// the annotation manager and handler come first, before any bean they process
			bean.lazy = def.beans.size() > 1;
			def.beans.add(bean);
		}
		context = new ReflectionContext();
		context.create(def);
		GdxContextGame game = new GdxContextGame();
		game.context = context;
		context.registerBean(game);

		zoo = newZoo();
		// the new zoo: a 20x20 map, all bought, with the office on it
		zoo.saveLoadCallback = new ZooSaveLoadCallback() {
			@Override
			public void zooLoad(Zoo zoo, DataStore ds) {
				zoo.cells.create(20, 20);
				zoo.sectors.addSector(0, 0, 20, 20, true);
				zoo.sectors.setBoughtFlagToCells();
				zoo.buildings.build(zoo.buildingApi.getBuildingInfo("office"), 0, 0);
			}

			@Override
			public void zooSave(Zoo zoo, DataStore ds, DataStore globalDs) {
			}

			@Override
			public void clearDataStore(Zoo zoo, DataStore ds) {
			}
		};
		// Loading from an empty store runs zooLoad above and builds the map. The callback is
		// cleared only afterwards, and a new empty store is set, before start.
		zoo.load(new TransientDataStore());
		zoo.saveLoadCallback = null;
		zoo.dataStore = new TransientDataStore();
		zoo.start();
		// 1000 is the base the money checks count from: a bench bought drops it to 900, and
		// selling that bench brings it to 950.
		zoo.getResources().resources.set(ResourceType.MONEY, 1000);
	}

	/**
	 * Each extra zoo comes from the same context and is marked as working on the calling test
	 * thread before it is returned.
	 */
	Zoo newZoo() {
		Zoo zoo = context.getBean(ZooApi.class).createZoo(false);
		zoo.setWorkingThreadCurrent();
		return zoo;
	}

	long money(Zoo zoo) {
		return zoo.getResources().resources.getAmount(ResourceType.MONEY);
	}

	/**
	 * The shop article's allocation is moved but not committed, so callers can either read
	 * commitable or commit it themselves.
	 */
	BuildingAllocation allocateBench(int x, int y) {
		BuildingAllocation allocation = (BuildingAllocation) zoo.shop.findArticle("bench").allocate();
		allocation.moveTo(x, y);
		return allocation;
	}

	@Test
	public void buildingBoughtInTheShopCostsItsPriceAndSellingRefundsHalf() {
		BuildingAllocation allocation = allocateBench(5, 5);
		assertTrue(allocation.commitable.getBoolean());
		allocation.commit();
		Building bench = zoo.cells.get(5, 5).getBuilding();
		assertSame(bench, zoo.buildings.findBuilding("bench"));
		assertEquals(900, money(zoo));

		zoo.buildings.selectBuilding(bench).sell();
		// Selling refunds half of the bench's price of 100: 900 + 50 = 950.
		assertEquals(950, money(zoo));
		assertNull(zoo.cells.get(5, 5).getBuilding());
		assertNull(zoo.buildings.findBuilding("bench"));
	}

	@Test
	public void buildingGoesOnlyOnFreeBoughtCells() {
		// At 1,1 the bench overlaps the office built at 0,0 by zooLoad, so it cannot be placed
		// there.
		assertFalse(allocateBench(1, 1).commitable.getBoolean());
		zoo.cells.get(9, 9).setBought(false);
		// Unbuying the single cell 9,9 blocks a bench at 9,9, while a bench at 9,8 stays
		// placeable.
		assertFalse(allocateBench(9, 9).commitable.getBoolean());
		assertTrue(allocateBench(9, 8).commitable.getBoolean());
	}

	@Test
	public void goToLeadsToTheBuildingNearestTheViewportCenter() {
		allocateBench(3, 3).commit();
		allocateBench(15, 15).commit();
		// With both half tile sizes set to 1, the 2x2 viewport is centered on cell 14,14's view
		// point, so the bench at 15,15 lies nearer that center than the one at 3,3.
		zoo.window.projector.halfTileWidth = zoo.window.projector.halfTileHeight = 1;
		zoo.window.viewport.set(zoo.window.projector.m2vx(14, 14) - 1, zoo.window.projector.m2vy(14, 14) - 1, 2, 2);
		Array<Building> benches = new Array<Building>();
		// Only buildings whose info id is bench are collected, which leaves the office out, so the
		// choice is between the two committed benches.
		for (Building building : zoo.unitManager.getComponents(Building.class)) {
			if (building.info.id.equals("bench")) {
				benches.add(building);
			}
		}
		assertEquals(2, benches.size);
		assertSame(zoo.cells.get(15, 15).getBuilding(), zoo.go.getClosestToViewportCenter(benches));
	}

	/** a visitor sees a building within its watch radius on both axes */
	@Test
	public void cellsFarApartOnOneAxisAreNotWithinARadius() {
		// From 0,0 to 2,2 both offsets are 2, within 3. From 0,0 to 15,2 the x offset is 15, so
		// the cells are not within the radius even though y is.
		assertTrue(zoo.cells.get(0, 0).isCellInRadius(zoo.cells.get(2, 2), 3));
		assertFalse(zoo.cells.get(0, 0).isCellInRadius(zoo.cells.get(15, 2), 3));
	}

	/** a speedup cleared while its task has no state yet hears nothing of the task's later start */
	@Test
	public void aSpeedupClearedBeforeItsTaskStartsStaysClear() {
		TaskSpeedup speedup = context.getBean(TaskSpeedup.class);
		speedup.bind(zoo);
		TimeTask task = new TimeTask();
		speedup.setSpeedupableTask(task);
		// The task is cleared while it still has no state. Setting PENDING afterwards must leave
		// taskInProgress false and must not add the speedup as a listener to the zoo's time.
		speedup.clearTask();
		task.state.set(TaskState.PENDING);
		assertFalse(speedup.taskInProgress.getBoolean());
		assertFalse(zoo.time.containsListener(speedup));
	}

	/** an event's dialog of one bubble stays active while that bubble, its last, shows */
	@Test
	public void anEventDialogIsActiveWhileItsLastBubbleShows() {
		GenericDialog dialog = new GenericDialog();
		dialog.left = new DialogParticipant();
		dialog.right = new DialogParticipant();
		GenericDialogInfo bubble = new GenericDialogInfo();
		bubble.id = "xmas_xmas_wishes1_intro.1";
		bubble.bubbleType = GenericDialogBubbleType.right;
		// The single bubble's id is the dialog id followed by .1. activate must return true, and
		// the dialog must still count as active while that last bubble shows.
		assertTrue(dialog.activate(Arrays.asList(bubble), "xmas_xmas_wishes1_intro", null, null));
		assertTrue(dialog.isActive());
	}

	@Test
	public void savedSkinsLoadPastOneWhoseInfoWasSinceRemoved() {
		BuildingSkinInfo gone = new BuildingSkinInfo(), gold = new BuildingSkinInfo();
		gone.id = "bench_gone";
		gold.id = "bench_gold";
		gone.sourceObjectId = gold.sourceObjectId = "bench";
		zoo.zooApi.skinInfoSet.set(new ArrayList<BuildingSkinInfo>(Arrays.asList(gone, gold)));
		zoo.buildingSkins.buyBuildingSkin(gone);
		zoo.buildingSkins.buyBuildingSkin(gold);
		// A null argument still yields the whole zoo as bytes, which a fresh zoo from newZoo then
		// loads without updates.
		byte[] saved = zoo.saveBytes(null);

		// Before loading, the info set is replaced by one holding only bench_gold. The load must
		// skip bench_gone and keep bench_gold, leaving exactly one bought skin.
		zoo.zooApi.skinInfoSet.set(new ArrayList<BuildingSkinInfo>(Arrays.asList(gold)));
		Zoo loaded = newZoo();
		loaded.loadBytesWithoutUpdates(saved);
		assertEquals(1, loaded.buildingSkins.bought.size());
		assertTrue(loaded.buildingSkins.bought.containsKey("bench_gold"));
	}

	@Test
	public void savedWarehouseLoadsPastABuildingWithActivePartsWhoseInfoWasSinceRemoved() {
		BuildingInfo ship = zoo.buildingApi.getBuildingInfo("pirate_ship");
		BuildingPartInfo mast = new BuildingPartInfo();
		mast.id = "mast";
		zoo.warehouse.storeBuilding(ship);
		// The ship's slot is given an active part that exists only in this test, so the saved slot
		// carries composite part data.
		zoo.warehouse.findBuildingSlot("pirate_ship").createCompositeBuildingActiveParts().add(mast);
		zoo.warehouse.storeBuilding(zoo.buildingApi.getBuildingInfo("bench"));
		byte[] saved = zoo.saveBytes(null);

		// A copy of the info list without the ship replaces the api's buildings, so the saved ship
		// slot refers to a removed info. The load must drop that slot and keep the bench slot,
		// with an amount of 1.
		List<BuildingInfo> infos = new ArrayList<BuildingInfo>(zoo.buildingApi.buildings.getList());
		infos.remove(ship);
		zoo.buildingApi.buildings.set(infos);
		Zoo loaded = newZoo();
		loaded.loadBytesWithoutUpdates(saved);
		assertEquals(1, loaded.warehouse.buildings.size());
		assertEquals(1, loaded.warehouse.findBuildingSlot("bench").amount.getInt());
	}

	@Test
	public void savedZooLoadsBackEqual() {
		allocateBench(7, 3).commit();
		byte[] saved = zoo.saveBytes(null);

		Zoo loaded = newZoo();
		loaded.loadBytesWithoutUpdates(saved);
		assertEquals(900, money(loaded));
		assertEquals(zoo.buildings.findBuilding("bench").bounds.toString(), loaded.buildings.findBuilding("bench").bounds.toString());
		assertEquals(zoo.cells.getWidth(), loaded.cells.getWidth());
		// The entity cache holds each adapter's bytes under its name. Comparing them before and
		// after a resave catches state that the field checks above would miss.
		Map<String, Object> before = new TransientDataStore(saved).getEntityCache();
		Map<String, Object> after = new TransientDataStore(loaded.saveBytes(null)).getEntityCache();
		for (String adapter : new String[] { "sectors", "roads", "buildings", "statiks", "obstacles", "shop" }) {
			assertArrayEquals(adapter, (byte[]) before.get(adapter), (byte[]) after.get(adapter));
		}
	}
}
