/*
 * Holds a product's store details as a record of public fields: offer type, title, description, a
 * display price string next to the numeric price and currency code, optional Joda-Time trial and
 * billing periods, and an untyped payload. toString lists every field except description and
 * payload.
 */
package lorvario.common.api.billing.model;

import com.badlogic.gdx.pay.OfferType;

import lorvario.util.lang.AbstractIdEntity;

import org.joda.time.Period;

public class SkuInfo extends AbstractIdEntity {

    public OfferType type;

    public String title;

    public String description;

    public String priceText;

    public float price;

    public String priceCurrencyCode;

    public Period freeTrialPeriod;

    public Period subscriptionPeriod;

    public Object payload;

    @Override
    public String toString () {
        StringBuilder sb = new StringBuilder();
        sb.append("SkuInfo: ");
        sb.append("id=" + id);
        sb.append(", type=" + type);
        sb.append(", title=" + title);
        sb.append(", priceText=" + priceText);
        sb.append(", price=" + price);
        sb.append(", currency=" + priceCurrencyCode);
        sb.append(", freeTrialPeriod=" + freeTrialPeriod);
        sb.append(", subscriptionPeriod=" + subscriptionPeriod);

        return sb.toString();
    }
}
