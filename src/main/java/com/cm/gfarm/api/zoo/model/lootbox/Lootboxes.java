/*
 * Tracks zoo lootboxes: one persistent Lootbox per LootBoxInfo id, plus a counter of how often
 * each kind was opened. Rewards are rolled by weighted random picks over resource packs and three
 * decoration slots, then claimed either at once or one by one through timed tasks that fire appear
 * and claim events. fillInPossibleRewards builds a preview of everything a box could give without
 * rolling. openCounters and persistentLootboxes are the shared state; most methods that change
 * them call save(), and load() reads exactly the sequence that save(DataIO) writes. Rewards must
 * be generated before openLootbox; otherwise the claim step just runs the callback and nothing is
 * granted.
 */
package com.cm.gfarm.api.zoo.model.lootbox;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.lootbox.info.LootBoxInfo;
import com.cm.gfarm.api.zoo.model.lootbox.info.LootBoxResourcePackInfo;
import com.cm.gfarm.api.zoo.model.lootbox.info.LootBoxSlotInfo;
import com.cm.gfarm.api.zoo.model.stats.BuildingStats;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Info;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.registry.Registry;

public class Lootboxes extends ZooAdapter {

	/**
	 * Number of decoration groups the preview tracks; group index g stands for lootboxGroup g+1,
	 * so lootboxGroup values 1 to 5 map to indices 0 to 4.
	 */
	public static final int GROUPS_COUNT = 5;
	
	/**
	 * Resource packs, tied to a box by infoId matching the LootBoxInfo id; their weight drives the
	 * random pack choice.
	 */
	@Info("lootBoxPacks")
    public InfoSet<LootBoxResourcePackInfo> lootBoxPackInfos;
    
	/**
	 * Decoration slot rules, matched by infoId and slot number; generation reads slots 0, 1 and 2.
	 */
	@Info("lootBoxSlots")
    public InfoSet<LootBoxSlotInfo> lootBoxSlotInfos;
    
	@Info("lootBoxes")
    public InfoSet<LootBoxInfo>		lootboxInfos;
    
	/**
	 * One counter per box id, created on first open or on load; null until then.
	 */
	public Array<LootBoxOpenCounter> openCounters;
    
	/**
	 * Live boxes; getOrCreateLootbox adds one only when no box with that id is present. Null until
	 * the first box is created or loaded.
	 */
	public Array<Lootbox>		persistentLootboxes;
    

    
	@Override
	public void init() {
	    super.init();
	}
	
	@Override
	public void start() {
	    super.start();
	    
		if (persistentLootboxes != null) {
			// Walking backwards keeps the remaining indices valid if opening a box removes it from
			// this array during the loop.
			for (int i = persistentLootboxes.size-1; i >= 0; i--) {
				Lootbox lootbox = persistentLootboxes.get(i);
				if (lootbox.isRewardGenerated()) {
					// A box that still holds generated rewards at start is opened with zero delays
					// and no callback.
					lootbox.open(0, 0, null);
				}
			}
		}
	}
	@Override
	public void clear() {
	    // Boxes are reset before the array is emptied so they do not keep their old state; both
	    // arrays are kept for reuse.
	    super.clear();
	    if (openCounters != null) {
            openCounters.clear();
        }
	    if (persistentLootboxes != null) {
            for (Lootbox lootbox : persistentLootboxes) {
                lootbox.reset();
            }
            persistentLootboxes.clear();
        }
	}
    /**
     * Returns null when the id is not among lootboxInfos, instead of creating a box.
     */
    public Lootbox getOrCreateLootbox(String lootBoxId) {
    	LootBoxInfo lootBoxInfo = lootboxInfos.findById(lootBoxId);
    	if (lootBoxInfo == null) {
    		return null;
    	} 
    	return getOrCreateLootbox(lootBoxInfo);
    }    
    /**
     * Expects a non-null info, because its id is read first. An existing box with that id is
     * returned unchanged; only a new box triggers save().
     */
    public Lootbox getOrCreateLootbox(LootBoxInfo lootBoxInfo) {
        Lootbox lootbox = findPersistentLootbox(lootBoxInfo.id);
        if (lootbox != null) {
            return lootbox;
        }
        
        lootbox = obtainLootbox();
        lootbox.lootBoxInfo = lootBoxInfo;

        if (persistentLootboxes == null) {
            persistentLootboxes = new Array<Lootbox>(2);
        }
        persistentLootboxes.add(lootbox);
        save();
        return lootbox;
    }
    
    /**
     * The back reference lets the box call into this manager, for example when its cooldown ends.
     */
    private Lootbox obtainLootbox() {
        Lootbox lootbox = context.getBean(Lootbox.class);
        lootbox.lootboxes = this;
        return lootbox;
    }
    
