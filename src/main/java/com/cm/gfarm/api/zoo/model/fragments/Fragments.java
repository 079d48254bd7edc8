/*
 * Keeps one Fragment per eligible species, meaning AMAZING rarity and not fragmentsDisabled, and
 * builds them when the registry is empty at start or load. Incoming fragments go through
 * addFragments, which caps the total at two species' worth and turns any overflow into rubies
 * through a configured script. _addFragments applies the change, sets the flags, fires
 * fragmentsAdded and saves. createSpecies spends a full set and stores the species in the
 * warehouse. Random picks try three filters in turn. State is saved in a versioned layout written
 * in three passes that load reads back in the same order, zoo events refresh the special locks,
 * and a debug HTTP page is served.
 */
package com.cm.gfarm.api.zoo.model.fragments;

import com.cm.gfarm.api.player.model.FragmentReward;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.SpeciesApi;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.fragments.Fragment.SpecialLockType;

import java.util.Comparator;

import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.html.easyui.EasyUIDataGrid;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Filter;
import lorvario.util.lang.Func;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.impl.PooledRegistryMap;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;
import lorvario.util.xpr.XprContext;
import lorvario.util.xpr.XprVar;

public class Fragments extends ZooAdapter {
	
	/**
	 * Skips species whose stats report maxAmountReached; only the debug counts use it.
	 */
	final Filter<Fragment> FILTER_SPECIES_NOT_ALREADY_HAVE = new Filter<Fragment>() {
		@Override
		public boolean accept(Fragment value) {
			return !value.getAlreadyHave().getBoolean();
		}
	};
	
	/**
	 * The required amount is (2 - owned) * count: with a count of 10 and one owned species a
	 * fragment passes while it holds fewer than 10, and with two owned it never passes.
	 */
	final Filter<Fragment> FILTER_SPECIES_NOT_ENOUGH_FRAGMENTS = new Filter<Fragment>() {
		@Override
		public boolean accept(Fragment value) {
			int playerSpeciesCount = value.getSpeciesStats().getSpeciesCount();
			int requiredAmount = (2-playerSpeciesCount) * info.speciesFragmentCount;
			return value.amount.getInt() < requiredAmount;
		}
	};
	
	/**
	 * First tier of random selection: not special-locked, species not at maximum, and level
	 * reached.
	 */
	final Filter<Fragment> FILTER_SPECIES_NOT_ALREADY_HAVE_AND_UNLOCKED = new Filter<Fragment>() {
		@Override
		public boolean accept(Fragment value) {
			if (value.specialLock.getBoolean()) {
				return false;
			}
			
			boolean alreadyHave = value.getAlreadyHave().getBoolean();
			boolean locked = value.getLocked();			
			return (!alreadyHave) && (!locked);
		}
	};
	
	/**
	 * Second tier: not special-locked, level reached, and still under the two-species amount.
	 */
	final Filter<Fragment> FILTER_SPECIES_NOT_ENOUGH_FRAGMENTS_AND_UNLOCKED = new Filter<Fragment>() {
		@Override
		public boolean accept(Fragment value) {
			if (value.specialLock.getBoolean()) {
				return false;
			}
			
			boolean locked = value.getLocked();
			int playerSpeciesCount = value.getSpeciesStats().getSpeciesCount();
			int requiredAmount = (2-playerSpeciesCount) * info.speciesFragmentCount;
			return (value.amount.getInt() < requiredAmount) && (!locked);
		}
	};
	
	/**
	 * Last tier, which also accepts level-locked or full fragments; adds to a full fragment then
	 * overflow into rubies.
	 */
	final Filter<Fragment> FILTER_NOT_SPECIAL = new Filter<Fragment>() {
		@Override
		public boolean accept(Fragment value) {
			return !value.specialLock.getBoolean();
		}
	};
	
	/**
	 * The script variable named "fragments", which convertFragmentsToRubies sets before each
	 * evaluation of info.fragmentsToRubies.
	 */
	final XprVar fragmentsVar = new XprVar("fragments");
	final XprContext fragmentsToRubiesContext = new XprContext(fragmentsVar);
	
