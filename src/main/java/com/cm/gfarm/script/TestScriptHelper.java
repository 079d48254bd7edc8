/*
 * Gives test scripts helpers to read and change the player's zoo: granting resources, XP and
 * level, and reading balances, shop prices, quest and achievement rewards, building upgrade prices
 * and incomes. Changes are posted to the UI thread through GdxHelper, and most add methods then
 * sleep for a fixed time so the change can land before the script goes on. Price and reward
 * lookups first try live objects such as active quests and placed buildings, then fall back to
 * static info found by getIdEntity. Most readers use the zoo field, which must be set before they
 * run, while a few call getZoo() each time.
 */
package com.cm.gfarm.script;

import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.building.model.info.BuildingUpgradeInfo;
import com.cm.gfarm.api.player.PlayerApi;
import com.cm.gfarm.api.player.model.Resource;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.player.model.info.ResourcesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.achievs.AchievInfo;
import com.cm.gfarm.api.zoo.model.achievs.AchievRewardInfo;
import com.cm.gfarm.api.zoo.model.buildings.BuildingSelection;
import com.cm.gfarm.api.zoo.model.buildings.Buildings;
import com.cm.gfarm.api.zoo.model.buildings.components.BoxOffice;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.malls.MallRequirement;
import com.cm.gfarm.api.zoo.model.quests.Quest;
import com.cm.gfarm.api.zoo.model.quests.info.QuestInfo;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;
import com.cm.gfarm.api.zoo.model.status.quest.StatusQuestInfo;

import java.util.List;
import java.util.Map;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.info.model.InfoSet;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.Callable;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;

public abstract class TestScriptHelper extends GenericBean {

	/**
	 * Never assigned in this class, so a subclass must set it before any method that reads it
	 * directly. getZoo() instead fetches the zoo from the PlayerApi bean on every call.
	 */
	protected Zoo zoo;
	
	protected Zoo getZoo() {
		return context.getBean(PlayerApi.class).player.getZoo();
	}
	
	protected final void addMoney(final int amount) {
		addResource(amount, ResourceType.MONEY);
	}
	
	protected final void addToken(final int amount) {
		addResource(amount, ResourceType.TOKEN);
	}

	protected final void addPearl(final int amount) {
		addResource(amount, ResourceType.PEARL);
	}

	protected final void addPirateCoin(final int amount) {
		addResource(amount, ResourceType.PIRATE_COIN);
	}

	protected final void addRubies(final int amount) {
		addResource(amount, ResourceType.RUBIES);
	}

	protected final void addXp(final int amount) {
		runInUiThread(new Runnable() {
			
			@Override
			public void run() {
				getZoo().metrics.xpLevel.add(amount);
			}
		});
		
		// The XP change only runs later on the UI thread, so the 5 second pause gives it time to
		// apply before the script reads the level or XP.
		LangHelper.sleep(5000);
	}
	
	protected final void setLevel(final int level) {
		runInUiThread(new Runnable() {
			
			@Override
			public void run() {
				getZoo().metrics.xpLevel.setLevel(level);
			}
		});
		
		LangHelper.sleep(5000);
	}

	protected final long getMoney() {
		return getResources(ResourceType.MONEY);
	}
	
	protected final long getTokens() {
		return getResources(ResourceType.TOKEN);
	}

	protected final int getStatus() {
		return zoo.metrics.getStatusValue();
	}

	protected final int getLevel() {
		return zoo.metrics.getLevelValue();
	}

	protected final long getXp() {
		return zoo.metrics.getXp().getLong();
	}

	protected final long getPearls() {
		return getResources(ResourceType.PEARL);
	}

	protected final long getPirateCoins() {
		return getResources(ResourceType.PIRATE_COIN);
	}

	protected final long getRubies() {
		return getResources(ResourceType.RUBIES);
	}
	
	protected final long getEggFragments() {
		return getResources(ResourceType.ZOO_EGG_FRAGMENTS);
	}

	/**
	 * Reads the live holder for the type. A change posted by addResource shows here only after the
	 * UI thread has run it.
	 */
	protected final long getResources(ResourceType type) {
		return zoo.metrics.resources.resources.get(type).getHolder().getLong();
	}

	protected final int getBeauty() {
		return zoo.beauty.points.getInt();
	}
	