    /**
     * Runs `position` rounds. Each round rolls one resource pack (up to five resource rewards) and
     * one decoration each for slots 0, 1 and 2. Example: position 2 and a pack with eggs 3 and the
     * rest 0 gives two egg rewards of 3 plus up to six decorations. Position 0 adds nothing but
     * still saves. A box that already has rewards is left alone.
     */
    public void generateLootboxReward(int position, Lootbox lootbox) {
        if (lootbox.isRewardGenerated()) return;

        for (int i = 0; i < position; i++) {
            LootBoxResourcePackInfo resourcePackInfo = findResourcePackInfo(lootbox.lootBoxInfo);
            if (resourcePackInfo != null) {
                addResourceTypeGeneratedReward(resourcePackInfo.eggs, ResourceType.ZOO_EGG, lootbox);
                addResourceTypeGeneratedReward(resourcePackInfo.rubies, ResourceType.RUBIES, lootbox);
                addResourceTypeGeneratedReward(resourcePackInfo.pearls, ResourceType.PEARL, lootbox);
                addResourceTypeGeneratedReward(resourcePackInfo.tokens, ResourceType.TOKEN, lootbox);
                addResourceTypeGeneratedReward(resourcePackInfo.hint, ResourceType.HINT, lootbox);
            }

            LootboxReward buildingDecoration = findLootBoxDecoration(lootbox, 0);
            if (buildingDecoration != null) {
                lootbox.addGeneratedReward(buildingDecoration);
            }
            buildingDecoration = findLootBoxDecoration(lootbox, 1);
            if (buildingDecoration != null) {
                lootbox.addGeneratedReward(buildingDecoration);
            }
            buildingDecoration = findLootBoxDecoration(lootbox, 2);
            if (buildingDecoration != null) {
                lootbox.addGeneratedReward(buildingDecoration);
            }
        }
        save();
    }
    
    /**
     * Two-pass weighted pick among the packs whose infoId matches the box. Example: weights 2 and
     * 3 give a total of 5; a roll of 4 becomes 2 after the first pack and -1 after the second, so
     * the second is chosen. Returns null when no pack matches.
     */
    private LootBoxResourcePackInfo findResourcePackInfo(LootBoxInfo lootBoxInfo) {
        float totalWeight = 0;
        
        for (LootBoxResourcePackInfo resourcePackInfo : lootBoxPackInfos) {
            if (resourcePackInfo.infoId.equals(lootBoxInfo.id)) {
                totalWeight += resourcePackInfo.weight;
            }
        }
        
        float rnd = randomizer.randomFloat(totalWeight);
        LootBoxResourcePackInfo randomResourcePackInfo = null;
        
        for (LootBoxResourcePackInfo resourcePackInfo : lootBoxPackInfos) {
            if (!resourcePackInfo.infoId.equals(lootBoxInfo.id)) {
                continue;
            }
            
            rnd -= resourcePackInfo.weight;
            if (rnd <= 0) {
                randomResourcePackInfo = resourcePackInfo;
                break;
            }
        }
        
        return randomResourcePackInfo;
    }
    
    /**
     * Only the first slot info with this box id and slot number is used. Its predefined ids are
     * tried first, buildings before skins; only when none is eligible does a weighted group roll
     * pick from the catalogs. Returns null when nothing is eligible.
     */
    private LootboxReward findLootBoxDecoration(Lootbox lootBox, int slot) {
        LootBoxSlotInfo resourceInfo = null;
        for (LootBoxSlotInfo slotInfo : lootBoxSlotInfos) {
            if (slotInfo.infoId.equals(lootBox.lootBoxInfo.id) && slotInfo.slot == slot) {
                resourceInfo = slotInfo;
                break;
            }
        }
        
        if (resourceInfo == null) {
            return null;
        }
        
        BuildingInfo decoration = null;
        BuildingSkinInfo skinInfo = null;
        
        if (resourceInfo.predefinedDecorations != null && resourceInfo.predefinedDecorations.length > 0) {
            decoration = findBuildingInfo(resourceInfo.predefinedDecorations);
            if (decoration == null) {
                skinInfo = findBuildingSkin(resourceInfo.predefinedDecorations);
            }
        }
        
        if (decoration == null && skinInfo == null) {
            // The total is at least 1, so all-zero group weights still give a valid roll range,
            // and getSelectedGroup then returns -1.
            float groupsTotalWeight = getGroupsTotalWeight(resourceInfo);
            float rnd = randomizer.randomFloat(groupsTotalWeight);
            int groupIndex = getSelectedGroup(resourceInfo, rnd);
            
            if (groupIndex >= 0) {
                decoration = findBuildingInfo(groupIndex);
                if (decoration == null) {
                    skinInfo = findBuildingSkin(groupIndex);
                }
            }
        }
        
        if (decoration == null && skinInfo == null) {
            return null;
        }
        
        LootboxReward lootBoxReward = obtainLootboxReward(lootBox);
        lootBoxReward.buildingInfo = decoration;
        lootBoxReward.buildingSkin = skinInfo;
        return lootBoxReward;
    }
    
