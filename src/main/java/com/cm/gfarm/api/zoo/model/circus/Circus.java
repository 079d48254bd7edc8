/*
 * Runs the zoo circus as a cycle of rounds kept in the state holder (LOCKED, BLOCKED, PREPARING,
 * SHOW), with each change going through changeState except the lock listener's direct reset to
 * LOCKED. prepare() spends a random complexity budget on random requests and builds one reward per
 * reward type, then starts a timed preparation phase. The player satisfies requests by passing
 * candidate animals, gathered by updateSpecies from warehouse slots and habitats, to
 * fulfillSpecies. The show starts when every request is done or the timer fires, and rewards move
 * into pendingRewards until claimRewards pays one of them. System time tasks drive the
 * transitions, and most mutating calls end with save().
 */
package com.cm.gfarm.api.zoo.model.circus;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.GeneInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;
import com.cm.gfarm.api.zoo.model.warehouse.Warehouse;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlotType;

import java.util.Comparator;

import lorvario.common.api.pool.model.Pool;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.common.api.unit.model.UnitManagerEvent;
import lorvario.context.LazyProxy;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.SingleSelection;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.RegistryMapView;
import lorvario.util.lang.registry.RegistryView;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.ProgressFloat;

/**
 * Reports progress as the number of animals delivered this round against the sum of all required
 * amounts.
 */
public class Circus extends ZooAdapter implements ProgressFloat {
	
	/**
	 * Bit values that fulfillSpecies ORs into a request species' stored confirmFlags, so several
	 * confirmations can add up across calls.
	 */
	public static final int CONFIRM_NOTHING = 0;
	public static final int CONFIRM_LAST_SPECIES = 1;
	public static final int CONFIRM_BABY_LOST = 2;
	
	@Autowired
	public CircusSerializer serializer;
	
	@Autowired
	public BuildingApi buildingApi;

	@Autowired
	public SpeciesApi speciesApi;

	/**
	 * Written through changeState, apart from lockedListener, which sets LOCKED directly after
	 * clear().
	 */
	public final Holder<CircusState> state = Holder.Impl.create(CircusState.LOCKED);
	
	public final Registry<CircusRequest> requests = RegistryImpl.create();
	/**
	 * Gets one entry per delivered animal, so its size is the progress value; prepare empties it.
	 */
	public final Array<SpeciesInfo> fulfilledSpecies = new Array<SpeciesInfo>();
	
	@Autowired
	public SingleSelection<CircusRequest> requestSelection;
	
	@Autowired
	public SingleSelection<CircusRequestSpecies> speciesSelection;

	/**
	 * Pooled candidate deliveries for the selected request; updateSpecies returns them all to
	 * speciesPool before refilling.
	 */
	public final RegistryMap<CircusRequestSpecies, Object> species = RegistryMapImpl.createMap();
	
	/**
	 * Set by visit() and reset when box office profit is collected, each change firing
	 * circusVisitedChanged.
	 */
	public final MBooleanHolder visited = new MBooleanHolder(false);

	@Autowired
	public Pool<CircusRequestSpecies> speciesPool;
	
	/**
	 * Groups candidates by source in the declaration order of CircusRequestSpeciesSource; ordinals
	 * are small, so the subtraction cannot overflow.
	 */
	final Comparator<CircusRequestSpecies> speciesComparator = new Comparator<CircusRequestSpecies>() {
		@Override
		public int compare(CircusRequestSpecies o1, CircusRequestSpecies o2) {
			return o1.source.ordinal() - o2.source.ordinal();
		}
	};
	
	/**
	 * Holds one reward per CircusRewardType, built by initRewards, with a tri-state fulfilled
	 * value: null means undecided, then TRUE or FALSE.
	 */
	public final RegistryMap<CircusReward, CircusRewardType> rewards = RegistryMapImpl.createMap();
	
	@Info
	public CircusInfo info;
	
	@Info
	public LazyProxy<CircusRequestWeightsInfo> weightsInfo;
	
	@Autowired
	@Bind
	public LevelLock levelLock;

	/**
	 * Holds the timer that ends the current state; when it fires, changeStateRunnable runs.
	 */
	public final Holder<SystemTimeTask> stateTaskHolder = new Holder.Impl<SystemTimeTask>();

	/**
	 * Rewards carried into a show that wait to be claimed; fulfilled ones survive into later
	 * rounds until claimRewards empties the list.
	 */
	public RegistryMap<CircusReward, CircusRewardType> pendingRewards = RegistryMapImpl.createMap();
	
	/**
	 * Fires at the midpoint of preparation; changeState and clear() cancel it, so it can only fire
	 * while PREPARING is still running.
	 */
	public SystemTimeTask halfStateTask;
	
