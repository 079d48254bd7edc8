/*
 * Holds one friend's zoo summary as a Thrift struct of nine optional fields, and converts it to
 * and from the same-named type in the api package. Reference fields count as set when they are
 * non-null. The four int and boolean fields track presence in a shared bit mask, which the
 * primitive setters, the unset methods, equals, hashCode, compareTo, toString and both wire
 * schemes all consult. read and write choose a scheme by protocol: the standard scheme tags each
 * field with its id and type, and the tuple scheme writes a presence bit set followed by bare
 * values in field-id order. Java serialization goes through the same write and read path using the
 * compact protocol.
 */
package com.cm.gfarm.thrift;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.cm.gfarm.thrift.api.AvatarId;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.meta_data.EnumMetaData;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.meta_data.ListMetaData;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;

/**
 * Field ids 1 to 9 are the wire contract. Renumbering a field or changing its wire type breaks
 * exchange with peers that use the old layout. The standard reader skips ids it does not know, but
 * the tuple layout is fixed at nine positions.
 */
public class FriendInfo implements Serializable, Cloneable, Comparable<FriendInfo>, TBase<FriendInfo, FriendInfo._Fields> {
  private static final org.apache.thrift.protocol.TStruct STRUCT_DESC = new org.apache.thrift.protocol.TStruct("FriendInfo");

  /**
   * Each descriptor pairs a field's name with its wire type and id. The standard writer emits
   * these as field headers, and the standard reader matches incoming ids 1 to 9 against the same
   * numbers in its switch.
   */
  private static final org.apache.thrift.protocol.TField ZOO_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("zooId", org.apache.thrift.protocol.TType.STRING, (short)1);
  private static final org.apache.thrift.protocol.TField ZOO_NAME_FIELD_DESC = new org.apache.thrift.protocol.TField("zooName", org.apache.thrift.protocol.TType.STRING, (short)2);
  private static final org.apache.thrift.protocol.TField ZOO_LEVEL_FIELD_DESC = new org.apache.thrift.protocol.TField("zooLevel", org.apache.thrift.protocol.TType.I32, (short)3);
  private static final org.apache.thrift.protocol.TField ZOO_LIKE_COUNT_FIELD_DESC = new org.apache.thrift.protocol.TField("zooLikeCount", org.apache.thrift.protocol.TType.I32, (short)4);
  private static final org.apache.thrift.protocol.TField FRIENDSHIP_STATE_FIELD_DESC = new org.apache.thrift.protocol.TField("friendshipState", org.apache.thrift.protocol.TType.I32, (short)5);
  private static final org.apache.thrift.protocol.TField NEEDS_HELP_FIELD_DESC = new org.apache.thrift.protocol.TField("needsHelp", org.apache.thrift.protocol.TType.BOOL, (short)6);
  private static final org.apache.thrift.protocol.TField AVATAR_ID_FIELD_DESC = new org.apache.thrift.protocol.TField("avatarId", org.apache.thrift.protocol.TType.I32, (short)7);
  private static final org.apache.thrift.protocol.TField IS_COMPATIBLE_FIELD_DESC = new org.apache.thrift.protocol.TField("isCompatible", org.apache.thrift.protocol.TType.BOOL, (short)8);
  private static final org.apache.thrift.protocol.TField SOCIAL_PROFILES_FIELD_DESC = new org.apache.thrift.protocol.TField("socialProfiles", org.apache.thrift.protocol.TType.LIST, (short)9);

  /**
   * These factories hold no state. scheme() picks one of them per read or write call, and each
   * getScheme call builds a fresh scheme object.
   */
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new FriendInfoStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new FriendInfoTupleSchemeFactory();

  /**
   * A null zooId, zooName, friendshipState, avatarId or socialProfiles means the field is unset;
   * these five fields have no separate presence flag.
   */
  private String zooId; // optional
  private String zooName; // optional
  /**
   * zooLevel, zooLikeCount, needsHelp and isCompatible cannot be null, so their presence lives in
   * __isset_bitfield. The stored value may be stale after an unset call, so read it only when the
   * matching isSet method returns true.
   */
  private int zooLevel; // optional
  private int zooLikeCount; // optional
  /**
   * 
   * @see FriendshipState
   */
  private FriendshipState friendshipState; // optional
  private boolean needsHelp; // optional
  /**
   * 
   * @see AvatarId
   */
  private AvatarId avatarId; // optional
  private boolean isCompatible; // optional
  private List<SocialProfile> socialProfiles; // optional

  /**
   * Builds a struct of this package from the api-package FriendInfo by copying field by field, and
   * returns null for null input. The four primitive setters here always mark their fields as set,
   * so the result carries zooLevel, zooLikeCount, needsHelp and isCompatible as present whether or
   * not the source had them. Enums cross packages by their integer value through findByValue
   * rather than by identity.
   */
  public static FriendInfo from(com.cm.gfarm.thrift.api.FriendInfo obj) {
	  if (obj == null) {
		  return null;
	  }
	  FriendInfo ret = new FriendInfo();
	  ret.setZooId(obj.getZooId());
	  ret.setZooName(obj.getZooName());
	  ret.setZooLevel(obj.getZooLevel());
	  ret.setZooLikeCount(obj.getZooLikeCount());
	  // The null guard keeps an unset state unset instead of dereferencing null. A set state is
	  // mapped by its integer value, so both enum types must agree on their numbers.
	  ret.setFriendshipState(obj.getFriendshipState() != null ? FriendshipState.findByValue(obj.getFriendshipState().getValue()) : null);
	  ret.setNeedsHelp(obj.isNeedsHelp());
	  ret.setAvatarId(obj.getAvatarId() != null ? AvatarId.findByValue(obj.getAvatarId().getValue()) : null);
	  ret.setIsCompatible(obj.isIsCompatible());
	  // The result always gets a list: a null source list becomes an empty one, so
	  // isSetSocialProfiles is true on every converted object. Each element is converted through
	  // SocialProfile.from, in source order.
	  List<SocialProfile> socialProfilesCopy = new ArrayList<SocialProfile>();
	  java.util.Collection<com.cm.gfarm.thrift.api.SocialProfile> toCopySocialProfiles = obj.getSocialProfiles();
	  if (toCopySocialProfiles == null) {
		  toCopySocialProfiles = Collections.emptyList();
	  }
	  for (com.cm.gfarm.thrift.api.SocialProfile v: toCopySocialProfiles) {
		  socialProfilesCopy.add(SocialProfile.from(v));
	  }
	  ret.setSocialProfiles(socialProfilesCopy);
	  return ret;
  }