    /**
     * Sums every entry of groupWeights and returns at least 1. Example: weights {0, 0} give 1
     * rather than 0.
     */
    private float getGroupsTotalWeight(LootBoxSlotInfo lootBoxSlotInfo) {
        float totalWeight = 0;
        for (int i = 0; i < lootBoxSlotInfo.groupWeights.length; i++) {
            totalWeight += lootBoxSlotInfo.groupWeights[i];
        }
        return  Math.max(1, totalWeight);
    }
    
    /**
     * Groups with zero or negative weight are skipped. Example: weights {0, 2, 3} with roll 3.5
     * skip index 0, leave 1.5 after index 1, then reach -1.5 at index 2, which is returned. The
     * result is -1 when the roll outlasts all weights.
     */
    private int getSelectedGroup(LootBoxSlotInfo lootBoxSlotInfo, float rnd) {
        for (int groupIndex = 0; groupIndex < lootBoxSlotInfo.groupWeights.length; groupIndex++) {
            if (lootBoxSlotInfo.groupWeights[groupIndex] <= 0) continue;
         
            rnd -= lootBoxSlotInfo.groupWeights[groupIndex];
            if (rnd <= 0) return  groupIndex;
        }
        return -1;
    }
    
    /**
     * Returns the first non-empty id that names a building passing canBuild, following the order
     * of the array.
     */
    private BuildingInfo findBuildingInfo(String[] predefinedDecorations) {
        for (String predefinedDecoration : predefinedDecorations) {
            if (StringHelper.isEmpty(predefinedDecoration)) {
                continue;
            }
            
            BuildingInfo buildingInfo = zoo.buildingApi.buildings.findById(predefinedDecoration);
            if (buildingInfo != null) {
                if (canBuild(buildingInfo)) {
                    return buildingInfo;
                }
            }
        }
        return null;
    }
    
    /**
     * Returns the first non-empty id whose skin is not yet bought.
     */
    private BuildingSkinInfo findBuildingSkin(String[] predefinedDecorations) {
        for (String predefinedDecoration : predefinedDecorations) {
            if (StringHelper.isEmpty(predefinedDecoration)) {
                continue;
            }
            
            BuildingSkinInfo buildingSkinInfo = zoo.zooApi.skinInfoSet.findById(predefinedDecoration);
            if (canBuild(buildingSkinInfo)) {
                return buildingSkinInfo;
            }
        }
        return null;
    }
    
    /**
     * Two-pass weighted pick over buildings in the group that pass canBuild; the group index is
     * compared with lootboxGroup - 1. Returns null when no building is eligible.
     */
    private BuildingInfo findBuildingInfo(int lootportGroup) {
        float totalWeight = 0;
        
        for (BuildingInfo info : zoo.buildingApi.buildings) {
            if (info.lootboxGroup - 1 != lootportGroup || !canBuild(info)) {
                continue;
            }
            totalWeight += info.lootboxWeight;
        }
        
        float rnd = randomizer.randomFloat(totalWeight);
        for (BuildingInfo info : zoo.buildingApi.buildings) {
            if (info.lootboxGroup - 1 != lootportGroup || !canBuild(info)) {
                continue;
            }
            
            rnd -= info.lootboxWeight;
            if (rnd <= 0) {
                return info;
            }
        }
        
        return null;
    }
    
    /**
     * Same weighted pick over skins. Here the filter only checks whether the skin is already
     * bought; lootboxWeight is not checked by canBuild for skins.
     */
    private BuildingSkinInfo findBuildingSkin(int lootportGroup) {
        float totalWeight = 0;
        
        for (BuildingSkinInfo info : zoo.zooApi.skinInfoSet) {
            if (info.lootboxGroup - 1 != lootportGroup || !canBuild(info)) {
                continue;
            }
            totalWeight += info.lootboxWeight;
        }
        
        float rnd = randomizer.randomFloat(totalWeight);
        for (BuildingSkinInfo info : zoo.zooApi.skinInfoSet) {
            if (info.lootboxGroup - 1 != lootportGroup || !canBuild(info)) {
                continue;
            }
            
            rnd -= info.lootboxWeight;
            if (rnd <= 0){
                return info;
            }
        }
        
        return null;
    }
    