	/**
	 * One-shot flag: the next fulfillSpecies call reads and resets it whatever the outcome.
	 */
	private boolean skipFulfillConfirmations;
	
	final Runnable halfTimeEndRunnable = new Runnable() {
		
		@Override
		public void run() {
			halfStateTask = Task.cancelSafe(halfStateTask);
			CircusReward reward = rewards.getByKey(CircusRewardType.SPECIES_ALL_TIME_HALF);
			// Setting FALSE here means the all-species-in-half-time reward is lost, because
			// syncRewards only sets it TRUE while it is still null.
			reward.fulfilled.set(false);
		}
	};

	/**
	 * Rebuilds the candidate list each time another request is selected.
	 */
	final HolderListener<CircusRequest> selectedRequestListener = new HolderListener.Adapter<CircusRequest>() {
		@Override
		public void afterSet(HolderView<CircusRequest> holder, CircusRequest request, CircusRequest oldValue) {
			updateSpecies();
		};
	};
	
	/**
	 * changeState enables this price's filter only during SHOW.
	 */
	@Bind(".resources")
	
	public final Price skipShowPrice = new Price();

	final Runnable changeStateRunnable = new Runnable() {

		@Override
		public void run() {
			// Runs when the state timer ends. LOCKED and SHOW start a new round; PREPARING starts
			// the show; BLOCKED gets no timer, because changeState is given -1 for it.
			CircusState current = state.get();
			switch (current) {
				case LOCKED:
				case SHOW:
					prepare();
					break;

				case PREPARING:

					SystemTimeTask task = stateTaskHolder.get();
					long taskTime = task.getTime();
					long systime = GenericBean.systime();
					// If the task runs late, the show end is moved earlier by the delay: a task
					// scheduled 3 minutes ago gives timeElapsed 180000 ms, so the show ends 3
					// minutes sooner than a full show would.
					long timeElapsed = systime - taskTime;
					long showEndTime = getTimeAfterMinutes(info.showTimeMin) - timeElapsed;
					startShow(showEndTime);
					break;
			}
		}
	};
	
	final HolderListener<MBoolean> lockedListener = new HolderListener.Adapter<MBoolean>() {
		@Override
		public void afterSet(HolderView<MBoolean> holder, MBoolean newValue, MBoolean oldValue) {
			// Lock changes during loading are ignored; start() checks the lock again afterwards.
			if (!zoo.isLoading()) {
				if (newValue.value) {
					// Locking wipes the round and sets LOCKED without changeState, so no
					// circusStateChange event is fired and nothing is saved here.
					clear();
					state.set(CircusState.LOCKED);
				} else {
					prepare();
				}
			}
		};
	};
	
	@Override
	public void init() {
		super.init();
		skipFulfillConfirmations = false;
		BuildingInfo buildingInfo = buildingApi.findBuildingInfo(BuildingType.CIRCUS);
		// The circus unlocks at the level of the CIRCUS building's info.
		levelLock.unlockLevel = buildingInfo.unlockLevel;
		
		receiveBroadcasts = true;
		requestSelection.bind(requests);
		requestSelection.selected.addListener(selectedRequestListener);
		speciesSelection.bind(species);
		skipShowPrice.set(ResourceType.TOKEN, info.showSkipPriceTokens);
		
		// Candidates are ordered by their source whenever the map is sorted.
		species.setComparator(speciesComparator);
	}
	
	/**
	 * Clears all candidates, then, if a request is selected, adds warehouse slots with a positive
	 * amount whose species the request accepts, then habitats whose male the request accepts.
	 */
	public void updateSpecies() {
		CircusRequest request = requestSelection.selected.get();
		// Walks backwards so removing by index never shifts entries that have not yet been
		// visited.
		for (int i = species.size() - 1; i >= 0; i--) {
			CircusRequestSpecies s = species.remove(i);
			speciesPool.put(s);
		}
		
		if (request == null) {
			return;
		}
		
		Warehouse wh = zoo.warehouse;
		RegistryView<WarehouseSlot> speciesSlots = wh.getTypeSlots(WarehouseSlotType.SPECIES);
		for (WarehouseSlot slot : speciesSlots) {
			if (slot.amount.getInt() > 0) {
				if (!species.containsKey(slot) && request.accept(slot.species.info)) {
					addRequestSpecies(request, CircusRequestSpeciesSource.WAREHOUSE, slot);
				}
			}
		}
		
		// Only the habitat's male is checked for acceptance; calculateSpeciesCount later counts
		// both the male and the female.
		Array<Habitat> habitats = unitManager.getComponents(Habitat.class);
		for (Habitat habitat : habitats) {
			Species s = habitat.male.get();
			if (s != null && request.accept(s.librarySpecies.info)) {
				addRequestSpecies(request, CircusRequestSpeciesSource.HABITAT, habitat);	
			}
		}
	}

