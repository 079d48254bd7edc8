/*
 * Spawns collectible wish units around the xmas tree while an xmas stage allows it, turns
 * collected wishes into points toward the stage threshold, and persists that state. A timer task
 * marks each generation period: when it fires, the per-zoo cache of remembered wishes and the
 * period counter are reset, wishes are spawned for the current zoo and the timer is rescheduled.
 * Activation, zoo load and stage events start generation, while passivation and unbinding cancel
 * the timer and remove live wish units. Each zoo's bunch is keyed by a hash of its id, with 0 for
 * the own zoo, so that zoo's wishes can be recreated on return. Wishes collected in the own zoo
 * add points at once, while those collected while visiting are queued until collectRemoteWishes
 * credits them.
 */
package com.cm.gfarm.api.zoo.model.xmas.wishes;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntMap;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.WaitScript;
import com.cm.gfarm.api.zoo.model.scripts.comparator.ClosestToViewportCenterComparator;
import com.cm.gfarm.api.zoo.model.scripts.filter.Filter;
import com.cm.gfarm.api.zoo.model.xmas.Xmas;
import com.cm.gfarm.api.zoo.model.xmas.XmasAdapter;
import com.cm.gfarm.api.zoo.model.xmas.info.XmasStageInfo;
import com.cm.gfarm.api.zoo.model.xmas.info.XmasWishInfo;
import com.cm.gfarm.thrift.api.FriendshipState;

import java.util.Iterator;

import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.unit.ComponentAwareUnitController;
import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.impl.RegistryImpl;
import lorvario.util.lang.value.MIntHolder;
import lorvario.util.lang.value.ProgressFloat;
import lorvario.util.math.PointFloat;

/**
 * Progress is exposed both by the class itself and by the progress stub below; both read
 * wishesRating against the current stage's wishesPoints, so both need model.stage to be set.
 */
public class XmasWishes extends XmasAdapter implements ProgressFloat {

	/**
	 * Wish infos remembered for one zoo; the same info may appear several times, and collecting
	 * removes only the first entry with a matching id.
	 */
	public static class BunchOfWishes {
		public final Array<XmasWishInfo> 			wishes = new Array<XmasWishInfo>(8);
	}

	@Info
	public InfoSet<XmasWishInfo> xmasWishesInfos;

	/**
	 * Points gathered toward the current stage; stageRewardClaimed subtracts the stage's points,
	 * so a surplus carries over, e.g. 130 points against a 100-point stage leaves 30.
	 */
	public final MIntHolder 				wishesRating = new MIntHolder();
	/**
	 * Wishes collected in the current generation period across all zoos, reset to 0 when the
	 * generator fires and compared with maxWishesAmountPerGenerationPeriod.
	 */
	public final MIntHolder 				numWishesCollected = new MIntHolder();
	public IntMap<BunchOfWishes> 					myOrFriendWishes = new IntMap<XmasWishes.BunchOfWishes>();
	/**
	 * Wishes collected while visiting another zoo, one entry per wish id with a count, held until
	 * collectRemoteWishes credits them.
	 */
	public final Registry<XmasCollectedWishes> 		remoteCollectedWishes = new RegistryImpl<XmasCollectedWishes>();

	public final ProgressFloat progress = new ProgressFloat.Stub() {

		@Override
		public float getProgressMax() {
			return model.stage.stageInfo.wishesPoints;
		};

		@Override
		public float getProgressValue() {
			return wishesRating.getFloat();
		};
		
	};


	/**
	 * Fires once per generation period; the handler reschedules it, so it keeps running until
	 * cancelled.
	 */
	public final SystemTimeTaskWrapper generator = new SystemTimeTaskWrapper() {
		@Override
		public void exec() {
			generateWishesAllZoos();
		}
	};

	@Override
	public void onBind(Xmas model) {
		super.onBind(model);
	}

