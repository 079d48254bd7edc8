/*
 * Builds "go to" step scripts, which are comma-separated commands such as waitForPopup,
 * centerViewport, openUnitInfo, tap and showPointer, that lead the player to a habitat, building,
 * warehouse slot or shop article for a quest or status goal. Targets are chosen by querying units,
 * warehouse slots and shop articles on the zoo field. Most builders walk a priority ladder and
 * stop at the first match, ending at a shop, lab or initial-position fallback. When several units
 * qualify, getClosestToViewportCenter picks one. Script strings reach the game through exec, while
 * the select, lighten, point and animate methods fill a ScriptBatch with typed scripts and append
 * it to zoo.scriptParser.
 */
package com.cm.gfarm.api.zoo.model.common;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.ObjectIntMap;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.model.SpeciesRarity;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.aquarium.AquaCell;
import com.cm.gfarm.api.zoo.model.buildings.LightweightBuilding;
import com.cm.gfarm.api.zoo.model.buildings.components.Attraction;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.buildings.components.BuildingState;
import com.cm.gfarm.api.zoo.model.buildings.composite.CompositeBuilding;
import com.cm.gfarm.api.zoo.model.buildings.impl.BuildingFilter;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.malls.MallRequirement;
import com.cm.gfarm.api.zoo.model.pointers.ViewComponentRef;
import com.cm.gfarm.api.zoo.model.pointers.ZooViewComponent;
import com.cm.gfarm.api.zoo.model.profits.Profit;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.scripts.BlockInputScript;
import com.cm.gfarm.api.zoo.model.scripts.CenterViewportScript;
import com.cm.gfarm.api.zoo.model.scripts.FireEventScript;
import com.cm.gfarm.api.zoo.model.scripts.LightenScript;
import com.cm.gfarm.api.zoo.model.scripts.PlayPointerAnimationScript;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.scripts.RunnableScript;
import com.cm.gfarm.api.zoo.model.scripts.ScriptBatch;
import com.cm.gfarm.api.zoo.model.scripts.ScriptType;
import com.cm.gfarm.api.zoo.model.scripts.UnblockInputScript;
import com.cm.gfarm.api.zoo.model.scripts.WaitForPopupScript;
import com.cm.gfarm.api.zoo.model.scripts.WaitForTapScript;
import com.cm.gfarm.api.zoo.model.scripts.WaitScript;
import com.cm.gfarm.api.zoo.model.scripts.comparator.ClosestToViewportCenterComparator;
import com.cm.gfarm.api.zoo.model.scripts.comparator.UnitComparator;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.shop.ShopSection;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;
import com.cm.gfarm.api.zoo.model.visitors.Visitor;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.api.zooview.model.info.ZooViewInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import lorvario.common.api.unit.AbstractUnitComponent;
import lorvario.common.gdx.api.screen.ScreenApi;
import lorvario.context.annotations.Info;
import lorvario.util.lang.Filter;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.lang.registry.RegistryMap;

public class GotoHelper extends GenericBean {

	/**
	 * Source of every query here (units, shop, warehouse, habitats) and owner of the script parser
	 * that receives batches; it is dereferenced without null checks, so it must be set before any
	 * method runs.
	 */
	public Zoo zoo;

	/**
	 * Supplies the scroll velocity and maximum scroll duration that selectObject copies into its
	 * batch defaults.
	 */
	@Info
	public ZooViewInfo zooViewInfo;
	
	// ~ methods
	
	public <C extends AbstractUnitComponent> C getClosestToViewportCenter(Array<C> components) {
		// The comparator is obtained from the context for this call only and receives the zoo
		// before comparing, because it needs the zoo to judge unit positions.
		UnitComparator comparator = context.getBean(ClosestToViewportCenterComparator.class);
		comparator.setZoo(zoo);
		// Requires a non-empty array, because element 0 is read before the loop starts; each
		// caller checks size > 0 first.
		C result = components.get(0);
		for (int i=1; i<components.size; ++i) {
			C next = components.get(i);
			// A positive result replaces the current pick, so on a tie the element earlier in the
			// array is kept. For [a, b] with compare(b, a) == 0, a is returned.
			if (comparator.compare(next.getUnit(), result.getUnit()) > 0) {
				result = next;
			}
		}
		// Disposed after the scan; a new comparator is fetched on the next call.
		comparator.dispose();
		return result;
	}

	/**
	 * Finds a habitat whose two adults have produced a baby that is not yet ready. The steps open
	 * its view, force-tap the baby button and point at the speed-up button. Returns null when no
	 * habitat qualifies, which lets the ladders below move on to the next option.
	 */
	public String getGoToHabitatWithBabyInProgress(final boolean amazing) {
		String res = getGoToHabitat(new Filter<Habitat>() {
			@Override
			public boolean accept(Habitat habitat) {
				// All three conditions must hold. A habitat whose baby is already ready is skipped
				// here, and so is a habitat that has no baby at all.
				boolean success = habitat.hasTwoAdultSpecies() && habitat.containsBabySpecies() && !habitat.isBabyReady();
				// When amazing is true, only habitats whose species rarity is AMAZING pass;
				// otherwise rarity is ignored.
				if (success && amazing) {
					success = habitat.getSpeciesInfo().rarity == SpeciesRarity.AMAZING;
				}
				
				return success;
			}
		}, "baby");

		if (res != null) {
			// Appended only when a habitat was found; adding it to null would produce the text
			// "null,showPointer...".
			res += ",showPointer(view=HabitatView.speedUpButton)";
		}		
		return res;
	}

	/**
	 * Finds a habitat with two adults and no baby yet, then opens its view on the baby button.
	 * Returns null when none qualifies.
	 */
	public String getGoToHabitatWithBothSpecies(final boolean amazing) {
		String res = getGoToHabitat(new Filter<Habitat>() {
			@Override
			public boolean accept(Habitat habitat) {
				boolean success = habitat.hasTwoAdultSpecies() && !habitat.containsBabySpecies();
				if (success && amazing) {
					success = habitat.getSpeciesInfo().rarity == SpeciesRarity.AMAZING;
				}
				
				return success;
			}
		}, "baby");
		
		// The feed-button pointer is added only when baby growing is unlocked. Without it the
		// steps still open the habitat view and tap the baby button.
		if (!zoo.habitats.levelRequiredToGrowBaby.isLocked() && res != null) {
			res += ",showPointer(view=HabitatView.feedButton)";
		}				
		return res;
	}

	/*
	 * return step to habitat with one settled specie
	 */
	public String getGoToHabitatWithSingleSpecie(final boolean amazing) {
		// No button name is passed, so no tap step is added. The appended pointer targets the
		// settle button inside the already open habitat view.
		String res = getGoToHabitat(new Filter<Habitat>() {
			@Override
			public boolean accept(Habitat habitat) {
				// Matches exactly one adult; habitats with zero or two adults are skipped.
				boolean success = habitat.getAdultSpeciesCount() == 1;
				if (success && amazing) {
					success = habitat.getSpeciesInfo().rarity == SpeciesRarity.AMAZING;
				}
				return success;
			}
		}, null);

		if (res != null) {
			res += ",showPointer(view=HabitatView.settle.button)";
		}
		
		return res;
	}

	/**
	 * Gathers every Habitat unit that passes the filter and builds steps for the one closest to
	 * the viewport center. Returns null when none pass, which the callers use as "try the next
	 * option".
	 */
	public String getGoToHabitat(Filter<Habitat> filter, String buttonName) {
		Array<Habitat> habitats = new Array<Habitat>();
		Filter.Util.apply(filter, zoo.unitManager.getComponents(Habitat.class), habitats);
		if (habitats.size > 0) {
			// The size check above guarantees the non-empty array that getClosestToViewportCenter
			// requires.
			return getGoToHabitat(getClosestToViewportCenter(habitats), buttonName);
		}
		return null;
	}