	void addRequestSpecies(CircusRequest request, CircusRequestSpeciesSource sourceType, Object sourceObject) {
		// Reuses a pooled object and sets only the field that matches the source type.
		CircusRequestSpecies s = speciesPool.get();
		s.circus = this;
		s.request = request;
		s.source = sourceType;
		switch (sourceType) {
			case HABITAT: {
				s.habitat = cast(sourceObject);
				break;
			}

			case WAREHOUSE: {
				s.slot = cast(sourceObject);
				break;
			}
		}
		
		species.add(s);
	}
	
	@Override
	public void clear() {
		super.clear();
		requests.removeAll();
		rewards.removeAll();
		fulfilledSpecies.clear();
		pendingRewards.removeAll();
		syncRewardsBubble();
		SystemTimeTask stateTask = stateTaskHolder.get();
		// The holder keeps whatever cancelSafe returns, so no cancelled task stays reachable.
		stateTaskHolder.set(Task.cancelSafe(stateTask));
		halfStateTask = Task.cancelSafe(halfStateTask);
	}
	
	@Override
	protected void onZooEvent(UnitManagerEvent event, ZooEventType type) {
		switch (type) {
		case boxOfficeProfitCollected:
			if (visited.getBoolean()) {
				visited.setFalse();
				fireEvent(ZooEventType.circusVisitedChanged, this);
			}
			break;
		case librarySpeciesAdd:
			// New library species may reach the required count, so a BLOCKED circus tries to
			// generate a round again.
			if (state.is(CircusState.BLOCKED)) {
				prepare();
			}
			// falls through to refresh the request species
		case warehouseStore:
		// Any change in where animals are kept can add or remove candidates for the selected
		// request.
		case speciesAdd:
		case speciesRemove:
		case speciesMove:
			updateSpecies();
			break;
		}
	}
	
	@Override
	protected void onBind(Zoo zoo) {
		super.onBind(zoo);
		// The lock listener is added on bind and removed on unbind, so it only acts while this
		// circus is bound to a zoo.
		levelLock.locked.addListener(lockedListener);
	};
	
	@Override
	protected void onUnbind(Zoo model) {
		levelLock.locked.removeListener(lockedListener);
		super.onUnbind(model);
	};
	
	@Override
	public void start() {
		super.start();
		// Catches up on lock changes that lockedListener skipped while loading, and retries a
		// BLOCKED round.
		if (state.is(CircusState.BLOCKED) || (state.is(CircusState.LOCKED) && !levelLock.locked.getBoolean())) {
			prepare();
		}
	}
	
	@Override
	public CircusSerializer getSerializer() {
		return serializer;
	}
	
