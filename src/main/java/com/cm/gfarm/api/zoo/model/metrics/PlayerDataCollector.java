/*
 * Records player activity and purchase data and turns it into a PlayerState report and an HTML
 * property table. Three sources feed it: zoo events handled in onZooEvent, purchase-popup changes
 * from popupStateChanged, and an offer-group update from the network listener. They update
 * timestamps, offer fields and 28-day per-day counters kept in MonthStorage ring buffers, which
 * save(DataIO) writes and load(DataIO) restores. createPlayerState and processResponse read those
 * counters together with live billing, resource and event data. While zoo.isVisiting() is true,
 * the resource, beauty, event and first-run values come from snapshots taken at the visitZoo event
 * rather than from the live model. init must run before load, because load fills the buffers that
 * init creates.
 */
package com.cm.gfarm.api.zoo.model.metrics;

import com.badlogic.gdx.utils.Array;
import com.cm.gfarm.api.player.model.ResourceType;
import com.cm.gfarm.api.zoo.model.beauty.BeautyThreshold;
import com.cm.gfarm.api.zoo.model.common.Expense;
import com.cm.gfarm.api.zoo.model.common.Income;
import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.events.pirate.PirateEvent;
import com.cm.gfarm.api.zoo.model.events.witch.WitchEvent;
import com.cm.gfarm.api.zoo.model.guide.Guide;
import com.cm.gfarm.api.zoo.model.offers.Offer;
import com.cm.gfarm.api.zoo.model.scripts.PopupState;
import com.cm.gfarm.api.zoo.model.scripts.PopupType;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.billing.Purchase;
import com.cm.gfarm.net.ZooNetClient;
import com.cm.gfarm.net.thrift.ThriftClientEventType;
import com.cm.gfarm.thrift.api.EventInfo;
import com.cm.gfarm.thrift.api.EventState;
import com.cm.gfarm.thrift.api.OfferGroup;
import com.cm.gfarm.thrift.api.OfferState;
import com.cm.gfarm.thrift.api.Platform;
import com.cm.gfarm.thrift.api.PlayerState;
import com.cm.gfarm.thrift.api.Profile;

import java.util.Arrays;
import java.util.Locale;

import lorvario.common.api.billing.BillingApi;
import lorvario.common.api.billing.model.SkuInfo;
import lorvario.common.api.math.MathHelper;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Bean;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.StringHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.net.http.HttpResponse;

/**
 * Extends ZooAdapter, so it receives zoo events through onZooEvent and persists through the save,
 * load and getVersion overrides. Day arithmetic throughout divides a millisecond difference by
 * 86400000, the length of a day, and truncates the result to whole days.
 */
@Bean
public class PlayerDataCollector extends ZooAdapter {
    
    /**
     * One rolling counter per constant. getStorage picks the buffer by ordinal, and save writes
     * the buffers in ordinal order, so removing or reordering constants shifts which saved buffer
     * load attaches to each type. The _LAST_WEEK counters are read as 7-day sums and the SHOP_
     * counters as 2-day sums of seconds.
     */
    public enum StorageType {
        ACTIVE_DAYS_LAST_WEEK,
        SESSIONS_LAST_WEEK,
        SESSION_LENGTH_MINUTES_LAST_WEEK,
        COUNT_KIOSK_BUY_LAST_WEEK,
        COUNT_BUILDING_UPGRADES_LAST_WEEK,
        COUNT_DECORATION_BUY_LAST_WEEK,
        COUNT_SECTOR_BUY_LAST_WEEK,
        COUNT_HABITAT_BUY_LAST_WEEK,
        COUNT_REGULAR_TASKS_LAST_WEEK,
        COUNT_QUEST_DONE_LAST_WEEK,
        COUNT_VISITOR_GUIDE_LAST_WEEK,
        COUNT_BABY_SELL_LAST_WEEK,
        COUNT_ZOO_VISITS_LAST_WEEK,
        COUNT_EXPERIMENTS_LAST_WEEK,
        SHOP_MONEY_LAST_DAY_SEC,
        SHOP_TOKENS_LAST_DAY_SEC,
        SHOP_PEARLS_LAST_DAY_SEC,
        SHOP_RUBIES_LAST_DAY_SEC,
    }
    
    /**
     * Per-day ring buffer with one float slot per day: a day's slot is its day number, counted
     * from the outer startTime, modulo 28. As an inner class it reads the outer startTime,
     * saveDaySinceStart and systime(), and every write saves the whole collector. Reusing a slot
     * after 28 days does not clear it by itself; the outer checkSaveDay and load zero the slots of
     * days that have passed, so a reused slot starts from zero.
     */
    public class MonthStorage {
        /**
         * Number of days kept; the callers here sum at most 7 of them.
         */
        private static final int STORAGE_TIME = 28;
        
        /**
         * Accessed only through getDayIndex; save writes the full length and load expects no more
         * values than this.
         */
        public float data[] = new float[STORAGE_TIME];
        
        /**
         * Sum all the values - today, yesterday, two days back 
         * etc up to N days back
         */
        private float getDaysBackSumValue(int daysBack) {
            float result = 0f;
            // Example: daysBack 2 adds today's and yesterday's slots, and daysBack 0 returns 0.
            // Reads do not call checkSaveDay, so they see the slots as last shifted by a write or
            // by load.
            for (int i = 0; i < daysBack; i++) {
                result += getDaysBackValue(i);
            }
            return result;
        }
        
        /**
         * Get one day value from N days back
         */
        private float getDaysBackValue(int daysBack) {
            int index = getDayIndex(daysBack);
            // The clamp matters only when getDayIndex is negative. That happens once daysBack
            // exceeds the current day count plus 28, because Java's % keeps the sign of the
            // dividend; such reads fall back to slot 0.
            index = MathHelper.limit(index, 0, data.length - 1);
            return data[index];
        }
        
        // ring buffer slot of the day N days back
        private int getDayIndex(int daysBack) {
            // Adding STORAGE_TIME before the modulo keeps the slot non-negative for daysBack up to
            // the current day plus 28. Example: 30 days after startTime, daysBack 0 gives (30 - 0
            // + 28) % 28 = 2 and daysBack 1 gives slot 1; on day 0, daysBack 1 wraps to slot 27.
            return (int) (((systime() - startTime) / 86400000L - daysBack + STORAGE_TIME) % STORAGE_TIME);
        }
        
        private void incrementTodaysValue(float amount) {
            incrementDaysBackValue(0, amount);
        }
        
