/*
 * Decides which zoo data migrations run when a saved zoo is loaded, and drives them through the
 * load lifecycle. loadZooAndApplyUpdates compares uniform codes of the running and last app
 * versions, collects ZooUpdate beans from ZooUpdates.UPDATE_TYPES or replays saved indexes when
 * versions match, calls beforeLoad, loads the zoo, runs a smoke test that can queue repair
 * updates, then calls beforeStart, which may drop updates. afterStart is a separate public step
 * that finishes the remaining updates and asks the player to confirm where needed. The updates
 * list, the update flag, both version codes and the zoo are shared state set during loading.
 */
package com.cm.gfarm.api.player.model;

import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.IntArray;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.player.model.update.ZooUpdate;
import com.cm.gfarm.api.player.model.update.ZooUpdateClearStatusQuests;
import com.cm.gfarm.api.player.model.update.ZooUpdateRefreshMap;
import com.cm.gfarm.api.player.model.update.ZooUpdateZOO8813;
import com.cm.gfarm.api.player.model.update.ZooUpdates;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.ZooVersion;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.sectors.Sector;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;

import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.io.datastore.DataStore;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.LangHelper;

public class ZooUpdateData extends GenericBean {

    @Autowired
    public PlatformApi platformApi;

    /**
     * Updates to apply, in UPDATE_TYPES index order when collected by version, followed by any
     * repair updates the smoke test adds.
     */
    public final Array<ZooUpdate> updates = LangHelper.array(2);
    /**
     * While false, the beforeLoad and beforeStart hooks skip every queued update.
     */
    public boolean update;
    private int lastVersionCode;
    private int versionCode;
    private Zoo zoo;

    /**
     * Fetches the bean for the class at index from the context. With checkAccept it asks
     * acceptNewZoo for a new zoo, or accept with the last and current codes otherwise; without it
     * the bean is always queued. Each queued bean gets its index and the zoo stamped on it.
     */
    private void initZooUpdate(int index, boolean newZoo, boolean checkAccept) {
        Class c = ZooUpdates.UPDATE_TYPES[index];
        ZooUpdate update = (ZooUpdate) context.getBean(c);
        boolean accept;
        if (checkAccept) {
            if (newZoo) {
                accept = update.acceptNewZoo(versionCode);
            } else {
                accept = update.accept(lastVersionCode, versionCode);
            }
        } else {
            accept = true;
        }
        if (log.isDebugEnabled()) {
            log.debug("initZooUpdate lastVersionCode=" + lastVersionCode + ", versionCode=" + versionCode + ", newZoo=" + newZoo + ", updateBean " + update.getClass().getSimpleName() + " accept " + accept);
        }
        if (accept) {
            update.index = index;
            update.zoo = zoo;
            updates.add(update);
        }
    }

    /**
     * Queues an update for every UPDATE_TYPES entry that clazz is assignable to, so a class
     * matching several entries is added several times.
     */
    private void initZooUpdate(Class<? extends ZooUpdate> clazz, boolean newZoo, boolean checkAccept) {
        for (int i = 0; i < ZooUpdates.UPDATE_TYPES.length; i++) {
            if (ZooUpdates.UPDATE_TYPES[i].isAssignableFrom(clazz)) {
                initZooUpdate(i, newZoo, checkAccept);
            }
        }
    }

    private void zooUpdatesBeforeLoad() {
        if (update) {
            for (ZooUpdate updateBean : updates) {
                updateBean.beforeLoad();
            }
        }
    }

    /**
     * An update returning true from beforeStart is removed, and i is decremented so the next one
     * is not skipped: with [A, B, C] and B removed at i=1, i drops to 0, then rises to 1, which
     * now holds C.
     */
    private void zooUpdatesBeforeStart() {
        if (update) {
            for (int i = 0; i < updates.size; i++) {
                ZooUpdate updateBean = updates.get(i);
                boolean removeUpdate = updateBean.beforeStart();
                if (removeUpdate) {
                    updates.removeIndex(i);
                    i--;
                }
            }
        }
    }