	/**
	 * Needs at least info.librarySpeciesRequiredCount library species of the required rarity or
	 * higher; otherwise the circus becomes BLOCKED with no timer.
	 */
	public void prepare() {
		// check lib species requirements:
		// find at least n species with at least given rarity
		
		RegistryMapView<LibrarySpecies, String> librarySpeciesList = zoo.library.getLibrarySpecies();
		int n = 0;
		for (int i = librarySpeciesList.size() - 1; i >= 0; i--) {
			LibrarySpecies ls = librarySpeciesList.get(i);
			if (ls.info.rarity.ordinal() >= info.librarySpeciesRequiredRarity.ordinal()) {
				// Example: required rarity ordinal 1 and count 3; library rarities with ordinals
				// 0, 1, 2, 2 give n = 3, so generation goes ahead.
				n++;
			}
		}
		
		if (n < info.librarySpeciesRequiredCount) {
			// not enough species to generate requests
			changeState(CircusState.BLOCKED, -1);
			return;
		}
		
		skipShowPrice.set(ResourceType.TOKEN, info.showSkipPriceTokens);
		// Requires a state other than PREPARING, so an unfinished round cannot be replaced this
		// way.
		validate(state.is(CircusState.SHOW) 
				|| state.is(CircusState.LOCKED)
				|| state.is(CircusState.BLOCKED));
		fulfilledSpecies.clear();
		requests.removeAll();
		fulfilledSpecies.clear();
		rewards.removeAll();
		// weightsInfo is resolved lazily on first use.
		CircusRequestWeightsInfo weights = weightsInfo.get();
		
		RequestGenerationPolicy policy;
		int level = getLevelValue();
		// At or below levelSpeciesLibrary, only species already in the library can be requested;
		// above it, listSpecies is asked for potential species too.
		if (level <= info.levelSpeciesLibrary) {
			// species from library only
			policy = RequestGenerationPolicy.LIBRARY;
		} else {
			// any potentially possible species
			policy = RequestGenerationPolicy.POTENTIAL;
		}
		
		// Budget that each new request's weight is subtracted from; later request slots are capped
		// by what is left.
		float complexity = eval(info.complexityFormula);
		
		Array<CircusRequestType> types = new Array<CircusRequestType>();
		Array<SpeciesRarity> rarities = new Array<SpeciesRarity>();
		// Species lists are created lazily for each rarity and reused, and cleared again before
		// each refill.
		Array<SpeciesInfo>[] raritySpecies = new Array[SpeciesRarity.COUNT];
		
		// Smallest weight of any accepted request; it stops the distribution loop below.
		int requestMinWeight = Integer.MAX_VALUE;
		
		// Local list that shadows the field; it is only published to the registry once generation
		// is complete.
		Array<CircusRequest> requests = new Array<CircusRequest>();
		int currentAttempt = 0;
		// The index i also reads requestComplexityPointsPercents, so that array needs at least
		// requestCount entries; currentAttempt counts every pass, retries included.
		for (int i = 0; i < info.requestCount; i++, currentAttempt++) {
			float complexityPointsPercent = info.requestComplexityPointsPercents[i];
			// Example: 0.4 percent points times remaining complexity 50 gives a cap of 20, so only
			// types whose minimum weight is 20 or less qualify.
			float requestComplexityMax = complexityPointsPercent * complexity;
			for (CircusRequestType type : CircusRequestType.values()) {
				float minWeight = weights.findMinWeight(type);
				if (minWeight <= requestComplexityMax) {
					types.add(type);
				}
			}
			
			CircusRequestType type = (CircusRequestType) randomizer.randomElement(types);
			types.clear();
			// With no eligible type, continue still advances i, so this request slot is dropped
			// rather than retried.
			if (type == null) {
				continue;
			}
			
			// A rarity qualifies when its weight is positive and within the cap and at least one
			// of its species is not already named by an earlier SPECIES request.
			for (SpeciesRarity rarity : SpeciesRarity.values()) {
				int weight = weights.getWeight(rarity, type);
				if (weight <= 0) {
					continue;
				}
				
				if (weight > requestComplexityMax) {
					continue;
				}
				
				Array<SpeciesInfo> species = raritySpecies[rarity.ordinal()];
				if (species == null) {
					species = raritySpecies[rarity.ordinal()] = new Array<SpeciesInfo>();
				} else {
					species.clear();
				}
				
				boolean potential = policy == RequestGenerationPolicy.POTENTIAL;
				zoo.library.listSpecies(rarity, potential, species);
				for (CircusRequest r : requests) {
					SpeciesInfo s = r.requiredSpecies;
					if (s != null) {
						if (species.contains(s, true)) {
							species.removeValue(s, true);
						}
					}
				}
				
				if (species.size > 0) {
					rarities.add(rarity);
				}
			}
			
			SpeciesRarity rarity = (SpeciesRarity) randomizer.randomElement(rarities);
			rarities.clear();
			if (rarity == null) {
				continue;
			}
			
			// create request
			CircusRequest request = new CircusRequest();
			request.circus = this;
			request.weight = weights.getWeight(rarity, type);
			request.type = type;
			
			Array<SpeciesInfo> speciesList = raritySpecies[rarity.ordinal()];
			// Holds because a rarity is only offered when its reused list was left non-empty.
			assert speciesList != null && speciesList.size > 0;
			SpeciesInfo species = (SpeciesInfo) randomizer.randomElement(speciesList);
			
			// Rarity-based requests take the first geneCount gene indices of the random species as
			// required genes, so that species must have at least that many genes.
			switch (request.type) {
				case RARITY:
				case RARITY_GENE_1:
				case RARITY_GENE_2:
					request.requiredRarity = rarity;
					for (int j = 0; j < request.type.geneCount; j++) {
						int geneIndex = species.getGeneIndices()[j];
						GeneInfo gene = speciesApi.getGeneInfo(geneIndex);
						request.requiredGenes.add(gene);
					}
					break;
				case SPECIES:
					request.requiredSpecies = species;
					break;
			}
			
			// Compared with equals rather than identity. A duplicate retries the same slot (i--
			// cancels i++), but once ten passes have run, generation stops with whatever was
			// created.
			if (requests.contains(request, false)) {
				if (currentAttempt < 10)
					// already have the same, retry this slot
					i--;
				else {
					break;
				}
			} else {
				// Each request starts by needing one animal and uses up its weight from the
				// budget.
				request.requiredAmount = 1;
				request.rewardXp = weights.getRewardXP(rarity, type);
				request.fulfilledAmount.setInt(0);
				requests.add(request);
			
				complexity -= request.weight;
				requestMinWeight = Math.min(requestMinWeight, request.weight);
			}
		}
		
		// spread the remaining complexity over the generated requests
		while (requestMinWeight <= complexity) {
			// Spreads what is left of the budget: with 7 left and weights 3 and 5, picking 5
			// raises that amount and leaves 2, below the minimum of 3, so the loop ends. All
			// weights are positive, and with no requests the minimum stays MAX_VALUE and the loop
			// does not run.
			CircusRequest request = (CircusRequest) randomizer.randomElement(requests);
			if (request.weight <= complexity) {
				request.requiredAmount++;
				complexity -= request.weight;
			}
		}
		
		this.requests.addAll(requests);
		
		initRewards();
		
		// Minutes are turned into milliseconds, so 30 minutes gives 1800000.
		long endTime = systime() + info.prepareTimeMin * 60000L;
		changeState(CircusState.PREPARING, endTime);
	}
	