    /**
     * A building is eligible only with a positive lootboxWeight and when it is not locked for this
     * zoo. If it has stats, their capacity flag decides. Otherwise a positive maxAmount caps
     * warehouse plus placed copies: with maxAmount 2, one stored and one placed gives 2 >= 2, so
     * it is rejected. A maxAmount of 0 or below means no cap.
     */
    private boolean canBuild(BuildingInfo buildingInfo) {
        if (buildingInfo.lootboxWeight <= 0) {
            return false;
        }
        if (buildingInfo.isLocked(zoo)) {
            return false;
        }

        BuildingStats stats = zoo.stats.findBuildingStats(buildingInfo.id);
        if (stats != null) {
            return stats.capacity.appendable.getBoolean();
        } else if (buildingInfo.maxAmount > 0 && calculateBuildingAmountWithoutStats(buildingInfo) >= buildingInfo.maxAmount) {
            return false;
        }

        return true;
    }

    /**
     * Counts stored copies from the warehouse slot plus placed Building components. Placed ones
     * are matched by reference to this same info instance, not by id.
     */
    private int calculateBuildingAmountWithoutStats(BuildingInfo info) {
        int amount = 0;
        WarehouseSlot warehouseSlot = zoo.warehouse.findBuildingSlot(info.id);
        if (warehouseSlot != null) { // storage
            amount = warehouseSlot.amount.getInt();
        }

        Array<Building> buildingArray = zoo.unitManager.getComponents(Building.class);
        for (int q = 0; q < buildingArray.size; q++) { // already created
            if (buildingArray.get(q).info == info) {
                amount++;
            }
        }

        return amount;
    }

    /**
     * A skin is eligible only while not bought. This check is used both when picking and again at
     * claim time.
     */
    private boolean canBuild(BuildingSkinInfo buildingSkinInfo) {
        return !zoo.buildingSkins.isBought(buildingSkinInfo);
    }
    
    /**
     * Linear scan that returns the first box with an equal id, or null when there are no boxes.
     */
    public Lootbox findPersistentLootbox(String id) {
		if (persistentLootboxes != null) {
			for (int i = 0; i < persistentLootboxes.size; i++) {
				Lootbox lootbox = persistentLootboxes.get(i);
				if (lootbox.lootBoxInfo.id.equals(id)) {
					return lootbox;
				}
			}
		}
		return null;
	}
    
	public Lootbox findPersistentLootbox(LootBoxInfo lootBoxInfo) {
	    if (lootBoxInfo == null) return null;
	    return findPersistentLootbox(lootBoxInfo.id);
	}
	
	/**
	 * Returns 0 when the id has never been opened or no counters exist yet.
	 */
	public int getOpenCount(String id) {
	    if (openCounters != null) {
            for (int i = 0; i < openCounters.size; i++) {
                LootBoxOpenCounter counter = openCounters.get(i);
                if (counter.lootBoxInfo.id.equals(id)) {
                    return counter.openedCounter;
                }
            }
        }
        return 0;
    }
	  
	public int getOpenCount(LootBoxInfo lootBoxInfo) {
	    if (lootBoxInfo == null) return 0;
	    return getOpenCount(lootBoxInfo.id);
    }
	
    /**
     * Compares each box's id with the given id and hands matches to removeLootbox(Lootbox), which
     * also resets the box and saves.
     */
    public void removeLootbox(String id) {
        if (persistentLootboxes == null) {
            return;
        }
        
        for (int i = 0; i < persistentLootboxes.size; i++) {
            Lootbox lootbox = persistentLootboxes.get(i);
            if (lootbox.lootBoxInfo.id.equals(id)) {
                removeLootbox(lootbox);
            }
        }
    }
	
	/**
	 * Expects persistentLootboxes to be non-null. Removal uses identity, not equals.
	 */
	public void removeLootbox(Lootbox lootbox) {
		persistentLootboxes.removeValue(lootbox, true);
		lootbox.reset();
		
		save();
	}
	
