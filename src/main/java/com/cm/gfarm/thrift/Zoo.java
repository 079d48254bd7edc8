/*
 * Represents a record with an owner ID, a binary state blob, a state version number, a device name
 * and a reason, serialized field by field through a Thrift TProtocol. from and to copy these five
 * values to or from the com.cm.gfarm.thrift.api.Zoo type. Reference fields count as set when
 * non-null, while the primitive stateVersion tracks set-ness in a bit of __isset_bitfield. read,
 * write, compareTo, the copy constructor and the generic _Fields accessors all consult these
 * checks, so an unset field is neither written nor compared by value.
 */
package com.cm.gfarm.thrift;

import java.io.Serializable;
import java.nio.ByteBuffer;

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

public class Zoo implements Serializable, Cloneable, Comparable<Zoo>, TBase<Zoo, Zoo._Fields> {

	/**
	 * A null input yields null. Because setStateVersion always sets the isset bit, the result
	 * reports stateVersion as set whatever value the source returns.
	 */
	public static Zoo from(com.cm.gfarm.thrift.api.Zoo api) {
		if (api == null) {
			return null;
		}
		Zoo obj = new Zoo();
		obj.setOwnerId(api.getOwnerId());
		obj.setState(api.getState());
		obj.setStateVersion(api.getStateVersion());
		obj.setDeviceName(api.getDeviceName());
		obj.setReason(api.getReason());
		return obj;
	}

	/**
	 * Copies the same five values in the same order into a new api object; a null input yields
	 * null.
	 */
	public static com.cm.gfarm.thrift.api.Zoo to(Zoo obj) {
		if (obj == null) {
			return null;
		}
		com.cm.gfarm.thrift.api.Zoo api = new com.cm.gfarm.thrift.api.Zoo();
		api.setOwnerId(obj.getOwnerId());
		api.setState(obj.getState());
		api.setStateVersion(obj.getStateVersion());
		api.setDeviceName(obj.getDeviceName());
		api.setReason(obj.getReason());
		return api;
	}

	private static final TStruct STRUCT_DESC = new TStruct("Zoo");

	private static final TField OWNER_ID_FIELD_DESC = new TField("ownerId", TType.STRING, (short)1);
	/**
	 * state is declared as STRING on the wire because Thrift carries binary data with the string
	 * type. read accepts it only under that type and decodes it with readBinary.
	 */
	private static final TField STATE_FIELD_DESC = new TField("state", TType.STRING, (short)2);
	private static final TField STATE_VERSION_FIELD_DESC = new TField("stateVersion", TType.I32, (short)3);
	private static final TField DEVICE_NAME_FIELD_DESC = new TField("deviceName", TType.STRING, (short)4);
	private static final TField REASON_FIELD_DESC = new TField("reason", TType.STRING, (short)5);

	private String ownerId; // optional
	private ByteBuffer state; // optional
	/**
	 * A primitive cannot be null, so bit 0 of __isset_bitfield, not the value, records whether
	 * this holds a real number; a 0 here may mean unset.
	 */
	private int stateVersion; // optional
	private String deviceName; // optional
	private String reason; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		OWNER_ID((short)1, "ownerId"),
		STATE((short)2, "state"),
		STATE_VERSION((short)3, "stateVersion"),
		DEVICE_NAME((short)4, "deviceName"),
		REASON((short)5, "reason");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
				case 1:
					return OWNER_ID;
				case 2:
					return STATE;
				case 3:
					return STATE_VERSION;
				case 4:
					return DEVICE_NAME;
				case 5:
					return REASON;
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
	private static final int __STATEVERSION_ISSET_ID = 0;
	/**
	 * Bit __STATEVERSION_ISSET_ID (0) records whether stateVersion is set; no other bit is used.
	 */
	private byte __isset_bitfield = 0;

	public Zoo() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public Zoo(Zoo other) {
		// Copying the whole bitfield carries over stateVersion's set-ness, which is why
		// stateVersion itself is copied unconditionally below.
		__isset_bitfield = other.__isset_bitfield;
		if (other.isSetOwnerId()) {
			this.ownerId = other.ownerId;
		}
		if (other.isSetState()) {
			// copyBinary gives this object its own buffer, so the two objects do not share state
			// bytes.
			this.state = TBaseHelper.copyBinary(other.state);
		}
		this.stateVersion = other.stateVersion;
		if (other.isSetDeviceName()) {
			this.deviceName = other.deviceName;
		}
		if (other.isSetReason()) {
			this.reason = other.reason;
		}
	}

