/*
 * Holds one player profile record as a Thrift struct with 24 numbered fields, converts it to and
 * from the parallel com.cm.gfarm.thrift.api.Profile type, and encodes it with either the
 * field-tagged standard scheme or the compact positional tuple scheme. Presence is tracked two
 * ways: reference fields count as set when non-null, while the eleven primitive fields each own
 * one bit of a shared short bitfield that their setters raise and their unset methods clear.
 * equals, hashCode, compareTo, toString and both writers check that presence before looking at any
 * value, so an unset primitive's stored number never affects them. read() and write() pick a
 * scheme from the protocol passed in, and Java serialization is routed through the compact
 * protocol.
 */
package com.cm.gfarm.thrift;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.cm.gfarm.thrift.api.AvatarId;
import com.cm.gfarm.thrift.api.CompatVersion;
import com.cm.gfarm.thrift.api.OfferGroup;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.meta_data.StructMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

/**
 * Implementing TBase lets generic Thrift code drive the struct through _Fields, getFieldValue,
 * setFieldValue and isSet. Comparable orders profiles field by field in id order. Serializable is
 * backed by the custom writeObject and readObject near the end rather than by default field
 * copying.
 */
@SuppressWarnings("all") public class Profile implements Serializable, Cloneable, Comparable<Profile>, TBase<Profile,Profile._Fields> {
  /**
   * The standard scheme passes this descriptor to writeStructBegin. The tuple scheme writes no
   * struct header and never uses it.
   */
  private static final TStruct STRUCT_DESC = new TStruct("Profile");

  /**
   * Each descriptor pairs a wire type with the field id that the standard scheme writes before the
   * value. These ids must match the _Fields constants and the case labels in
   * ProfileStandardScheme.read; otherwise a written field would be read back into the wrong slot
   * or skipped.
   */
  private static final TField USER_GAME_ID_FIELD_DESC = new TField("userGameId", TType.STRING, (short)1);
  private static final TField NICK_FIELD_DESC = new TField("nick", TType.STRING, (short)2);
  private static final TField AVATAR_FIELD_DESC = new TField("avatar", TType.STRING, (short)3);
  private static final TField LEVEL_FIELD_DESC = new TField("level", TType.I32, (short)4);
  /**
   * Level, experience and the other I32 descriptors below all send a plain 32-bit signed integer,
   * so any int value passes through unchanged.
   */
  private static final TField EXPERIENCE_FIELD_DESC = new TField("experience", TType.I32, (short)5);
  /**
   * BOOL fields cost one value on the wire. Like every primitive, a flag is only written when its
   * isset bit is raised, so false and never-set are told apart by presence, not by value.
   */
  private static final TField MUTE_SOUNDS_FIELD_DESC = new TField("muteSounds", TType.BOOL, (short)6);
  private static final TField MUTE_MUSIC_FIELD_DESC = new TField("muteMusic", TType.BOOL, (short)7);
  /**
   * Both volume fields travel as 8-byte doubles. Fields 8 and 9 share the default of 1.0 that the
   * constructors and clear() assign.
   */
  private static final TField SOUNDS_VOLUME_FIELD_DESC = new TField("soundsVolume", TType.DOUBLE, (short)8);
  private static final TField MUSIC_VOLUME_FIELD_DESC = new TField("musicVolume", TType.DOUBLE, (short)9);
  /**
   * A LIST descriptor only says that a list follows. The element type is given separately inside
   * writeListBegin: STRING for resources, STRUCT for commands and socialProfiles.
   */
  private static final TField RESOURCES_FIELD_DESC = new TField("resources", TType.LIST, (short)10);
  private static final TField COMMANDS_FIELD_DESC = new TField("commands", TType.LIST, (short)11);
  /**
   * timeStamp, stateVersion and saveTimestamp are separate 32-bit fields with ids 12, 20 and 23.
   * No code here links their values to one another.
   */
  private static final TField TIME_STAMP_FIELD_DESC = new TField("timeStamp", TType.I32, (short)12);
  private static final TField VERSION_FIELD_DESC = new TField("version", TType.I32, (short)13);
  /**
   * Enum fields such as avatarId are declared I32 because only the constant's getValue() integer
   * crosses the wire.
   */
  private static final TField AVATAR_ID_FIELD_DESC = new TField("avatarId", TType.I32, (short)14);
  private static final TField ZOO_NAME_FIELD_DESC = new TField("zooName", TType.STRING, (short)15);
  /**
   * The two license fields, ids 16 and 17, are the only 64-bit integers in the struct and are
   * written with writeI64.
   */
  private static final TField AGREED_LICENSE_FIELD_DESC = new TField("agreedLicense", TType.I64, (short)16);
  private static final TField LATEST_LICENSE_FIELD_DESC = new TField("latestLicense", TType.I64, (short)17);
  /**
   * offerGroup follows the same integer encoding as version and avatarId.
   */
  private static final TField OFFER_GROUP_FIELD_DESC = new TField("offerGroup", TType.I32, (short)18);
  /**
   * Field 19 is declared STRING on the wire but carries raw bytes. readBinary and writeBinary move
   * it as a ByteBuffer, not as decoded text.
   */
  private static final TField STATE_FIELD_DESC = new TField("state", TType.STRING, (short)19);
  private static final TField STATE_VERSION_FIELD_DESC = new TField("stateVersion", TType.I32, (short)20);
  /**
   * socialProfiles is a list of nested structs. Each element writes itself between writeListBegin
   * and writeListEnd.
   */
  private static final TField SOCIAL_PROFILES_FIELD_DESC = new TField("socialProfiles", TType.LIST, (short)21);
  private static final TField SAVE_DEVICE_NAME_FIELD_DESC = new TField("saveDeviceName", TType.STRING, (short)22);
  private static final TField SAVE_TIMESTAMP_FIELD_DESC = new TField("saveTimestamp", TType.I32, (short)23);
  /**
   * zooCleaners is a single nested struct, written by calling FriendList's own write between the
   * field header and the field end.
   */
  private static final TField ZOO_CLEANERS_FIELD_DESC = new TField("zooCleaners", TType.STRUCT, (short)24);

  /**
   * Each factory creates a new scheme object every time scheme() asks, so no scheme instance is
   * shared between separate reads or writes.
   */
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new ProfileStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new ProfileTupleSchemeFactory();

  /**
   * Builds a new Profile from the api Profile and returns null for null input. Every primitive
   * setter used here raises its isset bit, so every primitive field of the result counts as set,
   * whatever the source's own presence was. Each list is rebuilt as a fresh ArrayList, and a null
   * source list becomes an empty list that still counts as set. For example, a source with no
   * resources converts to a result whose isSetResources() is true and whose getResourcesSize() is
   * 0.
   */
  public static Profile from(com.cm.gfarm.thrift.api.Profile src) {
    if (src == null)
      return null;
    // The new Profile starts with its constructor defaults. Those are overwritten by the
    // unconditional volume setters below.
    Profile profile = new Profile();
    profile.setUserGameId(src.getUserGameId());
    profile.setNick(src.getNick());
    profile.setAvatar(src.getAvatar());
    profile.setLevel(src.getLevel());
    profile.setExperience(src.getExperience());
    profile.setMuteSounds(src.isMuteSounds());
    profile.setMuteMusic(src.isMuteMusic());
    profile.setSoundsVolume(src.getSoundsVolume());
    profile.setMusicVolume(src.getMusicVolume());
    {
      List<String> ls = new ArrayList<String>();
      // The null check substitutes an empty list, so the loop runs zero times instead of throwing.
      // Strings are added as the same references, which is enough because String is immutable.
      for(String x : src.getResources() == null ? Collections.<String>emptyList() : src.getResources()) {
        String x2 = (x);
        ls.add(x2);
      }
      profile.setResources(ls);
    }
    {
      // The result list is typed to this package's ServerCommand, so each source element must be
      // converted rather than added directly.
      List<ServerCommand> ls = new ArrayList<ServerCommand>();
      for(com.cm.gfarm.thrift.api.ServerCommand x : src.getCommands() == null ? Collections.<com.cm.gfarm.thrift.api.ServerCommand>emptyList() : src.getCommands()) {
        // Each element passes through ServerCommand.from, and that call's result is what gets
        // stored in the new list.
        ServerCommand x2 = (ServerCommand.from(x));
        ls.add(x2);
      }
      profile.setCommands(ls);
    }
    profile.setTimeStamp(src.getTimeStamp());
    // The enum is resolved again from its numeric getValue(). A null source enum stays null and
    // leaves the field unset, because setVersion(null) just stores null.
    profile.setVersion(src.getVersion() != null ? CompatVersion.findByValue(src.getVersion().getValue()) : null);
    profile.setAvatarId(src.getAvatarId() != null ? AvatarId.findByValue(src.getAvatarId().getValue()) : null);
    profile.setZooName(src.getZooName());
    profile.setAgreedLicense(src.getAgreedLicense());
    profile.setLatestLicense(src.getLatestLicense());
    profile.setOfferGroup(src.getOfferGroup() != null ? OfferGroup.findByValue(src.getOfferGroup().getValue()) : null);
    // Whichever setState overload Java picks for the source's return type, the profile ends up
    // holding its own copy of the bytes rather than the caller's array or buffer.
    profile.setState(src.getState());
    profile.setStateVersion(src.getStateVersion());
    {
      // Same pattern as commands: a fresh list, with an empty source substituted for null and each
      // element converted through SocialProfile.from.
      List<SocialProfile> ls = new ArrayList<SocialProfile>();
      for(com.cm.gfarm.thrift.api.SocialProfile x : src.getSocialProfiles() == null ? Collections.<com.cm.gfarm.thrift.api.SocialProfile>emptyList() : src.getSocialProfiles()) {
        SocialProfile x2 = (SocialProfile.from(x));
        ls.add(x2);
      }
      profile.setSocialProfiles(ls);
    }
    profile.setSaveDeviceName(src.getSaveDeviceName());
    profile.setSaveTimestamp(src.getSaveTimestamp());
    // The result of FriendList.from is stored as is, so whether zooCleaners counts as set follows
    // whether that result is null.
    profile.setZooCleaners(FriendList.from(src.getZooCleaners()));
    return profile;
  }

  /**
   * Mirror of from(): copies every field into a new api Profile, converting nested commands,
   * social profiles and zooCleaners through their own to() methods. Primitive getters return
   * stored values even when unset. A level that was never set still passes its default 0 to the
   * target's setLevel, and a volume never set here passes 1.0 from the constructor default.
   */
  public static com.cm.gfarm.thrift.api.Profile to(Profile src) {
    if (src == null)
      return null;
    // Fields are copied in the same order as from(), so the two methods can be checked line
    // against line when a field is added.
    com.cm.gfarm.thrift.api.Profile profile = new com.cm.gfarm.thrift.api.Profile();
    profile.setUserGameId(src.getUserGameId());
    profile.setNick(src.getNick());
    profile.setAvatar(src.getAvatar());
    profile.setLevel(src.getLevel());
    profile.setExperience(src.getExperience());
    profile.setMuteSounds(src.isMuteSounds());
    profile.setMuteMusic(src.isMuteMusic());
    profile.setSoundsVolume(src.getSoundsVolume());
    profile.setMusicVolume(src.getMusicVolume());
    {
      List<String> ls = new ArrayList<String>();
      // As in from(), a null resources list yields an empty target list instead of null.
      for(String x : src.getResources() == null ? Collections.<String>emptyList() : src.getResources()) {
        String x2 = (x);
        ls.add(x2);
      }
      profile.setResources(ls);
    }
    {
      // Each element is mapped back through ServerCommand.to into the api type before being added.
      List<com.cm.gfarm.thrift.api.ServerCommand> ls = new ArrayList<com.cm.gfarm.thrift.api.ServerCommand>();
      for(ServerCommand x : src.getCommands() == null ? Collections.<ServerCommand>emptyList() : src.getCommands()) {
        com.cm.gfarm.thrift.api.ServerCommand x2 = (ServerCommand.to(x));
        ls.add(x2);
      }
      profile.setCommands(ls);
    }
    profile.setTimeStamp(src.getTimeStamp());
    // Enum fields cross by numeric value. A null version is passed on as null rather than being
    // resolved.
    profile.setVersion(src.getVersion() != null ? com.cm.gfarm.thrift.api.CompatVersion.findByValue(src.getVersion().getValue()) : null);
    profile.setAvatarId(src.getAvatarId() != null ? com.cm.gfarm.thrift.api.AvatarId.findByValue(src.getAvatarId().getValue()) : null);
    profile.setZooName(src.getZooName());
    profile.setAgreedLicense(src.getAgreedLicense());
    profile.setLatestLicense(src.getLatestLicense());
    profile.setOfferGroup(src.getOfferGroup() != null ? com.cm.gfarm.thrift.api.OfferGroup.findByValue(src.getOfferGroup().getValue()) : null);
    profile.setState(src.getState());
    profile.setStateVersion(src.getStateVersion());
    {
      // The social profile list is rebuilt element by element through SocialProfile.to, so the
      // target never holds this profile's list object.
      List<com.cm.gfarm.thrift.api.SocialProfile> ls = new ArrayList<com.cm.gfarm.thrift.api.SocialProfile>();
      for(SocialProfile x : src.getSocialProfiles() == null ? Collections.<SocialProfile>emptyList() : src.getSocialProfiles()) {
        com.cm.gfarm.thrift.api.SocialProfile x2 = (SocialProfile.to(x));
        ls.add(x2);
      }
      profile.setSocialProfiles(ls);
    }
    profile.setSaveDeviceName(src.getSaveDeviceName());
    profile.setSaveTimestamp(src.getSaveTimestamp());
    profile.setZooCleaners(FriendList.to(src.getZooCleaners()));
    return profile;
  }