	/**
	 * Always waits the 2 seconds, unlike the public overload, which lets the caller choose.
	 */
	private void addResource(final int amount, final ResourceType type) {
		addResource(amount, true, type);
	}
	
	protected final void addResource(final int amount, boolean waitUntilAdded, final ResourceType type) {
		runInUiThread(new Runnable() {
			
			@Override
			public void run() {
				AbstractEntity.out("TestScript.addResources " + type + " " + amount);
				// Exceptions from the grant are printed and swallowed on the UI thread, so the
				// script carries on and the balance is just left unchanged.
				try {
					zoo.metrics.resources.add(IncomeType.debug, Void.class, type, amount);
				} catch (Exception e) {
				    e.printStackTrace();
				}			
			}
		});
		
		
		// When this is false, the method returns right after posting, and the resource may not be
		// added yet.
		if (waitUntilAdded) {
			LangHelper.sleep(2000);
		}
	}

	//-- Shop

	protected final int getMoneyExpence(String info) {
		return getPrice(info, ResourceType.MONEY);
	}

	protected final int getTokenExpence(String info) {
		return getPrice(info, ResourceType.TOKEN);
	}

	protected final int getRubiesExpence(String info) {
		return getPrice(info, ResourceType.RUBIES);
	}

	protected final int getPearlExpence(String info) {
		return getPrice(info, ResourceType.PEARL);
	}


	//-- Quests
	
	protected final int getQuestMoney(String info) {
		return getQuestPrice(info, ResourceType.MONEY);
	}
	
	protected final int getQuestRubies(String info) {
		return getQuestPrice(info, ResourceType.RUBIES);
	}
	
	protected final int getQuestToken(String info) {
		return getQuestPrice(info, ResourceType.TOKEN);
	}
	
	protected final int getQuestXp(String info) {
		return getQuestPrice(info, ResourceType.XP);
	}
	
	/**
	 * An active quest's reward wins. Otherwise the id is looked up as static QuestInfo. The result
	 * is 0 when the quest has no resource of that type or when the id matches neither.
	 */
	protected int getQuestPrice(String questId, ResourceType type) {
		int res = 0;
		Quest quest = getZoo().quests.findQuest(questId);
		if (quest != null) {
			Resource resource = quest.reward.resources.get(type);
			res = resource != null ? (int)resource.getAmount() : 0;
		}
		else {
			AbstractIdEntity temp = getIdEntity(questId);
			if (temp instanceof QuestInfo) {
				res = getValue(type, (QuestInfo) temp);
			}
			// Only the fallback path logs, so a missing log line means the live quest was used.
			out("getQuestPrice " + questId + " " + type + " " + res);
		}
		return res ;
	}

	
	//-- Buildings
	
	/**
	 * @param currentLevel actual level-1
	 */
	private int getBuildingUpgradePrice(String id, int currentLevel, ResourceType type) {
		// Finds the upgrade whose 1-based level minus 1 equals currentLevel; for example,
		// currentLevel 2 matches the upgrade with level 3. If none exists but one a level lower
		// does, an attraction takes its price from its mall requirement. Every other miss throws,
		// so -1 is never returned.
		int res = -1;
		BuildingUpgradeInfo upgrade = getUpgrade(id, currentLevel);
		if (upgrade != null) {
			res = getValue(type, upgrade);
		}
		else {
			if (upgrade == null) {
				BuildingUpgradeInfo upgrade2 = getUpgrade(id, currentLevel - 1); 
				if (upgrade2 != null) {
					BuildingInfo info = zoo.buildingApi.buildings.findById(id);
					if (info.type == BuildingType.ATTRACTION) {
						// attractions take the price from their mall requirement
						MallRequirement requirement = zoo.malls.getMallRequirement(info);
						return (int) requirement.price.getAmountValue(type);
					}
					
				}
			}
			LangHelper.throwRuntime("Upgrade not found : " + id + " for level " + currentLevel);
		}
		return res;
	}	

	public int getIncome() {
		return getIncome("boxOffice");
	}
	
	public int getIncome(String id) {
		return getIncome(id, 1);
	}
	
