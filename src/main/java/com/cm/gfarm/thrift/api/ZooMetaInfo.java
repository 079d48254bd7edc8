package com.cm.gfarm.thrift.api;

public class ZooMetaInfo {

  private boolean ratedByMe;
  /**
   * Plain int with no range check here.
   */
  private int rating;
  private String zooName;
  private AvatarId ownerAvatarId;

  public ZooMetaInfo() {
    // Same as the Java default. rating stays 0 and zooName and ownerAvatarId stay null until set.
    this.ratedByMe = false;
  }

  /**
   * Get the 'ratedByMe' field.
   */
  public boolean isRatedByMe() {
    return this.ratedByMe;
  }

  /**
   * Set the 'ratedByMe' field.
   */
  public void setRatedByMe(boolean ratedByMe) {
    this.ratedByMe = ratedByMe;
  }

  /**
   * Get the 'rating' field.
   */
  public int getRating() {
    return this.rating;
  }

  /**
   * Set the 'rating' field.
   */
  public void setRating(int rating) {
    this.rating = rating;
  }

  /**
   * Get the 'zooName' field.
   */
  public String getZooName() {
    return this.zooName;
  }

  /**
   * Set the 'zooName' field.
   */
  public void setZooName(String zooName) {
    this.zooName = zooName;
  }

  /**
   * Get the 'ownerAvatarId' field.
   */
  public AvatarId getOwnerAvatarId() {
    return this.ownerAvatarId;
  }

  /**
   * Set the 'ownerAvatarId' field.
   */
  public void setOwnerAvatarId(AvatarId ownerAvatarId) {
    this.ownerAvatarId = ownerAvatarId;
  }

}