  /**
   * Mirrors from: copies this struct into a new api-package FriendInfo. Null in gives null out,
   * enums are mapped by integer value, and a null profile list becomes an empty one. The four
   * primitive setters are called whether or not the field is set here, passing the value currently
   * stored.
   */
  public static com.cm.gfarm.thrift.api.FriendInfo to(FriendInfo obj) {
	  if (obj == null) {
		  return null;
	  }
	  com.cm.gfarm.thrift.api.FriendInfo ret = new com.cm.gfarm.thrift.api.FriendInfo();
	  ret.setZooId(obj.getZooId());
	  ret.setZooName(obj.getZooName());
	  ret.setZooLevel(obj.getZooLevel());
	  ret.setZooLikeCount(obj.getZooLikeCount());
	  ret.setFriendshipState(obj.getFriendshipState() != null ? com.cm.gfarm.thrift.api.FriendshipState.findByValue(obj.getFriendshipState().getValue()) : null);
	  ret.setNeedsHelp(obj.isNeedsHelp());
	  ret.setAvatarId(obj.getAvatarId() != null ? com.cm.gfarm.thrift.api.AvatarId.findByValue(obj.getAvatarId().getValue()) : null);
	  ret.setIsCompatible(obj.isIsCompatible());
	  // Elements go through SocialProfile.to one at a time and are appended in the iteration order
	  // of the source list.
	  List<com.cm.gfarm.thrift.api.SocialProfile> socialProfilesCopy = new ArrayList<com.cm.gfarm.thrift.api.SocialProfile>();
	  java.util.Collection<SocialProfile> toCopySocialProfiles = obj.getSocialProfiles();
	  if (toCopySocialProfiles == null) {
		  toCopySocialProfiles = Collections.emptyList();
	  }
	  for (SocialProfile v: toCopySocialProfiles) {
		  socialProfilesCopy.add(SocialProfile.to(v));
	  }
	  ret.setSocialProfiles(socialProfilesCopy);
	  return ret;
  }

  /**
   * These are bit positions inside __isset_bitfield for the four primitive fields. A byte holds up
   * to eight such flags, and the indices must stay distinct or two fields would share one presence
   * bit.
   */
  private static final int __ZOOLEVEL_ISSET_ID = 0;
  private static final int __ZOOLIKECOUNT_ISSET_ID = 1;
  private static final int __NEEDSHELP_ISSET_ID = 2;
  private static final int __ISCOMPATIBLE_ISSET_ID = 3;
  /**
   * A value of 0 means none of the four primitive fields is set. The copy constructor copies it
   * whole, while clear and the setters change single bits through EncodingUtils.
   */
  private byte __isset_bitfield = 0;
  /**
   * Lists all nine fields, because every field of this struct is declared optional.
   */
  private static final _Fields optionals[] = {_Fields.ZOO_ID,_Fields.ZOO_NAME,_Fields.ZOO_LEVEL,_Fields.ZOO_LIKE_COUNT,_Fields.FRIENDSHIP_STATE,_Fields.NEEDS_HELP,_Fields.AVATAR_ID,_Fields.IS_COMPATIBLE,_Fields.SOCIAL_PROFILES};
  /**
   * Maps each field to its Thrift id and its name. Lookup by id goes through the switch in
   * findByThriftId, and lookup by name goes through the byName map, which is filled once when the
   * enum class loads.
   */
  public enum _Fields implements TFieldIdEnum {

    ZOO_ID((short)1, "zooId"),

    ZOO_NAME((short)2, "zooName"),

    ZOO_LEVEL((short)3, "zooLevel"),

    ZOO_LIKE_COUNT((short)4, "zooLikeCount"),

    /**
     * 
     * @see FriendshipState
     */
    FRIENDSHIP_STATE((short)5, "friendshipState"),

    NEEDS_HELP((short)6, "needsHelp"),

    /**
     * 
     * @see AvatarId
     */
    AVATAR_ID((short)7, "avatarId"),

    IS_COMPATIBLE((short)8, "isCompatible"),

    SOCIAL_PROFILES((short)9, "socialProfiles");

    /**
     * The static block below fills this map from every constant's field name. findByName returns
     * null for any name that is not one of the nine.
     */
    private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