	/**
	 * Always waits for popups to close, centers on the habitat's unit ref and opens its info view.
	 * With buttonName "baby" and ref 12, the tail becomes
	 * ...centerViewport(ref=12),...,tap(actor="baby.button",force).
	 */
	public String getGoToHabitat(Habitat habitat, String buttonName) {
		String res = fmt("waitForPopup(allClosed), centerViewport(ref=%d)," +
				"openUnitInfo," +
				"waitForPopup(viewOpened=HabitatView)",
			habitat.getUnitRef());
			
		// A null buttonName leaves the steps at the opened HabitatView without a tap.
		if (buttonName != null) {
			res += fmt(",tap(actor=\"%s.button\",force)", buttonName);
		}		
		
		return res;
	}

	public String getGoToHabitat(Habitat habitat) {
		return getGoToHabitat(habitat, null);
	}

	/**
	 * Never returns null. It opens the shop either on a specific attraction article or, when
	 * getArticleId finds none, on the BUILDINGS tab.
	 */
	public String getGoToFirstAvailableShopKiosk(String buildingId, String[] buildingIds) {
		String id = getArticleId(buildingId, buildingIds);
		if (id != null) {
			return "openShopTab(articleId=" + id + "),setZooMode(shop)";
		}
		return "openShopTab(tab=BUILDINGS),setZooMode(shop)";
	}


	/**
	 * Looks only at the first shop section whose building type is ATTRACTION; the break below
	 * stops the search after that section.
	 */
	private String getArticleId(String buildingId, String[] buildingIds) {
		for (int i=0; i<zoo.shop.sections.size(); ++i) {
			ShopSection section = zoo.shop.sections.get(i);
			if (section.info.buildingType == BuildingType.ATTRACTION) {
				// Remembers the first eligible article that is not available, so it can be used as
				// a fallback if no eligible article is available.
				ShopArticle noSpaceAvailableArticle = null; 
				for (int k=0; k<section.articles.size(); ++k) {
					ShopArticle article = section.articles.get(k);
					// A requested id is tried first on each article. An article that does not
					// match can still be returned by the generic eligibility check that follows,
					// so the result is not always one of the requested ids.
					if (buildingId != null || buildingIds != null) {
						if (buildingMatch(article.buildingInfo, buildingId, buildingIds)) {
							return article.getId();
						} 
					}
					// Eligible means unlocked, not limited and not premium. The first eligible
					// article that is available wins at once.
					if (!article.isLocked() && !article.isLimited() && !article.isPremium()) {
						if (article.isAvailable()) {
							return article.getId();
						} else if (noSpaceAvailableArticle == null) {
							noSpaceAvailableArticle = article;
						}
					}
				}
				// Used only when no eligible article was available in the section.
				if (noSpaceAvailableArticle != null) {
					return noSpaceAvailableArticle.getId();
				}
				break;
			}
		}
		return null;
	}

	/**
	 * Priority ladder for amazing species: a baby in progress, then two adults without a baby,
	 * then a single adult. If none of these exist, it points at AMAZING species stored in the
	 * warehouse, and failing that it opens the curiosity shop in fragments mode.
	 */
	public String getGoToStepsForMainAmazingBabies() {
		String res = null;

		res = getGoToHabitatWithBabyInProgress(true);
		if (res != null) {
			return res;
		}

		res = getGoToHabitatWithBothSpecies(true);
		if (res != null) {
			return res;
		}

		res = getGoToHabitatWithSingleSpecie(true);
		if (res != null) {
			return res;
		}

		// The ids come from the warehouse slots' object ids and feed the warehouse showPointer
		// argument.
		ArrayList<String> ids = getSpeciesWithRarityIds(SpeciesRarity.AMAZING);
		if (!ids.isEmpty()) {
			return "waitForPopup(allClosed),centerViewport(filter='buildingType=WAREHOUSE')," +
					"openWarehouseSlot(section=SPECIES),setZooMode(warehouse)," +
					"showPointer(warehouse='" + StringHelper.toString(ids, ",") + "')";
		}

		return "waitForPopup(allClosed),centerViewport(filter='buildingType=CURIOSITY_SHOP'),openCuriosityShopMode(mode=fragments),setZooMode(curiosityShop)";
	}

	/**
	 * Skips the habitat ladder. It points straight at AMAZING species in the warehouse, or opens
	 * the curiosity shop fragments mode when there are none.
	 */
	public String getGoToStepsForMainAmazingSpecies() {
		ArrayList<String> ids = getSpeciesWithRarityIds(SpeciesRarity.AMAZING);
		if (!ids.isEmpty()) {
			return "waitForPopup(allClosed),centerViewport(filter='buildingType=WAREHOUSE')," +
				"openWarehouseSlot(section=SPECIES),setZooMode(warehouse)," +
				"showPointer(warehouse='" + StringHelper.toString(ids, ",") + "')";
		}
		return "waitForPopup(allClosed),centerViewport(filter='buildingType=CURIOSITY_SHOP'),openCuriosityShopMode(mode=fragments),setZooMode(curiosityShop)";
	}

	/**
	 * Returns the object ids of species warehouse slots with the given rarity, in registry order;
	 * the list is empty when none match.
	 */
	public ArrayList<String> getSpeciesWithRarityIds(SpeciesRarity rarity) {
		ArrayList<String> ids = new ArrayList<>();
		RegistryMap<WarehouseSlot, String> registry = zoo.warehouse.species;
		for (int i=0; i<registry.size(); ++i) {
			WarehouseSlot slot = registry.get(i);
			if (slot.species.info.rarity == rarity) {
				ids.add(slot.getObjId());
			}
		}
		return ids;
	}
	
	/**
	 * Same ladder as the amazing variant, but without any rarity filter. After the habitats it
	 * points at warehouse species that are not yet settled, and the final fallback is the lab.
	 */
	public String getGoToStepsForMainBabies() {
		String res = null;
		res = getGoToHabitatWithBabyInProgress(false);
		if (res != null) {
			return res;
		}
		res = getGoToHabitatWithBothSpecies(false);
		if (res != null) {
			return res;
		}
		res = getGoToHabitatWithSingleSpecie(false);
		if (res != null) {
			return res;
		}
		// These ids are species ids (slot.species.getId()), not the slot object ids used by
		// getSpeciesWithRarityIds.
		ArrayList<String> ids = collectNotSettledSpeciesWarehouseSlots();
		if (!ids.isEmpty()) {
			return "waitForPopup(allClosed),centerViewport(filter='buildingType=WAREHOUSE')," +
				"openWarehouseSlot(section=SPECIES),setZooMode(warehouse)," +
				"showPointer(warehouse='" + StringHelper.toString(ids, ",") + "')";
		}

		return "waitForPopup(allClosed),centerViewport(filter='buildingType=LAB'),setZooMode(lab)";
	}

