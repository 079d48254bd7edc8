/*
 * Holds a player id string and an optional list of FriendInfo structs, and converts to and from
 * the api FriendList through the static from and to methods, which map each friend through
 * FriendInfo.from or FriendInfo.to. A field counts as set exactly when it is non-null, and equals,
 * hashCode, compareTo and both wire schemes all rely on that. read and write pass the work to a
 * scheme picked from the protocol: a field-tagged standard scheme or a compact tuple scheme. Java
 * serialization goes through the same write and read, using the compact protocol over the object
 * stream.
 */
package com.cm.gfarm.thrift;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Collection;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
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

public class FriendList
implements Serializable, Cloneable, Comparable<FriendList>, TBase<FriendList,FriendList._Fields>
{
  /**
   * Struct header name that the standard scheme writes in writeStructBegin.
   */
  private static final TStruct STRUCT_DESC = new TStruct("FriendList");

  /**
   * These field ids (1 and 2) must match the cases in findByThriftId and in the standard reader's
   * switch; data written earlier is matched to fields by these ids, not by name.
   */
  private static final TField PLAYER_ID_FIELD_DESC = new TField("playerId", TType.STRING, (short)1);
  private static final TField FRIENDS_FIELD_DESC = new TField("friends", TType.LIST, (short)2);

  /**
   * Each factory hands out a new scheme instance on every getScheme call; the private scheme
   * method picks between the two factories.
   */
  private static final SchemeFactory STANDARD_SCHEME_FACTORY = new FriendListStandardSchemeFactory();
  private static final SchemeFactory TUPLE_SCHEME_FACTORY = new FriendListTupleSchemeFactory();

	/**
	 * A null dto gives null. For any non-null dto the result's friends list is always set: a null
	 * source collection becomes an empty list, so an absent list and an empty list come out the
	 * same.
	 */
	public static FriendList from(com.cm.gfarm.thrift.api.FriendList dto) {
    	
    	if (dto == null) {
    		return null;
    	}
    	// create instance
    	FriendList out = new FriendList();
    	// base fields
        out.setPlayerId(dto.getPlayerId());
        // friends
        {
        	ArrayList<FriendInfo> friends = new ArrayList<>();
        	Collection<com.cm.gfarm.thrift.api.FriendInfo> source = dto.getFriends();
            for (com.cm.gfarm.thrift.api.FriendInfo info : source == null
            		? Collections.<com.cm.gfarm.thrift.api.FriendInfo>emptyList() : source) {
            	// Each element goes to FriendInfo.from as is, so the result list keeps the
            	// source's order and size.
            	friends.add(FriendInfo.from(info));
			}//for
            out.setFriends(friends);
        }//to friends
        
        return out;
	}
	
	// to/from api
	
	public static com.cm.gfarm.thrift.api.FriendList to(FriendList dto) {
    	
    	// Mirrors from in the other direction: null gives null, and the api object always gets a
    	// non-null friends list, which is empty when this struct's friends is unset.
    	if (dto == null) {
    		return null;
    	}
    	// create instance
    	com.cm.gfarm.thrift.api.FriendList out = new com.cm.gfarm.thrift.api.FriendList();
    	// base fields
        out.setPlayerId(dto.getPlayerId());
        // friends
        {
        	ArrayList<com.cm.gfarm.thrift.api.FriendInfo> friends = new ArrayList<>();
        	Collection<FriendInfo> source = dto.getFriends();
            for (FriendInfo info : source == null ? Collections.<FriendInfo>emptyList() : source) {
            	friends.add(FriendInfo.to(info));
			}//for
            out.setFriends(friends);
        }//to friends
        
        return out;
	}
	
  /**
   * Null means unset; there is no separate isset flag, so isSetPlayerId only tests for null.
   */
  private String playerId;
  /**
   * Optional on the wire: the standard writer leaves it out when null, and the tuple writer clears
   * bit 1.
   */
  private List<FriendInfo> friends; // optional

  /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
  public enum _Fields implements TFieldIdEnum {
    PLAYER_ID((short)1, "playerId"),
    FRIENDS((short)2, "friends");

    /**
     * Filled once in the static block from every constant, keyed by field name; a name that is not
     * found gives null.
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
      // An unknown id gives null, which fieldForId passes on to its caller.
      switch(fieldId) {
        case 1: // PLAYER_ID
          return PLAYER_ID;
        case 2: // FRIENDS
          return FRIENDS;
        default:
          return null;
      }
    }

    /**
     * Find the _Fields constant that matches fieldId, throwing an exception
     * if it is not found.
     */
    public static _Fields findByThriftIdOrThrow(int fieldId) {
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

  private static final _Fields optionals[] = {_Fields.FRIENDS};
  public static final Map<_Fields, FieldMetaData> metaDataMap;
  static {
    // Records PLAYER_ID as DEFAULT and FRIENDS as OPTIONAL with FriendInfo elements, then
    // registers the read-only map under FriendList.class so metadata lookups by class can find it.
    Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
    tmpMap.put(_Fields.PLAYER_ID, new FieldMetaData("playerId", TFieldRequirementType.DEFAULT, 
        new FieldValueMetaData(TType.STRING , "TextId")));
    tmpMap.put(_Fields.FRIENDS, new FieldMetaData("friends", TFieldRequirementType.OPTIONAL, 
        new ListMetaData(TType.LIST, 
            new StructMetaData(TType.STRUCT, FriendInfo.class))));
    metaDataMap = Collections.unmodifiableMap(tmpMap);
    FieldMetaData.addStructMetaDataMap(FriendList.class, metaDataMap);
  }

  public FriendList() {
  }

  /**
   * Sets only playerId; friends stays null, that is, unset.
   */
  public FriendList(
    String playerId)
  {
    this();
    this.playerId = playerId;
  }

  /**
   * Performs a deep copy on <i>other</i>.
   */
  public FriendList(FriendList other) {
    // The playerId String reference is shared, but the list is rebuilt and each element is copied
    // with the FriendInfo copy constructor, so changing the copy's list leaves other untouched. A
    // null other throws NullPointerException at the first isSet call.
    if (other.isSetPlayerId()) {
      this.playerId = other.playerId;
    }
    if (other.isSetFriends()) {
      List<FriendInfo> __this__friends = new ArrayList<FriendInfo>(other.friends.size());
      for (FriendInfo other_element : other.friends) {
        __this__friends.add(new FriendInfo(other_element));
      }
      this.friends = __this__friends;
    }
  }

  public FriendList deepCopy() {
    return new FriendList(this);
  }

  @Override
  public void clear() {
    // Both fields go back to the unset (null) state.
    this.playerId = null;
    this.friends = null;
  }

  public String getPlayerId() {
    return this.playerId;
  }

  public void setPlayerId(String playerId) {
    this.playerId = playerId;
  }

  public void unsetPlayerId() {
    this.playerId = null;
  }

  /** Returns true if field playerId is set (has been assigned a value) and false otherwise */
  public boolean isSetPlayerId() {
    return this.playerId != null;
  }

  /**
   * Passing true does nothing, because being set depends only on the value being non-null; the
   * readers assign the value first and then call this with true.
   */
  public void setPlayerIdIsSet(boolean value) {
    if (!value) {
      this.playerId = null;
    }
  }

  public int getFriendsSize() {
    return (this.friends == null) ? 0 : this.friends.size();
  }

  /**
   * Gives null, not an empty iterator, when the list is unset, whereas getFriendsSize gives 0 in
   * that case.
   */
  public Iterator<FriendInfo> getFriendsIterator() {
    return (this.friends == null) ? null : this.friends.iterator();
  }

  public void addToFriends(FriendInfo elem) {
    // Creates the list on the first add, so adding any element also marks friends as set.
    if (this.friends == null) {
      this.friends = new ArrayList<FriendInfo>();
    }
    this.friends.add(elem);
  }

  /**
   * Gives the live list, not a copy, and setFriends stores the caller's list reference, so changes
   * from outside show up here.
   */
  public List<FriendInfo> getFriends() {
    return this.friends;
  }

  public void setFriends(List<FriendInfo> friends) {
    this.friends = friends;
  }

  public void unsetFriends() {
    this.friends = null;
  }

  /** Returns true if field friends is set (has been assigned a value) and false otherwise */
  public boolean isSetFriends() {
    return this.friends != null;
  }

  public void setFriendsIsSet(boolean value) {
    if (!value) {
      this.friends = null;
    }
  }

  /**
   * A null value unsets the field. Any other value is cast without a check, so a value of the
   * wrong type throws ClassCastException.
   */
  public void setFieldValue(_Fields field, Object value) {
    switch (field) {
    case PLAYER_ID:
      if (value == null) {
        unsetPlayerId();
      } else {
        setPlayerId((String)value);
      }
      break;

    case FRIENDS:
      if (value == null) {
        unsetFriends();
      } else {
        setFriends((List<FriendInfo>)value);
      }
      break;

    }
  }

  public Object getFieldValue(_Fields field) {
    switch (field) {
    case PLAYER_ID:
      return getPlayerId();

    case FRIENDS:
      return getFriends();

    }
    // Reached only for a _Fields constant that has no case above; a null field throws
    // NullPointerException at the switch instead.
    throw new IllegalStateException();
  }

  /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
  public boolean isSet(_Fields field) {
    if (field == null) {
      throw new IllegalArgumentException();
    }

    switch (field) {
    case PLAYER_ID:
      return isSetPlayerId();
    case FRIENDS:
      return isSetFriends();
    }
    throw new IllegalStateException();
  }

  @Override
  public boolean equals(Object that) {
    if (that == null)
      return false;
    if (that instanceof FriendList)
      return this.equals((FriendList)that);
    return false;
  }

  public boolean equals(FriendList that) {
    if (that == null)
      return false;
    if (this == that)
      return true;

    // Two unset fields count as equal, one set and one unset are unequal, and two set values are
    // compared with equals; for friends that is List.equals, which compares elements in order.
    boolean this_present_playerId = true && this.isSetPlayerId();
    boolean that_present_playerId = true && that.isSetPlayerId();
    if (this_present_playerId || that_present_playerId) {
      if (!(this_present_playerId && that_present_playerId))
        return false;
      if (!this.playerId.equals(that.playerId))
        return false;
    }

    boolean this_present_friends = true && this.isSetFriends();
    boolean that_present_friends = true && that.isSetFriends();
    if (this_present_friends || that_present_friends) {
      if (!(this_present_friends && that_present_friends))
        return false;
      if (!this.friends.equals(that.friends))
        return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // For each field it mixes in a marker (131071 if set, 524287 if unset) and then the value's
    // hash when set, so the result agrees with equals. The int multiplications may overflow and
    // wrap, which is fine for a hash.
    int hashCode = 8191;

    hashCode = hashCode * 8191 + ((isSetPlayerId()) ? 131071 : 524287);
    if (isSetPlayerId())
      hashCode = hashCode * 8191 + playerId.hashCode();

    hashCode = hashCode * 8191 + ((isSetFriends()) ? 131071 : 524287);
    if (isSetFriends())
      hashCode = hashCode * 8191 + friends.hashCode();

    return hashCode;
  }

  @Override
  public int compareTo(FriendList other) {
    // Objects of different runtime classes are ordered by class name before any field is compared.
    if (!getClass().equals(other.getClass())) {
      return getClass().getName().compareTo(other.getClass().getName());
    }

    int lastComparison = 0;

    // Boolean ordering puts false before true, so an object whose playerId is unset sorts before
    // one whose playerId is set; values are compared only when both are set.
    lastComparison = Boolean.valueOf(isSetPlayerId()).compareTo(other.isSetPlayerId());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetPlayerId()) {
      lastComparison = TBaseHelper.compareTo(this.playerId, other.playerId);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    lastComparison = Boolean.valueOf(isSetFriends()).compareTo(other.isSetFriends());
    if (lastComparison != 0) {
      return lastComparison;
    }
    if (isSetFriends()) {
      lastComparison = TBaseHelper.compareTo(this.friends, other.friends);
      if (lastComparison != 0) {
        return lastComparison;
      }
    }
    return 0;
  }

  public _Fields fieldForId(int fieldId) {
    return _Fields.findByThriftId(fieldId);
  }

  /**
   * The scheme chosen from the protocol does the decoding; see the private scheme method.
   */
  public void read(TProtocol iprot) throws TException {
    scheme(iprot).read(iprot, this);
  }

  public void write(TProtocol oprot) throws TException {
    scheme(oprot).write(oprot, this);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("FriendList(");
    boolean first = true;

    // playerId is always printed, with "null" when unset, while friends appears only when set.
    sb.append("playerId:");
    if (this.playerId == null) {
      sb.append("null");
    } else {
      sb.append(this.playerId);
    }
    first = false;
    if (isSetFriends()) {
      if (!first) sb.append(", ");
      sb.append("friends:");
      if (this.friends == null) {
        sb.append("null");
      } else {
        sb.append(this.friends);
      }
      first = false;
    }
    sb.append(")");
    return sb.toString();
  }

  /**
   * Checks nothing, since no field is required; write calls it first and the standard read calls
   * it last.
   */
  public void validate() throws TException {
  }

  /**
   * Writes through TCompactProtocol, which uses the standard scheme, and wraps any TException in
   * an IOException so it fits the Serializable contract.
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
      // Fills the fields directly from the stream with the same compact encoding that writeObject
      // used.
      read(new TCompactProtocol(new TIOStreamTransport(in)));
    } catch (TException te) {
      throw new IOException(te);
    }
  }

  // standard protocols get the field-tagged scheme, all others the tuple scheme
  private static <S extends IScheme> S scheme(TProtocol proto) {
    return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
  }

  private static class FriendListStandardSchemeFactory implements SchemeFactory {
    public FriendListStandardScheme getScheme() {
      return new FriendListStandardScheme();
    }
  }

  private static class FriendListStandardScheme extends StandardScheme<FriendList> {

    /**
     * Reads field headers until STOP. A known id with an unexpected type, or an unknown id, is
     * skipped rather than rejected. The struct is not cleared first, so a field missing from the
     * input keeps whatever value it had before.
     */
    public void read(TProtocol iprot, FriendList struct) throws TException {
      TField schemeField;
      iprot.readStructBegin();
      while (true)
      {
        schemeField = iprot.readFieldBegin();
        if (schemeField.type == TType.STOP) { 
          break;
        }
        switch (schemeField.id) {
          case 1: // PLAYER_ID
            if (schemeField.type == TType.STRING) {
              struct.playerId = iprot.readString();
              struct.setPlayerIdIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          case 2: // FRIENDS
            if (schemeField.type == TType.LIST) {
              {
                TList list = iprot.readListBegin();
                // Any earlier list is replaced with a new one sized from the list header's element
                // count.
                struct.friends = new ArrayList<FriendInfo>(list.size);
                for (int i = 0; i < list.size; ++i)
                {
                  FriendInfo elem;
                  elem = new FriendInfo();
                  elem.read(iprot);
                  struct.friends.add(elem);
                }
                iprot.readListEnd();
              }
              struct.setFriendsIsSet(true);
            } else { 
              TProtocolUtil.skip(iprot, schemeField.type);
            }
            break;
          default:
            TProtocolUtil.skip(iprot, schemeField.type);
        }
        iprot.readFieldEnd();
      }
      iprot.readStructEnd();

      struct.validate();
    }

    public void write(TProtocol oprot, FriendList struct) throws TException {
      struct.validate();

      oprot.writeStructBegin(STRUCT_DESC);
      // Written only when non-null even though it is DEFAULT, so a null playerId is left out and
      // the reader leaves the field unset.
      if (struct.playerId != null) {
        oprot.writeFieldBegin(PLAYER_ID_FIELD_DESC);
        oprot.writeString(struct.playerId);
        oprot.writeFieldEnd();
      }
      if (struct.friends != null) {
        if (struct.isSetFriends()) {
          oprot.writeFieldBegin(FRIENDS_FIELD_DESC);
          {
            // The list header records the element type STRUCT and the count; then each FriendInfo
            // writes itself in list order.
            oprot.writeListBegin(new TList(TType.STRUCT, struct.friends.size()));
            for (FriendInfo iter : struct.friends)
            {
              iter.write(oprot);
            }
            oprot.writeListEnd();
          }
          oprot.writeFieldEnd();
        }
      }
      // The STOP marker is what ends the reader's loop.
      oprot.writeFieldStop();
      oprot.writeStructEnd();
    }

  }

  private static class FriendListTupleSchemeFactory implements SchemeFactory {
    public FriendListTupleScheme getScheme() {
      return new FriendListTupleScheme();
    }
  }

  private static class FriendListTupleScheme extends TupleScheme<FriendList> {

    @Override
    public void write(TProtocol prot, FriendList struct) throws TException {
      TTupleProtocol oprot = (TTupleProtocol) prot;
      // Bit 0 marks playerId and bit 1 marks friends. The values then follow in that fixed order
      // with no field ids. For example, with only three friends set, the output is bit 1, the i32
      // 3, and three FriendInfo bodies.
      BitSet optionals = new BitSet();
      if (struct.isSetPlayerId()) {
        optionals.set(0);
      }
      if (struct.isSetFriends()) {
        optionals.set(1);
      }
      oprot.writeBitSet(optionals, 2);
      if (struct.isSetPlayerId()) {
        oprot.writeString(struct.playerId);
      }
      if (struct.isSetFriends()) {
        {
          oprot.writeI32(struct.friends.size());
          for (FriendInfo iter : struct.friends)
          {
            iter.write(oprot);
          }
        }
      }
    }

    @Override
    public void read(TProtocol prot, FriendList struct) throws TException {
      TTupleProtocol iprot = (TTupleProtocol) prot;
      // Must mirror the write order exactly, because tuple data has no field ids or types to
      // resynchronize on.
      BitSet incoming = iprot.readBitSet(2);
      if (incoming.get(0)) {
        struct.playerId = iprot.readString();
        struct.setPlayerIdIsSet(true);
      }
      if (incoming.get(1)) {
        {
          // The count comes from a bare i32, since the tuple format writes no list header; the
          // element type is assumed to be STRUCT.
          TList list = new TList(TType.STRUCT, iprot.readI32());
          struct.friends = new ArrayList<FriendInfo>(list.size);
          for (int i = 0; i < list.size; ++i)
          {
            FriendInfo elem;
            elem = new FriendInfo();
            elem.read(iprot);
            struct.friends.add(elem);
          }
        }
        struct.setFriendsIsSet(true);
      }
    }
  }

}