	/**
	 * Sums XP and money over all requests, multiplied by their amounts, then gives each reward
	 * type those totals scaled by its multiplier plus fixed NYA and token amounts. Example: 10 XP
	 * × 2 plus 5 XP × 1 is 25; a multiplier of 1.5 gives 37.5, which rounds to 38.
	 */
	void initRewards() {
		rewards.removeAll();
		CircusRequestWeightsInfo weights = weightsInfo.get();
		
		int rewardXp = 0;
		int rewardMoney = 0;
		for (CircusRequest request : requests) {
			rewardXp += request.rewardXp * request.requiredAmount;
			rewardMoney += weights.getRewardMoney(request.getSpeciesRarity(), request.type) * request.requiredAmount;
		}

		for (CircusRewardType type : CircusRewardType.values()) {
			CircusReward reward = new CircusReward();
			reward.circus = this;
			reward.type = type;
			
			int typeIndex = type.ordinal();
			
			// The info arrays are indexed by reward type ordinal and must cover every type.
			float c = info.rewardMultipliers[typeIndex];
			addResource(reward.resources, ResourceType.MONEY, rewardMoney * c);
			addResource(reward.resources, ResourceType.XP, rewardXp * c);
			
			addResource(reward.resources, ResourceType.NYA, info.rewardsNya[typeIndex]);
			addResource(reward.resources, ResourceType.TOKEN, info.rewardsTokens[typeIndex]);
			
			rewards.add(reward);
		}
	}
	
	/**
	 * Replaces the requests with one SPECIES request for the given amount and rebuilds the
	 * rewards. Outside SHOW the current state and timers are kept.
	 */
	public void prepareSpecial(SpeciesInfo speciesInfo, int amount) {
		if (state.get() == CircusState.SHOW) {
			prepare();
		}
		
		requests.removeAll();
		CircusRequestWeightsInfo weights = weightsInfo.get();
		
		// create request
		CircusRequest request = new CircusRequest();
		request.circus = this;
		request.type = CircusRequestType.SPECIES;
		request.requiredSpecies = speciesInfo;
		request.requiredAmount = amount;
		request.rewardXp = weights.getRewardXP(speciesInfo.rarity, request.type);
		request.fulfilledAmount.setInt(0);
		requests.add(request);
		
		initRewards();
		
		save();
	}
	
	/**
	 * Rounds to the nearest integer and adds only positive values, returning null when nothing was
	 * added.
	 */
	Resource addResource(Registry<Resource> resources, ResourceType type, float amount) {
		Resource result = null;
		int value = Math.round(amount);
		if (value > 0) {
			result = new Resource(type, value);
			resources.add(result);
		}
		return result;
	}
	
	/**
	 * Shared event payload that is reset after both events, so listeners must not keep it.
	 */
	final CircusSpeciesFulfill circusSpeciesFulfill = new CircusSpeciesFulfill();
	
	public void skipFulfillConfirmations() {
		skipFulfillConfirmations = true;
	}
	
