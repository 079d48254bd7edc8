/*
 * Carries a purchase report made of an optional device id string and an optional binary payload,
 * and serializes it over a Thrift protocol. Set-ness is the non-null test on each field, shared by
 * the setters, isSet, compareTo, read and write. Copies and byte-array setters store their own
 * copy of the payload, while the device id string is shared. The _Fields enum ties wire ids 1 and
 * 2 to the two fields for the generic accessors.
 */
package com.cm.gfarm.thrift;

import java.io.Serializable;
import java.nio.ByteBuffer;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class PurchaseReport implements Serializable, Cloneable, Comparable<PurchaseReport>, TBase<PurchaseReport, PurchaseReport._Fields> {

	/**
	 * Builds the wire object from the API-side report by copying both fields through the setters.
	 * A null input gives null.
	 */
	public static PurchaseReport from(com.cm.gfarm.thrift.api.PurchaseReport api) {
		if (api == null) {
			return null;
		}
		PurchaseReport obj = new PurchaseReport();
		obj.setDeviceId(api.getDeviceId());
		obj.setData(api.getData());
		return obj;
	}

	private static final TStruct STRUCT_DESC = new TStruct("PurchaseReport");

	/**
	 * Both fields use the STRING wire type; read tells them apart only by id.
	 */
	private static final TField DEVICE_ID_FIELD_DESC = new TField("deviceId", TType.STRING, (short)1);
	private static final TField DATA_FIELD_DESC = new TField("data", TType.STRING, (short)2);

	private String deviceId; // optional
	private ByteBuffer data; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		DEVICE_ID((short)1, "deviceId"),
		DATA((short)2, "data");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
				case 1:
					return DEVICE_ID;
				case 2:
					return DATA;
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

	public PurchaseReport() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public PurchaseReport(PurchaseReport other) {
		if (other.isSetDeviceId()) {
			this.deviceId = other.deviceId;
		}
		if (other.isSetData()) {
			this.data = TBaseHelper.copyBinary(other.data);
		}
	}

	public PurchaseReport deepCopy() {
		return new PurchaseReport(this);
	}

	@Override
	public void clear() {
		this.deviceId = null;
		this.data = null;
	}

	public String getDeviceId() {
		return this.deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void unsetDeviceId() {
		this.deviceId = null;
	}

	/** Returns true if field deviceId is set (has been assigned a value) and false otherwise */
	public boolean isSetDeviceId() {
		return this.deviceId != null;
	}

	public void setDeviceIdIsSet(boolean value) {
		if (!value) {
			this.deviceId = null;
		}
	}

	/**
	 * The payload is first copied into a buffer sized exactly to its remaining bytes. The array
	 * returned is the one now backing the field, so changes made to it through the caller show up
	 * in this object.
	 */
	public byte[] getData() {
		setData(TBaseHelper.rightSize(data));
		return data == null ? null : data.array();
	}

	public void setData(byte[] data) {
		// The clone keeps later edits to the caller's array out of this object.
		this.data = data == null ? (ByteBuffer)null : ByteBuffer.wrap(data.clone());
	}

	public void setData(ByteBuffer data) {
		this.data = TBaseHelper.copyBinary(data);
	}

	public void unsetData() {
		this.data = null;
	}

	/** Returns true if field data is set (has been assigned a value) and false otherwise */
	public boolean isSetData() {
		return this.data != null;
	}

	public void setDataIsSet(boolean value) {
		if (!value) {
			this.data = null;
		}
	}

	/**
	 * STATE expects a byte[] and DEVICE_ID a String; any other type fails the cast, and null
	 * clears the field.
	 */
	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case DEVICE_ID:
			if (value == null) {
				unsetDeviceId();
			} else {
				setDeviceId((String)value);
			}
			break;

		case DATA:
			if (value == null) {
				unsetData();
			} else {
				setData((byte[])value);
			}
			break;
		}
	}

	public Object getFieldValue(_Fields field) {
		switch (field) {
		case DEVICE_ID:
			return getDeviceId();

		case DATA:
			return getData();
		}
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		// A null field is rejected here before the switch.
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case DEVICE_ID:
			return isSetDeviceId();
		case DATA:
			return isSetData();
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(PurchaseReport other) {
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		// Device id is compared first, then the payload. Within each field, unset sorts before
		// set; for example, a report with no device id orders before one with any device id,
		// regardless of data.
		lastComparison = Boolean.valueOf(isSetDeviceId()).compareTo(other.isSetDeviceId());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetDeviceId()) {
			lastComparison = TBaseHelper.compareTo(this.deviceId, other.deviceId);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetData()).compareTo(other.isSetData());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetData()) {
			lastComparison = TBaseHelper.compareTo(this.data, other.data);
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
		// Reading continues until STOP. A field with an unknown id, or with a wire type other than
		// STRING, is skipped so parsing carries on.
		while (true) {
			schemeField = iprot.readFieldBegin();
			if (schemeField.type == TType.STOP) {
				break;
			}
			switch (schemeField.id) {
				case 1: // DEVICE_ID
					if (schemeField.type == TType.STRING) {
						this.deviceId = iprot.readString();
						setDeviceIdIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2: // DATA
					if (schemeField.type == TType.STRING) {
						// The protocol's buffer is kept directly, without copying.
						this.data = iprot.readBinary();
						setDataIsSet(true);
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
		// Unset fields are left out entirely, so they read back as null.
		if (isSetDeviceId()) {
			oprot.writeFieldBegin(DEVICE_ID_FIELD_DESC);
			oprot.writeString(this.deviceId);
			oprot.writeFieldEnd();
		}
		if (isSetData()) {
			oprot.writeFieldBegin(DATA_FIELD_DESC);
			oprot.writeBinary(this.data);
			oprot.writeFieldEnd();
		}
		// The STOP marker tells read where the struct ends.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