        /**
         * Adds amount to the slot of a past day. daysBack outside 0..27 is ignored, so a value
         * older than the buffer is dropped instead of landing in a slot that now belongs to a
         * newer day.
         */
        private void incrementDaysBackValue(int daysBack, float amount) {
            if (daysBack >= STORAGE_TIME) return;
            if (daysBack < 0) return;
            // Must run before the slot is located and written. If the day has advanced since the
            // last shift, checkSaveDay zeroes the reused slots first, so the increment does not
            // add to a value left from 28 days earlier.
            checkSaveDay();
            int index = getDayIndex(daysBack);
            if (index < 0) return;
            if (index >= data.length) return;
            data[index] += amount;
            // Every change is persisted at once through the inherited no-argument save(), which is
            // distinct from the save(DataIO) override below.
            PlayerDataCollector.this.save();
        }
        
        /**
         * Overwrites instead of adding, so repeated calls on one day leave the slot at the last
         * value given. The ACTIVE_DAYS_LAST_WEEK counter relies on this to count each day once.
         * Day shifting and saving work as in incrementDaysBackValue.
         */
        private void setTodaysValue(float amount) {
            checkSaveDay();
            int index = getDayIndex(0);
            if (index < 0) return;
            if (index >= data.length) return;
            data[index] = amount;
            PlayerDataCollector.this.save();
        }
        
        /**
         * Writes the slot count as a short, then each float in slot order; load reads the same
         * layout.
         */
        private void save(DataIO out) {
            out.writeShort(data.length);
            for (int i = 0; i < data.length; i++) {
                out.writeFloat(data[i]);
            }
        }
        
        private void load(DataIO in) {
            // The stored count must not exceed STORAGE_TIME, because values go straight into the
            // fixed-size array. A shorter count leaves the remaining slots at their current
            // values.
            int len = in.readShort();
            for (int i = 0; i < len; i++) {
                data[i] = in.readFloat(); 
            }
            
            // clear the days passed since the last save
            int daysPassed = (int) ((systime() - startTime) / 86400000L - saveDaySinceStart);
            // Example: saved on day 10 and loaded on day 13 gives 3, zeroing the slots for days
            // 13, 12 and 11 while day 10 survives. A clock earlier than the saved day gives a
            // negative count, clamped to 0 so nothing is cleared. This relies on the outer load
            // having read startTime and saveDaySinceStart before the storages.
            daysPassed = Math.max(daysPassed, 0);
            
            skipDays(daysPassed);
        }
        
        /**
         * Zeroes the slots for today and for the days - 1 days before it, measured from the
         * current clock. A gap of 28 days or more clears the whole buffer, since every slot then
         * belongs to a day that has passed.
         */
        private void skipDays(int days) {
            if (days >= STORAGE_TIME) {
                Arrays.fill(data, 0f);
            } else {
                // zero up the days skipped
                for (int i = 0; i < days; i++) {
                    // Example: days 2 on day 30 zeroes slot 2 (today) and slot 1 (yesterday).
                    int index = getDayIndex(i);
                    data[index] = 0;
                }
            }
        }
    }
    
    /**
     * Reference point for every day number in the storages. init sets it to the current time and
     * load replaces it with the saved value, so slot numbering stays stable across restarts.
     */
    public long startTime;
    
    /**
     * Times of the last level-up, claimed status and fulfilled beauty threshold. A value of 0
     * means no such event has been recorded; the day getters then count from the first-run time
     * instead.
     */
    public long levelUpTime;
    public long statusUpTime;
    public long beautyChangeTime;
    
    // day (counted from start time) up to which the storages have been shifted
    public int saveDaySinceStart;
    
    /**
     * Last offer activation time (0 when none), its result stored as an OfferState int value, and
     * its id (empty when none, reported as "none").
     */
    public long lastOfferActivationTime;
    public int lastOfferResult;
    public String lastOfferId = "";
    
    /**
     * Time the purchase popup was last shown; transient, so save does not write it.
     */
    private transient long popupOpenTime;
    
    /**
     * One MonthStorage per StorageType, created in init and indexed by ordinal.
     */
    private MonthStorage monthStorages[];

    /**
     * Start time of the latest session and the metrics' totalPlayedTime at that moment; the next
     * session start uses both to compute that session's length. offerGroup is taken from the
     * player's profile after a connect and stays null until one arrives.
     */
    public long prevSessionStartTime;
    public long prevSessionTotalPlayedTime;
    public OfferGroup offerGroup;
    
    /**
     * Placeholders reported when there is no purchase or offer to describe; NONE_NUM fills the
     * short day-count fields.
     */
    private static final String NONE_STR = "none";
    private static final short NONE_NUM = 29999;
    
    /**
     * Event snapshots. The get...EventState methods refresh these objects in place while at home
     * and return them unchanged while visiting.
     */
    private transient EventInfo pirateState = new EventInfo();
    private transient EventInfo witchState = new EventInfo();
    private transient EventInfo xmasState = new EventInfo();
    private transient EventInfo halloweenState = new EventInfo();
    private transient EventInfo valentineState = new EventInfo();
    private transient EventInfo easterState = new EventInfo();
    
    /**
     * Set by the first qualifying zooLoadEnd. Because it is transient and never reset here,
     * session counting and listener registration happen once for this object's lifetime.
     */
    private transient boolean sessionStarted;
    
    /**
     * Copies of home values taken on visitZoo and returned by the getters while zoo.isVisiting()
     * is true.
     */
    private transient long localFirstRunTime;
    private transient long localTokenAmount;
    private transient long localMoneyAmount;
    private transient long localPearlAmount;
    private transient long localRubiesAmount;
    private transient long localPirateCoinsAmount;
    private transient int localBeautyPoints;
    
    /**
     * Sets defaults before any load: startTime becomes now, the last offer result becomes
     * NOT_BOUGHT, and every StorageType gets an empty buffer. load overwrites these only when the
     * stored version is nonzero.
     */
    @Override
    public void init() {
        super.init();
        startTime = systime();
        lastOfferResult = OfferState.NOT_BOUGHT.getValue();
        
        // init storages 
        monthStorages = new MonthStorage[StorageType.values().length];
        for (int i = 0; i < monthStorages.length; i++) {
            monthStorages[i] = new MonthStorage();
        }
    }
    
    /**
     * Whole days since time, truncated and capped at Short.MAX_VALUE so the short cast cannot
     * wrap. Example: 3.9 days ago gives 3. A time in the future gives zero or a negative count.
     */
    private short getDaysSince(long time) {
        long days = (systime() - time) / 86400000L;
        return (short) Math.min((int)days, Short.MAX_VALUE);
    }
    
    private short getDaysSinceFirstRun() {
        long firstRunTime = getFirstRuntime();
        return getDaysSince(firstRunTime);
    }

    /**
     * Static, so it takes the platform from ZooNetClient rather than from any zoo state.
     */
    public static Platform getPlatform() {
        return ZooNetClient.getPlatform();
    }
    
    private int getLastVersion() {
        return getAppVersionCode();
    }
    
    /**
     * Country here and language below are lowercased with Locale.US, so the result does not depend
     * on the device locale's casing rules.
     */
    private String getCountry() {
        return platformApi.getCountryCode().toLowerCase(Locale.US);
    }
    