	public Zoo deepCopy() {
		return new Zoo(this);
	}

	@Override
	public void clear() {
		this.ownerId = null;
		this.state = null;
		// Clearing the bit marks stateVersion unset, and resetting the value to 0 makes a cleared
		// object match a newly built one.
		setStateVersionIsSet(false);
		this.stateVersion = 0;
		this.deviceName = null;
		this.reason = null;
	}

	public String getOwnerId() {
		return this.ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public void unsetOwnerId() {
		this.ownerId = null;
	}

	/** Returns true if field ownerId is set (has been assigned a value) and false otherwise */
	public boolean isSetOwnerId() {
		return this.ownerId != null;
	}

	public void setOwnerIdIsSet(boolean value) {
		if (!value) {
			this.ownerId = null;
		}
	}

	public byte[] getState() {
		// rightSize first makes the buffer's backing array exactly match its remaining bytes, so
		// array() returns only the state bytes with no extra capacity or offset. The returned
		// array is the backing array of the buffer now stored in state.
		setState(TBaseHelper.rightSize(state));
		return state == null ? null : state.array();
	}

	public void setState(byte[] state) {
		// The array is cloned before wrapping, so later changes to the caller's array do not reach
		// the stored state.
		this.state = state == null ? (ByteBuffer)null : ByteBuffer.wrap(state.clone());
	}

	public void setState(ByteBuffer state) {
		this.state = TBaseHelper.copyBinary(state);
	}

	public void unsetState() {
		this.state = null;
	}

	/** Returns true if field state is set (has been assigned a value) and false otherwise */
	public boolean isSetState() {
		return this.state != null;
	}

	public void setStateIsSet(boolean value) {
		if (!value) {
			this.state = null;
		}
	}

	public int getStateVersion() {
		return this.stateVersion;
	}

	public void setStateVersion(int stateVersion) {
		this.stateVersion = stateVersion;
		// Setting any value, including 0, marks the field set; only unsetStateVersion or clear
		// turn the bit off.
		setStateVersionIsSet(true);
	}

	public void unsetStateVersion() {
		// Only the bit is cleared: the old number stays in stateVersion, and getStateVersion still
		// returns it.
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __STATEVERSION_ISSET_ID);
	}

	/** Returns true if field stateVersion is set (has been assigned a value) and false otherwise */
	public boolean isSetStateVersion() {
		return EncodingUtils.testBit(__isset_bitfield, __STATEVERSION_ISSET_ID);
	}

