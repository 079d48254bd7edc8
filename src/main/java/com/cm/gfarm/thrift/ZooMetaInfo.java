/*
 * Carries four optional values about a zoo, and reads and writes them as thrift fields 1 to 4. A
 * static to() copies the same values into the api package's class of that name. The two primitives
 * track presence in __isset_bitfield, one bit each, while the string and the enum count as set
 * when non-null; the copy constructor, compareTo and write all consult these flags. Setters mark a
 * field set, unset methods clear the mark, and read marks each field it accepts from the wire.
 */
package com.cm.gfarm.thrift;

import java.io.Serializable;

import com.cm.gfarm.thrift.api.AvatarId;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class ZooMetaInfo implements Serializable, Cloneable, Comparable<ZooMetaInfo>, TBase<ZooMetaInfo, ZooMetaInfo._Fields> {

	/**
	 * Returns null for null input; otherwise it reads each value through its getter regardless of
	 * the set flags, so an unset rating passes on as 0 and an unset ratedByMe as false.
	 */
	public static com.cm.gfarm.thrift.api.ZooMetaInfo to(ZooMetaInfo obj) {
		if (obj == null) {
			return null;
		}
		com.cm.gfarm.thrift.api.ZooMetaInfo api = new com.cm.gfarm.thrift.api.ZooMetaInfo();
		api.setRatedByMe(obj.isRatedByMe());
		api.setRating(obj.getRating());
		api.setZooName(obj.getZooName());
		api.setOwnerAvatarId(obj.getOwnerAvatarId());
		return api;
	}

	private static final TStruct STRUCT_DESC = new TStruct("ZooMetaInfo");

	private static final TField RATED_BY_ME_FIELD_DESC = new TField("ratedByMe", TType.BOOL, (short)1);
	private static final TField RATING_FIELD_DESC = new TField("rating", TType.I32, (short)2);
	private static final TField ZOO_NAME_FIELD_DESC = new TField("zooName", TType.STRING, (short)3);
	/**
	 * The avatar id travels as I32: write sends the enum's getValue() and read maps the int back
	 * with AvatarId.findByValue.
	 */
	private static final TField OWNER_AVATAR_ID_FIELD_DESC = new TField("ownerAvatarId", TType.I32, (short)4);

	/**
	 * Primitives cannot be null, so their presence lives in __isset_bitfield rather than in the
	 * value.
	 */
	private boolean ratedByMe; // optional
	private int rating; // optional
	private String zooName; // optional
	private AvatarId ownerAvatarId; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		RATED_BY_ME((short)1, "ratedByMe"),
		RATING((short)2, "rating"),
		ZOO_NAME((short)3, "zooName"),
		OWNER_AVATAR_ID((short)4, "ownerAvatarId");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
				case 1:
					return RATED_BY_ME;
				case 2:
					return RATING;
				case 3:
					return ZOO_NAME;
				case 4:
					return OWNER_AVATAR_ID;
				default:
					return null;
			}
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

	// isset id assignments
	private static final int __RATEDBYME_ISSET_ID = 0;
	private static final int __RATING_ISSET_ID = 1;
	/**
	 * Bit 0 marks ratedByMe and bit 1 marks rating. For example, setRating(5) on a fresh object
	 * gives 0b10, and a following setRatedByMe(false) gives 0b11, because storing false still
	 * counts as set.
	 */
	private byte __isset_bitfield = 0;

	public ZooMetaInfo() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public ZooMetaInfo(ZooMetaInfo other) {
		// Copying the bitfield carries both primitive flags over, so a copied rating of 0 stays
		// set or unset as it was in the original.
		__isset_bitfield = other.__isset_bitfield;
		this.ratedByMe = other.ratedByMe;
		this.rating = other.rating;
		if (other.isSetZooName()) {
			this.zooName = other.zooName;
		}
		if (other.isSetOwnerAvatarId()) {
			this.ownerAvatarId = other.ownerAvatarId;
		}
	}

	public ZooMetaInfo deepCopy() {
		return new ZooMetaInfo(this);
	}

	@Override
	public void clear() {
		setRatedByMeIsSet(false);
		// Each primitive's bit is cleared and its value reset to the default, so a cleared object
		// matches a newly built one.
		this.ratedByMe = false;
		setRatingIsSet(false);
		this.rating = 0;
		this.zooName = null;
		this.ownerAvatarId = null;
	}

	public boolean isRatedByMe() {
		return this.ratedByMe;
	}

	public void setRatedByMe(boolean ratedByMe) {
		this.ratedByMe = ratedByMe;
		setRatedByMeIsSet(true);
	}

	public void unsetRatedByMe() {
		// Only the bit is cleared: the old value stays in the field and isRatedByMe still returns
		// it, while write and compareTo treat the field as absent.
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __RATEDBYME_ISSET_ID);
	}

	/** Returns true if field ratedByMe is set (has been assigned a value) and false otherwise */
	public boolean isSetRatedByMe() {
		return EncodingUtils.testBit(__isset_bitfield, __RATEDBYME_ISSET_ID);
	}

	public void setRatedByMeIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __RATEDBYME_ISSET_ID, value);
	}

	public int getRating() {
		return this.rating;
	}

	public void setRating(int rating) {
		this.rating = rating;
		setRatingIsSet(true);
	}

	public void unsetRating() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __RATING_ISSET_ID);
	}

	/** Returns true if field rating is set (has been assigned a value) and false otherwise */
	public boolean isSetRating() {
		return EncodingUtils.testBit(__isset_bitfield, __RATING_ISSET_ID);
	}

	public void setRatingIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __RATING_ISSET_ID, value);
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

	/**
	 * True is not acted on because presence is the name being non-null; only false clears it.
	 */
	public void setZooNameIsSet(boolean value) {
		if (!value) {
			this.zooName = null;
		}
	}

	public AvatarId getOwnerAvatarId() {
		return this.ownerAvatarId;
	}

	public void setOwnerAvatarId(AvatarId ownerAvatarId) {
		this.ownerAvatarId = ownerAvatarId;
	}

	public void unsetOwnerAvatarId() {
		this.ownerAvatarId = null;
	}

	/** Returns true if field ownerAvatarId is set (has been assigned a value) and false otherwise */
	public boolean isSetOwnerAvatarId() {
		return this.ownerAvatarId != null;
	}

	public void setOwnerAvatarIdIsSet(boolean value) {
		if (!value) {
			this.ownerAvatarId = null;
		}
	}

	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case RATED_BY_ME:
			if (value == null) {
				unsetRatedByMe();
			} else {
				// The cast unboxes a Boolean; a value of any other type throws ClassCastException.
				setRatedByMe((Boolean)value);
			}
			break;

		case RATING:
			if (value == null) {
				unsetRating();
			} else {
				setRating((Integer)value);
			}
			break;

		case ZOO_NAME:
			if (value == null) {
				unsetZooName();
			} else {
				setZooName((String)value);
			}
			break;

		case OWNER_AVATAR_ID:
			if (value == null) {
				unsetOwnerAvatarId();
			} else {
				setOwnerAvatarId((AvatarId)value);
			}
			break;
		}
	}

	public Object getFieldValue(_Fields field) {
		switch (field) {
		case RATED_BY_ME:
			// Primitives come back boxed, and their stored values are returned even when their
			// bits are clear.
			return isRatedByMe();

		case RATING:
			return getRating();

		case ZOO_NAME:
			return getZooName();

		case OWNER_AVATAR_ID:
			return getOwnerAvatarId();
		}
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case RATED_BY_ME:
			return isSetRatedByMe();
		case RATING:
			return isSetRating();
		case ZOO_NAME:
			return isSetZooName();
		case OWNER_AVATAR_ID:
			return isSetOwnerAvatarId();
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(ZooMetaInfo other) {
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		// Fields are compared in id order, each first by presence and then by value only when both
		// sides are set. For example, ratings 3 and 7, both set, give a negative result unless
		// ratedByMe already differed.
		lastComparison = Boolean.valueOf(isSetRatedByMe()).compareTo(other.isSetRatedByMe());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetRatedByMe()) {
			lastComparison = TBaseHelper.compareTo(this.ratedByMe, other.ratedByMe);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetRating()).compareTo(other.isSetRating());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetRating()) {
			lastComparison = TBaseHelper.compareTo(this.rating, other.rating);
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
		lastComparison = Boolean.valueOf(isSetOwnerAvatarId()).compareTo(other.isSetOwnerAvatarId());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetOwnerAvatarId()) {
			lastComparison = TBaseHelper.compareTo(this.ownerAvatarId, other.ownerAvatarId);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}

	public _Fields fieldForId(int fieldId) {
		return _Fields.findByThriftId(fieldId);
	}

	public void read(TProtocol iprot) throws TException {
		TField schemeField;
		iprot.readStructBegin();
		while (true) {
			schemeField = iprot.readFieldBegin();
			if (schemeField.type == TType.STOP) {
				break;
			}
			switch (schemeField.id) {
				case 1: // RATED_BY_ME
					// Each known id is accepted only with its declared wire type; a mismatch such
					// as a STRING under id 2 is skipped and leaves that field as it was.
					if (schemeField.type == TType.BOOL) {
						this.ratedByMe = iprot.readBool();
						setRatedByMeIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2: // RATING
					if (schemeField.type == TType.I32) {
						this.rating = iprot.readI32();
						setRatingIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 3: // ZOO_NAME
					if (schemeField.type == TType.STRING) {
						this.zooName = iprot.readString();
						// The non-null string is itself the set marker, so this call with true
						// changes nothing.
						setZooNameIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 4: // OWNER_AVATAR_ID
					if (schemeField.type == TType.I32) {
						this.ownerAvatarId = AvatarId.findByValue(iprot.readI32());
						setOwnerAvatarIdIsSet(true);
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
	}

	public void write(TProtocol oprot) throws TException {
		oprot.writeStructBegin(STRUCT_DESC);
		// Only set fields are written, in id order, followed by a stop marker; an object with
		// nothing set writes just the stop.
		if (isSetRatedByMe()) {
			oprot.writeFieldBegin(RATED_BY_ME_FIELD_DESC);
			oprot.writeBool(this.ratedByMe);
			oprot.writeFieldEnd();
		}
		if (isSetRating()) {
			oprot.writeFieldBegin(RATING_FIELD_DESC);
			oprot.writeI32(this.rating);
			oprot.writeFieldEnd();
		}
		if (isSetZooName()) {
			oprot.writeFieldBegin(ZOO_NAME_FIELD_DESC);
			oprot.writeString(this.zooName);
			oprot.writeFieldEnd();
		}
		if (isSetOwnerAvatarId()) {
			oprot.writeFieldBegin(OWNER_AVATAR_ID_FIELD_DESC);
			oprot.writeI32(this.ownerAvatarId.getValue());
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