	@Override
	public void onUnbind(Xmas model) {
		stopGeneratingWishes();

		super.onUnbind(model);
	}

	/**
	 * While the timer is still pending the period has not ended, so only the current zoo is topped
	 * up; otherwise the full reset runs, which also reschedules the timer.
	 */
	private void startGeneratingWishes() {
		if (!isBound())
			return;
		
		if (!canCollectWishes())
			return;

		if (generator.isPending()) {
			generateWishesCurrentZoo();
		} else {
			generateWishesAllZoos();
		}
	}

	private void stopGeneratingWishes() {
		generator.cancel();

		Array<XmasWish> components = model.zoo.unitManager.getComponents(XmasWish.class);
		// removeUnit drops the component from this live array; a wish already marked removed
		// stays in it until eviction, so it is stepped over.
		int index = 0;
		while (components.size > index) {
			XmasWish comp = components.get(index);
			if (!comp.isRemoved())
				comp.removeUnit();
			else
				index++;
		}
	}

	private void generateWishesAllZoos() {
		// remove empty data
		Array<Integer> zoosToRemove = new Array<Integer>();
		for (IntMap.Entry<BunchOfWishes> entry : myOrFriendWishes.entries()) {
			if (entry.value.wishes.size == 0)
				zoosToRemove.add(entry.key);
		}
		for (int i = 0; i < zoosToRemove.size; i++)
			myOrFriendWishes.remove(zoosToRemove.get(i));

		// clean cache
		myOrFriendWishes.clear();
		numWishesCollected.setInt(0);
		generateWishesCurrentZoo();
		// Rescheduled even when the current zoo spawned nothing, so periods keep counting.
		generator.scheduleAfterSecWithTotalDuration(model.zoo.systemTimeTaskManager, model.xmasInfo.wishesGenerationPeriod);
		model.save();
	}

	private void generateWishesCurrentZoo() {
		if (!canCollectWishes())
			return;

		Array<XmasWish> components = model.zoo.unitManager.getComponents(XmasWish.class);

		// When wish units are already alive, the cached bunch is not replayed; instead the zoo is
		// topped up with new wishes.
		boolean reverse = components.size > 0;

		int maxWishesAmountPerGenerationPeriod = model.xmasInfo.maxWishesAmountPerGenerationPeriod;
		int numAlreadyCollected = numWishesCollected.getInt();
		// The allowance left in this period, e.g. a maximum of 10 with 4 already collected allows
		// up to 6.
		int maxWishesAmountPerCurrentRun = maxWishesAmountPerGenerationPeriod - numAlreadyCollected;

		if (maxWishesAmountPerCurrentRun <= 0)
			return;

		// The bunch-size setting depends on the zoo kind: own zoo, friend's zoo or random zoo.
		int[] wishesGenerationBunchSizeOwn = model.xmasInfo.wishesGenerationBunchSizeOwn;
		if (model.zoo.isVisiting())
			if (model.zoo.visits.isFriendZoo())
				wishesGenerationBunchSizeOwn = model.xmasInfo.wishesGenerationBunchSizeFriends;
			else
				wishesGenerationBunchSizeOwn = model.xmasInfo.wishesGenerationBunchSizeRandomZoo;

		int zooHash = calculateZooHash();
		BunchOfWishes bunchOfWishes = myOrFriendWishes.get(zooHash);

		// Replays the remembered wishes at random cells instead of the tree; the period allowance
		// is not applied and no spawn event is fired.
		if (bunchOfWishes != null && !reverse) {
			for (int i = 0; i < bunchOfWishes.wishes.size; i++) {
				XmasWishInfo xmasWishInfo = bunchOfWishes.wishes.get(i);
				createWish(xmasWishInfo, getRandomPosition(), false);
			}
		} else {
			// The drawn count is capped by the allowance and reduced by the wishes already alive,
			// e.g. drawn 5, allowance 6 and 2 alive gives 3 new wishes; a result of zero or less
			// spawns nothing.
			int wishesAmount = model.zoo.unitManager.getRandomizer().randomInt(wishesGenerationBunchSizeOwn, true);
			wishesAmount = Math.min(maxWishesAmountPerCurrentRun, wishesAmount);
			wishesAmount -= components.size;

			// Only the own zoo and zoos with a friendship state other than NONE get a fresh bunch,
			// when none is cached yet; a cached bunch keeps its wishes and takes the new ones.
			// For other zoos the bunch stays null unless one was already cached for this hash, so
			// their wishes are not remembered.
			if (bunchOfWishes == null && (!model.zoo.isVisiting() || model.zoo.visits.getZooFriendshipState() != FriendshipState.NONE)) {
				bunchOfWishes = new BunchOfWishes();
			}

			for (int bunchIdx = 0; bunchIdx < wishesAmount; bunchIdx++) {
				// spawn at the center of the xmas tree
				PointFloat spotXmasTree = getPosXmasTree();
				XmasWish wish = createWish(getRandomWishInfo(), spotXmasTree, true);

				if (bunchOfWishes != null)
					bunchOfWishes.wishes.add(wish.info);
			}
			// Fired only when at least one wish was actually spawned from the tree.
			if (wishesAmount > 0)
				model.fireEvent(ZooEventType.xmasWishSpawned, this);

			if (bunchOfWishes != null) {
				myOrFriendWishes.put(zooHash, bunchOfWishes);
			}
		}

		model.save();
	}