	/**
	 * Mall guidance in order: a completed MALL gets a pointer; otherwise a MALL under construction
	 * gets its speed-up popup. After that come attraction groups of exactly five, then warehouse
	 * building slots, then the shop.
	 */
	public String getGoToStepsForMainMalls() {
		String res = null;
		Array<Building> components = zoo.unitManager.getComponents(Building.class);
		Array<Building> buildingInProgress = new Array<Building>();
		Array<Building> completed = new Array<Building>();
		for (Building building : components) {

			// malls under construction or completed
			if (building.info.type == BuildingType.MALL) {
				if (building.state.is(BuildingState.BUILDING)) {
					buildingInProgress.add(building);
				} else if (building.state.is(BuildingState.COMPLETED)) {
					completed.add(building);
				}
			}
		}
		// Completed malls are handled before malls under construction, so a finished mall always
		// takes precedence.
		if (completed.size > 0) {
			Building mall = getClosestToViewportCenter(completed); 
			res = String.format(
				"waitForPopup(allClosed),centerViewport(ref=%d),showPointer",
				mall.getUnitRef());
			return res;
		}
		if (buildingInProgress.size > 0) {
			Building mall = getClosestToViewportCenter(buildingInProgress);
			res = getGoToBuildingSpeedUpPopup(mall);
			return res;
		}
		// From here on only ATTRACTION-type buildings are grouped by info id. Each id records how
		// many units carry it and one representative building.
		ObjectIntMap<String> mallIdsCountMap = new ObjectIntMap<String>();
		Map<String, Building> latestMallsMap = new HashMap<String, Building>();
		for (Building mall : components) {
			if (mall.info.type == BuildingType.ATTRACTION) {
				int count = mallIdsCountMap.get(mall.info.id, 0);
				mallIdsCountMap.put(mall.info.id, count + 1);
				// The first building seen becomes the stored one. It is replaced when the stored
				// building's upgrade level is higher than the new one's, or when the levels are
				// equal and the new one is BUILDING, UPGRADING or UPGRADED.
				Building existingMall = latestMallsMap.get(mall.info.id);
				if (existingMall == null) {
					latestMallsMap.put(mall.info.id, mall);
				} 
				else if (existingMall.findUpgradeLevel() > mall.findUpgradeLevel() || (existingMall.findUpgradeLevel() == mall.findUpgradeLevel() && mall.state.is(BuildingState.BUILDING, BuildingState.UPGRADING, BuildingState.UPGRADED))) {
					latestMallsMap.put(mall.info.id, mall);
				}
			}
		}
		List<String> randomIds = new ArrayList<>();
		for (String id : mallIdsCountMap.keys()) {
			// Only ids with exactly 5 buildings become candidates. For example, ids with counts
			// {a:5, b:3} yield [a].
			if (mallIdsCountMap.get(id, 0) == 5) {
				randomIds.add(id);
			}
		}
		if (!randomIds.isEmpty()) {		
			// The candidate is picked at random through the zoo's metrics randomizer, so repeated
			// calls can lead to different groups.
			String randomId = zoo.metrics.randomizer.randomElement(randomIds);
			Building mall = latestMallsMap.get(randomId);
			if (mall != null) {
				// A READY building gets the upgrade popup steps. The build-button pointer is added
				// only when the mall requirement exists, is not locked and its capacity is full.
				if (mall.state.is(BuildingState.READY)) {
					String gotoPopup = getGoToBuildingUpgradePopup(mall);
					MallRequirement req = mall.getMallRequirement();
					if (req != null && req.isLocked()) {
						return gotoPopup;
					} 
					else if (req != null && req.capacity.isFull()) {
						return gotoPopup + ",showPointer(view=AttractionView.build)";
					} 
					else {
						return gotoPopup;    
					}
				} else if (mall.state.is(BuildingState.COMPLETED, BuildingState.UPGRADED)) {
					// Completed or upgraded buildings only need centering and a pointer, with no
					// popup.
					return "centerViewport(ref=" + mall.getUnitRef()  + "),showPointer";
				} else if (mall.state.is(BuildingState.BUILDING)) {
					return getGoToBuildingSpeedUpPopup(mall);
				} else if (mall.state.is(BuildingState.UPGRADING)) {
					return getGoToUpgradingSpeedUpPopup(mall);
				}
			}
		}		 
		// Reached when there are no candidates, when the chosen id has no stored building, or when
		// its state matches none of the branches above. It lists warehouse building slots of MALL
		// or ATTRACTION type.
		ArrayList<String> ids = collectWarehouseBuildingsSlots(BuildingType.MALL, BuildingType.ATTRACTION);
		if (!ids.isEmpty()) {
			return "waitForPopup(allClosed),centerViewport(filter='buildingType=WAREHOUSE')," +
				"openWarehouseSlot(section=BUILDING),setZooMode(warehouse)," +
				"showPointer(warehouse='" + StringHelper.toString(ids, ",") + "')";
		}
		// getGoToFirstAvailableShopKiosk never returns null, so this branch adds a pointer over
		// all non-premium, non-limited attraction articles.
		res = getGoToFirstAvailableShopKiosk(null, null);
		if (res != null) {
			return res + ",showPointer(shop='" + StringHelper.toString(collectNonPremiumKiosksAvailableForPurchase(), ",") + "')";
		} 
		return "centerViewport(initialPos)";
	}
	
	/**
	 * A null buildingInfo never matches. A single buildingId takes precedence, and buildingIds is
	 * ignored when it is set. When both filters are null, every building matches.
	 */
	public boolean buildingMatch(BuildingInfo buildingInfo, String buildingId, String[] buildingIds) {
		if (buildingInfo == null) {
			return false;
		}
		if (buildingId != null) {
			return buildingId.equals(buildingInfo.id);
		}
		if (buildingIds != null) {
			for (int i=0; i<buildingIds.length; ++i) {
				if (buildingIds[i].equals(buildingInfo.id)) {
					return true;
				}
			}
			return false;
		}
		return true;
	}
	
	/**
	 * Builds one candidate list of attractions and malls matching the id filter, then points at
	 * the candidate closest to the viewport center. When nothing matches it falls back to the
	 * shop, opened on a matching article if getArticleId finds one.
	 */
	public String getGoToStepsForStatusKioskCollectEarnings(String buildingId, String[] buildingIds) {
		String res = null;
		Array<Building> buildings = new Array<>();
		// READY attractions and malls. The first pass keeps those whose Profit component reports
		// completed, which assumes each such building carries a Profit.
		Array<Building> attractionsAndMallsReady = collectBuildings(BuildingType.ATTRACTION, BuildingType.MALL, BuildingState.READY);
		for (Building building : attractionsAndMallsReady) {
			if (buildingMatch(building.info, buildingId, buildingIds) && building.get(Profit.class).isCompleted()) {
				buildings.add(building);
			}
		}
		// The second and third passes add matching READY buildings again and then matching
		// buildings in any state. A building can appear several times in the list; the closest
		// pick is made over all entries.
		for (Building building : attractionsAndMallsReady) {
			if (buildingMatch(building.info, buildingId, buildingIds)) {
				buildings.add(building);
			}
		}
		Array<Building> attractionsAndMallsAnyState =  collectBuildings(BuildingType.ATTRACTION, BuildingType.MALL, null);		
		for (Building building : attractionsAndMallsAnyState) {
			if (buildingMatch(building.info, buildingId, buildingIds)) {
				buildings.add(building);
			}
		}		
	    if (buildings.size > 0) {
			Building building = getClosestToViewportCenter(buildings);
			res = String.format(
				"waitForPopup(allClosed),centerViewport(ref=%d),showPointer",
				building.getUnitRef());
			return res;
		} else {	
			return getGoToFirstAvailableShopKiosk(buildingId, buildingIds);
		}
	}
	
	/**
	 * If at least kiosksLimit attractions are under construction or completed, points at the
	 * speed-up popup of the one closest to the viewport center; otherwise opens the shop for a new
	 * kiosk.
	 */
	public String getGoToStepsForStatusKioskCollect(int kiosksLimit) {
		String res = null;
		Array<Building> components = zoo.unitManager.getComponents(Building.class);
		Array<Building> buildings = new Array<>();
		for (Building building : components) {
			if (building.info.type == BuildingType.ATTRACTION) {
				if (building.state.is(BuildingState.BUILDING) || building.state.is(BuildingState.COMPLETED)) {
					buildings.add(building);
				}
			}
		}
		// With a limit of 2 and 3 such attractions, the speed-up path is taken; with 1 attraction,
		// the shop path is taken.
		if (buildings.size >= kiosksLimit) {
			Building building = getClosestToViewportCenter(buildings); 
			res = getGoToBuildingSpeedUpPopup(building);
			return res;
		}
		return getGoToFirstAvailableShopKiosk(null, null);
	}
	