	public boolean fulfillSpecies(CircusRequestSpecies crs, int confirmFlags) {
		// Flags from earlier attempts on the same candidate are kept: a call with 0 asks for
		// confirmation, and a retry with CONFIRM_LAST_SPECIES goes through.
		confirmFlags |= crs.confirmFlags;
		crs.confirmFlags = confirmFlags;
		confirmFlags |= crs.confirmFlags;
		
		boolean confirmedLastSpecies = skipFulfillConfirmations || (confirmFlags & CONFIRM_LAST_SPECIES) != 0; 
		// Reset before the checks below, so a rejected call also uses up the skip.
		skipFulfillConfirmations = false;
		
		validate(state.is(CircusState.PREPARING));
		CircusRequest request = crs.request;
		
		validate(!request.fulfilled.getBoolean());

		SpeciesInfo speciesInfo = crs.getSpecies().info;
		
		// The count covers only the current candidates, e.g. a single warehouse slot holding 1
		// with no habitats gives 1 and asks for confirmation.
		if (!confirmedLastSpecies && calculateSpeciesCount(speciesInfo) == 1) {
			// only one such species left, ask for confirmation first
			fireEvent(ZooEventType.circusConfirmLastWarehouseSpecies, crs);
			return false;
		}
		
		switch (crs.source) {
			case HABITAT: {
				Habitat habitat = crs.habitat;
				Species s = habitat.getSpeciesToUnsettle();
				if (habitat.mustUnsettleBabySpecies()) {
					habitat.baby.get();
				}
				// Fired before the animal is removed, so listeners still see it in its habitat or
				// slot.
				fireEvent(ZooEventType.circusBeforeSpeciesFulfill, crs);
				s.remove();
				break;
			}
			case WAREHOUSE: {
				fireEvent(ZooEventType.circusBeforeSpeciesFulfill, crs);
				// A warehouse delivery takes one animal out of the slot.
				crs.slot.add(-1);
				break;
			}
		}
		
		// XP is paid for each animal; the bigger reward waits for claimRewards.
		addXp(request.rewardXp);
		fulfilledSpecies.add(speciesInfo);
		// The returned flag decides whether circusRequestFulfill is fired.
		boolean requestFulfilled = request.addFulfilledAmount(1);
		syncRewards();

		circusSpeciesFulfill.request = request;
		circusSpeciesFulfill.speciesInfo = speciesInfo;
		circusSpeciesFulfill.confirmFlags = confirmFlags;
		fireEvent(ZooEventType.circusSpeciesFulfill, circusSpeciesFulfill);
		fireEvent(ZooEventType.circusSpeciesAfterFulfill, circusSpeciesFulfill);
		circusSpeciesFulfill.reset();
		
		if (requestFulfilled) {
			fireEvent(ZooEventType.circusRequestFulfill, request);
		}
		
		boolean allFulfilled = true;
		for (CircusRequest r : requests) {
			allFulfilled &= r.fulfilled.getBoolean();
		}
		// Finishing the last request starts a show at full length right away.
		if (allFulfilled) {
			startShow(0);
		}
		save();
		return true;
	}
	
	/**
	 * Decides the rewards that depend on progress; reward values that are already set stay as they
	 * are.
	 */
	void syncRewards() {
		int requiredSpecies = 0;
		int fulfilledSpecies = 0;
		boolean allFulfilled = true;
		for (CircusRequest r : requests) {
			requiredSpecies += r.requiredAmount;
			fulfilledSpecies += r.fulfilledAmount.getInt();
			allFulfilled &= r.fulfilled.getBoolean();
		}
		
		// Float division matters: with 5 required the threshold is 2.5, so 3 animals are needed,
		// where integer division would accept 2.
		boolean halfSpeciesFulfilled = fulfilledSpecies >= requiredSpecies / 2f;
		
		CircusReward halfSpeciesReward = rewards.findByKey(CircusRewardType.SPECIES_HALF);
		if (halfSpeciesReward != null && halfSpeciesReward.fulfilled.get() == null) {
			// Below the threshold it writes null, leaving the reward undecided for a later check.
			halfSpeciesReward.fulfilled.set(halfSpeciesFulfilled ? Boolean.TRUE : null);
		}
		
		if (allFulfilled) {
			CircusReward speciesReward = rewards.findByKey(CircusRewardType.SPECIES_ALL);
			if (speciesReward != null) {
				speciesReward.fulfilled.set(Boolean.TRUE);
			}
			CircusReward halfTimeReward = rewards.findByKey(CircusRewardType.SPECIES_ALL_TIME_HALF);
			// Only granted while still null, i.e. before the half-time task has marked it FALSE.
			if (halfTimeReward != null && halfTimeReward.fulfilled.isNull()) {
				halfTimeReward.fulfilled.set(Boolean.TRUE);
			}
		}
	}
	
	/**
	 * Starts the show at full length whatever the progress; like startShow, it requires PREPARING.
	 */
	public void forceStartShow() {
		fireEvent(ZooEventType.circusForceStartShow, this);
		startShow(0);
	}
	
