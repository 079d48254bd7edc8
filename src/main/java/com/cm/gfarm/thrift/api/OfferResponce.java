package com.cm.gfarm.thrift.api;

/**
 * Plain holder with no checks; reference fields start null and timestamp starts at 0 until set.
 */
public class OfferResponce {

  private OfferAction action;
  private OfferData offer;
  private long timestamp;
  /**
   * Nothing here makes offer and offer_V2 exclusive, so either, both or neither may be set.
   */
  private OfferData_V2 offer_V2;

  public OfferResponce() {
  }

  /**
   * Get the 'action' field.
   */
  public OfferAction getAction() {
    return this.action;
  }

  /**
   * Set the 'action' field.
   */
  public void setAction(OfferAction action) {
    this.action = action;
  }

  /**
   * Get the 'offer' field.
   */
  public OfferData getOffer() {
    return this.offer;
  }

  /**
   * Set the 'offer' field.
   */
  public void setOffer(OfferData offer) {
    this.offer = offer;
  }

  /**
   * Get the 'timestamp' field.
   */
  public long getTimestamp() {
    return this.timestamp;
  }

  /**
   * Set the 'timestamp' field.
   */
  public void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }

  /**
   * Get the 'offer_V2' field.
   */
  public OfferData_V2 getOffer_V2() {
    return this.offer_V2;
  }

  /**
   * Set the 'offer_V2' field.
   */
  public void setOffer_V2(OfferData_V2 offer_V2) {
    this.offer_V2 = offer_V2;
  }

}
