/*
 * Temporarily unlocks all shop decorations while the event is active, and shows an unlocks popup
 * to low-level players at most once per cooldown. Activation turns the temporal unlock on, start
 * adds listeners on both the level and unlocked-level values so every change reapplies it, and
 * passivation cancels the cooldown and turns the unlock off. A shopPopupShown event, when no
 * cooldown task is held and the player's level is below the configured threshold, starts a
 * cooldown task, saves, and fires blackFridayUnlocksShow. The cooldown task is persisted through
 * save and load, and its runnable clears the reference when it fires so the next popup can trigger
 * again.
 */
package com.cm.gfarm.api.zoo.model.events.blackFriday;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.shop.Shop;
import com.cm.gfarm.api.zoo.model.shop.ShopArticle;
import com.cm.gfarm.api.zoo.model.shop.ShopSection;
import com.cm.gfarm.api.zoo.model.shop.ShopSectionType;

import lorvario.common.api.time.TimeHelper;
import lorvario.common.api.time.model.SystemTimeTask;
import lorvario.common.api.time.model.Task;
import lorvario.util.html.HtmlWriter;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.HolderListener;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MInt;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

public class BlackFridayUnlocks extends BlackFridayAdapter implements HolderListener<MInt> {

    /////////////////
    // shop cooldown
    /////////////////

    public SystemTimeTask shopUnlocksPopupCooldownTask;

    /**
     * Clearing the reference is what ends the cooldown, since onZooEvent only starts a new one
     * while the field is null.
     */
    public final Runnable shopUnlocksPopupCooldownRunnable = new Runnable() {

        @Override
        public void run() {
            shopUnlocksPopupCooldownTask = null;
        }

    };

    //////////////
    // Lifecycle
    //////////////

    @Override
    public void onActivate() {
        log.debugMethod();
        // The second argument is true only here; level changes in afterSet pass false.
        getZoo().shop.toggleTemporalUnlockAllDecorations(true, true);
    }

    @Override
    public void onStart() {
        log.debugMethod();
        // refresh temporal unlocks whenever the level changes
        getZoo().status.level.addListener(this);
        getZoo().metrics.unlockedLevel.addListener(this, true);
    }

    @Override
    public void onClear() {
        // Both listeners are added together in onStart, so presence on the level value is taken to
        // mean both are registered, and neither is removed if onStart never ran.
        if (getZoo().status.level.getListeners().contains(this)) {
            getZoo().status.level.removeListener(this);
            getZoo().metrics.unlockedLevel.removeListener(this);
        }
        shopUnlocksPopupCooldownTask = Task.cancelSafe(shopUnlocksPopupCooldownTask);
    }

    @Override
    public void onPassivate() {
        log.debugMethod();
        shopUnlocksPopupCooldownTask = Task.cancelSafe(shopUnlocksPopupCooldownTask);
        getZoo().shop.toggleTemporalUnlockAllDecorations(false, false);
    }

    @Override
    public void save(DataIO output) {
        log.debugMethod();
        // Only the cooldown task time is persisted, so load reads back exactly this one value.
        output.writeTaskTime(shopUnlocksPopupCooldownTask);
    }

    @Override
    public void load(DataIO input, byte version) {
        log.debugMethod();
        // Rebuilds the cooldown from the saved time with the same runnable, so the reference still
        // clears when it fires after a reload; the length comes from the current config.
        shopUnlocksPopupCooldownTask = input.readTaskTime(getZoo().systemTimeTaskManager,
                this.shopUnlocksPopupCooldownRunnable, getMainShopUnlocksPopupCooldownMillis());
    }


    private long getMainShopUnlocksPopupCooldownMillis() {
        return TimeHelper.hourToMs(model.info.mainShopUnlocksPopupCooldownHours);
    }

    @Override
    public void onZooEvent(PayloadEvent event, ZooEventType type) {
        super.onZooEvent(event, type);
        if (type == ZooEventType.shopPopupShown) {
            // Both conditions must hold: with showUnlocksPopupIfLevelLessThan at 10, a level 9
            // player qualifies and a level 10 player does not.
            if (shopUnlocksPopupCooldownTask == null && getZoo().metrics.getLevel().getInt() < getModel().info.showUnlocksPopupIfLevelLessThan) {
                long millis = getMainShopUnlocksPopupCooldownMillis();
                shopUnlocksPopupCooldownTask = getZoo().systemTimeTaskManager.addAfter(
                        this.shopUnlocksPopupCooldownRunnable,
                        millis,
                        millis);
                // Saving at once persists the new cooldown, so a restart does not show the popup
                // again before it ends.
                save();
                getZoo().fireEvent(ZooEventType.blackFridayUnlocksShow, this);
            }
        }
    }

    /**
     * Prefers an article with a temporal unlock in the current section when it is one of the three
     * decoration types; otherwise searches the whole shop and selects that article's section, and
     * does nothing if none is found.
     */
    public void selectShopDecorationsSection() {
        Shop shop = getZoo().shop;
        ShopSection selected = shop.selected.get();
        if (selected.info.type == ShopSectionType.DECORATIONS_FLOWERS || selected.info.type == ShopSectionType.DECORATIONS_FURNITURE || selected.info.type == ShopSectionType.DECORATIONS_ROADS) {
            ShopArticle unlockedArticle = selected.findArticleWithTemporalUnlock();

            if (unlockedArticle != null) {
                shop.selectSection(selected, unlockedArticle);
                return;
            }
        }

        ShopArticle unlockedArticle = shop.findArticleWithTemporalUnlock();
        if (unlockedArticle != null) {
            shop.selectSection(unlockedArticle.section, unlockedArticle);
        }
    }

    @Override
    public void afterSet(HolderView<MInt> lv, MInt nev, MInt old) {
        // Any change of either level value reapplies the decoration unlock.
        getZoo().shop.toggleTemporalUnlockAllDecorations(true, false);
    }

    @Override
    public void beforeSet(HolderView<MInt> lv, MInt nev, MInt old) {
    }


    @Override
    public void processRequest(HttpRequest req) {
        super.processRequest(req);
        // Debug command that forces the cooldown to finish at once, only when a task exists and is
        // still pending.
        if ("shopUnlockCooldownForce".equals(req.getCmd())) {
            if (shopUnlocksPopupCooldownTask != null && shopUnlocksPopupCooldownTask.isPending())
                shopUnlocksPopupCooldownTask.force();
        }
    }

    @Override
    public void processResponse(HttpResponse resp, HtmlWriter out) {
        // Debug page with a heading, a form for the force command, and the cooldown task's
        // properties.
        out.h2(getSimpleName());
        out.commandsForm(
                "shopUnlockCooldownForce");
        out.propertyTable("shop unlocks cooldown", shopUnlocksPopupCooldownTask);
    }

}
