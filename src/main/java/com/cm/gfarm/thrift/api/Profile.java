package com.cm.gfarm.thrift.api;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Profile record whose setters do no checks, so nulls and ranges are left to callers.
 */
public class Profile {

  private String userGameId;
  private String nick;
  private String avatar;
  private int level;
  private int experience;
  private boolean muteSounds;
  private boolean muteMusic;
  private double soundsVolume;
  private double musicVolume;
  private List<String> resources;
  private List<ServerCommand> commands;
  /**
   * Held as an int, unlike the long license fields, so values above 2147483647 do not fit.
   */
  private int timeStamp;
  private CompatVersion version;
  private AvatarId avatarId;
  private String zooName;
  /**
   * Nothing here keeps agreedLicense and latestLicense in any order, so comparing them is left to
   * callers.
   */
  private long agreedLicense;
  private long latestLicense;
  private OfferGroup offerGroup;
  /**
   * getState and setState pass the array reference itself, so writing into it changes this
   * profile's state.
   */
  private byte[] state;
  /**
   * Not linked to state by this class, so setting one leaves the other unchanged.
   */
  private int stateVersion;
  private List<SocialProfile> socialProfiles;
  private String saveDeviceName;
  /**
   * An int like timeStamp and with the same range limit. The two are separate fields.
   */
  private int saveTimestamp;
  private FriendList zooCleaners;

  public Profile() {
    // Both volumes start at 1 and neither mute flag is set, so a fresh profile differs from an
    // all-zero one.
    this.soundsVolume = 1;
    this.musicVolume = 1;
  }

  /**
   * Get the 'userGameId' field.
   */
  public String getUserGameId() {
    return this.userGameId;
  }

  /**
   * Set the 'userGameId' field.
   */
  public void setUserGameId(String userGameId) {
    this.userGameId = userGameId;
  }

  /**
   * Get the 'nick' field.
   */
  public String getNick() {
    return this.nick;
  }

  /**
   * Set the 'nick' field.
   */
  public void setNick(String nick) {
    this.nick = nick;
  }

  /**
   * Get the 'avatar' field.
   */
  public String getAvatar() {
    return this.avatar;
  }

  /**
   * Set the 'avatar' field.
   */
  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  /**
   * Get the 'level' field.
   */
  public int getLevel() {
    return this.level;
  }

  /**
   * Set the 'level' field.
   */
  public void setLevel(int level) {
    this.level = level;
  }

  /**
   * Get the 'experience' field.
   */
  public int getExperience() {
    return this.experience;
  }

  /**
   * Set the 'experience' field.
   */
  public void setExperience(int experience) {
    this.experience = experience;
  }

  /**
   * Get the 'muteSounds' field.
   */
  public boolean isMuteSounds() {
    return this.muteSounds;
  }

  /**
   * Set the 'muteSounds' field.
   */
  public void setMuteSounds(boolean muteSounds) {
    this.muteSounds = muteSounds;
  }

  /**
   * Get the 'muteMusic' field.
   */
  public boolean isMuteMusic() {
    return this.muteMusic;
  }

  /**
   * Set the 'muteMusic' field.
   */
  public void setMuteMusic(boolean muteMusic) {
    this.muteMusic = muteMusic;
  }

  /**
   * Get the 'soundsVolume' field.
   */
  public double getSoundsVolume() {
    return this.soundsVolume;
  }

  /**
   * Set the 'soundsVolume' field.
   */
  public void setSoundsVolume(double soundsVolume) {
    this.soundsVolume = soundsVolume;
  }

  /**
   * Get the 'musicVolume' field.
   */
  public double getMusicVolume() {
    return this.musicVolume;
  }

  /**
   * Set the 'musicVolume' field.
   */
  public void setMusicVolume(double musicVolume) {
    this.musicVolume = musicVolume;
  }

  public int getResourcesSize() {
    // Reports 0 while resources is null, so callers can test size without a null check.
    return (this.resources == null) ? 0 : this.resources.size();
  }

  public Iterator<String> getResourcesIterator() {
    // Returns null, not an empty iterator, when no list is set.
    return (this.resources == null) ? null : this.resources.iterator();
  }

  public void addToResources(String elem) {
    if (this.resources == null) {
      // The list is created on first add, and setResources can still store null.
      this.resources = new ArrayList<String>();
    }
    this.resources.add(elem);
  }

  /**
   * Get the 'resources' field.
   */
  public List<String> getResources() {
    return this.resources;
  }

  /**
   * Set the 'resources' field.
   */
  public void setResources(List<String> resources) {
    // Keeps the passed list itself, so caller and profile share later changes.
    this.resources = resources;
  }