	/**
	 * Level is 1-based and is turned into the 0-based currentLevel that getUpgrade expects. The
	 * box office ignores the level and reports its live total profit, read on the UI thread. Other
	 * buildings compute profit from their info and the matching upgrade, which is null when that
	 * level has no upgrade entry.
	 */
	public int getIncome(String id, int level) {
		final int currentLevel = level - 1;
		if ("boxOffice".equals(id)) {
			return this.runInUiThread(new Callable.CR<Integer>() {

				@Override
				public Integer call() {
					// Uses the first BoxOffice component only, so at least one must exist.
					return getZoo().buildings.getComponents(BoxOffice.class).get(0).totalProfit.getInt(); 
				}
			});
		}
		else {
			BuildingInfo info = zoo.buildingApi.buildings.findById(id);
			BuildingUpgradeInfo upgrade = getUpgrade(id, currentLevel);
			return Buildings.getProfit(info, upgrade);
		}
	}
	
	public int getDecorationBeauty(String id) {
	    AbstractIdEntity temp = getIdEntity(id);
		// Both casts throw ClassCastException unless the id resolves to a BuildingInfo.
		ObjInfo info = (ObjInfo) temp;
		BuildingInfo building = (BuildingInfo) info;
		return building.beautyPoints;
	}
	
	@Deprecated
	public int getSkipPriceTokens(String id, int level) {
	    context.getBean(BuildingSelection.class);
		return 0;
	}
	
	/**
	 * Scans every upgrade in order and returns the first one for this building whose level minus 1
	 * equals currentLevel, or null if none matches.
	 */
	private BuildingUpgradeInfo getUpgrade(String id, int currentLevel) {
		InfoSet<BuildingUpgradeInfo> coll = zoo.buildingApi.upgrades;
		for (BuildingUpgradeInfo next : coll) {
			if (next.buildingId.equals(id)) {
				if (next.level - 1 == currentLevel) {
					return next;
				}
			}
		}
		return null;
	}

	/**
	 * The level argument is passed on unchanged as currentLevel, so callers pass the actual level
	 * minus 1.
	 */
	protected final int getBuildingUpgradePriceMoney(String id, int level) {
		return getBuildingUpgradePrice(id, level, ResourceType.MONEY);
	}

	protected final int getBuildingUpgradePriceTokens(String id, int level) {
		return getBuildingUpgradePrice(id, level, ResourceType.TOKEN);
	}
	
	
	//-- Helpers
	

    protected void runInUiThread(Runnable runnable) {
        GdxHelper.runInUiThread(runnable);
    }

    protected <T> T runInUiThread(Callable.CR<T> callback) {
        return GdxHelper.runInUiThread(callback);
    }	
	
    /**
     * The generic habitat's money price depends on how many habitats exist now, so the shop
     * computes it on the UI thread. Every other id uses the static price from its info, and a
     * negative result becomes a runtime exception.
     */
    private int getPrice(final String id, final ResourceType type) {
        if ("genericHabitat".equals(id) && type == ResourceType.MONEY) {
        	Integer res = runInUiThread(new Callable.CR<Integer>() {
				
				@Override
				public Integer call() {
					int count = zoo.habitats.getHabitatCount();
					AbstractIdEntity temp = getIdEntity(id);
					LangHelper.validate(temp instanceof ObjInfo, "Required ObjInfo, incorrect type is: " + temp.getClass());
					ObjInfo info = (ObjInfo) temp;
					return zoo.shop.getHabitatPrice((BuildingInfo) info, count);
				}
			});
        	return res;
        }
        else {
	        int result = getObjInfoPrice(id, type);
			if (result < 0) {
				LangHelper.throwRuntime("get" + type + " price for object " + id + " not found");
			}
			return result;
        }
    }	
	
    private int getObjInfoPrice(String id, ResourceType type) {
        // Any id that does not resolve to an ObjInfo leaves res at -1 after the validation, and
        // getPrice then turns that into an exception.
        AbstractIdEntity temp = getIdEntity(id);
        int res = -1;
        if (temp instanceof ObjInfo) {
            res = getValue(type, (ObjInfo)temp);
        }
        else {
            LangHelper.validate(false, "Object not found");
        }
        return res;
    }	

