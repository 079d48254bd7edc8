/*
 * Carries what is shown about another player's zoo: its id, name, level and like count, the
 * friendship state, the avatar, help and compatibility flags, and a list of social profiles.
 * Scalar fields are plain get/set pairs. The profile list stays null until addToSocialProfiles
 * creates it or setSocialProfiles supplies one.
 */
package com.cm.gfarm.thrift.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FriendInfo {

  private String zooId;

  private String zooName;

  private int zooLevel;

  private int zooLikeCount;

  /**
   * friendshipState and avatarId are enum references that stay null until set, unlike the int and
   * boolean fields, which default to 0 and false.
   */
  private FriendshipState friendshipState;

  private boolean needsHelp;

  private AvatarId avatarId;

  private boolean isCompatible;

  private List<SocialProfile> socialProfiles;

  public String getZooId() {
    return this.zooId;
  }

  public void setZooId(String zooId) {
    this.zooId = zooId;
  }

  public String getZooName() {
    return this.zooName;
  }

  public void setZooName(String zooName) {
    this.zooName = zooName;
  }

  public int getZooLevel() {
    return this.zooLevel;
  }

  public void setZooLevel(int zooLevel) {
    this.zooLevel = zooLevel;
  }

  public int getZooLikeCount() {
    return this.zooLikeCount;
  }

  public void setZooLikeCount(int zooLikeCount) {
    this.zooLikeCount = zooLikeCount;
  }

  public FriendshipState getFriendshipState() {
    return this.friendshipState;
  }

  public void setFriendshipState(FriendshipState friendshipState) {
    this.friendshipState = friendshipState;
  }

  public boolean isNeedsHelp() {
    return this.needsHelp;
  }

  public void setNeedsHelp(boolean needsHelp) {
    this.needsHelp = needsHelp;
  }

  public AvatarId getAvatarId() {
    return this.avatarId;
  }

  public void setAvatarId(AvatarId avatarId) {
    this.avatarId = avatarId;
  }

  public boolean isIsCompatible() {
    return this.isCompatible;
  }

  public void setIsCompatible(boolean isCompatible) {
    this.isCompatible = isCompatible;
  }

  /**
   * Reports 0 whether the list is unset or empty. getSocialProfilesIterator instead returns null
   * when the list is unset, so check for null before iterating.
   */
  public int getSocialProfilesSize() {
    return (this.socialProfiles == null) ? 0 : this.socialProfiles.size();
  }

  public Iterator<SocialProfile> getSocialProfilesIterator() {
    return (this.socialProfiles == null) ? null : this.socialProfiles.iterator();
  }

  public void addToSocialProfiles(SocialProfile elem) {
    if (this.socialProfiles == null) {
      this.socialProfiles = new ArrayList<SocialProfile>();
    }
    this.socialProfiles.add(elem);
  }

  /**
   * Returns the stored list itself, and setSocialProfiles keeps the caller's list as given, so
   * changes made through either reference show up here.
   */
  public List<SocialProfile> getSocialProfiles() {
    return this.socialProfiles;
  }

  public void setSocialProfiles(List<SocialProfile> socialProfiles) {
    this.socialProfiles = socialProfiles;
  }

}
