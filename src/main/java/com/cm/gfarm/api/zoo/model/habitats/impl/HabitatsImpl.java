/*
 * Keeps species in habitats: it creates, moves, sells and removes species, runs their breeding
 * cycle and derives habitat profit, per-species stats and feed bubbles. A species starts IDLE.
 * Feeding it creates a baby and a pregnancy task, and the task or a speed-up moves it to
 * BABY_READY. Removing the baby returns it to IDLE. Each state change fires speciesStateChange,
 * which onZooEvent handles by recomputing feed bubbles. Most mutations end with save(), and
 * HabitatsSerializer rebuilds the same state on load by calling createSpecies, createBabySpecies
 * and setPregnant in that order.
 */
package com.cm.gfarm.api.zoo.model.habitats.impl;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.HabitatType;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildings.Upgrade;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.creatures.Creature;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.habitats.Habitats;
import com.cm.gfarm.api.zoo.model.habitats.Species;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAdd;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesAllocation;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesBase;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesFilter;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesOrigin;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesState;
import com.cm.gfarm.api.zoo.model.habitats.SpeciesStats;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.nursery.Cradle;
import com.cm.gfarm.api.zoo.model.requests.Request;
import com.cm.gfarm.api.zoo.model.requests.RequestItem;
import com.cm.gfarm.api.zoo.model.requests.RequestState;

import lorvario.common.api.unit.model.Unit;
import lorvario.common.api.unit.model.UnitManagerEvent;
import lorvario.context.impl.annotations.Autowired;
import lorvario.util.lang.Callable;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.lang.registry.RegistryMapView;
import lorvario.util.lang.registry.impl.RegistryMapImpl;
import lorvario.util.math.PointFloat;
import lorvario.util.math.PointInt;
import lorvario.util.math.RectInt;

public class HabitatsImpl extends ZooAdapter implements Habitats {
	@Autowired
	BuildingApi buildingApi;
	@Autowired
	HabitatsSerializer serializer;

	@Autowired
	SpeciesAllocationImpl speciesAllocation;
	@Autowired
	SpeciesApi speciesApi;

	/**
	 * Cache of per-species stats keyed by species id; entries are created lazily by
	 * getSpeciesStats and never removed here.
	 */
	final RegistryMap<SpeciesStats, String> speciesStats = RegistryMapImpl.createMap();
	/**
	 * Scratch list used only inside countSpecies to skip repeated library species; it is cleared
	 * before that method returns.
	 */
	final Array<LibrarySpecies> distinctSpecies = new Array<LibrarySpecies>();
	
	/**
	 * Fired by the pregnancy task when its end time is reached; it moves the species to
	 * BABY_READY, which in turn triggers a feed-bubble update.
	 */
	final Callable.CP<Unit> pregnanyEndCallback = new Callable.CP<Unit>() {

		@Override
		public void call(Unit unit) {
			Species species = unit.get(Species.class);
			assert species.pregnancyTask.isRunning();
			updateSpeciesState(species, SpeciesState.BABY_READY);
		}
	};

	@Override
	public void init() {
		super.init();
		receiveBroadcasts = true;
	}

	@Override
	public void start() {
		super.start();
		// The allocation helper gets its back references here, after injection, so it must not be
		// used before start().
		speciesAllocation.habitats = this;
		speciesAllocation.warehouse = zoo.warehouse;

		Array<Species> species = unitManager.getComponents(Species.class);
		// Recomputes bubbles for every species already present, since no event has triggered a
		// recompute for them yet.
		for (Species s : species) {
			updateSpeciesFeedBubble(s.info);
		}
	}

