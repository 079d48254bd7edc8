package com.cm.gfarm.thrift.api;

public class ZooInfo {

  private String zooId;
  /**
   * The array reference is stored and returned as is, so editing it through a caller changes this
   * object.
   */
  private byte[] binaryState;
  /**
   * May stay null, since nothing requires it to be set together with binaryState.
   */
  private ZooMetaInfo metaInfo;

  public ZooInfo() {
  }

  /**
   * Get the 'zooId' field.
   */
  public String getZooId() {
    return this.zooId;
  }

  /**
   * Set the 'zooId' field.
   */
  public void setZooId(String zooId) {
    this.zooId = zooId;
  }

  /**
   * Get the 'binaryState' field.
   */
  public byte[] getBinaryState() {
    return this.binaryState;
  }

  /**
   * Set the 'binaryState' field.
   */
  public void setBinaryState(byte[] binaryState) {
    this.binaryState = binaryState;
  }

  /**
   * Get the 'metaInfo' field.
   */
  public ZooMetaInfo getMetaInfo() {
    return this.metaInfo;
  }

  /**
   * Set the 'metaInfo' field.
   */
  public void setMetaInfo(ZooMetaInfo metaInfo) {
    this.metaInfo = metaInfo;
  }

}
