/*
 * Manages visitor requests for baby species. A repeating generation task creates at most one
 * request per run, and only while quota remains, the level-based limit on existing requests allows
 * it and enough habitats hold a male. Each request is a unit whose movable walks from the visitors
 * spot to a random cell beside its habitat. Path-end events and task callbacks drive
 * nextRequestState through DRAFT, ACTIVE, RELOCATION and the end states TIMEOUT, CANCEL and
 * FULFILLED. Zoo events re-check requests when species or habitats change. save and load write and
 * read the quota, the generation task and each non-orphan request in the same order.
 */
package com.cm.gfarm.api.zoo.model.requests;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.SpeciesType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.visitor.VisitorApi;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.beauty.BeautyEffectType;
import com.cm.gfarm.api.zoo.model.buildings.BuildingMove;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.allocation.BuildingAllocation;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.MovableEventType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.StatusLock;
import com.cm.gfarm.api.zoo.model.common.SystemTaskAdapter;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.BabySpeciesState;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.movable.Movable;

import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Filter;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.math.Dir;
import lorvario.util.math.RectInt;

public class Requests extends ZooAdapter {

	@Info
	public RequestsInfo info;
	
	@Autowired @Bind
	public StatusLock statusLock;

    @Autowired
    public VisitorApi visitorApi;
	
	/**
	 * Metrics day of the last resetQuota; start() recomputes the quota only when the current day
	 * differs, and clear() sets it back to -1.
	 */
	public int quotaResetDay = -1;
	/**
	 * Requests that may still be generated; generateRequest decrements it, and generation stops
	 * once it is zero or below.
	 */
	public int quota;
	/**
	 * Each run checks the quota, the live-request limit and the number of habitats with a male,
	 * then generates at most one request.
	 */
	public final SystemTaskAdapter genRequestTask = new SystemTaskAdapter(this) {

		@Override
		public void onRun() {
			boolean generate = true;

			if (generate && quota <= 0) {
				generate = false;
			}

			if (generate) {
				// limit
				if (calculateQuota(info.limit) <= unitManager.getComponents(Request.class).size) {
					generate = false;
				}
			}

			if (generate) {
				// requiredHabitats
				Array<Habitat> habitats = unitManager.getComponents(Habitat.class);
				int count = 0;
				for (int i = habitats.size - 1; i >= 0; i--) {
					Habitat habitat = habitats.get(i);
					if (habitat.male.isNotNull()) {
						count++;
					}
				}
				if (count < info.requiredHabitats) {
					generate = false;
				}
			}

			if (generate) {
				generateRequest();
			}

			// Called whether or not a request was generated, so generation keeps polling;
			// scheduleRequestTask adds nothing while a task is pending.
			scheduleRequestTask();
		}
	};

	@Override
	public void init() {
		super.init();

		// While this lock is locked, calculateQuota returns 0, which stops generation.
		statusLock.unlockLevel = info.requiredStatus;
	}

	@Override
	public void clear() {
		super.clear();

		quotaResetDay = -1;
		quota = 0;
		genRequestTask.clear();
	}

	@Override
	public void start() {
		super.start();

		// Skipping the reset within the same day keeps a quota that was loaded and partly used.
		if (zoo.metrics.getDay() != quotaResetDay) {
			resetQuota();
		}

		checkRequests();
	}

	/**
	 * Returns null without consuming quota when no eligible species exists.
	 */
	public Request generateRequest() {
		Request request = buildRequest(null);
		if (request == null) {
			return null;
		}

		quota--;
		save();

		return request;
	}

	/**
	 * Rebuilds an existing draft around a new species; the non-null argument makes buildRequest
	 * skip createRequest.
	 */
	private boolean updateRequestSpecies(Request request) {
		request = buildRequest(request);
		if (request == null) {
			return false;
		}
		save();
		return true;
	}
	
	/**
	 * Scratch buffer reused across calls; it is cleared in finally, so candidates never carry over
	 * into the next call.
	 */
	final Array<Species> _species = LangHelper.array();

