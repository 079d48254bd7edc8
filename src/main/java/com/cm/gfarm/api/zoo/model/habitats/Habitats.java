/*
 * Manages the animals that live in habitat buildings. It creates adult and baby species units and
 * places them in a habitat's layout, swaps them between habitats, and sells or removes them. It
 * advances baby care states on timed tasks and runs the habitat upgrade mechanic, which is paid in
 * magic dust. Each species' habitat field and the habitat's male, female and baby holders must
 * point at each other, and most changing methods end with save(). Zoo events for building status,
 * baby state and skin changes cause species to be placed again. Saved data has four parts in
 * order: adults by building id, babies (written only when adults exist), habitat levels, then the
 * upgrade flag; load reads the level part according to the stored version.
 */
package com.cm.gfarm.api.zoo.model.habitats;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.BuildingApi;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.player.model.Price;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.SpeciesLayout;
import com.cm.gfarm.api.species.model.SpeciesPlacementSelection;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.SpeciesType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.SkinEvent;
import com.cm.gfarm.api.zoo.model.buildingSkins.SkinnedBuildingInfo;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.LevelLock;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.PermanentBubble;
import com.cm.gfarm.api.zoo.model.common.TaskProgressBubble;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.library.LibrarySpecies;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.time.model.TimeTaskWrapper;
import lorvario.common.api.unit.Unit;
import lorvario.common.api.unit.UnitSystemTimeTaskWrapper;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.Holder;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.math.PointInt;
import lorvario.util.math.RectInt;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class Habitats extends ZooAdapter {

	@Autowired
	public BuildingApi buildingApi;

	@Info
	public HabitatsInfo habitatsInfo;

	/**
	 * Its unlockLevel is copied from zooInfo in init.
	 */
	@Autowired
	@Bind
	public LevelLock levelRequiredToGrowBaby;

	/**
	 * start gives it this object and the zoo warehouse, so it works only after start has run.
	 */
	@Autowired
	public SpeciesAllocationImpl speciesAllocation;

	@Autowired
	public SpeciesApi speciesApi;

	final Array<LibrarySpecies> distinctSpecies = new Array<LibrarySpecies>();

	/**
	 * One payload object reused for every speciesAdd event, and each createSpecies call with an
	 * origin overwrites its fields, so a listener that keeps it will later see other values.
	 */
	final SpeciesAdd speciesAdd = new SpeciesAdd();

	/**
	 * Incremented by createSpecies, removeSpecies and clearHabitat. Clearing a full pair therefore
	 * adds 3: one for each removeSpecies and one more from clearHabitat.
	 */
	public final MIntHolder habitatSpeciesModifications = new MIntHolder();

	@Bind(".zoo.resources")
	public final Price upgradePrice = new Price();

	/**
	 * Set once the player owns any magic dust and saved with the habitat levels; clear resets it.
	 */
	public MBooleanHolder upgradeUnlocked = new MBooleanHolder();

	/**
	 * Runs updateMagicDustVisible and then reschedules itself, so once start schedules it, it
	 * repeats until clear cancels it.
	 */
	@Bind(".timeTaskManager")
	public final TimeTaskWrapper magicDustVisibleTask = new TimeTaskWrapper() {
		@Override
		public void exec() {
			updateMagicDustVisible();
			schedule(1f);
		}
	};

	/**
	 * Scratch buffer used only by swapSpecies to exchange two layouts.
	 */
	private SpeciesLayout tmpLayout = new SpeciesLayout();

	/**
	 * Runs when a baby's state task ends; passing a null state makes updateBabySpeciesState move
	 * on to the next state.
	 */
	final Callable.CP<Unit> babySpeciesStateEndCallback = new Callable.CP<Unit>() {

		@Override
		public void call(Unit sender) {
			BabySpecies species = sender.get(BabySpecies.class);
			updateBabySpeciesState(species, null, 0);
		}

	};

	@Override
	public void init() {
		super.init();

		levelRequiredToGrowBaby.unlockLevel = zooInfo.levelRequiredToGrowBaby;
	}

	@Override
	public void start() {
		super.start();
		speciesAllocation.habitats = this;
		speciesAllocation.warehouse = zoo.warehouse;

		// Called once per adult, so species that share an info are evaluated again for each of
		// their adults.
		for (Species species : unitManager.getComponents(Species.class)) {
			updateNeedBabySpeciesBubble(species.librarySpecies.info);
		}

		// createSpecies, including the calls made by load, increments this counter, and here it
		// starts again from zero.
		habitatSpeciesModifications.setInt(0);

		initUpgradePrice();
		// One-way unlock: the first start that finds a positive magic dust balance turns it on and
		// saves it.
		if (upgradeUnlocked.isFalse() && zoo.getResources().resources.get(ResourceType.MAGIC_DUST).amount.getLong() > 0) {
			upgradeUnlocked.setTrue();
			save();
		}
		updateHabitatsBubbles();
		magicDustVisibleTask.schedule(1f);

		Array<Habitat> habitats = getComponents(Habitat.class);
		for (int i = 0; i < habitats.size; i++) {
			Habitat habitat = habitats.get(i);
			// Habitats at full level for which isPair() is false drop back to level 0.
			if (habitat.isFullyUpgraded() && !habitat.isPair()) {
				resetUpgrade(habitat);
			}
		}
	}

	@Override
	public void clear() {
		super.clear();
		upgradeUnlocked.setFalse();
		magicDustVisibleTask.cancel();
	}

	/**
	 * Each habitat runs a small timer on magicDustVisibleTime, where 0 means no time is set yet.
	 * Say a random draw gives 7 at time 100 and the duration is 3: the time becomes 107, the
	 * effect turns on at the first tick at or after 107, and it is reset at the first tick after
	 * 110.
	 */
	void updateMagicDustVisible() {
		Array<Habitat> habitats = getComponents(Habitat.class);
		float time = getTimeValue();
		for (Habitat habitat : habitats) {
			boolean isFuallyUpgraded = habitat.isFullyUpgraded();
			// A non-null skin means the habitat no longer uses its default look; only upgraded,
			// reskinned habitats get the effect.
			boolean isNotDefaultSkin = habitat.findSkin() != null;
			boolean isMagicDustVisible = habitat.magicDustVisible.getBoolean();
			if (isFuallyUpgraded && isNotDefaultSkin) {
				if (habitat.magicDustVisibleTime == 0) {
					habitat.magicDustVisibleTime = randomizer.randomFloat(habitatsInfo.magicDustEffectInterval) + time;
				} else if (habitat.magicDustVisibleTime <= time && !isMagicDustVisible) {
					habitat.magicDustVisible.setTrue();
				} else if (habitat.magicDustVisibleTime + habitatsInfo.magicDustEffectDuration < time && isMagicDustVisible) {
					habitat.resetMagicDustVisible();
				}
			} else if (isMagicDustVisible) {
				habitat.resetMagicDustVisible();
			}
		}
	}

	public Species createSpecies(SpeciesType type, SpeciesInfo info, Habitat habitat, SpeciesOrigin origin) {
		// Any type other than FEMALE, BABY included, goes into the male holder.
		Holder<Species> holder = type == SpeciesType.FEMALE ? habitat.female : habitat.male;

		// The unit starts at the building origin; updateAllSpecies below moves it into the layout
		// after the holder is set.
		Unit unit = zoo.createUnit(info, habitat.building.bounds.x, habitat.building.bounds.y);
		Species s = unit.addComponent(Species.class);

		s.type = type;
		s.habitats = this;
		s.habitat = habitat;
		s.librarySpecies = zoo.library.getLibrarySpecies(info);
		s.stats = model.stats.findSpeciesStats(info.id);

		unit.add();

		holder.set(s);

		// true draws a fresh random layout, so adding a mate also moves the species already there.
		updateAllSpecies(habitat, true);
		save();

		// load passes a null origin, so rebuilding saved species fires no speciesAdd events.
		if (origin != null) {
			speciesAdd.species = s;
			speciesAdd.origin = origin;
			fireEvent(ZooEventType.speciesAdd, speciesAdd);
		}

		habitatSpeciesModifications.add(1);

		return s;
	}

	/**
	 * Only rewrites the habitat layout from a random placement for this species; units keep their
	 * positions until moveSpeciesToLayout runs.
	 */
	public void updateLayout(Habitat habitat, SpeciesInfo speciesInfo) {
		SpeciesLayout layout = habitat.layout;
		SpeciesPlacementSelection placement = zoo.selectSpeciesLayout(speciesInfo);
		placement.initRandomLayout(randomizer);
		placement.copyTo(layout);
	}

	private void moveSpeciesToLayout(SpeciesBase species) {
		Habitat habitat = species.habitat;
		SpeciesLayout layout = habitat.layout;
		// Babies in any state other than READY are placed with the wash flag; adults never are.
		boolean wash = species.type == SpeciesType.BABY ? ((BabySpecies) species).state.get() != BabySpeciesState.READY : false;
		speciesApi.moveSpeciesToContainer(habitat.building.bounds, species, layout, wash, habitat.building.rotated.getBoolean());
	}

	/**
	 * Picks MALE while the male slot is empty and FEMALE otherwise; the female slot is not checked
	 * here.
	 */
	public Species createSpecies(SpeciesInfo speciesInfo, Habitat habitat, SpeciesOrigin origin) {
		SpeciesType type = SpeciesType.MALE;
		if (habitat.getSpecies(type) != null) {
			type = SpeciesType.FEMALE;
		}

		return createSpecies(type, speciesInfo, habitat, origin);
	}

	public BabySpecies createBabySpecies(Habitat habitat) {
		// The info comes from the habitat, so the habitat must already hold a species; load checks
		// containsSpecies before calling this.
		SpeciesInfo speciesInfo = habitat.getSpeciesInfo();
		SpeciesLayout layout = habitat.layout;

		Unit unit = zoo.createUnit(speciesInfo, 0, 0);
		BabySpecies species = unit.addComponent(BabySpecies.class);
		species.type = SpeciesType.BABY;
		species.habitats = this;
		species.habitat = habitat;
		species.librarySpecies = zoo.library.getLibrarySpecies(speciesInfo);
		species.stats = model.stats.findSpeciesStats(speciesInfo.id);

		// Placed before unit.add(), so the unit starts at its layout spot and not at (0,0).
		speciesApi.moveSpeciesToContainer(habitat.building.bounds, species, layout, false, habitat.building.rotated.getBoolean());

		unit.add();

		habitat.baby.set(species);

		// NEEDS_FOOD has no duration in getBabyStateDuration and endTime is 0, so no task or
		// progress bubble is created; the baby waits for the player.
		updateBabySpeciesState(species, BabySpeciesState.NEEDS_FOOD, 0);

		updateAllSpecies(habitat, false);

		save();

		fireEvent(ZooEventType.babySpeciesCreate, species);

		return species;
	}

	public void swapSpecies(Habitat h1, Habitat h2) {
		// Both levels are read before anything moves, because step 5 changes them.
		int h1Level = h1.habitatLevel.getInt();
		int h2Level = h2.habitatLevel.getInt();

		// 1. make fields empty
		Species sMale = h1.getMale();
		if (sMale != null) {
			h1.male.setNull();
		}
		Species sFemale = h1.getFemale();
		if (sFemale != null) {
			h1.female.setNull();
		}
		BabySpecies sBaby = h1.getBaby();
		if (sBaby != null) {
			h1.baby.setNull();
		}

		Species sMale2 = h2.getMale();
		if (sMale2 != null) {
			h2.male.setNull();
		}
		Species sFemale2 = h2.getFemale();
		if (sFemale2 != null) {
			h2.female.setNull();
		}
		BabySpecies sBaby2 = h2.getBaby();
		if (sBaby2 != null) {
			h2.baby.setNull();
		}

		// 2. assign species
		if (sMale != null) {
			sMale.habitat = h2;
			h2.male.set(sMale);
		}
		if (sFemale != null) {
			sFemale.habitat = h2;
			h2.female.set(sFemale);
		}
		if (sBaby != null) {
			sBaby.habitat = h2;
			h2.baby.set(sBaby);
		}

		if (sMale2 != null) {
			sMale2.habitat = h1;
			h1.male.set(sMale2);
		}
		if (sFemale2 != null) {
			sFemale2.habitat = h1;
			h1.female.set(sFemale2);
		}
		if (sBaby2 != null) {
			sBaby2.habitat = h1;
			h1.baby.set(sBaby2);
		}

		// 3. as all species moved, we must also move the layout (as it was
		// changed for the current species)

		h1.layout.copyTo(tmpLayout);
		// The layout follows its species, since it was drawn for that species' placement.
		h2.layout.copyTo(h1.layout);
		tmpLayout.copyTo(h2.layout);

		// 4. update positions
		updateAllSpecies(h2, false);
		updateAllSpecies(h1, false);

		// 5. carry the upgrade state over to the other habitat
		if (h2Level > 0) {
			// innerUpgrade adds one to h1's old level, which is still in place here. With h1Level
			// 0 and h2Level 2, h1 ends at level 1 and h2 is reset to 0.
			innerUpgrade(h1);
		} else {
			resetUpgrade(h1);
		}
		if (h1Level > 0) {
			innerUpgrade(h2);
		} else {
			resetUpgrade(h2);
		}

		save();
	}

	public Habitat findFreeHabitat(PointInt nextReference, SpeciesInfo info) {
		return findFreeHabitatInternal(nextReference, info);
	}

	/**
	 * If a habitat already holds this species, only that habitat is an answer: it is returned when
	 * it has room for one more, otherwise null. Else ready habitats that are not removed and have
	 * room are scanned, preferring a same-species match and then the smallest squared distance to
	 * nextReference.
	 */
	private Habitat findFreeHabitatInternal(PointInt nextReference, SpeciesInfo info) {
		Habitat res = null;
		int sameSpeciesIndex = 0;

		if (info != null) {
			Habitat exactHabitat = findHabitat(info);
			if (exactHabitat != null) {
				if (hasRoomForSpecies(exactHabitat, info, 1, false, false)) {
					return exactHabitat;
				} else {
					return null;
				}
			}
		}

		// Starts at 0, but the first candidate is always taken through res == null.
		float minNextRefDist = 0;
		PointInt p = nextReference;
		for (Habitat c : unitManager.getComponents(Habitat.class)) {
			if (c.isRemoved()) {
				continue;
			}

			if (c.building.isReady() && hasRoomForSpecies(c, info, 1, false, false)) {
				SpeciesInfo i2 = c.getSpeciesInfo();
				boolean soScpeciesIndex = i2 != null && i2.id.equals(info.id);

				// After a same-species match is chosen, candidates of other species are skipped.
				if (sameSpeciesIndex != 0 && !soScpeciesIndex) {
					continue;
				}

				float nextReferenceDistance = 0;
				if (p != null) {
					RectInt bb = c.building.bounds;
					// Squared distance: with a reference of (10,10), centers (12,10) and (10,13)
					// score 4 and 9, so the first wins. With no reference every score is 0, and
					// the strict < keeps the earliest candidate.
					float dx = p.x - bb.getCenterX();
					float dy = p.y - bb.getCenterY();
					nextReferenceDistance = dx * dx + dy * dy;
				}

				if (res == null || ((soScpeciesIndex && sameSpeciesIndex == 0) || nextReferenceDistance < minNextRefDist)) {
					// better fit
					if (soScpeciesIndex && nextReference == null) {
						res = c;
						break;
					}

					res = c;
					sameSpeciesIndex = soScpeciesIndex ? 1 : 0;
					minNextRefDist = nextReferenceDistance;
				}
			}
		}

		return res;
	}

	public Habitat findFreeHabitat(SpeciesInfo speciesInfo) {
		return findFreeHabitat(null, speciesInfo);
	}

	/**
	 * Returns the first habitat whose species id matches and does not look at isRemoved, unlike
	 * the scan in findFreeHabitatInternal.
	 */
	public Habitat findHabitat(SpeciesInfo speciesInfo) {
		for (Habitat c : unitManager.getComponents(Habitat.class)) {
			SpeciesInfo i2 = c.getSpeciesInfo();
			if (i2 != null && i2.id.equals(speciesInfo.id)) {
				return c;
			}
		}
		return null;
	}

	public int getHabitatsCount(SpeciesRarity...rarities) {
		int res = 0;
		
		for (Habitat h : zoo.unitManager.getComponents(Habitat.class)) {
			SpeciesInfo i = h.getSpeciesInfo();
			// With no rarities every habitat counts, empty ones too; with rarities only habitats
			// holding a species of a listed rarity count.
			if(!LangHelper.isEmpty(rarities) && (i == null || !LangHelper.contains(rarities, i.rarity))) {
				continue;
			}
			res++;
		}

		return res;
	}

	public SpeciesAllocation getSpeciesAllocation() {
		return speciesAllocation;
	}

	@Override
	protected void onZooEvent(final PayloadEvent event, ZooEventType eventType) {
		switch (eventType) {
		case buildingStatusChange: {
			Buildings.BuildingStatusChangePayload payload = event.getPayload();
			// Only habitat buildings get their species placed again, and the layout is kept; save
			// runs for any building status change.
			if (payload.building.info.type == BuildingType.HABITAT) {
				Habitat habitat = payload.building.getUnit().get(Habitat.class);
				updateAllSpecies(habitat, false);
			}
			save();
		}
			break;
		case babySpeciesStateChange:
			BabySpecies babySpecies = event.getPayload();
			updateNeedBabySpeciesBubble(babySpecies.librarySpecies.info);
			save();
			break;
		case buildingSkinUpdated:
			SkinnedBuildingInfo skinBuilding = event.getPayload();
			Array<Habitat> habitats = unitManager.getComponents(Habitat.class);
			for (int i = 0; i < habitats.size; i++) {
				Habitat habitat = habitats.get(i);
				// Matches the skin's sourceObjId against the habitat's species id, then draws a
				// fresh layout and tells the unit its skin changed.
				if (habitat.getSpeciesInfo() != null && habitat.getSpeciesInfo().getId().equals(skinBuilding.sourceObjId)) {
					habitat.layout.speciesInfo = null;
					updateAllSpecies(habitat, true);
					SkinEvent skinEvent = habitat.getUnit().createEvent(SkinEvent.class);
					habitat.getUnit().fireEvent(skinEvent);
				}
			}
			save();
			break;
		default:
			break;
		}
	}

	// ------------------------------------------
	// species
	// ------------------------------------------

	void updateNeedBabySpeciesBubble(SpeciesInfo speciesInfo) {
		// Compares infos by object identity, not by id, when picking which adults to update.
		int babyCount = 0;

		babyCount -= unitManager.getComponents(BabySpecies.class).size;

		Array<Species> speciesArray = unitManager.getComponents(Species.class);
		for (int i = speciesArray.size - 1; i >= 0; i--) {
			Species species = speciesArray.get(i);
			if (species.librarySpecies.info == speciesInfo) {
				species.showFeedBubble.setBoolean(babyCount > 0 && species.habitat.baby.get() == null);
			}
		}
	}

	void updateSpecies() {
		for (Species s : unitManager.getComponents(Species.class)) {
			updateSpecies(s);
		}
	}

	/**
	 * Draws a new layout for each species in turn, so both adults of a pair each cause a redraw.
	 */
	void updateSpecies(Species species) {
		updateLayout(species.habitat, species.librarySpecies.info);
		moveSpeciesToLayout(species);
	}

	public void updateAllSpecies(Habitat habitat, boolean updateLayout) {
		SpeciesInfo info = habitat.getSpeciesInfo();
		// Empty habitats are left alone. Otherwise each occupant in SpeciesType order is moved
		// into the layout.
		if (info != null) {
			if (updateLayout) {
				updateLayout(habitat, info);
			}

			for (SpeciesType type : SpeciesType.values()) {
				SpeciesBase species = habitat.getSpecies(type);
				if (species != null) {
					moveSpeciesToLayout(species);
				}
			}
			
			habitat.get(Obj.class).viewBounds.reset();
		}
	}

	public void removeSpecies(Species species) {
		removeSpecies(species, false);
	}

	public void sellSpecies(Species species) {
		// The sell price is credited as income before the unit is removed.
		species.librarySpecies.sellPrice.add(IncomeType.speciesSell, species);
		removeSpecies(species, true);
	}

	void removeSpecies(Species species, boolean fireSellEvent) {
		Habitat habitat = species.habitat;

		// Marked removed first, so hasRoomForSpecies already ignores it while the events below are
		// handled.
		species.setRemoved();

		// also fire sell event in case of sell species
		if (fireSellEvent) {
			// The sell event comes before the generic remove event.
			fireEvent(ZooEventType.speciesSell, species);
		}

		// Every type other than FEMALE clears the male holder.
		if (species.type == SpeciesType.FEMALE) {
			habitat.female.setNull();
		} else {
			habitat.male.setNull();
		}

		fireEvent(ZooEventType.speciesRemove, species);
		species.removeUnit();

		habitatSpeciesModifications.add(1);
		save();
	}

	// -------------------------------------------
	// baby species
	// -------------------------------------------

	private float getBabyStateDuration(BabySpecies baby, BabySpeciesState state) {
		// The returned values are multiplied by 1000 and added to systime() in
		// updateBabySpeciesState. States without a case return 0, so they get no task from their
		// duration.
		switch (state) {
		case FEEDING:
			return baby.librarySpecies.info.feedDuration;
		case PLAYING:
			return baby.librarySpecies.info.playDuration;
		case WASHING:
			return baby.librarySpecies.info.washDuration;
		default:
			break;
		}
		return 0;
	}

	public void speedupBabyState(BabySpecies species) {
		// The event fires first; the update then either ends a pending task through the callback
		// or moves on one state.
		fireEvent(ZooEventType.babySpeciesSpeedup, species);
		updateBabySpeciesState(species, null, 0);
	}

	public void updateBabySpeciesState(BabySpecies species, BabySpeciesState state, long endTime) {
		// When a task is pending, the call ends it at once and the callback re-enters with a null
		// state; that moves on one state, since the task is no longer pending. The state argument
		// is ignored on that path.
		UnitSystemTimeTaskWrapper stateTask = species.stateTask;
		TaskProgressBubble.removeSafe(species);
		if (stateTask.isPending()) {
			// hurry up
			stateTask.cancelTask();
			babySpeciesStateEndCallback.call(species.getUnit());
		} else {

			if (stateTask.isRunning()) {
				stateTask.cancelTask();
			}

			if (state == null) {
				BabySpeciesState currState = species.state.get();
				if (currState == BabySpeciesState.READY) {
					return;
				}
				// Relies on BabySpeciesState declaration order: a null state means the one
				// declared after the current one, and READY stops the chain.
				state = BabySpeciesState.values()[currState.ordinal() + 1];
			}

			// Example: a feedDuration of 30 gives 30000. With systime() at 1000000 the end is
			// 1030000, and an endTime of 1010000 from load replaces it because it is earlier.
			long duration = (long) (getBabyStateDuration(species, state) * 1000);
			long runningEndTime;
			if (duration > 0) {
				runningEndTime = systime() + duration;
				// an earlier given end time wins over the full duration
				if (endTime != 0 && endTime <= runningEndTime) {
					runningEndTime = endTime;
				}
			} else {
				// Without a duration only a given endTime can start a task; 0 means none.
				runningEndTime = endTime;
			}

			species.state.set(state);
			moveSpeciesToLayout(species);

			if (runningEndTime != 0) {
				species.stateTask.schedule(babySpeciesStateEndCallback, duration, runningEndTime);
				TaskProgressBubble taskProgressBubble = TaskProgressBubble.addSafe(species.stateTask.getTask().getTask(), species, false);
				if (taskProgressBubble != null) {
					taskProgressBubble.centerToUnitBounds = false;
					taskProgressBubble.stickToAnotherBubbleIfAny = false;
				}
			}

			// States that wait for the player show the ready bubble; all others remove it.
			switch (state) {
			case NEEDS_FOOD:
			case NEEDS_PLAY:
			case NEEDS_WASH:
				Bubble.addSafe(zoo.info.babySpeciesReadyBubble, species);
				break;
			default:
				Bubble.removeSafe(zoo.info.babySpeciesReadyBubble, species);
				break;
			}

			fireEvent(ZooEventType.babySpeciesStateChange, species);
			// Temporal states are also the ones whose task time save writes.
			if (state.temporal) {
				fireEvent(ZooEventType.babySpeciesInteraction, species);
			}
			save();
		}
	}

	public void flip(SpeciesBase species) {
		// Stores the flip time before toggling the flag.
		species.flipTime = getTimeValue();
		species.flipped.setBoolean(!species.flipped.getBoolean());
	}

	public void removeBaby(BabySpecies species) {
		// The holder is cleared before the remove event, so listeners already see the habitat
		// without a baby.
		species.habitat.baby.setNull();
		fireEvent(ZooEventType.babySpeciesRemove, species);
		species.removeUnit();
		save();
	}

	public void onCreateHabitat(Habitat habitat) {
		habitat.habitats = this;
		// A new habitat gets back-linked to this object and starts from the zoo's default layout
		// before its bubble is set.
		habitat.layout.apply(zooInfo.speciesLayoutDefaults);
		updateHabitatBubble(habitat);
	}

	public void onMoveHabitat(Habitat habitat) {
		updateAllSpecies(habitat, false);
	}

	public void clearHabitat(Habitat habitat) {
		Species c;

		if (habitat.male.isNotNull()) {
			c = habitat.male.get();
			this.removeSpecies(c);
		}

		if (habitat.female.isNotNull()) {
			c = habitat.female.get();
			this.removeSpecies(c);
		}

		if(habitat.baby.isNotNull()) {
			BabySpecies baby = habitat.baby.get();
			removeBaby(baby);
		}
		
		habitatSpeciesModifications.add(1);
	}

	public int calculateFullProfit(Habitat habitat) {
		// Passes which of the three slots are filled, so the result changes as adults and the baby
		// come and go.
		return zooApi.calculateSpeciesProfit(habitat.getSpeciesInfo(),
				habitat.containsSpecies(SpeciesType.MALE),
				habitat.containsSpecies(SpeciesType.FEMALE),
				habitat.containsSpecies(SpeciesType.BABY)
				);
	}

	/**
	 * With no habitat given, findFreeHabitat picks one. The boost applies only when that habitat
	 * holds this same info object and still has room for one more. A rate of 33 with a boost of
	 * 1.5 gives 49.5, cut to 49 by the int cast.
	 */
	public int calculateNonSettledSpeciesProfit(Habitat habitat, LibrarySpecies librarySpecies) {

		if (habitat == null) {
			habitat = findFreeHabitat(null, librarySpecies.info);
		}

		int profit = librarySpecies.profitRate.getInt();

		if (habitat == null) {
			return profit;
		}

		SpeciesInfo speciesInfo = habitat.getSpeciesInfo();
		if (speciesInfo == null || speciesInfo != librarySpecies.info) {
			return profit;
		} else {
			if (!habitat.hasRoomForSpecies(librarySpecies.info, 1, false, false)) {
				return profit;
			}
			return (int) (profit * zooInfo.habitatSecondSpeciesProfitBoost);
		}
	}

	public int calculateAllSpeciesSellPrice(Habitat habitat) {
		int price = 0;

		if (habitat.getMale() != null) {
			price += habitat.getMale().librarySpecies.sellPrice.getAmountValue();
		}

		if (habitat.getFemale() != null) {
			price += habitat.getFemale().librarySpecies.sellPrice.getAmountValue();
		}

		if (habitat.getBaby() != null) {
			// The baby uses babySellPrice, not the adult sell price.
			price += habitat.getBaby().librarySpecies.babySellPrice.getAmountValue();
		}

		return price;
	}

	/**
	 * With a null info, only a habitat without species counts. Removed adults are ignored, and a
	 * habitat with no live adult always has room. The female adds to the count only when a live
	 * male exists.
	 */
	public boolean hasRoomForSpecies(Habitat habitat, SpeciesInfo speciesInfo, int quantity, boolean withBaby, boolean mixedSpecies) {
		if (speciesInfo == null) {
			return !habitat.containsSpecies();
		}

		boolean sameSpecies;
		int adultCount;
		SpeciesInfo info;
		Species s1 = habitat.getMale();
		Species s2 = habitat.getFemale();
		if (s1 != null && !s1.isRemoved()) {
			info = s1.librarySpecies.info;
			sameSpecies = info.id.equals(speciesInfo.id);
			adultCount = s2 != null && !s2.isRemoved() ? 2 : 1;
		} else if (s2 != null && !s2.isRemoved()) {
			info = s2.librarySpecies.info;
			sameSpecies = info.id.equals(speciesInfo.id);
			adultCount = 1;
		} else {
			return true;
		}

		if (sameSpecies) {
			// One male plus quantity 1 gives 2 and fits; a full pair plus 1 gives 3 and does not.
			// withBaby also requires the baby slot to be empty.
			if (adultCount + quantity <= 2 && (!withBaby || habitat.getBaby() == null)) {
				return true;
			}
		} else if (mixedSpecies) {
			return true;
		}

		return false;
	}

	public void unsettleBaby(BabySpecies baby) {
		// The event fires before the baby is removed through its own remove().
		fireEvent(ZooEventType.babySpeciesUnsettle, baby);
		baby.remove();
	}

	// -------------------------------
	// Save/Load
	// -------------------------------

	@Override
	public void save(DataIO dataIO) {
		// The order must match load: species count, then info hash and building id for each.
		Array<Species> entries = unitManager.getComponents(Species.class);

		dataIO.writeSize(entries);
		for (Species e : entries) {
			dataIO.writeIdHash(e.librarySpecies.info);
			dataIO.writeInt(e.habitat.building.buildingId);
		}

		// baby
		if (entries.size > 0) {
			Array<BabySpecies> babies = unitManager.getComponents(BabySpecies.class);
			dataIO.writeSize(babies);
			for (BabySpecies species : babies) {
				dataIO.writeInt(species.habitat.building.buildingId);
				dataIO.writeEnumHolder(species.state);
				// The task is written only for temporal states, matching readTaskTime in load.
				if (species.state.get().temporal) {
					dataIO.writeTask(species.stateTask);
				}
			}
		}

		// handle level
		Array<Habitat> habitats = unitManager.getComponents(Habitat.class);
		dataIO.writeSize(habitats);
		for (Habitat habitat : habitats) {
			dataIO.writeInt(habitat.building.buildingId);
			dataIO.writeShort(habitat.habitatLevel.getInt());
		}
		
		
		// The upgrade flag comes last and is read last by both versioned branches of load.
		dataIO.writeBoolean(upgradeUnlocked.getBoolean());
	}

	@Override
	public void load(DataIO dataIO) {
		Buildings buildings = zoo.buildings;
		InfoSet infoSet = speciesApi.getSpeciesInfoSet();

		int size = dataIO.readSize();
		for (int i = 0; i < size; i++) {
			SpeciesInfo info = (SpeciesInfo) dataIO.readIdHashSafe(infoSet);
			Building building = buildings.findBuilding(dataIO.readInt());

			if (building != null && info != null) {
				Habitat habitat = building.findHabitat();
				if (habitat != null) {
					// Rebuilt through createSpecies with a null origin. The flip is random because
					// flip state is not saved.
					Species species = createSpecies(info, habitat, null);
					if (randomizer.randomBoolean()) {
						species.flipped.setTrue();
					}
				}
			}
		}

		if (size > 0) {
			size = dataIO.readSize();
			for (int i = 0; i < size; i++) {
				Building building = buildings.findBuilding(dataIO.readInt());
				// An unknown stored state falls back to NEEDS_FOOD.
				BabySpeciesState state = dataIO.readEnumSafe(BabySpeciesState.class, BabySpeciesState.NEEDS_FOOD);
				long stateEndTime = state.temporal ? dataIO.readTaskTime() : 0;

				if (building != null) {
					Habitat habitat = building.findHabitat();
					if (habitat != null) {
						// A baby is rebuilt only in a habitat that already got its adults above.
						if (habitat.containsSpecies()) {
							BabySpecies species = createBabySpecies(habitat);
							// a negative time marks a paused task
							boolean pause = stateEndTime < 0;
							if (pause) {
								// A stored -5000 becomes systime() + 5000, giving the task that
								// remaining time before it is paused.
								stateEndTime = systime() - stateEndTime;
							}
							species.updateState(state, stateEndTime);
							if (pause) {
								UnitSystemTimeTaskWrapper stateTask = species.stateTask;
								if (stateTask != null) {
									stateTask.pause();
								}
							}
							if (species.isReady() && randomizer.randomBoolean()) {
								species.flipped.setTrue();
							}
						}
					}
				}
			}
		}
		
		// Version 1 stored levels without building ids, so they are matched by position in the
		// current habitat array. Extra stored entries are dropped by getSafe.
		if(version == 1) {
			// Version 1
			Array<Habitat> habitats = unitManager.getComponents(Habitat.class);
	
			size = dataIO.readSize();
			for (int i = 0; i < size; i++) {
				int habitatLevel = dataIO.readShort();
				Habitat habitat = LangHelper.getSafe(habitats, i);
				if(habitat != null) {
					habitat.habitatLevel.setInt(habitatLevel);
				}
			}
			
			upgradeUnlocked.setBoolean(dataIO.readBoolean());
		}
		
		// Version 2 matches levels by building id. Data from before version 1 has no level part,
		// so levels and upgradeUnlocked are left as they are.
		if(version > 1) {
			// Version 2
			size = dataIO.readSize();
			for (int i = 0; i < size; i++) {
				int buildingId = dataIO.readInt();
				int habitatLevel = dataIO.readShort();
				Building building = buildings.findBuilding(buildingId);
				if(building != null) {
					Habitat habitat = building.findHabitat();
					if(habitat != null) {
						habitat.habitatLevel.setInt(habitatLevel);
					}
				}
			}
			
			upgradeUnlocked.setBoolean(dataIO.readBoolean());
		}
	}

	public String habitatSpeciesValidationFailed() {
		// Returns the first failed rule as a message, or null when every habitat passes. The rules
		// are checked in order: sea species, female without male, baby without both parents, then
		// a timed baby state without a pending task.
		Array<Habitat> components = zoo.unitManager.getComponents(Habitat.class);
		for (int i = 0; i < components.size; i++) {
			Habitat habitat = components.get(i);

			SpeciesInfo species = habitat.getSpeciesInfo();

			if (species == null) {
				continue;
			} else {
				if (species.sea) {
					return "Sea species " + species.getId() + " settled in habitat!";
				} else if (habitat.getFemale() != null && habitat.getMale() == null) {
					return "Female species " + species.getId() + " exist while male is null";
				} else if (habitat.getBaby() != null) {
					BabySpecies baby = habitat.getBaby();
					if (!habitat.hasTwoAdultSpecies()) {
						return "Baby species exist " + species.getId() + " while one or both parents are null";
					}
					if ((baby.state.is(BabySpeciesState.FEEDING)
							|| baby.state.is(BabySpeciesState.PLAYING)
							|| baby.state.is(BabySpeciesState.WASHING))
							&& !baby.stateTask.isPending()) {
						return "Baby species " + species.getId() + " state is " + baby.state.get()
								+ ", but state task is in state is not pending";
					}
				}
			}
		}

		return null;
	}

	public int getHabitatCount(boolean countInGarden, boolean countInWarehouse){
		int res = 0;
		
		if(countInGarden){
			// Habitats placed in the zoo are counted as components; habitats in the warehouse are
			// summed from slot amounts.
			res += unitManager.countComponents(Habitat.class);
		}
		
		if(countInWarehouse){
			for(WarehouseSlot slot: zoo.warehouse.buildings){
				if(slot.buildingInfo.type==BuildingType.HABITAT)
					res += slot.amount.getInt();
			}
		}
		
		return res;
	}

	public int getHabitatCount(){
		return getHabitatCount(true, true);
	}
	
	// -------------------------------
	// For upgrade mechanics 
	// -------------------------------
	
	public void updateHabitatsBubbles() {
		for(Habitat habitat : unitManager.getComponents(Habitat.class)) {
			updateHabitatBubble(habitat);
		}
	}
	
	public void updateHabitatBubble(Habitat habitat) {
		// The bubble shows only after the unlock and only when at least one adult lives there. Its
		// look depends on whether the level is above 0.
		if(upgradeUnlocked.isTrue() && habitat.getAdultSpeciesCount() > 0) {
			PermanentBubble.addSafe(habitat.habitatLevel.getInt() > 0 ? 
					zoo.energy.energyInfo.bubbleHabitatUpgraded : 
					zoo.energy.energyInfo.bubbleHabitatNotUpgraded, habitat.building, 145, -35);
		} else {
			PermanentBubble.removeSafe(null, habitat.building);
		}
	}

	public int getUpgradedHabitats() {
		int amount = 0;
		for(Habitat habitat : unitManager.getComponents(Habitat.class)) {
			if(habitat.habitatLevel.getInt() > 0) {
				amount++;
			}
		}
		
		return amount;
	}

	public Habitat findHabitatForUpgrade() {
		// Returns the first habitat, in component order, that has a pair and is not fully
		// upgraded.
		for(Habitat habitat : getComponents(Habitat.class)) {
			if(!habitat.isFullyUpgraded() && habitat.hasTwoAdultSpecies()) {
				return habitat;
			} 
		}
		
		return null;
	}
	
	public void initUpgradePrice() {
		upgradePrice.set(ResourceType.MAGIC_DUST, zoo.energy.energyInfo.habitatUpgradeCost);
	}

	public void upgrade(Habitat habitat) {
		if(!checkBeforeUpgrade(habitat)) {
			return;
		}
		
		// Because of the short-circuit, the price is taken only when the level is below the
		// maximum, so a maxed habitat costs nothing. If payment fails, nothing changes.
		if(habitat.habitatLevel.getInt() < zoo.energy.energyInfo.maxHabitatLevel 
				&& upgradePrice.sub(ExpenseType.habitatUpgrade, habitat)) {
			innerUpgrade(habitat);
		}
	}

	public boolean checkBeforeUpgrade(Habitat habitat) {
		// Fires the need-two-species event so the player is told why nothing happened.
		if(!habitat.hasTwoAdultSpecies()) {
			fireEvent(ZooEventType.habitatUpgradeNeedTwoSpecies, habitat);
			return false;
		}
		
		return true;
	}
	
	private void innerUpgrade(final Habitat habitat) {
		// No maximum check here. upgrade checks it, and swapSpecies calls this directly.
		habitat.habitatLevel.add(1);
		// Maximum energy is recalculated because it depends on habitat levels.
		zoo.energy.updateMaxEnergy();
		fireEvent(ZooEventType.habitatUpgrade, habitat);
		save();
		
		// The bubble is refreshed after a 1f delay and not at once.
		timeTaskManager.addAfter(new Runnable() {
			@Override
			public void run() {
				updateHabitatBubble(habitat);
			}
		}, 1f);
	}

	public void resetUpgrade(Habitat habitat) {
		// Also refreshes the bubble and maximum energy right away, unlike the delayed bubble in
		// innerUpgrade.
		habitat.habitatLevel.setInt(0);
		zoo.energy.updateMaxEnergy();
		updateHabitatBubble(habitat);
		save();
	}
	
	// ----------------------
	// Debug
	// ----------------------
	
	@Override
	public void processRequest(HttpRequest request) {
		String cmd = request.getCmd();
		// Debug commands: reset every habitat level, or toggle magic dust on all habitats without
		// using the timer.
		if("resetUpgrades".equals(cmd)) {
			Array<Habitat> habitats = getComponents(Habitat.class);
			for (int i = 0; i < habitats.size; i++) {
				resetUpgrade(habitats.get(i));
			}
		} else if("toggleMagicDust".equals(cmd)) {
			Array<Habitat> habitats = getComponents(Habitat.class);
			for (int i = 0; i < habitats.size; i++) {
				Habitat habitat = habitats.get(i);
				habitat.magicDustVisible.toggle();
			}
		}
	}
	
	@Override
	public void processResponse(HttpResponse response, HtmlWriter out) {
		// Debug page with one row per habitat showing its species, level and magic dust timer
		// state.
		out.commandsForm("refreh", "resetUpgrades", "toggleMagicDust");
		
		out.h3("habitats");
		out.tableHeader("#", "species", "habitatLevel", "magicDustVisible", "magicDustVisibleTime");
		for(Habitat habitat: getComponents(Habitat.class)) {
			SpeciesInfo species = habitat.getSpeciesInfo();
			out
			.tr()
			.tdRowNum()
			.td(species == null ? "" : species.id)
			.td(habitat.habitatLevel)
			.td(habitat.magicDustVisible)
			.td(habitat.magicDustVisibleTime)
			.endTr();
		}
		out.endTable();
	}
	
	@Override
	public byte getVersion() {
		// Version 2 is the format save writes, with levels keyed by building id.
		return 2;
	}
	
}
