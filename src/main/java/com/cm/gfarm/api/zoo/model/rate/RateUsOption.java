/*
 * Wraps a RateUs as one of two prompt choices, with the id "yesRate" or "noRate" chosen by isRate,
 * and forwards reward lookup and the rate or later action to it.
 */
package com.cm.gfarm.api.zoo.model.rate;

import lorvario.util.lang.IdAware;

public class RateUsOption implements IdAware<String> {
    public RateUs rateUs = null;
    public boolean isRate;

    public RateUsOption(RateUs rateUs, boolean isRate) {
        this.rateUs = rateUs;
        this.isRate = isRate;
    }

    public int getCurrentReward() {
        return this.rateUs.getCurrentReward();
    }

    @Override
    public String getId() {
        return this.isRate ? "yesRate" : "noRate";
    }

    public void rate() {
        this.rateUs.rate();
    }

    public void later() {
        this.rateUs.later();
    }

}