	/**
	 * Guides to one species by id. Sea species go to their aquarium cell and land species to their
	 * habitat. If neither exists, the steps point at the warehouse slot, then the shop, then the
	 * lab. An unknown id returns null.
	 */
	public String getGoToStepsForStatusSpeciesExact(String speciesId) {
		String res = null;
		SpeciesInfo speciesInfo = zoo.speciesApi.findSpeciesInfo(speciesId);
		if (speciesInfo != null) {
			if (speciesInfo.sea) {
				// Side effect: the found cell becomes the aquarium's selected cell before any
				// steps run, so the aquarium mode opens on it.
				AquaCell cell = zoo.aquarium.findCell(speciesInfo); 
				if (cell != null) {
					zoo.aquarium.selectedCell = cell;
					// The feed button is chosen when the cell already has two adults. Otherwise
					// the warehouse button is chosen if the warehouse holds the species, and the
					// shop button if it does not.
					if (cell.hasTwoAdultSpecies()) {
						return "waitForPopup(allClosed),showPointer(view=AquaCellView.feedButton,model=" + speciesInfo.getId() + ")," +
							"centerViewport(filter='buildingType=AQUARIUM'),setZooMode(aquarium)";
					} else if (zoo.warehouse.hasSpecies(speciesInfo)) {
						return "waitForPopup(allClosed),showPointer(view=AquaCellView.warehouseButton,model=" + speciesInfo.getId() + ")," +
							"centerViewport(filter='buildingType=AQUARIUM'),setZooMode(aquarium)";
					} else {
						return "waitForPopup(allClosed),showPointer(view=AquaCellView.shopButton,model=" + speciesInfo.getId() + ")," +
							"centerViewport(filter='buildingType=AQUARIUM'),setZooMode(aquarium)";
					}
				}
			} else {				
				Habitat habitat = zoo.habitats.findHabitat(speciesInfo); 
				if (habitat != null) {
					// Two adults lead to the baby tab and the wash button. Fewer adults lead to
					// the settle tab and the settle-from-warehouse button.
					if (habitat.hasTwoAdultSpecies()) {
						return  String.format("waitForPopup(allClosed),centerViewport(ref=%d)," +
								"openUnitInfo," +
								"waitForPopup(viewOpened='HabitatView')," +
								"tap(actor='baby.button',force)," +
								"showPointer(view=HabitatView.washButton)," ,
									habitat.getUnitRef());
					} else {
						return  String.format("waitForPopup(allClosed),centerViewport(ref=%d)," +
								"openUnitInfo," +
								"waitForPopup(viewOpened='HabitatView')," +
								"tap(actor='settle.button',force)," +
								"showPointer(view=HabitatView.settleFromWarehouseButton)," ,
									habitat.getUnitRef());
					}
				}
			}	
		
			// Reached when a sea species has no cell or a land species has no habitat.
			WarehouseSlot slot = zoo.warehouse.species.findByKey(speciesId);
			if (slot != null) {
				// warehouse
				return String.format("waitForPopup(allClosed),centerViewport(filter='buildingType=WAREHOUSE'),openWarehouseSlot(section=SPECIES,slot=%s),setZooMode(warehouse),showPointer(warehouse=%s)", speciesId, speciesId);
			}
			
			// The shop is used when the lab is locked or the shop sells this species; only
			// otherwise does it switch to lab mode.
			if (zoo.lab.statusLock.isLocked() || zoo.shop.findArticle(speciesInfo) != null) {
				// shop
				return String.format("openShopTab(tab=SPECIES,articleId=%s),setZooMode(shop),showPointer(shop=%s)", speciesId, speciesId);
			} else {
				// lab
				return "setZooMode(lab)";
			}				
		}	
			
		return res;
	}
		
	/**
	 * Order: buy species not yet settled from the shop, then species in the warehouse that are not
	 * settled, then the species shop tab if the lab is locked, and finally the lab.
	 */
	public String getGoToStepsForStatusSpeciesCollect() {
		String res = null;
		res = getShopGotoArticlesNotSettledCanBuy();
		if (res != null) {
			return res;
		}
		ArrayList<String> ids = collectNotSettledSpeciesWarehouseSlots();
		if (!ids.isEmpty()) {
			return "waitForPopup(allClosed),centerViewport(filter='buildingType=WAREHOUSE')," +
				"openWarehouseSlot(section=SPECIES),setZooMode(warehouse)," +
				"showPointer(warehouse='" + StringHelper.toString(ids, ",") + "')";
		} 
		if (zoo.lab.statusLock.isLocked()) {
			return String.format("openShopTab(tab=SPECIES),setZooMode(shop)");
		}
		return "waitForPopup(allClosed),centerViewport(filter='buildingType=LAB'),setZooMode(lab)";
	}
	
	/**
	 * Opens the shop on the first purchasable unsettled species article and points at all of them.
	 * Returns null when there are none, so callers can fall through.
	 */
	public String getShopGotoArticlesNotSettledCanBuy() {
		ArrayList<String> ids = getShopArticlesNotSettledCanBuy(); 
		if (!ids.isEmpty()) {
			String arrows = StringHelper.toString(ids, ",");
			return "openShopTab(articleId=" + ids.get(0) + "),setZooMode(shop), showPointer(shop='" + arrows + "')";
		}
		return null;
	}

	/**
	 * Same as the unsettled variant, but for species that are already settled.
	 */
	public String getShopGotoArticlesSettledCanBuy() {
		ArrayList<String> ids = getShopArticlesSettledCanBuy(); 
		if (!ids.isEmpty()) {
			String arrows = StringHelper.toString(ids, ",");
			return "openShopTab(articleId=" + ids.get(0) + "),setZooMode(shop), showPointer(shop='" + arrows + "')";
		}
		return null;
	}
	
	/**
	 * The given id is used both to open the article's tab and as the only pointer target.
	 */
	public String getGotoShop(String id) {
		return "openShopTab(articleId=" + id + "),setZooMode(shop), showPointer(shop='" + id + "')";
	}
		
	/**
	 * Keeps warehouse species whose zoo stats do not report them as settled and returns their
	 * species ids in registry order.
	 */
	private ArrayList<String> collectNotSettledSpeciesWarehouseSlots() {
		ArrayList<String> ids = new ArrayList<>();
		RegistryMap<WarehouseSlot, String> registry = zoo.warehouse.species;
		for (int i=0; i<registry.size(); ++i) {
			WarehouseSlot slot = registry.get(i);
			if (!zoo.stats.getSpeciesStats(slot.species.getId()).isSettled()) {
				ids.add(slot.species.getId());
			}
		}
		return ids;
	}
	
	/**
	 * No types, or an empty array, accepts every slot that has building info. Slots without
	 * buildingInfo are always skipped.
	 */
	private ArrayList<String> collectWarehouseBuildingsSlots(BuildingType... types) {
		ArrayList<String> ids = new ArrayList<>();
		Registry<WarehouseSlot> registry = zoo.warehouse.buildings;
		for (int i=0; i<registry.size(); ++i) {
			WarehouseSlot slot = registry.get(i);
			if (slot.buildingInfo != null) {
				 if (types == null || types.length == 0 || LangHelper.contains(types, slot.buildingInfo.type)) { 
					 ids.add(slot.buildingInfo.getId());
				 }
			}
		}
		return ids;
	}
	
	/**
	 * Scans every shop section. A species article qualifies when it is not locked or limited, can
	 * be bought, and its species is not yet settled.
	 */
	public ArrayList<String> getShopArticlesNotSettledCanBuy() {
		ArrayList<String> ids = new ArrayList<String>();
		for (int i = 0; i < zoo.shop.sections.size(); ++i) {
			ShopSection section = zoo.shop.sections.get(i);
			for (int k=0; k<section.articles.size(); ++k) {
				ShopArticle article = section.articles.get(k);
				if (article.isSpecies() &&
					!article.isLocked() && 
					!article.isLimited() && 
					 article.canBuySpecies() &&
					 !article.speciesStats.isSettled()) {
					ids.add(article.getId());
				}
			}
		}
		return ids;
	}
	
	/**
	 * Mirrors getShopArticlesNotSettledCanBuy; the only difference is that speciesStats must
	 * report settled.
	 */
	public ArrayList<String> getShopArticlesSettledCanBuy() {
		ArrayList<String> ids = new ArrayList<String>();
		for (int i = 0; i < zoo.shop.sections.size(); ++i) {
			ShopSection section = zoo.shop.sections.get(i);
			for (int k=0; k<section.articles.size(); ++k) {
				ShopArticle article = section.articles.get(k);
				if (article.isSpecies() &&
					!article.isLocked() && 
					!article.isLimited() && 
					 article.canBuySpecies() &&
					 article.speciesStats.isSettled()) {
					ids.add(article.getId());
				}
			}
		}
		return ids;
	}
		
