/*
 * SessionInfo holds a client build version, a Platform, a CompatVersion and a device id, reads and
 * writes them through a Thrift protocol, and builds itself from the api-package SessionInfo via
 * from. The int build version tracks set-ness in bit 0 of __isset_bitfield, while the three object
 * fields count as set when non-null; the setters, clear, the copy constructor, compareTo and write
 * all rely on these same checks. Both enums travel on the wire as their numeric values and are
 * recovered with findByValue in read.
 */
package com.cm.gfarm.thrift;

import java.io.Serializable;

import com.cm.gfarm.thrift.api.CompatVersion;
import com.cm.gfarm.thrift.api.Platform;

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

public class SessionInfo implements Serializable, Cloneable, Comparable<SessionInfo>, TBase<SessionInfo, SessionInfo._Fields> {

	/**
	 * Platform and CompatVersion need no mapping, since both classes use the api enum types; a
	 * null input yields null.
	 */
	public static SessionInfo from(com.cm.gfarm.thrift.api.SessionInfo api) {
		if (api == null) {
			return null;
		}
		SessionInfo obj = new SessionInfo();
		// setClientBuildVersion always sets the bit, so the result reports a build version as set
		// even when the api object had none; the number is whatever the api getter returns.
		obj.setClientBuildVersion(api.getClientBuildVersion());
		obj.setPlatform(api.getPlatform());
		obj.setClientCompatibleVersion(api.getClientCompatibleVersion());
		obj.setDeviceId(api.getDeviceId());
		return obj;
	}

	private static final TStruct STRUCT_DESC = new TStruct("SessionInfo");

	private static final TField CLIENT_BUILD_VERSION_FIELD_DESC = new TField("clientBuildVersion", TType.I32, (short)1);
	private static final TField PLATFORM_FIELD_DESC = new TField("platform", TType.I32, (short)2);
	private static final TField CLIENT_COMPATIBLE_VERSION_FIELD_DESC = new TField("clientCompatibleVersion", TType.I32, (short)3);
	private static final TField DEVICE_ID_FIELD_DESC = new TField("deviceId", TType.STRING, (short)4);

	/**
	 * Being an int, it reads 0 when never assigned; only isSetClientBuildVersion tells a real 0
	 * from no value.
	 */
	private int clientBuildVersion; // optional
	private Platform platform; // optional
	private CompatVersion clientCompatibleVersion; // optional
	private String deviceId; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		CLIENT_BUILD_VERSION((short)1, "clientBuildVersion"),
		PLATFORM((short)2, "platform"),
		CLIENT_COMPATIBLE_VERSION((short)3, "clientCompatibleVersion"),
		DEVICE_ID((short)4, "deviceId");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
				case 1:
					return CLIENT_BUILD_VERSION;
				case 2:
					return PLATFORM;
				case 3:
					return CLIENT_COMPATIBLE_VERSION;
				case 4:
					return DEVICE_ID;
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
	private static final int __CLIENTBUILDVERSION_ISSET_ID = 0;
	/**
	 * Bit 0 is the only bit used: setClientBuildVersion and read set it, while
	 * unsetClientBuildVersion and clear clear it.
	 */
	private byte __isset_bitfield = 0;

	public SessionInfo() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public SessionInfo(SessionInfo other) {
		// The bitfield is copied so the copy keeps the build version's set flag; the remaining
		// fields are immutable strings or enum constants, so sharing references suffices.
		__isset_bitfield = other.__isset_bitfield;
		this.clientBuildVersion = other.clientBuildVersion;
		if (other.isSetPlatform()) {
			this.platform = other.platform;
		}
		if (other.isSetClientCompatibleVersion()) {
			this.clientCompatibleVersion = other.clientCompatibleVersion;
		}
		if (other.isSetDeviceId()) {
			this.deviceId = other.deviceId;
		}
	}

	public SessionInfo deepCopy() {
		return new SessionInfo(this);
	}

	@Override
	public void clear() {
		// Both the bit and the value are reset, matching a freshly built instance.
		setClientBuildVersionIsSet(false);
		this.clientBuildVersion = 0;
		this.platform = null;
		this.clientCompatibleVersion = null;
		this.deviceId = null;
	}

	public int getClientBuildVersion() {
		return this.clientBuildVersion;
	}

	public void setClientBuildVersion(int clientBuildVersion) {
		this.clientBuildVersion = clientBuildVersion;
		setClientBuildVersionIsSet(true);
	}

