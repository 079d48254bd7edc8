/*
 * Holds one offer entry (a type string, an int amount and a payload string, each optional) and
 * moves it between a Thrift TProtocol and the com.cm.gfarm.thrift.api.OfferItem class. The static
 * to method copies the three values into a new api object, while read and write stream them under
 * field ids 1 to 3. Presence is tracked by null for the two strings and by bit 0 of
 * __isset_bitfield for amount. Write, compareTo, isSet and the copy constructor all consult that
 * state, so values must go through the setters to keep it in step.
 */
package com.cm.gfarm.thrift;

import java.io.Serializable;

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

public class OfferItem implements Serializable, Cloneable, Comparable<OfferItem>, TBase<OfferItem, OfferItem._Fields> {

	/**
	 * Returns null for null input. The values are taken from getters without isSet checks, so an
	 * unset amount still reaches api.setAmount as whatever int the field holds: 0 after
	 * construction or clear, or the previous number after unsetAmount.
	 */
	public static com.cm.gfarm.thrift.api.OfferItem to(OfferItem obj) {
		if (obj == null) {
			return null;
		}
		com.cm.gfarm.thrift.api.OfferItem api = new com.cm.gfarm.thrift.api.OfferItem();
		api.setType(obj.getType());
		api.setAmount(obj.getAmount());
		api.setPayload(obj.getPayload());
		return api;
	}

	private static final TStruct STRUCT_DESC = new TStruct("OfferItem");

	/**
	 * Each descriptor pairs a name, the wire type and the field id. Read accepts a value only when
	 * the incoming header carries the same id and type as listed here.
	 */
	private static final TField TYPE_FIELD_DESC = new TField("type", TType.STRING, (short)1);
	private static final TField AMOUNT_FIELD_DESC = new TField("amount", TType.I32, (short)2);
	private static final TField PAYLOAD_FIELD_DESC = new TField("payload", TType.STRING, (short)3);

	private String type; // optional
	/**
	 * Being primitive, amount cannot be null, so its presence lives in bit __AMOUNT_ISSET_ID of
	 * __isset_bitfield.
	 */
	private int amount; // optional
	private String payload; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		TYPE((short)1, "type"),
		AMOUNT((short)2, "amount"),
		PAYLOAD((short)3, "payload");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			// Wire ids outside 1 to 3 return null, which lets fieldForId report an unknown field
			// without throwing.
			switch (fieldId) {
				case 1:
					return TYPE;
				case 2:
					return AMOUNT;
				case 3:
					return PAYLOAD;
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
	private static final int __AMOUNT_ISSET_ID = 0;
	/**
	 * Only bit 0 is used, so a byte is enough: the value 1 means amount is set, 0 means it is not.
	 */
	private byte __isset_bitfield = 0;

	public OfferItem() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public OfferItem(OfferItem other) {
		// The flags are copied first so amount carries over its set or unset state. The strings
		// are immutable and are shared, not duplicated.
		__isset_bitfield = other.__isset_bitfield;
		if (other.isSetType()) {
			this.type = other.type;
		}
		this.amount = other.amount;
		if (other.isSetPayload()) {
			this.payload = other.payload;
		}
	}

	public OfferItem deepCopy() {
		return new OfferItem(this);
	}

	@Override
	public void clear() {
		this.type = null;
		// Both steps matter: clearing the bit alone would leave the old number visible through
		// getAmount.
		setAmountIsSet(false);
		this.amount = 0;
		this.payload = null;
	}

	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void unsetType() {
		this.type = null;
	}

	/** Returns true if field type is set (has been assigned a value) and false otherwise */
	public boolean isSetType() {
		return this.type != null;
	}

	public void setTypeIsSet(boolean value) {
		if (!value) {
			this.type = null;
		}
	}

	public int getAmount() {
		return this.amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
		// Any int, 0 included, counts as set, so setAmount(0) makes write emit field 2 with value
		// 0.
		setAmountIsSet(true);
	}

	public void unsetAmount() {
		// Clears only the flag; the stored int stays and is still returned by getAmount.
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __AMOUNT_ISSET_ID);
	}