	@Override
	public Species createSpecies(SpeciesInfo speciesInfo, Habitat habitat, SpeciesOrigin origin) {
		assert habitat.species.get() == null;
		Creature creature = zoo.creatures.createCreature(speciesInfo, ObjType.SPECIES, 0, 0);
		Unit unit = creature.getUnit();
		
		Species s = unit.addComponent(Species.class);
		s.habitats = this;
		s.habitat = habitat;
		s.librarySpecies = zoo.library.getLibrarySpecies(speciesInfo);
		s.info = speciesInfo;

		// For a new id, getSpeciesStats counts before the unit is added; the updateStats call
		// after unit.add() recounts it.
		s.stats = getSpeciesStats(s.info.id);
		unit.add();
		
		updateStats(s.stats);
		habitat.species.set(s);

		// Sets the favorite flag and the habitat profit, then the IDLE transition fires
		// speciesStateChange, so the feed bubbles are refreshed.
		updateSpecies(s);
		updateHabitat(habitat);
		updateSpeciesState(s, SpeciesState.IDLE);

		save();

		if (origin == SpeciesOrigin.SHOP) {
			resources.subtract(speciesInfo.priceType, speciesInfo.price);
		}
		
		if (origin != null) {
			fireSpeciesAdded(s, origin);
		}
		return s;
	}

	@Override
	public void moveSpecies(Species s, Habitat toHabitat) {
		assert toHabitat.species.get() == null;
		
		Habitat h = s.habitat;
		
		BabySpecies bs = h.getBabySpecies();
		h.species.setNull();
		h.babySpecies.setNull();
		updateHabitat(h);
		
		s.habitat = toHabitat;
		if (bs != null) {
			bs.habitat = toHabitat;
		}
		
		toHabitat.species.set(s);
		toHabitat.babySpecies.set(bs);
		
		updateSpecies(s);
		updateHabitat(toHabitat);
		
		save();
		
		fireEvent(ZooEventType.speciesMove, s);
	}

	/**
	 * Profit is the library profit rate, raised by the favorite boost when the habitat type is a
	 * favorite. For example, a rate of 100 with a boost of 0.5 gives 150, and an empty habitat
	 * gives 0. The event fires only when the stored value actually changes.
	 */
	void updateHabitat(Habitat h) {
		int profit = 0;

		Species s = h.species.get();
		if (s != null) {
			LibrarySpecies ls = s.librarySpecies;
			profit = (int) ls.profitRate.getInt();
			if (ls.isFavoriteHabitat(h.info.habitatType)) {
				float c = zooInfo.habitatFavoriteProfitBoost;
				profit += (int) (profit * c);
			}
		}

		boolean changed = h.profit.setInt(profit);
		if (changed) {
			fireEvent(ZooEventType.habitatProfitChanged, h);
		}
	}

	BabySpecies createBabySpecies(Species parentSpecies) {
		// The baby gets its own unit but shares the parent's info, library entry and stats object.
		// It is linked to the parent's habitat before the unit is added.
		Unit unit = zoo.createUnit(ObjType.BABY_SPECIES, parentSpecies.info, 0, 0);
		BabySpecies bs = unit.addComponent(BabySpecies.class);
		bs.habitats = this;
		bs.habitat = parentSpecies.habitat;
		bs.librarySpecies = zoo.library.getLibrarySpecies(parentSpecies.info);
		bs.info = parentSpecies.info;

		bs.stats = getSpeciesStats(bs.info.id);
		parentSpecies.habitat.babySpecies.set(bs);
		
		unit.add();

		updateStats(bs.stats);

		save();

		fireEvent(ZooEventType.babySpeciesCreate, bs);
		return bs;
	}

	@Override
	public boolean calculateSpeciesLocation(SpeciesBase s, Habitat h, PointFloat pos) {
		return calculateSpeciesLocation(s, h, 0, pos);
	}

	@Override
	public boolean calculateSpeciesLocation(SpeciesBase s, Habitat h, int requiredAmount, PointFloat pos) {
		boolean result = true;
		int amount = 1;
		if (h.containsBabySpecies()) {
			++amount;			
			BabySpecies bs = h.getBabySpecies();
			if (s == bs) {
				calculateSpeciesPos(h, requiredAmount + 2, 1, pos);
				return result;
			}
		}
		Species s2 = h.species.get();
		if (s == s2) {
			calculateSpeciesPos(h, amount + requiredAmount, 0, pos);
		} else {
			result = false;
		}
		return result;
	}
	
