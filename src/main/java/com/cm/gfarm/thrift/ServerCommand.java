/*
 * ServerCommand holds a command id, a ServerCommandType, a long value and a string payload, reads
 * and writes them through a Thrift protocol, and converts both ways with the api-package
 * ServerCommand through from and to. Three fields count as set when non-null, while the long
 * commandValue uses bit 0 of __isset_bitfield, which the setters, clear, the copy constructor,
 * compareTo and write all consult. The conversions carry the command type across two distinct enum
 * types by numeric value, so the two enums must keep matching values for a type to survive the
 * trip.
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

public class ServerCommand implements Serializable, Cloneable, Comparable<ServerCommand>, TBase<ServerCommand, ServerCommand._Fields> {

	/**
	 * Builds a local ServerCommand from the api one; a null argument yields null.
	 */
	public static ServerCommand from(com.cm.gfarm.thrift.api.ServerCommand api) {
		if (api == null) {
			return null;
		}
		ServerCommand obj = new ServerCommand();
		// setCommandValue always marks the field set, so the result has commandValue set even when
		// the api object had none; its number is whatever the api getter returns.
		obj.setCommandId(api.getCommandId());
		// The two enum types are bridged by getValue and findByValue: an api type whose value is 2
		// is looked up as the local constant whose value is 2, and a null type stays null.
		obj.setCommandType(api.getCommandType() == null ? null : ServerCommandType.findByValue(api.getCommandType().getValue()));
		obj.setCommandValue(api.getCommandValue());
		obj.setPayload(api.getPayload());
		return obj;
	}

	/**
	 * Inverse of from with the same value-based mapping of commandType; commandValue is passed
	 * whether or not it is set here.
	 */
	public static com.cm.gfarm.thrift.api.ServerCommand to(ServerCommand obj) {
		if (obj == null) {
			return null;
		}
		com.cm.gfarm.thrift.api.ServerCommand api = new com.cm.gfarm.thrift.api.ServerCommand();
		api.setCommandId(obj.getCommandId());
		api.setCommandType(obj.getCommandType() == null ? null : com.cm.gfarm.thrift.api.ServerCommandType.findByValue(obj.getCommandType().getValue()));
		api.setCommandValue(obj.getCommandValue());
		api.setPayload(obj.getPayload());
		return api;
	}

	private static final TStruct STRUCT_DESC = new TStruct("ServerCommand");

	private static final TField COMMAND_ID_FIELD_DESC = new TField("commandId", TType.STRING, (short)1);
	private static final TField COMMAND_TYPE_FIELD_DESC = new TField("commandType", TType.I32, (short)2);
	private static final TField COMMAND_VALUE_FIELD_DESC = new TField("commandValue", TType.I64, (short)3);
	private static final TField PAYLOAD_FIELD_DESC = new TField("payload", TType.STRING, (short)4);

	private String commandId; // optional
	private ServerCommandType commandType; // optional
	/**
	 * As a primitive, an unset value still reads as 0 or as its last number; isSetCommandValue is
	 * the only reliable test.
	 */
	private long commandValue; // optional
	private String payload; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		COMMAND_ID((short)1, "commandId"),
		COMMAND_TYPE((short)2, "commandType"),
		COMMAND_VALUE((short)3, "commandValue"),
		PAYLOAD((short)4, "payload");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
				case 1:
					return COMMAND_ID;
				case 2:
					return COMMAND_TYPE;
				case 3:
					return COMMAND_VALUE;
				case 4:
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
	private static final int __COMMANDVALUE_ISSET_ID = 0;
	private byte __isset_bitfield = 0;

	public ServerCommand() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public ServerCommand(ServerCommand other) {
		// The bitfield comes first so the copy keeps commandValue's set flag; strings and enum
		// constants are immutable, so sharing references gives an independent copy.
		__isset_bitfield = other.__isset_bitfield;
		if (other.isSetCommandId()) {
			this.commandId = other.commandId;
		}
		if (other.isSetCommandType()) {
			this.commandType = other.commandType;
		}
		// Copied unconditionally; the bit copied above decides whether it counts as set.
		this.commandValue = other.commandValue;
		if (other.isSetPayload()) {
			this.payload = other.payload;
		}
	}

	public ServerCommand deepCopy() {
		return new ServerCommand(this);
	}

	@Override
	public void clear() {
		this.commandId = null;
		this.commandType = null;
		setCommandValueIsSet(false);
		this.commandValue = 0;
		this.payload = null;
	}

	public String getCommandId() {
		return this.commandId;
	}

	public void setCommandId(String commandId) {
		this.commandId = commandId;
	}

	public void unsetCommandId() {
		this.commandId = null;
	}

	/** Returns true if field commandId is set (has been assigned a value) and false otherwise */
	public boolean isSetCommandId() {
		return this.commandId != null;
	}

	public void setCommandIdIsSet(boolean value) {
		if (!value) {
			this.commandId = null;
		}
	}

	public ServerCommandType getCommandType() {
		return this.commandType;
	}

	public void setCommandType(ServerCommandType commandType) {
		this.commandType = commandType;
	}

	public void unsetCommandType() {
		this.commandType = null;
	}

	/** Returns true if field commandType is set (has been assigned a value) and false otherwise */
	public boolean isSetCommandType() {
		return this.commandType != null;
	}

	public void setCommandTypeIsSet(boolean value) {
		if (!value) {
			this.commandType = null;
		}
	}

	public long getCommandValue() {
		return this.commandValue;
	}

	/**
	 * Any assignment, including 0, sets the bit, so the value will be written.
	 */
	public void setCommandValue(long commandValue) {
		this.commandValue = commandValue;
		setCommandValueIsSet(true);
	}

	/**
	 * Clears only the bit and leaves the number in place for getCommandValue to return.
	 */
	public void unsetCommandValue() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __COMMANDVALUE_ISSET_ID);
	}

	/** Returns true if field commandValue is set (has been assigned a value) and false otherwise */
	public boolean isSetCommandValue() {
		return EncodingUtils.testBit(__isset_bitfield, __COMMANDVALUE_ISSET_ID);
	}

	public void setCommandValueIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __COMMANDVALUE_ISSET_ID, value);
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

	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case COMMAND_ID:
			if (value == null) {
				unsetCommandId();
			} else {
				setCommandId((String)value);
			}
			break;

		case COMMAND_TYPE:
			if (value == null) {
				unsetCommandType();
			} else {
				setCommandType((ServerCommandType)value);
			}
			break;

		case COMMAND_VALUE:
			if (value == null) {
				unsetCommandValue();
			} else {
				// Unboxes to long; a boxed Integer here throws ClassCastException, because it is
				// not a Long.
				setCommandValue((Long)value);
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
		case COMMAND_ID:
			return getCommandId();

		case COMMAND_TYPE:
			return getCommandType();

		case COMMAND_VALUE:
			// Returned boxed as Long, the type setFieldValue expects back.
			return getCommandValue();

		case PAYLOAD:
			return getPayload();
		}
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case COMMAND_ID:
			return isSetCommandId();
		case COMMAND_TYPE:
			return isSetCommandType();
		case COMMAND_VALUE:
			return isSetCommandValue();
		case PAYLOAD:
			return isSetPayload();
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(ServerCommand other) {
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		lastComparison = Boolean.valueOf(isSetCommandId()).compareTo(other.isSetCommandId());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCommandId()) {
			lastComparison = TBaseHelper.compareTo(this.commandId, other.commandId);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCommandType()).compareTo(other.isSetCommandType());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCommandType()) {
			lastComparison = TBaseHelper.compareTo(this.commandType, other.commandType);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		// Example: two commands with equal id and type and values 5 and 9, both set, compare as
		// negative; if only one has a value set, the unset one orders first whatever the numbers.
		lastComparison = Boolean.valueOf(isSetCommandValue()).compareTo(other.isSetCommandValue());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCommandValue()) {
			lastComparison = TBaseHelper.compareTo(this.commandValue, other.commandValue);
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

	public void read(TProtocol iprot) throws TException {
		TField schemeField;
		iprot.readStructBegin();
		while (true) {
			schemeField = iprot.readFieldBegin();
			if (schemeField.type == TType.STOP) {
				break;
			}
			switch (schemeField.id) {
				case 1: // COMMAND_ID
					if (schemeField.type == TType.STRING) {
						this.commandId = iprot.readString();
						setCommandIdIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2: // COMMAND_TYPE
					if (schemeField.type == TType.I32) {
						// The i32 on the wire is turned back into ServerCommandType by value;
						// setCommandTypeIsSet(true) changes nothing, so the field counts as set
						// only if the lookup gave non-null.
						this.commandType = ServerCommandType.findByValue(iprot.readI32());
						setCommandTypeIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 3: // COMMAND_VALUE
					// This field needs an I64 on the wire; a field 3 of any other type is skipped
					// and leaves commandValue and its bit untouched.
					if (schemeField.type == TType.I64) {
						this.commandValue = iprot.readI64();
						setCommandValueIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 4: // PAYLOAD
					if (schemeField.type == TType.STRING) {
						this.payload = iprot.readString();
						setPayloadIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				// Unknown ids are skipped by their wire type so extra fields from the other side
				// do not break reading.
				default:
					TProtocolUtil.skip(iprot, schemeField.type);
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
	}

	public void write(TProtocol oprot) throws TException {
		oprot.writeStructBegin(STRUCT_DESC);
		// Fields are written in id order 1 to 4, each only when set, and the trailing
		// writeFieldStop is what ends the reader's loop.
		if (isSetCommandId()) {
			oprot.writeFieldBegin(COMMAND_ID_FIELD_DESC);
			oprot.writeString(this.commandId);
			oprot.writeFieldEnd();
		}
		if (isSetCommandType()) {
			oprot.writeFieldBegin(COMMAND_TYPE_FIELD_DESC);
			oprot.writeI32(this.commandType.getValue());
			oprot.writeFieldEnd();
		}
		if (isSetCommandValue()) {
			oprot.writeFieldBegin(COMMAND_VALUE_FIELD_DESC);
			oprot.writeI64(this.commandValue);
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