	/**
	 * Used for replayed wishes: the center of a random cell taken from the character target mask
	 * around the visitors' spot.
	 */
	public PointFloat getRandomPosition() {
		ZooCell randCell = model.zoo.cells.getCharacterTargetMask(model.zoo.cells.getVisitorsSpot()).getRandom(model.zoo.unitManager.getRandomizer(), true);
		return new PointFloat(randCell.getCx(), randCell.getCy());
	}

	/**
	 * Weighted pick: with weights 1 and 3 the total is 4, and a roll of 2.5 becomes 1.5 after the
	 * first entry and -1.5 after the second, so the second is chosen; the last entry is returned
	 * if the roll stays above zero after the loop.
	 */
	public XmasWishInfo getRandomWishInfo() {
		float totalWeight = 0;
		for (XmasWishInfo wishInfo : xmasWishesInfos)
			totalWeight += getGenerationProbability(wishInfo);
		float rand = model.zoo.unitManager.getRandomizer().randomFloat(totalWeight);
		for (XmasWishInfo wishInfo : xmasWishesInfos) {
			rand -= getGenerationProbability(wishInfo);
			if (rand <= 0) {
				return wishInfo;
			}
		}
		return xmasWishesInfos.getByIndex(xmasWishesInfos.size() - 1);
	}

	/**
	 * Chosen by the same zoo-kind rule as the bunch size.
	 */
	private float getGenerationProbability(XmasWishInfo info) {
		if (model.zoo.isVisiting())
			if (model.zoo.visits.isFriendZoo())
				return info.generationProbabilityFriends;
			else
				return info.generationProbabilityRandomZoo;
		return info.generationProbabilityOwn;
	}

	/**
	 * The unit is created at the spawn point, its position is snapped to the center of the cell
	 * under the object's bounds, and it is driven by the shared controller; it is added to the zoo
	 * before its first movement starts.
	 */
	public XmasWish createWish(XmasWishInfo wishInfo, PointFloat spawnPos, boolean xmasTreeSpawn) {
		Unit wishUnit = model.zoo.createUnit(wishInfo, spawnPos.x, spawnPos.y);
		Obj objWish = wishUnit.get(Obj.class);
		XmasWish wish = wishUnit.addComponent(XmasWish.class);
		ZooCell cell = model.zoo.cells.getCenter(objWish.bounds);
		wish.cell = cell;
		wish.xmasWishes = this;
		wish.info = wishInfo;
		wish.speed = wishInfo.velocity;
		wish.state.set(XmasWishState.flying);
		wish.pos.set(cell.getCx(), cell.getCy());
		wishUnit.addController(controller);
		wishUnit.add();

		if (log.isDebugEnabled())
			log.debug("create wish, ref=%d", wish.getUnitRef());

		// flying to next destination
		flyToNextRandomCell(wish, xmasTreeSpawn);
		return wish;
	}