	void startShow(long endTime) {
		validate(state.is(CircusState.PREPARING));
		
		// A non-positive end time means a full show from now.
		if (endTime <= 0) {
			endTime = getTimeAfterMinutes(info.showTimeMin);
		}
		
		// Drops earlier pending rewards that were not earned and keeps unclaimed TRUE ones; walks
		// backwards so removing by index is safe.
		for (int i = pendingRewards.size() - 1; i >= 0; --i) {
			CircusReward reward = pendingRewards.get(i);
			if (reward.fulfilled.get() == null || !reward.fulfilled.getValue()) {
				pendingRewards.remove(i);
			}
		}
		
		for (int i = 0; i < rewards.size(); i++) {
			CircusReward reward = rewards.get(i);
			// Undecided rewards are lost once the show starts.
			if (reward.fulfilled.get() == null) {
				reward.fulfilled.set(Boolean.FALSE);
			}
			// A reward whose id is already pending is not added a second time.
			if (!pendingRewards.containsKey(reward.getId())) {
				pendingRewards.add(reward);
			}
		}
		
		changeState(CircusState.SHOW, endTime);
		syncRewardsBubble();
	}
	
	/**
	 * Pays only the most valuable earned reward, then discards every pending one, earned or not;
	 * it saves only if something was pending.
	 */
	public void claimRewards() {
		boolean modified = pendingRewards.size() > 0;
		CircusReward mostValuableReward = getMostValuableFulfilledReward();
		if(mostValuableReward != null){
			fireEvent(ZooEventType.circusClaimReward, mostValuableReward);
			for (Resource res : mostValuableReward.resources) {
				resources.add(IncomeType.circus, this, res);
			}
			fireEvent(ZooEventType.circusRewardClaimed, mostValuableReward);
		}
		
		pendingRewards.removeAll();
		syncRewardsBubble();
		
		if (modified) {
			save();
		}
	}
	
	public CircusReward getMostValuableFulfilledReward(){
		CircusReward mostValuableFulfilledReward = null;
		// the last fulfilled pending reward is taken as the most valuable one
		for (int i = 0; i < pendingRewards.size(); i++) {
			// The last earned entry wins, so the value ranking is the order of pendingRewards,
			// i.e. the order in which rewards were added.
			CircusReward r = pendingRewards.get(i);
			Boolean fulfilled = r.fulfilled.get();
			if (fulfilled != null && fulfilled) {
				mostValuableFulfilledReward = r;
			}
		}
		return mostValuableFulfilledReward;
	}
	
	void changeState(CircusState next, long endTime) {
		assert next != null;
		// Both timers are cancelled first, so a state never keeps the previous state's tasks.
		SystemTimeTask stateTask = stateTaskHolder.get();
		stateTaskHolder.set(Task.cancelSafe(stateTask));
		halfStateTask = Task.cancelSafe(halfStateTask);
	
		if (next == CircusState.PREPARING) {
			// add half state task
			long halfEndTime = endTime - info.prepareTimeMin * 60000L / 2;
			// Midpoint of preparation: with a 30-minute phase the task fires 15 minutes before
			// endTime; multiplying before halving keeps odd minutes exact (5 minutes gives 150000
			// ms).
			halfStateTask = systemTimeTaskManager.add(halfTimeEndRunnable, halfEndTime);
		}
		
		skipShowPrice.setFilter(CircusState.SHOW == next);
		
		// -1 means the state has no end (BLOCKED): no timer is set and rewards are not synced.
		if (endTime != -1) {
			SystemTimeTask task = systemTimeTaskManager.add(changeStateRunnable, endTime);
			stateTaskHolder.set(task);
			syncRewards();
		}
		state.set(next);
		fireEvent(ZooEventType.circusStateChange, this);
		save();
	}

	/**
	 * Charges the token price and starts a new round at once; pending rewards remain claimable,
	 * because prepare does not touch them.
	 */
	public void skipShowForTokens() {
		validate(state.is(CircusState.SHOW));
		validate(skipShowPrice.isAvailable());
		fireEvent(ZooEventType.circusSkipShowForTokens, this);
		
		skipShowPrice.sub(ExpenseType.circusSkipShow, this);
		
		prepare();
	}
	
	public boolean hasPendingRewards() {
		return pendingRewards.size() > 0;
	}

	/**
	 * Acts only on the task in stateTaskHolder and saves even when nothing changed.
	 */
	public void pauseTimer() {
		SystemTimeTask task = stateTaskHolder.get();
		if (task != null && !task.isPaused()) {
			task.pause();
		}
		save();
	}

	public void resumeTimer() {
		SystemTimeTask task = stateTaskHolder.get();
		if (task != null && task.isPaused()) {
			task.resume();
		}
		save();
	}
	
