/*
 * Building is a Thrift struct with two optional fields: a string id as field 1 and an int count as
 * field 2. Static from and to methods copy both fields into or out of the api class of the same
 * name. id counts as set when it is non-null. count is a primitive, so its set state is kept in
 * bit 0 of a byte bitfield. Those set flags drive write, which emits only set fields, and
 * compareTo, which orders unset before set.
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

public class Building implements Serializable, Cloneable, Comparable<Building>, TBase<Building, Building._Fields> {

	public static Building from(com.cm.gfarm.thrift.api.Building api) {
		if (api == null) {
			return null;
		}
		Building obj = new Building();
		// setCount marks count as set regardless of the api object's own state, so a converted
		// Building always has count set.
		obj.setId(api.getId());
		obj.setCount(api.getCount());
		return obj;
	}

	public static com.cm.gfarm.thrift.api.Building to(Building obj) {
		if (obj == null) {
			return null;
		}
		com.cm.gfarm.thrift.api.Building api = new com.cm.gfarm.thrift.api.Building();
		api.setId(obj.getId());
		api.setCount(obj.getCount());
		return api;
	}

	private static final TStruct STRUCT_DESC = new TStruct("Building");

	private static final TField ID_FIELD_DESC = new TField("id", TType.STRING, (short)1);
	private static final TField COUNT_FIELD_DESC = new TField("count", TType.I32, (short)2);

	private String id; // optional
	private int count; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		ID((short)1, "id"),
		COUNT((short)2, "count");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
				case 1:
					return ID;
				case 2:
					return COUNT;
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
	private static final int __COUNT_ISSET_ID = 0;
	/**
	 * Bit 0 (__COUNT_ISSET_ID) records whether count was assigned; the initial 0 means a new
	 * Building has neither field set.
	 */
	private byte __isset_bitfield = 0;

	public Building() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public Building(Building other) {
		// The bitfield is copied first so count keeps its set state. count itself is copied
		// unconditionally, because write and compareTo only look at it when its bit is set.
		__isset_bitfield = other.__isset_bitfield;
		if (other.isSetId()) {
			this.id = other.id;
		}
		this.count = other.count;
	}

	public Building deepCopy() {
		return new Building(this);
	}

	@Override
	public void clear() {
		this.id = null;
		// Clearing the bit and zeroing count returns the object to the state of a freshly
		// constructed one.
		setCountIsSet(false);
		this.count = 0;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void unsetId() {
		this.id = null;
	}

	/** Returns true if field id is set (has been assigned a value) and false otherwise */
	public boolean isSetId() {
		return this.id != null;
	}

	public void setIdIsSet(boolean value) {
		if (!value) {
			this.id = null;
		}
	}

	public int getCount() {
		return this.count;
	}

	public void setCount(int count) {
		this.count = count;
		// Marking the bit here means setCount(0) still counts as set, so write emits a count of 0
		// rather than omitting it.
		setCountIsSet(true);
	}

	public void unsetCount() {
		// Only the flag is cleared; the stored number stays, so getCount after unsetCount still
		// returns the old value.
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __COUNT_ISSET_ID);
	}

	/** Returns true if field count is set (has been assigned a value) and false otherwise */
	public boolean isSetCount() {
		return EncodingUtils.testBit(__isset_bitfield, __COUNT_ISSET_ID);
	}

	public void setCountIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __COUNT_ISSET_ID, value);
	}

	public void setFieldValue(_Fields field, Object value) {
		// A null field makes this switch throw NullPointerException; a null value unsets the
		// chosen field instead of storing null.
		switch (field) {
		case ID:
			if (value == null) {
				unsetId();
			} else {
				setId((String)value);
			}
			break;

		case COUNT:
			if (value == null) {
				unsetCount();
			} else {
				// The cast unboxes the value, so anything other than an Integer throws
				// ClassCastException.
				setCount((Integer)value);
			}
			break;
		}
	}

	public Object getFieldValue(_Fields field) {
		switch (field) {
		case ID:
			return getId();

		case COUNT:
			// Returned boxed even when count is unset, so callers must check isSetCount to tell a
			// default or stale value from an assigned one.
			return getCount();
		}
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case ID:
			return isSetId();
		case COUNT:
			return isSetCount();
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(Building other) {
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		// Boolean false sorts before true, so a Building without an id comes first. For example,
		// null id against "a" gives -1 before any string comparison. Later fields are compared
		// only when earlier ones tie.
		lastComparison = Boolean.valueOf(isSetId()).compareTo(other.isSetId());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetId()) {
			lastComparison = TBaseHelper.compareTo(this.id, other.id);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCount()).compareTo(other.isSetCount());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCount()) {
			lastComparison = TBaseHelper.compareTo(this.count, other.count);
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
				case 1: // ID
					// A field 1 with a non-string type is skipped like an unknown id. read never
					// clears first, so any field absent or mistyped in the input keeps its
					// previous value and set state.
					if (schemeField.type == TType.STRING) {
						this.id = iprot.readString();
						// setIdIsSet(true) changes nothing, since only false clears id; the
						// assignment above is what marks it set.
						setIdIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2: // COUNT
					if (schemeField.type == TType.I32) {
						this.count = iprot.readI32();
						setCountIsSet(true);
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
		if (isSetId()) {
			oprot.writeFieldBegin(ID_FIELD_DESC);
			oprot.writeString(this.id);
			oprot.writeFieldEnd();
		}
		// Unset fields are left out entirely, so a reader sees them as unset; fields go out in id
		// order and end with a stop marker.
		if (isSetCount()) {
			oprot.writeFieldBegin(COUNT_FIELD_DESC);
			oprot.writeI32(this.count);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
