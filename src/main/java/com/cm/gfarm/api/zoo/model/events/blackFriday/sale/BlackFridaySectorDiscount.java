/*
 * Applies a tiered discount to sector purchases during the event. The percent comes from
 * info.sectorDiscounts, indexed by how many sectors were already bought while the discount was on.
 * checkDiscount switches the discount off once that count reaches the array length or when too few
 * sectors are owned. While on, it installs BlackFridaySectorSelection as the sectors' custom
 * selection so sector prices are shown reduced. The count is persisted as a short and rechecked
 * after load.
 */
package com.cm.gfarm.api.zoo.model.events.blackFriday.sale;

import com.cm.gfarm.api.zoo.model.common.ZooEventType;
import com.cm.gfarm.api.zoo.model.events.blackFriday.BlackFridayAdapter;
import com.cm.gfarm.api.zoo.model.events.blackFriday.BlackFridayInfo;

import lorvario.context.annotations.Autowired;
import lorvario.util.io.dataio.DataIO;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.event.PayloadEvent;
import lorvario.util.lang.value.MBooleanHolder;

public class BlackFridaySectorDiscount extends BlackFridayAdapter {


    public MBooleanHolder sectorSaleDiscount = LangHelper.booleanHolder();
    private int discountPricePurchasedSectorsCount = 0;
    @Autowired
    public BlackFridaySectorSelection blackFridaySectorSelection;

    @Override
    public void onZooEvent(PayloadEvent event, ZooEventType type) {
        super.onZooEvent(event, type);
        // The count rises only if the discount applied at purchase time; checkDiscount then moves
        // to the next tier or ends the discount.
        if (type == ZooEventType.sectorBuy) {
            blackFridaySectorSelection.unbindSafe();
            if (sectorSaleDiscount.isTrue()) {
                discountPricePurchasedSectorsCount++;
                save();
            }

            checkDiscount();
        }
    }

    @Override
    public void onActivate() {
        super.onActivate();
        checkDiscount();
    }

    @Override
    public void onPassivate() {
        setDiscount(false);
        super.onPassivate();
    }

    public long getSectorDiscountPrice(long price) {
        // Rounds up, e.g. price 999 at 25% gives ceil(999 * 75 / 100) = ceil(749.25) = 750; a zero
        // discount leaves the price unchanged.
        return (long) Math.ceil((float) price * (100 - getSectorDiscount()) / 100f);
    }

    public int getSectorDiscount() {
        // checkDiscount also updates the holder and the custom selection, so reading the percent
        // can switch the discount on or off.
        if (!checkDiscount()) {
            return 0;
        }
        BlackFridaySectorDiscount blackFriday = this;
        return getZoo().blackFriday.info.sectorDiscounts[blackFriday.discountPricePurchasedSectorsCount];
    }

    private boolean checkDiscount() {
        BlackFridayInfo info = getZoo().blackFriday.info;
        int availableSectorsCount = getZoo().sectors.getNumBoughtSectors();
        // With requiredMoreThenPurchasedSectors at 2, owning 3 sectors gives 3 - 1 = 2 and no
        // discount, while owning 4 qualifies.
        if (availableSectorsCount - 1 <= info.requiredMoreThenPurchasedSectors) {
            setDiscount(false);
            return false;
        }
        int[] sectorDiscounts = info.sectorDiscounts;
        // Once every tier is used, e.g. a count of 3 with three entries, the discount stops.
        boolean discount = discountPricePurchasedSectorsCount < sectorDiscounts.length;
        setDiscount(discount);
        return discount;
    }

    public void setDiscount(boolean discount) {
        sectorSaleDiscount.setBoolean(discount);
        // Turning it off removes the custom selection and unbinds it, so no sector keeps a
        // discounted price.
        getZoo().sectors.setCustomSectorSelection(discount ? blackFridaySectorSelection : null);
        if (!discount) {
            blackFridaySectorSelection.unbindSafe();
        }
    }

    //////////
    // save load
    /////////


    @Override
    public void save(DataIO output) {
        super.save(output);
        output.writeShort(discountPricePurchasedSectorsCount);
    }

    @Override
    public void load(DataIO input, byte version) {
        super.load(input, version);
        discountPricePurchasedSectorsCount = input.readShort();
        checkDiscount();
    }
}