    private String getLanguage() {
        return localApi.getUserLanguage().toLowerCase(Locale.US);
    }
    
    /**
     * Capped to fit a short; getStatus below casts without a cap.
     */
    private short getLastLevel() {
        return (short) Math.min(zoo.player.getLocalZooLevel(), Short.MAX_VALUE);
    }
    
    private short getStatus() {
        return (short) zoo.player.getLocalZooStatus();
    }
    
    private short getDaysSinceLevelChange() {
        // The status and beauty getters below use the same fallback: a zero timestamp means
        // counting from the first run.
        long time = levelUpTime == 0 ? getFirstRuntime() : levelUpTime;
        return getDaysSince(time);
    }
    
    private short getDaysSinceStatusChange() {
        long time = statusUpTime == 0 ? getFirstRuntime() : statusUpTime;
        return getDaysSince(time);
    }
    
    /**
     * While visiting, returns the beauty points snapshot from visitZoo instead of the current zoo
     * model's value.
     */
    private int getBeautyPoints() {
        return zoo.isVisiting() ? localBeautyPoints : zoo.beauty.points.getInt(); 
    }
    
    private short getDaysSinceBeautyChange() {
        long time = beautyChangeTime == 0 ? getFirstRuntime() : beautyChangeTime;
        return getDaysSince(time);
    }
    
    /**
     * While visiting, returns the value captured at visitZoo; otherwise returns the model metrics'
     * first-run time.
     */
    private long getFirstRuntime() {
        if (zoo.isVisiting()) {
            return localFirstRunTime;
        }
        return model.metrics.firstRunTime;
    }
    
    /**
     * Sums the default SKU price of each purchase with checkOk set. A purchase whose product has
     * no default SkuInfo adds nothing.
     */
    private float getIAPSumUSD() {
        float result = 0f;
        
        Array<Purchase> purchases = zoo.player.billing.purchases;
        BillingApi billingApi = zoo.player.billing.billingApi;
        int len = purchases.size;
        for (int i = 0; i < len; i++) {
            Purchase purchase = purchases.get(i);
            SkuInfo sku = billingApi.getDefaultSkuInfo(purchase.productId);
            if (purchase.checkOk && sku != null) {
                result += sku.price;
            }
        }
        
        return result;
    }
    
    /**
     * Float.MAX_VALUE marks that nothing has been found yet. When no verified purchase has a known
     * price it becomes 0, so an empty history reports 0 rather than the sentinel.
     */
    private float getIAPMinUSD() {
        float result = Float.MAX_VALUE;
        
        Array<Purchase> purchases = zoo.player.billing.purchases;
        BillingApi billingApi = zoo.player.billing.billingApi;
        int len = purchases.size;
        for (int i = 0; i < len; i++) {
            Purchase purchase = purchases.get(i);
            SkuInfo sku = billingApi.getDefaultSkuInfo(purchase.productId);
            if (purchase.checkOk && sku != null && sku.price < result) {
                result = sku.price;
            }
        }
        
        return result == Float.MAX_VALUE ? 0 : result;
    }
    
    /**
     * Starting at 0 means an empty history also reports 0.
     */
    private float getIAPMaxUSD() {
        float result = 0f;
        
        Array<Purchase> purchases = zoo.player.billing.purchases;
        BillingApi billingApi = zoo.player.billing.billingApi;
        int len = purchases.size;
        for (int i = 0; i < len; i++) {
            Purchase purchase = purchases.get(i);
            SkuInfo sku = billingApi.getDefaultSkuInfo(purchase.productId);
            if (purchase.checkOk && sku != null && sku.price > result) {
                result = sku.price;
            }
        }
        
        return result;
    }
    
    /**
     * Whole days from the first run to the earliest verified purchase, or NONE_NUM if there is
     * none. A purchase stamped before the first-run time gives 0 rather than a negative count.
     * Example: a purchase 2.5 days after the first run gives 2.
     */
    private short getDaysToFirstPurchase() {
        Purchase purchase = getFirstPurchase();
        if (purchase == null) return NONE_NUM;
        
        long donateTime = purchase.timePurchased;
        long days = (donateTime - getFirstRuntime()) / 86400000L;
        return (short) Math.max((int) days, 0);
    }
    
    /**
     * NONE_STR when no purchase is verified.
     */
    private String getIAPFirstId() {
        Purchase purchase = getFirstPurchase();
        return purchase == null ? NONE_STR : purchase.productId;
    }
    
    /**
     * Price of the earliest verified purchase, or 0 when there is none or its SKU is unknown.
     */
    private float getIAPFirstUSD() {
        Purchase purchase = getFirstPurchase();
        if (purchase == null) return 0f;
        
        SkuInfo purchaseSkuInfo = zoo.player.billing.billingApi.getDefaultSkuInfo(purchase.productId);
        return purchaseSkuInfo == null ? 0f : purchaseSkuInfo.price;
    }
    
    /**
     * NONE_NUM when no purchase is verified; otherwise the whole days since the latest one.
     */
    private short getDaysFromLastPurchase() {
        Purchase lastPurchase = getLastPurchase();
        if (lastPurchase == null) return NONE_NUM;
        
        return getDaysSince(lastPurchase.timePurchased); 
    }
    
    private String getIAPLastId() {
        Purchase purchase = getLastPurchase();
        return purchase == null ? NONE_STR : purchase.productId;
    }
    
    /**
     * Same price lookup as getIAPFirstUSD, applied to the latest verified purchase.
     */
    private float getIAPLastUSD() {
        Purchase purchase = getLastPurchase();
        if (purchase == null) return 0f;
        
        SkuInfo purchaseSkuInfo = zoo.player.billing.billingApi.getDefaultSkuInfo(purchase.productId);
        return purchaseSkuInfo == null ? 0f : purchaseSkuInfo.price;
    }

    /**
     * Earliest purchase with checkOk, or null when none is verified. The strict comparison keeps
     * the first in list order when two times are equal.
     */
    private Purchase getFirstPurchase() {
        Purchase resultPurchase = null;
        
        Array<Purchase> purchases = zoo.player.billing.purchases;
        int len = purchases.size;
        for (int i = 0; i < len; i++) {
            Purchase purchase = purchases.get(i);
            if (!purchase.checkOk) continue;
            
            if (resultPurchase == null || purchase.timePurchased < resultPurchase.timePurchased) {
                resultPurchase = purchase;
            }
        }
        
        return resultPurchase;
    }
    
    /**
     * Latest verified purchase; when times are equal, the first in list order wins.
     */
    private Purchase getLastPurchase() {
        Purchase resultPurchase = null;
        
        Array<Purchase> purchases = zoo.player.billing.purchases;
        int len = purchases.size;
        for (int i = 0; i < len; i++) {
            Purchase purchase = purchases.get(i);
            if (!purchase.checkOk) continue;
            
            if (resultPurchase == null || purchase.timePurchased > resultPurchase.timePurchased) {
                resultPurchase = purchase;
            }
        }
        
        return resultPurchase;
    }
    