	/**
	 * Centers on a random guide unit, or on the initial viewport position when the zoo has no
	 * guides.
	 */
	public String getGoToStepsForStatusGuide() {
		String res = null;
		Array<Guide> guides = zoo.unitManager.getComponents(Guide.class);
		if (guides.size > 0) {
			// Picked at random, so two calls may center on different guides.
			Guide guide = zoo.metrics.randomizer.randomElement(guides);
			res = "centerViewport(ref=" + guide.getUnitRef() + ")";
		} else {
			res = "centerViewport(initialPos)";
		}
		return res;
	}
	
	/**
	 * Same habitat ladder as getGoToStepsForMainBabies without the warehouse step; when no habitat
	 * qualifies it opens the lab.
	 */
	public String getGoToStepsForStatusBabyCollect() {
		String res = null;
		res = getGoToHabitatWithBabyInProgress(false);
		if (res != null) {
			return res;
		}
		res = getGoToHabitatWithBothSpecies(false);
		if (res != null) {
			return res;
		}
		res = getGoToHabitatWithSingleSpecie(false);
		if (res != null) {
			return res;
		}
		return "waitForPopup(allClosed),centerViewport(filter='buildingType=LAB'),setZooMode(lab)";
	}
		
	/**
	 * Wraps a single type in an array for the general overload.
	 */
	private Array<Building> collectBuildings(BuildingType type, BuildingState state) {
		return collectBuildings(new BuildingType[] {type}, state);
	}	
	
	private Array<Building> collectBuildings(BuildingType type1, BuildingType type2, BuildingState state) {
		return collectBuildings(new BuildingType[] {type1, type2}, state);
	}
		
	/**
	 * A null state accepts buildings in any state, and a null or empty types array accepts every
	 * type. Results keep the unit manager's order.
	 */
	private Array<Building> collectBuildings(BuildingType[] types, BuildingState state) {
		Array<Building> buildings = zoo.unitManager.getComponents(Building.class);
		Array<Building> res = new Array<Building>();
		for (Building building : buildings) {
			if (isBuildingTypeMatch(types, building) &&
				(state == null || building.state.is(state))) {
				res.add(building);
			}
		}
		return res;
	}
		
	/**
	 * Returns true for a null or empty array, so passing no types means no type filter.
	 */
	private boolean isBuildingTypeMatch(BuildingType[] types, Building building) {
		if (types != null && types.length != 0) {
			for (BuildingType type : types) {
				if (building.info.type == type) {
					return true;
				}
			}
			return false;
		}
		return true;
	}			
		
	/**
	 * The first choice is a completed attraction, which gets a pointer. Otherwise the method
	 * compares the kiosks still required by the quest with the attractions under construction, and
	 * either sends the player to the shop or shows the speed-up popup of the closest construction.
	 */
	public String getGoToStepsForMainKiosks(Quest quest) {
		String res = null;
		Array<Building> buildings = collectBuildings(BuildingType.ATTRACTION, BuildingState.COMPLETED);
		if (buildings.size > 0) {
			Building building = getClosestToViewportCenter(buildings);
			res = String.format("waitForPopup(allClosed),centerViewport(ref=%d),showPointer",
				building.getUnitRef());
			return res;
		}

		// Kiosks still needed: with a quest amount of 5 and 2 completed, this is 3.
		int desiredKiosksCount = quest.info.amount - quest.completed.getInt();
		Array<Building> standardAttractions = collectBuildings(BuildingType.ATTRACTION, BuildingState.BUILDING);

		ArrayList<String> ids = collectNonPremiumKiosksAvailableForPurchase();
		// Goes to the shop when fewer kiosks are under construction than still needed, and either
		// a non-premium kiosk can be bought or nothing is under construction. With 3 needed, 1
		// under construction and 2 buyable ids, the shop path is taken.
		if (standardAttractions.size < desiredKiosksCount && (!ids.isEmpty() || standardAttractions.size <= 0)) {
			Array<Building> completedStandardAttractions = collectBuildings(BuildingType.ATTRACTION, BuildingState.COMPLETED);
			if(completedStandardAttractions.size > 0 && ids.isEmpty()){
				return "centerViewport(ref=" + getClosestToViewportCenter(completedStandardAttractions).getUnitRef()  + "),showPointer";
			}
			// Opens the shop on a buildable kiosk and points at every non-premium kiosk available
			// for purchase.
			return getGoToFirstAvailableNonPremiumShopKiosk();
		} else {
			// Requires at least one attraction under construction, since
			// getClosestToViewportCenter reads element 0.
			Building building = getClosestToViewportCenter(standardAttractions); 
			res = getGoToBuildingSpeedUpPopup(building);
			return res;
		}
	}
		
	/**
	 * The shop-opening part never returns null, so the pointer part is always appended, even when
	 * the list of ids is empty.
	 */
	public String getGoToFirstAvailableNonPremiumShopKiosk() {	
		return getGoToFirstAvailableShopKiosk(null, null) +
			",showPointer(shop='" + StringHelper.toString(collectNonPremiumKiosksAvailableForPurchase(), ",") + "')";
	}
	
	/**
	 * Opens the shop on the first attraction the player owns none of and points at all such
	 * attractions. When there are none, it just opens the BUILDINGS tab.
	 */
	public String getGoToPlayerNotOwnKiosksAvailableForPurchase() {
		ArrayList<String> ids = collectPlayerNotOwnKiosksAvailableForPurchase();
		if (ids.isEmpty()) {
			return "openShopTab(tab=BUILDINGS),setZooMode(shop)";	
		}
		return getOpenShopWithArrows(ids);
	}
	
	/**
	 * The ids list must not be empty, because the first id chooses which article the shop opens on
	 * and ids.get(0) is read unconditionally.
	 */
	private String getOpenShopWithArrows(ArrayList<String> ids) {
		String arrows = StringHelper.toString(ids, ",");
		String articleId = ids.get(0);
		return "openShopTab(articleId=" + articleId + "),setZooMode(shop),showPointer(shop='" + arrows + "')";
	}
	
	/**
	 * Scans only the BUILDINGS section and keeps attraction articles that are neither premium nor
	 * limited for any reason.
	 */
	private ArrayList<String> collectNonPremiumKiosksAvailableForPurchase() {
		ShopSection section = zoo.shop.sections.get(ShopSectionType.BUILDINGS); 
		ArrayList<String> ids = new ArrayList<String>();
		for (ShopArticle article : section.articles) {
			if (article.isAttraction() && 
				!article.isPremium() &&
				!article.isLimitedByAnyReason()) {
				ids.add(article.getId());
			}
		}
		return ids;
	}
	
	/**
	 * Adds one more requirement to collectNonPremiumKiosksAvailableForPurchase: the player must
	 * own no instance of the article.
	 */
	private ArrayList<String> collectPlayerNotOwnKiosksAvailableForPurchase() {
		ShopSection section = zoo.shop.sections.get(ShopSectionType.BUILDINGS); 
		ArrayList<String> ids = new ArrayList<String>();
		for (ShopArticle article : section.articles) {
			if (!article.isAnyOwnByPlayer() && 
					article.isAttraction() && 
				!article.isPremium() &&
				!article.isLimitedByAnyReason()) {
				ids.add(article.getId());
			}
		}
		return ids;
	}

	
	/**
	 * Stored decorations in the warehouse take priority over buying new ones; when none are stored
	 * it opens the DECORATIONS shop tab.
	 */
	public String getGoToStepsForMainBeauty() {
		ArrayList<WarehouseSlot> slots = zoo.warehouse.getBuildingStoredSlots(BuildingType.DECORATION);
		if (!slots.isEmpty()) {
			return "waitForPopup(allClosed),centerViewport(filter='buildingType=WAREHOUSE')," +
				"openWarehouseSlot(section=BUILDING),setZooMode(warehouse)," +
				"showPointer(warehouse='" + StringHelper.toString(toSlotIds(slots), ",") + "')";
		}
		return "openShopTab(tab=DECORATIONS),setZooMode(shop)";
	}
	