	private void flyToNextRandomCell(XmasWish wish, boolean xmasTreeSpawn) {
		// spawn from the xmas tree or move randomly
		if (xmasTreeSpawn)
			wish.xmasTreeSpawn();
		else
			wish.moveRandomly();
	}

	@Override
	public void onActivate() {
		startGeneratingWishes();
	}

	@Override
	public void onPassivate() {
		stopGeneratingWishes();
	}

	/**
	 * Returns false for a wish already collected, so it cannot be counted twice; the unit is only
	 * marked removed and is not removed here.
	 */
	public boolean collect(XmasWish wish) {
		if (wish.state.is(XmasWishState.collected))
			return false;

		wish.stop();
		wish.state.set(XmasWishState.collected);
		numWishesCollected.add(1);
		model.fireEvent(ZooEventType.xmasWishCollected, wish);
		wish.setRemoved();

		boolean stageCompleted = false;

		// For the own zoo and zoos with a friendship state other than NONE, the wish is removed
		// from that zoo's remembered bunch; other zoos keep no record.
		if (!model.zoo.isVisiting()
			|| model.zoo.visits.getZooFriendshipState() != FriendshipState.NONE)
		{
			int zooHash = 0;
			if (model.zoo.isVisiting())
				zooHash = calculateZooHash();
			
			BunchOfWishes bunchOfWishes = myOrFriendWishes.get(zooHash, null);

			// With no bunch yet, one is built from every wish component listed now, which still
			// includes the wish just marked removed; the loop below then drops one matching entry.
			if (bunchOfWishes == null) {
				// create bunch of wishes of the current zoo
				bunchOfWishes = new BunchOfWishes();
				Array<XmasWish> comps = model.zoo.unitManager.getComponents(XmasWish.class);
				for (int i = 0; i < comps.size; i++) {
					XmasWish xmasWish = comps.get(i);
					bunchOfWishes.wishes.add(xmasWish.info);
				}
				myOrFriendWishes.put(zooHash, bunchOfWishes);
			}

			for (int i = 0; i < bunchOfWishes.wishes.size; i++) {
				XmasWishInfo curr = bunchOfWishes.wishes.get(i);
				if (curr.id.equals(wish.info.id)) {
					bunchOfWishes.wishes.removeIndex(i);
					break;
				}
			}
		}

		// While visiting, no points are added now and the wish is only counted per id; in the own
		// zoo, points are credited at once and may complete the stage.
		if (model.zoo.isVisiting()) {
			XmasCollectedWishes collectedWish = null;
			for (int i = 0; i < remoteCollectedWishes.size(); i++) {
				XmasCollectedWishes curr = remoteCollectedWishes.get(i);
				if (curr.wishInfo.id.equals(wish.info.id)) {
					collectedWish = curr;
					break;
				}
			}
			if (collectedWish == null) {
				collectedWish = new XmasCollectedWishes();
				collectedWish.wishInfo = wish.info;
				remoteCollectedWishes.add(collectedWish);
			}
			collectedWish.amount++;
		} else {
			stageCompleted = collectWish(wish.info, 1);
		}

		model.save();

		// Skipped when the stage has just completed, so only one of the two outcomes raises an
		// event.
		if (isWishesLimitReached()) {
			if (!stageCompleted)
				model.fireEvent(ZooEventType.xmasWishesLimitReached, this);
		}
		return true;
	}