	/**
	 * Counts animals of the species among the current candidates: a habitat adds 1 each for a
	 * matching male and female, and a warehouse slot adds its amount; a matching pair plus a slot
	 * of 2 gives 4.
	 */
	int calculateSpeciesCount(SpeciesInfo speciesInfo) {
		int count = 0;
		
		for (CircusRequestSpecies crs: species) {
			switch (crs.source) {
				case HABITAT: {
					Species s = crs.habitat.male.get();
					if (s != null && s.librarySpecies.info.id.equals(speciesInfo.id))
						count++;
					s = crs.habitat.female.get();
					if (s != null && s.librarySpecies.info.id.equals(speciesInfo.id))
						count++;
					break;
				}
				case WAREHOUSE: {
					if (crs.slot.species.info.id.equals(speciesInfo.id)) {
						count += crs.slot.amount.getInt();
					}
					break;
				}
			}
		}
		
		return count;
	}
	
	/**
	 * Selects the potential flag passed to the library when species are listed for a rarity.
	 */
	enum RequestGenerationPolicy {
		LIBRARY,
		POTENTIAL
	}
	
	/**
	 * circusVisit fires on every call; the visited flag, its event and the save happen only on the
	 * first visit since it was reset.
	 */
	public void visit() {
		fireEvent(ZooEventType.circusVisit, this);
		
		if (!visited.getBoolean()) {
			visited.setTrue();
			fireEvent(ZooEventType.circusVisitedChanged, this);
			save();
		}
	}
	
	@Override
	public float getProgressValue() {
		return fulfilledSpecies.size;
	}
	
	@Override
	public float getProgressNormal() {
		float max = this.getProgressMax();
		// With no requests the maximum is 0 and this returns 0 instead of dividing; 3 delivered of
		// 4 required gives 0.75.
		return max > 0 ? this.getProgressValue()/max : 0;
	}
	
	@Override
	public float getProgressMin() {
		return 0;
	}
	
	@Override
	public float getProgressMax() {
		int maxSpecies = 0;
		for (int i = 0; i < requests.size(); i++) {
			CircusRequest request = requests.get(i);
			maxSpecies += request.requiredAmount;
		}
		return maxSpecies;
	}
	
	/**
	 * True only during PREPARING, when an unfinished SPECIES request names this species and the
	 * zoo's placed plus stored count does not exceed the amount still needed.
	 */
	public boolean isSpeciesRequired(SpeciesInfo speciesInfo){
		boolean result = false;
		
		//let's check everything only if Circus is in the PREPARING state
		if (state.get() == CircusState.PREPARING) {
			for (int i = 0; i < requests.size(); i++) {
				CircusRequest request = requests.get(i);
				if (!request.fulfilled.getBoolean() && request.requiredSpecies != null) {
					if (request.requiredSpecies.id.equals(speciesInfo.id)){
						SpeciesStats2 stats = zoo.stats.getSpeciesStats(speciesInfo.id);
						// Example: 3 required, 1 delivered leaves 2; 1 in habitats plus 1 stored
						// is 2, which is not above 2, so the species is marked as required.
						int requestedAmount = request.requiredAmount - request.fulfilledAmount.getInt();
						int actualAmount = stats.speciesCount.getInt() + stats.stored.getInt(); 
						if (actualAmount <= requestedAmount) {
							result = true;
							break;
						}
					}
				}
			}
		}
		
		return result;
	}

	private void syncRewardsBubble() {
		// Uses the first CIRCUS building found; with none placed, the bubble is left as it is.
		Array<Building> buildings = unitManager.getComponents(Building.class);
		Building circusBuilding = null;
		for (Building building : buildings) {
			if (building.info.type == BuildingType.CIRCUS) {
				circusBuilding = building;
				break;
			}
		}
		
		if (circusBuilding == null) {
			return;
		}
		
		boolean needToShowBubble = false; 
		// Shows the bubble if any pending reward is TRUE and removes it otherwise; reads the zoo's
		// circus rather than this instance.
		for(int i = zoo.circus.pendingRewards.size() - 1; i >= 0;--i){
			CircusReward pendingReward = zoo.circus.pendingRewards.get(i);
			if(pendingReward.fulfilled.get() != null && pendingReward.fulfilled.get()){
				needToShowBubble = true;
				break;
			}
		}
		
		if(needToShowBubble){
			Bubble.addSafe(zoo.circus.info.circusRewardBubbleId, circusBuilding);
		}else{
			Bubble.removeSafe(zoo.circus.info.circusRewardBubbleId, circusBuilding);
		}
	}
}