	@Override
	public void calculateSpeciesPos(Habitat h, int numSpecies, int nspecies, PointFloat pos) {
		Building b = h.building;
		
		int ny = 1;
		while (ny * ny < numSpecies) {
			ny++;
		}
		
		ny++;
		
		float xstep = b.bounds.w / ny;
		float ystep = b.bounds.h / ny;
		
		ny--;
		int z = 1;
		// starting row of the current diagonal
		int y0 = ny;

		int x = z, y = y0;

		boolean fx = true;
		
		while (nspecies > 0) {
			nspecies--;
			x++;
			y--;
			// Leaving the grid starts the next diagonal. The start row first moves down while the
			// column stays at z. Once the rows are used up, the start column advances instead.
			if (x > ny || y <= 0) {
				if (fx) {
					y0--;
					if (y0 <= 0) {
						y0 = ny;
						z++;
						
						fx = false;
					}
				} else {
					z++;
				}
				x = z;
				y = y0;
			}
		}
		
		// Rotated buildings swap the axes so the layout follows the rotated bounds.
		if (b.isRotated()) {
			pos.x = y * ystep;
			pos.y = x * xstep;
		} else {
			pos.x = x * xstep;
			pos.y = y * ystep;
		}
	}

	@Override
	public Habitat getFreeHabitat(LibrarySpecies ls) {
		Array<Habitat> habitats = unitManager.getComponents(Habitat.class);
		Habitat selectedHabitat = null;
		if (habitats != null) {
			for (Habitat h : habitats) {
				// ensure that habitat with species going to be bought at that
				// moment does not duplicate for another species
				if (!h.containsSpecies()) {
					selectedHabitat = h;
					if (ls.isFavoriteHabitat(h.info.habitatType)) {
						break;
					}
				}
			}
		}

		return selectedHabitat;
	}

	@Override
	public Habitat getClosestFreeHabitat(PointInt pos) {
		Array<Habitat> habitats = unitManager.getComponents(Habitat.class);
		Habitat selectedHabitat = null;
		float distance = 0, d;
		if (habitats != null) {
			for (Habitat h : habitats) {
				// ensure that habitat with species going to be bought at that
				// moment does not duplicate for another species
				if (!h.containsSpecies()) {
					RectInt b = h.building.bounds;
					float dx = pos.x - b.getCenterX();
					float dy = pos.y - b.getCenterY();
					d = dx * dx + dy * dy;
					if (selectedHabitat == null || d < distance) {
						selectedHabitat = h;
						distance = d;
					}
				}
			}
		}

		return selectedHabitat;
	}

	@Override
	public SpeciesAllocation getSpeciesAllocation() {
		return speciesAllocation;
	}

	@Override
	public HabitatsSerializer getSerializer() {
		return serializer;
	}

	@Override
	protected void onZooEvent(UnitManagerEvent event, ZooEventType type) {
		switch (type) {
		case buildingStatusChange:
			Building building = (Building) event.getPayload();
			if (building.info.type == BuildingType.HABITAT) {
				updateSpecies();
			}
			break;
		case librarySpeciesLevelUp:
			updateSpecies();
			break;
		case nurseryCradleCountChanged:
			Cradle cradle = (Cradle) event.getPayload();
			updateSpeciesFeedBubble(cradle.ls.info);
			break;
		case speciesStateChange:
			Species s = (Species) event.getPayload();
			updateSpeciesFeedBubble(s.info);
			break;
		case requestActivate:
		case requestDiscard:
		case requestFulfill:
			Request request = (Request) event.getPayload();
			RegistryMap<RequestItem, String> items = request.items;
			// Every species named in the changed request is recomputed, whatever the request's new
			// state, because updateSpeciesFeedBubble itself counts only active requests.
			for (int i = items.size() - 1; i >= 0; i--) {
				RequestItem item = items.get(i);
				updateSpeciesFeedBubble(item.speciesInfo.get());
			}
			break;
		default:
			break;
		}
	}

