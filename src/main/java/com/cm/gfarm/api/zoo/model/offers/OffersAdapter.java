/*
 * Base for features that turn an offer description into a live offer; each subclass supplies the
 * OfferType. createOffer copies the id, skus, rewards and display fields into a manager-built
 * offer. addOffer then sorts the rewards and hands the offer to the manager, shown.
 */
package com.cm.gfarm.api.zoo.model.offers;

import com.cm.gfarm.api.zoo.model.common.impl.ZooAdapter;
import com.cm.gfarm.api.zoo.model.common.rewards.Reward;
import com.cm.gfarm.api.zoo.model.common.rewards.RewardComparator;

import java.util.Comparator;

public abstract class OffersAdapter extends ZooAdapter {

    public Offer createOffer(AbstractOfferInfo info) {
        OfferType offerType = getOfferType();
        Offer offer = zoo.offerManager.createOffer(offerType);
        offer.id = info.id;
        offer.setSkuId(info.inApp);
        offer.setDiscountSkuId(info.inAppDiscount);
        offer.rewards.addRewardInfo(info);
        // Only a positive timeout schedules expiry; zero or less leaves the offer with no timeout.
        if (info.timeout > 0) {
            offer.task.scheduleAfterSecWithTotalDuration(info.timeout);
        }
        offer.background = info.background;
        offer.visitor = info.visitor;
        offer.messageId = info.messageId;
        return offer;
    }

    public abstract OfferType getOfferType();

    protected Comparator<Reward<Offer>> getRewardComparator() {
        return cast(RewardComparator.getDefaultRewardComparator());
    }
    
    public void addOffer(Offer offer) {
        Comparator<Reward<Offer>> rewardComparator = getRewardComparator();
        // A subclass may return null to keep the rewards in their given order.
        if (rewardComparator != null) {
            offer.rewards.list.sort(rewardComparator);
        }
        zoo.offerManager.addOffer(offer, true);
    }

    public boolean canAddOffer() {
        OfferType offerType = getOfferType();
        return zoo.offerManager.canAddOffer(offerType);
    }

}