	/**
	 * Maps slots to their object ids in order, for the warehouse showPointer argument.
	 */
	private ArrayList<String> toSlotIds(ArrayList<WarehouseSlot> slots) {
		ArrayList<String> ids = new ArrayList<String>();
		for (WarehouseSlot slot : slots) {
			ids.add(slot.getObjId());
		}
		return ids;
	}
		 
	/**
	 * Walks the non-premium malls that ZooVar reports as available. Each one is resolved to its
	 * attraction info, and the method returns upgrade-popup steps for the first mall the zoo
	 * already has an attraction for.
	 */
	public String getGoToStepsForStatusEmpriumAny() {
		Array<BuildingInfo> mallsAvailableNonPremium = ZooVar.mallsAvailableNonPremium.evalObjs(zoo);
		for (BuildingInfo mall : mallsAvailableNonPremium) {
			// The loop variable is replaced by the resolved attraction info, and its id is used
			// for the lookup below.
			mall = zoo.buildingApi.findAttractionInfo(mall);
			Attraction attraction = zoo.buildings.findAttraction(mall.id);
			if (attraction != null) {
				return getGoToStepsOpenUpgradePopup(attraction);
			}
		}
		return "openShopTab(tab=BUILDINGS),setZooMode(shop)";
	}
	
	/**
	 * Centers on the attraction first, then waits for popups to close, then opens that
	 * attraction's info by ref and points at the upgrade button.
	 */
	public String getGoToStepsOpenUpgradePopup(Attraction attraction) {
		return "centerViewport(ref=" + attraction.getUnitRef() + ")," +
				"waitForPopup(allClosed)," +
				getShowAttractionViewAndUpgradeButtonHint(String.valueOf(attraction.getUnitRef()));
	}
	
	/**
	 * The construction hint is passed as the execute argument of an ifUnitMatch guarded by
	 * buildingState=BUILDING. The hint text contains only double quotes and is embedded between
	 * single quotes.
	 */
	public String getGoToBuildingSpeedUpPopup(Building building) {
		String res = String.format("waitForPopup(allClosed),centerViewport(ref=%d),ifUnitMatch(" +
									"  condition='buildingState=BUILDING'," +
									"  execute='" + getShowConstructionInProgressAndSpeedUpButtonHint() + "'" +
								")",
				building.getUnitRef());				
		return res;
	}
	
	/**
	 * Null ref variant: openUnitInfo is issued without a ref. The ifUnitMatch wrappers use this
	 * form after centering on the unit.
	 */
	public String getShowAttractionViewAndUpgradeButtonHint() {
		return getShowAttractionViewAndUpgradeButtonHint(null);
	}
	
	/**
	 * With ref "42", the steps start with openUnitInfo(ref=42). They then wait for AttractionView,
	 * force-tap the upgrade button and point at its upgrade control.
	 */
	public String getShowAttractionViewAndUpgradeButtonHint(String buildingUnitRef) {
		String showRects = "";
		if (buildingUnitRef != null) {
			showRects += "openUnitInfo(ref=" + buildingUnitRef + "),";
		} else {
			showRects += "openUnitInfo,";
		}
		showRects += 
				"waitForPopup(viewOpened=AttractionView)," +
				"tap(actor=\"upgrade.button\",force)," +
				"showPointer(view=AttractionView.ua.upgradeButton)";
		return showRects;
	}
	
	/**
	 * Same shape as getGoToBuildingSpeedUpPopup, but guarded by buildingState=UPGRADING.
	 */
	public String getGoToUpgradingSpeedUpPopup(Building building) {
		String showRects = String.format("waitForPopup(allClosed),centerViewport(ref=%d),ifUnitMatch(  " +
										"condition='buildingState=UPGRADING'," +
										"execute='" + 
										getShowConstructionInProgressAndSpeedUpButtonHint() +
										"')", building.getUnitRef());
		return showRects;
	}
	
	/**
	 * Wraps the ref-less attraction upgrade hint in a buildingState=READY guard after centering on
	 * the building.
	 */
	public String getGoToBuildingUpgradePopup(Building building) {
		String showRects = String.format("waitForPopup(allClosed),centerViewport(ref=%d),ifUnitMatch(" +
										"  condition='buildingState=READY'," +
										"  execute='" + 
										getShowAttractionViewAndUpgradeButtonHint() +
										"')", building.getUnitRef());
		return showRects;
	}
	
	/**
	 * Hands the script text to the zoo as a zooGotoScript event instead of building a ScriptBatch
	 * here.
	 */
	public void exec(String script) {
		zoo.fireEvent(ZooEventType.zooGotoScript, script);
	}	
	
	/**
	 * Opens the shop with pointers on the matching furniture and flower decorations, or just on
	 * the DECORATIONS tab when none match.
	 */
	public String getGoToStatusBeautyDecoration(int beautyLevel, boolean less) {
		ArrayList<String> ids = collectStatusBeautyDecoration(beautyLevel, less);
		if (ids.isEmpty()) {
			return "openShopTab(tab=DECORATIONS),setZooMode(shop)";
		} else {
			return getOpenShopWithArrows(ids);
		}
	}
	
	/**
	 * Furniture ids come first, then flowers, because of the order of the two calls.
	 */
	private ArrayList<String> collectStatusBeautyDecoration(int beautyLevel, boolean less) {
		ArrayList<String> ids = new ArrayList<String>();
		collectStatusBeautyDecoration(beautyLevel, less, ids, ShopSectionType.DECORATIONS_FURNITURE);
		collectStatusBeautyDecoration(beautyLevel, less, ids, ShopSectionType.DECORATIONS_FLOWERS);
		return ids;
	}
	
	/**
	 * Skips special offers and articles limited for any reason. Articles with zero beauty never
	 * match in either mode.
	 */
	private void collectStatusBeautyDecoration(int beautyLevel, boolean less, ArrayList<String> carrot, ShopSectionType shopSection) {
		ShopSection section = zoo.shop.sections.get(shopSection);
		for (ShopArticle article : section.articles) {
			if (!article.isShopSpecialOffer() &&
				!article.isLimitedByAnyReason()) {
				int beauty = article.buildingInfo.beautyPoints;
				// With less set and a beauty level of 10, an article with beauty 5 is kept and one
				// with beauty 10 is not.
				if (less &&
					beauty > 0 &&
					beauty < beautyLevel) {
					carrot.add(article.getId());
				}
				// Without less, beauty must be at least beautyLevel; with a level of 10, both 10
				// and 12 are kept.
				if (!less &&
					beauty > 0 &&
					beauty >= beautyLevel) {
					carrot.add(article.getId());
				}				
			}
		}
	}
	
	/**
	 * Returns buildings whose info id equals the argument. The argument must be non-null, because
	 * equals is called on it.
	 */
	public ArrayList<Building> collectBuilding(String buildingInfo) {
		Array<Building> buildings = zoo.unitManager.getComponents(Building.class);
		ArrayList<Building> carrot = new ArrayList<Building>();
		// Iterates from the end, so the result lists matches in reverse unit-manager order.
		for (int i=buildings.size-1; i>=0; --i) {
			Building building = buildings.get(i);
			if (buildingInfo.equals(building.info.id)) {
				carrot.add(building);
			}
		}
		return carrot;
	}
	
	/**
	 * Same reverse scan as collectBuilding, applied to Obj components; objInfo must be non-null.
	 */
	public ArrayList<Obj> collectObj(String objInfo) {
		Array<Obj> objs = zoo.unitManager.getComponents(Obj.class);
		ArrayList<Obj> carrot = new ArrayList<Obj>();
		for (int i=objs.size-1; i>=0; --i) {
			Obj obj = objs.get(i);
			if (objInfo.equals(obj.info.id)) {
				carrot.add(obj);
			}
		}
		return carrot;
	}