  /**
   * userGameId carries no optional marker. It is the one field the standard scheme writes whenever
   * it is non-null, and toString always prints it, even as null.
   */
  private String userGameId;
  /**
   * Reference fields like nick count as set exactly when non-null; no bit in __isset_bitfield is
   * used for them.
   */
  private String nick; // optional
  private String avatar; // optional
  /**
   * The eleven primitive fields, from level through saveTimestamp, cannot hold null, so their
   * presence lives in __isset_bitfield instead. Reading the field directly cannot tell an explicit
   * 0 from a field that was never set.
   */
  private int level; // optional
  private int experience; // optional
  private boolean muteSounds; // optional
  private boolean muteMusic; // optional
  /**
   * soundsVolume and musicVolume start at 1.0 from the constructor without their isset bits. A new
   * Profile therefore returns 1.0 from the getter while isSetSoundsVolume() is false, and neither
   * writer emits these fields until a setter is called.
   */
  private double soundsVolume; // optional
  private double musicVolume; // optional
  /**
   * List fields are stored by reference. setResources, setCommands and setSocialProfiles keep the
   * caller's list, so later changes through either reference show up in both.
   */
  private List<String> resources; // optional
  private List<ServerCommand> commands; // optional
  /**
   * timeStamp is a plain int with bit 6 as its presence flag.
   */
  private int timeStamp; // optional
  /**
   * 
   * @see CompatVersion
   */
  private CompatVersion version; // optional
  /**
   * 
   * @see AvatarId
   */
  private AvatarId avatarId; // optional
  private String zooName; // optional
  /**
   * agreedLicense and latestLicense use bits 7 and 8 of the bitfield for presence.
   */
  private long agreedLicense; // optional
  private long latestLicense; // optional
  /**
   * 
   * @see OfferGroup
   */
  private OfferGroup offerGroup; // optional
  /**
   * state is kept as a ByteBuffer. The public getters and setters copy it, while both read schemes
   * assign the buffer from readBinary directly.
   */
  private ByteBuffer state; // optional
  /**
   * stateVersion uses bit 9; setting it does not touch state, and setting state does not touch it.
   */
  private int stateVersion; // optional
  private List<SocialProfile> socialProfiles; // optional
  private String saveDeviceName; // optional
  /**
   * saveTimestamp takes bit 10, the highest presence bit in use.
   */
  private int saveTimestamp; // optional
  /**
   * zooCleaners is a nested struct owned by this profile; the copy constructor deep-copies it
   * through FriendList's copy constructor.
   */
  private FriendList zooCleaners; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    /**
     * Each constant carries the wire id and the name that findByName uses. Declaration order
     * matches id order, and the EnumMap in metaDataMap iterates in that order.
     */
    USER_GAME_ID((short)1, "userGameId"),
    NICK((short)2, "nick"),
    AVATAR((short)3, "avatar"),
    LEVEL((short)4, "level"),
    EXPERIENCE((short)5, "experience"),
    MUTE_SOUNDS((short)6, "muteSounds"),
    MUTE_MUSIC((short)7, "muteMusic"),
    SOUNDS_VOLUME((short)8, "soundsVolume"),
    MUSIC_VOLUME((short)9, "musicVolume"),
    RESOURCES((short)10, "resources"),
    COMMANDS((short)11, "commands"),
    TIME_STAMP((short)12, "timeStamp"),
    VERSION((short)13, "version"),
    AVATAR_ID((short)14, "avatarId"),
    ZOO_NAME((short)15, "zooName"),
    AGREED_LICENSE((short)16, "agreedLicense"),
    LATEST_LICENSE((short)17, "latestLicense"),
    OFFER_GROUP((short)18, "offerGroup"),
    STATE((short)19, "state"),
    STATE_VERSION((short)20, "stateVersion"),
    SOCIAL_PROFILES((short)21, "socialProfiles"),
    SAVE_DEVICE_NAME((short)22, "saveDeviceName"),
    SAVE_TIMESTAMP((short)23, "saveTimestamp"),
    /**
     * ZOO_CLEANERS closes the list at id 24. The tuple scheme's 24-bit presence mask depends on
     * this being the last and highest id.
     */
    ZOO_CLEANERS((short)24, "zooCleaners");

    /**
     * Name lookup table, filled once by the static block below with every constant. findByName
     * returns null for an unknown name, including null, since HashMap.get accepts a null key.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      // EnumSet.allOf visits the constants in declaration order. Field names are unique, so no
      // entry overwrites another.
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Ids 1 to 24 map one to one onto the constants. Any other id, including 0 or a negative,
      // reaches default and yields null.
      switch(fieldId) {
        case 1: // USER_GAME_ID
          return USER_GAME_ID;
        case 2: // NICK
          return NICK;
        case 3: // AVATAR
          return AVATAR;
        case 4: // LEVEL
          return LEVEL;
        case 5: // EXPERIENCE
          return EXPERIENCE;
        case 6: // MUTE_SOUNDS
          return MUTE_SOUNDS;
        case 7: // MUTE_MUSIC
          return MUTE_MUSIC;
        case 8: // SOUNDS_VOLUME
          return SOUNDS_VOLUME;
        case 9: // MUSIC_VOLUME
          return MUSIC_VOLUME;
        case 10: // RESOURCES
          return RESOURCES;
        case 11: // COMMANDS
          return COMMANDS;
        case 12: // TIME_STAMP
          return TIME_STAMP;
        case 13: // VERSION
          return VERSION;
        case 14: // AVATAR_ID
          return AVATAR_ID;
        case 15: // ZOO_NAME
          return ZOO_NAME;
        case 16: // AGREED_LICENSE
          return AGREED_LICENSE;
        case 17: // LATEST_LICENSE
          return LATEST_LICENSE;
        case 18: // OFFER_GROUP
          return OFFER_GROUP;
        case 19: // STATE
          return STATE;
        case 20: // STATE_VERSION
          return STATE_VERSION;
        case 21: // SOCIAL_PROFILES
          return SOCIAL_PROFILES;
        case 22: // SAVE_DEVICE_NAME
          return SAVE_DEVICE_NAME;
        case 23: // SAVE_TIMESTAMP
          return SAVE_TIMESTAMP;
        case 24: // ZOO_CLEANERS
          return ZOO_CLEANERS;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Delegates the lookup and only adds the null check, so both methods always agree on which
      // ids exist.
      _Fields fields = findByThriftId(fieldId);
      // Example: findByThriftIdOrThrow(25) gets null from findByThriftId and throws
      // IllegalArgumentException with the message Field 25 doesn't exist!
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      // Lookup is by the exact field name used on the wire descriptors, such as userGameId, not by
      // the constant's name USER_GAME_ID.
      return byName.get(name);
    }

    /**
     * The id is stored as a short to match TField ids and the return type of getThriftFieldId.
     */
    private final short _thriftId;
    private final String _fieldName;

    /**
     * Enum constructors run once per constant when the class loads, so these two values never
     * change afterwards.
     */
    _Fields(short thriftId, String fieldName) {
      _thriftId = thriftId;
      _fieldName = fieldName;
    }

    public short getThriftFieldId() {
      return _thriftId;
    }