	/**
	 * Builds a preview of the rewards a box could give, with no random roll. Predefined ids are
	 * listed as they are. A catalog building or skin is listed when its group has positive weight
	 * in any matching slot and it passes canBuild. Each resource type becomes one entry whose min
	 * and max span the packs that have positive weight.
	 */
	public void fillInPossibleRewards(Lootbox box, Registry<LootboxReward> registry) {
        // Index g becomes true when some matching slot gives group g a positive weight.
        boolean[] groupsWithPossibleRewards = new boolean[GROUPS_COUNT];
        for (int i = 0; i < groupsWithPossibleRewards.length; i++) {
            groupsWithPossibleRewards[i] = false;
        }

	    for (LootBoxSlotInfo lootBoxSlotInfo : lootBoxSlotInfos) {
	        if (!lootBoxSlotInfo.infoId.equals(box.lootBoxInfo.id)) {
	            continue;
	        }
	        
	        if (lootBoxSlotInfo.predefinedDecorations != null) {
	            for (String predefinedDecoration : lootBoxSlotInfo.predefinedDecorations) {
                    // Ids are looked up as a building first and as a skin only if that fails.
                    // Eligibility is not checked for predefined entries.
                    BuildingInfo building = zoo.buildingApi.buildings.findById(predefinedDecoration);	            
                    if (building != null) {
                        LootboxReward lootboxReward = obtainLootboxReward(box);
                        lootboxReward.amount = 1;
                        lootboxReward.buildingInfo = building;
                        registry.add(lootboxReward, true);
                        continue;
                    }
                    
                    BuildingSkinInfo skinInfo = zoo.zooApi.skinInfoSet.findById(predefinedDecoration);
                    if (skinInfo != null) {
                        LootboxReward lootboxReward = obtainLootboxReward(box);
                        lootboxReward.amount = 1;
                        lootboxReward.buildingSkin = skinInfo;
                        registry.add(lootboxReward, true);
                    }
	            }
	        }
	        
	        // Only the first GROUPS_COUNT weights are read, so the flag array cannot overflow.
	        for (int i = 0; i < Math.min(GROUPS_COUNT, lootBoxSlotInfo.groupWeights.length); i++) {
	            if (lootBoxSlotInfo.groupWeights[i] > 0) 
	                groupsWithPossibleRewards[i] = true;
	        }
	    }
        
        for (BuildingInfo info : zoo.buildingApi.buildings) {
            int groupIndex = info.lootboxGroup - 1;
            // Zero-weight entries and groups outside 1 to 5 are ignored before the group flag is
            // looked up.
            if (info.lootboxWeight <= 0 || groupIndex < 0 || groupIndex >= GROUPS_COUNT) {
                continue;
            }
            if (!groupsWithPossibleRewards[groupIndex] || !canBuild(info)) {
                continue;
            }
            
            LootboxReward lootboxReward = obtainLootboxReward(box);
            lootboxReward.amount = 1;
            lootboxReward.buildingInfo = info;
            registry.add(lootboxReward, true);
        }

        for (BuildingSkinInfo info : zoo.zooApi.skinInfoSet) {
            int groupIndex = info.lootboxGroup - 1;
            if (info.lootboxWeight <= 0 || groupIndex < 0 || groupIndex >= GROUPS_COUNT) {
                continue;
            }
            if (!groupsWithPossibleRewards[groupIndex] || !canBuild(info)) {
                continue;
            }

            LootboxReward lootboxReward = obtainLootboxReward(box);
            lootboxReward.amount = 1;
            lootboxReward.buildingSkin = info;
            registry.add(lootboxReward, true);
        }

	    // Packs with zero or negative weight cannot be rolled, so they add nothing to the preview.
	    for (LootBoxResourcePackInfo lootBoxResourcePackInfo : lootBoxPackInfos) {
	        if (!lootBoxResourcePackInfo.infoId.equals(box.lootBoxInfo.id)) {
	            continue;
	        }
	        
	        if (lootBoxResourcePackInfo.weight <= 0) {
	            continue;
	        }
	        
	        fillInResourceTypePossibleReward(lootBoxResourcePackInfo.eggs, ResourceType.ZOO_EGG, box, registry);
	        fillInResourceTypePossibleReward(lootBoxResourcePackInfo.rubies, ResourceType.RUBIES, box, registry);
	        fillInResourceTypePossibleReward(lootBoxResourcePackInfo.pearls, ResourceType.PEARL, box, registry);
	        fillInResourceTypePossibleReward(lootBoxResourcePackInfo.tokens, ResourceType.TOKEN, box, registry);
	        fillInResourceTypePossibleReward(lootBoxResourcePackInfo.hint, ResourceType.HINT, box, registry);
	    }
	}

    /**
     * Each reward is a fresh context bean pointing back to its box; claim code uses that link to
     * reach the box's callback and list.
     */
    private LootboxReward obtainLootboxReward(Lootbox lootbox) {
        LootboxReward lootBoxReward = context.getBean(LootboxReward.class);
        lootBoxReward.lootbox = lootbox;
        return lootBoxReward;
    }
	
	
	/**
	 * Merges one pack amount into a single registry entry per resource type. The scan keeps the
	 * last entry of that type; if there is none, an entry with amount 1 is created. Min and max of
	 * 0 or below count as unset. Example: packs with eggs 3 and 7 give min 3 and max 7. An amount
	 * of 0 is skipped.
	 */
	private void fillInResourceTypePossibleReward(int amount, ResourceType resourceType, Lootbox lootbox, Registry<LootboxReward> registry) {
	    if (amount == 0) {
	        return;
	    }
	    LootboxReward lootBoxReward = null;
	    
	    for (int i = 0; i < registry.size(); i++) {
	        LootboxReward lootBoxRewardFromRegistry = registry.get(i);
	        if (lootBoxRewardFromRegistry.resourceType == resourceType) {
	            lootBoxReward = lootBoxRewardFromRegistry;
	        }
	    }
	    
	    if (lootBoxReward == null) {
	        lootBoxReward = createResourceTypeReward(1, resourceType, lootbox);
	    }
	    if (lootBoxReward != null) {
	        registry.add(lootBoxReward, true);
	        
	        if (lootBoxReward.possibleRewardMin <= 0 || amount < lootBoxReward.possibleRewardMin) {
	            lootBoxReward.possibleRewardMin = amount;
	        }
            if (lootBoxReward.possibleRewardMax <= 0 || amount > lootBoxReward.possibleRewardMax) {
                lootBoxReward.possibleRewardMax = amount;
            }
	    }
	}

