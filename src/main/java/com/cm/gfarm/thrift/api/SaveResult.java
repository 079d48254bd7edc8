package com.cm.gfarm.thrift.api;

/**
 * Nothing here ties code to the other fields. serverZooStateVersion stays 0 and serverProfile null
 * unless set.
 */
public class SaveResult {

  private SaveResultCode code;
  private int serverZooStateVersion;
  private Profile serverProfile;

  public SaveResult() {
  }

  /**
   * Get the 'code' field.
   */
  public SaveResultCode getCode() {
    return this.code;
  }

  /**
   * Set the 'code' field.
   */
  public void setCode(SaveResultCode code) {
    this.code = code;
  }

  /**
   * Get the 'serverZooStateVersion' field.
   */
  public int getServerZooStateVersion() {
    return this.serverZooStateVersion;
  }

  /**
   * Set the 'serverZooStateVersion' field.
   */
  public void setServerZooStateVersion(int serverZooStateVersion) {
    this.serverZooStateVersion = serverZooStateVersion;
  }

  /**
   * Get the 'serverProfile' field.
   */
  public Profile getServerProfile() {
    return this.serverProfile;
  }

  /**
   * Set the 'serverProfile' field.
   */
  public void setServerProfile(Profile serverProfile) {
    this.serverProfile = serverProfile;
  }

}
