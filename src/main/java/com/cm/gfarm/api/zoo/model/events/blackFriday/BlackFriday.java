/*
 * Runs the Black Friday festive zoo event. createAdapters builds the shop, sector discount,
 * unlock, animal and dialog adapters, and onClear drops them. A timeout moves the event into the
 * winning state instead of ending it, and onStart in that state queues the final screen. The help
 * and final screens are requested by firing zoo events, and their OK actions open the shop.
 * resolveSku turns a billing sku id into an Sku whose purchase grants every item of the matching
 * offer. A debug page on the event's HTTP path offers commands for help, animal, final and a
 * one-hour clock jump.
 */
package com.cm.gfarm.api.zoo.model.events.blackFriday;

import com.cm.gfarm.api.zoo.model.common.IncomeType;
import com.cm.gfarm.api.zoo.model.common.SplashScreenPrefs;
import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.common.impl.AbstractFestiveZooEventEx;
import com.cm.gfarm.api.zoo.model.common.impl.ZooEventState;
import com.cm.gfarm.api.zoo.model.events.blackFriday.sale.BlackFridaySectorDiscount;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridayOfferInfo;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridayOfferItemInfo;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridaySection;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridaySectionType;
import com.cm.gfarm.api.zoo.model.events.blackFriday.shop.BlackFridayShop;
import com.cm.gfarm.api.zoo.model.info.ObjInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;

import lorvario.common.api.billing.PurchaseHandler;
import lorvario.common.api.billing.Sku;
import lorvario.common.api.info.model.InfoSet;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.common.api.time.model.SystemTime;
import lorvario.context.annotations.Info;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.StringHelper;
import lorvario.util.net.http.HttpRequest;
import lorvario.util.net.http.HttpResponse;

/**
 * Black Friday event
 */
public class BlackFriday extends AbstractFestiveZooEventEx {


    @Info
    public BlackFridayInfo info;
    public BlackFridayAnimal animal;


    public BlackFridayDialogs dialogs;

    @Override
    protected void onStart() {
        super.onStart();

        // When the event starts already in the winning state, such as after a timeout before a
        // reload, showFinal is passed to zoo.runNextTime rather than fired inside start.
        if (isWinning()) {
            zoo.runNextTime(new Runnable() {
                @Override
                public void run() {
                    showFinal();
                }
            });
        }
    }

    public BlackFridayShop shop;
    public BlackFridayUnlocks mainShopUnlocks;
    public BlackFridaySectorDiscount sectorDiscounts;

    @Override
    protected void onClear() {
        log.debugMethod();
        // Adapter references stay null from clear until createAdapters runs again, which is why
        // resolveSku tests shop for null.
        shop = null;
        mainShopUnlocks = null;
        sectorDiscounts = null;
        animal = null;
        dialogs = null;
    }

    @Override
    protected void createAdapters() {
        log.debugMethod();
        // Each adapter is built by addAdapter and kept in a field, so the event's own methods,
        // such as showHelp callers and resolveSku, can reach it directly.
        shop = addAdapter(BlackFridayShop.class);
        sectorDiscounts = addAdapter(BlackFridaySectorDiscount.class);
        mainShopUnlocks = addAdapter(BlackFridayUnlocks.class);
        animal = addAdapter(BlackFridayAnimal.class);
        dialogs = addAdapter(BlackFridayDialogs.class);
    }

    @Override
    public BlackFridayInfo getScheduledEventInfo() {
        return info;
    }

    @Override
    public ZooEventId getEventId() {
        return ZooEventId.blackFriday2019;
    }

    @Override
    protected void onTimeout() {
        log.debugMethod();

        // A timeout does not passivate the event; it only switches to winning, which onStart
        // checks to show the final screen.
        updateEventState(ZooEventState.winning);
    }