	/**
	 * Candidates are male species in family habitats that have no active request, and one is
	 * picked at random. The request gets that species, its habitat and a target cell, starts
	 * walking, and its reward is computed.
	 */
	Request buildRequest(Request request) {
		// find species
		Array<Species> species = getComponents(Species.class);
		Species s = null;
		try {
			for (Species species2 : species) {
				if (species2.habitat.isFamily() && species2.type == SpeciesType.MALE) {
					if (findRequest(species2.librarySpecies.info) == null) {
						_species.add(species2);
					}
				}
			}
			s = randomizer.randomElement(_species);
		}
		finally {
			_species.clear();
		}

		// With no candidate, nothing is created, and a passed-in request is left unchanged.
		if (s == null) {
			return null;
		}

		if (request == null) {
			request = createRequest(null);
		}

		SpeciesInfo speciesInfo = s.librarySpecies.info;
		request.speciesInfo = speciesInfo;
		request.habitat = s.habitat;
		ZooCell targetCell = calculateTargetCell(request.habitat);
		request.cell = targetCell;
		request.movable.moveTo(targetCell);

		// reward
		float rewardMod = randomizer.randomFloat(-info.rewardModRnd, info.rewardModRnd);
		
		float rewardMoneyF = speciesInfo.requestRewardMoney;
		// Money scales by (1 + mod) and XP by (1 - mod), so more money means less XP. Example:
		// money 100 and XP 50 with mod 0.2 give 120 money and 40 XP. Both then pass the
		// REQUEST_REWARD beauty modifier, while tokens stay unscaled.
		int rewardMoney = Math.round(rewardMoneyF + rewardMoneyF * rewardMod);
		rewardMoney = zoo.beauty.modifyAmount(rewardMoney, BeautyEffectType.REQUEST_REWARD);
		request.reward.resources.set(ResourceType.MONEY,	rewardMoney);
		
		request.reward.resources.set(ResourceType.TOKEN, speciesInfo.requestRewardTokens);
		
		int rewardXP = Math.round(speciesInfo.requestRewardXP - speciesInfo.requestRewardXP * rewardMod);
		rewardXP = zoo.beauty.modifyAmount(rewardXP, BeautyEffectType.REQUEST_REWARD);
		request.reward.resources.set(ResourceType.XP, rewardXP);

		return request;
	}
	
	/**
	 * Only active requests count, and species are compared by SpeciesInfo identity; the first
	 * match is returned.
	 */
	Request findRequest(SpeciesInfo speciesInfo) {
		// find if species already have active request
		for (Request request : getComponents(Request.class)) {
			if (request.isActive()) {
				if (request.speciesInfo == speciesInfo) {
					return request;
				}
			}
		}
		return null;
	}

	/**
	 * habitatPositions holds (dx, dy) pairs relative to the habitat bounds, sidewalk included. The
	 * random index is doubled so it always lands on a pair's x. Example: rect at (10,20) and
	 * positions {0,-1, 2,-1} with i=2 give cell (12,19).
	 */
	ZooCell calculateTargetCell(Habitat habitat) {
		RectInt rect = habitat.building.boundsWithSidewalk;
		int[] habitatPositions = info.habitatPositions;
		int i = randomizer.randomInt(habitatPositions.length / 2) * 2;
		int x = habitatPositions[i] + rect.x;
		int y = habitatPositions[i + 1] + rect.y;
		return zoo.cells.get(x, y);
	}

	/**
	 * Used only when createRequest gets no visitor info; it excludes visitor types with
	 * requestsDisabled.
	 */
	static final Filter<VisitorInfo> requestVisitorFilter = new Filter<VisitorInfo>() {

		@Override
		public boolean accept(VisitorInfo object) {
			return !object.requestsDisabled;
		}
	};

