/*
 * Holds one price list: an integer id, a compatibility version and an item list. The item list
 * starts null and is built on the first add. Its size and iterator helpers each handle the null
 * case differently.
 */
package com.cm.gfarm.thrift.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PriceList {

  private int priceListId;
  private List<PriceItem> itemList;
  private CompatVersion version;

  public PriceList() {
  }

  /**
   * Get the 'priceListId' field.
   */
  public int getPriceListId() {
    return this.priceListId;
  }

  /**
   * Set the 'priceListId' field.
   */
  public void setPriceListId(int priceListId) {
    this.priceListId = priceListId;
  }

  public int getItemListSize() {
    return (this.itemList == null) ? 0 : this.itemList.size();
  }

  /**
   * Returns null, not an empty iterator, while the list is unset, so check for null before
   * iterating even when getItemListSize gave 0.
   */
  public Iterator<PriceItem> getItemListIterator() {
    return (this.itemList == null) ? null : this.itemList.iterator();
  }

  /**
   * Creates an ArrayList only on first use; after setItemList, new elements go into the caller's
   * own list object.
   */
  public void addToItemList(PriceItem elem) {
    if (this.itemList == null) {
      this.itemList = new ArrayList<PriceItem>();
    }
    this.itemList.add(elem);
  }

  /**
   * Get the 'itemList' field.
   */
  public List<PriceItem> getItemList() {
    return this.itemList;
  }

  /**
   * Set the 'itemList' field.
   */
  public void setItemList(List<PriceItem> itemList) {
    this.itemList = itemList;
  }

  /**
   * Get the 'version' field.
   */
  public CompatVersion getVersion() {
    return this.version;
  }

  /**
   * Set the 'version' field.
   */
  public void setVersion(CompatVersion version) {
    this.version = version;
  }

}