    /**
     * Search order is placed building infos, then species infos, then every value in the InfoApi
     * cache, and the first id match wins. A null id returns null at once. Each cache comparison is
     * printed, so a miss can log many lines.
     */
    protected AbstractIdEntity getIdEntity(String id) {
        if (id == null)
            return null;
        
        AbstractIdEntity res = zoo.buildingApi.buildings.findById(id);
        if (res == null) {
            res = zoo.speciesApi.findSpeciesInfo(id);
        }
        if (res == null) {
            // search all cached infos, including those held in lists
            Map<Class<?>, Object> cache = context.getBean(InfoApi.class).getCache();
            for (Object obj : cache.values()) {
                if (obj instanceof AbstractIdEntity) {
                    AbstractIdEntity info = (AbstractIdEntity) obj;
                    String id2 = info.getId();
                    System.out.println("TestScript.getObjInfo(1) " + id2 + " objectId " + id + " " + id.equals(id2));
                    if (id.equals(id2)) {
                        return info;
                    }
                }
                // Lists are searched only one level deep; entities nested further inside are not
                // found.
                if (obj instanceof List) {
                    List coll = (List) obj;
                    for (Object obj2 : coll) {
                        if (obj2 instanceof AbstractIdEntity) {
                            AbstractIdEntity info = (AbstractIdEntity) obj2;
                            String id2 = info.getId();
                            System.out.println("TestScript.getObjInfo(2) " + id2 + " objectId " + id + " " + id.equals(id2));
                            if (id.equals(id2)) {
                                return info;
                            }
                        }
                    }
                }
            }
        }
        return res;
    }    
	
	private int getValue(ResourceType type, ResourcesInfo info) {
		return info.get(type);
	}
	
	private int getValue(ResourceType type, ObjInfo info) {
		// The main price counts only when asked for its own priceType; otherwise rubies come from
		// priceRubies, and any other type gives 0. For example, with priceType MONEY and price
		// 500, asking MONEY gives 500, RUBIES gives priceRubies and TOKEN gives 0.
		return type == info.priceType ? info.price.get() : type == ResourceType.RUBIES ? info.priceRubies.get() : 0;
	}

	private int getValue(ResourceType type, QuestInfo info) {
		// Status quests compute rewards through statusQuests. Other quests map each of the four
		// supported types to its reward field, and any other type throws.
		if (info instanceof StatusQuestInfo) {
			return getZoo().statusQuests.getRewardAmmount(type, (StatusQuestInfo) info);
		}
		else {
			switch (type) {
				case RUBIES: return zoo.quests.getRewardAmmount(info, info.rewardRubies);
				case MONEY:	return zoo.quests.getRewardAmmount(info, info.rewardMoney);
				case TOKEN:	return zoo.quests.getRewardAmmount(info, info.rewardToken);
				case XP: return zoo.quests.getRewardAmmount(info, info.rewardXp);
				default:
					LangHelper.throwNotImplemented();
					return 0;
			}
		}
	}
	
	protected final SpeciesStats2 getSpeciesStats(String id) {
		return getZoo().stats.getSpeciesStats(id);
	}

	protected final int getAchievementsRewardToken(String id) {
		return getAchievementsReward(id, ResourceType.TOKEN);
	}

	protected final int getAchievementsRewardMoney(String id) {
		return getAchievementsReward(id, ResourceType.MONEY);
	}

	protected final int getAchievementsRewardXP(String id) {
		return getAchievementsReward(id, ResourceType.XP);
	}

	protected final int getAchievementsRewardRubies(String id) {
		return getAchievementsReward(id, ResourceType.RUBIES);
	}

	protected final int getAchievementsRewardFragments(String id) {
		return getAchievementsReward(id, null);
	}
	
	/**
	 * The reward tier is picked by the zoo's current status value. A null type asks for egg
	 * fragments instead of a resource amount.
	 */
	private int getAchievementsReward(String id, ResourceType type) {
		AchievInfo info = getZoo().achievs.achievInfos.getById(id);
		AchievRewardInfo rewardInfo = getZoo().achievs.findReward(info, getZoo().status.getStatusValue());
		return type == null ? rewardInfo.getFragments() : rewardInfo.getReward(type);
	}

	public Boolean existBuilding(final String id) {
		// The lookup runs on the UI thread and its result is handed back to the script as the
		// return value.
		return runInUiThread(new Callable.CR<Boolean>() {

			@Override
			public Boolean call() {
				Building findBuilding = getZoo().buildings.findBuilding(id);
				return findBuilding != null;
			}
		});
	}
	

}
