package com.cm.gfarm.thrift.api;

public class SeashellWateringInfo {

  /**
   * Whole seconds in an int, and nothing here keeps the value non-negative.
   */
  private int finishedAgoSeconds;
  private WateringStatus wateringStatus;
  /**
   * Null until set, and no check ties it to wateringStatus, so any status may come with a null
   * name.
   */
  private String wateredByZooName;

  public SeashellWateringInfo() {
  }

  /**
   * Get the 'finishedAgoSeconds' field.
   */
  public int getFinishedAgoSeconds() {
    return this.finishedAgoSeconds;
  }

  /**
   * Set the 'finishedAgoSeconds' field.
   */
  public void setFinishedAgoSeconds(int finishedAgoSeconds) {
    this.finishedAgoSeconds = finishedAgoSeconds;
  }

  /**
   * Get the 'wateringStatus' field.
   */
  public WateringStatus getWateringStatus() {
    return this.wateringStatus;
  }

  /**
   * Set the 'wateringStatus' field.
   */
  public void setWateringStatus(WateringStatus wateringStatus) {
    this.wateringStatus = wateringStatus;
  }

  /**
   * Get the 'wateredByZooName' field.
   */
  public String getWateredByZooName() {
    return this.wateredByZooName;
  }

  /**
   * Set the 'wateredByZooName' field.
   */
  public void setWateredByZooName(String wateredByZooName) {
    this.wateredByZooName = wateredByZooName;
  }

}
