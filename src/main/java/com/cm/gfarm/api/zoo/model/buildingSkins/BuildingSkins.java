/*
 * Keeps the player's bought building skins and a cache, keyed by source object id, of the skinned
 * building infos for active skins. On start, and when festive, xmas or scheduled events change, it
 * adds or removes event-bound skins and then rebuilds the cache in initObjMap, which fires
 * buildingSkinUpdated for the entries it touches. Buying, unbuying and setActive also rebuild the
 * cache and then save. Bought skins are stored as an id hash, a record version of 1 and the active
 * flag. A debug HTTP page lists the skins and can toggle or buy them.
 */
package com.cm.gfarm.api.zoo.model.buildingSkins;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.BuildingType;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.buildings.components.Building;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.events.festive.FestiveEvent;
import com.cm.gfarm.api.zoo.model.habitats.Habitat;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;

import java.util.Map;

import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.RegistryMap;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class BuildingSkins extends ZooAdapter {

    /**
     * Bought skins keyed by skin info id. A key is present at most once, because each add here
     * happens only after a check that the key is missing.
     */
    public final RegistryMap<BuildingSkin, String>              bought = LangHelper.registryMap();
    
    /**
     * Maps a source object id (species, building info or bus id) to its skinned info. initObjMap
     * adds entries for active bought skins and drops the entries of inactive or unbought ones.
     */
    public Map<String, SkinnedBuildingInfo> skinObjMap = LangHelper.<String, SkinnedBuildingInfo>createMap();

    @Override
    public void start() {
        super.start();

        // Event-bound skins are brought up to date before the cache is built, so the cache already
        // includes them.
        autoStartAutoFinish();
        initObjMap();
    }

    /**
     * Makes every skin info that has an autoActivationEvent match its event: the skin is bought
     * while the event runs and removed while it does not. The festive event is matched first by
     * its current id. Xmas counts as running when either xmas or island1Event is active. Any other
     * event id is skipped. Saves and returns true when any skin was added or removed.
     */
    private boolean autoStartAutoFinish() {
        boolean res = false;
        FestiveEvent festiveEvent = zoo.festiveEvent;
        ZooEventId festiveEventId = festiveEvent.getEventId();
        boolean festiveEventActive = festiveEvent.isActive();
        
        for (BuildingSkinInfo info : zooApi.skinInfoSet) {
            ZooEventId eventId = info.autoActivationEvent;
            if (eventId == null) {
                // pass
            }
            else {
                boolean active;
                // The festive check comes before the switch, so a skin whose event id equals the
                // festive event's current id follows the festive active flag, even if that id is
                // xmas.
                if (eventId == festiveEventId) {
                    active = festiveEventActive; 
                }
                else {
                    switch (eventId) {
                    case xmas: {
                        active = zoo.xmas.isActive() || zoo.island1Event.isActive(); 
                    }   break;
                    // continue skips the call below, so skins tied to unhandled events keep their
                    // current bought state.
                    default: continue;
                    }
                }
                // |= does not short-circuit, so every skin is still processed after res becomes
                // true.
                res |= autoStartAutoFinish(info, active);
            }
        }

        if (res) {
            save();
        }
        
        return res;
    }

    
    /**
     * Adds a new active skin when the event runs and the skin is not bought, or removes the bought
     * skin when the event does not run. Returns whether bought changed. A skin that is already
     * bought keeps its active flag. Removal applies to any bought skin with this id.
     */
    private boolean autoStartAutoFinish(BuildingSkinInfo info, boolean active) {
        BuildingSkin buildingSkin = bought.findByKey(info.id);
        if (active) {
            if (buildingSkin == null) {
                BuildingSkin skin = createSkin(info, true);
                bought.add(skin);
                return true;
            }
        }
        else {
            if (buildingSkin != null) {
                bought.remove(buildingSkin);
                return true;
            }
        }
        return false;
    }


    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType eventType) {
        switch (eventType) {
        case festiveEventActivated:
        case festiveEventFinished:
        case xmasActivated:
        case xmasFinished:
        case scheduledEventActivated:
        case scheduledEventPassivated:
            // The cache is rebuilt only when bought changed; autoStartAutoFinish has already saved
            // in that case.
            if (autoStartAutoFinish()) {
                initObjMap();
            }
            break;
        }
    }


    /**
     * Brings skinObjMap in line with bought in two passes. First pass: for each bought skin whose
     * source object resolves, an active skin without an entry gets one from zooApi, an inactive
     * skin loses its entry, and buildingSkinUpdated fires with the entry found, made or removed.
     * Second pass: entries whose skin id is no longer bought are dropped, and the event fires with
     * each dropped entry.
     */
    private void initObjMap() {
        for(int i = 0; i < bought.size(); i++) {
            BuildingSkin skin = bought.get(i);
            String sourceObjId = skin.info.sourceObjectId;
            ObjInfo sourceObjInfo = findObjInfoById(sourceObjId);
            if (sourceObjInfo != null) {
                SkinnedBuildingInfo skinObjInfo = findSkinnedBuildingInfo(sourceObjId);
                if (skin.active) {
                    if (skinObjInfo == null) {
                        skinObjInfo = zooApi.getSkinnedBuildingInfo(skin.info);
                        skinObjMap.put(sourceObjId, skinObjInfo);
                    }
                }
                else {
                    if (skinObjInfo != null) {
                        // skinObjInfo still refers to the removed entry, so the event below
                        // carries it.
                        unregisterSkinnedBuildingInfo(sourceObjId);
                    }
                }
                if (skinObjInfo != null) {
                    fireEvent(ZooEventType.buildingSkinUpdated, skinObjInfo);
                }
            }

        }
        
        // Ids are collected here and removed after the loop, because removing from the map while
        // looping over its values view could disturb the loop.
        Array<String> copy = null;
        for (SkinnedBuildingInfo skinnedInfo : skinObjMap.values()) {
            BuildingSkin actual = bought.findByKey(skinnedInfo.buildingSkinInfo.id);
            if (actual == null) {
                // skin is not bought, makes sense to unregister from caches
                if (copy == null) {
                    copy = LangHelper.array();
                }
                copy.add(skinnedInfo.sourceObjId);
                // notify about the change - get the original one.
                fireEvent(ZooEventType.buildingSkinUpdated, skinnedInfo);

            }
        }

        if (copy != null) {
            for (String id : copy) {
                skinObjMap.remove(id);
            }
        }

    }
 
    /**
     * Looks up an id among species infos first, then building infos, then the bus info, and
     * returns null when none match. A species id hides a building that has the same id.
     */
    private ObjInfo findObjInfoById(String id) {
        ObjInfo ret;

        ret = zoo.speciesApi.speciesInfoSet.findById(id);

        if (ret == null) {
            ret = zoo.buildingApi.buildings.findById(id);

            if (ret == null) {
                if (zoo.visits.busInfo.id.equals(id)) {
                    ret = zoo.visits.busInfo;
                }
            }
        }

        return ret;
    }

    private SkinnedBuildingInfo findSkinnedBuildingInfo(String sourceObjectId) {
        return skinObjMap.get(sourceObjectId);
    }

    private void unregisterSkinnedBuildingInfo(String sourceObjectId) {
        skinObjMap.remove(sourceObjectId);
    }

    @Override
    public void clear() {
        super.clear();
        bought.clear();        
        skinObjMap.clear();
    }

    @Override
    public void save(DataIO dataIO) {
        dataIO.writeSize(bought);
        for(BuildingSkin skin : bought) {
            dataIO.writeIdHash(skin.info);
            dataIO.writeShort(1);
            dataIO.writeBoolean(skin.active);
        }

    }

    @Override
    public void load(DataIO dataIO) {
        // Reads every field of each record even when the returned info is null, so later records
        // stay aligned. Skins with unknown ids and repeats of an id already bought are dropped. A
        // version other than 1 fails validate.
        int size = dataIO.readSize();

        for (int i = 0; i < size; i++) {
            BuildingSkinInfo info = dataIO.readIdHashSafe(zooApi.skinInfoSet);
            int version = dataIO.readShort();
            validate(version == 1);
            boolean active = dataIO.readBoolean();
            if (info != null) {
                if (!bought.containsKey(info.id)) {
                    BuildingSkin skin = createSkin(info, active);
                    bought.add(skin);
                }
            }
        }
    }

    /**
     * species stays null when the source id is not a species id. The new skin is not added to
     * bought here.
     */
    private BuildingSkin createSkin(BuildingSkinInfo info, boolean active) {
        BuildingSkin skin = new BuildingSkin();
        skin.skins = this;
        skin.info = info;
        skin.species = zoo.speciesApi.speciesInfoSet.findById(info.sourceObjectId);
        skin.active = active;
        return skin;
    }

    /**
     * Returns the first skin info in skinInfoSet whose source object is this species, whether
     * bought or not; null when there is none.
     */
    public BuildingSkinInfo findHabitatSkin(SpeciesInfo speciesInfo) {
        for (BuildingSkinInfo skinInfo : zooApi.skinInfoSet) {
            if (speciesInfo.id.equals(skinInfo.sourceObjectId)) {
                return skinInfo;
            }
        }
        return null;
    }

    /**
     * Returns the cached skinned info, or a new one from zooApi that is not put in skinObjMap.
     * Returns null when the source id resolves to no species, building or bus.
     */
    public SkinnedBuildingInfo getOrCreateSkinnedBuildingInfo(BuildingSkinInfo skinInfo) {
        String sourceObjectId = skinInfo.sourceObjectId;
        ObjInfo obj = findObjInfoById(sourceObjectId);
        if (obj != null) {
            SkinnedBuildingInfo ret = findSkinnedBuildingInfo(sourceObjectId);
            if (ret == null) {
                ret = zooApi.getSkinnedBuildingInfo(skinInfo);
            }
            return ret;
        }
        return null;
    }

    public SkinnedBuildingInfo findSkinBuildingInfo(Habitat habitat) {
        return findSkinnedBuildingInfo(habitat.getSpeciesInfo());
    }

    public SkinnedBuildingInfo findSkinnedBuildingInfo(SpeciesInfo speciesInfo) {
        if (speciesInfo == null) {
            return null;
        }
        return findSkinnedBuildingInfo(speciesInfo.getId());
    }

    /**
     * Habitat buildings are looked up by their species id, other buildings by their building info
     * id.
     */
    public SkinnedBuildingInfo findSkinBuildingInfo(Building building) {
        if (building.info.type == BuildingType.HABITAT) {
            return findSkinBuildingInfo(building.get(Habitat.class));
        }
        else {
            return findSkinnedBuildingInfo(building.info.id);
        }
    }

    public SkinnedBuildingInfo findSkinBuildingInfo(ObjInfo objInfo) {
        if (objInfo == null) {
            return null;
        }
        return findSkinBuildingInfo(objInfo.getId(), 1);
    }

    public SkinnedBuildingInfo findSkinBuildingInfo(String objInfoId) {
        return findSkinBuildingInfo(objInfoId, 1);
    }

    public SkinnedBuildingInfo findSkinBuildingInfo(String objInfoId, int objLevel) {
        return findSkinnedBuildingInfo(objInfoId);
    }

    public boolean isBought(BuildingSkinInfo skinInfo) {
        return bought.containsKey(skinInfo.id);
    }

    /**
     * Buying a skin that is already bought only reactivates it through setActive. A new skin is
     * added as active, the cache is rebuilt, buildingSkinBought fires with the skin, and the state
     * is saved. Returns the skin in both cases.
     */
    public BuildingSkin buyBuildingSkin(BuildingSkinInfo info) {
        BuildingSkin skin = bought.findByKey(info.id);
        if (skin != null) {
            setActive(skin, true);
            return skin;
        }
        else {
            skin = createSkin(info, true);
            bought.add(skin);
            
            initObjMap();
            fireEvent(ZooEventType.buildingSkinBought, skin);
            
            save();
            
            return skin;
        }
    }
    
    /**
     * Removing the skin and rebuilding drops its cache entry and fires buildingSkinUpdated with
     * it. An info that was never bought is ignored.
     */
    public void unbuyBuildingSkin(BuildingSkinInfo info) {
        BuildingSkin skin = bought.findByKey(info.id);
        if (skin != null) {
            bought.remove(skin);
            initObjMap();
            save();
        }
    }
    
    
    /**
     * A species source resolves to the habitat of that species. A building source resolves to the
     * first unit whose building info is that same object, compared by reference. Returns null when
     * nothing matches.
     */
    public Building findAnyMatchingBuilding(BuildingSkinInfo info) {
        String sourceObjectId = info.sourceObjectId;
        SpeciesInfo speciesInfo = zoo.speciesApi.speciesInfoSet.findById(sourceObjectId);
        if (speciesInfo != null) {
            Habitat habitat = zoo.habitats.findHabitat(speciesInfo);
            if (habitat != null) {
                return habitat.building;
            }
        }
        else {
            // building, not species
            BuildingInfo buildingInfo = zoo.buildingApi.buildings.findById(sourceObjectId);
            if (buildingInfo != null) {
                Array<Building> buildings = zoo.unitManager.getComponents(Building.class);
                for(int i = 0; i < buildings.size; i++) {
                    Building building = buildings.get(i);
                    if (building.info == buildingInfo) {
                        return building;
                    }
                }
            }
        }
        return null;
    }

    
    @Deprecated
    public boolean isActive(String sourceObjectId) {
        BuildingSkin skin = findBoughtSkinBySourceObjectId(sourceObjectId);
        return skin != null && skin.active;
    }

    
    /**
     * Rebuilds the cache so it gains or loses this skin's entry, then fires buildingSkinUpdated
     * and saves. initObjMap may already have fired for the same skin, so listeners can see two
     * events. After deactivation, the info sent is a new, uncached one from
     * getOrCreateSkinnedBuildingInfo.
     */
    public void setActive(BuildingSkin skin, boolean active) {
        skin.active = active;
        initObjMap();
        SkinnedBuildingInfo buildingInfo = getOrCreateSkinnedBuildingInfo(skin.info);
        
        fireEvent(ZooEventType.buildingSkinUpdated, buildingInfo);

        save();
    }

    
    /**
     * True only for a bought skin, active or not, whose info allows switching off. When several
     * bought skins share the source id, the first one decides.
     */
    public boolean mayToggleSkin(String sourceObjectId) {
        BuildingSkin skin = findBoughtSkinBySourceObjectId(sourceObjectId);
        return skin != null && skin.info.maySwitchOff;
    }

    /**
     * Skips infos that have no SKU. Returns null when none matches, including when skuId is null.
     */
    public BuildingSkinInfo findBuildingSkinInfoBySku(String skuId) {
        for (int i = 0; i < zoo.zooApi.skinInfoSet.size(); i++) {
            BuildingSkinInfo skinInfo = zoo.zooApi.skinInfoSet.getByIndex(i);
            if (skinInfo.skuId != null) {
                if (skinInfo.skuId.equals(skuId)) {
                    return skinInfo;
                }
            }
        }
        return null;
    }

    
    @Override
    public String getHttpPath() {
        return "/zoo-" + getSimpleName();
    }

    @Override
    public void processRequest(HttpRequest r) {
        super.processRequest(r);
        
        String cmd = r.getCmd();
        String id = r.get("id");
        
        if ("toggle".equals(cmd)) {
            BuildingSkin skin = bought.findByKey(id);
            skin.toggle();
        }
        else if ("buy".equals(cmd)) {
            BuildingSkinInfo skinInfo = zoo.zooApi.skinInfoSet.findById(id);
            buyBuildingSkin(skinInfo);
        }
    }

    @Override
    public void processResponse(HttpResponse r, HtmlWriter w) {

        w.commandsForm("refresh");
        
        w.h3("Bought skins");
        w.tableHeader("#", "id", "active", "toggle");
        for (BuildingSkin skin : this.bought) {
            BuildingSkinInfo skinInfo = skin.info;
            w.tr().tdRowNum().td(skinInfo.id).td(skin.active);
            w.td().form().inputHidden("id", skinInfo.id).cmd("toggle").endForm().endTd();
            w.endTr();
        }
        w.endTable();

        
        w.h3("All skins");
        w.tableHeader("#", "id", "source", "visible", "buy");
        for (BuildingSkinInfo skinInfo : zooApi.skinInfoSet) {
            w.tr().tdRowNum().td(skinInfo.id).td(skinInfo.sourceObjectId).td(skinInfo.visibleBuildingId);
            w.td().form().inputHidden("id", skinInfo.id).cmd("buy").endForm().endTd();
            w.endTr();
        }
        w.endTable();

        
        w.h3("skinObjMap");
        w.tableHeader("#", "id", "skinId");
        for (String key : skinObjMap.keySet()) {
            SkinnedBuildingInfo info = skinObjMap.get(key);
            w.tr().tdRowNum().td(key).td(info.buildingSkinInfo.id);
            w.endTr();
        }
        
    
    }
    
    /**
     * Finds a bought skin for the species.
     */
    public BuildingSkin findSkin(SpeciesInfo speciesInfo) {
        return findBoughtSkinBySourceObjectId(speciesInfo.id);
    }
    
    /**
     * Returns the first skin in bought list order whose source object id matches, since several
     * bought skins may share one source object.
     */
    private BuildingSkin findBoughtSkinBySourceObjectId(String sourceObjectId) {
        for(int i = 0; i < bought.getSize(); i++) {
            BuildingSkin skin = bought.get(i);
            if (skin.info.sourceObjectId.equals(sourceObjectId)) {
                return skin;
            }
        }
        return null;
    }
    
    @Override
    public byte getVersion() {
        return 0;
    }

}