	/**
	 * Leaves clientBuildVersion holding its old number; getClientBuildVersion still returns it
	 * after this call.
	 */
	public void unsetClientBuildVersion() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __CLIENTBUILDVERSION_ISSET_ID);
	}

	/** Returns true if field clientBuildVersion is set (has been assigned a value) and false otherwise */
	public boolean isSetClientBuildVersion() {
		return EncodingUtils.testBit(__isset_bitfield, __CLIENTBUILDVERSION_ISSET_ID);
	}

	public void setClientBuildVersionIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __CLIENTBUILDVERSION_ISSET_ID, value);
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

	/**
	 * Passing true has no effect; set-ness for platform comes only from being non-null.
	 */
	public void setPlatformIsSet(boolean value) {
		if (!value) {
			this.platform = null;
		}
	}

	public CompatVersion getClientCompatibleVersion() {
		return this.clientCompatibleVersion;
	}

	public void setClientCompatibleVersion(CompatVersion clientCompatibleVersion) {
		this.clientCompatibleVersion = clientCompatibleVersion;
	}

	public void unsetClientCompatibleVersion() {
		this.clientCompatibleVersion = null;
	}

	/** Returns true if field clientCompatibleVersion is set (has been assigned a value) and false otherwise */
	public boolean isSetClientCompatibleVersion() {
		return this.clientCompatibleVersion != null;
	}

	public void setClientCompatibleVersionIsSet(boolean value) {
		if (!value) {
			this.clientCompatibleVersion = null;
		}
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

	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case CLIENT_BUILD_VERSION:
			if (value == null) {
				unsetClientBuildVersion();
			} else {
				// Unboxes to int; a value of another boxed type throws ClassCastException, while
				// null clears only the bit.
				setClientBuildVersion((Integer)value);
			}
			break;

		case PLATFORM:
			if (value == null) {
				unsetPlatform();
			} else {
				setPlatform((Platform)value);
			}
			break;

		case CLIENT_COMPATIBLE_VERSION:
			if (value == null) {
				unsetClientCompatibleVersion();
			} else {
				setClientCompatibleVersion((CompatVersion)value);
			}
			break;

		case DEVICE_ID:
			if (value == null) {
				unsetDeviceId();
			} else {
				setDeviceId((String)value);
			}
			break;
		}
	}

	public Object getFieldValue(_Fields field) {
		switch (field) {
		case CLIENT_BUILD_VERSION:
			// Returned boxed as Integer even when unset, so check isSet first.
			return getClientBuildVersion();

		case PLATFORM:
			return getPlatform();

		case CLIENT_COMPATIBLE_VERSION:
			return getClientCompatibleVersion();

		case DEVICE_ID:
			return getDeviceId();
		}
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case CLIENT_BUILD_VERSION:
			return isSetClientBuildVersion();
		case PLATFORM:
			return isSetPlatform();
		case CLIENT_COMPATIBLE_VERSION:
			return isSetClientCompatibleVersion();
		case DEVICE_ID:
			return isSetDeviceId();
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(SessionInfo other) {
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		// Example: build version 120 set against none set returns 1 here, since true orders after
		// false; with both set, at 120 and 130, the int comparison gives a negative result and the
		// later fields are never examined.
		lastComparison = Boolean.valueOf(isSetClientBuildVersion()).compareTo(other.isSetClientBuildVersion());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetClientBuildVersion()) {
			lastComparison = TBaseHelper.compareTo(this.clientBuildVersion, other.clientBuildVersion);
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
		lastComparison = Boolean.valueOf(isSetClientCompatibleVersion()).compareTo(other.isSetClientCompatibleVersion());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetClientCompatibleVersion()) {
			lastComparison = TBaseHelper.compareTo(this.clientCompatibleVersion, other.clientCompatibleVersion);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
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
			// A STOP field type ends the loop; wire order does not matter, since each id is
			// dispatched independently and a repeated id overwrites the earlier value.
			if (schemeField.type == TType.STOP) {
				break;
			}
			switch (schemeField.id) {
				case 1: // CLIENT_BUILD_VERSION
					if (schemeField.type == TType.I32) {
						this.clientBuildVersion = iprot.readI32();
						setClientBuildVersionIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2: // PLATFORM
					if (schemeField.type == TType.I32) {
						// The field counts as set only if the lookup gave non-null, because
						// setPlatformIsSet(true) changes nothing.
						this.platform = Platform.findByValue(iprot.readI32());
						setPlatformIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 3: // CLIENT_COMPATIBLE_VERSION
					if (schemeField.type == TType.I32) {
						// Same pattern for CompatVersion: the stored value is whatever findByValue
						// returns for the i32 read.
						this.clientCompatibleVersion = CompatVersion.findByValue(iprot.readI32());
						setClientCompatibleVersionIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 4: // DEVICE_ID
					if (schemeField.type == TType.STRING) {
						this.deviceId = iprot.readString();
						setDeviceIdIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				// Ids other than 1 to 4, and known ids with a mismatched wire type, are skipped by
				// TProtocolUtil so the next field starts where expected.
				default:
					TProtocolUtil.skip(iprot, schemeField.type);
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
	}

	public void write(TProtocol oprot) throws TException {
		oprot.writeStructBegin(STRUCT_DESC);
		// The build version is written only when its bit is set, so a never-assigned 0 is omitted
		// but an explicitly set 0 is sent.
		if (isSetClientBuildVersion()) {
			oprot.writeFieldBegin(CLIENT_BUILD_VERSION_FIELD_DESC);
			oprot.writeI32(this.clientBuildVersion);
			oprot.writeFieldEnd();
		}
		if (isSetPlatform()) {
			oprot.writeFieldBegin(PLATFORM_FIELD_DESC);
			oprot.writeI32(this.platform.getValue());
			oprot.writeFieldEnd();
		}
		if (isSetClientCompatibleVersion()) {
			oprot.writeFieldBegin(CLIENT_COMPATIBLE_VERSION_FIELD_DESC);
			// Written as the enum's numeric value, matching the findByValue lookup in read.
			oprot.writeI32(this.clientCompatibleVersion.getValue());
			oprot.writeFieldEnd();
		}
		if (isSetDeviceId()) {
			oprot.writeFieldBegin(DEVICE_ID_FIELD_DESC);
			oprot.writeString(this.deviceId);
			oprot.writeFieldEnd();
		}
		// The stop marker is what lets a reader's field loop, like the one above, terminate.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
