/*
 * SaveResult carries an optional result code, an int state version and a nested Profile,
 * serializes them through a Thrift protocol, and converts to the api-package SaveResult via to.
 * The code and profile count as set when non-null, while the primitive version relies on one bit
 * in __isset_bitfield, which the setters, clear, the copy constructor, compareTo and write all
 * consult. read fills each field from matching ids and hands the profile's bytes to Profile.read,
 * and write mirrors it through Profile.write, so a nested profile travels inside the same struct.
 */
package com.cm.gfarm.thrift;

import java.io.Serializable;

import com.cm.gfarm.thrift.api.SaveResultCode;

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

public class SaveResult implements Serializable, Cloneable, Comparable<SaveResult>, TBase<SaveResult, SaveResult._Fields> {

	/**
	 * The result code passes through unchanged because both classes use the same api
	 * SaveResultCode type, and the profile goes through Profile.to; a null input yields null.
	 */
	public static com.cm.gfarm.thrift.api.SaveResult to(SaveResult obj) {
		if (obj == null) {
			return null;
		}
		com.cm.gfarm.thrift.api.SaveResult api = new com.cm.gfarm.thrift.api.SaveResult();
		api.setCode(obj.getCode());
		// The version is copied whether or not it is set here, so an unset version reaches the api
		// object as whatever int is stored, 0 on a fresh instance.
		api.setServerZooStateVersion(obj.getServerZooStateVersion());
		api.setServerProfile(Profile.to(obj.getServerProfile()));
		return api;
	}

	private static final TStruct STRUCT_DESC = new TStruct("SaveResult");

	private static final TField CODE_FIELD_DESC = new TField("code", TType.I32, (short)1);
	private static final TField SERVER_ZOO_STATE_VERSION_FIELD_DESC = new TField("serverZooStateVersion", TType.I32, (short)2);
	private static final TField SERVER_PROFILE_FIELD_DESC = new TField("serverProfile", TType.STRUCT, (short)3);

	private SaveResultCode code; // optional
	private int serverZooStateVersion; // optional
	private Profile serverProfile; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		CODE((short)1, "code"),
		SERVER_ZOO_STATE_VERSION((short)2, "serverZooStateVersion"),
		SERVER_PROFILE((short)3, "serverProfile");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
				case 1:
					return CODE;
				case 2:
					return SERVER_ZOO_STATE_VERSION;
				case 3:
					return SERVER_PROFILE;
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
	private static final int __SERVERZOOSTATEVERSION_ISSET_ID = 0;
	/**
	 * Bit 0 records whether serverZooStateVersion was assigned, since an int field has no null to
	 * mark absence.
	 */
	private byte __isset_bitfield = 0;

	public SaveResult() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public SaveResult(SaveResult other) {
		// Copying the bitfield carries the version's set flag; the int itself is copied
		// unconditionally because its set-ness lives in the bit, not in the value.
		__isset_bitfield = other.__isset_bitfield;
		if (other.isSetCode()) {
			this.code = other.code;
		}
		this.serverZooStateVersion = other.serverZooStateVersion;
		if (other.isSetServerProfile()) {
			// The profile is rebuilt with Profile's copy constructor rather than shared, so the
			// copy's profile is a separate object.
			this.serverProfile = new Profile(other.serverProfile);
		}
	}

	public SaveResult deepCopy() {
		return new SaveResult(this);
	}

	@Override
	public void clear() {
		this.code = null;
		// Clearing the bit and zeroing the value together return the version to the state of a new
		// instance.
		setServerZooStateVersionIsSet(false);
		this.serverZooStateVersion = 0;
		this.serverProfile = null;
	}

	public SaveResultCode getCode() {
		return this.code;
	}

	public void setCode(SaveResultCode code) {
		this.code = code;
	}

	public void unsetCode() {
		this.code = null;
	}

	/** Returns true if field code is set (has been assigned a value) and false otherwise */
	public boolean isSetCode() {
		return this.code != null;
	}

	public void setCodeIsSet(boolean value) {
		if (!value) {
			this.code = null;
		}
	}

	public int getServerZooStateVersion() {
		return this.serverZooStateVersion;
	}

	/**
	 * Assigning any value, including 0, marks the field set, so write will then emit it.
	 */
	public void setServerZooStateVersion(int serverZooStateVersion) {
		this.serverZooStateVersion = serverZooStateVersion;
		setServerZooStateVersionIsSet(true);
	}