    /**
     * Seconds the purchase popup was open, summed over today's and yesterday's slots. All four
     * shop storages are fed by the same popup, so they receive nearly the same amounts.
     */
    private int getShopMoneyLastDaySec() {
        MonthStorage storage = getStorage(StorageType.SHOP_MONEY_LAST_DAY_SEC);
        return (int) storage.getDaysBackSumValue(2);
    }
    
    private int getShopTokensLastDaySec() {
        MonthStorage storage = getStorage(StorageType.SHOP_TOKENS_LAST_DAY_SEC);
        return (int) storage.getDaysBackSumValue(2);
    }
    
    private int getShopPearlsLastDaySec() {
        MonthStorage storage = getStorage(StorageType.SHOP_PEARLS_LAST_DAY_SEC);
        return (int) storage.getDaysBackSumValue(2);
    }
    
    private int getShopRubieslsLastDaySec() {
        MonthStorage storage = getStorage(StorageType.SHOP_RUBIES_LAST_DAY_SEC);
        return (int) storage.getDaysBackSumValue(2);
    }
    
    /**
     * Minutes of sessions recorded in the last 7 day slots, divided by the session count, with the
     * count raised to at least 1 so there is no division by zero. Example: 90 minutes over 3
     * sessions gives 30; with no sessions it returns the raw minute total.
     */
    private float getAvgSessionTimeMinutesLastWeek() {
        int sessions = Math.max(getLastWeekValue(StorageType.SESSIONS_LAST_WEEK), 1);
        MonthStorage storage = getStorage(StorageType.SESSION_LENGTH_MINUTES_LAST_WEEK);
        float totalMinutes = storage.getDaysBackSumValue(7);
        return totalMinutes / sessions;
    }
    
    /**
     * Uses a rolling window of exactly seven 24-hour periods before now, not the day slots used by
     * the storage counters. Only verified purchases strictly newer than the cutoff count.
     */
    private short getIAPCountLastWeek() {
        
        long week = systime() - 7 * 86400000L;
        int result = 0;
        
        Array<Purchase> purchases = zoo.player.billing.purchases;
        int len = purchases.size;
        for (int i = 0; i < len; i++) {
            Purchase purchase = purchases.get(i);
            if (!purchase.checkOk) continue;
            if (purchase.timePurchased > week) {
                result++;
            }
        }
        
        return (short) result;
    }
    
    /**
     * Same cutoff as getIAPCountLastWeek; sums default SKU prices and skips unknown products.
     */
    private float getIAPSumUSDLastWeek() {
        
        long week = systime() - 7 * 86400000L;
        float result = 0f;
        
        BillingApi billingApi = zoo.player.billing.billingApi;
        Array<Purchase> purchases = zoo.player.billing.purchases;
        int len = purchases.size;
        for (int i = 0; i < len; i++) {
            Purchase purchase = purchases.get(i);
            SkuInfo sku = billingApi.getDefaultSkuInfo(purchase.productId);
            if (purchase.checkOk && purchase.timePurchased > week && sku != null) {
                result += sku.price;
            }
        }
        
        return result;
    }

    /**
     * Sum of the last 7 day slots including today, truncated and capped to fit a short.
     */
    private short getLastWeekValue(StorageType type) {
        float value = getStorage(type).getDaysBackSumValue(7);
        return (short) Math.min((int) value, Short.MAX_VALUE);
    }
    
    private int getCurrentFriendsNumber() {
        return zoo.player.socialization.getNumActiveFriends();
    }
    
    
    /**
     * An empty id is reported as NONE_STR.
     */
    private String getLastOfferId() {
        return StringHelper.isEmpty(lastOfferId) ? NONE_STR : lastOfferId;
    }
    
    /**
     * NONE_NUM when no offer has been activated.
     */
    private short getLastOfferActivationDays() {
        return lastOfferActivationTime == 0 ? NONE_NUM : getDaysSince(lastOfferActivationTime);
    }
    
    /**
     * The result is stored as an int so save and load can handle it as a short; this maps it back
     * to OfferState.
     */
    private OfferState getLastOfferResult() {
        return OfferState.findByValue(lastOfferResult);
    }
    