	/**
	 * Same reverse scan for Visitor components; visitorInfo must be non-null.
	 */
	public ArrayList<Visitor> collectVisitor(String visitorInfo) {
		Array<Visitor> visitors = zoo.unitManager.getComponents(Visitor.class);
		ArrayList<Visitor> carrot = new ArrayList<Visitor>();
		for (int i=visitors.size-1; i>=0; --i) {
			Visitor visitor = visitors.get(i);
			if (visitorInfo.equals(visitor.info.id)) {
				carrot.add(visitor);
			}
		}
		return carrot;
	}

	/**
	 * Picks the best-ranked building that passes the filter and is not hidden, then schedules the
	 * selection script for it. Returns null, and schedules nothing, when no building qualifies.
	 */
	public Building selectBuilding(BuildingFilter filter, float xViewportPercent, float yViewportPercent, float heightViewportPercent) {
		Array<Building> buildings = zoo.unitManager.getComponents(Building.class);
		ClosestToViewportCenterComparator comparator = context.getBean(ClosestToViewportCenterComparator.class);
		comparator.setZoo(zoo);
		Building result = null;
		for (Building building : buildings) {
			// The comparator runs only for buildings that pass the filter and are visible; the
			// first such building is taken as the starting pick.
			if (filter.accept(building) &&
				!building.getObj().hidden.getBoolean() &&
				(result == null || comparator.compare(building.getUnit(), result.getUnit()) > 0)
			) {
				result = building;
			}
		}
		// Disposed before the selection script is built, because only the chosen building is
		// needed from here on.
		comparator.dispose();
		if (result != null) {
			selectBuilding(result, xViewportPercent, yViewportPercent, heightViewportPercent);
		}
		return result;
	}	
		
	/**
	 * Delegates with the building's unit ref, so the lighten and center scripts target that unit.
	 */
	public void selectBuilding(Building building, float xViewportPercent, float yViewportPercent, float heightViewportPercent) {
		selectObject(building.getUnitRef(), xViewportPercent, yViewportPercent, heightViewportPercent);
	}
	
	public void selectObject(final int objRef, float xViewportPercent, float yViewportPercent, float heightViewportPercent) {
		// Default highlight size of 2.6 by 2.6 for the lighten area.
		selectObject(objRef, xViewportPercent, yViewportPercent, heightViewportPercent, 2.6f, 2.6f);
	}
	
	/**
	 * Builds one batch that highlights the object, centers on it strictly at the given viewport
	 * percentages, and blocks game-field input. The batch then waits for a generic dialog, during
	 * which input is allowed, and is appended to the parser.
	 */
	public void selectObject(final int objRef, float xViewportPercent, float yViewportPercent, float heightViewportPercent, float width, float height) {
		ScriptBatch scriptBatch = zoo.scriptParser.obtainScriptBatch();
		LightenScript lighten = (LightenScript) scriptBatch.obtainScript(ScriptType.lighten);
		lighten.ref = objRef;
		lighten.shadeUnderPopups = true;
		// Width and height define the highlighted area around the object.
		lighten.setSizeToBoundingBounds(width, height);
		CenterViewportScript centerViewport = (CenterViewportScript) scriptBatch.obtainScript(ScriptType.centerViewport);
		centerViewport.centeringType = CenterViewportScript.CenteringType.STRICT;
		centerViewport.ref = objRef;
		centerViewport.setViewportPercent(xViewportPercent, yViewportPercent, heightViewportPercent);
		
		// basic input management
		scriptBatch.defaultInputHandling = ScriptBatch.InputHandling.DENY;
		// Scroll speed and maximum duration for this batch come from the view info rather than
		// per-script values.
		scriptBatch.defaultViewportScrollVelocity = zooViewInfo.viewportCenterVelocityGoTo;
		scriptBatch.defaultViewportScrollMaxDuration = zooViewInfo.viewportCenterMaxDurationGoTo;
		
		// don't allow interactions with anything besides popups (popups should still work as usual)
		BlockInputScript blockInput = (BlockInputScript) scriptBatch.obtainScript(ScriptType.blockInput);
		// Only game-field input is blocked, so popups stay usable.
		blockInput.gameFieldOnly = true;
		
		UnblockInputScript unblockInput = (UnblockInputScript) scriptBatch.obtainScript(ScriptType.unblockInput);
		unblockInput.gameFieldOnly = true;
		
		// it's assumed that opened popups will be properly handled on supposed purpose
		WaitForPopupScript waitForPopup = (WaitForPopupScript) scriptBatch.obtainScript(ScriptType.waitForPopup);
		// The batch waits on GenericDialogView; input is allowed while it waits so the dialog can
		// be operated.
		waitForPopup.popupToClose = PopupType.GenericDialogView;
		waitForPopup.inputHandling = ScriptBatch.InputHandling.ALLOW;
		
		// Appended with true, like every batch built in this class.
		zoo.scriptParser.appendScriptBatch(scriptBatch, true);
	}
	
	/**
	 * Only centers the viewport on the lightweight building at the given percentages, with no
	 * highlight or input blocking.
	 */
	public void selectLightweightBuilding(LightweightBuilding building, float xViewportPercent, float yViewportPercent, float heightViewportPercent) {
		ScriptBatch scriptBatch = zoo.scriptParser.obtainScriptBatch();
		scriptBatch.viewportCenter(building).setViewportPercent(xViewportPercent, yViewportPercent, heightViewportPercent);
		zoo.scriptParser.appendScriptBatch(scriptBatch, true);
	}

	/**
	 * Highlights an EASTER_EGG object chosen by the closestToViewportCenter comparator, then
	 * centers on it strictly and keeps following it.
	 */
	public void lightenRandomEgg() {
		ScriptBatch scriptBatch = zoo.scriptParser.obtainScriptBatch();
		LightenScript lighten = (LightenScript) scriptBatch.obtainScript(ScriptType.lighten);

		// The filter and comparator are parsed from the same text forms that script strings use.
		com.cm.gfarm.api.zoo.model.scripts.filter.Filter filter = zoo.scriptParser.filterParser.getFilter("objectType=EASTER_EGG");
		UnitComparator comparator = zoo.scriptParser.comparatorParser.obtainUnitComparator("closestToViewportCenter");
		lighten.filters.add(filter);
		lighten.addUnitComparator(comparator);
		lighten.shadeUnderPopups = true;
		lighten.setSizeToBoundingBounds(7f, 4f);
		
		CenterViewportScript centerViewport = (CenterViewportScript) scriptBatch.obtainScript(ScriptType.centerViewport);
		centerViewport.centeringType = CenterViewportScript.CenteringType.STRICT;
		// After reaching the egg the viewport keeps tracking it. A tap stops the script and is
		// passed through, letting the player tap the egg.
		centerViewport.followUnitWhenTargetReached = true;
		centerViewport.inputHandling = ScriptBatch.InputHandling.STOP_AND_PASS;
		centerViewport.viewportScrollVelocity = 900f;
		
		zoo.scriptParser.appendScriptBatch(scriptBatch, true);
	}
	
	/**
	 * Highlights the easterHintButton component and plays an arrow pointer on it. The batch then
	 * waits for a tap anywhere, which ends it and passes the tap on.
	 */
	public void pointToHint() {
		ScriptBatch scriptBatch = zoo.scriptParser.obtainScriptBatch();
		LightenScript lighten = (LightenScript) scriptBatch.obtainScript(ScriptType.lighten);
		lighten.setComponentName("easterHintButton");
		lighten.shadeUnderPopups = true;
		lighten.actorTrackEnabled = true;
		lighten.setSizeToBoundingBounds(3f, 3f);
		
		// lastFoundActor makes the pointer use the actor found by the lighten step; offsetY 20
		// shifts the arrow.
		PlayPointerAnimationScript showTap = (PlayPointerAnimationScript) scriptBatch.obtainScript(ScriptType.showTap);
		showTap.skipAnimation = false;
		showTap.animationType = PlayPointerAnimationScript.AnimationType.arrow;
		showTap.offsetY = 20;
		showTap.tapAnimationSpeed = 0.45f;
		showTap.lastFoundActor = true;
		
		WaitForTapScript waitForTap = (WaitForTapScript) scriptBatch.obtainScript(ScriptType.waitForTap);
		waitForTap.everywhere = true;
		waitForTap.inputHandling = ScriptBatch.InputHandling.STOP_AND_PASS;
		zoo.scriptParser.appendScriptBatch(scriptBatch, true);
	}
	
