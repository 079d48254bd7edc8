/*
 * Holds client-side connection and call statistics together with the identifiers of the running
 * instance and the user's game, as a plain mutable bean with one getter and setter per field.
 * Nothing here computes or validates values: counters start at 0, strings start null, and each
 * field changes only when its setter is called.
 */
package com.cm.gfarm.thrift.api;

public class ClientState {

  private String instanceId;

  private String userGameId;

  /**
   * The five counters are longs that default to 0, and the class never increments them. A caller
   * updating one reads it with the getter and then writes it with the setter, with no
   * synchronization between the two steps.
   */
  private long totalCallCount;

  private long accidentCount;

  private int version;

  private long connectAttemptCount;

  private long connectCount;

  private long disconnectCount;

  private long startTime;

  public String getInstanceId() {
    return this.instanceId;
  }

  public void setInstanceId(String instanceId) {
    this.instanceId = instanceId;
  }

  public String getUserGameId() {
    return this.userGameId;
  }

  public void setUserGameId(String userGameId) {
    this.userGameId = userGameId;
  }

  public long getTotalCallCount() {
    return this.totalCallCount;
  }

  public void setTotalCallCount(long totalCallCount) {
    this.totalCallCount = totalCallCount;
  }

  public long getAccidentCount() {
    return this.accidentCount;
  }

  public void setAccidentCount(long accidentCount) {
    this.accidentCount = accidentCount;
  }

  public int getVersion() {
    return this.version;
  }

  public void setVersion(int version) {
    this.version = version;
  }

  public long getConnectAttemptCount() {
    return this.connectAttemptCount;
  }

  public void setConnectAttemptCount(long connectAttemptCount) {
    this.connectAttemptCount = connectAttemptCount;
  }

  public long getConnectCount() {
    return this.connectCount;
  }

  public void setConnectCount(long connectCount) {
    this.connectCount = connectCount;
  }

  public long getDisconnectCount() {
    return this.disconnectCount;
  }

  public void setDisconnectCount(long disconnectCount) {
    this.disconnectCount = disconnectCount;
  }

  public long getStartTime() {
    return startTime;
  }

  public void setStartTime(long startTime) {
    this.startTime = startTime;
  }
}