    /**
     * Updates timestamps, offer fields and day counters from zoo events. Each handled case
     * persists its change, either directly or through the storage write. Event types not listed
     * here are ignored.
     */
    @Override
    protected void onZooEvent(PayloadEvent event, ZooEventType type) {
        switch (type) {
            case playerLevelUp:
                levelUpTime = systime();
                save();
                return;
                
            case statusClaimed:
                statusUpTime = systime();
                save();
                return;
                
            // Only a threshold that becomes fulfilled moves beautyChangeTime; an update with
            // fulfilled false changes nothing.
            case beautyThresholdFulfilledUpdate:
                BeautyThreshold threshold = event.getPayload();
                if (threshold.fulfilled.getBoolean()) {
                    beautyChangeTime = systime();
                    save();
                }
                return;
                
            // Activation starts a new offer record marked IN_PROGRESS. The purchase and timeout
            // cases below set only the result, so they apply to whichever offer was activated
            // last.
            case offerActivated:
                Offer offer = (Offer) event.getPayload();
                lastOfferActivationTime = systime();
                lastOfferId = offer.getId();
                lastOfferResult = OfferState.IN_PROGRESS.getValue();
                save();
                return;
                
            case offerPurchased:
                lastOfferResult = OfferState.BOUGHT.getValue();
                save();
                return;
                
            case offerTimeout:
                lastOfferResult = OfferState.NOT_BOUGHT.getValue();
                save();
                return;
            
            // Counts only incomes of a premium resource whose income type is request, into the
            // baby-sell counter. An income with a null resource type is skipped.
            case resourceIncome:
                Income income = event.getPayload();
                if (income.resourceType != null && income.resourceType.premium) {
                    if (income.incomeType == IncomeType.request) {
                        MonthStorage storage = getStorage(StorageType.COUNT_BABY_SELL_LAST_WEEK);
                        storage.incrementTodaysValue(1);
                    }
                }
                return;
                
            case visitorGuide:
                Guide guide = event.getPayload();
                if (guide.isGuideSuccess()) {
                    MonthStorage storage = getStorage(StorageType.COUNT_VISITOR_GUIDE_LAST_WEEK);
                    storage.incrementTodaysValue(1);
                }
                return;
                
            // This case and the achievement, building-upgrade and experiment cases below each add
            // one to today's slot of their own counter.
            case questFulfilled:
                { 
                    MonthStorage storage = getStorage(StorageType.COUNT_QUEST_DONE_LAST_WEEK);
                    storage.incrementTodaysValue(1);
                }
                return;
                
            case achievFulfilled:
                { 
                    MonthStorage storage = getStorage(StorageType.COUNT_REGULAR_TASKS_LAST_WEEK);
                    storage.incrementTodaysValue(1);
                }
                return;
                
            case buildingUpgrade:
                { 
                    MonthStorage storage = getStorage(StorageType.COUNT_BUILDING_UPGRADES_LAST_WEEK);
                    storage.incrementTodaysValue(1);
                }
                return;
                
            case labExperimentCompleted:
                {
                    MonthStorage storage = getStorage(StorageType.COUNT_EXPERIMENTS_LAST_WEEK);
                    storage.incrementTodaysValue(1);
                }
                return;
                
            // Counts sector purchases, mall purchases and building shop articles; other expense
            // types are ignored.
            case resourceExpense:
                Expense expense = (Expense) event.getPayload();
                switch (expense.expenseType) {
                    case sectorBuy:
                        { 
                            MonthStorage storage = getStorage(StorageType.COUNT_SECTOR_BUY_LAST_WEEK);
                            storage.incrementTodaysValue(1);
                        }
                        return;
                    
                    // Mall purchases go into the building-upgrade counter, the same counter the
                    // buildingUpgrade event feeds.
                    case mallBuy:
                        { 
                            MonthStorage storage = getStorage(StorageType.COUNT_BUILDING_UPGRADES_LAST_WEEK);
                            storage.incrementTodaysValue(1);
                        }
                        return;
                    
                    // Counts only shop articles that are buildings, split by building type:
                    // HABITAT, ATTRACTION into the kiosk counter, and DECORATION. Other building
                    // types are not counted.
                    case shopArticleBuy:
                        {
                            ShopArticle shopArticle = (ShopArticle) expense.getPayload();
                            if (shopArticle == null) return;
                            if (!shopArticle.isBuilding()) return;
                            
                            switch (shopArticle.buildingInfo.type) {
                                case HABITAT:
                                    {
                                        MonthStorage storage = getStorage(StorageType.COUNT_HABITAT_BUY_LAST_WEEK);
                                        storage.incrementTodaysValue(1);
                                    }
                                    return;
                                    
                                case ATTRACTION:
                                    {
                                        MonthStorage storage = getStorage(StorageType.COUNT_KIOSK_BUY_LAST_WEEK);
                                        storage.incrementTodaysValue(1);
                                    }
                                    return;
                                    
                                case DECORATION:
                                {
                                    MonthStorage storage = getStorage(StorageType.COUNT_DECORATION_BUY_LAST_WEEK);
                                    storage.incrementTodaysValue(1);
                                }
                                return;
                            }
                        }
                    return;
                }
                return;
                
            // Starts a session. A load while visiting only counts as a zoo visit. Temporal loads,
            // and any load after the first session start in this object's lifetime, are ignored.
            case zooLoadEnd:
                if (model.isVisiting()) {
                    MonthStorage storage = getStorage(StorageType.COUNT_ZOO_VISITS_LAST_WEEK);
                    storage.incrementTodaysValue(1);
                    return;
                }
                
                if (model.temporal) return;
                
                if (sessionStarted) return;
                
                LangHelper.validate(zoo != null);
                         
                // The network listener is not attached on headless desktop or when there is no
                // player. sessionStarted still becomes true, so attaching is not retried later.
                if ( !GdxHelper.isHeadlessDesktop() && zoo.player != null) {
                    zoo.player.zooNetAdapter.client.client.events.addListener(clientEventListener);
                }
                sessionStarted = true;
                
                // mark today as an active day
                {
                    // Setting instead of adding keeps today's slot at 1 however many sessions
                    // occur, so the 7-day sum counts active days, up to 7.
                    MonthStorage storage = getStorage(StorageType.ACTIVE_DAYS_LAST_WEEK);
                    storage.setTodaysValue(1);
                }
                // count sessions for last week
                {
                    MonthStorage storage = getStorage(StorageType.SESSIONS_LAST_WEEK);
                    storage.incrementTodaysValue(1);
                }
                
                // Skipped on the first session, when no previous start has been stored. Example:
                // totalPlayedTime growing from 3,600,000 to 5,400,000 ms gives 30 minutes.
                if (prevSessionStartTime > 0) {
                    // count session length for previous session
                    float sessionLengthMinutes = (zoo.metrics.totalPlayedTime - prevSessionTotalPlayedTime) / 60000.0F;
                    // The previous session's length is the growth of totalPlayedTime since it
                    // started, credited to the slot of the day it started. Example: a session
                    // started on the previous storage day goes 1 day back. More than 27 days back is dropped.
                    int sessionDaysBack = (int) ( (systime() - startTime) / 86400000L - (prevSessionStartTime - startTime) / 86400000L );
                    
                    MonthStorage storage = getStorage(StorageType.SESSION_LENGTH_MINUTES_LAST_WEEK);
                    storage.incrementDaysBackValue(sessionDaysBack, sessionLengthMinutes);
                }
                
                
                // Stores this session's start time and played-time baseline for the next session
                // start. save persists them, so the length can still be computed after a restart.
                prevSessionStartTime = systime();
                prevSessionTotalPlayedTime = model.metrics.totalPlayedTime;
                
                save();
                return;
                
            // Runs when the model is not yet visiting. It copies beauty points, all event states,
            // resource amounts and the first-run time into the local fields, which the getters
            // return while zoo.isVisiting() is true. Calls while already visiting or for a
            // temporal model are ignored, so the home snapshot is never replaced by another zoo's
            // values.
            case visitZoo:
                if (model.isVisiting())
                    return;

                if (model.temporal)
                    return;
                
                // Each event getter below runs while not visiting, so it recomputes its shared
                // EventInfo in place; the assignment stores the same object back.
                localBeautyPoints = model.beauty.points.getInt();
                
                pirateState = getPirateEventState();
                halloweenState = getHalloweenEventState();
                xmasState = getXmasEventState();
                witchState = getWitchEventState();
                valentineState = getValentineEventState();
                easterState = getEasterEventState();
                localMoneyAmount = getCurrentMoney();
                localPearlAmount = getCurrentPearls();
                localTokenAmount = getCurrentTokens();
                localRubiesAmount = getCurrentRubies();
                localPirateCoinsAmount = getCurrentPirateCoins();
                localFirstRunTime = getFirstRuntime();
                
                return;
        }
    }
    
