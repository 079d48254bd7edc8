/*
 * Registration holds two optional values, a device id string and a Platform enum, and moves them
 * to and from a Thrift protocol. Both count as set only when non-null, so the setters, the generic
 * _Fields accessors, compareTo and write all branch on the same null checks. read fills fields
 * from whichever ids arrive and skips the rest, and write emits only the set fields, so the ids
 * and wire types in the TField descriptors must agree with the cases in read.
 */
package com.cm.gfarm.thrift;

import java.io.Serializable;

import com.cm.gfarm.thrift.api.Platform;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class Registration implements Serializable, Cloneable, Comparable<Registration>, TBase<Registration, Registration._Fields> {

	private static final TStruct STRUCT_DESC = new TStruct("Registration");

	/**
	 * These ids and wire types must match both the _Fields constants and the cases in read;
	 * changing one alone makes read skip the field it no longer recognizes.
	 */
	private static final TField DEVICE_ID_FIELD_DESC = new TField("deviceId", TType.STRING, (short)1);
	private static final TField PLATFORM_FIELD_DESC = new TField("platform", TType.I32, (short)2);

	private String deviceId; // optional
	private Platform platform; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		DEVICE_ID((short)1, "deviceId"),
		PLATFORM((short)2, "platform");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			// Any id other than 1 or 2 yields null, which fieldForId passes on to callers
			// unchanged.
			switch (fieldId) {
				case 1:
					return DEVICE_ID;
				case 2:
					return PLATFORM;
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

	public Registration() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public Registration(Registration other) {
		// Strings and enum constants are immutable, so copying references is enough for a deep
		// copy; unset fields stay null in the copy.
		if (other.isSetDeviceId()) {
			this.deviceId = other.deviceId;
		}
		if (other.isSetPlatform()) {
			this.platform = other.platform;
		}
	}

	public Registration deepCopy() {
		return new Registration(this);
	}

	@Override
	public void clear() {
		this.deviceId = null;
		this.platform = null;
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

	/**
	 * Passing true does nothing, since a field counts as set only when non-null; passing false
	 * clears it.
	 */
	public void setDeviceIdIsSet(boolean value) {
		if (!value) {
			this.deviceId = null;
		}
	}

	public Platform getPlatform() {
		return this.platform;
	}

	public void setPlatform(Platform platform) {
		this.platform = platform;
	}

	public void unsetPlatform() {
		this.platform = null;
	}

	/** Returns true if field platform is set (has been assigned a value) and false otherwise */
	public boolean isSetPlatform() {
		return this.platform != null;
	}

	public void setPlatformIsSet(boolean value) {
		if (!value) {
			this.platform = null;
		}
	}

	public void setFieldValue(_Fields field, Object value) {
		// A null field makes this switch throw NullPointerException, a value of the wrong type
		// throws ClassCastException at the cast, and a null value unsets the field.
		switch (field) {
		case DEVICE_ID:
			if (value == null) {
				unsetDeviceId();
			} else {
				setDeviceId((String)value);
			}
			break;

		case PLATFORM:
			if (value == null) {
				unsetPlatform();
			} else {
				setPlatform((Platform)value);
			}
			break;
		}
	}

	public Object getFieldValue(_Fields field) {
		switch (field) {
		case DEVICE_ID:
			return getDeviceId();

		case PLATFORM:
			return getPlatform();
		}
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case DEVICE_ID:
			return isSetDeviceId();
		case PLATFORM:
			return isSetPlatform();
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(Registration other) {
		// Different runtime classes order by class name and are never compared field by field; a
		// null other throws NullPointerException here.
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		// Unset orders before set: no device id against "abc" gives false.compareTo(true) = -1 and
		// returns at once, so the values decide only when both are set.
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
		lastComparison = Boolean.valueOf(isSetPlatform()).compareTo(other.isSetPlatform());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetPlatform()) {
			lastComparison = TBaseHelper.compareTo(this.platform, other.platform);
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
		// Loops until the STOP marker; a repeated id overwrites the earlier value, and an unknown
		// id or an unexpected wire type is skipped so the next field is read from the right place.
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
				case 2: // PLATFORM
					if (schemeField.type == TType.I32) {
						// The field counts as set only if this lookup returned non-null, since
						// setPlatformIsSet(true) changes nothing.
						this.platform = Platform.findByValue(iprot.readI32());
						setPlatformIsSet(true);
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
		// Fields go out in id order, each only when set; an empty Registration writes just the
		// struct begin, the stop marker and the end.
		oprot.writeStructBegin(STRUCT_DESC);
		if (isSetDeviceId()) {
			oprot.writeFieldBegin(DEVICE_ID_FIELD_DESC);
			oprot.writeString(this.deviceId);
			oprot.writeFieldEnd();
		}
		if (isSetPlatform()) {
			oprot.writeFieldBegin(PLATFORM_FIELD_DESC);
			oprot.writeI32(this.platform.getValue());
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