    public String getFieldName() {
      return _fieldName;
    }
  }

  // isset id assignments
  private static final int __LEVEL_ISSET_ID = 0;
  /**
   * These are bit positions in __isset_bitfield. Level takes bit 0, and the positions rise by one
   * per primitive field in declaration order, up to saveTimestamp at bit 10.
   */
  private static final int __EXPERIENCE_ISSET_ID = 1;
  private static final int __MUTESOUNDS_ISSET_ID = 2;
  private static final int __MUTEMUSIC_ISSET_ID = 3;
  private static final int __SOUNDSVOLUME_ISSET_ID = 4;
  private static final int __MUSICVOLUME_ISSET_ID = 5;
  private static final int __TIMESTAMP_ISSET_ID = 6;
  private static final int __AGREEDLICENSE_ISSET_ID = 7;
  private static final int __LATESTLICENSE_ISSET_ID = 8;
  private static final int __STATEVERSION_ISSET_ID = 9;
  private static final int __SAVETIMESTAMP_ISSET_ID = 10;
  /**
   * Eleven flags fit in a short with five bits spare. Example: after only setLevel(3) and
   * setTimeStamp(7), bits 0 and 6 are set, so the value is 1 + 64 = 65. The copy constructor
   * copies the whole value, and readObject zeroes it.
   */
  private short __isset_bitfield = 0;
  /**
   * Lists the 23 fields marked OPTIONAL in metaDataMap, which is every field except USER_GAME_ID.
   */
  private static final _Fields optionals[] = {_Fields.NICK,_Fields.AVATAR,_Fields.LEVEL,_Fields.EXPERIENCE,_Fields.MUTE_SOUNDS,_Fields.MUTE_MUSIC,_Fields.SOUNDS_VOLUME,_Fields.MUSIC_VOLUME,_Fields.RESOURCES,_Fields.COMMANDS,_Fields.TIME_STAMP,_Fields.VERSION,_Fields.AVATAR_ID,_Fields.ZOO_NAME,_Fields.AGREED_LICENSE,_Fields.LATEST_LICENSE,_Fields.OFFER_GROUP,_Fields.STATE,_Fields.STATE_VERSION,_Fields.SOCIAL_PROFILES,_Fields.SAVE_DEVICE_NAME,_Fields.SAVE_TIMESTAMP,_Fields.ZOO_CLEANERS};
  /**
   * Public, unmodifiable map from each field to its declared requirement and type. An EnumMap sits
   * underneath, so iteration follows field id order.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // The map is filled through a temporary EnumMap and only then wrapped, so nothing outside this
    // block ever sees a partly filled map.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    // DEFAULT requirement means the field is neither required nor optional; the standard writer
    // sends it whenever it is non-null.
    tmpMap.put(_Fields.USER_GAME_ID, new FieldMetaData("userGameId", TFieldRequirementType.DEFAULT,
        new FieldValueMetaData(TType.STRING, "TextId")));
    tmpMap.put(_Fields.NICK, new FieldMetaData("nick", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.AVATAR, new FieldMetaData("avatar", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.LEVEL, new FieldMetaData("level", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.EXPERIENCE, new FieldMetaData("experience", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.MUTE_SOUNDS, new FieldMetaData("muteSounds", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.MUTE_MUSIC, new FieldMetaData("muteMusic", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.BOOL)));
    tmpMap.put(_Fields.SOUNDS_VOLUME, new FieldMetaData("soundsVolume", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.DOUBLE)));
    tmpMap.put(_Fields.MUSIC_VOLUME, new FieldMetaData("musicVolume", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.DOUBLE)));
    tmpMap.put(_Fields.RESOURCES, new FieldMetaData("resources", TFieldRequirementType.OPTIONAL,
        new ListMetaData(TType.LIST,
            new FieldValueMetaData(TType.STRING))));
    // Unlike socialProfiles below, commands is described with StructMetaData naming the
    // ServerCommand class directly.
    tmpMap.put(_Fields.COMMANDS, new FieldMetaData("commands", TFieldRequirementType.OPTIONAL,
        new ListMetaData(TType.LIST,
            new StructMetaData(TType.STRUCT, ServerCommand.class))));
    tmpMap.put(_Fields.TIME_STAMP, new FieldMetaData("timeStamp", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.VERSION, new FieldMetaData("version", TFieldRequirementType.OPTIONAL,
        new EnumMetaData(TType.ENUM, CompatVersion.class)));
    tmpMap.put(_Fields.AVATAR_ID, new FieldMetaData("avatarId", TFieldRequirementType.OPTIONAL,
        new EnumMetaData(TType.ENUM, AvatarId.class)));
    tmpMap.put(_Fields.ZOO_NAME, new FieldMetaData("zooName", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.AGREED_LICENSE, new FieldMetaData("agreedLicense", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.LATEST_LICENSE, new FieldMetaData("latestLicense", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.I64)));
    tmpMap.put(_Fields.OFFER_GROUP, new FieldMetaData("offerGroup", TFieldRequirementType.OPTIONAL,
        new EnumMetaData(TType.ENUM, OfferGroup.class)));
    // The true flag marks this STRING as binary, matching the readBinary and writeBinary calls
    // used for state.
    tmpMap.put(_Fields.STATE, new FieldMetaData("state", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.STRING        , true)));
    tmpMap.put(_Fields.STATE_VERSION, new FieldMetaData("stateVersion", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.I32)));
    // socialProfiles elements, and zooCleaners below, are described by a type name string rather
    // than by StructMetaData with a class, so metadata consumers see only that name for them.
    tmpMap.put(_Fields.SOCIAL_PROFILES, new FieldMetaData("socialProfiles", TFieldRequirementType.OPTIONAL,
        new ListMetaData(TType.LIST,
            new FieldValueMetaData(TType.STRUCT        , "SocialProfile"))));
    tmpMap.put(_Fields.SAVE_DEVICE_NAME, new FieldMetaData("saveDeviceName", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.STRING)));
    tmpMap.put(_Fields.SAVE_TIMESTAMP, new FieldMetaData("saveTimestamp", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.I32)));
    tmpMap.put(_Fields.ZOO_CLEANERS, new FieldMetaData("zooCleaners", TFieldRequirementType.OPTIONAL,
        new FieldValueMetaData(TType.STRUCT        , "FriendList")));
    // Wrapping the map makes any put or remove by outside code throw
    // UnsupportedOperationException.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    // Registers the map globally under Profile.class, so FieldMetaData.getStructMetaDataMap can
    // return it to reflective Thrift tooling.
    FieldMetaData.addStructMetaDataMap(Profile.class, metaDataMap);
  }

  /**
   * Sets only the two volume defaults. Every other field starts as null, 0 or false, and the
   * bitfield starts at 0, so no field counts as set.
   */
  public Profile() {
    this.soundsVolume = 1D;

    this.musicVolume = 1D;

  }

  /**
   * Convenience constructor for the one field that has no optional marker.
   */
  public Profile(
    String userGameId)
  {
    // Chains to the no-argument constructor first, so the 1.0 volume defaults still apply before
    // userGameId is stored.
    this();
    this.userGameId = userGameId;
  }

  /**
   * Copies the set fields of <i>other</i>.
   */
  public Profile(Profile other) {
    // Copying the bitfield first makes every primitive's presence match the source. That is why
    // the primitive values below are copied unconditionally: an unset value is carried along but
    // stays hidden behind its cleared bit.
    __isset_bitfield = other.__isset_bitfield;
    // Reference fields are copied only when set. Skipping them otherwise leaves the new object's
    // null, which is the same as unset.
    if (other.isSetUserGameId()) {
      this.userGameId = other.userGameId;
    }
    if (other.isSetNick()) {
      this.nick = other.nick;
    }
    if (other.isSetAvatar()) {
      this.avatar = other.avatar;
    }
    this.level = other.level;
    this.experience = other.experience;
    this.muteSounds = other.muteSounds;
    this.muteMusic = other.muteMusic;
    this.soundsVolume = other.soundsVolume;
    this.musicVolume = other.musicVolume;
    if (other.isSetResources()) {
      // Strings are immutable, so a new ArrayList holding the same String references is enough to
      // keep the two lists independent.
      List<String> __this__resources = new ArrayList<String>(other.resources);
      this.resources = __this__resources;
    }
    if (other.isSetCommands()) {
      // Each ServerCommand is rebuilt through its copy constructor, so editing a command in the
      // copy leaves the source's command alone.
      List<ServerCommand> __this__commands = new ArrayList<ServerCommand>(other.commands.size());
      for (ServerCommand other_element : other.commands) {
        __this__commands.add(new ServerCommand(other_element));
      }
      this.commands = __this__commands;
    }
    this.timeStamp = other.timeStamp;
    if (other.isSetVersion()) {
      // Enum constants are shared singletons, so copying the reference is enough.
      this.version = other.version;
    }
    if (other.isSetAvatarId()) {
      this.avatarId = other.avatarId;
    }
    if (other.isSetZooName()) {
      this.zooName = other.zooName;
    }
    this.agreedLicense = other.agreedLicense;
    this.latestLicense = other.latestLicense;
    if (other.isSetOfferGroup()) {
      this.offerGroup = other.offerGroup;
    }
    if (other.isSetState()) {
      // copyBinary gives the copy its own bytes, so writes into one profile's state buffer do not
      // reach the other.
      this.state = TBaseHelper.copyBinary(other.state);
    }
    this.stateVersion = other.stateVersion;
    if (other.isSetSocialProfiles()) {
      // Like commands, each SocialProfile is copied through its own copy constructor, so the two
      // profiles never share elements.
      List<SocialProfile> __this__socialProfiles = new ArrayList<SocialProfile>(other.socialProfiles.size());
      for (SocialProfile other_element : other.socialProfiles) {
        __this__socialProfiles.add(new SocialProfile(other_element));
      }
      this.socialProfiles = __this__socialProfiles;
    }
    if (other.isSetSaveDeviceName()) {
      this.saveDeviceName = other.saveDeviceName;
    }
    this.saveTimestamp = other.saveTimestamp;
    if (other.isSetZooCleaners()) {
      // FriendList's copy constructor gives the copy its own nested struct instead of sharing the
      // source's.
      this.zooCleaners = new FriendList(other.zooCleaners);
    }
  }

  /**
   * Same as new Profile(this): a deep copy whose lists, nested structs and state bytes are
   * separate from this one's.
   */
  public Profile deepCopy() {
    return new Profile(this);
  }

  @Override
  public void clear() {
    this.userGameId = null;
    this.nick = null;
    this.avatar = null;
    // Clearing the bit is what makes the field unset. Zeroing the value on the next line only
    // keeps getLevel() from returning the old number.
    setLevelIsSet(false);
    this.level = 0;
    setExperienceIsSet(false);
    this.experience = 0;
    setMuteSoundsIsSet(false);
    this.muteSounds = false;
    setMuteMusicIsSet(false);
    this.muteMusic = false;
    this.soundsVolume = 1D;

    this.musicVolume = 1D;

    this.resources = null;
    this.commands = null;
    setTimeStampIsSet(false);
    this.timeStamp = 0;
    this.version = null;
    this.avatarId = null;
    this.zooName = null;
    setAgreedLicenseIsSet(false);
    this.agreedLicense = 0;
    setLatestLicenseIsSet(false);
    this.latestLicense = 0;
    this.offerGroup = null;
    this.state = null;
    setStateVersionIsSet(false);
    this.stateVersion = 0;
    this.socialProfiles = null;
    this.saveDeviceName = null;
    setSaveTimestampIsSet(false);
    this.saveTimestamp = 0;
    this.zooCleaners = null;
  }

  public String getUserGameId() {
    return this.userGameId;
  }

  /**
   * Stores the reference as given. Passing null has the same effect as unsetUserGameId().
   */
  public void setUserGameId(String userGameId) {
    this.userGameId = userGameId;
  }

  public void unsetUserGameId() {
    this.userGameId = null;
  }

  /** Returns true if field userGameId is set (has been assigned a value) and false otherwise */
  public boolean isSetUserGameId() {
    // Presence of userGameId is decided by this null check alone.
    return this.userGameId != null;
  }

  /**
   * Only false has an effect: it nulls the field. true changes nothing, because a reference field
   * counts as set exactly when it is non-null, so a caller must assign a value to make it set. The
   * read schemes rely on this after assigning.
   */
  public void setUserGameIdIsSet(boolean value) {
    if (!value) {
      this.userGameId = null;
    }
  }

  public String getNick() {
    return this.nick;
  }

  /**
   * An empty string counts as set, because only null means unset.
   */
  public void setNick(String nick) {
    this.nick = nick;
  }

  public void unsetNick() {
    this.nick = null;
  }

  /** Returns true if field nick is set (has been assigned a value) and false otherwise */
  public boolean isSetNick() {
    return this.nick != null;
  }

  public void setNickIsSet(boolean value) {
    if (!value) {
      this.nick = null;
    }
  }

  public String getAvatar() {
    return this.avatar;
  }

  public void setAvatar(String avatar) {
    this.avatar = avatar;
  }

  public void unsetAvatar() {
    this.avatar = null;
  }

  /** Returns true if field avatar is set (has been assigned a value) and false otherwise */
  public boolean isSetAvatar() {
    return this.avatar != null;
  }

  public void setAvatarIsSet(boolean value) {
    if (!value) {
      this.avatar = null;
    }
  }

  /**
   * Returns the stored int whether or not it is set, 0 for a profile that never had a level.
   */
  public int getLevel() {
    return this.level;
  }

  public void setLevel(int level) {
    // Assigning the value and raising bit 0 together make setLevel(0) distinguishable from never
    // calling it. Both leave level at 0, but only setLevel(0) makes isSetLevel() true.
    this.level = level;
    setLevelIsSet(true);
  }

  public void unsetLevel() {
    // Clears only the presence bit. level keeps its old number, so getLevel() after unsetLevel()
    // still returns it, but equals, hashCode, toString and both writers ignore it.
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __LEVEL_ISSET_ID);
  }

  /** Returns true if field level is set (has been assigned a value) and false otherwise */
  public boolean isSetLevel() {
    // testBit reads bit 0 of the shared short; the other primitive fields' flags do not affect the
    // answer.
    return EncodingUtils.testBit(__isset_bitfield, __LEVEL_ISSET_ID);
  }

  public void setLevelIsSet(boolean value) {
    // EncodingUtils.setBit returns a new short with the bit forced to value. The result must be
    // stored back, because the short is passed by value.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __LEVEL_ISSET_ID, value);
  }

  public int getExperience() {
    return this.experience;
  }

  /**
   * Raises bit 1. Negative experience values are accepted, since nothing checks the range.
   */
  public void setExperience(int experience) {
    this.experience = experience;
    setExperienceIsSet(true);
  }

  public void unsetExperience() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __EXPERIENCE_ISSET_ID);
  }

  /** Returns true if field experience is set (has been assigned a value) and false otherwise */
  public boolean isSetExperience() {
    return EncodingUtils.testBit(__isset_bitfield, __EXPERIENCE_ISSET_ID);
  }

  public void setExperienceIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __EXPERIENCE_ISSET_ID, value);
  }

  /**
   * Returns the stored flag, false by default, whether or not isSetMuteSounds() is true. A caller
   * who needs to tell unset from false must check presence first.
   */
  public boolean isMuteSounds() {
    return this.muteSounds;
  }

  /**
   * Raises bit 2 even when storing false, so muting can be explicitly turned off and still be
   * written.
   */
  public void setMuteSounds(boolean muteSounds) {
    this.muteSounds = muteSounds;
    setMuteSoundsIsSet(true);
  }

  public void unsetMuteSounds() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __MUTESOUNDS_ISSET_ID);
  }

  /** Returns true if field muteSounds is set (has been assigned a value) and false otherwise */
  public boolean isSetMuteSounds() {
    return EncodingUtils.testBit(__isset_bitfield, __MUTESOUNDS_ISSET_ID);
  }

  public void setMuteSoundsIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MUTESOUNDS_ISSET_ID, value);
  }

  public boolean isMuteMusic() {
    return this.muteMusic;
  }

  /**
   * Raises bit 3, independent of muteSounds' bit 2, so either flag can be set without the other.
   */
  public void setMuteMusic(boolean muteMusic) {
    this.muteMusic = muteMusic;
    setMuteMusicIsSet(true);
  }

  public void unsetMuteMusic() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __MUTEMUSIC_ISSET_ID);
  }

  /** Returns true if field muteMusic is set (has been assigned a value) and false otherwise */
  public boolean isSetMuteMusic() {
    return EncodingUtils.testBit(__isset_bitfield, __MUTEMUSIC_ISSET_ID);
  }

  public void setMuteMusicIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MUTEMUSIC_ISSET_ID, value);
  }

  /**
   * Returns 1.0 on a new profile even though isSetSoundsVolume() is false there.
   */
  public double getSoundsVolume() {
    return this.soundsVolume;
  }

  /**
   * No range is enforced: any double, including a negative one or one above 1.0, is stored and
   * marked set.
   */
  public void setSoundsVolume(double soundsVolume) {
    this.soundsVolume = soundsVolume;
    setSoundsVolumeIsSet(true);
  }

  /**
   * After this the getter still returns the last assigned volume, not the 1.0 default.
   */
  public void unsetSoundsVolume() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __SOUNDSVOLUME_ISSET_ID);
  }

  /** Returns true if field soundsVolume is set (has been assigned a value) and false otherwise */
  public boolean isSetSoundsVolume() {
    return EncodingUtils.testBit(__isset_bitfield, __SOUNDSVOLUME_ISSET_ID);
  }

  public void setSoundsVolumeIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SOUNDSVOLUME_ISSET_ID, value);
  }

  public double getMusicVolume() {
    return this.musicVolume;
  }

  /**
   * Raises bit 5. From then on the volume is written by both schemes, even if the value equals the
   * 1.0 default.
   */
  public void setMusicVolume(double musicVolume) {
    this.musicVolume = musicVolume;
    setMusicVolumeIsSet(true);
  }

  public void unsetMusicVolume() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __MUSICVOLUME_ISSET_ID);
  }

  /** Returns true if field musicVolume is set (has been assigned a value) and false otherwise */
  public boolean isSetMusicVolume() {
    return EncodingUtils.testBit(__isset_bitfield, __MUSICVOLUME_ISSET_ID);
  }

  public void setMusicVolumeIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __MUSICVOLUME_ISSET_ID, value);
  }

  /**
   * Reports 0 both when the list is unset and when it is set but empty; use isSetResources() to
   * tell them apart.
   */
  public int getResourcesSize() {
    return (this.resources == null) ? 0 : this.resources.size();
  }

  /**
   * Returns null rather than an empty iterator when the list is unset, so callers must check
   * before iterating.
   */
  public java.util.Iterator<String> getResourcesIterator() {
    return (this.resources == null) ? null : this.resources.iterator();
  }

  /**
   * Creates the list on first use, which also makes the field count as set. A null element is
   * accepted here.
   */
  public void addToResources(String elem) {
    if (this.resources == null) {
      this.resources = new ArrayList<String>();
    }
    this.resources.add(elem);
  }

  /**
   * Returns the live list, not a copy, so changes through it alter this profile directly.
   */
  public List<String> getResources() {
    return this.resources;
  }

  public void setResources(List<String> resources) {
    this.resources = resources;
  }

  /**
   * Nulling the reference is the whole of unsetting, because presence is the null check in
   * isSetResources().
   */
  public void unsetResources() {
    this.resources = null;
  }

  /** Returns true if field resources is set (has been assigned a value) and false otherwise */
  public boolean isSetResources() {
    return this.resources != null;
  }

  public void setResourcesIsSet(boolean value) {
    if (!value) {
      this.resources = null;
    }
  }

  /**
   * Same size rule as resources: unset and empty both give 0.
   */
  public int getCommandsSize() {
    return (this.commands == null) ? 0 : this.commands.size();
  }

  public java.util.Iterator<ServerCommand> getCommandsIterator() {
    return (this.commands == null) ? null : this.commands.iterator();
  }

  /**
   * Like addToResources, the first call creates the list. Elements are stored by reference, not
   * copied.
   */
  public void addToCommands(ServerCommand elem) {
    if (this.commands == null) {
      this.commands = new ArrayList<ServerCommand>();
    }
    this.commands.add(elem);
  }

  public List<ServerCommand> getCommands() {
    return this.commands;
  }

  /**
   * Accepts any list, including an immutable one, but a later addToCommands on an immutable list
   * would throw from that list's add.
   */
  public void setCommands(List<ServerCommand> commands) {
    this.commands = commands;
  }

  public void unsetCommands() {
    this.commands = null;
  }

  /** Returns true if field commands is set (has been assigned a value) and false otherwise */
  public boolean isSetCommands() {
    return this.commands != null;
  }

  public void setCommandsIsSet(boolean value) {
    if (!value) {
      this.commands = null;
    }
  }

  public int getTimeStamp() {
    return this.timeStamp;
  }

  /**
   * Raises bit 6. A 0 stored here is still written by both schemes, unlike an unset timestamp.
   */
  public void setTimeStamp(int timeStamp) {
    this.timeStamp = timeStamp;
    setTimeStampIsSet(true);
  }

  public void unsetTimeStamp() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __TIMESTAMP_ISSET_ID);
  }

  /** Returns true if field timeStamp is set (has been assigned a value) and false otherwise */
  public boolean isSetTimeStamp() {
    return EncodingUtils.testBit(__isset_bitfield, __TIMESTAMP_ISSET_ID);
  }

  public void setTimeStampIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TIMESTAMP_ISSET_ID, value);
  }

  /**
   * 
   * @see CompatVersion
   */
  public CompatVersion getVersion() {
    return this.version;
  }

  /**
   * 
   * @see CompatVersion
   */
  public void setVersion(CompatVersion version) {
    // Passing null unsets the field, since presence is the null check in isSetVersion().
    this.version = version;
  }

  public void unsetVersion() {
    this.version = null;
  }

  /** Returns true if field version is set (has been assigned a value) and false otherwise */
  public boolean isSetVersion() {
    return this.version != null;
  }

  public void setVersionIsSet(boolean value) {
    if (!value) {
      this.version = null;
    }
  }

  /**
   * 
   * @see AvatarId
   */
  public AvatarId getAvatarId() {
    return this.avatarId;
  }

  /**
   * 
   * @see AvatarId
   */
  public void setAvatarId(AvatarId avatarId) {
    // Stores the constant as is; no lookup by value happens on this path.
    this.avatarId = avatarId;
  }

  public void unsetAvatarId() {
    this.avatarId = null;
  }

  /** Returns true if field avatarId is set (has been assigned a value) and false otherwise */
  public boolean isSetAvatarId() {
    return this.avatarId != null;
  }

  public void setAvatarIdIsSet(boolean value) {
    if (!value) {
      this.avatarId = null;
    }
  }

  public String getZooName() {
    return this.zooName;
  }

  /**
   * An empty zoo name counts as set; only null means absent.
   */
  public void setZooName(String zooName) {
    this.zooName = zooName;
  }

  public void unsetZooName() {
    this.zooName = null;
  }

  /** Returns true if field zooName is set (has been assigned a value) and false otherwise */
  public boolean isSetZooName() {
    return this.zooName != null;
  }

  public void setZooNameIsSet(boolean value) {
    if (!value) {
      this.zooName = null;
    }
  }

  public long getAgreedLicense() {
    return this.agreedLicense;
  }

  /**
   * Bit 7 marks presence, and both schemes write the long with writeI64.
   */
  public void setAgreedLicense(long agreedLicense) {
    this.agreedLicense = agreedLicense;
    setAgreedLicenseIsSet(true);
  }

  public void unsetAgreedLicense() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __AGREEDLICENSE_ISSET_ID);
  }

  /** Returns true if field agreedLicense is set (has been assigned a value) and false otherwise */
  public boolean isSetAgreedLicense() {
    return EncodingUtils.testBit(__isset_bitfield, __AGREEDLICENSE_ISSET_ID);
  }

  public void setAgreedLicenseIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __AGREEDLICENSE_ISSET_ID, value);
  }

  public long getLatestLicense() {
    return this.latestLicense;
  }

  /**
   * Bit 8 marks presence and is independent of agreedLicense's bit.
   */
  public void setLatestLicense(long latestLicense) {
    this.latestLicense = latestLicense;
    setLatestLicenseIsSet(true);
  }

  public void unsetLatestLicense() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __LATESTLICENSE_ISSET_ID);
  }

  /** Returns true if field latestLicense is set (has been assigned a value) and false otherwise */
  public boolean isSetLatestLicense() {
    return EncodingUtils.testBit(__isset_bitfield, __LATESTLICENSE_ISSET_ID);
  }

  public void setLatestLicenseIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __LATESTLICENSE_ISSET_ID, value);
  }

  /**
   * 
   * @see OfferGroup
   */
  public OfferGroup getOfferGroup() {
    return this.offerGroup;
  }

  /**
   * 
   * @see OfferGroup
   */
  public void setOfferGroup(OfferGroup offerGroup) {
    // Like the other enum setters, null here is the only way to unset through the typed API
    // besides unsetOfferGroup.
    this.offerGroup = offerGroup;
  }

  public void unsetOfferGroup() {
    this.offerGroup = null;
  }

  /** Returns true if field offerGroup is set (has been assigned a value) and false otherwise */
  public boolean isSetOfferGroup() {
    return this.offerGroup != null;
  }

  public void setOfferGroupIsSet(boolean value) {
    if (!value) {
      this.offerGroup = null;
    }
  }

  /**
   * Before returning, the buffer is trimmed by TBaseHelper.rightSize and stored again through
   * setState(ByteBuffer), which replaces the field with a copy. The returned array is the backing
   * array of that copy. Each call to this getter therefore reallocates state, and a null state
   * returns null.
   */
  public byte[] getState() {
    setState(TBaseHelper.rightSize(state));
    return state == null ? null : state.array();
  }

  /**
   * Returns a separate copy of the buffer, so changing its bytes or position leaves state alone;
   * returns null when unset.
   */
  public ByteBuffer bufferForState() {
    return TBaseHelper.copyBinary(state);
  }

  /**
   * The array is cloned before wrapping, so later edits to the caller's array do not change the
   * stored state; null unsets.
   */
  public void setState(byte[] state) {
    this.state = state == null ? (ByteBuffer)null   : ByteBuffer.wrap(state.clone());
  }

  /**
   * copyBinary copies the buffer's remaining bytes, so the caller's buffer position and contents
   * stay independent of this field.
   */
  public void setState(ByteBuffer state) {
    this.state = TBaseHelper.copyBinary(state);
  }

  public void unsetState() {
    this.state = null;
  }

  /** Returns true if field state is set (has been assigned a value) and false otherwise */
  public boolean isSetState() {
    // A zero-length buffer counts as set; only null means absent.
    return this.state != null;
  }

  public void setStateIsSet(boolean value) {
    if (!value) {
      this.state = null;
    }
  }

  public int getStateVersion() {
    return this.stateVersion;
  }

  /**
   * Bit 9 marks presence for stateVersion.
   */
  public void setStateVersion(int stateVersion) {
    this.stateVersion = stateVersion;
    setStateVersionIsSet(true);
  }

  public void unsetStateVersion() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __STATEVERSION_ISSET_ID);
  }

  /** Returns true if field stateVersion is set (has been assigned a value) and false otherwise */
  public boolean isSetStateVersion() {
    return EncodingUtils.testBit(__isset_bitfield, __STATEVERSION_ISSET_ID);
  }

  public void setStateVersionIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __STATEVERSION_ISSET_ID, value);
  }

  /**
   * Same size rule as the other lists: unset and empty both give 0.
   */
  public int getSocialProfilesSize() {
    return (this.socialProfiles == null) ? 0 : this.socialProfiles.size();
  }

  /**
   * Returns null when unset, as the other list iterators do.
   */
  public java.util.Iterator<SocialProfile> getSocialProfilesIterator() {
    return (this.socialProfiles == null) ? null : this.socialProfiles.iterator();
  }

  /**
   * Creates the list lazily and marks the field set on the first add; elements are kept by
   * reference.
   */
  public void addToSocialProfiles(SocialProfile elem) {
    if (this.socialProfiles == null) {
      this.socialProfiles = new ArrayList<SocialProfile>();
    }
    this.socialProfiles.add(elem);
  }

  /**
   * Returns the live list, so edits through it change this profile's social profiles directly.
   */
  public List<SocialProfile> getSocialProfiles() {
    return this.socialProfiles;
  }

  public void setSocialProfiles(List<SocialProfile> socialProfiles) {
    this.socialProfiles = socialProfiles;
  }

  public void unsetSocialProfiles() {
    this.socialProfiles = null;
  }

  /** Returns true if field socialProfiles is set (has been assigned a value) and false otherwise */
  public boolean isSetSocialProfiles() {
    return this.socialProfiles != null;
  }

  public void setSocialProfilesIsSet(boolean value) {
    if (!value) {
      this.socialProfiles = null;
    }
  }

  public String getSaveDeviceName() {
    return this.saveDeviceName;
  }

  /**
   * Only null unsets; the name is stored without trimming or checks.
   */
  public void setSaveDeviceName(String saveDeviceName) {
    this.saveDeviceName = saveDeviceName;
  }

  public void unsetSaveDeviceName() {
    this.saveDeviceName = null;
  }

  /** Returns true if field saveDeviceName is set (has been assigned a value) and false otherwise */
  public boolean isSetSaveDeviceName() {
    return this.saveDeviceName != null;
  }

  public void setSaveDeviceNameIsSet(boolean value) {
    if (!value) {
      this.saveDeviceName = null;
    }
  }

  public int getSaveTimestamp() {
    return this.saveTimestamp;
  }

  /**
   * Raises bit 10, the highest presence bit in use.
   */
  public void setSaveTimestamp(int saveTimestamp) {
    this.saveTimestamp = saveTimestamp;
    setSaveTimestampIsSet(true);
  }

  public void unsetSaveTimestamp() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __SAVETIMESTAMP_ISSET_ID);
  }

  /** Returns true if field saveTimestamp is set (has been assigned a value) and false otherwise */
  public boolean isSetSaveTimestamp() {
    return EncodingUtils.testBit(__isset_bitfield, __SAVETIMESTAMP_ISSET_ID);
  }

  public void setSaveTimestampIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SAVETIMESTAMP_ISSET_ID, value);
  }

  public FriendList getZooCleaners() {
    return this.zooCleaners;
  }

  /**
   * Stores the caller's FriendList by reference. Use the copy constructor or deepCopy when
   * independence is needed.
   */
  public void setZooCleaners(FriendList zooCleaners) {
    this.zooCleaners = zooCleaners;
  }

  public void unsetZooCleaners() {
    this.zooCleaners = null;
  }

  /** Returns true if field zooCleaners is set (has been assigned a value) and false otherwise */
  public boolean isSetZooCleaners() {
    return this.zooCleaners != null;
  }

  public void setZooCleanersIsSet(boolean value) {
    if (!value) {
      this.zooCleaners = null;
    }
  }

  /**
   * Generic setter used through TBase. null unsets the field; anything else is cast to the field's
   * boxed or declared type and passed to the typed setter, so a value of the wrong class throws
   * ClassCastException. Example: setFieldValue(_Fields.LEVEL, 5) unboxes the Integer and leaves
   * isSetLevel() true.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case USER_GAME_ID:
      if (value == null) {
        unsetUserGameId();
      } else {
        setUserGameId((String)value);
      }
      break;

    case NICK:
      if (value == null) {
        unsetNick();
      } else {
        setNick((String)value);
      }
      break;

    case AVATAR:
      if (value == null) {
        unsetAvatar();
      } else {
        setAvatar((String)value);
      }
      break;

    case LEVEL:
      if (value == null) {
        unsetLevel();
      } else {
        // Unboxing through the Integer cast means a Long or Short value throws ClassCastException
        // rather than being converted.
        setLevel((Integer)value);
      }
      break;

    case EXPERIENCE:
      if (value == null) {
        unsetExperience();
      } else {
        setExperience((Integer)value);
      }
      break;

    case MUTE_SOUNDS:
      if (value == null) {
        unsetMuteSounds();
      } else {
        setMuteSounds((Boolean)value);
      }
      break;

    case MUTE_MUSIC:
      if (value == null) {
        unsetMuteMusic();
      } else {
        setMuteMusic((Boolean)value);
      }
      break;

    case SOUNDS_VOLUME:
      if (value == null) {
        unsetSoundsVolume();
      } else {
        // Only a Double is accepted; an Integer such as 1 fails the cast instead of becoming 1.0.
        setSoundsVolume((Double)value);
      }
      break;

    case MUSIC_VOLUME:
      if (value == null) {
        unsetMusicVolume();
      } else {
        setMusicVolume((Double)value);
      }
      break;

    case RESOURCES:
      if (value == null) {
        unsetResources();
      } else {
        // The cast is unchecked. A List of some other element type is accepted here and only fails
        // when an element is later used as a String.
        setResources((List<String>)value);
      }
      break;

    case COMMANDS:
      if (value == null) {
        unsetCommands();
      } else {
        setCommands((List<ServerCommand>)value);
      }
      break;

    case TIME_STAMP:
      if (value == null) {
        unsetTimeStamp();
      } else {
        setTimeStamp((Integer)value);
      }
      break;

    case VERSION:
      if (value == null) {
        unsetVersion();
      } else {
        setVersion((CompatVersion)value);
      }
      break;

    case AVATAR_ID:
      if (value == null) {
        unsetAvatarId();
      } else {
        setAvatarId((AvatarId)value);
      }
      break;

    case ZOO_NAME:
      if (value == null) {
        unsetZooName();
      } else {
        setZooName((String)value);
      }
      break;

    case AGREED_LICENSE:
      if (value == null) {
        unsetAgreedLicense();
      } else {
        setAgreedLicense((Long)value);
      }
      break;

    case LATEST_LICENSE:
      if (value == null) {
        unsetLatestLicense();
      } else {
        setLatestLicense((Long)value);
      }
      break;

    case OFFER_GROUP:
      if (value == null) {
        unsetOfferGroup();
      } else {
        setOfferGroup((OfferGroup)value);
      }
      break;

    case STATE:
      if (value == null) {
        unsetState();
      } else {
        // STATE is the only case that takes two value classes; anything that is not a byte[] is
        // cast to ByteBuffer.
        if (value instanceof byte[]) {
          setState((byte[])value);
        } else {
          setState((ByteBuffer)value);
        }
      }
      break;

    case STATE_VERSION:
      if (value == null) {
        unsetStateVersion();
      } else {
        setStateVersion((Integer)value);
      }
      break;

    case SOCIAL_PROFILES:
      if (value == null) {
        unsetSocialProfiles();
      } else {
        setSocialProfiles((List<SocialProfile>)value);
      }
      break;

    case SAVE_DEVICE_NAME:
      if (value == null) {
        unsetSaveDeviceName();
      } else {
        setSaveDeviceName((String)value);
      }
      break;

    case SAVE_TIMESTAMP:
      if (value == null) {
        unsetSaveTimestamp();
      } else {
        setSaveTimestamp((Integer)value);
      }
      break;

    case ZOO_CLEANERS:
      if (value == null) {
        unsetZooCleaners();
      } else {
        setZooCleaners((FriendList)value);
      }
      break;

    }
  }

  /**
   * Primitives come back boxed, and values are returned whether or not the field is set, so an
   * unset volume yields 1.0 rather than null. A null field makes the switch throw
   * NullPointerException before the IllegalStateException at the end is reached.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case USER_GAME_ID:
      return getUserGameId();

    case NICK:
      return getNick();

    case AVATAR:
      return getAvatar();

    case LEVEL:
      return getLevel();

    case EXPERIENCE:
      return getExperience();

    case MUTE_SOUNDS:
      return isMuteSounds();

    case MUTE_MUSIC:
      return isMuteMusic();

    case SOUNDS_VOLUME:
      return getSoundsVolume();

    case MUSIC_VOLUME:
      return getMusicVolume();

    case RESOURCES:
      return getResources();

    case COMMANDS:
      return getCommands();

    case TIME_STAMP:
      return getTimeStamp();

    case VERSION:
      return getVersion();

    case AVATAR_ID:
      return getAvatarId();

    case ZOO_NAME:
      return getZooName();

    case AGREED_LICENSE:
      return getAgreedLicense();

    case LATEST_LICENSE:
      return getLatestLicense();

    case OFFER_GROUP:
      return getOfferGroup();

    case STATE:
      // Goes through getState(), so this returns a byte[] and, as a side effect, replaces the
      // stored buffer with a trimmed copy.
      return getState();

    case STATE_VERSION:
      return getStateVersion();

    case SOCIAL_PROFILES:
      return getSocialProfiles();

    case SAVE_DEVICE_NAME:
      return getSaveDeviceName();

    case SAVE_TIMESTAMP:
      return getSaveTimestamp();

    case ZOO_CLEANERS:
      return getZooCleaners();

    }
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Unlike getFieldValue, this method rejects a null field explicitly with
    // IllegalArgumentException.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case USER_GAME_ID:
      return isSetUserGameId();
    case NICK:
      return isSetNick();
    case AVATAR:
      return isSetAvatar();
    case LEVEL:
      return isSetLevel();
    case EXPERIENCE:
      return isSetExperience();
    case MUTE_SOUNDS:
      return isSetMuteSounds();
    case MUTE_MUSIC:
      return isSetMuteMusic();
    case SOUNDS_VOLUME:
      return isSetSoundsVolume();
    case MUSIC_VOLUME:
      return isSetMusicVolume();
    case RESOURCES:
      return isSetResources();
    case COMMANDS:
      return isSetCommands();
    case TIME_STAMP:
      return isSetTimeStamp();
    case VERSION:
      return isSetVersion();
    case AVATAR_ID:
      return isSetAvatarId();
    case ZOO_NAME:
      return isSetZooName();
    case AGREED_LICENSE:
      return isSetAgreedLicense();
    case LATEST_LICENSE:
      return isSetLatestLicense();
    case OFFER_GROUP:
      return isSetOfferGroup();
    case STATE:
      return isSetState();
    case STATE_VERSION:
      return isSetStateVersion();
    case SOCIAL_PROFILES:
      return isSetSocialProfiles();
    case SAVE_DEVICE_NAME:
      return isSetSaveDeviceName();
    case SAVE_TIMESTAMP:
      return isSetSaveTimestamp();
    case ZOO_CLEANERS:
      return isSetZooCleaners();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    // Any non-Profile, including null, is unequal; a Profile argument goes to the typed overload.
    if (that == null)
      return false;
    if (that instanceof Profile)
      return this.equals((Profile)that);
    return false;
  }

  /**
   * Compares fields in id order and stops at the first difference. A field must be set on both
   * sides or on neither, and values are compared only when both are set, so an unset primitive's
   * stored number never matters. Example: two new profiles, where one had setLevel(4) and then
   * unsetLevel(), are still equal.
   */
  public boolean equals(Profile that) {
    if (that == null)
      return false;
    // The identity check returns early and skips the 24 field comparisons.
    if (this == that)
      return true;

    // The true && prefix has no effect on the result; presence alone decides.
    boolean this_present_userGameId = true && this.isSetUserGameId();
    boolean that_present_userGameId = true && that.isSetUserGameId();
    if (this_present_userGameId || that_present_userGameId) {
      if (!(this_present_userGameId && that_present_userGameId))
        return false;
      if (!this.userGameId.equals(that.userGameId))
        return false;
    }

    boolean this_present_nick = true && this.isSetNick();
    boolean that_present_nick = true && that.isSetNick();
    if (this_present_nick || that_present_nick) {
      if (!(this_present_nick && that_present_nick))
        return false;
      if (!this.nick.equals(that.nick))
        return false;
    }

    boolean this_present_avatar = true && this.isSetAvatar();
    boolean that_present_avatar = true && that.isSetAvatar();
    if (this_present_avatar || that_present_avatar) {
      if (!(this_present_avatar && that_present_avatar))
        return false;
      if (!this.avatar.equals(that.avatar))
        return false;
    }

    boolean this_present_level = true && this.isSetLevel();
    boolean that_present_level = true && that.isSetLevel();
    if (this_present_level || that_present_level) {
      if (!(this_present_level && that_present_level))
        return false;
      // Primitives compare by value with !=, so the stored ints must match exactly.
      if (this.level != that.level)
        return false;
    }

    boolean this_present_experience = true && this.isSetExperience();
    boolean that_present_experience = true && that.isSetExperience();
    if (this_present_experience || that_present_experience) {
      if (!(this_present_experience && that_present_experience))
        return false;
      if (this.experience != that.experience)
        return false;
    }

    boolean this_present_muteSounds = true && this.isSetMuteSounds();
    boolean that_present_muteSounds = true && that.isSetMuteSounds();
    if (this_present_muteSounds || that_present_muteSounds) {
      if (!(this_present_muteSounds && that_present_muteSounds))
        return false;
      if (this.muteSounds != that.muteSounds)
        return false;
    }

    boolean this_present_muteMusic = true && this.isSetMuteMusic();
    boolean that_present_muteMusic = true && that.isSetMuteMusic();
    if (this_present_muteMusic || that_present_muteMusic) {
      if (!(this_present_muteMusic && that_present_muteMusic))
        return false;
      if (this.muteMusic != that.muteMusic)
        return false;
    }

    boolean this_present_soundsVolume = true && this.isSetSoundsVolume();
    boolean that_present_soundsVolume = true && that.isSetSoundsVolume();
    if (this_present_soundsVolume || that_present_soundsVolume) {
      if (!(this_present_soundsVolume && that_present_soundsVolume))
        return false;
      if (this.soundsVolume != that.soundsVolume)
        return false;
    }

    boolean this_present_musicVolume = true && this.isSetMusicVolume();
    boolean that_present_musicVolume = true && that.isSetMusicVolume();
    if (this_present_musicVolume || that_present_musicVolume) {
      if (!(this_present_musicVolume && that_present_musicVolume))
        return false;
      if (this.musicVolume != that.musicVolume)
        return false;
    }

    boolean this_present_resources = true && this.isSetResources();
    boolean that_present_resources = true && that.isSetResources();
    if (this_present_resources || that_present_resources) {
      if (!(this_present_resources && that_present_resources))
        return false;
      // List equals compares elements in order and delegates to each element's equals, so the same
      // strings in a different order make the profiles unequal.
      if (!this.resources.equals(that.resources))
        return false;
    }

    boolean this_present_commands = true && this.isSetCommands();
    boolean that_present_commands = true && that.isSetCommands();
    if (this_present_commands || that_present_commands) {
      if (!(this_present_commands && that_present_commands))
        return false;
      if (!this.commands.equals(that.commands))
        return false;
    }

    boolean this_present_timeStamp = true && this.isSetTimeStamp();
    boolean that_present_timeStamp = true && that.isSetTimeStamp();
    if (this_present_timeStamp || that_present_timeStamp) {
      if (!(this_present_timeStamp && that_present_timeStamp))
        return false;
      if (this.timeStamp != that.timeStamp)
        return false;
    }

    boolean this_present_version = true && this.isSetVersion();
    boolean that_present_version = true && that.isSetVersion();
    if (this_present_version || that_present_version) {
      if (!(this_present_version && that_present_version))
        return false;
      // Enum constants are singletons, so equals here amounts to comparing the same constant.
      if (!this.version.equals(that.version))
        return false;
    }

    boolean this_present_avatarId = true && this.isSetAvatarId();
    boolean that_present_avatarId = true && that.isSetAvatarId();
    if (this_present_avatarId || that_present_avatarId) {
      if (!(this_present_avatarId && that_present_avatarId))
        return false;
      if (!this.avatarId.equals(that.avatarId))
        return false;
    }

    boolean this_present_zooName = true && this.isSetZooName();
    boolean that_present_zooName = true && that.isSetZooName();
    if (this_present_zooName || that_present_zooName) {
      if (!(this_present_zooName && that_present_zooName))
        return false;
      if (!this.zooName.equals(that.zooName))
        return false;
    }

    boolean this_present_agreedLicense = true && this.isSetAgreedLicense();
    boolean that_present_agreedLicense = true && that.isSetAgreedLicense();
    if (this_present_agreedLicense || that_present_agreedLicense) {
      if (!(this_present_agreedLicense && that_present_agreedLicense))
        return false;
      if (this.agreedLicense != that.agreedLicense)
        return false;
    }

    boolean this_present_latestLicense = true && this.isSetLatestLicense();
    boolean that_present_latestLicense = true && that.isSetLatestLicense();
    if (this_present_latestLicense || that_present_latestLicense) {
      if (!(this_present_latestLicense && that_present_latestLicense))
        return false;
      if (this.latestLicense != that.latestLicense)
        return false;
    }

    boolean this_present_offerGroup = true && this.isSetOfferGroup();
    boolean that_present_offerGroup = true && that.isSetOfferGroup();
    if (this_present_offerGroup || that_present_offerGroup) {
      if (!(this_present_offerGroup && that_present_offerGroup))
        return false;
      if (!this.offerGroup.equals(that.offerGroup))
        return false;
    }

    boolean this_present_state = true && this.isSetState();
    boolean that_present_state = true && that.isSetState();
    if (this_present_state || that_present_state) {
      if (!(this_present_state && that_present_state))
        return false;
      // ByteBuffer.equals compares the remaining bytes from each buffer's position, not the whole
      // backing arrays.
      if (!this.state.equals(that.state))
        return false;
    }

    boolean this_present_stateVersion = true && this.isSetStateVersion();
    boolean that_present_stateVersion = true && that.isSetStateVersion();
    if (this_present_stateVersion || that_present_stateVersion) {
      if (!(this_present_stateVersion && that_present_stateVersion))
        return false;
      if (this.stateVersion != that.stateVersion)
        return false;
    }

    boolean this_present_socialProfiles = true && this.isSetSocialProfiles();
    boolean that_present_socialProfiles = true && that.isSetSocialProfiles();
    if (this_present_socialProfiles || that_present_socialProfiles) {
      if (!(this_present_socialProfiles && that_present_socialProfiles))
        return false;
      if (!this.socialProfiles.equals(that.socialProfiles))
        return false;
    }

    boolean this_present_saveDeviceName = true && this.isSetSaveDeviceName();
    boolean that_present_saveDeviceName = true && that.isSetSaveDeviceName();
    if (this_present_saveDeviceName || that_present_saveDeviceName) {
      if (!(this_present_saveDeviceName && that_present_saveDeviceName))
        return false;
      if (!this.saveDeviceName.equals(that.saveDeviceName))
        return false;
    }

    boolean this_present_saveTimestamp = true && this.isSetSaveTimestamp();
    boolean that_present_saveTimestamp = true && that.isSetSaveTimestamp();
    if (this_present_saveTimestamp || that_present_saveTimestamp) {
      if (!(this_present_saveTimestamp && that_present_saveTimestamp))
        return false;
      if (this.saveTimestamp != that.saveTimestamp)
        return false;
    }

    boolean this_present_zooCleaners = true && this.isSetZooCleaners();
    boolean that_present_zooCleaners = true && that.isSetZooCleaners();
    if (this_present_zooCleaners || that_present_zooCleaners) {
      if (!(this_present_zooCleaners && that_present_zooCleaners))
        return false;
      // Delegates to FriendList.equals for the nested struct.
      if (!this.zooCleaners.equals(that.zooCleaners))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Each field adds a presence marker, 131071 when set and 524287 when not, and only set fields
    // also mix in their value. That keeps the hash consistent with equals, which ignores unset
    // values. Arithmetic wraps on int overflow. Example: with userGameId unset the first step
    // gives 1 * 8191 + 524287 = 532478. With it set, the step gives 139262, then 139262 * 8191 =
    // 1140695042 plus the string's hash.
    int hashCode = 1;

    hashCode = hashCode * 8191 + ((isSetUserGameId()) ? 131071 : 524287);
    if (isSetUserGameId())
      hashCode = hashCode * 8191 + userGameId.hashCode();

    hashCode = hashCode * 8191 + ((isSetNick()) ? 131071 : 524287);
    if (isSetNick())
      hashCode = hashCode * 8191 + nick.hashCode();

    hashCode = hashCode * 8191 + ((isSetAvatar()) ? 131071 : 524287);
    if (isSetAvatar())
      hashCode = hashCode * 8191 + avatar.hashCode();

    hashCode = hashCode * 8191 + ((isSetLevel()) ? 131071 : 524287);
    // An int field contributes its own value, so levels 3 and 4 differ by exactly 1 at this step
    // before later multiplications.
    if (isSetLevel())
      hashCode = hashCode * 8191 + level;

    hashCode = hashCode * 8191 + ((isSetExperience()) ? 131071 : 524287);
    if (isSetExperience())
      hashCode = hashCode * 8191 + experience;

    hashCode = hashCode * 8191 + ((isSetMuteSounds()) ? 131071 : 524287);
    // Booleans reuse the two marker constants as their value: true adds 131071 and false adds
    // 524287.
    if (isSetMuteSounds())
      hashCode = hashCode * 8191 + ((muteSounds) ? 131071 : 524287);

    hashCode = hashCode * 8191 + ((isSetMuteMusic()) ? 131071 : 524287);
    if (isSetMuteMusic())
      hashCode = hashCode * 8191 + ((muteMusic) ? 131071 : 524287);

    hashCode = hashCode * 8191 + ((isSetSoundsVolume()) ? 131071 : 524287);
    // TBaseHelper.hashCode turns the double into an int, so equal volumes hash equally.
    if (isSetSoundsVolume())
      hashCode = hashCode * 8191 + TBaseHelper.hashCode(soundsVolume);

    hashCode = hashCode * 8191 + ((isSetMusicVolume()) ? 131071 : 524287);
    if (isSetMusicVolume())
      hashCode = hashCode * 8191 + TBaseHelper.hashCode(musicVolume);

    hashCode = hashCode * 8191 + ((isSetResources()) ? 131071 : 524287);
    if (isSetResources())
      hashCode = hashCode * 8191 + resources.hashCode();

    hashCode = hashCode * 8191 + ((isSetCommands()) ? 131071 : 524287);
    if (isSetCommands())
      hashCode = hashCode * 8191 + commands.hashCode();

    hashCode = hashCode * 8191 + ((isSetTimeStamp()) ? 131071 : 524287);
    if (isSetTimeStamp())
      hashCode = hashCode * 8191 + timeStamp;

    hashCode = hashCode * 8191 + ((isSetVersion()) ? 131071 : 524287);
    // Enums contribute their numeric getValue() rather than Object.hashCode, so the same constant
    // hashes the same way in every run.
    if (isSetVersion())
      hashCode = hashCode * 8191 + version.getValue();

    hashCode = hashCode * 8191 + ((isSetAvatarId()) ? 131071 : 524287);
    if (isSetAvatarId())
      hashCode = hashCode * 8191 + avatarId.getValue();

    hashCode = hashCode * 8191 + ((isSetZooName()) ? 131071 : 524287);
    if (isSetZooName())
      hashCode = hashCode * 8191 + zooName.hashCode();

    hashCode = hashCode * 8191 + ((isSetAgreedLicense()) ? 131071 : 524287);
    if (isSetAgreedLicense())
      hashCode = hashCode * 8191 + TBaseHelper.hashCode(agreedLicense);

    hashCode = hashCode * 8191 + ((isSetLatestLicense()) ? 131071 : 524287);
    if (isSetLatestLicense())
      hashCode = hashCode * 8191 + TBaseHelper.hashCode(latestLicense);

    hashCode = hashCode * 8191 + ((isSetOfferGroup()) ? 131071 : 524287);
    if (isSetOfferGroup())
      hashCode = hashCode * 8191 + offerGroup.getValue();

    hashCode = hashCode * 8191 + ((isSetState()) ? 131071 : 524287);
    // ByteBuffer.hashCode depends on the remaining bytes, which matches the ByteBuffer.equals used
    // for state.
    if (isSetState())
      hashCode = hashCode * 8191 + state.hashCode();

    hashCode = hashCode * 8191 + ((isSetStateVersion()) ? 131071 : 524287);
    if (isSetStateVersion())
      hashCode = hashCode * 8191 + stateVersion;

    hashCode = hashCode * 8191 + ((isSetSocialProfiles()) ? 131071 : 524287);
    if (isSetSocialProfiles())
      hashCode = hashCode * 8191 + socialProfiles.hashCode();

    hashCode = hashCode * 8191 + ((isSetSaveDeviceName()) ? 131071 : 524287);
    if (isSetSaveDeviceName())
      hashCode = hashCode * 8191 + saveDeviceName.hashCode();

    hashCode = hashCode * 8191 + ((isSetSaveTimestamp()) ? 131071 : 524287);
    if (isSetSaveTimestamp())
      hashCode = hashCode * 8191 + saveTimestamp;

    hashCode = hashCode * 8191 + ((isSetZooCleaners()) ? 131071 : 524287);
    if (isSetZooCleaners())
      hashCode = hashCode * 8191 + zooCleaners.hashCode();

    return hashCode;
  }

  @Override
  public int compareTo(Profile other) {
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    lastComparison = Boolean.valueOf(isSetUserGameId()).compareTo(other.isSetUserGameId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Presence already matched at this point, so checking only this side is enough to know both
    // values are present.
    if (isSetUserGameId()) {
      lastComparison = TBaseHelper.compareTo(this.userGameId, other.userGameId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetNick()).compareTo(other.isSetNick());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNick()) {
      lastComparison = TBaseHelper.compareTo(this.nick, other.nick);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAvatar()).compareTo(other.isSetAvatar());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAvatar()) {
      lastComparison = TBaseHelper.compareTo(this.avatar, other.avatar);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLevel()).compareTo(other.isSetLevel());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLevel()) {
      // The int overload of TBaseHelper.compareTo orders numerically, so level 2 sorts before
      // level 10.
      lastComparison = TBaseHelper.compareTo(this.level, other.level);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetExperience()).compareTo(other.isSetExperience());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetExperience()) {
      lastComparison = TBaseHelper.compareTo(this.experience, other.experience);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMuteSounds()).compareTo(other.isSetMuteSounds());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMuteSounds()) {
      lastComparison = TBaseHelper.compareTo(this.muteSounds, other.muteSounds);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMuteMusic()).compareTo(other.isSetMuteMusic());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMuteMusic()) {
      lastComparison = TBaseHelper.compareTo(this.muteMusic, other.muteMusic);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSoundsVolume()).compareTo(other.isSetSoundsVolume());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSoundsVolume()) {
      lastComparison = TBaseHelper.compareTo(this.soundsVolume, other.soundsVolume);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetMusicVolume()).compareTo(other.isSetMusicVolume());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetMusicVolume()) {
      lastComparison = TBaseHelper.compareTo(this.musicVolume, other.musicVolume);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetResources()).compareTo(other.isSetResources());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetResources()) {
      lastComparison = TBaseHelper.compareTo(this.resources, other.resources);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetCommands()).compareTo(other.isSetCommands());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetCommands()) {
      // Lists compare through TBaseHelper.compareTo for lists, which looks at the sizes before the
      // elements, so a shorter command list sorts first.
      lastComparison = TBaseHelper.compareTo(this.commands, other.commands);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetTimeStamp()).compareTo(other.isSetTimeStamp());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetTimeStamp()) {
      lastComparison = TBaseHelper.compareTo(this.timeStamp, other.timeStamp);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetVersion()).compareTo(other.isSetVersion());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetVersion()) {
      lastComparison = TBaseHelper.compareTo(this.version, other.version);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAvatarId()).compareTo(other.isSetAvatarId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAvatarId()) {
      lastComparison = TBaseHelper.compareTo(this.avatarId, other.avatarId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetZooName()).compareTo(other.isSetZooName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetZooName()) {
      lastComparison = TBaseHelper.compareTo(this.zooName, other.zooName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAgreedLicense()).compareTo(other.isSetAgreedLicense());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAgreedLicense()) {
      lastComparison = TBaseHelper.compareTo(this.agreedLicense, other.agreedLicense);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetLatestLicense()).compareTo(other.isSetLatestLicense());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetLatestLicense()) {
      lastComparison = TBaseHelper.compareTo(this.latestLicense, other.latestLicense);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetOfferGroup()).compareTo(other.isSetOfferGroup());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetOfferGroup()) {
      lastComparison = TBaseHelper.compareTo(this.offerGroup, other.offerGroup);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetState()).compareTo(other.isSetState());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetState()) {
      lastComparison = TBaseHelper.compareTo(this.state, other.state);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetStateVersion()).compareTo(other.isSetStateVersion());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetStateVersion()) {
      lastComparison = TBaseHelper.compareTo(this.stateVersion, other.stateVersion);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSocialProfiles()).compareTo(other.isSetSocialProfiles());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSocialProfiles()) {
      lastComparison = TBaseHelper.compareTo(this.socialProfiles, other.socialProfiles);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSaveDeviceName()).compareTo(other.isSetSaveDeviceName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSaveDeviceName()) {
      lastComparison = TBaseHelper.compareTo(this.saveDeviceName, other.saveDeviceName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSaveTimestamp()).compareTo(other.isSetSaveTimestamp());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSaveTimestamp()) {
      lastComparison = TBaseHelper.compareTo(this.saveTimestamp, other.saveTimestamp);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetZooCleaners()).compareTo(other.isSetZooCleaners());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetZooCleaners()) {
      lastComparison = TBaseHelper.compareTo(this.zooCleaners, other.zooCleaners);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    // Reached only when every field has the same presence and every set value compares equal.
    return 0;
  }

  /**
   * Returns null for ids outside 1 to 24, just as findByThriftId does.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Decodes into this existing object. Fields absent from the input keep whatever values and
   * presence they already had, so reading into a reused Profile can mix old and new data unless
   * clear() is called first.
   */
  public void read(TProtocol iprot) throws TException {
    scheme(iprot).read(iprot, this);
  }

  /**
   * Encodes through whichever scheme matches oprot. The standard scheme calls validate() before
   * writing anything.
   */
  public void write(TProtocol oprot) throws TException {
    scheme(oprot).write(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("Profile(");
    boolean first = true;

    sb.append("userGameId:");
    if (this.userGameId == null) {
      sb.append("null");
    } else {
      sb.append(this.userGameId);
    }
    first = false;
    if (isSetNick()) {
      if (!first) sb.append(", ");
      sb.append("nick:");
      if (this.nick == null) {
        sb.append("null");
      } else {
        sb.append(this.nick);
      }
      first = false;
    }
    if (isSetAvatar()) {
      if (!first) sb.append(", ");
      sb.append("avatar:");
      if (this.avatar == null) {
        sb.append("null");
      } else {
        sb.append(this.avatar);
      }
      first = false;
    }
    if (isSetLevel()) {
      if (!first) sb.append(", ");
      sb.append("level:");
      sb.append(this.level);
      first = false;
    }
    if (isSetExperience()) {
      if (!first) sb.append(", ");
      sb.append("experience:");
      sb.append(this.experience);
      first = false;
    }
    if (isSetMuteSounds()) {
      if (!first) sb.append(", ");
      sb.append("muteSounds:");
      sb.append(this.muteSounds);
      first = false;
    }
    if (isSetMuteMusic()) {
      if (!first) sb.append(", ");
      sb.append("muteMusic:");
      sb.append(this.muteMusic);
      first = false;
    }
    if (isSetSoundsVolume()) {
      if (!first) sb.append(", ");
      sb.append("soundsVolume:");
      sb.append(this.soundsVolume);
      first = false;
    }
    if (isSetMusicVolume()) {
      if (!first) sb.append(", ");
      sb.append("musicVolume:");
      sb.append(this.musicVolume);
      first = false;
    }
    if (isSetResources()) {
      if (!first) sb.append(", ");
      sb.append("resources:");
      if (this.resources == null) {
        sb.append("null");
      } else {
        sb.append(this.resources);
      }
      first = false;
    }
    if (isSetCommands()) {
      if (!first) sb.append(", ");
      sb.append("commands:");
      if (this.commands == null) {
        sb.append("null");
      } else {
        sb.append(this.commands);
      }
      first = false;
    }
    if (isSetTimeStamp()) {
      if (!first) sb.append(", ");
      sb.append("timeStamp:");
      sb.append(this.timeStamp);
      first = false;
    }
    if (isSetVersion()) {
      if (!first) sb.append(", ");
      sb.append("version:");
      if (this.version == null) {
        sb.append("null");
      } else {
        sb.append(this.version);
      }
      first = false;
    }
    if (isSetAvatarId()) {
      if (!first) sb.append(", ");
      sb.append("avatarId:");
      if (this.avatarId == null) {
        sb.append("null");
      } else {
        sb.append(this.avatarId);
      }
      first = false;
    }
    if (isSetZooName()) {
      if (!first) sb.append(", ");
      sb.append("zooName:");
      if (this.zooName == null) {
        sb.append("null");
      } else {
        sb.append(this.zooName);
      }
      first = false;
    }
    if (isSetAgreedLicense()) {
      if (!first) sb.append(", ");
      sb.append("agreedLicense:");
      sb.append(this.agreedLicense);
      first = false;
    }
    if (isSetLatestLicense()) {
      if (!first) sb.append(", ");
      sb.append("latestLicense:");
      sb.append(this.latestLicense);
      first = false;
    }
    if (isSetOfferGroup()) {
      if (!first) sb.append(", ");
      sb.append("offerGroup:");
      if (this.offerGroup == null) {
        sb.append("null");
      } else {
        sb.append(this.offerGroup);
      }
      first = false;
    }
    if (isSetState()) {
      if (!first) sb.append(", ");
      sb.append("state:");
      if (this.state == null) {
        sb.append("null");
      } else {
        // TBaseHelper.toString renders the binary state as hex byte values rather than as text.
        TBaseHelper.toString(this.state, sb);
      }
      first = false;
    }
    if (isSetStateVersion()) {
      if (!first) sb.append(", ");
      sb.append("stateVersion:");
      sb.append(this.stateVersion);
      first = false;
    }
    if (isSetSocialProfiles()) {
      if (!first) sb.append(", ");
      sb.append("socialProfiles:");
      if (this.socialProfiles == null) {
        sb.append("null");
      } else {
        sb.append(this.socialProfiles);
      }
      first = false;
    }
    if (isSetSaveDeviceName()) {
      if (!first) sb.append(", ");
      sb.append("saveDeviceName:");
      if (this.saveDeviceName == null) {
        sb.append("null");
      } else {
        sb.append(this.saveDeviceName);
      }
      first = false;
    }
    if (isSetSaveTimestamp()) {
      if (!first) sb.append(", ");
      sb.append("saveTimestamp:");
      sb.append(this.saveTimestamp);
      first = false;
    }
    if (isSetZooCleaners()) {
      if (!first) sb.append(", ");
      sb.append("zooCleaners:");
      if (this.zooCleaners == null) {
        sb.append("null");
      } else {
        sb.append(this.zooCleaners);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Both schemes call this, but it performs no checks, so a profile with every field unset,
   * userGameId included, reads and writes without error.
   */
  public void validate() throws TException {
  }

  /**
   * Java serialization encodes the struct with the compact protocol straight into the object
   * stream, in place of default field serialization, which could not handle the ByteBuffer state
   * field because ByteBuffer is not Serializable. TException is wrapped in IOException to fit the
   * method signature.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    try {
      write(new TCompactProtocol(new TIOStreamTransport(out)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
    try {
      // reset isset flags before reading
      __isset_bitfield = 0;
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      // Decoding failures surface as IOException, so ObjectInputStream callers see an ordinary I/O
      // error.
      throw new IOException(te);
    }
  }

  /**
   * Chooses by the protocol's declared scheme class: StandardScheme picks the tagged encoding, and
   * any other class picks the tuple encoding. A new scheme object is created on every call.
   */
  private static <S extends IScheme> S scheme(TProtocol proto) {
    return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }

  private static class ProfileStandardSchemeFactory implements SchemeFactory {
    /**
     * Returning a fresh scheme each time is cheap because the scheme holds no fields of its own.
     */
    public ProfileStandardScheme getScheme() {
      return new ProfileStandardScheme();
    }
  }

  private static class ProfileStandardScheme extends StandardScheme<Profile> {

    /**
     * Loops over tagged fields until the STOP marker. A known id with the expected wire type is
     * decoded and marked set. A known id with a different type, or any unknown id, is skipped with
     * TProtocolUtil.skip, so data from a peer with extra or retyped fields is tolerated and simply
     * not stored. Field order on the wire does not matter, and a repeated id overwrites the
     * earlier value.
     */
    public void read(TProtocol iprot, Profile struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // The STOP marker is the only way out of the loop; a truncated stream ends in a protocol
        // or transport exception instead.
        if (schemeField.type == TType.STOP) { 
          break;
        }
        // Dispatch is by numeric id, not by name, so renaming a field in the descriptors does not
        // break reading as long as its id stays the same.
        switch (schemeField.id) {
          case 1: // USER_GAME_ID
            if (schemeField.type == TType.STRING) {
              struct.userGameId = iprot.readString();
              // For reference fields this call with true is a no-op; the non-null assignment above
              // is what makes the field set.
              struct.setUserGameIdIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // NICK
            if (schemeField.type == TType.STRING) {
              struct.nick = iprot.readString();
              struct.setNickIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // AVATAR
            if (schemeField.type == TType.STRING) {
              struct.avatar = iprot.readString();
              struct.setAvatarIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // LEVEL
            if (schemeField.type == TType.I32) {
              struct.level = iprot.readI32();
              // For primitives this call matters: it raises the bit that marks the just-read value
              // as present.
              struct.setLevelIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // EXPERIENCE
            if (schemeField.type == TType.I32) {
              struct.experience = iprot.readI32();
              struct.setExperienceIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // MUTE_SOUNDS
            if (schemeField.type == TType.BOOL) {
              struct.muteSounds = iprot.readBool();
              struct.setMuteSoundsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // MUTE_MUSIC
            if (schemeField.type == TType.BOOL) {
              struct.muteMusic = iprot.readBool();
              struct.setMuteMusicIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // SOUNDS_VOLUME
            if (schemeField.type == TType.DOUBLE) {
              // A sounds volume read from the wire replaces the 1.0 default and becomes set, even
              // if it equals 1.0.
              struct.soundsVolume = iprot.readDouble();
              struct.setSoundsVolumeIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // MUSIC_VOLUME
            if (schemeField.type == TType.DOUBLE) {
              struct.musicVolume = iprot.readDouble();
              struct.setMusicVolumeIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 10: // RESOURCES
            if (schemeField.type == TType.LIST) {
              {
                TList _list46 = iprot.readListBegin();
                // The list is presized from the count in the header, then exactly that many
                // strings are read. Any previous resources list is replaced, not appended to.
                struct.resources = new ArrayList<String>(_list46.size);
                String _elem47;
                for (int _i48 = 0; _i48 < _list46.size; ++_i48)
                {
                  _elem47 = iprot.readString();
                  struct.resources.add(_elem47);
                }
                iprot.readListEnd();
              }
              struct.setResourcesIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 11: // COMMANDS
            if (schemeField.type == TType.LIST) {
              {
                TList _list49 = iprot.readListBegin();
                struct.commands = new ArrayList<ServerCommand>(_list49.size);
                ServerCommand _elem50;
                for (int _i51 = 0; _i51 < _list49.size; ++_i51)
                {
                  // Each element gets a fresh ServerCommand that decodes itself from the same
                  // protocol, consuming exactly its own bytes before the next element.
                  _elem50 = new ServerCommand();
                  _elem50.read(iprot);
                  struct.commands.add(_elem50);
                }
                iprot.readListEnd();
              }
              struct.setCommandsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 12: // TIME_STAMP
            if (schemeField.type == TType.I32) {
              struct.timeStamp = iprot.readI32();
              struct.setTimeStampIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 13: // VERSION
            if (schemeField.type == TType.I32) {
              // findByValue turns the integer into an enum constant. Since setVersionIsSet(true)
              // changes nothing, the field ends up set only if that lookup returned a non-null
              // constant.
              struct.version = CompatVersion.findByValue(iprot.readI32());
              struct.setVersionIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 14: // AVATAR_ID
            if (schemeField.type == TType.I32) {
              struct.avatarId = AvatarId.findByValue(iprot.readI32());
              struct.setAvatarIdIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 15: // ZOO_NAME
            if (schemeField.type == TType.STRING) {
              struct.zooName = iprot.readString();
              struct.setZooNameIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 16: // AGREED_LICENSE
            if (schemeField.type == TType.I64) {
              struct.agreedLicense = iprot.readI64();
              struct.setAgreedLicenseIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 17: // LATEST_LICENSE
            if (schemeField.type == TType.I64) {
              struct.latestLicense = iprot.readI64();
              struct.setLatestLicenseIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 18: // OFFER_GROUP
            if (schemeField.type == TType.I32) {
              struct.offerGroup = OfferGroup.findByValue(iprot.readI32());
              struct.setOfferGroupIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 19: // STATE
            if (schemeField.type == TType.STRING) {
              // The buffer returned by readBinary is stored directly, without the copy the public
              // setters make.
              struct.state = iprot.readBinary();
              struct.setStateIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 20: // STATE_VERSION
            if (schemeField.type == TType.I32) {
              struct.stateVersion = iprot.readI32();
              struct.setStateVersionIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 21: // SOCIAL_PROFILES
            if (schemeField.type == TType.LIST) {
              {
                TList _list52 = iprot.readListBegin();
                // The social profile list is sized and filled the same way as commands, element by
                // element from the same protocol.
                struct.socialProfiles = new ArrayList<SocialProfile>(_list52.size);
                SocialProfile _elem53;
                for (int _i54 = 0; _i54 < _list52.size; ++_i54)
                {
                  _elem53 = new SocialProfile();
                  _elem53.read(iprot);
                  struct.socialProfiles.add(_elem53);
                }
                iprot.readListEnd();
              }
              struct.setSocialProfilesIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 22: // SAVE_DEVICE_NAME
            if (schemeField.type == TType.STRING) {
              struct.saveDeviceName = iprot.readString();
              struct.setSaveDeviceNameIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 23: // SAVE_TIMESTAMP
            if (schemeField.type == TType.I32) {
              struct.saveTimestamp = iprot.readI32();
              struct.setSaveTimestampIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 24: // ZOO_CLEANERS
            if (schemeField.type == TType.STRUCT) {
              // A fresh FriendList replaces any earlier one before reading, so nested data never
              // merges with old contents.
              struct.zooCleaners = new FriendList();
              struct.zooCleaners.read(iprot);
              struct.setZooCleanersIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            // Unknown ids are skipped by wire type, which consumes nested lists and structs whole,
            // so the loop stays aligned on the next field header.
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();
      // validate runs only after the whole struct has been consumed, including the STOP marker.
      struct.validate();
    }

    /**
     * Writes each present field as header, value and field end in ascending id order, then a STOP
     * marker. userGameId is written whenever it is non-null. Other reference fields need both the
     * non-null check and their isSet check, which for them is the same test. Primitives need their
     * isset bit, so an unset level is left out entirely rather than sent as 0.
     */
    public void write(TProtocol oprot, Profile struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      if (struct.userGameId != null) {
        oprot.writeFieldBegin(USER_GAME_ID_FIELD_DESC);
        oprot.writeString(struct.userGameId);
        oprot.writeFieldEnd();
      }
      if (struct.nick != null) {
        if (struct.isSetNick()) {
          oprot.writeFieldBegin(NICK_FIELD_DESC);
          oprot.writeString(struct.nick);
          oprot.writeFieldEnd();
        }
      }
      if (struct.avatar != null) {
        if (struct.isSetAvatar()) {
          oprot.writeFieldBegin(AVATAR_FIELD_DESC);
          oprot.writeString(struct.avatar);
          oprot.writeFieldEnd();
        }
      }
      // Primitive fields have no null to test, so the isset bit alone decides whether the field
      // appears.
      if (struct.isSetLevel()) {
        oprot.writeFieldBegin(LEVEL_FIELD_DESC);
        oprot.writeI32(struct.level);
        oprot.writeFieldEnd();
      }
      if (struct.isSetExperience()) {
        oprot.writeFieldBegin(EXPERIENCE_FIELD_DESC);
        oprot.writeI32(struct.experience);
        oprot.writeFieldEnd();
      }
      if (struct.isSetMuteSounds()) {
        oprot.writeFieldBegin(MUTE_SOUNDS_FIELD_DESC);
        oprot.writeBool(struct.muteSounds);
        oprot.writeFieldEnd();
      }
      if (struct.isSetMuteMusic()) {
        oprot.writeFieldBegin(MUTE_MUSIC_FIELD_DESC);
        oprot.writeBool(struct.muteMusic);
        oprot.writeFieldEnd();
      }
      // A new profile's 1.0 volume is skipped here until setSoundsVolume is called, so readers
      // must apply their own default when field 8 is absent.
      if (struct.isSetSoundsVolume()) {
        oprot.writeFieldBegin(SOUNDS_VOLUME_FIELD_DESC);
        oprot.writeDouble(struct.soundsVolume);
        oprot.writeFieldEnd();
      }
      if (struct.isSetMusicVolume()) {
        oprot.writeFieldBegin(MUSIC_VOLUME_FIELD_DESC);
        oprot.writeDouble(struct.musicVolume);
        oprot.writeFieldEnd();
      }
      if (struct.resources != null) {
        if (struct.isSetResources()) {
          oprot.writeFieldBegin(RESOURCES_FIELD_DESC);
          {
            // The list header carries the element type and the count, so the reader knows how many
            // strings follow.
            oprot.writeListBegin(new TList(TType.STRING, struct.resources.size()));
            for (String _iter55 : struct.resources)
            {
              oprot.writeString(_iter55);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.commands != null) {
        if (struct.isSetCommands()) {
          oprot.writeFieldBegin(COMMANDS_FIELD_DESC);
          {
            oprot.writeListBegin(new TList(TType.STRUCT, struct.commands.size()));
            for (ServerCommand _iter56 : struct.commands)
            {
              // Each command writes its own nested struct, including its own STOP marker, inside
              // the list.
              _iter56.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetTimeStamp()) {
        oprot.writeFieldBegin(TIME_STAMP_FIELD_DESC);
        oprot.writeI32(struct.timeStamp);
        oprot.writeFieldEnd();
      }
      if (struct.version != null) {
        if (struct.isSetVersion()) {
          oprot.writeFieldBegin(VERSION_FIELD_DESC);
          // Enums are written as their getValue() integer, so the reader needs the same numbering
          // to map them back.
          oprot.writeI32(struct.version.getValue());
          oprot.writeFieldEnd();
        }
      }
      if (struct.avatarId != null) {
        if (struct.isSetAvatarId()) {
          oprot.writeFieldBegin(AVATAR_ID_FIELD_DESC);
          oprot.writeI32(struct.avatarId.getValue());
          oprot.writeFieldEnd();
        }
      }
      if (struct.zooName != null) {
        if (struct.isSetZooName()) {
          oprot.writeFieldBegin(ZOO_NAME_FIELD_DESC);
          oprot.writeString(struct.zooName);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetAgreedLicense()) {
        oprot.writeFieldBegin(AGREED_LICENSE_FIELD_DESC);
        oprot.writeI64(struct.agreedLicense);
        oprot.writeFieldEnd();
      }
      if (struct.isSetLatestLicense()) {
        oprot.writeFieldBegin(LATEST_LICENSE_FIELD_DESC);
        oprot.writeI64(struct.latestLicense);
        oprot.writeFieldEnd();
      }
      if (struct.offerGroup != null) {
        if (struct.isSetOfferGroup()) {
          oprot.writeFieldBegin(OFFER_GROUP_FIELD_DESC);
          oprot.writeI32(struct.offerGroup.getValue());
          oprot.writeFieldEnd();
        }
      }
      if (struct.state != null) {
        if (struct.isSetState()) {
          oprot.writeFieldBegin(STATE_FIELD_DESC);
          oprot.writeBinary(struct.state);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetStateVersion()) {
        oprot.writeFieldBegin(STATE_VERSION_FIELD_DESC);
        oprot.writeI32(struct.stateVersion);
        oprot.writeFieldEnd();
      }
      if (struct.socialProfiles != null) {
        if (struct.isSetSocialProfiles()) {
          oprot.writeFieldBegin(SOCIAL_PROFILES_FIELD_DESC);
          {
            oprot.writeListBegin(new TList(TType.STRUCT, struct.socialProfiles.size()));
            for (SocialProfile _iter57 : struct.socialProfiles)
            {
              _iter57.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      if (struct.saveDeviceName != null) {
        if (struct.isSetSaveDeviceName()) {
          oprot.writeFieldBegin(SAVE_DEVICE_NAME_FIELD_DESC);
          oprot.writeString(struct.saveDeviceName);
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetSaveTimestamp()) {
        oprot.writeFieldBegin(SAVE_TIMESTAMP_FIELD_DESC);
        oprot.writeI32(struct.saveTimestamp);
        oprot.writeFieldEnd();
      }
      if (struct.zooCleaners != null) {
        if (struct.isSetZooCleaners()) {
          oprot.writeFieldBegin(ZOO_CLEANERS_FIELD_DESC);
          // The nested struct writes its own fields and STOP marker between this field's header
          // and field end.
          struct.zooCleaners.write(oprot);
          oprot.writeFieldEnd();
        }
      }
      // The STOP marker ends the reader's loop; without it the reader would go on into whatever
      // bytes follow.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class ProfileTupleSchemeFactory implements SchemeFactory {
    /**
     * Used by scheme() for every protocol whose scheme class is not StandardScheme.
     */
    public ProfileTupleScheme getScheme() {
      return new ProfileTupleScheme();
    }
  }

  /**
   * Positional encoding for TTupleProtocol: a 24-bit presence mask, with bit i for field id i + 1,
   * followed by the present values in id order with no field headers or types. Writer and reader
   * must share this exact layout. Unlike the standard scheme, it has no way to skip a field that a
   * peer's layout lacks.
   */
  private static class ProfileTupleScheme extends TupleScheme<Profile> {

    @Override
    public void write(TProtocol prot, Profile struct) throws TException {
      // The cast throws ClassCastException if this scheme is used with a protocol that is not a
      // TTupleProtocol.
      TTupleProtocol oprot = (TTupleProtocol) prot;
      BitSet optionals = new BitSet();
      if (struct.isSetUserGameId()) {
        // Unlike the standard writer, userGameId gets a presence bit here too, so a null
        // userGameId is simply left out.
        optionals.set(0);
      }
      if (struct.isSetNick()) {
        optionals.set(1);
      }
      if (struct.isSetAvatar()) {
        optionals.set(2);
      }
      if (struct.isSetLevel()) {
        optionals.set(3);
      }
      if (struct.isSetExperience()) {
        optionals.set(4);
      }
      if (struct.isSetMuteSounds()) {
        optionals.set(5);
      }
      if (struct.isSetMuteMusic()) {
        optionals.set(6);
      }
      if (struct.isSetSoundsVolume()) {
        optionals.set(7);
      }
      if (struct.isSetMusicVolume()) {
        optionals.set(8);
      }
      if (struct.isSetResources()) {
        optionals.set(9);
      }
      if (struct.isSetCommands()) {
        optionals.set(10);
      }
      if (struct.isSetTimeStamp()) {
        optionals.set(11);
      }
      if (struct.isSetVersion()) {
        // Bit 12 stands for field id 13; every bit index here is one less than the field id.
        optionals.set(12);
      }
      if (struct.isSetAvatarId()) {
        optionals.set(13);
      }
      if (struct.isSetZooName()) {
        optionals.set(14);
      }
      if (struct.isSetAgreedLicense()) {
        optionals.set(15);
      }
      if (struct.isSetLatestLicense()) {
        optionals.set(16);
      }
      if (struct.isSetOfferGroup()) {
        optionals.set(17);
      }
      if (struct.isSetState()) {
        optionals.set(18);
      }
      if (struct.isSetStateVersion()) {
        optionals.set(19);
      }
      if (struct.isSetSocialProfiles()) {
        optionals.set(20);
      }
      if (struct.isSetSaveDeviceName()) {
        optionals.set(21);
      }
      if (struct.isSetSaveTimestamp()) {
        optionals.set(22);
      }
      if (struct.isSetZooCleaners()) {
        optionals.set(23);
      }
      // The 24 bits are written as 3 bytes. Example: with only userGameId and level set, bits 0
      // and 3 are on, and then exactly one string and one i32 follow.
      oprot.writeBitSet(optionals, 24);
      if (struct.isSetUserGameId()) {
        oprot.writeString(struct.userGameId);
      }
      if (struct.isSetNick()) {
        oprot.writeString(struct.nick);
      }
      if (struct.isSetAvatar()) {
        oprot.writeString(struct.avatar);
      }
      if (struct.isSetLevel()) {
        oprot.writeI32(struct.level);
      }
      if (struct.isSetExperience()) {
        oprot.writeI32(struct.experience);
      }
      if (struct.isSetMuteSounds()) {
        oprot.writeBool(struct.muteSounds);
      }
      if (struct.isSetMuteMusic()) {
        oprot.writeBool(struct.muteMusic);
      }
      if (struct.isSetSoundsVolume()) {
        oprot.writeDouble(struct.soundsVolume);
      }
      if (struct.isSetMusicVolume()) {
        oprot.writeDouble(struct.musicVolume);
      }
      if (struct.isSetResources()) {
        {
          // Lists are written as a bare i32 count followed by the elements, with no element-type
          // byte, because the reader already knows the type from the position.
          oprot.writeI32(struct.resources.size());
          for (String _iter58 : struct.resources)
          {
            oprot.writeString(_iter58);
          }
        }
      }
      if (struct.isSetCommands()) {
        {
          oprot.writeI32(struct.commands.size());
          for (ServerCommand _iter59 : struct.commands)
          {
            // Each nested command is handed the same tuple protocol for its own write.
            _iter59.write(oprot);
          }
        }
      }
      if (struct.isSetTimeStamp()) {
        oprot.writeI32(struct.timeStamp);
      }
      if (struct.isSetVersion()) {
        oprot.writeI32(struct.version.getValue());
      }
      if (struct.isSetAvatarId()) {
        oprot.writeI32(struct.avatarId.getValue());
      }
      if (struct.isSetZooName()) {
        oprot.writeString(struct.zooName);
      }
      if (struct.isSetAgreedLicense()) {
        oprot.writeI64(struct.agreedLicense);
      }
      if (struct.isSetLatestLicense()) {
        oprot.writeI64(struct.latestLicense);
      }
      if (struct.isSetOfferGroup()) {
        oprot.writeI32(struct.offerGroup.getValue());
      }
      if (struct.isSetState()) {
        // state is written as binary, with the length carried by the protocol.
        oprot.writeBinary(struct.state);
      }
      if (struct.isSetStateVersion()) {
        oprot.writeI32(struct.stateVersion);
      }
      if (struct.isSetSocialProfiles()) {
        {
          oprot.writeI32(struct.socialProfiles.size());
          for (SocialProfile _iter60 : struct.socialProfiles)
          {
            _iter60.write(oprot);
          }
        }
      }
      if (struct.isSetSaveDeviceName()) {
        oprot.writeString(struct.saveDeviceName);
      }
      if (struct.isSetSaveTimestamp()) {
        oprot.writeI32(struct.saveTimestamp);
      }
      if (struct.isSetZooCleaners()) {
        // zooCleaners comes last, matching bit 23 and the reader's final step.
        struct.zooCleaners.write(oprot);
      }
    }

    @Override
    public void read(TProtocol prot, Profile struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // The reader must ask for the same 24 bits the writer wrote. Each bit then decides whether
      // the next value is read, in the same field order as the writer.
      BitSet incoming = iprot.readBitSet(24);
      if (incoming.get(0)) {
        struct.userGameId = iprot.readString();
        struct.setUserGameIdIsSet(true);
      }
      if (incoming.get(1)) {
        struct.nick = iprot.readString();
        struct.setNickIsSet(true);
      }
      if (incoming.get(2)) {
        struct.avatar = iprot.readString();
        struct.setAvatarIsSet(true);
      }
      if (incoming.get(3)) {
        // Reading level raises bit 0 just as the standard reader does, so presence looks the same
        // whichever scheme decoded the profile.
        struct.level = iprot.readI32();
        struct.setLevelIsSet(true);
      }
      if (incoming.get(4)) {
        struct.experience = iprot.readI32();
        struct.setExperienceIsSet(true);
      }
      if (incoming.get(5)) {
        struct.muteSounds = iprot.readBool();
        struct.setMuteSoundsIsSet(true);
      }
      if (incoming.get(6)) {
        struct.muteMusic = iprot.readBool();
        struct.setMuteMusicIsSet(true);
      }
      if (incoming.get(7)) {
        struct.soundsVolume = iprot.readDouble();
        struct.setSoundsVolumeIsSet(true);
      }
      if (incoming.get(8)) {
        struct.musicVolume = iprot.readDouble();
        struct.setMusicVolumeIsSet(true);
      }
      if (incoming.get(9)) {
        {
          // The TList is built locally from a bare count just to drive the loop. A negative count
          // makes the ArrayList constructor throw IllegalArgumentException before any element is
          // read.
          TList _list61 = new TList(TType.STRING, iprot.readI32());
          struct.resources = new ArrayList<String>(_list61.size);
          String _elem62;
          for (int _i63 = 0; _i63 < _list61.size; ++_i63)
          {
            _elem62 = iprot.readString();
            struct.resources.add(_elem62);
          }
        }
        struct.setResourcesIsSet(true);
      }
      if (incoming.get(10)) {
        {
          TList _list64 = new TList(TType.STRUCT, iprot.readI32());
          struct.commands = new ArrayList<ServerCommand>(_list64.size);
          ServerCommand _elem65;
          for (int _i66 = 0; _i66 < _list64.size; ++_i66)
          {
            _elem65 = new ServerCommand();
            // ServerCommand.read is handed the same protocol object, so the nested command is
            // decoded from the bytes that follow in this stream.
            _elem65.read(iprot);
            struct.commands.add(_elem65);
          }
        }
        struct.setCommandsIsSet(true);
      }
      if (incoming.get(11)) {
        struct.timeStamp = iprot.readI32();
        struct.setTimeStampIsSet(true);
      }
      if (incoming.get(12)) {
        // If findByValue returns null, version stays unset, just as in the standard reader.
        struct.version = CompatVersion.findByValue(iprot.readI32());
        struct.setVersionIsSet(true);
      }
      if (incoming.get(13)) {
        struct.avatarId = AvatarId.findByValue(iprot.readI32());
        struct.setAvatarIdIsSet(true);
      }
      if (incoming.get(14)) {
        struct.zooName = iprot.readString();
        struct.setZooNameIsSet(true);
      }
      if (incoming.get(15)) {
        struct.agreedLicense = iprot.readI64();
        struct.setAgreedLicenseIsSet(true);
      }
      if (incoming.get(16)) {
        struct.latestLicense = iprot.readI64();
        struct.setLatestLicenseIsSet(true);
      }
      if (incoming.get(17)) {
        struct.offerGroup = OfferGroup.findByValue(iprot.readI32());
        struct.setOfferGroupIsSet(true);
      }
      if (incoming.get(18)) {
        // As in the standard reader, the buffer from readBinary is kept without copying.
        struct.state = iprot.readBinary();
        struct.setStateIsSet(true);
      }
      if (incoming.get(19)) {
        struct.stateVersion = iprot.readI32();
        struct.setStateVersionIsSet(true);
      }
      if (incoming.get(20)) {
        {
          TList _list67 = new TList(TType.STRUCT, iprot.readI32());
          struct.socialProfiles = new ArrayList<SocialProfile>(_list67.size);
          SocialProfile _elem68;
          for (int _i69 = 0; _i69 < _list67.size; ++_i69)
          {
            _elem68 = new SocialProfile();
            _elem68.read(iprot);
            struct.socialProfiles.add(_elem68);
          }
        }
        struct.setSocialProfilesIsSet(true);
      }
      if (incoming.get(21)) {
        struct.saveDeviceName = iprot.readString();
        struct.setSaveDeviceNameIsSet(true);
      }
      if (incoming.get(22)) {
        struct.saveTimestamp = iprot.readI32();
        struct.setSaveTimestampIsSet(true);
      }
      if (incoming.get(23)) {
        // zooCleaners must come after saveTimestamp, as in the writer; reading fields in another
        // order would decode the bytes as the wrong fields.
        struct.zooCleaners = new FriendList();
        struct.zooCleaners.read(iprot);
        struct.setZooCleanersIsSet(true);
      }
    }
  }

}
