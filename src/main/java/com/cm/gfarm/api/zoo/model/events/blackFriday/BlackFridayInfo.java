/*
 * Plain configuration record for the Black Friday event: sector discount tiers and thresholds,
 * notification delays, dialog ids, and the level and cooldown limits for the shop unlocks popup.
 */
package com.cm.gfarm.api.zoo.model.events.blackFriday;

import com.cm.gfarm.api.zoo.model.events.ScheduledEventInfo;

public class BlackFridayInfo extends ScheduledEventInfo {

    /**
     * Percent discounts indexed by how many sectors were already bought at a discount, as read by
     * BlackFridaySectorDiscount.
     */
    public int[] sectorDiscounts;
    public int requiredMoreThenPurchasedSectors;
    public float notificationBeforeEndSeconds;
    public float notificationAfterExitSeconds;

    public String animalSku;

    public String dialogAnimal;
    public String dialogIntro;
    public String dialogOutro;
    public int scheduledDialogIntervalHours;

    public int offerTimeoutHours;

    public int mainShopUnlocksPopupCooldownHours;
    public int showUnlocksPopupIfLevelLessThan;

    public String rewardObjId;


}