	void updateSpeciesFeedBubble(SpeciesInfo speciesInfo) {
		// The needed amount is the total wanted by active requests, minus the cradle count, minus
		// species of this kind already pregnant or with a baby. For example, requests for 3, a
		// cradle with 1 and one pregnant species leave 1, so the idle ones show the bubble.
		// Species are matched by identity of their info.
		assert speciesInfo != null;
		int needAmountToShowBubble = 0;
		
		Registry<Request> requests = zoo.getRequests().requests;
		for (int i = requests.size() - 1; i >= 0; i--) {
			Request request = requests.get(i);
			if (request.state.is(RequestState.ACTIVE)) {
				RequestItem item = request.items.findByKey(speciesInfo.id);
				if (item != null) {
					int amount = item.amount.getInt();
					needAmountToShowBubble += amount;
				}
			}
		}
		
		Cradle cradle = zoo.nursery.cradles.findByKey(speciesInfo.id);
		if (cradle != null) {
			needAmountToShowBubble -= cradle.count.getInt();
		}

		Array<Species> species = unitManager.getComponents(Species.class);
		//count species in "banned" states
		for (int i = species.size - 1; i >= 0; i--) {
			Species s = species.get(i);
			if (s.info == speciesInfo) {
				SpeciesState state = s.state.get();
				if (state == SpeciesState.PREGNANT || state == SpeciesState.BABY_READY) {
					needAmountToShowBubble--;
				}
			}
		}
		
		for (int i = species.size - 1; i >= 0; i--) {
			Species s = species.get(i);
			if (s.info == speciesInfo) {
				// Only IDLE species can be fed, so a bubble is never shown on a pregnant or
				// baby-ready one.
				s.showFeedBubble.setBoolean(needAmountToShowBubble > 0 && s.state.is(SpeciesState.IDLE));
			}
		}
	}

	void updateSpecies() {
		Array<Species> species = unitManager.getComponents(Species.class);
		for (Species s : species) {
			assert !s.isRemoved();
			updateSpecies(s);
		}
	}

	void updateSpecies(Species s) {
		HabitatType ht = s.habitat.info.habitatType;
		boolean favorite = s.librarySpecies.isFavoriteHabitat(ht);
		// Profit depends on the favorite flag and the library profit rate, so the habitat is
		// always updated.
		s.inFavoriteHabitat.setBoolean(favorite);
		updateHabitat(s.habitat);
	}

	void fireSpeciesAdded(Species species, SpeciesOrigin origin) {
		// The payload is pooled and returned right after firing, so listeners must not keep a
		// reference to it.
		SpeciesAdd payload = poolApi.get(SpeciesAdd.class);
		payload.species = species;
		payload.origin = origin;

		unitManager.fireEvent(ZooEventType.speciesAdd, payload);

		poolApi.put(payload);
	}

	@Override
	public void removeSpecies(Species s) {
		removeSpecies(s, false);
	}

	@Override
	public void sellSpecies(Species s) {
		s.librarySpecies.sellPrice.add();
		removeSpecies(s, true);
	}

	void removeSpecies(Species s, boolean sell) {
		// The baby is removed first, which resets the parent to IDLE and cancels any pregnancy.
		// setRemoved precedes updateStats so the recount excludes this species. The habitat is
		// cleared before updateHabitat so its profit becomes 0, and the unit is removed last,
		// after the events.
		Habitat h = s.habitat;
		
		BabySpecies bs = h.babySpecies.get();
		if (bs != null) {
			removeBaby(bs);
		}

		s.setRemoved();

		SpeciesStats stats = getSpeciesStats(s.info.id);
		updateStats(stats);

		// speciesSell fires before speciesRemove, while the species is still linked to its
		// habitat.
		if (sell) {
			fireEvent(ZooEventType.speciesSell, s);
		}

		h.species.setNull();
		fireEvent(ZooEventType.speciesRemove, s);

		updateHabitat(h);

		s.removeUnit();
		
		save();
	}

	/**
	 * The species list and count are rebuilt from scratch. Non-removed species are matched by
	 * identity of their library entry.
	 */
	void updateStats(SpeciesStats stats) {
		int count = 0;
		Array<Species> species = unitManager.getComponents(Species.class);
		stats.species.clear();
		for (int i = species.size - 1; i >= 0; --i) {
			Species s = species.get(i);
			if (!s.isRemoved() && s.librarySpecies == stats.librarySpecies) {
				count++;
				stats.species.add(s);
			}
		}
		stats.count.setInt(count);
	}