	public final MBooleanHolder viewed = LangHelper.booleanHolder();
	
	
	@Autowired
	public PooledRegistryMap<Fragment, String> fragments;		
	
	@Autowired			
	public SpeciesApi speciesApi;
	
	@Info
	public FragmentsInfo info;
	
	/**
	 * Orders fragments by their position in speciesInfoSet, pushing species at maximum back by
	 * 10000. Indexes 3 (at maximum) and 50 compare as 10003 against 50, so the second comes first;
	 * the scheme holds while the set has fewer than 10000 entries.
	 */
	Comparator<Fragment> SORT_SHOP_FRAGMENTS = new Comparator<Fragment>() {
		@Override
		public int compare(Fragment o1, Fragment o2) {
			int i1 = speciesApi.speciesInfoSet.indexOf(o1.speciesInfo);
			int i2 = speciesApi.speciesInfoSet.indexOf(o2.speciesInfo);
			 
			//move already owned species to the end
			i1 = o1.getAlreadyHave().isTrue() ? i1 + 10000 : i1;
			i2 = o2.getAlreadyHave().isTrue() ? i2 + 10000 : i2;
			
			return i1 - i2;			
		}
	};
	
	
	
	@Override
	public void start() {
		// Fills the registry before sorting, since initFragmentsIfNeeded sorts by itself only once
		// the zoo has started.
		initFragmentsIfNeeded();
		fragments.sort(SORT_SHOP_FRAGMENTS);
		super.start();
	}
	
	@Override
	public void clear() {
		super.clear();
		// Drops every fragment; the next start or load rebuilds them through
		// initFragmentsIfNeeded.
		viewed.setTrue();
		fragments.clear();
	}

	/**
	 * Registers the fragment in the registry, whereas newFragment returns one that is not added.
	 */
	Fragment addFragment(SpeciesInfo speciesInfo) {
		Fragment result = fragments.createElement();
		setupFragment(speciesInfo, result);
		fragments.add(result);
		return result;
	}			
	
	public Fragment newFragment(SpeciesInfo speciesInfo) {
		Fragment result = new Fragment();
		setupFragment(speciesInfo, result);
		return result;
	}

	public void setupFragment(SpeciesInfo speciesInfo, Fragment result) {
		result.fragments = this;
		// The species id becomes the registry key that findByKey and get rely on.
		result.id = speciesInfo.id;
		result.speciesInfo = speciesInfo;
		result.randomWeight = getRandomWeight();
		// New fragments start as viewed, so they are not highlighted until fragments are added.
		result.viewed.setTrue();
		
		if (speciesInfo.fragmentSpecialLock != null) {
			result.setSpecialLockType(speciesInfo.fragmentSpecialLock);
		}
	}
	
	
	int getRandomWeight() {
		// save writes this value with writeByte, so weights must stay within byte range.
		return randomizer.randomInt(10) + 1; 
	}

	public void setSpecialLock(SpeciesInfo speciesInfo, boolean value) {
		Fragment fragment = fragments.findByKey(speciesInfo.getId());
		// The XOR makes the call save only when the flag actually changes; unknown species are
		// ignored.
		if (fragment != null && fragment.specialLock.getBoolean() ^ value) {
			fragment.specialLock.setBoolean(value);
			save();
		}
	}

	@Override
	protected void onUnbind(Zoo zoo) {
		fragments.clear();
		super.onUnbind(zoo);
	}
	
	private void initFragmentsIfNeeded() {
		// Runs only while the registry is empty, so loaded or existing fragments are not
		// duplicated.
		if (fragments.size() == 0) {
			for (SpeciesInfo speciesInfo : speciesApi.speciesInfoSet) {
				
				if (speciesInfo.fragmentSpecialLock == SpecialLockType.fragmentsDisabled) {
					//we don't want this species in fragments
					continue;
				}
				
				if (speciesInfo.rarity == SpeciesRarity.AMAZING) {
					Fragment fragment = addFragment(speciesInfo);
					if (fragment.randomWeight == Fragment.WEIGHT_NO_VALUE) {
						fragment.randomWeight = getRandomWeight();
					}			
				}
			}
			if (zoo.isStarted()) {
				fragments.sort(SORT_SHOP_FRAGMENTS);
			}
		}
	}

