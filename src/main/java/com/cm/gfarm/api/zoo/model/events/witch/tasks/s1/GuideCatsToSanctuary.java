/*
 * Runs a task in which cats appear at the event spot cell, wander at random and receive a guide
 * bubble after a delay. A successful guide sends the cat walking to the sanctuary. Arriving there
 * counts progress and, after a delay, sends the cat back to the spot cell, where it is removed. A
 * system-time scheduler creates new cats while they are below a formula-driven cap and the task
 * has amount remaining. Path ends, teleports and build events all lead into updateCat, which
 * chooses the next move from the cat's state. Fulfilment or passivation evicts every cat.
 */
package com.cm.gfarm.api.zoo.model.events.witch.tasks.s1;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.common.time.SystemTimeScheduler;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEventTask;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchCat;
import com.cm.gfarm.api.zoo.model.events.witch.units.WitchCatState;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.guide.GuideState;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;

import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.easyui.EasyUI;
import lorvario.util.html.easyui.EasyUIDataGrid;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class GuideCatsToSanctuary extends WitchEventTask {

	/**
	 * Counts cats whose guide succeeded but which have not yet reached the sanctuary. It goes up
	 * on guide success and down on arrival, and start converts whatever was loaded into counter
	 * increments.
	 */
	public int headingToSanctuaryCatCount;
	
    @Autowired
    public VisitorApi visitorApi;


	/**
	 * Runs through a cat's task scheduler after the delay chosen in scheduleGuide, and gives that
	 * unit's WitchCat a guide.
	 */
	final Callable.CP<Unit> createGuideCallback = new Callable.CP<Unit>() {

		@Override
		public void call(Unit unit) {
			WitchCat cat = unit.get(WitchCat.class);
			createGuide(cat);
		}

	};


	/**
	 * Periodically calls generateCat, with the period set in onCreate. While nothing has been
	 * counted and no cat exists, the next run is instead delayed by firstCatGenerationDelay.
	 */
	@Bind(".systemTimeTaskManager")
	public final SystemTimeScheduler catGenerator = new SystemTimeScheduler(true) {

		@Override
		public final void schedule() {
			if (isFirstCat(null)) {
				scheduleAfter(eventInfo.firstCatGenerationDelay);
			}
			else {
				super.schedule();
			}	
		}

		@Override
		public void exec() {
			generateCat();
		}

	};
	
	
	/**
	 * Installed as the controller of each cat movable in createCat, so reaching the end of a path
	 * hands the cat to updateCat for its next move. Other movable events are ignored.
	 */
	final Callable.CP2<Movable, MovableEventType> catController = new Callable.CP2<Movable, MovableEventType>() {

		@Override
		public void call(Movable movable, MovableEventType eventType) {
			switch (eventType) {
				case movablePathEnd:
					WitchCat cat = movable.get(WitchCat.class);
					updateCat(cat);
					break;
			}	
		}

	};


	/**
	 * Cats are not stored one by one. Only the number of cats in guide state is written, as an
	 * int, followed by headingToSanctuaryCatCount as a short. Cats in any other state are
	 * therefore not recreated on load.
	 */
	@Override
	public void save(DataIO dataIO) {
		catGenerator.save(dataIO);
		
		int guideCount = 0;
		for (WitchCat cat : unitManager.getComponents(WitchCat.class)) {
			if (cat.state.is(WitchCatState.guide)) {
				guideCount++;
			}
		}
		dataIO.writeInt(guideCount);
		dataIO.writeShort(headingToSanctuaryCatCount);
	}

	@Override
	public void load(DataIO dataIO, byte version) {
		catGenerator.load(dataIO);
		
		int guideCount = dataIO.readInt();
		for (int i = 0; i < guideCount; i++) {
			// Each saved guided cat is recreated at a random character cell with a guide delay of
			// 0, so its guide is scheduled immediately rather than after a chosen delay.
			createCat(zoo.cells.getRandomCharacterCell(), 0);
		}
		headingToSanctuaryCatCount = dataIO.readShort();
	}

	@Override
	public void start() {
		super.start();
		// Credits progress for cats that were heading to the sanctuary when saved, because load
		// does not recreate them. For example, a stored count of 2 gives two counterInc calls and
		// leaves the field at 0.
		while (headingToSanctuaryCatCount > 0) {
			headingToSanctuaryCatCount--;
			counterInc();
		}
	}

	/**
	 * Creates one cat at the spot cell only when the live cat count is below the evaluated maximum
	 * and the task still has amount remaining. For example, max 3 with count 3 creates nothing,
	 * while max 3, count 2 and remain 1 creates one.
	 */
	void generateCat() {
		int maxCats = (int) zoo.eval(eventInfo.maxCatsFormula);
		int count = unitManager.countComponents(WitchCat.class);
		int remain = task.getRemain();
		
		boolean create = count < maxCats && remain > 0;
		
		if (log.isDebugEnabled()) {
			log.debug(
				"generateCat, max=%d, count=%d, remain=%d", 
				maxCats, count, remain
			);
		}
		
		if (create) {
			createCat(null);
		}
	}

	@Override
	public ScriptBatch getGoto() {
		for (WitchCat cat : unitManager.getComponents(WitchCat.class)) {
			if (cat.state.is(WitchCatState.guide)) {
				Guide guide = cat.find(Guide.class);
				if (guide != null) {
					if (guide.guideState.get().showBubble) {
						return getGotoStepsUnit(cat);
					}
				}
			}
		}
		
		return getGotoStepsBase();
	}

	@Override
	protected void onZooEvent(ZooEventType eventType, PayloadEvent event) {
		switch (eventType) {
			case movableBuildOnPath: {
				Movable movable = event.getPayload();
				WitchCat cat = movable.find(WitchCat.class);
				if (cat != null) {
					updateCat(cat);
				}
				break;
			}
			case movableBuildOnTop: {
				Movable movable = event.getPayload();
				WitchCat cat = movable.find(WitchCat.class);
				if (cat != null) {
					movable.teleportTo(zoo.sectors.findClosestReachableCell(movable.cell, getSpotCell()));
				}
				break;
			}	
			case movableTeleportStateChange:
				Movable movable = event.getPayload();
				WitchCat cat = movable.find(WitchCat.class);
				if (!movable.isTeleporting()) {
					if (cat != null) {
						updateCat(cat);
					}
				}
				break;
			case guide:
				Guide guide = event.getPayload();
				// The cat variable declared in the teleport case is reused here, since the
				// unbraced cases share one switch scope.
				cat = guide.find(WitchCat.class);
				if (cat != null) {
					// On success the cat switches to headingToSanctuary before updateCat runs, so
					// updateCat sends it toward the sanctuary rather than to a random cell.
					if (guide.isGuideSuccess()) {
						// guide to sanctuary is completed
						headingToSanctuaryCatCount++;
						updateCatState(cat, WitchCatState.headingToSanctuary);
						updateCat(cat);
						save();
					} else {
						if (!task.isFulfilled()) {
							// guide ended without success, continue moving cats
							updateCat(cat);
						} else {
							// task is fulfilled, evict cats
							evictCat(cat);
						}
					}
				}
				break;
			case guideDestroy:
				guide = event.getPayload();
				cat = guide.find(WitchCat.class);
				if (cat != null) {
					// When a guide is destroyed while the cat is still in guide state, a new guide
					// is scheduled with a freshly chosen delay. Cats in other states are left
					// alone.
					if (cat.state.get() == WitchCatState.guide) {
						scheduleGuide(cat);
					}
				}
				break;
		}
	}

	@Override
	public void onCreate() {
		super.onCreate();
		initScheduler(catGenerator, eventInfo.catGenerationPeriod);
	}

	@Override
	public void onActivate() {
		super.onActivate();
		
		Building sanctuary = findSanctuary();
		if (sanctuary != null) {
			sanctuary.stateBubbleDisabled = true;
			sanctuary.selectDisabled = true;
		}
		
		catGenerator.scheduleIfNotPending();
		
		// process loaded cats
		for (WitchCat cat : unitManager.getComponents(WitchCat.class)) {
			createGuide(cat);
		}
		
	}
	
	@Override
	public void onFulfill() {
		super.onFulfill();
		evictCats();
	}
	
	/**
	 * Cancels generation first so that no new cat appears after the eviction.
	 */
	void evictCats() {
		catGenerator.cancel();
		
		//evict all cats
		for (WitchCat cat : unitManager.getComponents(WitchCat.class)) {
			evictCat(cat);
		}
	}
	
	/**
	 * Dismisses the guide only in the REQUIRED, SCALE_OUT or ENDING_SOON states. It then cancels
	 * the cat's pending task, such as a scheduled guide, marks the cat leaving and sends it to the
	 * spot cell, where updateCat removes it.
	 */
	void evictCat(WitchCat cat) {
		Guide guide = cat.find(Guide.class);
		if (guide != null) {
			if (guide.guideState.is(GuideState.REQUIRED) || guide.guideState.is(GuideState.SCALE_OUT)
					|| guide.guideState.is(GuideState.ENDING_SOON)) {
				guide.dismiss();
			}
		}

		cat.task.cancelTask();
		
		Movable pathFollower = cat.get(Movable.class);
		updateCatState(cat, WitchCatState.leaving);
		Bubble.removeSafe(null, cat);
		pathFollower.moveTo(getSpotCell());
	}

	@Override
	public void onPassivate() {
		super.onPassivate();
		evictCats();
	}
	
	/**
	 * Uses a null cell to mean the spot cell. It picks a random cat visitor info, attaches
	 * WitchCat in intro state and a movable driven by catController, starts a random walk and
	 * schedules the guide. A NaN delay leaves the choice of delay to scheduleGuide.
	 */
	public void createCat(ZooCell spotCell, float guideScheduleDelay) {
		if (spotCell == null) {
			spotCell = getSpotCell();
		}
		
		String infoId = rnd.randomElement(eventInfo.catVisitorIds);
		ObjInfo catInfo = visitorApi.visitors.getById(infoId);
		Unit unit = zoo.createUnit(catInfo, spotCell.getX(), spotCell.getY());
		
		Obj obj = unit.get(Obj.class);
		WitchCat cat = unit.addComponent(WitchCat.class);
		cat.info = catInfo; 
		cat.state.set(WitchCatState.intro);
		
		Movable movable = zoo.movables.addMovable(obj, catInfo.velocity);
		movable.controller = catController;
		movable.moveToRandomCell();
		unit.add();
		
		scheduleGuide(cat, guideScheduleDelay);
		
		if (log.isDebugEnabled()) {
			log.debug("createCat, catId=%d", cat.getUnitRef());
		}

		save();
	}

	public void createCat(ZooCell spotCell) {
		createCat(spotCell, Float.NaN);
	}
	
	/**
	 * NaN is the marker meaning "choose a delay". The first cat gets firstCatGuideGenerationDelay
	 * and every other cat gets a random value from catGuideGenerationDelay. Any real value,
	 * including 0 from load, is used as given.
	 */
	void scheduleGuide(WitchCat cat, float guideScheduleDelay) {
		if (Float.isNaN(guideScheduleDelay)) {
			if (isFirstCat(cat)) {
				guideScheduleDelay = eventInfo.firstCatGuideGenerationDelay;
			}
			else {
				guideScheduleDelay = rnd.randomFloat(eventInfo.catGuideGenerationDelay); 
			}
		}
		cat.task.scheduleAfter(createGuideCallback, guideScheduleDelay);
	}
	
	void scheduleGuide(WitchCat cat) {
		scheduleGuide(cat, Float.NaN);
	}
	
	/**
	 * Does nothing while the zoo is being visited. Otherwise it creates a guide bubble on the
	 * cat's unit, aims it at the sanctuary info and puts the cat in guide state.
	 */
	public void createGuide(WitchCat cat) {
		if (model.zoo.isVisiting()) {
			return;
		}
		
		Guide guide = zoo.guidance.guideCreate(cat.getUnit(), eventInfo.catBubbleId);
		guide.guideObjInfo = sanctuaryInfo;
		updateCatState(cat, WitchCatState.guide);
	}
	
	/**
	 * Picks the next move from the cat's state. Intro and guide cats wander, heading cats walk to
	 * the sanctuary target cell, and leaving cats are removed at the spot cell or sent there
	 * again. activatingSanctuary does nothing.
	 */
	void updateCat(WitchCat cat) {
		Movable movable = cat.get(Movable.class);
		ZooCell cell = movable.cell;
		WitchCatState catState = cat.state.get();
		switch (catState) {
			case intro:
			case guide:
				movable.moveToRandomCell();
				break;
			case headingToSanctuary:
				Building sanctuary = findSanctuary();
				ZooCell target = zoo.cells.findTarget(sanctuary, movable.cell);
				// Arrival means the target cell is the current cell. The cat then stops, one cat
				// moves from the heading count into the task counter, and the cat is evicted after
				// catSanctuaryActivationDelay.
				if (target == cell) {
					movable.stop();
					headingToSanctuaryCatCount--;
					counterInc();
					updateCatState(cat, WitchCatState.activatingSanctuary);
					cat.getUnit().scheduleAfter(new Runnable() {

						@Override
						public void run() {
							evictCat(cat);
						}
					}, eventInfo.catSanctuaryActivationDelay);
					save();
				} else {
					movable.moveTo(target);
				}
				break;
			case leaving:
				if (cell == getSpotCell()) {
					cat.setRemoved();
				} else {
					evictCat(cat);
				}
				break;
		}
	}
	
	void updateCatState(WitchCat cat, WitchCatState catState) {
		cat.state.set(catState);
		
		// The state is always set, but the change event fires only while the task is bound.
		if (isBound()) {
			fireEvent(ZooEventType.witchCatStateChanged, cat);
		}
	}
	
	@Override
	public int getSpeedupPrice(){
		return (task.info.amount - task.counter.getInt()) * eventInfo.catSpeedUpCost.get();
	}

	@Override
	public void speedup() {
		int price = getSpeedupPrice();
		if (zoo.getResources().sub(ExpenseType.witchCatsSpeedup, this, ResourceType.TOKEN, price)) {
			events.fulfillTask(task);
			fireEvent(ZooEventType.witchTaskSpeedUp, model.getModel().zoo);
		}
	}
	
	@Override
	public void processRequest(HttpRequest request) {
		super.processRequest(request);
		String cmd = request.get("cmd");
		if ("createCat".equals(cmd)) {
			createCat(null);
		}
		if ("generateCat".equals(cmd)) {
			generateCat();
		}
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter out) {
		super.processResponse(response, out);
		out.h3(getSimpleName());
		
		out.commandsForm("createCat", "generateCat");
		out.propertyTable("catGenerator", catGenerator);
		
		EasyUIDataGrid d = new EasyUI(out).dataGrid().title("cats").fitColumns().rownumbers();
		d.addColumn("unitId");
		d.addColumn("unitRef");
		d.addColumn("task");
		d.render(out);
		d.renderDataScript(out, unitManager.getComponents(WitchCat.class));		
	}

	/**
	 * True only while the task counter is 0 and either no cat exists (when cat is null) or the
	 * given cat is the single existing cat. For example, a counter of 0 with one other cat gives
	 * false.
	 */
	boolean isFirstCat(WitchCat cat) {
		boolean first = task.counter.getInt() == 0;
		
		if (first) {
			Array<WitchCat> cats = unitManager.getComponents(WitchCat.class);
			if (cat == null) {
				first = cats.size == 0;
			}
			else{
				first = cats.size == 1 && cats.get(0) == cat;
			}
		}
		
		return first;
	}

	
	
}
