/*
 * Holds a registration record with two optional fields, a compatibility version sent as an i32 and
 * an opaque binary state, and moves it to and from Thrift protocols. A field counts as set exactly
 * when its reference is non-null, so the setters, unsetters, isSet checks, compareTo, read and
 * write all rely on that one null test. The copy constructor gives each object its own copy of the
 * state bytes, while the version value is shared by reference. The _Fields enum maps wire ids 1
 * and 2 to the two fields for the generic get, set and lookup methods.
 */
package com.cm.gfarm.thrift;

import java.io.Serializable;
import java.nio.ByteBuffer;

import com.cm.gfarm.thrift.api.CompatVersion;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class ProfileRegistration implements Serializable, Cloneable, Comparable<ProfileRegistration>, TBase<ProfileRegistration, ProfileRegistration._Fields> {

	/**
	 * Converts the API-side record into this wire type by passing both fields through the setters.
	 * A null input yields null rather than an empty object.
	 */
	public static ProfileRegistration from(com.cm.gfarm.thrift.api.ProfileRegistration api) {
		if (api == null) {
			return null;
		}
		ProfileRegistration obj = new ProfileRegistration();
		obj.setCompatVersion(api.getCompatVersion());
		obj.setState(api.getState());
		return obj;
	}

	private static final TStruct STRUCT_DESC = new TStruct("ProfileRegistration");

	/**
	 * The ids and wire types here must match the cases in read; otherwise a field written here
	 * would be skipped when read back.
	 */
	private static final TField COMPAT_VERSION_FIELD_DESC = new TField("compatVersion", TType.I32, (short)1);
	private static final TField STATE_FIELD_DESC = new TField("state", TType.STRING, (short)2);

	/**
	 * A null here means the field is unset; there is no separate isset flag.
	 */
	private CompatVersion compatVersion; // optional
	private ByteBuffer state; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		COMPAT_VERSION((short)1, "compatVersion"),
		STATE((short)2, "state");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
				case 1:
					return COMPAT_VERSION;
				case 2:
					return STATE;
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

	public ProfileRegistration() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public ProfileRegistration(ProfileRegistration other) {
		if (other.isSetCompatVersion()) {
			this.compatVersion = other.compatVersion;
		}
		if (other.isSetState()) {
			this.state = TBaseHelper.copyBinary(other.state);
		}
	}

	public ProfileRegistration deepCopy() {
		return new ProfileRegistration(this);
	}

	@Override
	public void clear() {
		this.compatVersion = null;
		this.state = null;
	}

	public CompatVersion getCompatVersion() {
		return this.compatVersion;
	}

	public void setCompatVersion(CompatVersion compatVersion) {
		this.compatVersion = compatVersion;
	}

	public void unsetCompatVersion() {
		this.compatVersion = null;
	}

	/** Returns true if field compatVersion is set (has been assigned a value) and false otherwise */
	public boolean isSetCompatVersion() {
		return this.compatVersion != null;
	}

	public void setCompatVersionIsSet(boolean value) {
		if (!value) {
			this.compatVersion = null;
		}
	}

	/**
	 * rightSize followed by the copying setter leaves a buffer whose array holds exactly the
	 * payload bytes, so array() returns no extra capacity. The returned array backs the stored
	 * field, so writing into it changes this object.
	 */
	public byte[] getState() {
		setState(TBaseHelper.rightSize(state));
		return state == null ? null : state.array();
	}

	public void setState(byte[] state) {
		// Cloning the array keeps later changes to the caller's array from altering the stored
		// state.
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

	/**
	 * The value must be a CompatVersion for COMPAT_VERSION or a byte[] for STATE, or the cast
	 * fails. A null value unsets the field.
	 */
	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case COMPAT_VERSION:
			if (value == null) {
				unsetCompatVersion();
			} else {
				setCompatVersion((CompatVersion)value);
			}
			break;

		case STATE:
			if (value == null) {
				unsetState();
			} else {
				setState((byte[])value);
			}
			break;
		}
	}

	public Object getFieldValue(_Fields field) {
		switch (field) {
		case COMPAT_VERSION:
			return getCompatVersion();

		case STATE:
			return getState();
		}
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case COMPAT_VERSION:
			return isSetCompatVersion();
		case STATE:
			return isSetState();
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(ProfileRegistration other) {
		// Objects of different runtime classes are ordered by class name before any field is
		// compared.
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		// Version is compared before state. An unset field sorts before a set one because false
		// orders before true: a record without a version compares as less than one with a version,
		// whatever their states.
		lastComparison = Boolean.valueOf(isSetCompatVersion()).compareTo(other.isSetCompatVersion());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCompatVersion()) {
			lastComparison = TBaseHelper.compareTo(this.compatVersion, other.compatVersion);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetState()).compareTo(other.isSetState());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetState()) {
			lastComparison = TBaseHelper.compareTo(this.state, other.state);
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
		// Fields may arrive in any order until the STOP marker. An unknown id or an unexpected
		// wire type is skipped rather than rejected, so extra or retyped fields from a peer do not
		// stop parsing.
		while (true) {
			schemeField = iprot.readFieldBegin();
			if (schemeField.type == TType.STOP) {
				break;
			}
			switch (schemeField.id) {
				case 1: // COMPAT_VERSION
					if (schemeField.type == TType.I32) {
						this.compatVersion = CompatVersion.findByValue(iprot.readI32());
						setCompatVersionIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2: // STATE
					if (schemeField.type == TType.STRING) {
						// The buffer from the protocol is stored as given, without the copy that
						// setState makes.
						this.state = iprot.readBinary();
						setStateIsSet(true);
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
		// Only set fields go on the wire, so a reader leaves absent fields null.
		if (isSetCompatVersion()) {
			oprot.writeFieldBegin(COMPAT_VERSION_FIELD_DESC);
			oprot.writeI32(this.compatVersion.getValue());
			oprot.writeFieldEnd();
		}
		if (isSetState()) {
			oprot.writeFieldBegin(STATE_FIELD_DESC);
			oprot.writeBinary(this.state);
			oprot.writeFieldEnd();
		}
		// The STOP marker ends the struct; the read loop only exits when it sees it.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