	/**
	 * An amount of 0 yields no reward, so empty pack fields add nothing to the box.
	 */
	private void addResourceTypeGeneratedReward(int amount, ResourceType resourceType, Lootbox lootbox) {
	    LootboxReward lootBoxReward = createResourceTypeReward(amount, resourceType, lootbox);
	    if (lootBoxReward != null) {
	        lootbox.addGeneratedReward(lootBoxReward);
	    }
	}

	/**
	 * Returns null for an amount of 0; callers check for null before using the result.
	 */
	private LootboxReward createResourceTypeReward(int amount, ResourceType resourceType, Lootbox lootbox) {
	    if (amount == 0) {
	        return null;
	    }

        LootboxReward lootBoxReward = obtainLootboxReward(lootbox);
        lootBoxReward.resourceType = resourceType;
        lootBoxReward.amount = amount;
        return lootBoxReward;
    }
	
	/**
	 * Fires the cooldown-complete event for this box, then saves.
	 */
	public void lootboxCooldownIsOver(Lootbox lootbox) {
        fireEvent(ZooEventType.lootboxCooldownComplete, lootbox);
        save();
	}

    /**
     * Order of steps: opened event, claim, cooldown, counter, save. The claim can finish
     * synchronously, running the callback before the cooldown is scheduled. The open counter grows
     * even when the box held no rewards.
     */
    public void openLootbox(Lootbox lootbox, 
                    float delayBetweenRewardAppearance, 
                    float delayBetweenRewardAnimateAndClaim, 
                    Runnable allRewardsClaimedCallback
                    ) {
        
	    zoo.fireEvent(ZooEventType.lootBoxOpened, lootbox);

	    claimRewardsAsync(lootbox, delayBetweenRewardAppearance, delayBetweenRewardAnimateAndClaim, allRewardsClaimedCallback);
        
	    if (lootbox.lootBoxInfo.cooldownSec > 0) {
	        scheduleCooldown(lootbox, lootbox.lootBoxInfo.cooldownSec);
	    }
	
	    increaseOpenCounter(lootbox);
	    save();
	}
	
	/**
	 * Cooldowns run on systemTimeTaskManager, whereas reward animation runs on timeTaskManager.
	 */
	public void scheduleCooldown(Lootbox lootbox, float cooldownTimeSec) {
        
        lootbox.lootboxCooldownTask.scheduleAfterSecWithTotalDuration(zoo.systemTimeTaskManager, cooldownTimeSec);
        save();
    }

    /**
     * With no generated rewards, the callback runs now. A positive delay is split evenly across
     * rewards: 3 s over 4 rewards gives 0.75 s between appearances. The delays and callback are
     * stored on the box for the timed chain. Otherwise every reward is claimed in order right
     * away.
     */
    private void claimRewardsAsync(Lootbox lootbox, 
                                    float delayBetweenRewardAppearance, 
                                    float delayBetweenRewardAnimateAndClaim,
                                    Runnable allRewardsClaimedCallback) {
        
        if (!lootbox.isRewardGenerated()) {
            if (allRewardsClaimedCallback != null) {
                allRewardsClaimedCallback.run();
            }
            return;
        }

	    if (delayBetweenRewardAppearance > 0) {

            float delayBetweenRewardAppearanceFromBox = delayBetweenRewardAppearance / (float) lootbox.generatedRewards.size;

            lootbox.allRewardsClaimedCallback = allRewardsClaimedCallback;
            lootbox.delayBetweenRewardAppearanceFromBox = delayBetweenRewardAppearanceFromBox;
            lootbox.delayBetweenRewardAnimateAndClaim = delayBetweenRewardAnimateAndClaim;
            
            animateSingleRewardSync(lootbox);
            
        } else {
            lootbox.allRewardsClaimedCallback = allRewardsClaimedCallback;
            while (lootbox.generatedRewards != null && lootbox.generatedRewards.size > 0) {
                // Each reward is removed before it is claimed, so the last claim sees an empty
                // list and fires the completion callback.
                LootboxReward reward = lootbox.generatedRewards.removeIndex(0);
                claimSingleRewardSync(reward);
            }
        }
	}
	