    /**
     * Attached in zooLoadEnd. On connectEnd it compares the profile's offer group with the stored
     * one; if they differ, it hands the assignment and save to zoo.runNextTime, capturing the new
     * group in a final local. Other client event types, a missing profile and a missing group
     * leave offerGroup unchanged.
     */
    final Callable.CP<PayloadEvent> clientEventListener = new Callable.CP<PayloadEvent>() {
        @Override
        public void call(PayloadEvent event) {
            ThriftClientEventType type = (ThriftClientEventType) event.getType();
            switch (type) {
                case connectEnd:
                    Profile profile = zoo.player.profile;
                    if (profile != null && profile.getOfferGroup() != null) {
                        if (offerGroup == profile.getOfferGroup()) {
                            break;
                        }

                        final OfferGroup newOfferGroup = profile.getOfferGroup();
                        zoo.runNextTime(new Runnable() {
                            @Override
                            public void run() {
                                offerGroup = newOfferGroup;
                                save();
                            }
                        });
                    }
                    break;
            }
        }
    };
    
    /**
     * The field order here is the persisted format, and load reads the same sequence. The storages
     * go last, preceded by a short count so load knows how many buffers follow. Transient fields
     * are not written.
     */
    @Override
    public void save(DataIO out) {
        out.writeLong(startTime);
        
        out.writeLong(levelUpTime);
        out.writeLong(statusUpTime);
        out.writeLong(beautyChangeTime);
        out.writeInt(saveDaySinceStart);
        
        out.writeLong(lastOfferActivationTime);
        out.writeShort(lastOfferResult);
        out.writeString(lastOfferId);
        
        out.writeLong(prevSessionStartTime);
        out.writeLong(prevSessionTotalPlayedTime);
        out.writeEnum(offerGroup);

        out.writeShort(monthStorages.length);
        
        for (int i = 0; i < monthStorages.length; i++) {
            monthStorages[i].save(out);
        }
    }

    
    /**
     * Version 0 means no data in this format, so init's defaults are kept. startTime and
     * saveDaySinceStart must be read before the storages, because MonthStorage.load uses them to
     * clear the days that passed.
     */
    @Override
    public void load(DataIO in) {
        if (version == 0) return ;
        
        startTime = in.readLong();
        
        levelUpTime = in.readLong();
        statusUpTime = in.readLong();
        beautyChangeTime = in.readLong();
        saveDaySinceStart = in.readInt();
        
        lastOfferActivationTime = in.readLong();
        lastOfferResult = in.readShort();
        lastOfferId = in.readString();
        
        prevSessionStartTime = in.readLong();
        prevSessionTotalPlayedTime = in.readLong();
        offerGroup = in.readEnum(OfferGroup.class);

        // Buffers are matched to StorageType by position. The saved count must not exceed the
        // number of storages created in init.
        int monthStoragesSize = in.readShort();
        for (int i = 0; i < monthStoragesSize; i++) {
            monthStorages[i].load(in);
        }
    }
    
    /**
     * DIALOG_SHOWN records the open time. DIALOG_HIDDEN adds the seconds since then to today's
     * slot, never a negative amount. Other states do nothing. Example: hiding 12,500 ms after
     * showing adds 12.5.
     */
    private void incrementPopupOpenTimeSec(StorageType type, PopupState popupState) {
        if (popupState == PopupState.DIALOG_SHOWN) {
            popupOpenTime = systime();
            return;
        }
        if (popupState == PopupState.DIALOG_HIDDEN) {
            long timeSpent = systime() - popupOpenTime;
            MonthStorage storage = getStorage(type);
            storage.incrementTodaysValue(Math.max( 0, (float) timeSpent / 1000f ));
        }
    }
    
    /**
     * Only PurchaseView is timed. Each state change goes to all four shop timers, which share the
     * single popupOpenTime field: each shown call resets it, and each hidden call measures from
     * the latest reset.
     */
    public void popupStateChanged(PopupType popupType, PopupState popupState) {
        if (popupType == null) {
            return;
        }
        
        if (popupType == PopupType.PurchaseView) {
            incrementPopupOpenTimeSec(StorageType.SHOP_PEARLS_LAST_DAY_SEC, popupState);
            incrementPopupOpenTimeSec(StorageType.SHOP_MONEY_LAST_DAY_SEC, popupState);
            incrementPopupOpenTimeSec(StorageType.SHOP_TOKENS_LAST_DAY_SEC, popupState);
            incrementPopupOpenTimeSec(StorageType.SHOP_RUBIES_LAST_DAY_SEC, popupState);
        }
    }
    
    /**
     * Shifts every storage forward when the day changes. Taking the max with saveDaySinceStart
     * means a clock set back never rewinds the saved day, so nothing is cleared until the clock
     * passes that day again. Example: saved day 5 and current day 7 give daysPassed 2, which
     * zeroes the slots for days 7 and 6 in every storage.
     */
    private void checkSaveDay() {
        int systemCurrentDay = (int) ( ( systime() - startTime ) / 86400000L );
        int homeAppSessionCurrentDay = Math.max(systemCurrentDay, saveDaySinceStart);
        if (homeAppSessionCurrentDay <= saveDaySinceStart) {
            return;
        }

        int daysPassed = Math.max(0, homeAppSessionCurrentDay - saveDaySinceStart);
        saveDaySinceStart = homeAppSessionCurrentDay;
        
        for (int i = 0, cnt = monthStorages.length; i < cnt; i++) {
            monthStorages[i].skipDays(daysPassed);
        }
    }
    
    /**
     * Works for every StorageType because init sizes the array to values().length.
     */
    private MonthStorage getStorage(StorageType type) {
        return monthStorages[(type.ordinal())];
    }
    
    /**
     * Each current-resource getter returns the visitZoo snapshot while visiting and the live
     * amount otherwise.
     */
    private long getCurrentTokens() {
        return zoo.isVisiting() ? localTokenAmount : zoo.metrics.resources.resources.getAmount(ResourceType.TOKEN); 
    }
    
    private long getCurrentMoney() {
        return zoo.isVisiting() ? localMoneyAmount : zoo.metrics.resources.resources.getAmount(ResourceType.MONEY); 
    }
    
    private long getCurrentPearls() {
        return zoo.isVisiting() ? localPearlAmount : zoo.metrics.resources.resources.getAmount(ResourceType.PEARL); 
    }
    
    private long getCurrentRubies() {
        return zoo.isVisiting() ? localRubiesAmount : zoo.metrics.resources.resources.getAmount(ResourceType.RUBIES); 
    }
    
    private long getCurrentPirateCoins() {
        return zoo.isVisiting() ? localPirateCoinsAmount : zoo.metrics.resources.resources.getAmount(ResourceType.PIRATE_COIN); 
    }
    