	/**
	 * Spawns a REQUEST unit at the visitors spot and gives it a movable with the visitor's
	 * velocity and the facing controller. It starts in DRAFT through setRequestState, so the
	 * bubble rule applies. unit.add() comes last, after every component is set.
	 */
	Request createRequest(VisitorInfo visitorInfo) {
		if (visitorInfo == null) {
			visitorInfo = zoo.visitors.randomVisitorInfo(requestVisitorFilter);
		}
		ZooCell cell = zoo.cells.getVisitorsSpot();
		Unit unit = zoo.createUnit(ObjType.REQUEST, visitorInfo, cell.getX(), cell.getY());

		Obj obj = unit.get(Obj.class);

		Request request = unit.addComponent(Request.class);

		request.movable = zoo.movables.addMovable(obj, visitorInfo.velocity);
		request.movable.controller = requestMovableController;
		request.requests = this;
		request.info = visitorInfo;

		setRequestState(request, RequestState.DRAFT);
		
		unit.add();

		return request;
	}

	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		switch (type) {
		case lockStatusChange:
			// Lock status changes of other modules' locks are ignored.
			if (event.getPayload() == statusLock) {
				// update quota
				resetQuota();
			}
			break;

		case speciesAllocationCommitAfter:
			checkRequests();
			break;

		case buildingAllocationCommit: {
			BuildingAllocation allocation = event.getPayload();
			Array<Request> requests = unitManager.getComponents(Request.class);

            visitorApi.updateVisitorPath(allocation, requests);
			break;
		}

		case babySpeciesRemove:
		case speciesRemove:
			checkRequests();
			break;

		// For each non-orphan request on the baby's habitat, fulfillable mirrors whether the baby
		// is ready.
		case babySpeciesStateChange: {
			BabySpecies s = event.getPayload();
			for (Request request : unitManager.getComponents(Request.class)) {
				if (s.habitat == request.habitat) {
					if (!request.isOrphan()) {
						boolean babyReady = s.habitat.isBabyReady();
						request.fulfillable.setBoolean(babyReady);
					}
				}
			}
			break;
		}

		case playerLevelUp:
			// update quota
			resetQuota();
			break;

		// Arrival of a request's movable advances its state: a draft reaching its habitat
		// activates, and a relocation becomes active again.
		case movablePathEnd: {
			Movable movable = event.getPayload();
			if (!movable.isVoid()) {
				Request request = movable.find(Request.class);
				if (request != null) {
					nextRequestState(request);
				}
			}
			break;
		}

		case zooNewDay:
			// update quota
			resetQuota();
			break;

		// Non-orphan requests on the moved habitat walk to a new cell. ACTIVE ones switch to
		// RELOCATION so they reactivate on arrival.
		case buildingMove: {
			BuildingMove m = event.getPayload();
			Building building = m.building;
			Habitat habitat = building.findHabitat();
			if (habitat != null) {
				Array<Request> requests = getRequests();
				for (Request request : requests) {
					if (habitat == request.habitat) {
						if (!request.isOrphan()) {
							ZooCell targetCell = calculateTargetCell(habitat);
							request.cell = targetCell;
							request.movable.moveTo(targetCell);
							if (request.state.is(RequestState.ACTIVE)) {
								setRequestState(request, RequestState.RELOCATION);
							}
							save();
						}
					}
				}
			}
			break;

		}

		// Every non-orphan request on the removed habitat is cancelled and walks back.
		case buildingRemove: {
			Building building = event.getPayload();
			Habitat habitat = building.findHabitat();
			if (habitat != null) {
				Array<Request> requests = getRequests();
				for (Request request : requests) {
					if (habitat == request.habitat) {
						if (!request.isOrphan()) {
							cancel(request);
						}
					}
				}
			}
			break;
		}
		}
	}

	public Array<Request> getRequests() {
		return unitManager.getComponents(Request.class);
	}

	void checkRequests() {
		for (Request request : unitManager.getComponents(Request.class)) {
			checkRequest(request);
		}
	}

	/**
	 * If the habitat now shows a different species, the request follows that species to another
	 * habitat and is cancelled if it cannot move there. If the species is found nowhere, a DRAFT
	 * is rebuilt around a new species, or cancelled when none is eligible; any other state is
	 * cancelled.
	 */
	void checkRequest(Request request) {
		if (!request.isOrphan()) {
			// check species
			SpeciesInfo speciesInfo = request.habitat.getSpeciesInfo();
			if (speciesInfo != request.speciesInfo) {
				request.habitat = null;
				// find species in habitat
				Array<Habitat> habitats = getComponents(Habitat.class);
				for (Habitat habitat : habitats) {
					if (habitat.getSpeciesInfo() == request.speciesInfo) {
						ZooCell targetCell = calculateTargetCell(habitat);
						request.cell = targetCell;
						request.habitat = habitat;
						if (!request.movable.moveTo(targetCell)) {
							cancel(request);
						}
						else if (request.state.is(RequestState.ACTIVE)) {
							setRequestState(request, RequestState.RELOCATION);
						}
						save();
						break;
					}
				}
				if (request.habitat == null) {
					// try to update species
					if (request.state.is(RequestState.DRAFT)) {
						if (updateRequestSpecies(request)) {
							// ok
						}
						else {
							cancel(request);
						}
					}
					else {
						cancel(request);
					}
				}
				else {
					request.fulfillable.setBoolean(request.habitat.isBabyReady());
				}
			}
			else {
				request.fulfillable.setBoolean(request.habitat.isBabyReady());
			}
		}
		syncRequestProgressBubbles(request);
	}

	/**
	 * DRAFT with a delay becomes ACTIVE with a timeout task. ACTIVE becomes TIMEOUT. End states
	 * walk back to the visitors spot. Recursive calls chain DRAFT to CANCEL and ACTIVE to TIMEOUT,
	 * so a single call can save more than once.
	 */
	void nextRequestState(Request request) {
		RequestState state = request.state.get();
		Habitat habitat = request.habitat;
		switch (state) {
		case DRAFT:
			long nextRequestDelayMillis = calculateNextRequestDelay(habitat);
			// A zero delay comes from calculateNextRequestDelay when the habitat or its species
			// info is null.
			if (nextRequestDelayMillis == 0) {
				// species is gone
				setRequestState(request, RequestState.CANCEL);
				nextRequestState(request);
				return;
			}
			// When the delay ends, requestTaskCallback re-enters this method in ACTIVE, which
			// times the request out; fulfill cancels the task first.
			request.task.schedule(requestTaskCallback, nextRequestDelayMillis, systime() + nextRequestDelayMillis);
			setRequestState(request, RequestState.ACTIVE);
			fireEvent(ZooEventType.requestActivate, request);
			break;

		case ACTIVE:
			setRequestState(request, RequestState.TIMEOUT);
			fireEvent(ZooEventType.requestTimeout, request);
			nextRequestState(request);
			break;

		case RELOCATION:
			request.state.set(RequestState.ACTIVE);
			fireEvent(ZooEventType.requestActivate, request);
			break;
                // TIMEOUT and CANCEL fall through to FULFILLED's walk back.
                case TIMEOUT:
			// move to visitors spot
		case CANCEL:
			// move to visitors spot
		case FULFILLED: {
			Movable movable = request.movable;
			ZooCell visitorsSpot = zoo.cells.getVisitorsSpot();
			// Already at the spot, the request is teleported at once; otherwise it walks, and the
			// path end re-enters this branch.
			if (movable.cell == visitorsSpot) {
				// already in visitors spot
				request.movable.teleportTo(null);
			}
			else {
				// move to visitors spot
				request.movable.moveTo(visitorsSpot);
			}
			break;
		}
		}

		checkRequest(request);
		
		save();
	}

	/**
	 * Base seconds come from requestDurations by rarity ordinal, scaled by mod1 for a lone adult
	 * or by mod2 when the baby state is missing or NEEDS_FOOD, then by a random
	 * ±requestDurationModRnd. Example: base 60, mod1 1.5 and draw -0.1 give 81 s, returned as
	 * 81000 ms.
	 */
	public long calculateNextRequestDelay(Habitat habitat) {
		if (habitat == null) {
			return 0;
		}

		SpeciesInfo speciesInfo = habitat.getSpeciesInfo();
		if (speciesInfo == null) {
			return 0;
		}

		int rarity = speciesInfo.rarity.ordinal();
		float duration = info.requestDurations[rarity];

		// alone? 
		if (!habitat.hasTwoAdultSpecies()) {
			duration = duration * info.requestDurationMod1;
		}
		else {
			// 2 species but without baby equipment?
			BabySpeciesState babyState = habitat.getBabyState();
			if (babyState == null || babyState == BabySpeciesState.NEEDS_FOOD) {
				duration = duration * info.requestDurationMod2;
			}
		}
		
		float durationMod = randomizer.randomFloat(-info.requestDurationModRnd, info.requestDurationModRnd);
		duration = duration + durationMod * duration; 
		
		long durationMillis = (long) (duration * 1000);
		return durationMillis;
	}

	/**
	 * Also saves and ensures a generation task is pending.
	 */
	public void resetQuota() {
		quota = calculateQuota(info.quota);
		quotaResetDay = zoo.metrics.getDay();
		scheduleRequestTask();
		save();
	}

	/**
	 * Only schedules when no task is pending, so repeated calls never stack tasks; the delay in
	 * seconds is drawn from generationDelay.
	 */
	void scheduleRequestTask() {
		SystemTimeTask task = genRequestTask.task; 
		if (task == null || !task.isPending()) {
			// schedule new generation
			float s = randomizer.randomFloat(info.generationDelay);
			long delay = (long) (s * 1000);
			genRequestTask.schedule(delay, systime() + delay);
		}
	}

	/**
	 * values are (level, value) pairs sorted by level, and the last pair whose level is at most
	 * the player's applies. Example: {1,3, 10,5, 20,8} at level 12 gives 5, and at level 0 gives
	 * 0. A locked status gives 0 before the beauty modifier.
	 */
	public int calculateQuota(int[] values) {
		if (statusLock.isLocked()) {
			return 0;
		}

		int quota = 0;
		int level = getLevelValue();
		// values are (level, quota) pairs sorted by level
		for (int i = 0; i < values.length; i += 2) {
			if (values[i] <= level) {
				quota = values[i + 1];
			}
			else {
				break;
			}
		}

		quota = zoo.beauty.modifyAmount(quota, BeautyEffectType.REQUEST_AMOUNT);
		return quota;
	}

	public final Callable.CP<Unit> requestTaskCallback = new Callable.CP<Unit>() {

		@Override
		public void call(Unit request) {
			Request request2 = request.get(Request.class);
			nextRequestState(request2);
		}
	};

	/**
	 * Requires the habitat to hold a baby. It removes the baby, pays the reward, stops the timeout
	 * task, then marks the request FULFILLED and sends it walking back.
	 */
	public void fulfill(Request request) {
		BabySpecies baby = request.habitat.baby.get();
		baby.remove();

		zoo.consumeReward(request.reward, IncomeType.request, request);
		
		request.task.cancelTask();
		setRequestState(request, RequestState.FULFILLED);
		fireEvent(ZooEventType.requestFulfill, request);
		nextRequestState(request);
	}

	/**
	 * Shows the bubble for states whose bubble flag is set and removes it otherwise.
	 */
	public void setRequestState(Request request, RequestState state) {
		request.state.set(state);
		if (state.bubble) {
			Bubble.addSafe(info.bubble, request);
		}
		else {
			Bubble.removeSafe(info.bubble, request);
		}
	}

	public void cancel(Request request) {
		setRequestState(request, RequestState.CANCEL);
		fireEvent(ZooEventType.requestCancel, request);
		nextRequestState(request);
	}

	/**
	 * Only active requests can be selected; the result tells the caller whether an event fired.
	 */
	public boolean select(Request request) {
		if (request.isActive()) {
			fireEvent(ZooEventType.requestSelected, request);
			return true;
		}
		return false;
	}

	public boolean isBabySpeciesRequested(SpeciesInfo speciesInfo) {
		return findRequest(speciesInfo) != null;
	}

	public void wait(Request request) {
		fireEvent(ZooEventType.requestWait, request);
	}

	/**
	 * Turns ACTIVE or RELOCATION visitors toward the habitat building's cell. Offsets of exactly
	 * ±1 are zeroed, so dx 3, dy 1 becomes (3,0). The direction is applied only when Dir reports
	 * it as primary.
	 */
	public void updateFace(Request request) {
		RequestState state = request.state.get();
		switch (state) {
		case ACTIVE:
		case RELOCATION:
			Movable movable = request.get(Movable.class);
			ZooCell currentCell = movable.cell;
			ZooCell faceTargetCell = request.habitat.building.getCell();
			int primaryDx = faceTargetCell.getX() - currentCell.getX();
			if (Math.abs(primaryDx) == 1) {
				primaryDx = 0;
			}
			int primaryDy = faceTargetCell.getY() - currentCell.getY();
			if (Math.abs(primaryDy) == 1) {
				primaryDy = 0;
			}
			Dir faceDir = Dir.valueOf(primaryDx, primaryDy);
			if (faceDir.isPrimary()) {
				movable.setDir(faceDir);
			}
			break;

		default:
			// do nothing
			break;
		}
	}

	private void syncRequestProgressBubbles(Request request) {
		
	}

	/**
	 * Set on every request's movable by createRequest; updates facing at path end.
	 */
	final Callable.CP2<Movable, MovableEventType> requestMovableController = new Callable.CP2<Movable, MovableEventType>() {

		@Override
		public void call(Movable movable, MovableEventType type) {
			switch (type) {
			case movablePathEnd: {
				Request request = movable.get(Request.class);
				updateFace(request);
				break;
			}
			}
		}
	};

	/**
	 * Writes quota, reset day and generation task time, then a count and each request's state.
	 * Orphan states write only the state, and load must read the same order.
	 */
	@Override
	public void save(DataIO dataIo) {
		dataIo.writeInt(quota);
		dataIo.writeInt(quotaResetDay);
		dataIo.writeTaskTime(genRequestTask.task);
		
		Array<Request> requests = unitManager.getComponents(Request.class);
		for (int i = 0, size = dataIo.writeSize(requests); i < size; i++) {
			Request request = requests.get(i);
			RequestState requestState = dataIo.writeEnumHolder(request.state);
			if (requestState.orphan) {
				continue;
			}
			dataIo.writeIdHash(request.info);
			dataIo.writeTask(request.task);
			dataIo.writeInt(request.habitat.building.buildingId);
			writeCellAsShort(request.cell, dataIo);
			request.reward.resources.save(dataIo, true);
		}
	}

	/**
	 * Requests are recreated through createRequest, so each starts as a DRAFT at the visitors spot
	 * before its saved data is applied. Unknown states read as ACTIVE, and orphans are skipped.
	 */
	@Override
	public void load(DataIO dataIo) {
		quota = dataIo.readInt();
		quotaResetDay = dataIo.readInt();
		long delay = (long) (info.generationDelay[1] * 1000);
		genRequestTask.task = dataIo.readTaskTime(genRequestTask.adapter.systemTimeTaskManager, genRequestTask, delay, systime() + delay);
		int size = dataIo.readSize();
		Buildings buildings = zoo.buildings;
		for (int i = 0; i < size; i++) {
			RequestState requestState = dataIo.readEnumSafe(RequestState.class, RequestState.ACTIVE);
			if (requestState.orphan) {
				continue;
			}
			VisitorInfo visitorInfo = dataIo.readIdHashSafe(visitorApi.visitors);
			Request request = createRequest(visitorInfo);
			dataIo.readTask(request.task, requestTaskCallback, 0);
			int habitatId = dataIo.readInt();
			// The cell and reward are read before the building lookup, so the stream stays aligned
			// even when the building no longer exists.
			ZooCell specialCell = readCellAsShort(dataIo);
			request.cell = specialCell;
			request.reward.resources.load(dataIo, true);
			Building building = buildings.findBuilding(habitatId);
			if (building != null) {
				request.habitat = building.getHabitat();
				if (request.task.isPending()) {
					// correct duration of the pending task to reflect possibly changed duration
					long duration = calculateNextRequestDelay(request.habitat);
					request.task.getTask().getTask().setDuration(duration);
				}
				request.speciesInfo = request.habitat.getSpeciesInfo();
				request.cell = specialCell;
				request.movable.translateImmediately(specialCell);
				setRequestState(request, requestState);
				// Loaded drafts advance at once, either becoming ACTIVE or being cancelled.
				if (requestState == RequestState.DRAFT) {
					// activate draft request immediately
					request.requests.nextRequestState(request);
				}

				// update facing direction
				updateFace(request);

				// Caps the remaining time at the worst-case duration. Example: base 60, mods 1.5
				// and 1.2, and rnd 0.1 give a 99 s cap, and a longer pending task is rescheduled
				// to 99 s.
				if (request.speciesInfo != null) {
					int rarityValue = request.speciesInfo.rarity.ordinal();
					float duration = info.requestDurations[rarityValue];
					// take into account worst possible duration mod
					// (because it is not precise: depends on habitat state, 
					// which can change)
					duration = duration * Math.max(info.requestDurationMod1, 
						info.requestDurationMod2);
					duration += info.requestDurationModRnd * duration;
					if (request.task.isPending() && request.task.getTimeLeftSec() > duration) {
						delay = (long) (duration * 1000);
						request.task.schedule(requestTaskCallback, delay, systime() + delay);
					}
				}
			}
		}
	}
	
}
