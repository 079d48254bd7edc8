/*
 * Runs visitor guide requests. guideCreate attaches a Guide with a bubble in REQUIRED state, and
 * guideBegin makes it the single current guide while hiding other waiting guides. guide searches
 * buildings near a point for a target and ends the guide, and guideDestroy later clears it and
 * restores the hidden guides. Each guide's task carries its timeout and, after ending, a delayed
 * destroy through the two callbacks. VIP guides pass their result to finishVipGuideStage and end
 * only when it reports no further stage. setGuideState keeps the bubble in step with whether the
 * new state shows one.
 */
package com.cm.gfarm.api.zoo.model.guide;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.visitor.model.info.VisitorInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.cells.ZooCell;
import com.cm.gfarm.api.zoo.model.common.Bubble;
import com.cm.gfarm.api.zoo.model.common.Obj;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.habitats.BabySpecies;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.movable.Movable;
import com.cm.gfarm.api.zoo.model.vipguidance.VipGuidanceInfo;

import lorvario.common.api.unit.Unit;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.math.RectInt;

public class Guidance extends ZooAdapter {
	
	@Info
	public GuidanceInfo info;
	
	@Info
	public VipGuidanceInfo vipInfo;
	
	public Guide currentGuide;
	
	@Override
	public void clear() {
		super.clear();
		currentGuide = null;
	}
	
	/**
	 * Reused by guide for its search area instead of allocating a rectangle on each call.
	 */
	final RectInt _rci = new RectInt();

	/**
	 * create guidance
	 */
	public Guide guideCreate(Unit unit, String bubbleId) {
		// bubble could be added before but it could be different bubble id
		// attached to the unit
		Guide guide = unit.find(Guide.class);
		// An existing guide on the unit is dismissed first, so the unit carries one guide with the
		// requested bubble id.
		if (guide != null) {
			guideDismiss(guide);
		}

		Obj obj = unit.get(Obj.class);

		guide = unit.createComponent(Guide.class);
		guide.guidance = this;
		guide.bubbleId = bubbleId;
		// The unit's Obj info is cast to VisitorInfo, so only visitor units can be given a guide.
		guide.info = (VisitorInfo) obj.info;
		unit.addComponent(guide);

		// state
		setGuideState(guide, GuideState.REQUIRED);

		return guide;
	}

	/**
	 * With guideModeBubbleScale above zero the bubble scales out instead of being hidden, e.g. 0.5
	 * gives SCALE_OUT and 0 gives HIDDEN.
	 */
	void setGuideStateToHidden(Guide visitorGuide) {
		// for infinity mode bubble scaled out
		setGuideState(visitorGuide, info.guideModeBubbleScale > 0 ? 
				GuideState.SCALE_OUT : GuideState.HIDDEN);
	}

	public boolean guideBegin(Guide g) {
		// only if no current guide currently started and if sequence is right
		boolean started = currentGuide == null
				&& (g.guideState.is(GuideState.REQUIRED) || g.guideState.is(GuideState.ENDING_SOON));
		if (started) {
			Movable movable = g.get(Movable.class);
			// A teleporting unit cannot begin, and no event is fired in that case.
			if (movable.isTeleporting()) {
				return false;
			}
			fireEvent(ZooEventType.guideBeforeBegin, g);
			// guideBeforeBegin fires before this check, so its listeners can supply guideObjInfo;
			// if it is still null the guide does not begin and currentGuide is left unchanged.
			if (g.guideObjInfo==null) {
				return false;
			}
			
			currentGuide = g;

			// VIP and regular guides evaluate separate timeout expressions; on expiry
			// guideTimeoutCallback records TIMEOUT and ends the guide.
			float timeout = eval(g.isVipGuide() ? vipInfo.vipGuideTimeout : info.guideTimeout);
			g.guideTask.scheduleAfter(guideTimeoutCallback, timeout);

			setGuideState(g, GuideState.STARTED);

			// hide any other guide bubbles that were shown meanwhile
			for (Guide other : unitManager.getComponents(Guide.class)) {
				// some guides could be pending here
				boolean otherHidden = other != g
						&& other.guideState.is(GuideState.REQUIRED) 
						&& (!other.isVipGuide() || zoo.vipGuidance.isVipGuidancePossible());
				// Only REQUIRED guides are hidden, and a VIP guide is hidden only when VIP
				// guidance is possible.
				if (otherHidden) {
					setGuideStateToHidden(other);
				}
			}

			fireEvent(ZooEventType.guideBegin, g);
			return true;
		}
		return false;
	}

	/**
	 * canceled due to removal or terminated from character side
	 */
	public void guideCancel(Guide g) {
		// For VIP guides, finishVipGuideStage returning true means another stage goes on, so the
		// guide is only ended and destroyed when it returns false.
		g.guideResult = GuideResult.CANCEL;
		//vip guide state has cancel state
		if (g.isVipGuide()) {
			// no stage finished; exit with cancel result
			if (!g.finishVipGuideStage(GuideResult.CANCEL)) {
				fireEvent(ZooEventType.guideEnd, g);
				guideDestroy(g, false);
			}
		} else {
			guideDestroy(g, false);
		}
	}

