/*
 * Holds one purchasable offer: its type, rewards, timeout task, display strings and two skus, the
 * regular one and the discounted one that is actually bought. OfferManager builds it from the
 * context and wires in itself, the zoo and the task factory, then adds it. The public actions
 * purchase, show, setViewed, lock and unlock only forward to that manager, so manager must be set
 * before they are called. init subscribes to both skus so that ready follows them, and reset
 * empties every field so the same instance can be handed out again.
 */
package com.cm.gfarm.api.zoo.model.offers;

import com.cm.gfarm.api.zoo.model.common.rewards.Rewards;
import com.cm.gfarm.api.zoo.model.quests.SystemTimeTaskWrapper;

import lorvario.common.api.billing.PurchaseHandler;
import lorvario.common.api.billing.Sku;
import lorvario.common.api.local.LocalApi;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.AbstractIdEntity;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.Initializing;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.value.MBoolean;
import lorvario.util.lang.value.MBooleanHolder;

public class Offer extends AbstractIdEntity implements PurchaseHandler, Initializing {

    static final String DEFAULT_MESSAGE_ID = "1";

    public OfferType type;

    /**
     * When the timeout fires, the manager sends the timeout event and removes this offer.
     */
    public SystemTimeTaskWrapper task = new SystemTimeTaskWrapper() {

        @Override
        public void exec() {
            Offer.this.manager.onOfferTimeout(Offer.this);
        }
        
    };
    
    public long pushNotificationTimeBeforeTimeout;
    
    public String background;
    
    transient String discountPercent;

    public String visitor;

    public String messageId;

    public String predictionId;

    @Autowired
    public Sku sku;

    @Autowired
    public Sku discountSku;

    public final Rewards<Offer> rewards = Rewards.create(this);
    
    public final MBooleanHolder ready = LangHelper.booleanHolder();
    
    public final MBooleanHolder viewed = LangHelper.booleanHolder();
    
    public transient OfferManager manager;

    public transient boolean removed;

    public boolean locked;

    /**
     * One listener is shared by both skus, so a change in either one recomputes ready.
     */
    final HolderListener<MBoolean> readyListener = new HolderListener.Adapter<MBoolean>() {

        @Override
        public void afterSet(HolderView<MBoolean> view, MBoolean newValue, MBoolean oldValue) {
            updateReady();
        }

    };

    @Override
    public void init() {
        sku.ready.addListener(readyListener);
        discountSku.ready.addListener(readyListener);
    }

    /** offer is ready when both skus are ready */
    void updateReady() {
        // Either sku still loading keeps the offer not ready.
        boolean newValue = sku.ready.getBoolean() && discountSku.ready.getBoolean();
        ready.setBoolean(newValue);
    }

    @Override
    public void reset() {
        super.reset();

        id = null;
        rewards.reset();

        manager = null;

        type = null;
        ready.reset();
        viewed.reset();

        // The task is cancelled before manager is cleared, so a pending timeout cannot call
        // onOfferTimeout on a null manager.
        task.cancel();
        task.reset();

        setDiscountSkuId(null);
        discountSku.reset();
        setSkuId(null);
        sku.reset();

        pushNotificationTimeBeforeTimeout = 0;
        visitor = null;
        messageId = null;
        background = null;

        discountPercent = null;
        predictionId = null;

        locked = false;
        removed = false;
    }
    
    public int getRewardsCount() {
        return rewards.list.size();
    }

    public void setViewed() {
        manager.setViewed(this);
    }

    public void purchase() {
        manager.purchase(this);
    }

    public void show() {
        manager.showOffer(this);
    }

    /**
     * Looks up the text under the class's simple name, "message" and messageId. If that is
     * missing, messageId itself is overwritten with the default and the lookup is tried again. If
     * that also fails, the composed key is returned instead of text. The result is null when
     * localApi is null.
     */
    public String getMessage() {
        String simple = getClass().getSimpleName();

        String messageKey;

        if (localApi != null) {
            messageKey = localApi.getMessage(simple, "message", messageId);

            // fallback
            if (messageKey == null) {
                messageId = DEFAULT_MESSAGE_ID;
                messageKey = localApi.getMessage(simple, "message", messageId);

                // really fallback
                if (messageKey == null) {
                    messageKey = simple + LocalApi.KEY_SEPARATOR + "message" + LocalApi.KEY_SEPARATOR + messageId;
                }
            }
        } else {
            messageKey = null;
        }

        return messageKey;
    }
    
    public String getPrice() {
        return sku.getPrice();
    }

    public String getPriceDiscount() {
        return discountSku.getPrice();
    }
        
    /**
     * Computed once and cached until reset, and only after both skus have their info. Example:
     * price 4 and discounted price 3 give (4 - 3) / 4 * 100 = 25, floored, so "-25%".
     */
    public String getDiscountPercent() {
        if (discountPercent != null) {
            return discountPercent;
        }
        
        if (sku.info != null && discountSku.info != null) {
            discountPercent = "-" + Integer.toString((int) Math.floor((sku.info.price - discountSku.info.price) / sku.info.price * 100)) + "%";
            return discountPercent;
        }
        
        return null;
    }

    @Override
    public String getId() {
        return id;
    }

    public String getDiscountSkuId() {
        return discountSku.id;
    }

    public void setDiscountSkuId(String value) {
        discountSku.id = value;
    }

    public String getSkuId() {
        return sku.id;
    }

    public void setSkuId(String value) {
        sku.id = value;
    }

    public void lock() {
        manager.lock(this);
    }
    

    public void unlock() {
        manager.unlock(this);
    }
    
    /**
     * Only a successful purchase of the discounted sku, the one that purchase() buys, grants the
     * rewards.
     */
    @Override
    public void onPurchase() {
        if (discountSku.isPurchaseSuccess()) {
            manager.consume(this);
        }
    }

    @Override
    public void destroy() {
    }

    /**
     * The reward the player picked in the offer's view, if any; OfferReward.select sets and
     * clears it.
     */
    public final Holder<OfferReward> selectedReward = LangHelper.holder();

    public void selectReward(OfferReward reward) {
        selectedReward.set(reward);
    }

}
