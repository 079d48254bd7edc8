/*
 * Runs the Easter table's egg-fragment production and the two progress bars for the amazing egg
 * species. getProfitCount derives the yield from the table's active parts, profitCustomSetup and
 * refreshProfitLimit push it into the building's Profit, and collectFragments records collected
 * fragments and calls setupEggsFragmentHolders to remap the owned fragments onto amazing1 and
 * amazing2. Production continues only while fewer than two amazing species are held. Setting
 * readyToCollectAmazing to true puts a bubble on the table and swaps in a tap handler that starts
 * amazing-egg collection; setting it false restores the previous handler.
 */
package com.cm.gfarm.api.zoo.model.easter;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.composite.BuildingPartInfo;
import com.cm.gfarm.api.zoo.model.buildings.composite.CompositeBuilding;
import com.cm.gfarm.api.zoo.model.common.AbstractCapacity;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.profits.Profit;

import lorvario.common.api.math.MathHelper;
import lorvario.util.lang.BindableImpl;
import lorvario.util.lang.Callable;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;

public class EasterProfit extends BindableImpl<Zoo> {

	public final AbstractCapacity<Object> amazing1 = new AbstractCapacity<Object>();
	public final AbstractCapacity<Object> amazing2 = new AbstractCapacity<Object>();

	/**
	 * Whether the amazing egg species is already owned.
	 * */
	
	public MBooleanHolder isAmazingCollected = LangHelper.booleanHolder();

	/**
	 * True while species can still be purchased, so the table keeps
	 * generating egg fragments.
	 */
	public final MBooleanHolder isEggsShellGeneration = LangHelper.booleanHolder();
	public MBooleanHolder readyToCollectAmazing = LangHelper.booleanHolder();

	public void collectFragments() {
		// The count is read before the event and metrics calls, and the holders are refreshed only
		// afterwards so they see the new fragment amount.
		int profit = getProfitCount();
		model.fireEvent(ZooEventType.easterEggFragmentsCollect, model.easter);
		model.metrics.addResource(IncomeType.easterEggFragmentsCollect, model.easter, ResourceType.ZOO_EGG_FRAGMENTS, profit);
		model.metrics.save();

		setupEggsFragmentHolders();
	}

	public boolean isAbleToPurchaseSpecies() {
		// Two is the species cap: with 0 or 1 owned this is true, with 2 or more production stops.
		return getSpeciesCount() < 2;
	}

	public int getSpeciesCount() {
		return model.stats.getSpeciesStats(model.easter.easterEggAmazing).getSpeciesCount();
	}

	/**
	 * The number of fragments of the egg generated.
	 */
	public int getProfitCount() {
		// Example: a base count of 5 with active parts whose shell values are 2 and 3 gives 10; a
		// missing table or a reached species cap gives 0 regardless.
		int result = model.easter.easterInfo.easterTableFragmentsCount;
		Building table = getBuilding();
		if (table == null)
			return 0;
		if (!isAbleToPurchaseSpecies())
			return 0;
		CompositeBuilding compositbuilding = table.get(CompositeBuilding.class);
		for(BuildingPartInfo partInfo: compositbuilding.active){
			result += partInfo.shell;
		}
		// each active table part adds its own fragments
		return result;
	}

	public Building getBuilding() {
		return model.easter.getBuilding();
	}

	private final class EasterTableOnHolderChangeTapHandler extends HolderListener.Adapter<MBoolean> {

		/**
		 * Holds the tap handler that was on the building before the swap, so it can be put back
		 * when the flag turns false.
		 */
		Callable.CRP2<Boolean, Obj, Boolean> tapHandlerCache;

		final String bubbleId;
		final Callable.CRP2<Boolean, Obj, Boolean> handler;

		public EasterTableOnHolderChangeTapHandler(String bubbleId, Callable.CRP2<Boolean, Obj, Boolean> handler) {
			this.bubbleId = bubbleId;
			this.handler = handler;
		}

		@Override
		public void afterSet(HolderView<MBoolean> view, MBoolean newValue, MBoolean oldValue) {
			Building building = getBuilding();
			if (building != null) {
				// A removed or void building is left untouched, so neither the bubble nor the
				// handler changes in that case.
				if (!building.isRemoved() && !building.isVoid()) {
					if (newValue.value) {
						Bubble.addSafe(bubbleId, building);
						tapHandlerCache = building.getObj().tapHandler;
						building.getObj().tapHandler = handler;

					} else {
						Bubble.removeSafe(bubbleId, building);
						building.getObj().tapHandler = tapHandlerCache;
					}
				}
			}
		}
	}

