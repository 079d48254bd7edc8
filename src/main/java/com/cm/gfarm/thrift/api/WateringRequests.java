/*
 * Carries a list of zoo id strings that is null until the first addToZooIds or a setZooIds call,
 * which stores the given list as is.
 */
package com.cm.gfarm.thrift.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WateringRequests {

  private List<String> zooIds;

  public WateringRequests() {
  }

  public int getZooIdsSize() {
    return (this.zooIds == null) ? 0 : this.zooIds.size();
  }

  /**
   * Returns null rather than an empty iterator while zooIds is unset.
   */
  public Iterator<String> getZooIdsIterator() {
    return (this.zooIds == null) ? null : this.zooIds.iterator();
  }

  public void addToZooIds(String elem) {
    if (this.zooIds == null) {
      this.zooIds = new ArrayList<String>();
    }
    this.zooIds.add(elem);
  }

  /**
   * Get the 'zooIds' field.
   */
  public List<String> getZooIds() {
    return this.zooIds;
  }

  /**
   * Set the 'zooIds' field.
   */
  public void setZooIds(List<String> zooIds) {
    this.zooIds = zooIds;
  }

}