	public boolean guide(Guide g, float x, float y, Array<Obj> objs) {
		// A guide that is already finished is destroyed instead of searching again.
		if (g.guideState.is(GuideState.FINISHED)) {
			guideDestroy(g, false);
			return false;
		}

		Obj target = null;
		Building mostWishableGuidanceTargetBuilding = null;
		
		if (objs != null && objs.size > 0) {
			// Scanned from the last object to the first. Each building in a bought sector goes
			// into _checkedBuildings so the cell scan skips it. The fallback here is the last
			// wishable building visited, which is the one with the lowest index, with no distance
			// check.
			for (int i = objs.size - 1; i >= 0; i--) {
				Obj obj = objs.get(i);
				if (obj.type == ObjType.BUILDING) {
					Building building = obj.get(Building.class);
					if (zoo.sectors.isBoundsInBoughtSector(building.bounds)) {
						_checkedBuildings.add(building);
						
						target = acceptGuide(g, building);
						if (target != null) {
							break;
						}
						
						if (isWishable(building.info.type)) {
							mostWishableGuidanceTargetBuilding = building;
						}
					}
				}
			}
		}

		if (target == null) {
			// The point is truncated to a cell, e.g. (10.7, 4.2) becomes (10, 4). It is then
			// expanded by guideSearchRadius and clipped to the zoo's cell bounds.
			_rci.set((int) x, (int) y, 1, 1).expand(info.guideSearchRadius)
					.intersect(zoo.cells.getBounds());
			for (ZooCell cell : zoo.cells.iterate(_rci)) {
				if (cell.isBought()) {
					Building building = cell.getBuilding();
					if (building == null) {
						continue;
					}
					
					// A building covering several cells shows up once per cell; the identity check
					// makes sure it is tested only once.
					if (_checkedBuildings.contains(building, true)) {
						continue; // already checked
					}

					_checkedBuildings.add(building);
					
					if (zoo.sectors.isBoundsInBoughtSector(building.bounds)) {
					
						target = acceptGuide(g, building);
						if (target != null) {
							// The break leaves the cell iteration unfinished, so the iterator is
							// reset first.
							zoo.cells.resetIterator();
							break;
						}
						
						if (isWishable(building.info.type)) {
							// The nearest wishable building wins by squared distance, and it can
							// replace the fallback chosen from the object list.
							if (mostWishableGuidanceTargetBuilding==null
								|| calculateDiff2(x, y, mostWishableGuidanceTargetBuilding) > calculateDiff2(x, y, building)) {
								mostWishableGuidanceTargetBuilding = building;
							}
						}
					}
				}
			}
		}

		// Emptied before any return below, so the list is always empty between calls.
		_checkedBuildings.clear();

		boolean found = target != null;
		GuideResult guideResult = found ? GuideResult.SUCCESS
				: GuideResult.FAIL;
		g.guideResult = guideResult;

		// setup target
		if (found) {
			g.guideTargetUnitRef = target.getUnitRef();
			g.guideTargetX = target.bounds.getCenterX();
			g.guideTargetY = target.bounds.getCenterY();
			
			// add target to visited guide targets history
			if (g.isVipGuide()) {
				g.vipGuideTargetUnitRefs.add(target.getUnitRef());
			}
		} else {
			// No target and no wishable building: returns false with the result already FAIL,
			// firing no event and leaving the state unchanged.
			if (mostWishableGuidanceTargetBuilding==null) {
				return false;
			}
			
			// no direct target provided, guide towards the nearest wishable building
			g.guideTargetX = mostWishableGuidanceTargetBuilding.bounds.getCenterX();
			g.guideTargetY = mostWishableGuidanceTargetBuilding.bounds.getCenterY();
		}
		fireEvent(ZooEventType.guide, g);

		if (g.isVipGuide()) {
			// no stage finished; exit with guide result
			if (!g.finishVipGuideStage(guideResult)) {
				guideEnd(g);
			}
		} else {
			// Progress of the timeout task is recorded before guideEnd schedules the destroy on
			// the same task.
			g.guideTimerProgress = g.guideTask.getProgress().getProgressNormal();
			guideEnd(g);
		}

		return true;
	}
	
	boolean isWishable(BuildingType type) {
		return 
			type == BuildingType.ATTRACTION ||
			type == BuildingType.MALL ||
			type == BuildingType.DECORATION ||
			type == BuildingType.HABITAT ||
			type == BuildingType.XMAS_TREE ||
			type == BuildingType.PIRATE_SHIP ||
			type.office;
	}

	/**
	 * Squared distance avoids a square root; e.g. a centre at (3, 4) seen from (0, 0) gives 25.
	 */
	float calculateDiff2(float x, float y, Building building) {
		float dx, dy;
		dx = building.bounds.getCenterX() - x;
		dy = building.bounds.getCenterY() - y;
		return dx * dx + dy * dy;
	}