	/**
	 * Runs a fixed sequence with toasts disabled: highlight the composite building, zoom in
	 * strictly with input denied, fire hide and then show events for the building part, wait 3
	 * seconds, run the caller's runnable, and re-enable toasts.
	 */
	public void animateBuildingPart(final CompositeBuilding building, Runnable runnable) {
		ScriptBatch scriptBatch = zoo.scriptParser.obtainScriptBatch();
		// The screen API is captured once so that both runnables toggle the same toast flag.
		final ScreenApi screenApi = context.getBean(ScreenApi.class);

		// Toasts are disabled first and re-enabled only in the last script, so the whole animation
		// runs without toast messages.
		RunnableScript setToastDisabled = (RunnableScript) scriptBatch.obtainScript(ScriptType.runnable);
		setToastDisabled.setRunnable(new Runnable() {
			@Override
			public void run() {
				screenApi.isToastDisabled.setTrue();
			}
		});

		LightenScript lighten = (LightenScript) scriptBatch.obtainScript(ScriptType.lighten);
		lighten.ref = building.building.getUnitRef();
		lighten.shadeUnderPopups = false;
		lighten.actorTrackEnabled = true;
		lighten.setSizeToBoundingBounds(2f);
		
		CenterViewportScript centerViewport = (CenterViewportScript) scriptBatch.obtainScript(ScriptType.centerViewport);
		centerViewport.centeringType = CenterViewportScript.CenteringType.STRICT;
		// Target scale 0.1, approached at speed 2, with scrolling at 900 while input is denied.
		centerViewport.destinationScale = 0.1f;
		centerViewport.destinationScaleSpeed = 2f;
		centerViewport.inputHandling = ScriptBatch.InputHandling.DENY;
		centerViewport.viewportScrollVelocity = 900f;
		FireEventScript fireHide = (FireEventScript) scriptBatch.obtainScript(ScriptType.fireEvent);
		fireHide.set(ZooEventType.hideBuildingPart, building);
		FireEventScript fireShow = (FireEventScript) scriptBatch.obtainScript(ScriptType.fireEvent);
		fireShow.set(ZooEventType.showBuildingPart, building);
		// The 3-second wait sits between the show event and the caller's runnable.
		WaitScript wait = (WaitScript) scriptBatch.obtainScript(ScriptType.wait);
		wait.setTimeToWait(3f);

		// The caller's runnable runs after the wait and before toasts are re-enabled.
		RunnableScript runnableScript = (RunnableScript) scriptBatch.obtainScript(ScriptType.runnable);
		runnableScript.setRunnable(runnable);
		
		RunnableScript removeToastDisabled = (RunnableScript) scriptBatch.obtainScript(ScriptType.runnable);
		removeToastDisabled.setRunnable(new Runnable() {
			@Override
			public void run() {
				screenApi.isToastDisabled.setFalse();
			}
		});

		zoo.scriptParser.appendScriptBatch(scriptBatch, true);
	}
	
	/**
	 * A shorter version of animateBuildingPart: center on the building, then fire the hide and
	 * show events, with no toast handling, highlight or wait.
	 */
	public void animateBuildingPartSimple(final CompositeBuilding building) {
		ScriptBatch scriptBatch = zoo.scriptParser.obtainScriptBatch();
		CenterViewportScript centerViewport = (CenterViewportScript) scriptBatch.obtainScript(ScriptType.centerViewport);
		centerViewport.ref = building.building.getUnitRef();
		centerViewport.centeringType = CenterViewportScript.CenteringType.STRICT;
		centerViewport.destinationScale = 0.1f;
		centerViewport.destinationScaleSpeed = 2f;
		centerViewport.inputHandling = ScriptBatch.InputHandling.DENY;
		centerViewport.viewportScrollVelocity = 900f;
		FireEventScript fireHide = (FireEventScript) scriptBatch.obtainScript(ScriptType.fireEvent);
		fireHide.set(ZooEventType.hideBuildingPart, building);
		// This script is obtained from the parser, not the batch, and is added to batch.scripts by
		// hand, which places it after fireHide in the list.
		FireEventScript fireShow = (FireEventScript) zoo.scriptParser.obtainScript(ScriptType.fireEvent);
		fireShow.set(ZooEventType.showBuildingPart, building);
		scriptBatch.scripts.add(fireShow);
		zoo.scriptParser.appendScriptBatch(scriptBatch, true);
	}	
		
	/**
	 * Centers on a unit ref through exec, without waiting for popups to close.
	 */
	public void centerViewport(int buildingRef) {
		exec(String.format("centerViewport(ref=%d)", buildingRef));
	}
	
	/**
	 * Locale.US keeps a dot as the decimal separator: 0.5f becomes "0.50", giving
	 * centerViewport(ref=7,viewportHeightPercent=0.50) for ref 7.
	 */
	public void centerViewportScale(int buildingRef, float viewportHeightPercent) {
		String scale = String.format(Locale.US, "%.2f", viewportHeightPercent);
		exec(String.format("centerViewport(ref=%d,viewportHeightPercent=%s)", buildingRef, scale));
	}		
	
	/**
	 * Waits for all popups to close before centering on the model position.
	 */
	public void centerViewport(float catchX, float catchY) {
		exec(StringHelper.format("waitForPopup(allClosed),centerViewport(modelPos(%.2f,%.2f))", catchX, catchY));
	}
	
	/**
	 * Same target as centerViewport(float, float), but without waiting for popups.
	 */
	public void centerViewportImmediately(float catchX, float catchY) {
		exec(StringHelper.format("centerViewport(modelPos(%.2f,%.2f))", catchX, catchY));
	}

	/**
	 * Highlights a view component, optionally bound to a model, with a square area of the given
	 * size that tracks the actor. The batch then waits for a generic dialog, with input allowed.
	 */
	public void shadeActor(ZooViewComponent viewComponent, Object model, float size) {
		ScriptBatch scriptBatch = zoo.scriptParser.obtainScriptBatch();		
		// The ref pairs the view component with its model so the lighten script can locate the
		// actor.
		ViewComponentRef viewComponentRef = new ViewComponentRef();
		viewComponentRef.viewComponent = viewComponent;
		viewComponentRef.model = model;
		
		LightenScript lighten = (LightenScript) scriptBatch.obtainScript(ScriptType.lighten);
		lighten.viewComponentRef = viewComponentRef;
		lighten.shadeUnderPopups = true;
		lighten.actorTrackEnabled = true;
		lighten.setSizeToBoundingBounds(size, size);		

		// it's assumed that opened popups will be properly handled on supposed purpose
		WaitForPopupScript waitForPopup = (WaitForPopupScript) scriptBatch.obtainScript(ScriptType.waitForPopup);
		// Same popup wait as selectObject, so dialogs opened by the highlighted actor can still be
		// used.
		waitForPopup.popupToClose = PopupType.GenericDialogView;
		waitForPopup.inputHandling = ScriptBatch.InputHandling.ALLOW;
		
		zoo.scriptParser.appendScriptBatch(scriptBatch, true);
	}
	
	/**
	 * Opens the unit's info, waits for ConstructionInProgressView, force-taps its speed-up button
	 * and points at it. The script names no unit ref, so it acts on the unit centered beforehand.
	 */
	public String getShowConstructionInProgressAndSpeedUpButtonHint() {
		String showRects = 
				"openUnitInfo,waitForPopup(viewOpened=ConstructionInProgressView)," +
				"tap(actor=\"speedUp.button\",force)," +
				"showPointer(view=ConstructionInProgressView.speedUpButton)";
		return showRects;
	}

}
