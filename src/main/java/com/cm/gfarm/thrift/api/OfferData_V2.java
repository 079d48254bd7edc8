/*
 * Carries a purchase offer with the same id, SKU, timing and prediction fields as OfferData, but
 * folds everything the offer grants into a single contents list. It also adds background,
 * character and textId strings. Scalar fields are plain get/set pairs, and contents stays null
 * until addToContents creates it or setContents supplies one.
 */
package com.cm.gfarm.thrift.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class OfferData_V2 {

  private String id;

  private String discountSku;

  private String noDiscountSku;

  private long timeout;

  private long pushNotificationTimeBeforeTimeout;

  private String predictionId;

  /**
   * contents is the only collection here. An offer with no added items leaves it null rather than
   * empty.
   */
  private List<OfferItem> contents;

  private String background;

  private String character;

  private String textId;

  public String getId() {
    return this.id;
  }

  public void setId(String id) {
    this.id = id;
  }

  public String getDiscountSku() {
    return this.discountSku;
  }

  public void setDiscountSku(String discountSku) {
    this.discountSku = discountSku;
  }

  public String getNoDiscountSku() {
    return this.noDiscountSku;
  }

  public void setNoDiscountSku(String noDiscountSku) {
    this.noDiscountSku = noDiscountSku;
  }

  public long getTimeout() {
    return this.timeout;
  }

  public void setTimeout(long timeout) {
    this.timeout = timeout;
  }

  public long getPushNotificationTimeBeforeTimeout() {
    return this.pushNotificationTimeBeforeTimeout;
  }

  public void setPushNotificationTimeBeforeTimeout(long pushNotificationTimeBeforeTimeout) {
    this.pushNotificationTimeBeforeTimeout = pushNotificationTimeBeforeTimeout;
  }

  public String getPredictionId() {
    return this.predictionId;
  }

  public void setPredictionId(String predictionId) {
    this.predictionId = predictionId;
  }

  /**
   * Returns 0 for both a null and an empty list, while getContentsIterator returns null in the
   * first case, so check for null before iterating.
   */
  public int getContentsSize() {
    return (this.contents == null) ? 0 : this.contents.size();
  }

  public Iterator<OfferItem> getContentsIterator() {
    return (this.contents == null) ? null : this.contents.iterator();
  }

  public void addToContents(OfferItem elem) {
    if (this.contents == null) {
      this.contents = new ArrayList<OfferItem>();
    }
    this.contents.add(elem);
  }

  public List<OfferItem> getContents() {
    return this.contents;
  }

  /**
   * Stores the caller's list without copying it, so later addToContents calls append into that
   * same object.
   */
  public void setContents(List<OfferItem> contents) {
    this.contents = contents;
  }

  public String getBackground() {
    return this.background;
  }

  public void setBackground(String background) {
    this.background = background;
  }

  public String getCharacter() {
    return this.character;
  }

  public void setCharacter(String character) {
    this.character = character;
  }

  public String getTextId() {
    return this.textId;
  }

  public void setTextId(String textId) {
    this.textId = textId;
  }

}