    /**
     * Builds a new PlayerState from the getters in this class. Active days are cast to byte, which
     * fits because each day contributes at most 1, giving at most 7. Resource amounts are narrowed
     * from long to int.
     */
    public PlayerState createPlayerState() {
        PlayerState profile = new PlayerState();
        profile.setDaysInGame(getDaysSinceFirstRun());
        profile.setPlatform(getPlatform());
        
        profile.setBuildVersion(getLastVersion());
        profile.setCountry(getCountry());
        profile.setLanguage(getLanguage());
        profile.setLevel(getLastLevel());
        profile.setDaysSinceLevelChange(getDaysSinceLevelChange());
        profile.setStatus(getStatus());
        profile.setDaysSinceStatusChange(getDaysSinceStatusChange());
        profile.setBp(getBeautyPoints());
        profile.setDaysSinceBeautyIndexChange(getDaysSinceBeautyChange());
        
        profile.setIapCount(getIAPCount());
        profile.setUserGroup(getOfferGroup());
        
        profile.setIapSumUsd(getIAPSumUSD());
        profile.setIapMinUsd(getIAPMinUSD());
        profile.setIapMaxUsd(getIAPMaxUSD());
        
        profile.setDaysToFirstPurchase(getDaysToFirstPurchase());
        
        profile.setIapFirstId(getIAPFirstId());
        profile.setIapFirstUsd(getIAPFirstUSD());
        
        profile.setDaysFromLastPurchase(getDaysFromLastPurchase());
         
        profile.setIapLastId(getIAPLastId());
        profile.setIapLastUsd(getIAPLastUSD());
        
        // metrics
        
        profile.setActiveDaysLastWeek ((byte) getLastWeekValue(StorageType.ACTIVE_DAYS_LAST_WEEK));
        profile.setActiveSessionsLastWeek(getLastWeekValue(StorageType.SESSIONS_LAST_WEEK));
        profile.setAvgSessionLengthMinutesLastWeek(getAvgSessionTimeMinutesLastWeek());
        profile.setIapCountLastWeek(getIAPCountLastWeek());
        profile.setIapSumUsdLastWeek(getIAPSumUSDLastWeek());

        profile.setCountKioskBoughtLastWeek(getLastWeekValue(StorageType.COUNT_KIOSK_BUY_LAST_WEEK));
        profile.setCountBuildingUpgradesLastWeek(getLastWeekValue(StorageType.COUNT_BUILDING_UPGRADES_LAST_WEEK));
        profile.setCountDecorationBuyLastWeek(getLastWeekValue(StorageType.COUNT_DECORATION_BUY_LAST_WEEK));
        profile.setCountSectorBuyLastWeek(getLastWeekValue(StorageType.COUNT_SECTOR_BUY_LAST_WEEK));
        profile.setCountHabitatBuyLastWeek(getLastWeekValue(StorageType.COUNT_HABITAT_BUY_LAST_WEEK));
        profile.setCountRegularTasksLastWeek(getLastWeekValue(StorageType.COUNT_REGULAR_TASKS_LAST_WEEK));
        profile.setCountQuestsDoneLastWeek(getLastWeekValue(StorageType.COUNT_QUEST_DONE_LAST_WEEK));
        profile.setCountVisitorGuideLastWeek(getLastWeekValue(StorageType.COUNT_VISITOR_GUIDE_LAST_WEEK));
        profile.setCountBabySellLastWeek(getLastWeekValue(StorageType.COUNT_BABY_SELL_LAST_WEEK));
        profile.setCountZooVisitsLastWeek(getLastWeekValue(StorageType.COUNT_ZOO_VISITS_LAST_WEEK));
        profile.setCountExperimentsLastWeek(getLastWeekValue(StorageType.COUNT_EXPERIMENTS_LAST_WEEK));
        
        profile.setShopMoneyLastDayTime (getShopMoneyLastDaySec());
        profile.setShopTokensLastDayTime(getShopTokensLastDaySec());
        profile.setShopPearlsLastDayTime(getShopPearlsLastDaySec());
        profile.setShopRubiesLastDayTime(getShopRubieslsLastDaySec());
        
        profile.setMoney( (int)getCurrentMoney() );
        profile.setTokens((int)getCurrentTokens());
        profile.setPearls((int)getCurrentPearls());
        profile.setRubies((int)getCurrentRubies());
        profile.setPirateCoins((int)getCurrentPirateCoins());
        
        profile.setFriendsCount(getCurrentFriendsNumber());
        
        profile.setEventWitch(getWitchEventState());
        profile.setEventPirate(getPirateEventState());
        profile.setEventHalloween(getHalloweenEventState());
        profile.setEventXmas(getXmasEventState());
        profile.setEventEaster(getEasterEventState());
        profile.setEventValentine(getValentineEventState());
        
        profile.setLastOfferId(getLastOfferId());
        profile.setLastOffersActivationDays(getLastOfferActivationDays());
        profile.setLastOfferState(getLastOfferResult());
        
        return profile;
    }

    
    /**
     * At home, rebuilds the shared EventInfo in place. It reports NO with no stage by default,
     * ACTIVE with a 1-based stage label when the current event is a PirateEvent, and FINISHED when
     * "pirate4" is finished. Example: stage index 0 gives "stage 1". While visiting, the last
     * snapshot is returned untouched.
     */
    private EventInfo getPirateEventState() {
        if (zoo.isVisiting()) {
            return pirateState;
        }
                           
        pirateState.setState(EventState.NO);
        pirateState.setEventStage(null);
        if (zoo.events.currentEvent.get() instanceof PirateEvent) {
            pirateState.setState(EventState.ACTIVE);
            pirateState.setEventStage("stage " + (zoo.events.getCurrentStageIndex() + 1));
        } else if (zoo.events.isEventFinished("pirate4")) {
            pirateState.setState(EventState.FINISHED);
        }

        return pirateState;
    }

    /**
     * Same NO/ACTIVE/FINISHED mapping, read from zoo.xmas and without a stage; ACTIVE takes
     * precedence over FINISHED.
     */
    private EventInfo getXmasEventState() {
        if (zoo.isVisiting()) {
            return xmasState;
        }

        xmasState.setState(EventState.NO);
        xmasState.setEventStage(null);
        if (zoo.xmas.isActive()) {
            xmasState.setState(EventState.ACTIVE);
        } else if (zoo.xmas.isFinished()) {
            xmasState.setState(EventState.FINISHED);
        }

        return xmasState;
    }
    
    /**
     * At home, always reports NO with no stage.
     */
    private EventInfo getHalloweenEventState() {
        if (zoo.isVisiting()) {
            return halloweenState;
        }

        halloweenState.setState(EventState.NO);
        halloweenState.setEventStage(null);

        return halloweenState;
    }

    /**
     * Follows the xmas mapping, reading zoo.easter.
     */
    private EventInfo getEasterEventState() {
        if (zoo.isVisiting()) {
            return easterState;
        }

        easterState.setState(EventState.NO);
        easterState.setEventStage(null);
        if (zoo.easter.isActive()) {
            easterState.setState(EventState.ACTIVE);
        } else if (zoo.easter.isFinished()) {
            easterState.setState(EventState.FINISHED);
        }

        return easterState;
    }