	public boolean isWishesLimitReached() {
		return model.xmasInfo.maxWishesAmountPerGenerationPeriod <= numWishesCollected.getInt();
	}

	/**
	 * Drains the queue from the front and credits each entry's count; stage completion is checked
	 * per entry, but its result is not used here.
	 */
	public void collectRemoteWishes() {
		while (remoteCollectedWishes.size() > 0) {
			XmasCollectedWishes collectedWish = remoteCollectedWishes.remove(0);
			collectWish(collectedWish.wishInfo, collectedWish.amount);
			model.fireEvent(ZooEventType.xmasWishRemoteCollected, collectedWish);
		}
		model.save();
	}

	/**
	 * @return true, if stage completed
	 */
	public boolean collectWish(XmasWishInfo wishInfo, int amount) {
		int wishPoints = wishInfo == null ? 1 : wishInfo.wishPoints;
		wishesRating.add(wishPoints * amount);

		return checkStageFulfilled();
	}

	/**
	 * Completes the stage once the rating reaches its points; with no stage, nothing can be
	 * fulfilled.
	 */
	public boolean checkStageFulfilled() {
		if (model.stage == null)
			return false;

		// is stage fulfilled
		if (wishesRating.getInt() >= model.stage.stageInfo.wishesPoints) {
			model.fulfillStage();
			return true;
		}

		return false;
	}

	public void stageRewardClaimed(XmasStageInfo stageInfo) {
		wishesRating.setInt(wishesRating.getInt() - stageInfo.wishesPoints);
	}

	// zoo hash

	private int calculateZooHash() {
		return model.zoo.isVisiting() ? model.zoo.visits.visitZooInfo.getZooId().hashCode() : 0;
	}

	// save \ load

	@Override
	public void save(DataIO io) {
		generator.save(io);
		io.writeHolder(wishesRating);
		io.writeHolder(numWishesCollected);
		
		// save own collected wishes
		io.writeShort(myOrFriendWishes.size);
		for (Iterator<IntMap.Entry<BunchOfWishes>> it = myOrFriendWishes.iterator(); it.hasNext();) {
			IntMap.Entry<BunchOfWishes> entry = it.next();
			io.writeInt(entry.key);
			io.writeShort(entry.value.wishes.size);
			for (int i = 0; i < entry.value.wishes.size; i++)
				io.writeIdHash(entry.value.wishes.get(i));
		}

		// save remote collected wishes on not saved zoo
		io.writeShort(remoteCollectedWishes.size());
		for (int i = 0; i < remoteCollectedWishes.size(); i++) {
			XmasCollectedWishes wish = remoteCollectedWishes.get(i);
			io.writeIdHash(wish.wishInfo);
			io.writeShort(wish.amount);
		}
	}

	@Override
	public void load(DataIO io, byte version) {
		generator.load(model.zoo.systemTimeTaskManager, io);
		io.readHolder(wishesRating);
		io.readHolder(numWishesCollected);

		// load own collected wishes
		int count = io.readShort();
		myOrFriendWishes.clear();
		for (int i = 0; i < count; i++) {
			int zooHash = io.readInt();
			int wishesAmount = io.readShort();
			BunchOfWishes bunchOfWishes = new BunchOfWishes();
			for (int j = 0; j < wishesAmount; j++) {
				XmasWishInfo info = io.readIdHash(xmasWishesInfos, true);
				if (info != null)
					bunchOfWishes.wishes.add(info);
			}
			myOrFriendWishes.put(zooHash, bunchOfWishes);
		}
		
		// load remote collected wishes on not saved zoo
		remoteCollectedWishes.clear();
		int amount = io.readShort();
		for (int i = 0; i < amount; i++) {
			XmasWishInfo info = io.readIdHash(xmasWishesInfos, true);
			int wishAmount = io.readShort();
			if (info != null) {
				XmasCollectedWishes wish = new XmasCollectedWishes();
				wish.wishInfo = info;
				wish.amount = wishAmount;
				remoteCollectedWishes.add(wish);
			}
		}

		startGeneratingWishes();
	}