	public void addRandomFragments(int amount, IncomeType reason, Object reasonData) {
		// Does nothing when no tier yields a fragment.
		Fragment fragment = selectRandomFragment();
		if (fragment != null) {
			addFragments(fragment, amount, reason, reasonData);
		}
	}

	public Fragment selectRandomFragment() {
		// Each tier is tried only if the stricter tier before it found nothing, and every pick is
		// weighted by randomWeight.
		Fragment fragment = randomizer.randomWeightedElement(fragments, FRAGMENT_WEIGHT_FUNCTION, FILTER_SPECIES_NOT_ALREADY_HAVE_AND_UNLOCKED);
				
		if (fragment == null) {
			fragment = randomizer.randomWeightedElement(fragments, FRAGMENT_WEIGHT_FUNCTION, FILTER_SPECIES_NOT_ENOUGH_FRAGMENTS_AND_UNLOCKED);
		}
		
		if (fragment == null) {
			fragment = randomizer.randomWeightedElement(fragments, FRAGMENT_WEIGHT_FUNCTION, FILTER_NOT_SPECIAL);
		}
		return fragment;
	}
	
	

	static final Func.F1<Fragment> FRAGMENT_WEIGHT_FUNCTION = new Func.F1<Fragment>() {
		@Override
		public float eval(Fragment value) {
			return value.randomWeight;
		}
	};


	@Override
	public void save(DataIO io) {
		// Layout: the viewed flag and the size, then per fragment an id hash, the amount as a
		// short, the viewed flag and the weight as a byte; then every lock flag, then every lock
		// type. load must read these in exactly this order.
		io.writeHolder(viewed);
		
		int size = io.writeSize(fragments);

		for (int i = 0; i < size; i++) {
			Fragment fragment = fragments.get(i);
			io.writeIdHash(fragment);
			io.writeShort(fragment.amount.getInt());
			io.writeHolder(fragment.viewed);
			io.writeByte(fragment.randomWeight);
		}

		for (int i = 0; i < size; i++) {
			io.writeBoolean(fragments.get(i).specialLock.getBoolean());
		}
		for (int i = 0; i < size; i++) {
			io.writeEnum(fragments.get(i).specialLockType);
		}

	}

	@Override
	public void load(DataIO io) {
		// Runs first so that stored entries can be matched against the registry by species id.
		initFragmentsIfNeeded();
		
		io.readHolder(viewed);
		
		int size = io.readSize();
		Fragment[] array = new Fragment[size];
		for (int i = 0; i < size; i++) {
			// All fields are read even when the species is unknown, which keeps the stream
			// aligned; such entries stay null in the array.
			SpeciesInfo speciesInfo = io.readIdHashSafe(speciesApi.speciesInfoSet);
			int amount = io.readShort();
			boolean viewed = io.readBoolean();
			// Layouts older than version 1 hold no weight.
			int randomWeight = version >= 1 ? io.readByte() : 0;
			
			if (speciesInfo != null) {
				Fragment fragment = fragments.findByKey(speciesInfo.id);
				if (fragment == null) {
					fragment = new Fragment();
				}
				
				// The array keeps each stored position, so the later passes line up with the same
				// fragments.
				array[i] = fragment;
				
				fragment.amount.setInt(amount);
				fragment.viewed.setBoolean(viewed);
				fragment.updateReadyToCreate();
				if (version >= 1) {
					fragment.randomWeight = randomWeight;
				}
			}
		}
		
		if (version >= 2) {
			for (int i = 0; i < size; i++) {
				Fragment fragment = array[i];
				boolean b = io.readBoolean();
				if (fragment != null) {
					// An onAnyFragmentAdd lock with a positive amount is stored as false, matching
					// what refreshSpecialLockStatus would decide.
					if (fragment.amount.getInt() > 0 && fragment.specialLockType == SpecialLockType.onAnyFragmentAdd) {
						b = false;
					}
					fragment.specialLock.setBoolean(b);
				}
			}
		}
		if (version >= 3) {
			for (int i = 0, length = array.length; i < length; i++) {
				Fragment fragment = array[i];
				// Overwrites the type set by setupFragment; a missing or unknown value falls back
				// to none.
				SpecialLockType value = io.readEnum(SpecialLockType.class, true, SpecialLockType.none);
				if (fragment != null) {
					fragment.specialLockType = value;
				}
			}			
			
		}
		
		
	}
	
	
	