	@Override
	public SpeciesStats getSpeciesStats(String id) {
		SpeciesStats result = speciesStats.findByKey(id);
		if (result == null) {
			result = new SpeciesStats();
			result.librarySpecies = zoo.library.getLibrarySpecies(id);
			updateStats(result);
			speciesStats.add(result);
		}
		return result;
	}

	@Override
	public int countSpecies(SpeciesFilter filter, boolean unique) {
		int result = 0;

		Array<Species> species = unitManager.getComponents(Species.class);
		for (int i = 0, n = species.size; i < n; i++) {
			Species s = species.get(i);
			if (!s.isRemoved() && (filter == null || filter.accept(s))) {
				if (unique) {
					if (distinctSpecies.contains(s.librarySpecies, true)) {
						continue;
					}
					distinctSpecies.add(s.librarySpecies);
				}
				result++;
			}
		}

		if (unique) {
			distinctSpecies.clear();
		}
		return result;
	}

	@Override
	public long calculatePregnancyDuration(Species species) {
		// The info value is in seconds, since setPregnant multiplies it by 1000 for the end time.
		// A habitat upgrade adds duration times its boost. For example, 60 with a boost of -0.25
		// gives 45.
		long duration = (long) species.info.pregnancyDuration;
		Upgrade upgrade = species.habitat.building.findUpgrade();
		if (upgrade != null) {
			BuildingUpgradeInfo upgradeInfo = upgrade.info.get();
			if (upgradeInfo != null) {
				float c = upgradeInfo.speciesPregnancyTimeBoost;
				duration = (long)(duration + duration * c);
			}
		}
		return duration;
	}

	void setPregnant(Species species, long endTime) {
		// An endTime of 0 means start a fresh pregnancy from now. An end time already in the past
		// skips scheduling and goes straight to BABY_READY.
		assert species.pregnancyTask.isEmpty();
		
		long t = systime();
		if (endTime == 0) {
			endTime = t + calculatePregnancyDuration(species) * 1000;
		}
		
		if (endTime > t) {
			species.pregnancyTask.schedule(pregnanyEndCallback, endTime);
			updateSpeciesState(species, SpeciesState.PREGNANT);
		} else {
			updateSpeciesState(species, SpeciesState.BABY_READY);
		}
	}

	void updateSpeciesState(Species species, SpeciesState state) {
		species.state.set(state);
		fireEvent(ZooEventType.speciesStateChange, species);
	}

	@Override
	public void flip(SpeciesBase s) {
		s.flipTime = getTimeValue();
		// A null flag counts as not flipped, so the first flip sets it to true.
		s.flipped.set(s.flipped.get() == null ? true : !s.flipped.get());
	}

	@Override
	public RegistryMapView<SpeciesStats, String> getSpeciesStats() {
		return speciesStats;
	}

	@Override
	public void feedSpecies(Species species) {
		assert species.state.is(SpeciesState.IDLE);
		// The baby is created before the pregnancy starts. The PREGNANT transition then fires
		// speciesStateChange, which hides this species' feed bubble.
		createBabySpecies(species);
		setPregnant(species, 0);
		save();
	}

	@Override
	public void speedUpPregnancy(Species species) {
		assert species.state.is(SpeciesState.PREGNANT);
		species.pregnancyTask.cancelTask();
		updateSpeciesState(species, SpeciesState.BABY_READY);
		save();
	}

	@Override
	public void removeBaby(BabySpecies bs) {
		Habitat h = bs.habitat; 
		assert h != null;
		assert h.babySpecies.is(bs);
		
		Species s = h.species.get();
		// The parent must be PREGNANT or BABY_READY. A running pregnancy task is cancelled so its
		// callback cannot later move the parent back out of IDLE.
		assert s.state.is(SpeciesState.BABY_READY) || s.state.is(SpeciesState.PREGNANT);
		if (s.state.is(SpeciesState.PREGNANT)) {
			s.pregnancyTask.cancelTask();
		}
		updateSpeciesState(s, SpeciesState.IDLE);
		
		h.babySpecies.setNull();
		bs.removeUnit();
		
		save();
	}
}
