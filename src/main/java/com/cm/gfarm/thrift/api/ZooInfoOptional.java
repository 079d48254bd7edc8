package com.cm.gfarm.thrift.api;

public class ZooInfoOptional {

  /**
   * Null stands for no zoo, the only way this wrapper shows an empty result.
   */
  private ZooInfo zooInfo;

  public ZooInfoOptional() {
  }

  /**
   * Get the 'zooInfo' field.
   */
  public ZooInfo getZooInfo() {
    return this.zooInfo;
  }

  /**
   * Set the 'zooInfo' field.
   */
  public void setZooInfo(ZooInfo zooInfo) {
    this.zooInfo = zooInfo;
  }

}
