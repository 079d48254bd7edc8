/*
 * Holds an offer reply made of an OfferAction value, two nested offer structs (OfferData and
 * OfferData_V2) and a long timestamp, all optional, and streams it through a Thrift TProtocol
 * under field ids 1 to 4. The static to method converts it into
 * com.cm.gfarm.thrift.api.OfferResponce, handing the nested structs to their own to methods.
 * Presence of the enum and the structs is their non-null state, while timestamp uses bit 0 of
 * __isset_bitfield. Read and write recurse into the nested structs, which consume and produce
 * their own field lists between this struct's field markers.
 */
package com.cm.gfarm.thrift;

import java.io.Serializable;

import com.cm.gfarm.thrift.api.OfferAction;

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

public class OfferResponce implements Serializable, Cloneable, Comparable<OfferResponce>, TBase<OfferResponce, OfferResponce._Fields> {

	/**
	 * Returns null for null input. The enum is passed through as is, and each nested struct is
	 * converted by its class's to method. The timestamp is copied without an isSet check, so an
	 * unset one arrives as the long held in the field.
	 */
	public static com.cm.gfarm.thrift.api.OfferResponce to(OfferResponce obj) {
		if (obj == null) {
			return null;
		}
		com.cm.gfarm.thrift.api.OfferResponce api = new com.cm.gfarm.thrift.api.OfferResponce();
		api.setAction(obj.getAction());
		api.setOffer(OfferData.to(obj.getOffer()));
		api.setTimestamp(obj.getTimestamp());
		api.setOffer_V2(OfferData_V2.to(obj.getOffer_V2()));
		return api;
	}

	private static final TStruct STRUCT_DESC = new TStruct("OfferResponce");

	private static final TField ACTION_FIELD_DESC = new TField("action", TType.I32, (short)1);
	/**
	 * The STRUCT wire type means the value is a complete nested struct with its own fields and
	 * stop marker, not a scalar.
	 */
	private static final TField OFFER_FIELD_DESC = new TField("offer", TType.STRUCT, (short)2);
	private static final TField TIMESTAMP_FIELD_DESC = new TField("timestamp", TType.I64, (short)3);
	private static final TField OFFER_V2_FIELD_DESC = new TField("offer_V2", TType.STRUCT, (short)4);

	private OfferAction action; // optional
	private OfferData offer; // optional
	/**
	 * Primitive long, so presence is bit __TIMESTAMP_ISSET_ID of __isset_bitfield rather than
	 * null.
	 */
	private long timestamp; // optional
	private OfferData_V2 offer_V2; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		ACTION((short)1, "action"),
		OFFER((short)2, "offer"),
		TIMESTAMP((short)3, "timestamp"),
		OFFER_V2((short)4, "offer_V2");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
				case 1:
					return ACTION;
				case 2:
					return OFFER;
				case 3:
					return TIMESTAMP;
				case 4:
					return OFFER_V2;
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
	private static final int __TIMESTAMP_ISSET_ID = 0;
	private byte __isset_bitfield = 0;

	public OfferResponce() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public OfferResponce(OfferResponce other) {
		// Flags are copied first, so timestamp keeps its set state. The enum reference is shared
		// because enum constants are single instances.
		__isset_bitfield = other.__isset_bitfield;
		if (other.isSetAction()) {
			this.action = other.action;
		}
		if (other.isSetOffer()) {
			// Duplicated through the nested class's copy constructor, so editing the copy's offer
			// leaves other untouched; offer_V2 below is handled the same way.
			this.offer = new OfferData(other.offer);
		}
		this.timestamp = other.timestamp;
		if (other.isSetOffer_V2()) {
			this.offer_V2 = new OfferData_V2(other.offer_V2);
		}
	}

	public OfferResponce deepCopy() {
		return new OfferResponce(this);
	}

	@Override
	public void clear() {
		this.action = null;
		this.offer = null;
		// Clearing the flag and zeroing the value are both needed; unsetTimestamp alone would keep
		// the old value readable.
		setTimestampIsSet(false);
		this.timestamp = 0;
		this.offer_V2 = null;
	}

	public OfferAction getAction() {
		return this.action;
	}

	public void setAction(OfferAction action) {
		this.action = action;
	}

	public void unsetAction() {
		this.action = null;
	}

	/** Returns true if field action is set (has been assigned a value) and false otherwise */
	public boolean isSetAction() {
		return this.action != null;
	}

	public void setActionIsSet(boolean value) {
		if (!value) {
			this.action = null;
		}
	}

	public OfferData getOffer() {
		return this.offer;
	}

	/**
	 * Stores the reference given, so later changes to that OfferData object show through this
	 * response and in what write emits.
	 */
	public void setOffer(OfferData offer) {
		this.offer = offer;
	}

	public void unsetOffer() {
		this.offer = null;
	}

	/** Returns true if field offer is set (has been assigned a value) and false otherwise */
	public boolean isSetOffer() {
		return this.offer != null;
	}

	public void setOfferIsSet(boolean value) {
		if (!value) {
			this.offer = null;
		}
	}

	public long getTimestamp() {
		return this.timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
		// Any long, including 0, counts as set after this call.
		setTimestampIsSet(true);
	}