	HolderListener.Adapter<MBoolean> bubbleOnBuildingWhenAmazingAvailable = new EasterTableOnHolderChangeTapHandler("buildingExclamation", new Callable.CRP2<Boolean, Obj, Boolean>() {
		@Override
		public Boolean call(Obj obj, Boolean p1) {
			// When the second argument is true the handler declines by returning false and does
			// nothing else.
			if (p1)
				return false;
			log.debug("bubbleOnBuildingWhenAmazingAvailable tapHandler on amazing collected");
			model.easter.prepareCollectAmazing();
			return true;
		}
	});

	@Override
	protected void onBind(Zoo model) {
		super.onBind(model);
		// Registered on bind and removed on unbind, so the bubble and handler follow the flag only
		// while this object is bound to a zoo.
		readyToCollectAmazing.addListener(bubbleOnBuildingWhenAmazingAvailable, true);
	}

	@Override
	protected void onUnbind(Zoo model) {
		readyToCollectAmazing.removeListenerSafe(bubbleOnBuildingWhenAmazingAvailable);
		super.onUnbind(model);
	}

	public boolean isEggsShellGeneration() {
		return isEggsShellGeneration.getBoolean();
	}

	public void setupEggsFragmentHolders() {
		isEggsShellGeneration.setBoolean(isAbleToPurchaseSpecies());
		int fragmentsCount = (int) model.getResources().resources.get(ResourceType.ZOO_EGG_FRAGMENTS).getAmount();
		boolean collected = model.library.getLibrarySpecies(model.easter.easterEggAmazing).isOwned();
		isAmazingCollected.setBoolean(collected);
		int total = model.easter.easterInfo.easterConverstToSpeciesFragments;

		// Example with total 10 and 15 owned fragments: generalLimited 10, unused 5, used 5, so
		// the first bar shows the first egg and the second bar the overflow.
		int generalLimited = MathHelper.limit(fragmentsCount, 0, total);
		int unused = fragmentsCount - generalLimited;
		int used = MathHelper.limit(unused, 0, total);

		// map to amazing1 or amazing2
		if (collected) {
			amazing1.setup(total, total);
			amazing2.setup(MathHelper.limit(fragmentsCount, 0, total), total);
			if (amazing2.isFull()) {
				// Only ever sets the flag to true; nothing in this method clears it.
				readyToCollectAmazing.setBoolean(true);
			}
		} else {
			amazing1.setup(MathHelper.limit(fragmentsCount, 0, total), total);
			amazing2.setup(MathHelper.limit(used, 0, total), total);
			if (amazing1.isFull()) {
				readyToCollectAmazing.setBoolean(true);
			}
		}
		// With production stopped both bars are shown full and the building's limit is recomputed,
		// which yields 0 from getProfitCount.
		if (isEggsShellGeneration.isFalse()) {
			amazing1.setup(total, total);
			amazing2.setup(total, total);
			refreshProfitLimit();
		}
		
	}

	public void refreshProfitLimit() {
		Building building = getBuilding();
		if (building == null)
			return;
		// Checks the calling thread before the building's profit limit is written and profits are
		// saved.
		model.validateThread();
		int profitCount = getProfitCount();
		building.getProfit().limit.setInt(profitCount);
		model.profits.save();
	}

	public void profitCustomSetup(Profit profit) {
		int profitCount = getProfitCount();
		profit.limit.setInt(profitCount);
		profit.type = ResourceType.ZOO_EGG_FRAGMENTS;
		profit.maxCycles = Integer.MAX_VALUE;
		int firstStageTime = model.easter.easterInfo.easterFirstFragmentGenerationTime;
		int nextStageTime = model.easter.easterInfo.easterFragmentsGenerationTime;
		// The first cycle, when cycles is 0, uses the first-fragment generation time; every later
		// cycle uses the regular generation time.
		profit.time.setFloat(profit.cycles == 0? firstStageTime: nextStageTime);
		profit.profits.disableProfitCycle(profit.building.info, true);
		profit.buildingProfitBubble = model.easter.easterInfo.buildingProfitBubble;
	}

	/**
	 * is allowed to update the easter production profit
	 * */
	public boolean mayStartProfitProduction() {
		return isAbleToPurchaseSpecies();
	}

	public int getEggsFragmentsNeeded() {
		// Fragments still missing for both eggs: with 10 fragments per species, 1 species owned
		// and 4 fragments held, 20 - 10 - 4 gives 6.
		float result = 2 * model.easter.easterInfo.easterConverstToSpeciesFragments - (getSpeciesCount() * model.easter.easterInfo.easterConverstToSpeciesFragments)
			- (float) model.metrics.resources.resources.get(ResourceType.ZOO_EGG_FRAGMENTS).getAmount();
		return (int) result;
	}

	public void collectProfit(Profit profit) {
		// Resets the limit to the current yield before collecting, so active parts bought since
		// the last setup are counted.
		profit.limit.setInt(getProfitCount());
		collectFragments();
	}
}