    static {
      for (_Fields field : EnumSet.allOf(_Fields.class)) {
        byName.put(field.getFieldName(), field);
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, or null if its not found.
     */
    public static _Fields findByThriftId(int fieldId) {
      // Ids outside 1 to 9 give null. The standard reader switches on the raw id itself, but
      // callers such as fieldForId must handle the null.
      switch(fieldId) {
        case 1: // ZOO_ID
          return ZOO_ID;
        case 2: // ZOO_NAME
          return ZOO_NAME;
        case 3: // ZOO_LEVEL
          return ZOO_LEVEL;
        case 4: // ZOO_LIKE_COUNT
          return ZOO_LIKE_COUNT;
        case 5: // FRIENDSHIP_STATE
          return FRIENDSHIP_STATE;
        case 6: // NEEDS_HELP
          return NEEDS_HELP;
        case 7: // AVATAR_ID
          return AVATAR_ID;
        case 8: // IS_COMPATIBLE
          return IS_COMPATIBLE;
        case 9: // SOCIAL_PROFILES
          return SOCIAL_PROFILES;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
      // Example: findByThriftIdOrThrow(10) finds no constant and throws IllegalArgumentException
      // with the message "Field 10 doesn't exist!".
      _Fields fields = findByThriftId(fieldId);
      if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
      return fields;
    }

    /**
     * Find the _Fields constant that matches name, or null if its not found.
     */
    public static _Fields findByName(String name) {
      return byName.get(name);
    }

    private final short _thriftId;
    private final String _fieldName;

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

  /**
   * Read-only map from each field to its requirement (OPTIONAL for all nine) and its value type.
   * It is registered under FriendInfo.class so that Thrift metadata lookups by struct class can
   * find it.
   */
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    // zooId is declared under the name TextId, but it is stored and sent as a plain STRING.
    tmpMap.put(_Fields.ZOO_ID, new FieldMetaData("zooId", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.STRING , "TextId")));
    tmpMap.put(_Fields.ZOO_NAME, new FieldMetaData("zooName", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.STRING)));
    tmpMap.put(_Fields.ZOO_LEVEL, new FieldMetaData("zooLevel", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    tmpMap.put(_Fields.ZOO_LIKE_COUNT, new FieldMetaData("zooLikeCount", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.I32)));
    // Enum fields are described as ENUM here, although both schemes send them as I32 integer
    // values.
    tmpMap.put(_Fields.FRIENDSHIP_STATE, new FieldMetaData("friendshipState", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new EnumMetaData(org.apache.thrift.protocol.TType.ENUM, FriendshipState.class)));
    tmpMap.put(_Fields.NEEDS_HELP, new FieldMetaData("needsHelp", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
    tmpMap.put(_Fields.AVATAR_ID, new FieldMetaData("avatarId", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new EnumMetaData(org.apache.thrift.protocol.TType.ENUM, AvatarId.class)));
    tmpMap.put(_Fields.IS_COMPATIBLE, new FieldMetaData("isCompatible", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new FieldValueMetaData(org.apache.thrift.protocol.TType.BOOL)));
    // Declares a list whose elements are SocialProfile structs, which matches the STRUCT element
    // type the standard writer puts in the list header.
    tmpMap.put(_Fields.SOCIAL_PROFILES, new FieldMetaData("socialProfiles", org.apache.thrift.TFieldRequirementType.OPTIONAL, 
        new ListMetaData(org.apache.thrift.protocol.TType.LIST, 
            new FieldValueMetaData(org.apache.thrift.protocol.TType.STRUCT , "SocialProfile"))));
    // The map is wrapped as unmodifiable before it is published, so callers cannot alter the
    // shared field metadata.
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(FriendInfo.class, metaDataMap);
  }

  /**
   * Leaves every field unset: reference fields are null and the bit mask is 0.
   */
  public FriendInfo() {
  }

  /**
   * Copies <i>other</i>; the social profile elements are cloned as well.
   */
  public FriendInfo(FriendInfo other) {
    // The mask is copied first and whole, so the primitive fields below can be assigned
    // unconditionally and still keep the source's set or unset state.
    __isset_bitfield = other.__isset_bitfield;
    if (other.isSetZooId()) {
      // Strings are immutable, so sharing the reference is enough.
      this.zooId = other.zooId;
    }
    if (other.isSetZooName()) {
      this.zooName = other.zooName;
    }
    this.zooLevel = other.zooLevel;
    this.zooLikeCount = other.zooLikeCount;
    if (other.isSetFriendshipState()) {
      // Enum constants are shared as well; only the profile list needs a new container.
      this.friendshipState = other.friendshipState;
    }
    this.needsHelp = other.needsHelp;
    if (other.isSetAvatarId()) {
      this.avatarId = other.avatarId;
    }
    this.isCompatible = other.isCompatible;
    if (other.isSetSocialProfiles()) {
      // A new list is built, so adding to or removing from the copy does not affect the source.
      // Each SocialProfile element is copied as well.
      List<SocialProfile> __this__socialProfiles = new ArrayList<SocialProfile>(other.socialProfiles.size());
      for (SocialProfile other_element : other.socialProfiles) {
        __this__socialProfiles.add(new SocialProfile(other_element));
      }
      this.socialProfiles = __this__socialProfiles;
    }
  }

  /**
   * Delegates to the copy constructor, so the profile elements are copied as well.
   */
  public FriendInfo deepCopy() {
    return new FriendInfo(this);
  }

  /**
   * Returns the struct to the state of a freshly constructed one. Every reference field becomes
   * null, every presence bit is cleared, and the primitives are zeroed so no stale value survives.
   */
  @Override
  public void clear() {
    this.zooId = null;
    this.zooName = null;
    setZooLevelIsSet(false);
    this.zooLevel = 0;
    setZooLikeCountIsSet(false);
    this.zooLikeCount = 0;
    this.friendshipState = null;
    setNeedsHelpIsSet(false);
    this.needsHelp = false;
    this.avatarId = null;
    setIsCompatibleIsSet(false);
    this.isCompatible = false;
    this.socialProfiles = null;
  }

  public String getZooId() {
    return this.zooId;
  }

  public void setZooId(String zooId) {
    this.zooId = zooId;
  }

  public void unsetZooId() {
    this.zooId = null;
  }

  /** Returns true if field zooId is set (has been assigned a value) and false otherwise */
  public boolean isSetZooId() {
    return this.zooId != null;
  }

  /**
   * Only false has an effect here. Passing true cannot mark zooId set, because presence for this
   * field is a non-null value, so a value must be assigned first.
   */
  public void setZooIdIsSet(boolean value) {
    if (!value) {
      this.zooId = null;
    }
  }

  public String getZooName() {
    return this.zooName;
  }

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

  public int getZooLevel() {
    return this.zooLevel;
  }

  /**
   * Assigning any value marks the field present. setZooLevel(0) is therefore different from an
   * unset field, and equals, hashCode, toString and both writers treat it as present.
   */
  public void setZooLevel(int zooLevel) {
    this.zooLevel = zooLevel;
    setZooLevelIsSet(true);
  }

  /**
   * Only the presence bit is cleared; zooLevel keeps its old value, and getZooLevel still returns
   * it. Example: after setZooLevel(7) and then unsetZooLevel(), isSetZooLevel() is false but
   * getZooLevel() is 7.
   */
  public void unsetZooLevel() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ZOOLEVEL_ISSET_ID);
  }

  /** Returns true if field zooLevel is set (has been assigned a value) and false otherwise */
  public boolean isSetZooLevel() {
    return EncodingUtils.testBit(__isset_bitfield, __ZOOLEVEL_ISSET_ID);
  }

  public void setZooLevelIsSet(boolean value) {
    // EncodingUtils.setBit returns a new byte with bit 0 set or cleared. The result must be stored
    // back, because the byte is passed by value.
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ZOOLEVEL_ISSET_ID, value);
  }