    /**
     * Each of the three checks sets update to true and adds its repair update only if an instance
     * of that class is not already queued, so a repair already chosen by version is not added
     * twice. Repairs bypass the accept check.
     */
    public void zooSmokeTest(Zoo zoo) {
        if (smokeTestFailed(zoo)) {
            update = true;
            boolean mapUpdateFound = false;
            for (int i = 0; i < updates.size; i++) {
                ZooUpdate currUpdate = updates.get(i);
                if (currUpdate instanceof ZooUpdateRefreshMap) {
                    mapUpdateFound = true;
                    break;
                }
            }
            if (!mapUpdateFound) {
                initZooUpdate(ZooUpdateRefreshMap.class, false, false);
            }
        }

        if (zoo.aquarium.checkZoo8813failed() != null) {
            update = true;
            boolean fix8813Found = false;
            for (int i = 0; i < updates.size; i++) {
                ZooUpdate currUpdate = updates.get(i);
                if (currUpdate instanceof ZooUpdateZOO8813) {
                    fix8813Found = true;
                    break;
                }
            }
            if (!fix8813Found) {
                initZooUpdate(ZooUpdateZOO8813.class, false, false);
            }
        }

        if (zoo.quests.loadedQuestsSmokeTestFailed()) {
            update = true;
            boolean fixClearQuestFound = false;
            for (int i = 0; i < updates.size; i++) {
                ZooUpdate currUpdate = updates.get(i);
                if (currUpdate instanceof ZooUpdateClearStatusQuests) {
                    fixClearQuestFound = true;
                    break;
                }
            }
            if (!fixClearQuestFound) {
                initZooUpdate(ZooUpdateClearStatusQuests.class, false, false);
            }
        }
    }

    /**
     * @return true if smoke test has failed, otherwise false
     */
    private boolean smokeTestFailed(Zoo zoo) {

        // Every building must own each cell inside its bounds, and the first cell pointing at
        // another building fails the test. Counts of scuba pools, aquariums, pirate ships and
        // easter tables feed the checks below.
        Array<Building> buildings = zoo.unitManager.getComponents(Building.class);
        int pirateShipCount = 0;
        int scubaPoolCount = 0;
        int easterTableCount = 0;
        int aquariumCount = 0;

        for (int i = 0; i < buildings.size; i++) {
            Building building = buildings.get(i);
            if (building.info.type == BuildingType.SCUBA_POOL) {
                scubaPoolCount++;
            } else if (building.info.type == BuildingType.AQUARIUM) {
                aquariumCount++;
            } else if (building.info.type == BuildingType.PIRATE_SHIP) {
                pirateShipCount++;
            } else if (building.info.type == BuildingType.EASTER_TABLE) {
                easterTableCount++;
            }
            for (int x = building.bounds.getMaxX() - 1; x >= building.bounds.x; x--) {
                for (int y = building.bounds.getMaxY() - 1; y >= building.bounds.y; y--) {
                    if (zoo.cells.get(x, y).getBuilding() != building) {
                        return true;
                    }
                }
            }
        }
        // Stored pirate ships and easter tables count toward the one-per-zoo limit: one placed
        // ship plus one in the warehouse gives 2 and fails.
        for (int i = 0; i < zoo.warehouse.buildings.size(); i++) {
            WarehouseSlot slot = zoo.warehouse.buildings.get(i);
            if (slot.buildingInfo.type == BuildingType.PIRATE_SHIP) {
                pirateShipCount += slot.amount.getInt();
            } else if (slot.buildingInfo.type == BuildingType.EASTER_TABLE) {
                easterTableCount += slot.amount.getInt();
            }
        }

        // Saves from V_1_1_75 or later must have a scuba pool, and saves newer than V_1_1_135 must
        // have an aquarium.
        if (lastVersionCode >= ZooVersion.V_1_1_75.code() && scubaPoolCount == 0) {
            return true;
        }

        if (lastVersionCode > ZooVersion.V_1_1_135.code() && aquariumCount == 0) {
            return true;
        }

        if (pirateShipCount > 1) {
            return true;
        }
        if (easterTableCount > 1) {
            return true;
        }

        // Map size and the zooArea sector offset are checked against fixed values picked by the
        // last version's range; saves from V_1_1_154 or older fail if either dimension equals the
        // 149 by 131 size.
        if (lastVersionCode >= ZooVersion.V_6_1_0.code()) {
            if (zoo.cells.getWidth() != 164 || zoo.cells.getHeight() != 146) {
                // check map size
                return true;
            }

            // The sector is looked up by the hash code of its string id.
            Sector sector = zoo.sectors.findById("zooArea".hashCode());
            if (sector.bounds.x != 114 || sector.bounds.y != 50) {
                // check zoo area offset
                return true;
            }

        } else if (lastVersionCode > ZooVersion.V_1_1_154.code()) {
            if (zoo.cells.getWidth() != 149 || zoo.cells.getHeight() != 131) {
                // check map size
                return true;
            }

            Sector sector = zoo.sectors.findById("zooArea".hashCode());
            if (sector.bounds.x != 99 || sector.bounds.y != 50) {
                // check zoo area offset
                return true;
            }

        } else {
            if (zoo.cells.getWidth() == 149 || zoo.cells.getHeight() == 131) {
                // check map size
                return true;
            }
        }

        // check habitat species validation
        String errorMessage = zoo.habitats.habitatSpeciesValidationFailed();
        // Any non-null message from habitat validation fails the test; the text itself is not used
        // here.
        if (errorMessage != null) {
            return true;
        }

        return false;
    }

