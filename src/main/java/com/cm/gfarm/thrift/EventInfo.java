/*
 * EventInfo is a Thrift struct with two optional fields: state, an EventState sent as an i32 under
 * field 1, and eventStage, a string under field 2. Both are objects, so a field counts as set
 * exactly when it is non-null, and no bitfield is needed. The static from method copies both
 * values from the api class of the same name. write emits only non-null fields and read fills them
 * from a protocol. compareTo orders by state and then eventStage, with unset before set.
 */
package com.cm.gfarm.thrift;

import java.io.Serializable;

import com.cm.gfarm.thrift.api.EventState;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class EventInfo implements Serializable, Cloneable, Comparable<EventInfo>, TBase<EventInfo, EventInfo._Fields> {

	public static EventInfo from(com.cm.gfarm.thrift.api.EventInfo api) {
		if (api == null) {
			return null;
		}
		EventInfo obj = new EventInfo();
		// A null state or stage on the api object simply leaves the matching field unset, since
		// set means non-null.
		obj.setState(api.getState());
		obj.setEventStage(api.getEventStage());
		return obj;
	}

	private static final TStruct STRUCT_DESC = new TStruct("EventInfo");

	private static final TField STATE_FIELD_DESC = new TField("state", TType.I32, (short)1);
	private static final TField EVENT_STAGE_FIELD_DESC = new TField("eventStage", TType.STRING, (short)2);

	private EventState state; // optional
	private String eventStage; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		STATE((short)1, "state"),
		EVENT_STAGE((short)2, "eventStage");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
				case 1:
					return STATE;
				case 2:
					return EVENT_STAGE;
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

	public EventInfo() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public EventInfo(EventInfo other) {
		// Copies references only; carrying each field over just when set gives the same result as
		// copying it outright, because an unset field is null.
		if (other.isSetState()) {
			this.state = other.state;
		}
		if (other.isSetEventStage()) {
			this.eventStage = other.eventStage;
		}
	}

	public EventInfo deepCopy() {
		return new EventInfo(this);
	}

	@Override
	public void clear() {
		this.state = null;
		this.eventStage = null;
	}

	public EventState getState() {
		return this.state;
	}

	public void setState(EventState state) {
		this.state = state;
	}

	public void unsetState() {
		this.state = null;
	}

	/** Returns true if field state is set (has been assigned a value) and false otherwise */
	public boolean isSetState() {
		return this.state != null;
	}

	public void setStateIsSet(boolean value) {
		// Passing true does nothing; a field becomes set only by assigning a non-null value.
		if (!value) {
			this.state = null;
		}
	}

	public String getEventStage() {
		return this.eventStage;
	}

	public void setEventStage(String eventStage) {
		this.eventStage = eventStage;
	}

	public void unsetEventStage() {
		this.eventStage = null;
	}

	/** Returns true if field eventStage is set (has been assigned a value) and false otherwise */
	public boolean isSetEventStage() {
		return this.eventStage != null;
	}

	public void setEventStageIsSet(boolean value) {
		if (!value) {
			this.eventStage = null;
		}
	}

	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case STATE:
			// A null value unsets the field, and a value of another type throws
			// ClassCastException. A null field throws NullPointerException at the switch.
			if (value == null) {
				unsetState();
			} else {
				setState((EventState)value);
			}
			break;

		case EVENT_STAGE:
			if (value == null) {
				unsetEventStage();
			} else {
				setEventStage((String)value);
			}
			break;
		}
	}

	public Object getFieldValue(_Fields field) {
		switch (field) {
		case STATE:
			return getState();

		case EVENT_STAGE:
			return getEventStage();
		}
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case STATE:
			return isSetState();
		case EVENT_STAGE:
			return isSetEventStage();
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(EventInfo other) {
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		// Unset sorts first because Boolean false is below true. For example, this with a state
		// against other without one gives 1, and the stages are never compared.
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
		lastComparison = Boolean.valueOf(isSetEventStage()).compareTo(other.isSetEventStage());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetEventStage()) {
			lastComparison = TBaseHelper.compareTo(this.eventStage, other.eventStage);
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
				case 1: // STATE
					if (schemeField.type == TType.I32) {
						// findByValue turns the i32 back into an EventState. If it returns null
						// for an unknown number, state stays unset and write later omits it.
						this.state = EventState.findByValue(iprot.readI32());
						// Like setEventStageIsSet(true) below, this call has no effect; the
						// assignment above decides the set state.
						setStateIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2: // EVENT_STAGE
					// A mistyped field 2 is skipped. read never clears first, so a stage absent
					// from the input keeps any value the object already had.
					if (schemeField.type == TType.STRING) {
						this.eventStage = iprot.readString();
						setEventStageIsSet(true);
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
		if (isSetState()) {
			oprot.writeFieldBegin(STATE_FIELD_DESC);
			// The enum travels as its numeric value from getValue, matching the I32 type in
			// STATE_FIELD_DESC.
			oprot.writeI32(this.state.getValue());
			oprot.writeFieldEnd();
		}
		if (isSetEventStage()) {
			oprot.writeFieldBegin(EVENT_STAGE_FIELD_DESC);
			oprot.writeString(this.eventStage);
			oprot.writeFieldEnd();
		}
		// Fields go out in id order, and the stop marker ends the struct so read leaves its loop
		// there.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