  public int getZooLikeCount() {
    return this.zooLikeCount;
  }

  public void setZooLikeCount(int zooLikeCount) {
    this.zooLikeCount = zooLikeCount;
    setZooLikeCountIsSet(true);
  }

  public void unsetZooLikeCount() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ZOOLIKECOUNT_ISSET_ID);
  }

  /** Returns true if field zooLikeCount is set (has been assigned a value) and false otherwise */
  public boolean isSetZooLikeCount() {
    return EncodingUtils.testBit(__isset_bitfield, __ZOOLIKECOUNT_ISSET_ID);
  }

  public void setZooLikeCountIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ZOOLIKECOUNT_ISSET_ID, value);
  }

  /**
   * 
   * @see FriendshipState
   */
  public FriendshipState getFriendshipState() {
    return this.friendshipState;
  }

  /**
   * 
   * @see FriendshipState
   */
  public void setFriendshipState(FriendshipState friendshipState) {
    this.friendshipState = friendshipState;
  }

  public void unsetFriendshipState() {
    this.friendshipState = null;
  }

  /** Returns true if field friendshipState is set (has been assigned a value) and false otherwise */
  public boolean isSetFriendshipState() {
    return this.friendshipState != null;
  }

  public void setFriendshipStateIsSet(boolean value) {
    if (!value) {
      this.friendshipState = null;
    }
  }

  public boolean isNeedsHelp() {
    return this.needsHelp;
  }

  /**
   * As with the other primitive setters, writing false still marks needsHelp as present, so
   * false-but-set and unset are told apart only by isSetNeedsHelp.
   */
  public void setNeedsHelp(boolean needsHelp) {
    this.needsHelp = needsHelp;
    setNeedsHelpIsSet(true);
  }

  public void unsetNeedsHelp() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __NEEDSHELP_ISSET_ID);
  }

  /** Returns true if field needsHelp is set (has been assigned a value) and false otherwise */
  public boolean isSetNeedsHelp() {
    return EncodingUtils.testBit(__isset_bitfield, __NEEDSHELP_ISSET_ID);
  }

  public void setNeedsHelpIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __NEEDSHELP_ISSET_ID, value);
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

  public boolean isIsCompatible() {
    return this.isCompatible;
  }

  public void setIsCompatible(boolean isCompatible) {
    this.isCompatible = isCompatible;
    setIsCompatibleIsSet(true);
  }

  public void unsetIsCompatible() {
    __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ISCOMPATIBLE_ISSET_ID);
  }

  /** Returns true if field isCompatible is set (has been assigned a value) and false otherwise */
  public boolean isSetIsCompatible() {
    return EncodingUtils.testBit(__isset_bitfield, __ISCOMPATIBLE_ISSET_ID);
  }

  public void setIsCompatibleIsSet(boolean value) {
    __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ISCOMPATIBLE_ISSET_ID, value);
  }

  /**
   * An unset list counts as empty here and gives 0. getSocialProfilesIterator returns null for the
   * same state, so callers of the iterator must check for null.
   */
  public int getSocialProfilesSize() {
    return (this.socialProfiles == null) ? 0 : this.socialProfiles.size();
  }

  public java.util.Iterator<SocialProfile> getSocialProfilesIterator() {
    return (this.socialProfiles == null) ? null : this.socialProfiles.iterator();
  }

  /**
   * Creates the list on the first add, which also makes socialProfiles count as set. A null elem
   * is stored as given.
   */
  public void addToSocialProfiles(SocialProfile elem) {
    if (this.socialProfiles == null) {
      this.socialProfiles = new ArrayList<SocialProfile>();
    }
    this.socialProfiles.add(elem);
  }

  /**
   * Returns the live list, not a copy: changes made through it change this struct, and null means
   * the field is unset.
   */
  public List<SocialProfile> getSocialProfiles() {
    return this.socialProfiles;
  }

  /**
   * Stores the caller's list by reference, so later changes to that list show up here. Passing
   * null unsets the field.
   */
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

  /**
   * Generic setter keyed by _Fields. Null unsets the field; any other value is cast to the field's
   * type, so a value of the wrong class fails with ClassCastException. The null check comes first
   * because unboxing a null Integer or Boolean for the primitive setters would throw
   * NullPointerException.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case ZOO_ID:
      if (value == null) {
        unsetZooId();
      } else {
        setZooId((String)value);
      }
      break;

    case ZOO_NAME:
      if (value == null) {
        unsetZooName();
      } else {
        setZooName((String)value);
      }
      break;

    case ZOO_LEVEL:
      if (value == null) {
        unsetZooLevel();
      } else {
        setZooLevel((Integer)value);
      }
      break;

    case ZOO_LIKE_COUNT:
      if (value == null) {
        unsetZooLikeCount();
      } else {
        setZooLikeCount((Integer)value);
      }
      break;

    case FRIENDSHIP_STATE:
      if (value == null) {
        unsetFriendshipState();
      } else {
        setFriendshipState((FriendshipState)value);
      }
      break;

    case NEEDS_HELP:
      if (value == null) {
        unsetNeedsHelp();
      } else {
        setNeedsHelp((Boolean)value);
      }
      break;

    case AVATAR_ID:
      if (value == null) {
        unsetAvatarId();
      } else {
        setAvatarId((AvatarId)value);
      }
      break;

    case IS_COMPATIBLE:
      if (value == null) {
        unsetIsCompatible();
      } else {
        setIsCompatible((Boolean)value);
      }
      break;

    case SOCIAL_PROFILES:
      if (value == null) {
        unsetSocialProfiles();
      } else {
        // The cast is unchecked, so the list's element type is not verified here. A list holding
        // other objects fails only when an element is later used as a SocialProfile.
        setSocialProfiles((List<SocialProfile>)value);
      }
      break;

    }
  }

  /**
   * Returns the stored value whether or not the field is set, boxing the primitives. An unset
   * zooLevel yields its stale or default int rather than null, so pair this with isSet. A null
   * field makes the switch throw NullPointerException before any case runs.
   */
  public Object getFieldValue(_Fields field) {
    switch (field) {
    case ZOO_ID:
      return getZooId();

    case ZOO_NAME:
      return getZooName();

    case ZOO_LEVEL:
      return Integer.valueOf(getZooLevel());

    case ZOO_LIKE_COUNT:
      return Integer.valueOf(getZooLikeCount());

    case FRIENDSHIP_STATE:
      return getFriendshipState();

    case NEEDS_HELP:
      return Boolean.valueOf(isNeedsHelp());

    case AVATAR_ID:
      return getAvatarId();

    case IS_COMPATIBLE:
      return Boolean.valueOf(isIsCompatible());

    case SOCIAL_PROFILES:
      return getSocialProfiles();

    }
    // Reached only if a constant has no case in the switch above; every current constant returns
    // earlier.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    // Rejects null explicitly, which gives IllegalArgumentException instead of the
    // NullPointerException a switch on null would throw.
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case ZOO_ID:
      return isSetZooId();
    case ZOO_NAME:
      return isSetZooName();
    case ZOO_LEVEL:
      return isSetZooLevel();
    case ZOO_LIKE_COUNT:
      return isSetZooLikeCount();
    case FRIENDSHIP_STATE:
      return isSetFriendshipState();
    case NEEDS_HELP:
      return isSetNeedsHelp();
    case AVATAR_ID:
      return isSetAvatarId();
    case IS_COMPATIBLE:
      return isSetIsCompatible();
    case SOCIAL_PROFILES:
      return isSetSocialProfiles();
    }
    throw new IllegalStateException();
  }

  /**
   * Accepts any object but compares only against FriendInfo instances; anything else, including
   * null, is unequal.
   */
  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof FriendInfo)
      return this.equals((FriendInfo)that);
    return false;
  }

  /**
   * Two structs match when each field is either unset on both sides or set on both with equal
   * values; the values of unset fields are ignored. Example: a struct whose zooLevel was set to 5
   * and then unset equals a fresh struct, even though getZooLevel returns 5 on one and 0 on the
   * other. Profile lists are compared with List.equals, so element order matters.
   */
  public boolean equals(FriendInfo that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    boolean this_present_zooId = true && this.isSetZooId();
    boolean that_present_zooId = true && that.isSetZooId();
    // Entered when at least one side has zooId. Mismatched presence returns false; otherwise the
    // strings are compared, which cannot hit null because a set zooId is non-null.
    if (this_present_zooId || that_present_zooId) {
      if (!(this_present_zooId && that_present_zooId))
        return false;
      if (!this.zooId.equals(that.zooId))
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

    boolean this_present_zooLevel = true && this.isSetZooLevel();
    boolean that_present_zooLevel = true && that.isSetZooLevel();
    if (this_present_zooLevel || that_present_zooLevel) {
      if (!(this_present_zooLevel && that_present_zooLevel))
        return false;
      if (this.zooLevel != that.zooLevel)
        return false;
    }

    boolean this_present_zooLikeCount = true && this.isSetZooLikeCount();
    boolean that_present_zooLikeCount = true && that.isSetZooLikeCount();
    if (this_present_zooLikeCount || that_present_zooLikeCount) {
      if (!(this_present_zooLikeCount && that_present_zooLikeCount))
        return false;
      if (this.zooLikeCount != that.zooLikeCount)
        return false;
    }

    boolean this_present_friendshipState = true && this.isSetFriendshipState();
    boolean that_present_friendshipState = true && that.isSetFriendshipState();
    if (this_present_friendshipState || that_present_friendshipState) {
      if (!(this_present_friendshipState && that_present_friendshipState))
        return false;
      if (!this.friendshipState.equals(that.friendshipState))
        return false;
    }

    boolean this_present_needsHelp = true && this.isSetNeedsHelp();
    boolean that_present_needsHelp = true && that.isSetNeedsHelp();
    if (this_present_needsHelp || that_present_needsHelp) {
      if (!(this_present_needsHelp && that_present_needsHelp))
        return false;
      if (this.needsHelp != that.needsHelp)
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

    boolean this_present_isCompatible = true && this.isSetIsCompatible();
    boolean that_present_isCompatible = true && that.isSetIsCompatible();
    if (this_present_isCompatible || that_present_isCompatible) {
      if (!(this_present_isCompatible && that_present_isCompatible))
        return false;
      if (this.isCompatible != that.isCompatible)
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

    return true;
  }

  /**
   * Kept consistent with equals. Each field adds a presence marker (131071 when set, 524287 when
   * unset) and, only when set, its value, with the running total multiplied by 8191 at each step
   * under ordinary int overflow. Example: with zooId unset, the first step gives 1 * 8191 + 524287
   * = 532478, and no value term follows. Booleans add the same two markers for true and false, and
   * enums add their integer value.
   */
  @Override
  public int hashCode() {
    int hashCode = 1;

    hashCode = hashCode * 8191 + ((isSetZooId()) ? 131071 : 524287);
    if (isSetZooId())
      hashCode = hashCode * 8191 + zooId.hashCode();

    hashCode = hashCode * 8191 + ((isSetZooName()) ? 131071 : 524287);
    if (isSetZooName())
      hashCode = hashCode * 8191 + zooName.hashCode();

    hashCode = hashCode * 8191 + ((isSetZooLevel()) ? 131071 : 524287);
    // zooLevel is added as its raw int. A stale value behind a cleared bit is skipped, just as
    // equals ignores it.
    if (isSetZooLevel())
      hashCode = hashCode * 8191 + zooLevel;

    hashCode = hashCode * 8191 + ((isSetZooLikeCount()) ? 131071 : 524287);
    if (isSetZooLikeCount())
      hashCode = hashCode * 8191 + zooLikeCount;

    hashCode = hashCode * 8191 + ((isSetFriendshipState()) ? 131071 : 524287);
    // Uses the enum's integer value rather than Enum.hashCode, which is identity-based, so the
    // hash does not depend on object identity.
    if (isSetFriendshipState())
      hashCode = hashCode * 8191 + friendshipState.getValue();

    hashCode = hashCode * 8191 + ((isSetNeedsHelp()) ? 131071 : 524287);
    if (isSetNeedsHelp())
      hashCode = hashCode * 8191 + ((needsHelp) ? 131071 : 524287);

    hashCode = hashCode * 8191 + ((isSetAvatarId()) ? 131071 : 524287);
    if (isSetAvatarId())
      hashCode = hashCode * 8191 + avatarId.getValue();

    hashCode = hashCode * 8191 + ((isSetIsCompatible()) ? 131071 : 524287);
    if (isSetIsCompatible())
      hashCode = hashCode * 8191 + ((isCompatible) ? 131071 : 524287);

    hashCode = hashCode * 8191 + ((isSetSocialProfiles()) ? 131071 : 524287);
    if (isSetSocialProfiles())
      hashCode = hashCode * 8191 + socialProfiles.hashCode();

    return hashCode;
  }

  /**
   * Orders field by field in id order. For each field, unset sorts before set (Boolean false
   * before true), and when both are set the values decide; the first difference wins, and 0 means
   * every field matched. Example: if this lacks zooId and other has it,
   * Boolean.FALSE.compareTo(TRUE) is negative, so this sorts first without looking at later
   * fields. A null other throws NullPointerException at other.getClass().
   */
  @Override
  public int compareTo(FriendInfo other) {
    // Instances of different classes are ordered by class name before any field is compared, so
    // only same-class instances reach the field checks.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    lastComparison = Boolean.valueOf(isSetZooId()).compareTo(other.isSetZooId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    // Values are compared only when both sides are set, because equal presence was just
    // established by the check above.
    if (isSetZooId()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.zooId, other.zooId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetZooName()).compareTo(other.isSetZooName());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetZooName()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.zooName, other.zooName);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetZooLevel()).compareTo(other.isSetZooLevel());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetZooLevel()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.zooLevel, other.zooLevel);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetZooLikeCount()).compareTo(other.isSetZooLikeCount());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetZooLikeCount()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.zooLikeCount, other.zooLikeCount);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFriendshipState()).compareTo(other.isSetFriendshipState());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFriendshipState()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.friendshipState, other.friendshipState);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetNeedsHelp()).compareTo(other.isSetNeedsHelp());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetNeedsHelp()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.needsHelp, other.needsHelp);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetAvatarId()).compareTo(other.isSetAvatarId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetAvatarId()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.avatarId, other.avatarId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetIsCompatible()).compareTo(other.isSetIsCompatible());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetIsCompatible()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.isCompatible, other.isCompatible);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetSocialProfiles()).compareTo(other.isSetSocialProfiles());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetSocialProfiles()) {
      lastComparison = org.apache.thrift.TBaseHelper.compareTo(this.socialProfiles, other.socialProfiles);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  /**
   * Returns null for unknown ids, as findByThriftId does.
   */
  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * Fills this struct from iprot. Fields absent from the input keep whatever value and presence
   * they had before, so call clear on a reused struct if stale data must not survive.
   */
  public void read(org.apache.thrift.protocol.TProtocol iprot) throws org.apache.thrift.TException {
    scheme(iprot).read(iprot, this);
  }

  /**
   * Delegates to the scheme that matches oprot; the standard writer runs validate before any
   * output.
   */
  public void write(org.apache.thrift.protocol.TProtocol oprot) throws org.apache.thrift.TException {
    scheme(oprot).write(oprot, this);
  }

  /**
   * Lists only the set fields, comma-separated in field-id order. Example: with only zooLevel 3
   * and needsHelp true set, the result is FriendInfo(zooLevel:3, needsHelp:true). The first flag
   * keeps a comma from leading the list when earlier fields are absent.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("FriendInfo(");
    boolean first = true;

    if (isSetZooId()) {
      sb.append("zooId:");
      if (this.zooId == null) {
        sb.append("null");
      } else {
        sb.append(this.zooId);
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
    if (isSetZooLevel()) {
      if (!first) sb.append(", ");
      sb.append("zooLevel:");
      sb.append(this.zooLevel);
      first = false;
    }
    if (isSetZooLikeCount()) {
      if (!first) sb.append(", ");
      sb.append("zooLikeCount:");
      sb.append(this.zooLikeCount);
      first = false;
    }
    if (isSetFriendshipState()) {
      if (!first) sb.append(", ");
      sb.append("friendshipState:");
      if (this.friendshipState == null) {
        sb.append("null");
      } else {
        sb.append(this.friendshipState);
      }
      first = false;
    }
    if (isSetNeedsHelp()) {
      if (!first) sb.append(", ");
      sb.append("needsHelp:");
      sb.append(this.needsHelp);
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
    if (isSetIsCompatible()) {
      if (!first) sb.append(", ");
      sb.append("isCompatible:");
      sb.append(this.isCompatible);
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
    sb.append(")");
    return sb.toString();
  }

  /**
   * Has no checks because no field is required. Both standard-scheme paths still call it, so
   * checks added here would run on every standard read and write.
   */
  public void validate() throws org.apache.thrift.TException {
  }

  /**
   * Java serialization of this class writes the Thrift compact encoding instead of the default
   * field layout. TException is wrapped as IOException to fit the serialization method's
   * signature.
   */
  private void writeObject(java.io.ObjectOutputStream out) throws java.io.IOException {
    try {
      write(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(out)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  /**
   * Counterpart of writeObject. Java deserialization does not run this class's field initializers,
   * so the bit mask is reset by hand and then rebuilt by the compact read.
   */
  private void readObject(java.io.ObjectInputStream in) throws java.io.IOException, ClassNotFoundException {
    try {
      // reset the isset flags before reading the fields back
      __isset_bitfield = 0;
      read(new org.apache.thrift.protocol.TCompactProtocol(new org.apache.thrift.transport.TIOStreamTransport(in)));
    } catch (org.apache.thrift.TException te) {
      throw new java.io.IOException(te);
    }
  }

  // standard scheme for StandardScheme protocols, tuple scheme for all others
  private static <S extends IScheme> S scheme(TProtocol proto) {
    // Any protocol whose scheme is not StandardScheme gets the tuple scheme, whose methods cast
    // the protocol to TTupleProtocol. A fresh scheme object is created on each call.
    return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }

  /**
   * Hands out a new standard scheme on each call and keeps no state of its own.
   */
  private static class FriendInfoStandardSchemeFactory implements SchemeFactory {
    public FriendInfoStandardScheme getScheme() {
      return new FriendInfoStandardScheme();
    }
  }

  /**
   * Self-describing encoding: each field goes out with its id and type, so readers can skip fields
   * they do not know and accept fields in any order.
   */
  private static class FriendInfoStandardScheme extends StandardScheme<FriendInfo> {

    /**
     * Loops over field headers until STOP, dispatching on the field id. A known id with an
     * unexpected wire type, and any unknown id, are skipped rather than failing, so fields added
     * by newer peers or retyped fields are ignored.
     */
    public void read(org.apache.thrift.protocol.TProtocol iprot, FriendInfo struct) throws org.apache.thrift.TException {
      org.apache.thrift.protocol.TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        // STOP marks the end of the struct; without this check the loop would never end.
        if (schemeField.type == org.apache.thrift.protocol.TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // ZOO_ID
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.zooId = iprot.readString();
              struct.setZooIdIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // ZOO_NAME
            if (schemeField.type == org.apache.thrift.protocol.TType.STRING) {
              struct.zooName = iprot.readString();
              struct.setZooNameIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 3: // ZOO_LEVEL
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.zooLevel = iprot.readI32();
              struct.setZooLevelIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 4: // ZOO_LIKE_COUNT
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.zooLikeCount = iprot.readI32();
              struct.setZooLikeCountIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 5: // FRIENDSHIP_STATE
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              // The wire carries the enum's integer. Whatever findByValue returns for it is
              // stored, and presence then follows from whether that value is non-null.
              struct.friendshipState = FriendshipState.findByValue(iprot.readI32());
              struct.setFriendshipStateIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 6: // NEEDS_HELP
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.needsHelp = iprot.readBool();
              struct.setNeedsHelpIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 7: // AVATAR_ID
            if (schemeField.type == org.apache.thrift.protocol.TType.I32) {
              struct.avatarId = AvatarId.findByValue(iprot.readI32());
              struct.setAvatarIdIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 8: // IS_COMPATIBLE
            if (schemeField.type == org.apache.thrift.protocol.TType.BOOL) {
              struct.isCompatible = iprot.readBool();
              struct.setIsCompatibleIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 9: // SOCIAL_PROFILES
            if (schemeField.type == org.apache.thrift.protocol.TType.LIST) {
              {
                // The list header supplies the element count, which both sizes the ArrayList and
                // bounds the loop; the element type in the header is not checked.
                org.apache.thrift.protocol.TList list = iprot.readListBegin();
                struct.socialProfiles = new ArrayList<SocialProfile>(list.size);
                SocialProfile elem;
                for (int i = 0; i < list.size; ++i)
                {
                  elem = new SocialProfile();
                  // Each element reads its own fields from the same protocol, so it must be
                  // consumed fully before the next element starts.
                  elem.read(iprot);
                  struct.socialProfiles.add(elem);
                }
                iprot.readListEnd();
              }
              struct.setSocialProfilesIsSet(true);
            } else { 
              org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            org.apache.thrift.protocol.TProtocolUtil.skip(iprot, schemeField.type);
        }
        // Called after every field, including skipped ones, to keep the protocol's field framing
        // balanced.
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      // Runs only after the whole struct has been consumed, so a failure here leaves the stream
      // positioned past this struct.
      struct.validate();
    }

    /**
     * Writes only the set fields, in ascending id order, each framed by a header, and then a STOP
     * marker. validate runs first, so nothing is written for a struct that fails it.
     */
    public void write(org.apache.thrift.protocol.TProtocol oprot, FriendInfo struct) throws org.apache.thrift.TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // For reference fields, the null check and the isSet test agree, because isSet is itself the
      // null test.
      if (struct.zooId != null) {
        if (struct.isSetZooId()) {
          oprot.writeFieldBegin(ZOO_ID_FIELD_DESC);
          oprot.writeString(struct.zooId);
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
      if (struct.isSetZooLevel()) {
        oprot.writeFieldBegin(ZOO_LEVEL_FIELD_DESC);
        oprot.writeI32(struct.zooLevel);
        oprot.writeFieldEnd();
      }
      if (struct.isSetZooLikeCount()) {
        oprot.writeFieldBegin(ZOO_LIKE_COUNT_FIELD_DESC);
        oprot.writeI32(struct.zooLikeCount);
        oprot.writeFieldEnd();
      }
      if (struct.friendshipState != null) {
        if (struct.isSetFriendshipState()) {
          oprot.writeFieldBegin(FRIENDSHIP_STATE_FIELD_DESC);
          oprot.writeI32(struct.friendshipState.getValue());
          oprot.writeFieldEnd();
        }
      }
      // Primitive fields have no null state, so the presence bit alone decides whether they are
      // written. A stale value behind a cleared bit never reaches the wire.
      if (struct.isSetNeedsHelp()) {
        oprot.writeFieldBegin(NEEDS_HELP_FIELD_DESC);
        oprot.writeBool(struct.needsHelp);
        oprot.writeFieldEnd();
      }
      if (struct.avatarId != null) {
        if (struct.isSetAvatarId()) {
          oprot.writeFieldBegin(AVATAR_ID_FIELD_DESC);
          oprot.writeI32(struct.avatarId.getValue());
          oprot.writeFieldEnd();
        }
      }
      if (struct.isSetIsCompatible()) {
        oprot.writeFieldBegin(IS_COMPATIBLE_FIELD_DESC);
        oprot.writeBool(struct.isCompatible);
        oprot.writeFieldEnd();
      }
      if (struct.socialProfiles != null) {
        if (struct.isSetSocialProfiles()) {
          oprot.writeFieldBegin(SOCIAL_PROFILES_FIELD_DESC);
          {
            // The list header records STRUCT as the element type along with the current size. The
            // size must match the number of elements written, or readers will misparse what
            // follows.
            oprot.writeListBegin(new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, struct.socialProfiles.size()));
            for (SocialProfile profile : struct.socialProfiles)
            {
              profile.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      // The STOP marker is what ends the reader's loop; without it, readers would take the
      // following bytes as field headers.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  /**
   * Hands out a new tuple scheme on each call and keeps no state of its own.
   */
  private static class FriendInfoTupleSchemeFactory implements SchemeFactory {
    public FriendInfoTupleScheme getScheme() {
      return new FriendInfoTupleScheme();
    }
  }

  /**
   * Compact positional encoding for TTupleProtocol: no field ids or types go on the wire, only a
   * 9-bit presence mask followed by the present values in id order. Both sides must therefore
   * agree on the exact field list and order, and unknown fields cannot be skipped as the standard
   * scheme does.
   */
  private static class FriendInfoTupleScheme extends TupleScheme<FriendInfo> {

    @Override
    public void write(org.apache.thrift.protocol.TProtocol prot, FriendInfo struct) throws org.apache.thrift.TException {
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit i stands for field id i + 1. Example: with only zooName and needsHelp set, bits 1 and
      // 5 are set, and exactly one string and one bool follow the mask.
      BitSet optionals = new BitSet();
      if (struct.isSetZooId()) {
        optionals.set(0);
      }
      if (struct.isSetZooName()) {
        optionals.set(1);
      }
      if (struct.isSetZooLevel()) {
        optionals.set(2);
      }
      if (struct.isSetZooLikeCount()) {
        optionals.set(3);
      }
      if (struct.isSetFriendshipState()) {
        optionals.set(4);
      }
      if (struct.isSetNeedsHelp()) {
        optionals.set(5);
      }
      if (struct.isSetAvatarId()) {
        optionals.set(6);
      }
      if (struct.isSetIsCompatible()) {
        optionals.set(7);
      }
      if (struct.isSetSocialProfiles()) {
        optionals.set(8);
      }
      // Exactly 9 bits are written, one per field, so adding a field changes the layout on both
      // sides.
      oprot.writeBitSet(optionals, 9);
      if (struct.isSetZooId()) {
        oprot.writeString(struct.zooId);
      }
      if (struct.isSetZooName()) {
        oprot.writeString(struct.zooName);
      }
      if (struct.isSetZooLevel()) {
        oprot.writeI32(struct.zooLevel);
      }
      if (struct.isSetZooLikeCount()) {
        oprot.writeI32(struct.zooLikeCount);
      }
      if (struct.isSetFriendshipState()) {
        oprot.writeI32(struct.friendshipState.getValue());
      }
      if (struct.isSetNeedsHelp()) {
        oprot.writeBool(struct.needsHelp);
      }
      if (struct.isSetAvatarId()) {
        oprot.writeI32(struct.avatarId.getValue());
      }
      if (struct.isSetIsCompatible()) {
        oprot.writeBool(struct.isCompatible);
      }
      if (struct.isSetSocialProfiles()) {
        {
          // Only the element count precedes the elements; the element type is implied, and the
          // reader relies on this by building its TList with STRUCT itself.
          oprot.writeI32(struct.socialProfiles.size());
          for (SocialProfile profile : struct.socialProfiles)
          {
            profile.write(oprot);
          }
        }
      }
    }

    @Override
    public void read(org.apache.thrift.protocol.TProtocol prot, FriendInfo struct) throws org.apache.thrift.TException {
      // The cast fails with ClassCastException if a protocol other than TTupleProtocol reaches
      // this scheme.
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Reads the same 9-bit mask the writer sent. Values are then read strictly in the order the
      // writer wrote them, and a field whose bit is clear keeps its current value.
      BitSet incoming = iprot.readBitSet(9);
      if (incoming.get(0)) {
        struct.zooId = iprot.readString();
        struct.setZooIdIsSet(true);
      }
      if (incoming.get(1)) {
        struct.zooName = iprot.readString();
        struct.setZooNameIsSet(true);
      }
      if (incoming.get(2)) {
        struct.zooLevel = iprot.readI32();
        struct.setZooLevelIsSet(true);
      }
      if (incoming.get(3)) {
        struct.zooLikeCount = iprot.readI32();
        struct.setZooLikeCountIsSet(true);
      }
      if (incoming.get(4)) {
        struct.friendshipState = FriendshipState.findByValue(iprot.readI32());
        struct.setFriendshipStateIsSet(true);
      }
      if (incoming.get(5)) {
        struct.needsHelp = iprot.readBool();
        struct.setNeedsHelpIsSet(true);
      }
      if (incoming.get(6)) {
        struct.avatarId = AvatarId.findByValue(iprot.readI32());
        struct.setAvatarIdIsSet(true);
      }
      if (incoming.get(7)) {
        struct.isCompatible = iprot.readBool();
        struct.setIsCompatibleIsSet(true);
      }
      if (incoming.get(8)) {
        {
          // The TList is built locally only to carry the count read from the wire.
          org.apache.thrift.protocol.TList list = new org.apache.thrift.protocol.TList(org.apache.thrift.protocol.TType.STRUCT, iprot.readI32());
          struct.socialProfiles = new ArrayList<SocialProfile>(list.size);
          SocialProfile elem;
          for (int i = 0; i < list.size; ++i)
          {
            elem = new SocialProfile();
            elem.read(iprot);
            struct.socialProfiles.add(elem);
          }
        }
        // This call has no effect on presence, which already follows from the list assigned above
        // being non-null.
        struct.setSocialProfilesIsSet(true);
      }
    }
  }

}
