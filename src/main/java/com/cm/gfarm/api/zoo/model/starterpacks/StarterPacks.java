/*
 * Manages starter-pack offers for the zoo on top of the generic offer logic in AbstractOffers. It
 * builds StarterPack objects from StarterPackInfo, turning token, money and pearl formulas,
 * building and species lists and an optional building skin into RewardResource entries. Resource
 * amounts are evaluated again each time a pack opens. On purchase, consume books resource income,
 * stores buildings in the warehouse, allocates species and skin, and clears the current pack if it
 * was the one bought. Bought packs are found from consumed billing purchases and passed to the
 * info filter, and a debug HTTP page can activate, cancel or speed up packs.
 */
package com.cm.gfarm.api.zoo.model.starterpacks;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.building.model.info.BuildingInfo;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.species.model.info.SpeciesInfo;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.abstractoffers.AbstractOfferInfoFilter;
import com.cm.gfarm.api.zoo.model.abstractoffers.AbstractOffers;
import com.cm.gfarm.api.zoo.model.abstractoffers.SingleOffer;
import com.cm.gfarm.api.zoo.model.buildingSkins.info.BuildingSkinInfo;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.starterpacks.info.StarterPackInfo;
import com.cm.gfarm.api.zoo.model.starterpacks.info.StarterPacksInfo;
import com.cm.gfarm.api.zoo.model.warehouse.WarehouseSlot;
import com.cm.gfarm.billing.Purchase;

