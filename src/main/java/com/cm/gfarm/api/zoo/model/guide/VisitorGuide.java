/*
 * Runs visitor guidance: it periodically picks a walking or stopped visitor, gives it a Guide, and
 * chooses a target object for that visitor to be sent to. The fountain is tried first, then a
 * target type by weight, then an object kind, then a single instance. On success it pays either
 * rubies or money plus XP, using a ruby probability that is reset daily. It keeps tutorial
 * counters and recent-target history, saves them in a versioned format, and shows a debug page
 * over HTTP.
 */
package com.cm.gfarm.api.zoo.model.guide;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.Resources;
import com.cm.gfarm.api.zoo.model.beauty.BeautyEffectType;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.Fountain;
import com.cm.gfarm.api.zoo.model.cells.Cells;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.tips.Tips;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.api.zoo.model.visitors.VisitorState;

import java.util.Arrays;
import java.util.Iterator;

import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class VisitorGuide extends ZooAdapter {
	
	@Info 
	public GuidanceInfo info;
	   
	@Bind("cells")
	public Cells cells;
	
	/** Number of guides generated (not counting silent ones). */
	public int generatedGuideCount;

    /** Number of guides completed successfully. */
	public int successfulGuideCount;
	
	/**
	 * Unit ref of the visitor that got the last non-silent guide; -1 means none. The scheduler
	 * skips this visitor so the same one is not picked twice in a row.
	 */
	int 				lastVisitorGuideGenerateRef = -1;
	/**
	 * Distinct object kinds already used as targets, compared by identity. populateObjs first
	 * leaves these out, so each kind tends to be used once before any kind repeats.
	 */
	public final Array<ObjInfo> generatedGuides = new Array<>(); 
	/**
	 * Most recent target first, capped at info.lastGuideCount entries by onGuideBegin.
	 */
	public final Array<ObjInfo> lastGuides = new Array<>();
	/**
	 * NaN means never set, and start() then resets it.
	 */
	float currentRubiesProbability = Float.NaN; 
	public int probabilitiesResetDay = -1;
	
//-------------------------------------------------------------------------------------------------------------
// Init
//-------------------------------------------------------------------------------------------------------------	
    
	@Override
	public void clear() {
		super.clear();
		
		lastVisitorGuideGenerateRef = -1;
		generatedGuides.clear();
		lastGuides.clear();
		currentRubiesProbability = Float.NaN;
		probabilitiesResetDay = -1;
		generatedGuideCount = 0;
		successfulGuideCount = 0;
		tutorialVisitors.clear();
	}
	
	@Override
	public void start() {
		super.start();
		
		// tutorial: continue tutorial guide generation from the last successful guide
		if (successfulGuideCount < info.guideWishFirstCount && generatedGuideCount > successfulGuideCount) {
			// Rewinds an unfinished tutorial guide so it is offered again. Example:
			// guideWishFirstCount 3, generated 2, successful 1 gives generated 1, so
			// isTutorialGuide() stays true.
			generatedGuideCount = successfulGuideCount;
		}
		
		// tutorial: generate first Guide for first Visitor with guides enabled
		Array<Visitor> visitors = unitManager.getComponents(Visitor.class);
		// Only the first visitor with guides enabled is tried; the loop breaks even if
		// generateGuide returns false.
		for (int i = 0; i < visitors.size; i++) {
			Visitor visitor = visitors.get(i);
			if (visitor.info.guideDisabled) {
				continue;
			}
			generateGuide(visitor, false);
			break;
		}
		
		// Starts the self-repeating chain, because each run of generateGuideCallback schedules the
		// next one.
		scheduleGuideGeneration();
		
		// Resets on a new day or when the probability was never set or loaded.
		if (zoo.metrics.getDay() != probabilitiesResetDay || Float.isNaN(currentRubiesProbability)) {
			resetRubiesRewardProbabilities();
		}
	}

//-------------------------------------------------------------------------------------------------------------
// Guides generation
//-------------------------------------------------------------------------------------------------------------
	
    void scheduleGuideGeneration() {
    	// Tutorial guides use their own delay settings until guideWishFirstCount non-silent guides
    	// exist.
    	float[] guideWishGenerationDelay = 
    			isTutorialGuide() ? info.guideWishGenerationDelayFirst : info.guideWishGenerationDelay;
    	float millis = randomizer.randomFloat(guideWishGenerationDelay);
    	
    	unitManager.getTimeTaskManager().addAfter(generateGuideCallback, millis);
    }

    private boolean isTutorialGuide() {
		// Counts only non-silent generations, because silent guides never increment
		// generatedGuideCount.
		return generatedGuideCount < info.guideWishFirstCount;
	}

	/**
	 * Periodically scheduled by {@link #scheduleGuideGeneration()}.
	 */
    public final Runnable generateGuideCallback = new Runnable() {
    	
    	// A scratch list reused by every run and cleared at the end of each run while the zoo is
    	// open.
    	final Array<Visitor> guideCandidates = new Array<>();

		@Override
		public void run() {
			if (zoo.metrics.isOpen()) {
				// The formula result is truncated to an int.
				int guideMaxCount = (int) eval(info.guideMaxCountFormula);
				
				// number of all active guides (for all Visitors)
				int guideCount = 0;
				
				// Active guides are counted before any filter, so visitors that cannot be
				// candidates still count toward the cap.
				for (Visitor visitor : unitManager.getComponents(Visitor.class)) {
					Guide guide = visitor.find(Guide.class);
					if (guide != null) {
						if (guide.guideState.isNot(GuideState.NONE)) {
							guideCount++;
						}
					}
					
					// NaN means guides were never enabled for this visitor.
					if (Float.isNaN(visitor.guideEnabledAfter) 
							|| visitor.guideEnabledAfter > getTimeValue()) {
						// do not trigger guides before some time
						continue;
					}
					
					if (!visitor.stateIs(VisitorState.WALKING)&&!visitor.stateIs(VisitorState.STOPPED)) {
						// only walking or stopped Visitors
						continue;
					}

					if (visitor.info.guideDisabled) {
						// omit Visitors with guides disabled
						continue;
					}

					// A visitor qualifies when it has no Guide, or when its Guide is idle (NONE)
					// and its unit ref differs from the one stored by the last non-silent
					// generation.
					if (guide == null || (guide.getUnitRef() != lastVisitorGuideGenerateRef && guide.guideState.is(GuideState.NONE))) {
						// omit Visitor for last generate guide
						guideCandidates.add(visitor);
					}
				}
				
				// At most one guide is made per run. Example: a cap of 2 with 1 active guide makes
				// one new guide; a cap of 2 with 2 active makes none.
				if (guideMaxCount > guideCount) {
					if (guideCandidates.size > 0) {
						// select Visitor
						Visitor visitor = randomizer.randomElement(guideCandidates);
						generateGuide(visitor, false);
					} 
				} 
				guideCandidates.clear();
			}
			
			// Rescheduled even while the zoo is closed, so polling continues.
			scheduleGuideGeneration();
		}
	};
	
	/**
	 * Tutorial visitors are kept in the zoo with infinite remainingTime until quest "q3" is
	 * fulfilled or the visitor is removed.
	 */
	final Array<Visitor> tutorialVisitors = new Array<>(3);
	

	/**
	 * Creates a Guide for the visitor; when silent, generation counters and tutorial state are not updated.
	 */
	public boolean generateGuide(Visitor visitor, boolean silent) {
		if (visitor.contains(Guide.class)) {
			return false;
		}

		// Here the selection only proves that some target exists. onGuideBegin picks the real
		// target again at random.
		Obj wishObject = selectWishObject(visitor);
		if (wishObject == null) {
			return false;
		}
		
		Guide guide = zoo.guidance.guideCreate(visitor.getUnit(), zoo.visitors.info.visitorGuideBubble);
		// Only when no guide is current does the new one become REQUIRED, and only then is the
		// visitor's stay extended and the event fired. Otherwise the guide waits hidden.
		if (zoo.guidance.currentGuide == null) {
			zoo.guidance.setGuideState(guide, GuideState.REQUIRED);
			
			if (visitor.remainingTime < info.minRemainingTimeAfterGenerateWish) {
				visitor.remainingTime = info.minRemainingTimeAfterGenerateWish;
			}
			
			fireEvent(ZooEventType.visitorGuideRequired, guide);
		} else {
			zoo.guidance.setGuideStateToHidden(guide);
		}
		
		if (!silent) {
			lastVisitorGuideGenerateRef = visitor.getUnitRef();
			
			// Checked before generatedGuideCount is incremented, so the count before this guide
			// decides whether it is a tutorial guide.
			if (isTutorialGuide()) {
				// do not remove tutorial visitors
				visitor.remainingTime = Float.POSITIVE_INFINITY;
				tutorialVisitors.add(visitor);
			}
			
			generatedGuideCount++;
			
			save();
		}
		
		// Returns whether the Guide ended up in any state other than NONE.
		return guide.guideState.isNot(GuideState.NONE);
	}

	/**
	 * Cached temporary array, used by {@link #selectWishObject(Visitor)}.
	 */
	final Array<Obj> _objs = new Array<>();

	final Array<Obj> _validObjs = new Array<>();
	
	final Array<ObjInfo> _validObjInfos = new Array<>();
	
	final Array<Obj> _validTypeObjs = new Array<>();
	
	/**
	 * Holds one weight per GuideTargetType, indexed by ordinal, and is filled by
	 * populateValidObjs.
	 */
	final float[] _weights = new float[GuideTargetType.values().length];
	
	/**
	 * Called on {@link ZooEventType#guideBeforeBegin}.
	 */
	public void onGuideBegin(Guide guide) {
		// A target has already been assigned, so nothing is chosen again.
		if (guide.guideObjInfo != null) {
			return;
		}

		Visitor visitor = guide.find(Visitor.class);
		if (visitor == null) {
			return;
		}
		
		Obj wishObj = selectWishObject(visitor);
		if (wishObj == null) {
			return;
		}
		
		ObjInfo objInfo = wishObj.get(Obj.class).info;
		
		if (!generatedGuides.contains(objInfo, true)) {
			generatedGuides.add(objInfo);
		}
		
		// Newest first. Example: with lastGuideCount 3, [A,B,C] plus D becomes [D,A,B].
		lastGuides.insert(0, objInfo);
		lastGuides.truncate(info.lastGuideCount);
		
		guide.populateWishObj(wishObj);
		
		cleanUp();
		
		save();
	}

	private void cleanUp() {
		_objs.clear();
		_validObjs.clear();
		_validObjInfos.clear();
		_validTypeObjs.clear();
		Arrays.fill(_weights, 0);
	}

	private Obj selectWishObject(Visitor visitor) {
		Obj wishObj = null;
		
		// The fountain takes priority when it is unlocked, not full and not waiting for its
		// capacity reset.
		Fountain fountain = zoo.profits.getFountain();
		if (fountain != null && !fountain.building.isLocked() && !fountain.isFull() 
				&& !fountain.resetCapacityTask.isPending()) {
			
			boolean fountainAlreadyGuided = false;
			int unitRef = fountain.getUnitRef();
			// The fountain counts as guided if any visitor already targets its unit.
			for(Visitor otherVisitor : getComponents(Visitor.class)) {
				if (otherVisitor.targetUnitRef == unitRef) {
					fountainAlreadyGuided = true;
					break;
				}
			}
			
			// fountain not guided yet
			if (!fountainAlreadyGuided) {
				if (randomizer.randomBoolean(info.fountainGuideProbability)) {
					wishObj = fountain.getObj();
				}
			}
			
			// if fountain has not been guided recently
			if (wishObj == null && !fountainAlreadyGuided) {
				// If the random chance failed, the fountain is still chosen unless its kind
				// appears among the first fountainAfterGuides entries of lastGuides. Example:
				// fountainAfterGuides 2 with lastGuides [X, fountain, Y] finds it, so the fountain
				// is skipped.
				boolean guidedRecently = false; 
				for (int i = Math.min(info.fountainAfterGuides, lastGuides.size) - 1; i >= 0; i--) {
					if (lastGuides.get(i) == fountain.info) {
						guidedRecently = true;
						break;
					}
				}
				if (!guidedRecently) {
					wishObj = fountain.getObj();
				}
			}
		}
		
		
		if (wishObj == null) {
			
			// populate _objs with all available objs to send visitor to
			if (!populateObjs(true)) {
				// if no _objs, include already-guided ones too
				populateObjs(false);
			}
			
			// No eligible object exists even after including already-used kinds, so there is no
			// target.
			if (_objs.size == 0) {
				cleanUp();
				return null;
			}
			
			// try to find a valid obj which isn't the same guide twice in a row and is far enough
			if (!populateValidObjs(visitor, true, true)) {
				// if not found, try ignore last guide restriction
				if (!populateValidObjs(visitor, false, true)) {
					// if not found, also ignore distance restriction
					populateValidObjs(visitor, false, false);
				}
			}
			
			_validObjInfos.clear();
			_validTypeObjs.clear();

			// Selection has three stages: a target type by weight, then a distinct object kind
			// uniformly, then an instance of that kind uniformly. Example: three benches of one
			// kind and one statue, both of the same type, give each kind a 50% chance, whatever
			// the instance count.
			int typeIndex = randomizer.randomWeightedIndex(_weights);
			GuideTargetType type = GuideTargetType.values()[typeIndex];
			for (Obj obj : _validObjs) {
				if (GuideTargetType.valueOf(obj) == type) {
					ObjInfo objInfo = obj.info;
					if (!_validObjInfos.contains(objInfo, true)) {
						_validObjInfos.add(objInfo);
					}
					_validTypeObjs.add(obj);
				}
			}
			
			ObjInfo objInfo = randomizer.randomElement(_validObjInfos);
			_validTypeObjs.clear();
			
			// Collects every valid instance of the chosen kind, across all types, for the final
			// uniform pick.
			for (Obj obj : _validObjs) {
				if (obj.info == objInfo) {
					_validTypeObjs.add(obj);
				}
			}
			wishObj = randomizer.randomElement(_validTypeObjs);
		}
		// Scratch arrays are emptied, so no Obj references stay behind between calls.
		cleanUp();
		
		return wishObj;
	}

	/**
	 * Fills _validObjs from _objs and sets the type weights. Returns false when nothing passes, so
	 * the caller can retry with fewer restrictions.
	 */
	boolean populateValidObjs(Visitor visitor, boolean checkValid, boolean checkDistance) {
		// find valid targets
		_validObjs.clear();
		Arrays.fill(_weights, 0);
		
		ObjInfo lastGuide = lastGuides.size > 0 ? lastGuides.get(0) : null;
		// Squared distances are compared, so no square root is needed. Example: a minimum of 5
		// gives 25.
		float guideMinimalDistance2 = info.guideMinimalDistance*info.guideMinimalDistance;

		for (int i = _objs.size - 1; i >= 0; i--) {
			Obj obj = _objs.get(i);
			boolean valid = true;
			if (checkValid) {
				// check obj was last guide
				valid = lastGuide != obj.info;
			}
			if (valid && checkDistance) {
				valid = visitor.distance2(obj) >= guideMinimalDistance2;
			}
			if (valid) {
				// add
				_validObjs.add(obj);
				GuideTargetType type = GuideTargetType.valueOf(obj);
				int ordinal = type.ordinal();
				// A type's weight is set once, at its first valid object met while scanning _objs
				// from the end. The quest bonus depends only on that object.
				if (_weights[ordinal] == 0) {
					_weights[ordinal] = type.getWeight(info);
					
					if (zoo.quests.isGuideQuestObj(obj)) {
						_weights[ordinal] += info.guideSelectBonusForQuest;
					}
				}
			}
		}

		return _validObjs.size > 0;
	}

	/**
	 * Fills _objs with objects that can be targets. With checkGenerated it also drops kinds listed
	 * in generatedGuides, and it returns whether any object remains.
	 */
	boolean populateObjs(boolean checkGenerated) {
		_objs.clear();
		for (Obj obj : getComponents(Obj.class)) {
			
			if (obj.isRemoved() || obj.disableGuide) {
				continue;
			}
			
			// Objects in sectors not yet bought are skipped.
			if (!zoo.sectors.isBoundsInBoughtSector(obj.bounds)) {
				// ignore Obj in not bought sectors
				continue;
			}

			ObjInfo info = obj.info; 
			
			// Objects with no target type can never be targets.
			GuideTargetType type = GuideTargetType.valueOf(info);
			if (type == null) {
				continue;
			}
			
			boolean allowed = false;
			// Attractions and decorations are always allowed. Species are allowed unless a
			// BabySpecies component is present and not ready. Every other type falls to the
			// default branch and is rejected.
			switch (type) {
			case ATTRACTION:
			case DECORATION:
				allowed = true;
				break;
			case SPECIES:
				BabySpecies babySpecies = obj.getUnit().find(BabySpecies.class);
				// baby species only when ready
				allowed = (babySpecies == null || babySpecies.isReady());
				break;
			default:
			}
			if (!allowed) {
				continue;
			}
			
			Building building = obj.find(Building.class);
			if (building != null && !building.isReady()){
				// at least ready
				continue;
			}
			
			// Identity check against kinds already used as targets.
			if (checkGenerated && generatedGuides.contains(info, true)) {
				continue;
			}
			
			_objs.add(obj);
		}
		return _objs.size > 0;
	}
	
//-------------------------------------------------------------------------------------------------------------
// Events
//-------------------------------------------------------------------------------------------------------------
	
	public void onGuide(Guide guide) {
		Visitor visitor = guide.find(Visitor.class);
		if (visitor == null) {
			return;
		}
		
		// A successful guide counts toward the tutorial, hint and glow thresholds, moves the
		// visitor to the target and pays the reward.
		if (guide.guideResult == GuideResult.SUCCESS) {
			successfulGuideCount++;
			
			fireEvent(ZooEventType.visitorGuideStart, guide);
			
			// Resolves the target from the unit ref stored on the Guide.
			Obj obj = unitManager.findUnit(guide.guideTargetUnitRef).get(Obj.class);
			visitor.activateObj(obj);
			
			Resources guidanceReward = getGuidanceReward();
			resources.add(IncomeType.visitorGuide, visitor, guidanceReward);
			
			// The reward event fires only when the reward carries a positive money amount.
			int money = (int) guidanceReward.get(ResourceType.MONEY).getAmount();
			if (money > 0) {
				fireEvent(ZooEventType.visitorGuideReward, money);
			}
			
			save();
		} else {
			fireEvent(ZooEventType.visitorGuideWrong, guide);
		}
		
		// Fired after every guide outcome, successful or not.
		fireEvent(ZooEventType.visitorGuide, guide);
	}

	/**
	 * Pays either rubies or money plus XP, never both. Each ruby reward lowers the chance of the
	 * next one. Example: 0.3 with a step of 0.1 becomes 0.2, and the value is clamped at 0.
	 */
	public Resources getGuidanceReward() {
		Resources resources = new Resources();
		if (isRubyReward()) {
			currentRubiesProbability -= info.rubiesProbabilityDecreaseStep;
			if (currentRubiesProbability < 0f) {
				currentRubiesProbability = 0f;
			}
			resources.add(ResourceType.RUBIES, info.rubiesRewardAmount);
		} else {
			Tips tips = zoo.tips;
			int amount = 0;
			// Sums guideSuccessTipCount independent tip rolls before the beauty modifier is
			// applied.
			for (int i = 0; i < info.guideSuccessTipCount; i++) {
				amount += tips.generateRandomTipsAmount();
			}
			
			amount = zoo.beauty.modifyAmount(amount, BeautyEffectType.GUIDANCE_REWARD);
			
			// XP is at least 1. Example: amount 57 at a percent of 0.1 gives round(5.7) = 6, and
			// amount 0 still gives 1.
			int xp = Math.max(1, Math.round(amount * zooInfo.guideXpPercent));
			resources.add(ResourceType.MONEY, amount);
			resources.add(ResourceType.XP, xp);
		}
		// Persists the changed ruby probability.
		save();
		return resources;
	}
	
	@Override
	protected void onZooEvent(PayloadEvent event, ZooEventType type) {
		switch (type) {
		case questFulfilled:
			Quest quest = (Quest) event.getPayload();
			String questId = quest.getId();
			// Fulfilling quest "q3" ends the tutorial hold: each held visitor gets a finite stay
			// and the list is emptied.
			if ("q3".equals(questId)) {
				for (Visitor visitor : tutorialVisitors) {
					visitor.remainingTime = info.minRemainingTimeAfterGenerateWish;
				}
				tutorialVisitors.clear();
			}
			break;
		case visitorRemove:
			Visitor visitor = (Visitor) event.getPayload();
			tutorialVisitors.removeValue(visitor, true);
			break;
		case guideBeforeBegin:
			onGuideBegin((Guide)event.getPayload());
			break;
		case guide:
			onGuide((Guide)event.getPayload());
			break;
		case speciesRemove:
		case buildingRemove:
			// Only the first guide in REQUIRED or SCALE_OUT is checked, because the loop breaks
			// after it. That guide is dropped when no target is left for its visitor.
			Array<Guide> guides = unitManager.getComponents(Guide.class);
			for (int i = 0; i < guides.size; i++) {
				Guide guide = guides.get(i);
				GuideState state = guide.guideState.get();
				if (state == GuideState.REQUIRED || state == GuideState.SCALE_OUT) {
					visitor = guide.find(Visitor.class);
					if (visitor != null) {
						// Visitor found, but still no Wish Obj => remove Guide
						
						if (selectWishObject(visitor) == null) {
							zoo.guidance.setGuideState(guide, GuideState.NONE);
						}
					}
					break;
				}
			}
			break;
		case zooNewDay:
			resetRubiesRewardProbabilities();
			break;
		default:
		}
	}
	
//-------------------------------------------------------------------------------------------------------------
// Rubies reward
//-------------------------------------------------------------------------------------------------------------	

	private void resetRubiesRewardProbabilities() {
		// Skipped while zoo.isVisiting() is true, so neither the day nor the probability changes
		// and nothing is saved.
		if (zoo.isVisiting()) {
			return;
		}
		probabilitiesResetDay = zoo.metrics.getDay();
		currentRubiesProbability = info.defaultRubiesProbability;
		save();
	}

	private boolean isRubyReward() {
		if (zoo.getLevelValue() < info.rubiesRewardUnlockLevel) {
			return false;
		}
		
		// Draws a random float and compares it with the current probability, so a probability of 0
		// never gives rubies.
		return zoo.unitManager.getRandomizer().randomFloat() < currentRubiesProbability ;
	}

	
//-------------------------------------------------------------------------------------------------------------
// Show hints & glows
//-------------------------------------------------------------------------------------------------------------
	
	public boolean showHint(Guide guide) {
		// Example: with a threshold of 2, hints show while successfulGuideCount is 0, 1 or 2.
		return guide.contains(Visitor.class) &&
				successfulGuideCount <= info.numSuccessfulGuidesToDisableHint;
	}

	public boolean showTargetGlow(Guide guide) {
		// The target glow shows only until the first successful guide.
		return guide.contains(Visitor.class) &&
				successfulGuideCount < 1;
	}

//-------------------------------------------------------------------------------------------------------------
// Cheats
//-------------------------------------------------------------------------------------------------------------	

	@Override
	public void processRequest(HttpRequest request) {
		super.processRequest(request);
		String cmd = request.getParameter("cmd");
		
		// A debug command that forces the daily ruby probability reset.
		if ("reset daily rubies probability".equals(cmd)) {
			resetRubiesRewardProbabilities();
		}
	}
	
	@Override
	public void processResponse(HttpResponse response, HtmlWriter writer) {
		super.processResponse(response, writer);
		
		writer.commandsForm(
			"refresh", 
			"reset daily rubies probability"
			);
		
		// The last row calls isRubyReward(), which uses up one random draw each time the page is
		// shown.
		writer.propertyTable(
				"Rubies in rewards unlock level:", info.rubiesRewardUnlockLevel, 
				"Current player zoo level:", zoo.getLevelValue(), 
				"Current probability of ruby as reward:", currentRubiesProbability + " (or " + (currentRubiesProbability *100) +"%)", 
				"Every given rubies reward reduces probability by:", info.rubiesProbabilityDecreaseStep + " (or " + (info.rubiesProbabilityDecreaseStep *100) +"%)", 
				"Default daily rubies probability reset to:", info.defaultRubiesProbability + " (or " + (info.defaultRubiesProbability *100) +"%)",
				"Could ruby be in reward test (updates on refresh):", isRubyReward()
				);
	}
	
	@Override
	public String getHttpPath() {
		return "/zoo-guidance";
	}

//-------------------------------------------------------------------------------------------------------------
// Serialization
//-------------------------------------------------------------------------------------------------------------	

	/**
	 * @see #version
	 */
	@Override
	public byte getVersion() {
		// Raise this when save() gains fields, and read the new fields in load() only under the
		// matching version check.
		return 4;
	}

	/**
	 * The write order must match the read order in load(): counts, then the two ObjInfo arrays,
	 * then the probability and the reset day.
	 */
	@Override
	public void save(DataIO out) {
		// version 0
		out.writeInt(generatedGuideCount);
		
		// version 2
		out.writeInt(successfulGuideCount);
		// version 1
		out.writeIdHashArray(generatedGuides);
		out.writeIdHashArray(lastGuides);
		
		// version 3
		out.writeFloat(currentRubiesProbability);
		
		// version 4
		out.writeInt(probabilitiesResetDay);
	}

	@Override
	public void load(DataIO in) {
		// version 0
		generatedGuideCount = in.readInt();
		
		// Version 1 data has the arrays but no successfulGuideCount. The count is written before
		// the arrays, so it is read first when version is 2 or higher.
		if (version >= 1) {
			// version 2
			if (version >= 2) {
				successfulGuideCount = in.readInt();
			}
			// version 1
			in.readIdHashArraySafe(zooApi.objInfoSet, generatedGuides);
			in.readIdHashArraySafe(zooApi.objInfoSet, lastGuides);
		}
		
		// Fields missing from older data keep their current values.
		if (version >= 3) {
			// version 3
			currentRubiesProbability = in.readFloat();
		}
		
		if (version >= 4) {
			// version 4
			probabilitiesResetDay = in.readInt();
		}
	}
}
