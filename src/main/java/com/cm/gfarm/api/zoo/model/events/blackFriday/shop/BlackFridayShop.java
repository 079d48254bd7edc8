/*
 * Runs an event shop with one section per section type. Each section holds either token-priced
 * articles or the current paid offer, which is bought through a store SKU and rotates on a timer.
 * Activation schedules a system-time task that steps to the next offer, and start builds the
 * sections and derives the offer control flags. Zoo stats, avatar and skin events recompute the
 * locked flag of the matching article. The timer, current offer and purchased flag are saved and
 * restored in a fixed order, and a debug HTML page lists sections and articles and can force the
 * timer.
 */
package com.cm.gfarm.api.zoo.model.events.blackFriday.shop;

import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.api.zoo.model.buildingSkins.BuildingSkin;
import com.cm.gfarm.api.zoo.model.common.ExpenseType;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ObjType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.blackFriday.BlackFridayAdapter;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.roads.info.RoadTypeInfo;
import com.cm.gfarm.api.zoo.model.stats.BuildingStats;
import com.cm.gfarm.api.zoo.model.stats.SpeciesStats2;
import com.cm.gfarm.socialization.AvatarInfo;

import lorvario.common.api.billing.PurchaseHandler;
import lorvario.common.api.billing.Sku;
import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.time.TimeHelper;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Bind;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.SingleSelection;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.registry.impl.PooledRegistryMap;
import lorvario.util.lang.value.MBooleanHolder;
import lorvario.util.lang.value.SecuredInt;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class BlackFridayShop extends BlackFridayAdapter implements PurchaseHandler {

    @Autowired
    @Bind(".sections")
    public SingleSelection<BlackFridaySection> sectionSelection;

    @Autowired
    public PooledRegistryMap<BlackFridaySection, BlackFridaySectionType> sections;

    @Autowired
    public Sku offerSku;

    @Info
    public InfoSet<BlackFridayArticleInfo> blackFridayArticles;

    @Info
    public InfoSet<BlackFridayOfferItemInfo> blackFridayOfferItems;

    @Info
    public InfoSet<BlackFridayOfferInfo> blackFridayOffers;

    public BlackFridayOfferInfo currentOffer;

    public boolean currentOfferPurchased;

    public SystemTimeTask offerTimeoutTask;

    public final MBooleanHolder offerControlVisible = LangHelper.booleanHolder();

    public final MBooleanHolder offerRefreshBigGroupVisible = LangHelper.booleanHolder();

    public boolean scheduleAnimalView;

    public BlackFridayShop() {
        super();
    }

    @Override
    public void init() {
        super.init();
        // getSelectedSection validates that a section is selected, so the selection is configured
        // not to allow an empty selection.
        sectionSelection.avoidEmptySelected = true;
    }

    @Override
    public void onActivate() {
        log.debugMethod();
        // The offer timer interval comes from offerTimeoutHours; for example, 24 hours gives
        // 86,400,000 ms.
        long time = getOfferTimeout();

        offerTimeoutTask = getZoo().systemTimeTaskManager.addAfter(offerTimeoutRunnable, time, time);
        // Arms a one-shot request so the first time the shop view is hidden, the animal view is
        // shown afterwards.
        scheduleAnimalView = true;
    }

    @Override
    public void onStart() {
        log.debugMethod();
        // Sections must exist before updateState, because updateState reads the selected section
        // and validates that it is non-null.
        addSections();
        updateState();
    }

    @Override
    public void onClear() {
        // Cancels the timer and resets all offer and view state before the parent clears, so a
        // later activation starts from the first offer again.
        offerTimeoutTask = Task.cancelSafe(offerTimeoutTask);
        currentOffer = null;
        currentOfferPurchased = false;
        offerControlVisible.setFalse();
        offerRefreshBigGroupVisible.setFalse();
        sections.removeAll();
        scheduleAnimalView = false;

        super.onClear();
    }

    @Override
    public void onZooEvent(PayloadEvent event, ZooEventType type) {
        // Each case maps the payload's id to the section whose article may change lock state; ids
        // with no matching article are ignored by updateLocked.
        switch (type) {
            case statsSpeciesModified: {
                SpeciesStats2 stats = (SpeciesStats2) event.getPayload();

                BlackFridaySectionType sectionType = BlackFridaySectionType.animals;
                String id = stats.getId();
                updateLocked(sectionType, id);
                break;
            }
            case statsBuildingModified: {
                BuildingStats stats = (BuildingStats) event.getPayload();

                BlackFridaySectionType sectionType = BlackFridaySectionType.kiosks;
                String id = stats.getId();
                updateLocked(sectionType, id);
                break;
            }
            case avatarAdded: {
                AvatarInfo info = (AvatarInfo) event.getPayload();

                BlackFridaySectionType sectionType = BlackFridaySectionType.avatars;
                String id = info.id;

                updateLocked(sectionType, id);
                break;
            }
            case buildingSkinBought: {
                BuildingSkin buildingSkin = (BuildingSkin) event.getPayload();
                BlackFridaySectionType sectionType = BlackFridaySectionType.animals;
                String id = buildingSkin.info.id;
                updateLocked(sectionType, id);
                break;
            }
        }
    }

    long getOfferTimeout() {
        return TimeHelper.hourToMs(model.info.offerTimeoutHours);
    }

    @Override
    public void save(DataIO io) {
        log.debugMethod();
        // The write order here must match the read order in load: task time, offer id, purchased
        // flag.
        io.writeTaskTime(offerTimeoutTask);
        io.writeIdHash(currentOffer);
        io.writeBoolean(currentOfferPurchased);
    }

    @Override
    public void load(DataIO io, byte version) {
        log.debugMethod();
        // Restores the offer timer against the system time manager, using the same runnable and
        // interval as onActivate.
        offerTimeoutTask = io.readTaskTime(getZoo().systemTimeTaskManager, offerTimeoutRunnable, getOfferTimeout());
        currentOffer = io.readIdHashSafe(blackFridayOffers);
        currentOfferPurchased = io.readBoolean();
    }

    /**
     * A single runnable instance is kept so that scheduling in onActivate, restoring in load and
     * rescheduling in onOfferTimeout all invoke the same callback.
     */
    final Runnable offerTimeoutRunnable = new Runnable() {
        @Override
        public void run() {
            onOfferTimeout();
        }
    };

    void addSections() {
        log.debugMethod();
        for (BlackFridaySectionType type : BlackFridaySectionType.values()) {
            addSection(type);
        }
    }

    void addSection(BlackFridaySectionType type) {
        log.debugMethod("type", type);
        BlackFridaySection section = sections.createElement();
        section.shop = this;
        section.type = type;

        // The offer section is filled from the current offer's items; every other section is
        // filled from the article infos tagged with its type.
        if (section.isOffer()) {
            addSectionOfferItems(section);
        } else {
            addSectionArticles(section);
        }

        sections.add(section);
    }

    void addSectionArticles(BlackFridaySection section) {
        for (BlackFridayArticleInfo articleInfo : blackFridayArticles) {
            if (articleInfo.section != section.type) {
                continue;
            }

            // Lock state is computed as soon as the article is created, so a freshly built section
            // already reflects what the zoo allows.
            updateLocked(addArticle(section, articleInfo));
        }
    }

    BlackFridayArticle addArticle(BlackFridaySection section, BlackFridayArticleInfo articleInfo) {
        validate(articleInfo != null);

        BlackFridayArticle article = section.articles.createElement();
        article.section = section;
        article.articleInfo = articleInfo;

        Zoo zoo = getZoo();
        // The object info is looked up by the article id; the purchase, the reward and the debug
        // table all read it later.
        article.objInfo = zoo.findObjInfo(articleInfo.id);

        section.articles.add(article);
        return article;
    }

    void addSectionOfferItems(BlackFridaySection section) {
        // Clears the previous offer's items, because onOfferTimeout rebuilds this same section
        // when the offer advances.
        section.articles.removeAll();

        // With no offer restored by load, the first configured offer becomes current.
        if (currentOffer == null) {
            currentOffer = blackFridayOffers.getByIndex(0);
        }

        section.offerInfo = currentOffer;

        // Registers this shop as the purchase handler for the offer's SKU, so a completed store
        // purchase reaches onPurchase.
        offerSku.configure(section.offerInfo.sku, this, getZoo().executor);

        for (BlackFridayOfferItemInfo offerItem : blackFridayOfferItems) {
            if (!StringHelper.equals(offerItem.offerId, currentOffer.id)) {
                continue;
            }

            // Offer items are added as articles like regular ones. Their lock state mirrors
            // whether the offer was already bought, not whether the zoo enables the purchase.
            BlackFridayArticle article = addArticle(section, offerItem);
            article.locked.setBoolean(currentOfferPurchased);

        }
    }

    @Override
    public void processRequest(HttpRequest request) {
        super.processRequest(request);
        // Debug command that runs the offer timeout immediately, if a timer exists.
        if ("offerTimeoutTaskForce".equals(request.getCmd()) && offerTimeoutTask != null) {
            offerTimeoutTask.force();
        }
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter out) {

        out.h2(getSimpleName());

        out.commandsForm("offerTimeoutTaskForce");

        out.propertyTable(//
                "sectionSelection", sectionSelection, //
                "offerTimeoutTask", offerTimeoutTask, //
                "currentOffer", currentOffer, //
                "currentOfferPurchased", currentOfferPurchased, //
                "offerControlVisible", offerControlVisible, //
                "offerRefreshBigGroupVisible", offerRefreshBigGroupVisible //
        );

        out.h3("sections/articles");
        out.tableHeader("#", "section", "obj", "objType", "price", "priceOld", "locked");

        for (BlackFridaySection section : sections) {
            for (BlackFridayArticle article : section.articles) {
                // One row is written per article, grouped by section in section iteration order.
                out.tr().tdRowNum().td(section.type) //
                        .td(article.objInfo.id).td(article.objInfo.getObjType()) //
                        .td(SecuredInt.get(article.articleInfo.price)) //
                        .td(article.articleInfo.oldPrice) //
                        .td(article.locked) //
                        .endTr();
            }
        }
        out.endTable();
    }

    public void show() {
        log.debugMethod();

        fireEvent(ZooEventType.blackFridayShopShow, this);
    }

    public void onViewVisible(boolean visible) {
        log.debugMethod("visible", visible);
        // Consumes the request armed in onActivate: the animal view is scheduled 10 time units
        // after the shop view is hidden, and the flag is cleared so this happens once per
        // activation.
        if (scheduleAnimalView && !visible) {
            model.zoo.timeTaskManager.addAfter(new Runnable() {

                @Override
                public void run() {
                    model.animal.show();
                }
            }, 10f);
            scheduleAnimalView = false;
        }
        // Each time the view is hidden while the event is in a winning state, the final screen is
        // shown.
        if (!visible && model.isWinning()) {
            model.showFinal();
        }
    }

    public void selectSection(BlackFridaySectionType type) {
        log.debugMethod("type", type);
        BlackFridaySection section = sections.get(type);
        sectionSelection.select(section);
        updateState();
    }

    void updateState() {
        BlackFridaySection section = getSelectedSection();
        // The offer purchase control shows only on the offer section while the current offer is
        // unbought.
        offerControlVisible.setBoolean(section.isOffer() && !currentOfferPurchased);
        // The refresh group shows only after the offer is bought and while a timer still runs;
        // after the last offer the timer is cancelled, so the group hides.
        offerRefreshBigGroupVisible.setBoolean(section.isOffer() && currentOfferPurchased && offerTimeoutTask != null);
    }

    public BlackFridaySection getSelectedSection() {
        BlackFridaySection section = sectionSelection.getSelectedValue();
        validate(section != null);
        return section;
    }

    public BlackFridaySectionType getSelectedSectionType() {
        return getSelectedSection().type;
    }

    public PooledRegistryMap<BlackFridayArticle, String> getSelectedSectionArticles() {
        return getSelectedSection().articles;
    }

    public void onArticleClick(BlackFridayArticle article) {
        // Offer articles are bought only through the SKU flow, so clicks on them are ignored, as
        // are clicks on locked articles.
        if (article.section.isOffer()) {
            // will be  processed by onPurchase
            return;
        }

        if (article.locked.getBoolean()) {
            return;
        }

        fireEvent(ZooEventType.blackFridayConfirmPurchase, article);
    }

    public void onArticlePurchase(BlackFridayArticle article) {
        if (article.section.isOffer()) {
            // will be  processed by onPurchase
            return;
        }

        if (article.locked.getBoolean()) {
            return;
        }

        Zoo zoo = getZoo();
        ObjInfo objInfo = article.objInfo;
        ObjType objType = article.objInfo.getObjType();

        // Roads are not charged here; the road type is only selected. Any other object costs its
        // price in tokens and is granted only when the token deduction succeeds.
        switch (objType) {
            case ROAD:
                zoo.roads.selectRoadType((RoadTypeInfo) article.objInfo);
                break;
            default:
                ResourceType resourceType = ResourceType.TOKEN;
                long price = article.articleInfo.price.get();

                boolean consumed = zoo.metrics.resources.sub(ExpenseType.blackFridayArticle, article, resourceType, price);
                if (consumed) {
                    zoo.consumeReward(objInfo, IncomeType.blackFridayArticle, article);
                }
        }
    }

    void updateLocked(BlackFridayArticle article) {
        // Locked is the inverse of whether the zoo API enables purchasing this object.
        boolean unlocked = model.zooApi.isPurchaseEnabled(getZoo(), article.objInfo);
        article.locked.setBoolean(!unlocked);
    }

    void updateLocked(BlackFridaySectionType sectionType, String id) {
        // Both lookups tolerate absence, so events for sections or ids not in the shop do nothing.
        BlackFridaySection section = sections.findByKey(sectionType);
        if (section != null) {
            BlackFridayArticle article = section.articles.findByKey(id);
            if (article != null) {
                updateLocked(article);
            }
        }
    }

    public BlackFridaySection getOfferSection() {
        return sections.getByKey(BlackFridaySectionType.offer);
    }

    @Override
    public void onPurchase() {
        Zoo zoo = getZoo();
        BlackFridaySection offerSection = getOfferSection();

        // A store purchase grants every item of the current offer and locks each one, so the same
        // offer cannot be claimed again.
        for (BlackFridayArticle article : offerSection.articles) {
            zoo.consumeReward(article.objInfo, IncomeType.blackFridayOffer, offerSection);
            article.locked.setTrue();
        }

        currentOfferPurchased = true;

        // Buying the last offer cancels the timer, because there is no next offer to rotate to.
        BlackFridayOfferInfo last = LangHelper.findLastElement(blackFridayOffers.getList());
        if (currentOffer == last) {
            offerTimeoutTask = Task.cancelSafe(offerTimeoutTask);
        }

        updateState();
        // Saves right away so the granted offer and its purchased flag persist.
        save();
    }

    void onOfferTimeout() {
        // The task has just fired, so the reference is cleared before deciding whether to schedule
        // another one.
        offerTimeoutTask = null;

        log.debugMethod();
        validate(currentOffer != null);

        // Advances only if a later offer exists. For example, with three offers and index 1, the
        // offer at index 2 becomes current and unbought, its items replace the section's items,
        // and a new timer starts. At index 2 nothing changes and no timer is scheduled, so
        // rotation stops.
        int index = blackFridayOffers.indexOf(currentOffer);
        if (index < blackFridayOffers.size() - 1) {
            currentOfferPurchased = false;
            currentOffer = blackFridayOffers.getByIndex(index + 1);
            addSectionOfferItems(getOfferSection());

            long time = getOfferTimeout();
            offerTimeoutTask = getZoo().systemTimeTaskManager.addAfter(offerTimeoutRunnable, time, time);
            save();
        }

        // Runs in both branches so the offer control flags match the new offer, or the stopped
        // timer.
        updateState();
    }
}