    @Override
    public void processRequest(HttpRequest request) {
        super.processRequest(request);

        // Unknown or missing commands do nothing beyond the base handling in super.processRequest.
        String commandId = request.getParameter("cmd");

        if ("showHelp".equals(commandId)) {
            showHelp();
        } else if ("showAnimal".equals(commandId)) {
            animal.show();
        } else if ("showFinal".equals(commandId)) {
            showFinal();
        } else if ("addHour".equals(commandId)) {
            // Shifts the global SystemTime delta forward by 3,600,000 ms (one hour), moving every
            // time-based timer of the game ahead.
            SystemTime.setTimeDelta(SystemTime.getTimeDelta() + 3600000L);
        }
    }

    @Override
    public void processResponse(HttpResponse response, HtmlWriter writer) {
        super.processResponse(response, writer);

        // These button names must match the command strings checked in processRequest.
        writer.commandsForm("showHelp", "showAnimal", "showFinal", "addHour");
        processResponseAdapters(response, writer);
    }

    public void showHelp() {
        fireEvent(ZooEventType.blackFridayHelpShow, this);
    }

    public void showFinal() {
        fireEvent(ZooEventType.blackFridayFinalShow, this);
    }

    //--- ACTIONS ---
    public void onHelpOk() {
        // The help screen is hidden before the shop is opened.
        fireEvent(ZooEventType.blackFridayHelpHide, this);
        shop.show();
    }

    public void onFinalOk() {
        shop.show();
        // After the final screen is accepted, the shop is shown and SplashScreenPrefs are saved
        // through PreferencesApi.
        context.getBean(PreferencesApi.class).get(SplashScreenPrefs.class).save();
    }

    public void onFinalExit() {
        // Exiting from the final screen passivates the event without opening the shop.
        passivate();
    }


    public Sku resolveSku(String sku) {
        BlackFridayShop shop = this.shop;
        // Fast path: the shop's own offerSku is returned when its id equals the requested sku.
        if (shop != null && shop.offerSku != null && StringHelper.equals(shop.offerSku.id, sku)) {
            return shop.offerSku;
        }
        if (shop == null) {
            // With no shop adapter, a fresh BlackFridayShop bean is taken from the context only to
            // read its offer tables.
            shop = context.getBean(BlackFridayShop.class);
        }

        InfoSet<BlackFridayOfferInfo> offers = shop.blackFridayOffers;
        final InfoSet<BlackFridayOfferItemInfo> blackFridayOfferItems = shop.blackFridayOfferItems;


        // The first offer whose sku matches wins; if none matches, null is returned.
        for (final BlackFridayOfferInfo offerInfo : offers) {
            if (!StringHelper.equals(offerInfo.sku, sku)) {
                continue;
            }

            // The section records which offer the purchase came from and is passed to
            // consumeReward as the income source.
            final BlackFridaySection section = context.getBean(BlackFridaySection.class);
            section.offerInfo = offerInfo;
            section.type = BlackFridaySectionType.offer;
            section.shop = shop;

            Sku blackFridayOfferSku = context.getBean(Sku.class);
            // A new Sku is built on every call. Its handler grants, on the zoo executor, each
            // offer item whose offerId equals the offer's id; for offer "o1" with three items
            // tagged "o1", three rewards are consumed as blackFridayOffer income.
            blackFridayOfferSku.configure(sku, new PurchaseHandler() {

                @Override
                public void onPurchase() {
                    for (BlackFridayOfferItemInfo infoItem : blackFridayOfferItems) {
                        if (StringHelper.equals(infoItem.offerId, offerInfo.id)) {
                            ObjInfo item = zoo.zooApi.findObjInfo(infoItem.id);
                            zoo.consumeReward(item, IncomeType.blackFridayOffer, section);
                        }
                    }
                }
            }, getZoo().executor);

            return blackFridayOfferSku;
        }
        return null;
    }

    @Override
    public String getHttpPath() {
        return "/zoo-blackFriday";
    }
}
