/*
 * Configures an offer event: the offer SKU, the discount id activated on purchase, the popup
 * cooldown in seconds and the info URL.
 */
package com.cm.gfarm.api.zoo.model.events.offer;

import com.cm.gfarm.api.zoo.model.events.ScheduledEventInfo;
import com.cm.gfarm.api.zoo.model.info.ZooEventId;

public class OfferEventInfo extends ScheduledEventInfo{

    public ZooEventId eventId;

    public String activateDiscount;
    public int notificationBeforeEndSeconds;
    public int cooldown;
    public String offerSku;
    public String infoUrl;
    public String skin;
}
