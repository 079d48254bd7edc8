/*
 * Holds an optional 64-bit version and an optional text string, and moves them through a Thrift
 * protocol and into the api License type. The version's presence is kept as bit 0 of
 * __isset_bitfield, because a primitive long cannot be null. The text counts as present whenever
 * it is non-null. read consumes fields until the STOP marker, and write emits only the present
 * fields. compareTo orders by presence and then by value, one field at a time, in field-id order.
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

public class License implements Serializable, Cloneable, Comparable<License>, TBase<License, License._Fields> {

	/**
	 * A null input gives null. The version goes through getVersion even when it is not set here,
	 * so an unset version passes on as 0.
	 */
	public static com.cm.gfarm.thrift.api.License to(License obj) {
		if (obj == null) {
			return null;
		}
		com.cm.gfarm.thrift.api.License api = new com.cm.gfarm.thrift.api.License();
		api.setVersion(obj.getVersion());
		// The text is wrapped in a new libGDX StringBuilder, and a null text stays null.
		api.setText(obj.getText() == null ? null : new com.badlogic.gdx.utils.StringBuilder(obj.getText()));
		return api;
	}

	private static final TStruct STRUCT_DESC = new TStruct("License");

	/**
	 * These ids must match the case labels in read and the _Fields constants. The TType also
	 * decides which read branch accepts the field.
	 */
	private static final TField VERSION_FIELD_DESC = new TField("version", TType.I64, (short)1);
	private static final TField TEXT_FIELD_DESC = new TField("text", TType.STRING, (short)2);

	/**
	 * Presence comes from the bitfield, not from the value, so 0 can be a real, set version.
	 */
	private long version; // optional
	private String text; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		VERSION((short)1, "version"),
		TEXT((short)2, "text");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
				case 1:
					return VERSION;
				case 2:
					return TEXT;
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
	private static final int __VERSION_ISSET_ID = 0;
	/**
	 * Bit __VERSION_ISSET_ID (0) marks the version as set.
	 */
	private byte __isset_bitfield = 0;

	public License() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public License(License other) {
		// The bitfield is copied first, so the version's set flag carries over. The version value
		// is copied whether or not it is set, and the text reference is shared because a String
		// cannot change.
		__isset_bitfield = other.__isset_bitfield;
		this.version = other.version;
		if (other.isSetText()) {
			this.text = other.text;
		}
	}

	public License deepCopy() {
		return new License(this);
	}

	@Override
	public void clear() {
		// Clears the flag as well as the value, so write omits the version afterwards.
		setVersionIsSet(false);
		this.version = 0;
		this.text = null;
	}

	public long getVersion() {
		return this.version;
	}

	public void setVersion(long version) {
		this.version = version;
		// Any assignment marks the version as set, so setVersion(0) is still written.
		setVersionIsSet(true);
	}

	public void unsetVersion() {
		// Clears only the flag; getVersion keeps returning the old value.
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __VERSION_ISSET_ID);
	}

	/** Returns true if field version is set (has been assigned a value) and false otherwise */
	public boolean isSetVersion() {
		return EncodingUtils.testBit(__isset_bitfield, __VERSION_ISSET_ID);
	}

	public void setVersionIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __VERSION_ISSET_ID, value);
	}

	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void unsetText() {
		this.text = null;
	}

	/** Returns true if field text is set (has been assigned a value) and false otherwise */
	public boolean isSetText() {
		return this.text != null;
	}

	public void setTextIsSet(boolean value) {
		// Passing true does nothing, since presence follows text being non-null.
		if (!value) {
			this.text = null;
		}
	}

	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case VERSION:
			if (value == null) {
				unsetVersion();
			} else {
				// The value is unboxed from Long; any other boxed type throws ClassCastException.
				setVersion((Long)value);
			}
			break;

		case TEXT:
			if (value == null) {
				unsetText();
			} else {
				setText((String)value);
			}
			break;
		}
	}

	public Object getFieldValue(_Fields field) {
		switch (field) {
		case VERSION:
			// Boxes the stored value even when the version is unset.
			return getVersion();

		case TEXT:
			return getText();
		}
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case VERSION:
			return isSetVersion();
		case TEXT:
			return isSetText();
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(License other) {
		// Objects of different runtime classes are ordered by class name.
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		// false sorts before true, so a license without a version sorts first: unset vs set gives
		// false.compareTo(true) = -1.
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
		lastComparison = Boolean.valueOf(isSetText()).compareTo(other.isSetText());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetText()) {
			lastComparison = TBaseHelper.compareTo(this.text, other.text);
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
				case 1: // VERSION
					// A field whose type does not match is skipped, which keeps the stream aligned
					// for the next field.
					if (schemeField.type == TType.I64) {
						this.version = iprot.readI64();
						setVersionIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2: // TEXT
					if (schemeField.type == TType.STRING) {
						this.text = iprot.readString();
						// Has no effect here: readString has already made the text non-null.
						setTextIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				// Unknown ids are skipped, so data carrying extra fields still reads.
				default:
					TProtocolUtil.skip(iprot, schemeField.type);
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
	}

	public void write(TProtocol oprot) throws TException {
		oprot.writeStructBegin(STRUCT_DESC);
		// Unset fields are left out of the stream entirely.
		if (isSetVersion()) {
			oprot.writeFieldBegin(VERSION_FIELD_DESC);
			oprot.writeI64(this.version);
			oprot.writeFieldEnd();
		}
		if (isSetText()) {
			oprot.writeFieldBegin(TEXT_FIELD_DESC);
			oprot.writeString(this.text);
			oprot.writeFieldEnd();
		}
		// The STOP marker is what ends the field loop in read.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