	/** Returns true if field amount is set (has been assigned a value) and false otherwise */
	public boolean isSetAmount() {
		return EncodingUtils.testBit(__isset_bitfield, __AMOUNT_ISSET_ID);
	}

	public void setAmountIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __AMOUNT_ISSET_ID, value);
	}

	public String getPayload() {
		return this.payload;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public void unsetPayload() {
		this.payload = null;
	}

	/** Returns true if field payload is set (has been assigned a value) and false otherwise */
	public boolean isSetPayload() {
		return this.payload != null;
	}

	public void setPayloadIsSet(boolean value) {
		if (!value) {
			this.payload = null;
		}
	}

	/**
	 * A null value unsets the field. Anything else is cast to the field's Java type, so a Long
	 * passed for AMOUNT throws ClassCastException and leaves the object unchanged.
	 */
	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case TYPE:
			if (value == null) {
				unsetType();
			} else {
				setType((String)value);
			}
			break;

		case AMOUNT:
			if (value == null) {
				unsetAmount();
			} else {
				setAmount((Integer)value);
			}
			break;

		case PAYLOAD:
			if (value == null) {
				unsetPayload();
			} else {
				setPayload((String)value);
			}
			break;
		}
	}

	public Object getFieldValue(_Fields field) {
		switch (field) {
		case TYPE:
			return getType();

		case AMOUNT:
			// The int is boxed to an Integer and returned even when the flag is clear.
			return getAmount();

		case PAYLOAD:
			return getPayload();
		}
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		// Checked here explicitly; in setFieldValue and getFieldValue a null field instead fails
		// with NullPointerException at the switch.
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case TYPE:
			return isSetType();
		case AMOUNT:
			return isSetAmount();
		case PAYLOAD:
			return isSetPayload();
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(OfferItem other) {
		// Only a subclass instance can differ here; then the class names decide the order.
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		// Fields are compared in id order, and an unset one sorts first because false compares
		// below true. For example, type unset against type "a" returns -1 without looking further.
		lastComparison = Boolean.valueOf(isSetType()).compareTo(other.isSetType());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetType()) {
			lastComparison = TBaseHelper.compareTo(this.type, other.type);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetAmount()).compareTo(other.isSetAmount());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetAmount()) {
			lastComparison = TBaseHelper.compareTo(this.amount, other.amount);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetPayload()).compareTo(other.isSetPayload());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetPayload()) {
			lastComparison = TBaseHelper.compareTo(this.payload, other.payload);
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
	 * Reads headers until the STOP marker, accepting fields in any order. Existing values are not
	 * reset first, so fields missing from the input keep what they held.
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
				case 1: // TYPE
					// An expected id with the wrong wire type is skipped instead of misread,
					// keeping the stream aligned for the next header.
					if (schemeField.type == TType.STRING) {
						this.type = iprot.readString();
						// For a String field a true argument changes nothing; presence comes from
						// the non-null string just read.
						setTypeIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2: // AMOUNT
					if (schemeField.type == TType.I32) {
						this.amount = iprot.readI32();
						setAmountIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 3: // PAYLOAD
					if (schemeField.type == TType.STRING) {
						this.payload = iprot.readString();
						setPayloadIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				default:
					// Unknown ids are skipped, so input carrying extra fields still parses.
					TProtocolUtil.skip(iprot, schemeField.type);
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
	}

	/**
	 * Only set fields are emitted, in id order; the closing field stop is what ends the reader's
	 * loop.
	 */
	public void write(TProtocol oprot) throws TException {
		oprot.writeStructBegin(STRUCT_DESC);
		if (isSetType()) {
			oprot.writeFieldBegin(TYPE_FIELD_DESC);
			oprot.writeString(this.type);
			oprot.writeFieldEnd();
		}
		if (isSetAmount()) {
			oprot.writeFieldBegin(AMOUNT_FIELD_DESC);
			oprot.writeI32(this.amount);
			oprot.writeFieldEnd();
		}
		if (isSetPayload()) {
			oprot.writeFieldBegin(PAYLOAD_FIELD_DESC);
			oprot.writeString(this.payload);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
