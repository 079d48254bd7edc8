/*
 * Keeps the zoo's registry of active offers and runs their life cycle. createOffer builds a wired
 * offer, and addOffer configures and fetches its skus, optionally announces and shows it, and
 * saves. Removal goes through removeOffer, which waits until unlock when an offer is locked;
 * timeouts, purchases and clearing all end there. The manager also saves and loads the offers,
 * decides through canAddOffer whether another offer of a type may be added, and serves a debug
 * HTML page for listing and driving offers.
 */
package com.cm.gfarm.api.zoo.model.offers;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;

import lorvario.common.api.billing.Sku;
import lorvario.common.api.time.model.Task;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.registry.Registry;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class OfferManager extends ZooAdapter {

    public final Registry<Offer> offers = LangHelper.registry();

    @Info
    public OffersInfo offersInfo;

    @Override
    public void start() {
        super.start();
        showNonViwedOffers();
    }

    @Override
    public void clear() {
        // Each offer is unlocked first so that removeOffer really takes it out. Otherwise a locked
        // offer would stay at index 0 and this loop would never end.
        while (offers.size() > 0) {
            Offer offer = offers.get(0);
            offer.locked = false;
            removeOffer(offer);
        }
        super.clear();
    }

    private void showNonViwedOffers() {
        // Deferred to the next run, this shows every offer the player has not yet marked viewed.
        runNextTime(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < offers.size(); i++) {
                    Offer offer = offers.get(i);
                    if (!offer.viewed.getBoolean()) {
                        offer.show();
                    }
                }
            }
        });
    }

    public Offer createOffer(OfferType offerType) {
        Offer offer = context.getBean(Offer.class);
        offer.rewards.zoo = zoo;
        offer.manager = this;
        offer.type = offerType;
        offer.task.managerFactory = systemTimeTaskManagerFactory;
        return offer;
    }

    public void addOffer(Offer offer, boolean show) {
        // A timeout task that is found paused is resumed so its countdown continues.
        Task task = offer.task.task.get();
        if (task != null && task.isPaused()) {
            task.resume();
        }
        
        // Both skus get this offer as purchase handler and the zoo executor before they are
        // fetched, so purchase results reach Offer.onPurchase.
        configureSku(offer, offer.sku);
        configureSku(offer, offer.discountSku);
        
        offers.add(offer);

        offer.sku.fetch();
        offer.discountSku.fetch();
        
        if (show) {
            fireEvent(ZooEventType.offerActivated, offer);
            showOffer(offer);
        }

        save();
    }
    
    void configureSku(Offer offer, Sku sku) {
        sku.purchaseHandler = offer;
        sku.executor = zoo.executor;
    }

    /** locked offers are only marked as removed and removed on unlock */
    public void removeOffer(Offer offer) {
        // The offer must be in the registry. The event fires before removal and reset so that
        // listeners still see the offer's data. A locked offer stays listed with removed set until
        // unlock.
        validate(offers.contains(offer));
        if (offer.locked) {
            offer.removed = true;
        } else {
            fireEvent(ZooEventType.offerRemove, offer);
            offers.remove(offer);
            offer.reset();
        }

        save();
    }

    public void clearOffers(OfferType removeType) {
        // The loop walks backwards because removing an offer shifts only the entries after it,
        // which have already been visited.
        for (int i = offers.size(); --i >= 0;) {
            Offer offer = offers.get(i);
            if (offer.type == removeType) {
                removeOffer(offer);
            }
        }
    }

    public void onOfferTimeout(Offer offer) {
        fireEvent(ZooEventType.offerTimeout, offer);
        removeOffer(offer);
    }

    @Override
    public void save(DataIO io) {
        io.writeSize(offers);
        for (Offer offer : offers) {
            writeOffer(io, offer);
        }
        // removed flags are written in reverse order
        for (int i = offers.size() - 1; i >= 0; i--) {
            Offer offer = offers.get(i);
            io.writeBoolean(offer.removed);
        }
    }

    @Override
    public void load(DataIO io) {
        int size = io.readSize();
        for (int i = 0; i < size; i++) {
            Offer offer = readOffer(io);
            addOffer(offer, false);
        }
        
        // Only data of version 1 or later carries the removed flags.
        if (version >= 1) {
            // removed flags are read in reverse order
            for (int i = size - 1; i >= 0; i--) {
                Offer offer = offers.get(i);
                boolean removed = io.readBoolean();
                if ((offer.removed = removed)) {
                    removeOffer(offer);
                }
            }
        }       
    }

    /**
     * Field order must match readOffer exactly, since the values are read back positionally.
     */
    void writeOffer(DataIO io, Offer offer) {
        io.writeEnum(offer.type);
        io.writeString(offer.id);
        io.writeString(offer.getSkuId());
        io.writeString(offer.getDiscountSkuId());
        offer.task.saveWithDuration(io);
        offer.rewards.save(io);
        io.writeString(offer.background);
        io.writeString(offer.visitor);
        io.writeString(offer.messageId);
        io.writeHolder(offer.viewed);
        io.writeString(offer.predictionId);
    }

    Offer readOffer(DataIO io) {
        Offer offer = createOffer(io.readEnum(OfferType.class));
        offer.id = io.readString();
        offer.setSkuId(io.readString());
        offer.setDiscountSkuId(io.readString());
        offer.task.loadWithDuration(io, systemTimeTaskManager);
        offer.rewards.load(io);
        offer.background = io.readString();
        offer.visitor = io.readString();
        offer.messageId = io.readString();
        io.readHolder(offer.viewed);
        offer.predictionId = io.readString();
        return offer;
    }

    @Override
    public void processRequest(HttpRequest request) {
        String cmd = request.getCmd();
        Integer hash = request.getInteger("hash");
        // The debug form sends each offer's hashCode as "hash" to pick the offer a command applies
        // to.
        Offer offer = hash == null ? null : offers.findByHash(hash);
        if ("clear".equals(cmd)) {
            while (!offers.isEmpty()) {
                Offer last = offers.getLast();
                last.locked = false;
                removeOffer(last);
            }
        } else if ("remove".equals(cmd)) {
            removeOffer(offer);
        } else if ("timeout".equals(cmd)) {
            // The timeout is rescheduled to fire in 10 seconds.
            offer.task.scheduleAfterSecWithTotalDuration(10);
        } else if ("show".equals(cmd)) {
            offer.show();
        }
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter out) {
        out.commandsForm("refresh", "clear");

        out.h3("offers");
        out.tableHeader("#", "id", "type", "visitor", "sku", "discountSku", "ready", "locked", "task", "message", "rewards", "action");
        for (Offer offer : offers) {
            out.tr()//
                    .tdRowNum()//
                    .td(offer.id)//
                    .td(offer.type)//
                    .td(offer.visitor)//
                    .td(offer.sku)//
                    .td(offer.discountSku)//
                    .td(offer.ready)//
                    .td(offer.locked)//
                    .td(offer.task)//
                    .td(offer.getMessage())//
                    .td(offer.rewards)//
                    .td()//
                    .form()//
                    .inputHidden("hash", offer.hashCode())//
                    .cmd("remove", "timeout", "show")//
                    .endForm()//
                    .endTd()//
                    .endTr();
        }
        out.endTable();
    }

    void purchase(Offer offer) {
        validate(offer != null);
        offer.discountSku.purchase();
    }

    void consume(Offer offer) {
        log.debugMethod("offer", offer.id);
        // Rewards are credited under the income type of the offer's type. Removal follows, and it
        // is skipped for a locked offer until unlock.
        offer.rewards.consume(offer.type.incomeType, offer);

        fireEvent(ZooEventType.offerPurchased, offer);

        hideOffer(offer);
        removeOffer(offer);
        save();
    }

    public boolean canAddOffer(OfferType offerType) {
        // client is allowed only when no client-side offer exists, including obstacle and event
        // offers. server is allowed only when no server-side offer exists. obstacle is always
        // allowed and event never is. Example: with one obstacle offer listed, a client offer is
        // refused.
        switch (offerType) {
        case client:
            if (getOfferCount(true) == 0) {
                return true;
            }
            break;
        case server:
            if (getOfferCount(false) == 0) {
                return true;
            }
            break;
        case obstacle:
            return true;
        default:
            return false;
        }
        return false;
    }

    /**
     * Counts by the type's clientSide flag, not by the exact type.
     */
    int getOfferCount(boolean clientSide) {
        int count = 0;
        for (Offer offer : offers) {
            if (offer.type.clientSide == clientSide) {
                count++;
            }
        }
        return count;
    }
    
    public void showOffer(Offer offer) {
        fireEvent(ZooEventType.offerShow, offer);
    }
    
    public void hideOffer(Offer offer) {
        fireEvent(ZooEventType.offerHide, offer);
    }

    public void setViewed(Offer offer) {
        // The viewed flag is saved immediately so it survives a restart.
        offer.viewed.setTrue();
        save();
    }

    public void lock(Offer offer) {
        offer.locked = true;
    }

    public void unlock(Offer offer) {
        offer.locked = false;
        // A removal deferred while the offer was locked is completed here.
        if (offer.removed) {
            removeOffer(offer);
        }
    }

    @Override
    public String getHttpPath() {
        return "/zoo-OfferManager";
    }

    @Override
    public byte getVersion() {
        return 1;
    }

}