	public void setStateVersionIsSet(boolean value) {
		// EncodingUtils.setBit returns a new byte with bit 0 set or cleared, and that byte must be
		// stored back.
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __STATEVERSION_ISSET_ID, value);
	}

	public String getDeviceName() {
		return this.deviceName;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void unsetDeviceName() {
		this.deviceName = null;
	}

	/** Returns true if field deviceName is set (has been assigned a value) and false otherwise */
	public boolean isSetDeviceName() {
		return this.deviceName != null;
	}

	public void setDeviceNameIsSet(boolean value) {
		if (!value) {
			this.deviceName = null;
		}
	}

	public String getReason() {
		return this.reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void unsetReason() {
		this.reason = null;
	}

	/** Returns true if field reason is set (has been assigned a value) and false otherwise */
	public boolean isSetReason() {
		return this.reason != null;
	}

	public void setReasonIsSet(boolean value) {
		if (!value) {
			this.reason = null;
		}
	}

	/**
	 * A null value unsets the chosen field; otherwise the value is cast to the field's type. STATE
	 * therefore needs a byte[] (a ByteBuffer throws ClassCastException), and STATE_VERSION needs
	 * an Integer, which is unboxed.
	 */
	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case OWNER_ID:
			if (value == null) {
				unsetOwnerId();
			} else {
				setOwnerId((String)value);
			}
			break;

		case STATE:
			if (value == null) {
				unsetState();
			} else {
				setState((byte[])value);
			}
			break;

		case STATE_VERSION:
			if (value == null) {
				unsetStateVersion();
			} else {
				setStateVersion((Integer)value);
			}
			break;

		case DEVICE_NAME:
			if (value == null) {
				unsetDeviceName();
			} else {
				setDeviceName((String)value);
			}
			break;

		case REASON:
			if (value == null) {
				unsetReason();
			} else {
				setReason((String)value);
			}
			break;
		}
	}

	public Object getFieldValue(_Fields field) {
		switch (field) {
		case OWNER_ID:
			return getOwnerId();

		case STATE:
			return getState();

		case STATE_VERSION:
			// The int is boxed even when the field is unset, so callers who need to tell 0 apart
			// from absent must use isSet.
			return getStateVersion();

		case DEVICE_NAME:
			return getDeviceName();

		case REASON:
			return getReason();
		}
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		// A null field is rejected with IllegalArgumentException.
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case OWNER_ID:
			return isSetOwnerId();
		case STATE:
			return isSetState();
		case STATE_VERSION:
			return isSetStateVersion();
		case DEVICE_NAME:
			return isSetDeviceName();
		case REASON:
			return isSetReason();
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(Zoo other) {
		// Different runtime classes order by class name; a null other throws NullPointerException.
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		// Fields are compared in ID order and the first difference wins. For each field, unset
		// sorts before set, since false.compareTo(true) is -1, and values are compared only when
		// both sides are set. For example, two objects with equal owner IDs where only one has
		// state set differ at the state step.
		lastComparison = Boolean.valueOf(isSetOwnerId()).compareTo(other.isSetOwnerId());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetOwnerId()) {
			lastComparison = TBaseHelper.compareTo(this.ownerId, other.ownerId);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetState()).compareTo(other.isSetState());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetState()) {
			// ByteBuffer ordering compares the remaining bytes of the two buffers
			// lexicographically.
			lastComparison = TBaseHelper.compareTo(this.state, other.state);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetStateVersion()).compareTo(other.isSetStateVersion());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetStateVersion()) {
			lastComparison = TBaseHelper.compareTo(this.stateVersion, other.stateVersion);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetDeviceName()).compareTo(other.isSetDeviceName());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetDeviceName()) {
			lastComparison = TBaseHelper.compareTo(this.deviceName, other.deviceName);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetReason()).compareTo(other.isSetReason());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetReason()) {
			lastComparison = TBaseHelper.compareTo(this.reason, other.reason);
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
		// Field headers are read until STOP. Each known ID arriving with the expected wire type is
		// stored and flagged set. A known ID with a different type, or an unknown ID, is skipped
		// so the stream stays aligned for the next header. A field that appears twice keeps its
		// later value.
		while (true) {
			schemeField = iprot.readFieldBegin();
			if (schemeField.type == TType.STOP) {
				break;
			}
			switch (schemeField.id) {
				case 1: // OWNER_ID
					if (schemeField.type == TType.STRING) {
						this.ownerId = iprot.readString();
						setOwnerIdIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2: // STATE
					if (schemeField.type == TType.STRING) {
						this.state = iprot.readBinary();
						setStateIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 3: // STATE_VERSION
					if (schemeField.type == TType.I32) {
						this.stateVersion = iprot.readI32();
						// This bit is what makes write emit stateVersion later; reading a 0 still
						// marks the field set.
						setStateVersionIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 4: // DEVICE_NAME
					if (schemeField.type == TType.STRING) {
						this.deviceName = iprot.readString();
						setDeviceNameIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 5: // REASON
					if (schemeField.type == TType.STRING) {
						this.reason = iprot.readString();
						setReasonIsSet(true);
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

	/**
	 * Only set fields are written, in ID order 1 to 5, followed by the STOP marker that read waits
	 * for; an object with nothing set writes just a STOP inside the struct.
	 */
	public void write(TProtocol oprot) throws TException {
		oprot.writeStructBegin(STRUCT_DESC);
		if (isSetOwnerId()) {
			oprot.writeFieldBegin(OWNER_ID_FIELD_DESC);
			oprot.writeString(this.ownerId);
			oprot.writeFieldEnd();
		}
		if (isSetState()) {
			oprot.writeFieldBegin(STATE_FIELD_DESC);
			oprot.writeBinary(this.state);
			oprot.writeFieldEnd();
		}
		// stateVersion is sent only when its bit is set, so a number left in place after
		// unsetStateVersion is not sent.
		if (isSetStateVersion()) {
			oprot.writeFieldBegin(STATE_VERSION_FIELD_DESC);
			oprot.writeI32(this.stateVersion);
			oprot.writeFieldEnd();
		}
		if (isSetDeviceName()) {
			oprot.writeFieldBegin(DEVICE_NAME_FIELD_DESC);
			oprot.writeString(this.deviceName);
			oprot.writeFieldEnd();
		}
		if (isSetReason()) {
			oprot.writeFieldBegin(REASON_FIELD_DESC);
			oprot.writeString(this.reason);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