    /**
     * Template zoos skip all updates and the smoke test and only load the template; the intro then
     * starts when requested by the caller or by debug settings.
     */
    public void loadZooAndApplyUpdates(Zoo zoo, DataStore ds, int lastVersionCode, boolean template, IntArray updateIndexes, boolean showIntro) {
        this.versionCode = ZooVersion.getCodeUniform(platformApi.getVersionCode());

        // On desktop the app-version-prev system property, when set, replaces the last version
        // code passed in.
        if (GdxHelper.isDesktop()) {
            String lastVersionProperty = System.getProperty("app-version-prev");
            if (lastVersionProperty != null) {
                lastVersionCode = LangHelper.parseVersionCode(lastVersionProperty);
                log.debug("Read lastVersionCode from props " + lastVersionCode);
            }
        }

        this.lastVersionCode = ZooVersion.getCodeUniform(lastVersionCode);
        this.zoo = zoo;
        if (template) {
            zoo.loadTemplate();
        } else {
            // newZoo receives template here, which is false in this branch, so accept rather than
            // acceptNewZoo decides each update.
            zooUpdatesInit(false, template, updateIndexes);
            zooUpdatesBeforeLoad();
            zoo.load(ds);
            // The smoke test runs after loading and before beforeStart, so any repair updates it
            // adds still receive beforeStart.
            zooSmokeTest(zoo);
            zooUpdatesBeforeStart();
        }
        if (showIntro || zoo.debugSettings.showIntroOnStart) {
            zoo.intro.startIntro();
        }
    }

    /**
     * When versions differ, every update type is offered to its accept check; when they match, the
     * saved updateIndexes are replayed without checks, and update becomes true only if there were
     * any. force clears those indexes first; loadZooAndApplyUpdates passes false.
     */
    private void zooUpdatesInit(boolean force, boolean newZoo, IntArray updateIndexes) {
        if (force && updateIndexes != null) {
            updateIndexes.clear();
        }

        int versionCodeUniform = ZooVersion.getCodeUniform(versionCode);
        int lastVersionCodeUniform = ZooVersion.getCodeUniform(lastVersionCode);

        // Comparing uniform codes makes builds that map to the same uniform code count as the same
        // version.
        update = versionCodeUniform != lastVersionCodeUniform;

        log.debug("ZooUpdateData.initUpdate() versionCode " + versionCode);
        log.debug("ZooUpdateData.initUpdate() lastVersionCode " + lastVersionCode);
        log.debug("ZooUpdateData.initUpdate() indexes " + updateIndexes);

        LangHelper.validate(zoo != null);

        updates.clear();

        if (update) {
            for (int i = 0; i < ZooUpdates.UPDATE_TYPES.length; i++) {
                initZooUpdate(i, newZoo, true);
            }
        } else {
            if (updateIndexes != null && updateIndexes.size > 0) {
                for (int i = 0; i < updateIndexes.size; i++) {
                    int updateIndex = updateIndexes.get(i);
                    ZooUpdate updateBean = (ZooUpdate) context.getBean(ZooUpdates.UPDATE_TYPES[updateIndex]);
                    updateBean.index = updateIndex;
                    updateBean.zoo = zoo;
                    updates.add(updateBean);
                }
                update = true;
            }
        }

    }

    @Override
    public String toString() {
        return "ZooUpdateData [update=" + update + ", updatesSize=" + updates.size + ", lastVersionCode=" + lastVersionCode + ", versionCode=" + versionCode + "]";
    }

    /**
     * Runs afterStart on every remaining update, then, for zoos that are not new, fires
     * zooUpdateConfirm for each update that needs player acceptance.
     */
    public void afterStart() {
        for (int i = 0, len = updates.size; i < len; i++) {
            ZooUpdate update = updates.get(i);
            update.afterStart();
            if (!zoo.isNew()) {
                if (update.needPlayerAcceptance()) {
                    zoo.fireEvent(ZooEventType.zooUpdateConfirm, update);
                }
            }
        }
    }

}