	/**
	 * Each call shows one reward that has not yet appeared and schedules its claim after
	 * delayBetweenRewardAnimateAndClaim. If another unshown reward remains, the next call is
	 * scheduled after the appearance delay. Example: delays 0.5 and 1 with three rewards: they
	 * appear at 0, 0.5 and 1.0 and are claimed at about 1, 1.5 and 2.0.
	 */
	protected void animateSingleRewardSync(final Lootbox lootbox) {

	    if (!lootbox.isRewardGenerated()) {
	        return;
	    }
	    
	    LootboxReward reward = null;
	    for (int i = 0; i < lootbox.generatedRewards.size; i++) {
	        LootboxReward rew = lootbox.generatedRewards.get(i);
	        if (rew.appearedFromBox) {
	            continue;
	        }
	        
	        if (reward != null) {
	            // another reward is still waiting: let it appear after the delay
	            lootbox.nextRewardAppearTask = timeTaskManager.addAfter(new Runnable() {
	                @Override
	                public void run() {
	                    // Task handles live on the box and are cleared when they run.
	                    lootbox.nextRewardAppearTask = null;
	                    animateSingleRewardSync(lootbox);    
	                }
	            }, lootbox.delayBetweenRewardAppearanceFromBox);
	            return;
	        }
	        
            getZoo().fireEvent(ZooEventType.lootboxRewardAppearFromBox, rew);
            rew.appearedFromBox = true;

            lootbox.nextRewardClaimTask = timeTaskManager.addAfter(new Runnable() {
                @Override
                public void run() {
                    lootbox.nextRewardClaimTask = null;
                    
                    // The box may have been cleared before this task runs; then there is nothing
                    // left to claim.
                    if (!lootbox.isRewardGenerated()) {
                        return;
                    }

                    // Appeared rewards are removed when claimed, so the first appeared one still
                    // in the list is the oldest.
                    for (int q = 0; q < lootbox.generatedRewards.size; q++) {
                        LootboxReward appeared = lootbox.generatedRewards.get(q);
                        if (appeared.appearedFromBox) {
                            lootbox.generatedRewards.removeIndex(q);
                            claimSingleRewardSync(appeared);
                            break;
                        }
                    }
                }
            }, lootbox.delayBetweenRewardAnimateAndClaim);
            
            reward = rew;
	    }
	}

    /**
     * The before-claim event fires before anything is granted. Resources are credited through
     * metrics as lootbox income. Buildings go to the warehouse and skins are bought only if still
     * eligible, so an ineligible item is dropped. The caller must already have removed the reward
     * from the box, because an empty list is what triggers the callback, the clearing and the
     * all-claimed event. Every claim saves.
     */
    private void claimSingleRewardSync(LootboxReward reward) {
	    fireEvent(ZooEventType.lootboxRewardBeforeClaim, reward);
	    
        if (reward.resourceType != null) {
            zoo.metrics.resources.add(IncomeType.lootbox, reward, reward.resourceType, reward.amount);
        }
        if (reward.buildingInfo != null && canBuild(reward.buildingInfo)) {
            zoo.warehouse.storeBuilding(reward.buildingInfo);
        }
        if (reward.buildingSkin != null && canBuild(reward.buildingSkin)) {
            zoo.buildingSkins.buyBuildingSkin(reward.buildingSkin);
        }

        Lootbox box = reward.lootbox; 
        if (box.generatedRewards == null || box.generatedRewards.size == 0) {
            if (box.allRewardsClaimedCallback != null) {
                box.allRewardsClaimedCallback.run();
            }
            box.clearGeneratedRewards();
            fireEvent(ZooEventType.lootboxAllRewardsClaimed, box);
   
        }
        save();
    }
    
	/**
	 * Finds the counter by box id, creating and adding one on the first open, then increments it.
	 * Does not save; openLootbox saves afterwards.
	 */
	private void increaseOpenCounter(Lootbox lootbox) {
	    if (openCounters == null) { 
	        openCounters = new Array<LootBoxOpenCounter>();
	    }
	    
	    LootBoxOpenCounter counter = null;
	    for (int i = 0; i < openCounters.size; i++) {
	        LootBoxOpenCounter cnt = openCounters.get(i);
	        if (cnt.lootBoxInfo.id.equals(lootbox.lootBoxInfo.id)) {
	            counter = cnt;
	            break;
	        }
	    }
	    
	    if (counter == null) {
	        counter = new LootBoxOpenCounter();
	        openCounters.add(counter);
	        counter.lootBoxInfo = lootbox.lootBoxInfo;
	    }
	    
	    counter.openedCounter++;
	}