  public int getCommandsSize() {
    // Reports 0 when commands is null.
    return (this.commands == null) ? 0 : this.commands.size();
  }

  public Iterator<ServerCommand> getCommandsIterator() {
    // Returns null when no commands list exists, so guard loops with getCommandsSize or a null
    // check.
    return (this.commands == null) ? null : this.commands.iterator();
  }

  public void addToCommands(ServerCommand elem) {
    if (this.commands == null) {
      // The list is created on first add and is shared by reference if set through setCommands.
      this.commands = new ArrayList<ServerCommand>();
    }
    this.commands.add(elem);
  }

  /**
   * Get the 'commands' field.
   */
  public List<ServerCommand> getCommands() {
    return this.commands;
  }

  /**
   * Set the 'commands' field.
   */
  public void setCommands(List<ServerCommand> commands) {
    this.commands = commands;
  }

  /**
   * Get the 'timeStamp' field.
   */
  public int getTimeStamp() {
    return this.timeStamp;
  }

  /**
   * Set the 'timeStamp' field.
   */
  public void setTimeStamp(int timeStamp) {
    this.timeStamp = timeStamp;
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

  /**
   * Get the 'avatarId' field.
   */
  public AvatarId getAvatarId() {
    return this.avatarId;
  }

  /**
   * Set the 'avatarId' field.
   */
  public void setAvatarId(AvatarId avatarId) {
    this.avatarId = avatarId;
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
   * Get the 'agreedLicense' field.
   */
  public long getAgreedLicense() {
    return this.agreedLicense;
  }

  /**
   * Set the 'agreedLicense' field.
   */
  public void setAgreedLicense(long agreedLicense) {
    this.agreedLicense = agreedLicense;
  }

  /**
   * Get the 'latestLicense' field.
   */
  public long getLatestLicense() {
    return this.latestLicense;
  }

  /**
   * Set the 'latestLicense' field.
   */
  public void setLatestLicense(long latestLicense) {
    this.latestLicense = latestLicense;
  }

  /**
   * Get the 'offerGroup' field.
   */
  public OfferGroup getOfferGroup() {
    return this.offerGroup;
  }

  /**
   * Set the 'offerGroup' field.
   */
  public void setOfferGroup(OfferGroup offerGroup) {
    this.offerGroup = offerGroup;
  }

  /**
   * Get the 'state' field.
   */
  public byte[] getState() {
    return this.state;
  }

  /**
   * Set the 'state' field.
   */
  public void setState(byte[] state) {
    this.state = state;
  }

  /**
   * Get the 'stateVersion' field.
   */
  public int getStateVersion() {
    return this.stateVersion;
  }

  /**
   * Set the 'stateVersion' field.
   */
  public void setStateVersion(int stateVersion) {
    this.stateVersion = stateVersion;
  }

  public int getSocialProfilesSize() {
    // Reports 0 when socialProfiles is null.
    return (this.socialProfiles == null) ? 0 : this.socialProfiles.size();
  }

  public Iterator<SocialProfile> getSocialProfilesIterator() {
    // Returns null, not an empty iterator, when no list is set.
    return (this.socialProfiles == null) ? null : this.socialProfiles.iterator();
  }

  public void addToSocialProfiles(SocialProfile elem) {
    if (this.socialProfiles == null) {
      // The list is created on first add, and setSocialProfiles(null) discards it again.
      this.socialProfiles = new ArrayList<SocialProfile>();
    }
    this.socialProfiles.add(elem);
  }

  /**
   * Get the 'socialProfiles' field.
   */
  public List<SocialProfile> getSocialProfiles() {
    return this.socialProfiles;
  }

  /**
   * Set the 'socialProfiles' field.
   */
  public void setSocialProfiles(List<SocialProfile> socialProfiles) {
    this.socialProfiles = socialProfiles;
  }

  /**
   * Get the 'saveDeviceName' field.
   */
  public String getSaveDeviceName() {
    return this.saveDeviceName;
  }

  /**
   * Set the 'saveDeviceName' field.
   */
  public void setSaveDeviceName(String saveDeviceName) {
    this.saveDeviceName = saveDeviceName;
  }

  /**
   * Get the 'saveTimestamp' field.
   */
  public int getSaveTimestamp() {
    return this.saveTimestamp;
  }

  /**
   * Set the 'saveTimestamp' field.
   */
  public void setSaveTimestamp(int saveTimestamp) {
    this.saveTimestamp = saveTimestamp;
  }

  /**
   * Get the 'zooCleaners' field.
   */
  public FriendList getZooCleaners() {
    return this.zooCleaners;
  }

  /**
   * Set the 'zooCleaners' field.
   */
  public void setZooCleaners(FriendList zooCleaners) {
    this.zooCleaners = zooCleaners;
  }

}