import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.info.model.InfoSet;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class StarterPacks extends AbstractOffers<StarterPack, StarterPackInfo> {
    
    /**
     * Holds the shared starter-pack settings, including the flat reward-id to image table read by
     * findIconName.
     */
    @Info
    public StarterPacksInfo info;

    /**
     * All starter-pack definitions; they are looked up by id, by index and by discountSku.
     */
    @Info("starterPacks")
    public InfoSet<StarterPackInfo> packInfoSet;
    
    @Autowired
    public StarterPackInfoFilter packInfoFilter;
    
    /**
     * Request parameter names used by the debug page buttons in processResponse and read back in
     * processRequest.
     */
    static final String PARAM_CANCEL_ID         = "cancelId";
    static final String PARAM_SPEEDUP_TIMEOUT_ID = "speedupTimeout";

    /**
     * If the pack already has a reward of this type, its amount is overwritten in place, so
     * repeated calls never add a second entry per type. That overwrite happens even for 0 or a
     * negative amount. A new entry is only added when createReward returns non-null, which needs
     * amount > 0.
     */
    private void createOrUpdateResourceReward(StarterPack starterPack, int amount, ResourceType resourceType) {
        for (int i=0; i<starterPack.resources.size(); i++) {
            RewardResource r = starterPack.resources.get(i);
            if (r.resourceType==resourceType) {
                r.amount = amount;
                return;
            }
        }
        RewardResource r = createReward(starterPack, amount, resourceType, null, null);
        if (r!=null) {
            starterPack.resources.add(r);
        }
    }
    
    /**
     * Each formula is evaluated against zoo metrics and rounded with Math.round, e.g. 12.5 becomes
     * 13. A null formula is skipped, so an existing reward of that type keeps its old amount.
     */
    private void createOrUpdateResourceRewards(StarterPack pack) {
        if (pack.info.tokens != null) {
            int tokensCount = Math.round(zoo.metrics.eval(pack.info.tokens));
            createOrUpdateResourceReward(pack, tokensCount, ResourceType.TOKEN);
        }

        if (pack.info.money != null) {
            int money = Math.round(zoo.metrics.eval(pack.info.money));
            createOrUpdateResourceReward(pack, money, ResourceType.MONEY);
        }
        
        if (pack.info.pearls != null) {
            int pearls = Math.round(zoo.metrics.eval(pack.info.pearls));
            createOrUpdateResourceReward(pack, pearls, ResourceType.PEARL);
        }
    }

    @Override
    protected void activatePack() {
        // No starter pack is activated while server offers are in progress; the base activation
        // runs only otherwise.
        if (zoo.offers.serverOffersInProgress()) {
            return;
        }
        super.activatePack();
    }

    /**
     * Books income for every reward entry of the given type. Building, species and skin entries
     * have a null resourceType, so they never match here.
     */
    void addResource(StarterPack pack, StarterPackInfo packInfo, ResourceType type) {
        for (RewardResource res : pack.resources) {
            if (res.resourceType==type) {
                model.metrics.addResource(IncomeType.starterPackPurchase, packInfo, res.resourceType, res.amount);
            }
        }
    }
    
    @Override
    public void afterActivateOffer(StarterPack offer) {
        fireEvent(ZooEventType.starterPackActivate, offer);
    }
    
    @Override
    public void afterFirstActivateOffer(StarterPack pack) {
        fireEvent(ZooEventType.starterPackFirstActivate, pack.info);
    }

    @Override
    public void beforeFirstActivateOffer(StarterPackInfo offerInfo) {
    }
    
    /**
     * Resets autoOpeningInProgress before the click event and open run, so this opening counts as
     * started by the user.
     */
    public void click() {
        autoOpeningInProgress = false;
        fireEvent(ZooEventType.starterPackClick, this);
        open();
    }  
    
    /**
     * The purchase event fires before any rewards are granted.
     */
    public void consume(StarterPackInfo packInfo) {
        fireEvent(ZooEventType.starterPackPurchase, packInfo);
        
        StarterPack pack = current.get();
        // If there is no current pack, or its id differs from the bought info, a fresh pack is
        // built from the info, so the purchase still grants the rewards of the pack that was paid
        // for.
        if (pack==null || !pack.getId().equals(packInfo.id)) {
            pack = createNewOffer(packInfo);
        }
        
        addResource(pack, packInfo, ResourceType.MONEY);
        addResource(pack, packInfo, ResourceType.TOKEN);
        addResource(pack, packInfo, ResourceType.PEARL);

        // First pass stores the buildings that can be bought in the shop and are not limited
        // there, once per unit of amount.
        for (RewardResource resource : pack.buildings) {
            if (resource.buildingInfo.disableShop == false && resource.buildingInfo.isLimitedInShop() == false) {
                for (int j = 0; j < resource.amount; j++) {
                    model.warehouse.storeBuilding(resource.buildingInfo);
                }
            }
        }

        // Second pass stores buildings hidden from the shop or with a positive durationDays, again
        // once per unit. A building that meets the first pass's conditions and has durationDays >
        // 0 is stored in both passes.
        for (RewardResource resource : pack.buildings) {
            if (resource.buildingInfo.disableShop || resource.buildingInfo.durationDays > 0 ) {
                for (int j = 0; j < resource.amount; j++) {
                    model.warehouse.storeBuilding(resource.buildingInfo);
                }
            }
        }
        
        // The warehouse slot returned for the species is held until after the skin is allocated
        // and the current pack is cleared; only then is it passed to allocateSpeciesSlot.
        WarehouseSlot slot = allocateSpecies(pack.species);
        allocateBuildingSkin(pack.buildingSkin);

        // A pack built fresh from the info above is never the current one, so in that case nothing
        // is cleared.
        if (current.is(pack)) {
            clearCurrent(false);
        }
        
        allocateSpeciesSlot(slot);
        
    }
    
    @Override
    public StarterPack createNewOffer(StarterPackInfo packInfo) {
        StarterPack pack = new StarterPack();
        pack.parent = this;
        pack.info = packInfo;
        createOrUpdateResourceRewards(pack);

        // buildings
        {
            String[] buildingId = packInfo.buildingId;
            if (buildingId!=null) {
                byte[] buildingCount = packInfo.buildingCount;
                // buildingId and buildingCount are parallel arrays, where count i belongs to id i.
                // Being bytes, counts cannot exceed 127.
                validate(buildingId.length==buildingCount.length);
    
                for (int i=0; i<buildingId.length; i++) {
                    String id = buildingId[i];
                    BuildingInfo buildingInfo = (BuildingInfo) ((Zoo)model).buildingApi.getBuildingInfo(id);
                    int count = buildingCount[i];
                    
                    // A count of 0 or less gives a null reward, which gets no icon and adds no
                    // beauty.
                    RewardResource r = createReward(pack, count, null, buildingInfo, null);
                    pack.buildings.add(r);
                    
                    if (r!=null) {
                        r.imageId = findIconName(id);
                        
                        // Beauty adds up per building type. For example, 5 beauty points with
                        // count 3 adds 15 to pack.beauty.
                        pack.beauty += (r.buildingInfo.beautyPoints * count);
                    }
                }
            }
        }

        // species
        {
            String[] speciesId = packInfo.speciesId;
            if (speciesId!=null) {
                byte[] speciesCount = packInfo.speciesCount;
                // speciesId and speciesCount are parallel arrays, like the building arrays above.
                validate(speciesId.length==speciesCount.length);
    
                for (int i=0; i<speciesId.length; i++) {
                    String id = speciesId[i];
                    SpeciesInfo speciesInfo = model.speciesApi.getSpeciesInfo(id);
                    
                    // createReward checks the object type and stores this info as speciesInfo, not
                    // buildingInfo.
                    RewardResource r = createReward(pack, speciesCount[i], null, speciesInfo, null);
                    pack.species.add(r);
                    
                    if (r!=null) {
                        r.imageId = findIconName(id);
                        
                    }
                }
            }
        }

        // building skin
        if (!StringHelper.isEmpty(packInfo.buildingSkin)) {
            // An unknown skin id leaves pack.buildingSkin null. A known one always gives a reward
            // with amount 1.
            BuildingSkinInfo skinInfo = zoo.zooApi.skinInfoSet.findById(packInfo.buildingSkin);
            if(skinInfo != null) {
                pack.buildingSkin = createReward(pack, 1, null, null, skinInfo);
            }
        }
        return pack;
    }

    /**
     * Returns null when amount <= 0. Otherwise the object info goes to speciesInfo if its type is
     * SPECIES and to buildingInfo for any other type. A plain resource reward leaves both of them
     * null.
     */
    RewardResource createReward(StarterPack starterPack, int amount, ResourceType resourceType, ObjInfo objInfo, BuildingSkinInfo buildingSkinInfo) {
        RewardResource r = null;
        if (amount>0) {
            r = new RewardResource();
            r.starterPack = starterPack;
            r.resourceType = resourceType;
            r.amount = amount;
            if (objInfo!=null) {
                if (objInfo.getObjType()==ObjType.SPECIES) {
                    r.speciesInfo = (SpeciesInfo) objInfo;
                }
                else {
                    r.buildingInfo = (BuildingInfo) objInfo;
                }
            }
            r.buildingSkin = buildingSkinInfo;
        }
        return r;
    }
    
    /**
     * Returns null if there is no player or no purchases, and otherwise an array that may be
     * empty. A purchase counts only when it was consumed (timeConsumeLocal non-zero) and its
     * productId equals a pack's discountSku. The inner loop stops at the first matching pack, and
     * the identity check keeps each pack in the result only once.
     */
    public Array<StarterPackInfo> findBoughtPacks() {
        Array<StarterPackInfo> result = null;
        if (zoo.player!=null) {
            Array<Purchase> purchases = zoo.player.billing.purchases;
            if (purchases!= null && purchases.size != 0) {
                result = new Array<>();
                for (int i=0 ; i<purchases.size; i++) {
                    Purchase purchase = purchases.get(i);
                    if (purchase.productId!=null) {
                        for (int j=0; j<packInfoSet.size(); j++) {
                            StarterPackInfo packInfo = packInfoSet.getByIndex(j);
                            if (purchase.timeConsumeLocal!=0 
                                    && !result.contains(packInfo,  true)
                                    && purchase.productId.equals(packInfo.discountSku)) {
                                result.add(packInfo);
                                break;
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    String findIconName(String name) {
        // rewardIdImages is a flat list of pairs, each id followed by its image. With
        // {"a","imgA","b","imgB"}, looking up "b" matches at i=2 and returns "imgB". An id that is
        // not found gives null.
        for (int i=0; i<info.rewardIdImages.length; i += 2) {
            String id = info.rewardIdImages[i+0];
            String value = info.rewardIdImages[i+1];
            if (id.equals(name)) {
                return value;
            }
        }
        return null;
    }

    /**
     * Returns the first pack whose discountSku equals productId, or null if none does. productId
     * itself must be non-null.
     */
    public StarterPackInfo findStarterPackInfoByProductId(String productId) {
        for (int i=0; i<packInfoSet.size(); i++) {
            StarterPackInfo packInfo = packInfoSet.getByIndex(i);
            if (productId.equals(packInfo.discountSku)) {
                return packInfo;
            }
        }
        return null;
    }
    
    @Override
    public String getDataStoreName() {
        return "StarterPacks";
    }
    
    @Override
    public String getHttpPath() {
        return "/zoo-" + getSimpleName();
    }

    @Override
    public AbstractOfferInfoFilter<StarterPackInfo> getOfferInfoFilter() {
        return packInfoFilter;
    }

    @Override
    public InfoSet<StarterPackInfo> getOfferInfoSet() {
        return packInfoSet;
    }

    @Override
    public byte getVersion() {
        return 1;
    }

    @Override
    public void handleNoOfferFound() {
        
    }

    @Override
    public void handleOfferTimeout(StarterPack entity) {
        fireEvent(ZooEventType.starterPackTimeout, entity);
        clearCurrent(false);
    }

    @Override
    public void initOfferInfoFilter(AbstractOfferInfoFilter<StarterPackInfo> filter) {
        // The filter argument is not used. The bought list, which may be null, is put on this
        // class's own packInfoFilter.
        packInfoFilter.setBought(findBoughtPacks());
    }
    
    @Override
    public void onOfferOpen(StarterPack entity) {
        // Recomputes token, money and pearl rewards on every open, so the amounts follow the
        // current metric values.
        createOrUpdateResourceRewards(entity);
        fireEvent(ZooEventType.starterPackOpen, entity);
    }
    
    @Override
    public void onPassivateOffer(StarterPack entity) {
        fireEvent(ZooEventType.starterPackPassivate, entity);
    }
    
    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        // When offers go passive, a starter pack is tried before the base class handles the event.
        if (type==ZooEventType.offersPassive) {
            activatePack();
        }
        super.onZooEvent(event, type);
    }
    
    @Override
    public void processRequest(HttpRequest request) {
        // Only one action runs per request, tried in this order: cancel, then cmd, then speedup.
        // The first two return early.
        super.processRequest(request);
        
        {
            String cancelId = request.get(PARAM_CANCEL_ID);
            if (cancelId != null) {
                // A cancel request returns even if its id does not match the current pack, so that
                // request is never checked for cmd or speedup.
                if (current.isNotNull() && current.get().info.id.equals(cancelId)) {
                    clearCurrent(false);
                }
                return;
            }
        }

        {
            String id = request.getCmd();
            if (id!=null) {
                StarterPackInfo i = packInfoSet.findById(id);
                if (i!=null) {
                    // Any current pack is cleared before the chosen pack is activated, so the
                    // requested pack replaces it. An unknown cmd id changes nothing but still
                    // returns.
                    if (current.isNotNull()) {
                        clearCurrent(false);
                    }
                    activatePack(i);
                }
                return;
            }
        }

        {
            String id = request.get(PARAM_SPEEDUP_TIMEOUT_ID);
            if (id != null && current.isNotNull() && current.get().info.id.equals(id)) {
                // Cancels the running timeout of the current pack and schedules it again after 30
                // units.
                timeout.cancel();
                timeout.scheduleAfter(30);
            }
        }
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter writer) {
        super.processResponse(response, writer);
        
        writer.form();
        {
            // Adds one cmd submit button per pack id; the buttons are handled by the cmd branch of
            // processRequest.
            for (int i=0; i<packInfoSet.size(); i++) {
                StarterPackInfo packInfo = packInfoSet.getByIndex(i);
                writer.submit("cmd", packInfo.id);
            }
            if (current.isNull()) {
                writer.h3("no current starter pack");
            }
            else {
                StarterPack pack = current.get();
                writer.h3("current starter pack: " + pack.info.id);
                writer.button(PARAM_CANCEL_ID, pack.info.id, "cancel");
                writer.button(PARAM_SPEEDUP_TIMEOUT_ID, pack.info.id, "speedup timeout");
            }
        }
        writer.endForm();
    }
    
    /**
     * Fires only the purchase-begin event. The rewards are granted later in consume.
     */
    public void purchase() {
        StarterPack pack = current.get();
        if (pack!=null) {
            fireEvent(ZooEventType.starterPackPurchaseBegin, pack);
        }
    }

    public void setSku(StarterPack pack, SkuInfo sku, SkuInfo sku2) {
        // A SingleOffer is computed only when both SKUs are present; if either is missing, the
        // pack's offer is cleared. In both cases the pack is marked loaded.
        boolean setBought = sku!=null && sku2!=null;
        if (setBought) {
            SingleOffer off = calculateSingleOffer(sku, sku2);
            pack.offer.set(off);
        }
        else {
            pack.offer.setNull();
        }
        pack.loaded.setTrue();
    }
    
    

}