    /**
     * Reads a short count of counters, each an id hash and an int, then a short count of boxes.
     * Counters are added after any already present. A box already loaded for the same id is reused
     * and its rewards cleared first, so reloading does not add duplicate boxes or rewards.
     */
    @Override
    public void load(DataIO dataIO) {
        // read opened counters
        int size = dataIO.readShort();
        if (size > 0) {
            if (openCounters == null) openCounters = new Array<LootBoxOpenCounter>(size);
            for (int i = 0; i < size; i++) {
                LootBoxInfo lootBoxInfo = dataIO.readIdHash(lootboxInfos);
                int openCount = dataIO.readInt();
                LootBoxOpenCounter counter = new LootBoxOpenCounter();
                counter.lootBoxInfo = lootBoxInfo;
                counter.openedCounter = openCount;
                openCounters.add(counter);
            }
        }
        
        // read persistent lootboxes
        size = dataIO.readShort();
        if (size > 0) {
			if (persistentLootboxes == null) {
				persistentLootboxes = new Array<Lootbox>(size);
			}
			for (int i = 0; i < size; i++) {
				LootBoxInfo boxInfo = dataIO.readIdHash(lootboxInfos);
				Lootbox lootbox = findPersistentLootbox(boxInfo);
				if (lootbox == null) {
					lootbox = obtainLootbox();
					lootbox.lootBoxInfo = boxInfo;
					readLootbox(dataIO, lootbox);
					persistentLootboxes.add(lootbox);
				} else {
				    lootbox.clearGeneratedRewards();
					readLootbox(dataIO, lootbox);
				}
			}
		}
    }

    /**
     * The cooldown duration comes from the info: 90 s becomes 90000 ms. That duration and the
     * current system time plus it are passed to the task's load.
     */
    private void readLootbox(DataIO dataIO, Lootbox lootbox) {
        // read cooldown task
        long cooldownTaskDurationMSec = (long) (lootbox.lootBoxInfo.cooldownSec * 1000); 
        lootbox.lootboxCooldownTask.load(zoo.systemTimeTaskManager, 
                                        dataIO, 
                                        cooldownTaskDurationMSec, 
                                        systime() + cooldownTaskDurationMSec);

        // read rewards
        int rewardcount = dataIO.readByte();
        for (int i = 0; i < rewardcount; i++) {
            LootboxReward reward = obtainLootboxReward(lootbox);
            reward.amount = dataIO.readInt();
            // Rewards are stored as a chain: amount, then a building hash; only when that is null,
            // a resource enum; only when that is null, a skin hash; then a species hash. This
            // order must match save exactly.
            reward.buildingInfo = dataIO.readIdHash(zoo.buildingApi.buildings);
            if (reward.buildingInfo == null) {
                reward.resourceType = dataIO.readEnum(ResourceType.class); 
                if (reward.resourceType == null) {
                    reward.buildingSkin = dataIO.readIdHash(zoo.zooApi.skinInfoSet);
                    if (reward.buildingSkin == null) {
                        reward.speciesInfo = dataIO.readIdHash(zoo.speciesApi.speciesInfoSet);
                    }
                }
            }

            lootbox.addGeneratedReward(reward);
        }
        
    }

    
    /**
     * Writes the same layout load reads. A box without generated rewards still writes its id and
     * cooldown, followed by a reward count of 0.
     */
    @Override
    public void save(DataIO dataIO) {
        
        if (openCounters == null) {
            dataIO.writeShort(0);
        } else {
            dataIO.writeShort(openCounters.size);
            for (int i = 0; i < openCounters.size; i++) {
                LootBoxOpenCounter counter = openCounters.get(i);
                dataIO.writeIdHash(counter.lootBoxInfo);
                dataIO.writeInt(counter.openedCounter);
            }
        }
        
        if (persistentLootboxes == null) {
            dataIO.writeShort(0);
        } else {
            dataIO.writeShort(persistentLootboxes.size);
            for (int i = 0; i < persistentLootboxes.size; i++) {
                Lootbox lootbox = persistentLootboxes.get(i);
                dataIO.writeIdHash(lootbox.lootBoxInfo);
                lootbox.lootboxCooldownTask.save(dataIO);
                if (!lootbox.isRewardGenerated()) {
                    dataIO.writeByte(0);
                    continue;
                }
                dataIO.writeByte(lootbox.generatedRewards.size);
                for (int q = 0; q < lootbox.generatedRewards.size; q++) {
                    LootboxReward reward = lootbox.generatedRewards.get(q);
                    dataIO.writeInt(reward.amount);
                    dataIO.writeIdHash(reward.buildingInfo);
                    if (reward.buildingInfo == null) {
                        dataIO.writeEnum(reward.resourceType);
                        if (reward.resourceType == null) {
                            dataIO.writeIdHash(reward.buildingSkin);
                            if (reward.buildingSkin == null) {
                                dataIO.writeIdHash(reward.speciesInfo);
                            }
                        }
                    }
                }
            } 
        }
    }
    
}