	public void unsetTimestamp() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __TIMESTAMP_ISSET_ID);
	}

	/** Returns true if field timestamp is set (has been assigned a value) and false otherwise */
	public boolean isSetTimestamp() {
		return EncodingUtils.testBit(__isset_bitfield, __TIMESTAMP_ISSET_ID);
	}

	public void setTimestampIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TIMESTAMP_ISSET_ID, value);
	}

	public OfferData_V2 getOffer_V2() {
		return this.offer_V2;
	}

	public void setOffer_V2(OfferData_V2 offer_V2) {
		this.offer_V2 = offer_V2;
	}

	public void unsetOffer_V2() {
		this.offer_V2 = null;
	}

	/** Returns true if field offer_V2 is set (has been assigned a value) and false otherwise */
	public boolean isSetOffer_V2() {
		return this.offer_V2 != null;
	}

	public void setOffer_V2IsSet(boolean value) {
		if (!value) {
			this.offer_V2 = null;
		}
	}

	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case ACTION:
			if (value == null) {
				unsetAction();
			} else {
				setAction((OfferAction)value);
			}
			break;

		case OFFER:
			if (value == null) {
				unsetOffer();
			} else {
				setOffer((OfferData)value);
			}
			break;

		case TIMESTAMP:
			if (value == null) {
				unsetTimestamp();
			} else {
				// A Long is required; an Integer, even a small one, throws ClassCastException
				// here.
				setTimestamp((Long)value);
			}
			break;

		case OFFER_V2:
			if (value == null) {
				unsetOffer_V2();
			} else {
				setOffer_V2((OfferData_V2)value);
			}
			break;
		}
	}

	public Object getFieldValue(_Fields field) {
		switch (field) {
		case ACTION:
			return getAction();

		case OFFER:
			return getOffer();

		case TIMESTAMP:
			// Boxed to a Long and returned even when the flag is clear.
			return getTimestamp();

		case OFFER_V2:
			return getOffer_V2();
		}
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case ACTION:
			return isSetAction();
		case OFFER:
			return isSetOffer();
		case TIMESTAMP:
			return isSetTimestamp();
		case OFFER_V2:
			return isSetOffer_V2();
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(OfferResponce other) {
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		// Every step below follows this scheme: presence first, with unset sorting before set,
		// then the values themselves when both are set.
		lastComparison = Boolean.valueOf(isSetAction()).compareTo(other.isSetAction());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetAction()) {
			// Enum values are compared by TBaseHelper as Comparable objects, which for a Java enum
			// follows the declaration order of the constants.
			lastComparison = TBaseHelper.compareTo(this.action, other.action);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetOffer()).compareTo(other.isSetOffer());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetOffer()) {
			// The nested offers are compared by delegating to TBaseHelper; the first difference
			// found there decides the whole result.
			lastComparison = TBaseHelper.compareTo(this.offer, other.offer);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetTimestamp()).compareTo(other.isSetTimestamp());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetTimestamp()) {
			lastComparison = TBaseHelper.compareTo(this.timestamp, other.timestamp);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetOffer_V2()).compareTo(other.isSetOffer_V2());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetOffer_V2()) {
			lastComparison = TBaseHelper.compareTo(this.offer_V2, other.offer_V2);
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
	 * Reads headers until STOP, with fields in any order. Values already present are kept for
	 * fields the input lacks.
	 */
	public void read(TProtocol iprot) throws TException {
		TField schemeField;
		iprot.readStructBegin();
		while (true) {
			schemeField = iprot.readFieldBegin();
			if (schemeField.type == TType.STOP) {
				break;
			}
			switch (schemeField.id) {
				case 1: // ACTION
					if (schemeField.type == TType.I32) {
						// The wire carries an int, which findByValue maps to a constant. Since
						// setActionIsSet(true) does nothing, isSetAction afterwards just reflects
						// whether that result was non-null.
						this.action = OfferAction.findByValue(iprot.readI32());
						setActionIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2: // OFFER
					if (schemeField.type == TType.STRUCT) {
						// A new OfferData is built before reading, so a previous offer is replaced
						// rather than merged. Its read consumes the nested fields up to their own
						// stop marker.
						this.offer = new OfferData();
						this.offer.read(iprot);
						setOfferIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 3: // TIMESTAMP
					if (schemeField.type == TType.I64) {
						this.timestamp = iprot.readI64();
						setTimestampIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 4: // OFFER_V2
					if (schemeField.type == TType.STRUCT) {
						// The same replace-then-read pattern applies to the second offer struct
						// under id 4.
						this.offer_V2 = new OfferData_V2();
						this.offer_V2.read(iprot);
						setOffer_V2IsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				default:
					// Unknown ids are skipped with TProtocolUtil.skip, which also steps over
					// nested structs, so extra fields do not break parsing.
					TProtocolUtil.skip(iprot, schemeField.type);
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
	}

	public void write(TProtocol oprot) throws TException {
		oprot.writeStructBegin(STRUCT_DESC);
		if (isSetAction()) {
			oprot.writeFieldBegin(ACTION_FIELD_DESC);
			// getValue() gives the int that findByValue maps back in read.
			oprot.writeI32(this.action.getValue());
			oprot.writeFieldEnd();
		}
		if (isSetOffer()) {
			oprot.writeFieldBegin(OFFER_FIELD_DESC);
			// The nested struct writes its own begin, fields, stop and end inside this field's
			// markers.
			this.offer.write(oprot);
			oprot.writeFieldEnd();
		}
		if (isSetTimestamp()) {
			oprot.writeFieldBegin(TIMESTAMP_FIELD_DESC);
			oprot.writeI64(this.timestamp);
			oprot.writeFieldEnd();
		}
		if (isSetOffer_V2()) {
			oprot.writeFieldBegin(OFFER_V2_FIELD_DESC);
			this.offer_V2.write(oprot);
			oprot.writeFieldEnd();
		}
		// The stop marker ends the reader's loop; without it read would treat the following bytes
		// as another field header.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