	void guideEnd(Guide g) {
		fireEvent(ZooEventType.guideEnd, g);
		
		g.lock(this);
		
		// -1 clears the target reference.
		g.guideTargetUnitRef = -1;
		
		setGuideState(g, GuideState.FINISHED);

		// The guide stays visible in FINISHED until guideDestroyCallback runs after
		// guideTerminationDelay seconds.
		g.guideTask.scheduleAfter(guideDestroyCallback, info.guideTerminationDelay);
		
		g.unlock(this);
	}
	

	void guideDestroy(Guide g, boolean notifyClient) {
		// The guideDestroy event fires only when notifyClient is false.
		setGuideState(g, GuideState.NONE);
		
		if (!notifyClient) {
			fireEvent(ZooEventType.guideDestroy, g);
		}

		// kill task
		if (currentGuide == g) {
			currentGuide = null;
		}
		g.guideTask.cancelTask();
		
		// show available guides
		for (Guide other : unitManager.getComponents(Guide.class)) {
			// Hidden or scaled-out guides return to REQUIRED; VIP guides do so only when VIP
			// guidance is possible.
			if ((other.guideState.is(GuideState.HIDDEN)
					|| other.guideState.is(GuideState.SCALE_OUT))
					&& (!other.isVipGuide() || zoo.vipGuidance.isVipGuidancePossible()) ) {
				other.guideState.set(GuideState.REQUIRED);
			}
		}

		// remove target bubble
		guideDismiss(g);
	}

	public void cleanUpIfInterrupted() {
		// A current VIP guide that is still running is ended normally. A running non-VIP guide
		// with no result is destroyed with notifyClient true, so no guideDestroy event fires.
		if (currentGuide != null && currentGuide.isVipGuide()) {
			// timeout on interruption;
			if (currentGuide.guideState.get() == GuideState.STARTED || currentGuide.guideState.get() == GuideState.ENDING_SOON) {
				guideEnd(currentGuide);
			}
		} else {
			if (currentGuide != null && currentGuide.guideResult == null) {
				if (currentGuide.guideState.get() == GuideState.STARTED || currentGuide.guideState.get() == GuideState.ENDING_SOON) {
					guideDestroy(currentGuide, true);
				}
			}		
		}
	}
	

	// ////////////////////////////////////////////////
	// accept guide
	// ////////////////////////////////////////////////
	
	public Obj acceptGuide(Guide g, Building building) {
		// Guide object types other than BUILDING and SPECIES always yield null.
		switch (g.guideObjInfo.getObjType()) {
		case BUILDING:
			if (!building.isReady()) {
				// An attraction or mall that is not ready never matches; other unready buildings
				// can still match.
				if (building.info.type == BuildingType.ATTRACTION || building.info.type == BuildingType.MALL) {
					break;
				}
			}
			// Matching compares info by identity, not by equality.
			if (building.info == g.guideObjInfo) {
				return building.getObj();
			}
			break;
		case SPECIES:
			if (building.info.type == BuildingType.HABITAT) {
				Habitat h = building.get(Habitat.class);
				if (g.guideSpeciesBaby) {
					BabySpecies baby = h.getBaby();
					if (baby != null && baby.librarySpecies.info == g.guideObjInfo) {
						return baby.getObj();
					}
				} else {
					SpeciesInfo info = h.getSpeciesInfo();
					if (info != null && info == g.guideObjInfo) {
						// An adult match returns a random species object from the habitat; a baby
						// match is checked against the library species info.
						return h.randomSpecies(false).getObj();
					}
				}
			}
			break;
		}
		return null;
	}

	
	// ////////////////////////////////////////////////
	// guidance callbacks
	// ////////////////////////////////////////////////

	final Callable.CP<Unit> guideTimeoutCallback = new Callable.CP<Unit>() {

		@Override
		public void call(Unit p) {
			Guide g = p.get(Guide.class);
			// The result is set before guideEnd, which fires guideEnd for VIP guides as well.
			g.guideResult = GuideResult.TIMEOUT;
			
			//vip guides do not send events to client up until all vip guide tasks are finished
			if (g.isVipGuide()) {
				g.vipGuideResults.add(GuideResult.TIMEOUT);
			} else {
				fireEvent(ZooEventType.guideTimeout, g);
			}
			
			guideEnd(g);
		}
	};

	final Callable.CP<Unit> guideDestroyCallback = new Callable.CP<Unit>() {

		@Override
		public void call(Unit p) {
			Guide g = p.get(Guide.class);			
			guideDestroy(g, false);
		}
	};
	
	/**
	 * Scratch list used only inside guide.
	 */
	final Array<Building> _checkedBuildings = new Array<>();
	
	public void guideDismiss(Guide g) {
		g.remove();
	}
	
	public void setGuideState(Guide g, GuideState state) {
		// A guide without its own bubble id uses the visitors' default guide bubble, and the
		// bubble is updated before the state is set.
		String bubbleId = LangHelper.nvl(g.bubbleId, zoo.visitors.info.visitorGuideBubble);
		if (state.showBubble) {
			Bubble.addSafe(bubbleId, g);
		} else {
			Bubble.removeSafe(bubbleId, g);
		}
		g.guideState.set(state);
	}

}