	/**
	 * Only the bit is cleared; getServerZooStateVersion keeps returning the old number, so callers
	 * must check isSetServerZooStateVersion first.
	 */
	public void unsetServerZooStateVersion() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __SERVERZOOSTATEVERSION_ISSET_ID);
	}

	/** Returns true if field serverZooStateVersion is set (has been assigned a value) and false otherwise */
	public boolean isSetServerZooStateVersion() {
		return EncodingUtils.testBit(__isset_bitfield, __SERVERZOOSTATEVERSION_ISSET_ID);
	}

	public void setServerZooStateVersionIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __SERVERZOOSTATEVERSION_ISSET_ID, value);
	}

	public Profile getServerProfile() {
		return this.serverProfile;
	}

	public void setServerProfile(Profile serverProfile) {
		this.serverProfile = serverProfile;
	}

	public void unsetServerProfile() {
		this.serverProfile = null;
	}

	/** Returns true if field serverProfile is set (has been assigned a value) and false otherwise */
	public boolean isSetServerProfile() {
		return this.serverProfile != null;
	}

	public void setServerProfileIsSet(boolean value) {
		if (!value) {
			this.serverProfile = null;
		}
	}

	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case CODE:
			if (value == null) {
				unsetCode();
			} else {
				setCode((SaveResultCode)value);
			}
			break;

		case SERVER_ZOO_STATE_VERSION:
			if (value == null) {
				unsetServerZooStateVersion();
			} else {
				// Unboxes to int; a value that is not an Integer throws ClassCastException.
				setServerZooStateVersion((Integer)value);
			}
			break;

		case SERVER_PROFILE:
			if (value == null) {
				unsetServerProfile();
			} else {
				setServerProfile((Profile)value);
			}
			break;
		}
	}

	public Object getFieldValue(_Fields field) {
		switch (field) {
		case CODE:
			return getCode();

		case SERVER_ZOO_STATE_VERSION:
			// The int is boxed to Integer here and is returned even when the field is unset.
			return getServerZooStateVersion();

		case SERVER_PROFILE:
			return getServerProfile();
		}
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case CODE:
			return isSetCode();
		case SERVER_ZOO_STATE_VERSION:
			return isSetServerZooStateVersion();
		case SERVER_PROFILE:
			return isSetServerProfile();
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(SaveResult other) {
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		lastComparison = Boolean.valueOf(isSetCode()).compareTo(other.isSetCode());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCode()) {
			lastComparison = TBaseHelper.compareTo(this.code, other.code);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		// Example: versions 3 and 7, both set, give a negative result from the int comparison; if
		// only one side is set, the unset side orders first and the numbers are never compared.
		lastComparison = Boolean.valueOf(isSetServerZooStateVersion()).compareTo(other.isSetServerZooStateVersion());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetServerZooStateVersion()) {
			lastComparison = TBaseHelper.compareTo(this.serverZooStateVersion, other.serverZooStateVersion);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetServerProfile()).compareTo(other.isSetServerProfile());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetServerProfile()) {
			lastComparison = TBaseHelper.compareTo(this.serverProfile, other.serverProfile);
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
				case 1: // CODE
					if (schemeField.type == TType.I32) {
						this.code = SaveResultCode.findByValue(iprot.readI32());
						setCodeIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2: // SERVER_ZOO_STATE_VERSION
					if (schemeField.type == TType.I32) {
						this.serverZooStateVersion = iprot.readI32();
						setServerZooStateVersionIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 3: // SERVER_PROFILE
					// A fresh Profile is handed the same protocol to read the nested struct before
					// this loop moves on to SaveResult's next field.
					if (schemeField.type == TType.STRUCT) {
						this.serverProfile = new Profile();
						this.serverProfile.read(iprot);
						setServerProfileIsSet(true);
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
		if (isSetCode()) {
			oprot.writeFieldBegin(CODE_FIELD_DESC);
			oprot.writeI32(this.code.getValue());
			oprot.writeFieldEnd();
		}
		// The version is written only when its bit is set, so a 0 that was never assigned stays
		// off the wire, while an explicitly set 0 is sent.
		if (isSetServerZooStateVersion()) {
			oprot.writeFieldBegin(SERVER_ZOO_STATE_VERSION_FIELD_DESC);
			oprot.writeI32(this.serverZooStateVersion);
			oprot.writeFieldEnd();
		}
		if (isSetServerProfile()) {
			oprot.writeFieldBegin(SERVER_PROFILE_FIELD_DESC);
			// Profile writes its own struct framing between this field's begin and end markers.
			this.serverProfile.write(oprot);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