	@Override
	public byte getVersion() {
		// Matches the layout written by save; changing that layout requires a new version gate in
		// load.
		return 3;
	}
	
	/**
	 * @return true when status has changed
	 */
	public boolean refreshSpecialLockStatus() {
		boolean result = false;
		// Returns false without touching any lock while the zoo is being visited.
		if (zoo.isVisiting()) {
			return result;
		}
		for (Fragment fragment : fragments) {
			result |= fragment.refreshSpecialLockStatus();
		}
		
		return result;
	}
	
	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		switch (type) {
		case zooLoadEnd:
		case statsSpeciesModified:
			// Saves only when at least one lock flag reported a change.
			if (refreshSpecialLockStatus()) {
				saveInWorkingThread();
			}
			break;
			
		}
	}

	@Override
	public void processRequest(HttpRequest request) {
		super.processRequest(request);
		
		String cmd = request.getParameter("cmd");
		if ("actionAddOne".equals(cmd)) {
			Fragment input = request.getByHash(fragments);
			// Debug adds call _addFragments directly, so they skip the cap and the ruby
			// conversion; the random adds below go through addFragments.
			_addFragments(input, 1, IncomeType.debug);
		}

		if ("actionAddTen".equals(cmd)) {
			Fragment input = request.getByHash(fragments);
			_addFragments(input, 10, IncomeType.debug);
		}
				
		if ("add_random_fragments".equals(cmd)) {
			addRandomFragments(50, IncomeType.debug, request);
		}
		else if ("add_random_fragment".equals(cmd)) {
			addRandomFragments(1, IncomeType.debug, request);
		}
			
	}

	@Override
	public void processResponse(HttpResponse response, HtmlWriter w) {
		super.processResponse(response, w);

		w.commandsForm("refresh", "add_random_fragments", "add_random_fragment");
		
		w.propertyTable("viewed", viewed, 
			"FILTER_SPECIES_NOT_ALREADY_HAVE", Filter.Util.count(FILTER_SPECIES_NOT_ALREADY_HAVE, fragments), 
			"FILTER_SPECIES_NOT_ENOUGH_FRAGMENTS", Filter.Util.count(FILTER_SPECIES_NOT_ENOUGH_FRAGMENTS, fragments),
			"FILTER_SPECIES_NOT_ALREADY_HAVE_AND_UNLOCKED", Filter.Util.count(FILTER_SPECIES_NOT_ALREADY_HAVE_AND_UNLOCKED, fragments),
			"FILTER_SPECIES_NOT_ENOUGH_FRAGMENTS_AND_UNLOCKED", Filter.Util.count(FILTER_SPECIES_NOT_ENOUGH_FRAGMENTS_AND_UNLOCKED, fragments)			
		);

		EasyUIDataGrid.render(w, "title", fragments, 

			"speciesInfo.id", 
			"unlockLevel",
			
			"amount", 
			"alreadyHave",
			"viewed",
			"readyToCreate", 
			"randomWeight", 				
			
			"specialLock",
			"actionAddOne", "actionAddTen");
		
	}

	public void showFragments() {
		zoo.curiosity.showFragments();
	}
	
	public void addFragments(SpeciesInfo speciesInfo, int amount, IncomeType reason, Object reasonData) {
		// Looks the fragment up by species id; species excluded in initFragmentsIfNeeded have no
		// entry.
		Fragment fragment = fragments.get(speciesInfo.id);
		addFragments(fragment, amount, reason, reasonData);
	}

	
	public void addFragments(FragmentReward fragmentReward, IncomeType reason, Object reasonData) {
		addFragments(fragmentReward.species, fragmentReward.amount, reason, reasonData);
	}
	
	public void addFragments(Fragment fragment, IncomeType reason, Object reasonData) {
		// Adds the fragment's current amount again: 4 becomes 8, subject to the cap.
		addFragments(fragment, fragment.amount.getInt(), reason, reasonData);
	}

	public void addFragments(Fragment fragment, int amount, IncomeType incomeType, Object incomeData) {
		// With a count of 10, one owned species and an amount of 7, the room left is 3, so adding
		// 5 stores 3 and converts 2. Negative amounts, as from createSpecies, never overflow and
		// pass straight through.
		int fragmentOverflowAmount = amount - fragment.getFragmentsTillLimit();
		if (fragmentOverflowAmount > 0) {
			amount -= fragmentOverflowAmount;
			_addFragments(fragment, amount, incomeType);
			
			int rubies = convertFragmentsToRubies(fragment, fragmentOverflowAmount);						
			addConvertedRubies(fragment, rubies, incomeType);
		}
		else {
			_addFragments(fragment, amount, incomeType);
		}		
	}
	
	public int convertFragmentsToRubies(Fragment fragment, int amount) {					
		fragmentsVar.setInt(amount);
		// The expression sees the overflow count as "fragments" and returns the ruby amount.
		amount = fragmentsToRubiesContext.evalInt(info.fragmentsToRubies);
		return amount;
	}
	
	private void addConvertedRubies(Fragment fragment, int amount, IncomeType incomeType) {
		if (amount > 0) {
			// Adds the ruby count as fragments and then takes the same amount away. The fragment's
			// amount ends unchanged, but fragmentsAdded is fired with added equal to the ruby
			// count. The ruby credit sits between the events that disable and re-enable resource
			// animation.
			_addFragments(fragment, amount, incomeType);
			
			fireEvent(ZooEventType.disableResourceAnimation, zoo);
			fragment.fragments.zoo.getResources().resources.get(ResourceType.RUBIES).add(amount);
			fragment.amount.add(-amount);
			fireEvent(ZooEventType.enableResourceAnimation, zoo);
			
			save();
		}
	}	
	
	private void _addFragments(Fragment fragment, int amount, IncomeType incomeType) {
		// Zero is a no-op, and no event is fired.
		if (amount == 0) {
			return;			
		}
				
		fragment.amount.add(amount);
		// added keeps only the latest delta, including a negative one.
		fragment.added = amount;
		fragment.updateReason = incomeType;
		
		if (amount > 0) {
			
			//highlight it in user interface
			fragment.viewed.setFalse();			
			viewed.setFalse();
			// Any positive add highlights the fragment and the collection and lifts the special
			// lock.
			fragment.specialLock.setFalse();
		}		
		
		fragment.updateReadyToCreate();
		
		fireEvent(ZooEventType.fragmentsAdded, fragment);
		save();
	}
	
	public void createSpecies(Fragment fragment) {
		// Fires fragmentsMissing and changes nothing when the set is incomplete.
		if (fragment.getMissingAmount() > 0) {
			fireEvent(ZooEventType.fragmentsMissing, fragment);
			return;
		}
		
		// A negative amount passes the cap unchanged and subtracts one full set.
		addFragments(fragment, -info.speciesFragmentCount, IncomeType.createSpeciesFromFragments, this);			
		zoo.warehouse.storeSpecies(fragment.speciesInfo, true);
		
		fireEvent(ZooEventType.fragmentsSpeciesCreated, fragment);
		
		// Draws a new weight after each creation.
		fragment.randomWeight = getRandomWeight();
		save();
	}
	
	public void setAllViewed() {
		// Special-locked fragments keep their viewed state; the save runs only if some setTrue
		// call returned true.
		boolean murmur = viewed.setTrue();		
		for (Fragment fragment : fragments) {
			if (fragment.specialLock.getBoolean()) {
				continue;
			}
			murmur |= fragment.viewed.setTrue();
		}
		
		if (murmur) {
			save();
		}
	}
	
	@Override
	public String getHttpPath() {
		return "/zoo-fragments";
	}	
	
	
	
}