    /**
     * Reported as the valentine event, but its state comes from zoo.festiveEvent.
     */
    private EventInfo getValentineEventState() {
        if (zoo.isVisiting()) {
            return valentineState;
        }

        valentineState.setState(EventState.NO);
        valentineState.setEventStage(null);
        if (zoo.festiveEvent.isActive()) {
            valentineState.setState(EventState.ACTIVE);
        } else if (zoo.festiveEvent.isFinished()) {
            valentineState.setState(EventState.FINISHED);
        }

        return valentineState;
    }

    public boolean offerGroupAvailable() {
        return offerGroup != null;
    }

    /**
     * Lowercased group name, or "unknown" until a group has been stored.
     */
    public String getOfferGroup() {
        return offerGroup != null 
                ? offerGroup.name().toLowerCase(Locale.ENGLISH) 
                : "unknown";
    }

    /**
     * Counts only purchases with checkOk; cast to short without a cap.
     */
    private short getIAPCount() {
        int count = 0;
        Array<Purchase> purchases = zoo.player.billing.purchases;
        int len = purchases.size;
        for (int i = 0; i < len; i++) {
            if (purchases.get(i).checkOk) {
                count++;
            }
        }
        return (short) count;
    }
    
    /**
     * Same pattern as the pirate state, keyed on WitchEvent and the "witch" finished check.
     */
    private EventInfo getWitchEventState() {
        if (zoo.isVisiting()) {
            return witchState;
        }
                           
        witchState.setState(EventState.NO);
        witchState.setEventStage(null);
        if (zoo.events.currentEvent.get() instanceof WitchEvent) {
            witchState.setState(EventState.ACTIVE);
            witchState.setEventStage("stage " + (zoo.events.getCurrentStageIndex() + 1));
        } else if (zoo.events.isEventFinished("witch")) {
            witchState.setState(EventState.FINISHED);
        }

        return witchState;
    }

    /**
     * Format version for save(DataIO); load treats a stored version of 0 as no data.
     */
    @Override
    public byte getVersion() {
        return 1;
    }

    /**
     * Formats the state, a space, then the stage or nothing. It reuses the shared StringHelper.SB
     * builder, clearing it first, so the result must be taken as a String before that builder is
     * used again.
     */
    private String toString(EventInfo eventState) {
        StringBuilder sb = StringHelper.SB;
        sb.setLength(0);
        sb.append(eventState.getState());
        sb.append(' ');
        sb.append(eventState.getEventStage() == null ? "" : eventState.getEventStage());
        return sb.toString();
    }
    
    /**
     * Renders a refresh command form and a table of metric values, computing each value fresh on
     * every request.
     */
    @Override
    public void processResponse(HttpResponse response, HtmlWriter w) {
        super.processResponse(response, w);
        w.commandsForm("refresh");
        // Keys and values alternate in the argument list, so each name must stay directly before
        // its getter.
        w.propertyTable(
                
                "days_in_game", getDaysSinceFirstRun(),
                "platform", getPlatform(),
                "last_version", getLastVersion(),
                "country", getCountry(),
                "language", getLanguage(),
                "last_level", getLastLevel(),
                "days_since_level_change", getDaysSinceLevelChange(),
                "last_status", getStatus(),
                "days_since_status_change", getDaysSinceStatusChange(),
                "last_beauty_points", getBeautyPoints(),
                "days_since_beauty_index_change", getDaysSinceBeautyChange(),
                
                "iap_count", getIAPCount(),
                "user_group", getOfferGroup(),
                
                "iap_sum_usd", getIAPSumUSD(),
                "iap_min_usd", getIAPMinUSD(),
                "iap_max_usd", getIAPMaxUSD(),
                "days_to_first_purchase", getDaysToFirstPurchase(),
                "iap_first_id", getIAPFirstId(),
                "iap_first_usd", getIAPFirstUSD(),
                "days_from_last_purchase", getDaysFromLastPurchase(),
                "iap_last_id", getIAPLastId(),
                "iap_last_usd", getIAPLastUSD(),
             
                // metrics
                
                "active_days_last_week", getLastWeekValue(StorageType.ACTIVE_DAYS_LAST_WEEK),
                
                "sessions_last_week", getLastWeekValue(StorageType.SESSIONS_LAST_WEEK),
                "avg_session_length_minutes_last_week", getAvgSessionTimeMinutesLastWeek(),
                
                "iap_count_last_week", getIAPCountLastWeek(),
                "iap_sum_usd_last_week", getIAPSumUSDLastWeek(),

                "count_kiosk_buy_last_week", getLastWeekValue(StorageType.COUNT_KIOSK_BUY_LAST_WEEK),
                "count_building_upgrades_last_week", getLastWeekValue(StorageType.COUNT_BUILDING_UPGRADES_LAST_WEEK),
                "count_decoration_buy_last_week", getLastWeekValue(StorageType.COUNT_DECORATION_BUY_LAST_WEEK),
                "count_sector_buy_last_week", getLastWeekValue(StorageType.COUNT_SECTOR_BUY_LAST_WEEK),
                "count_habitat_buy_last_week", getLastWeekValue(StorageType.COUNT_HABITAT_BUY_LAST_WEEK),
                "count_regular_tasks_last_week", getLastWeekValue(StorageType.COUNT_REGULAR_TASKS_LAST_WEEK),
                "count_quest_done_last_week", getLastWeekValue(StorageType.COUNT_QUEST_DONE_LAST_WEEK),
                "count_visitor_guide_last_week", getLastWeekValue(StorageType.COUNT_VISITOR_GUIDE_LAST_WEEK),
                "count_baby_sell_last_week", getLastWeekValue(StorageType.COUNT_BABY_SELL_LAST_WEEK),
                "count_zoo_visits_last_week", getLastWeekValue(StorageType.COUNT_ZOO_VISITS_LAST_WEEK),
                "count_experiments_last_week", getLastWeekValue(StorageType.COUNT_EXPERIMENTS_LAST_WEEK),
                
                "shop_money_last_day_time", getShopMoneyLastDaySec(),
                "shop_tokens_last_day_time", getShopTokensLastDaySec(),
                "shop_pearls_last_day_time", getShopPearlsLastDaySec(),
                "shop_rubies_last_day_time", getShopRubieslsLastDaySec(),
                
                "current_money", getCurrentMoney(),
                "current_tokens",getCurrentTokens(),
                "current_pearls", getCurrentPearls(),
                "current_rubies", getCurrentRubies(),
                "current_friends", getCurrentFriendsNumber(),
                
                "event_witch", toString(getWitchEventState()),
                "event_pirate", toString(getPirateEventState()),
                "event_halloween", toString(getHalloweenEventState()),
                "event_xmas", toString(getXmasEventState()),
                
                "last_offer_activation_days", getLastOfferActivationDays(),
                "last_offer_id", getLastOfferId(),
                "last_offer_result", getLastOfferResult()
        );
    }
    
}