	@Override
	public void onZooEvent(PayloadEvent event, ZooEventType type) {
		// Stage activation restarts generation only when a stage is set; while visiting with
		// wishes collectible, butterflies are prevented from spawning.
		switch (type) {

			case zooLoadEnd:
			case xmasActivated:
				startGeneratingWishes();
				break;
	
			case xmasStageActivated:
				if (model.stage == null)
					return;
				startGeneratingWishes();
				break;
	
			case butterfliesBeforeAdd:
	
				if (model.getZoo().isVisiting() && canCollectWishes())
					model.getZoo().butterflies.preventCreatingButterflies();
	
				break;
		}

	}

	/**
	 * All four must hold; the xmas tree check also protects getPosXmasTree, which uses the tree
	 * without a null check.
	 */
	public boolean canCollectWishes() {
		return model.isActive() && model.stage != null && model.stage.isCollectWishes()  && model.findXmasTree() != null;
	}

	/**
	 * Shared by every wish unit; each update forwards the frame delta to the unit's own XmasWish
	 * component.
	 */
	public ComponentAwareUnitController<XmasWish> controller = new ComponentAwareUnitController<XmasWish>() {

		@Override
		public Class<XmasWish> getComponentType() {
			return XmasWish.class;
		}

		@Override
		public void update(float delta) {
			component.update(delta);
		};
	};
	
	// script goto

	public ScriptBatch getGoto() {
		ScriptBatch batch = model.zoo.scriptParser.obtainScriptBatch();

		if (model.zoo.unitManager.getComponents(XmasWish.class).size == 0) {
			// wait some time
			WaitScript wait = (WaitScript) model.zoo.scriptParser.obtainScript(ScriptType.wait);
			wait.setTimeToWait(0.5f);
			batch.scripts.add(wait);
			model.zoo.player.socialShow();
		} else {
			CenterViewportScript centerVPscript = (CenterViewportScript) model.zoo.hudNotifications.zoo.scriptParser.obtainScript(ScriptType.centerViewport);
			centerVPscript.filters.add(new Filter() {

				@Override
				public boolean accept(Zoo zoo, Unit unit) {
					XmasWish wish = unit.find(XmasWish.class);
					return wish != null && wish.state.isNot(XmasWishState.collected);
				}
			});
			centerVPscript.unitComparator = context.getBean(ClosestToViewportCenterComparator.class);
			centerVPscript.followUnitWhenTargetReached = true;
			batch.scripts.add(centerVPscript);
		}

		return batch;
	}
	
	// helpers
	
	private PointFloat getPosXmasTree() {
		Building xmasTree = model.findXmasTree();
		return new PointFloat(xmasTree.bounds.getCenterX(), xmasTree.bounds.getCenterY());
	}

	@Override
	public float getProgressValue() {
		return wishesRating.getFloat();
	}

	/**
	 * For example, 30 points against a 100-point stage gives 0.3.
	 */
	@Override
	public float getProgressNormal() {
		return getProgressValue() / getProgressMax();
	}

	@Override
	public float getProgressMin() {
		return 0;
	}

	@Override
	public float getProgressMax() {
		return model.stage.stageInfo.wishesPoints;
	}

	/**
	 * Adds one point at a time until checkStageFulfilled completes the stage, so a rating that
	 * starts below the threshold ends exactly on it.
	 */
	public void debugFulfillStage() {
		while(true) {
			wishesRating.add(1);
			
			if (checkStageFulfilled()) 
				break;
		}
	}
	
	/**
	 * Pulls the pending generation forward so it fires 5 seconds from now.
	 */
	public void debugSpeedUpWishGenerate() {
		if (generator != null && generator.isPending()) 
			generator.scheduleAfterSecWithTotalDuration(model.zoo.systemTimeTaskManager, 5);
	}

}
