/*
 * IdOptional wraps a single optional string id, Thrift field 1, whose set state is just whether it
 * is non-null. The generic accessors setFieldValue, getFieldValue and isSet dispatch on the one
 * _Fields constant to the typed getter and setters. write sends the id only when it is set, and
 * read takes it back when its wire type is a string. compareTo places objects without an id before
 * those with one.
 */
package com.cm.gfarm.thrift;

import java.io.Serializable;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class IdOptional implements Serializable, Cloneable, Comparable<IdOptional>, TBase<IdOptional, IdOptional._Fields> {

	private static final TStruct STRUCT_DESC = new TStruct("IdOptional");

	private static final TField ID_FIELD_DESC = new TField("id", TType.STRING, (short)1);

	private String id; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		ID((short)1, "id");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
				case 1:
					return ID;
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

	public IdOptional() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public IdOptional(IdOptional other) {
		// Sharing the String reference is enough for a deep copy because strings are immutable; an
		// unset id stays null.
		if (other.isSetId()) {
			this.id = other.id;
		}
	}

	public IdOptional deepCopy() {
		return new IdOptional(this);
	}

	@Override
	public void clear() {
		this.id = null;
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
		// Only false has an effect; true leaves id as it is, so a non-null assignment is what
		// marks it set.
		if (!value) {
			this.id = null;
		}
	}

	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case ID:
			if (value == null) {
				unsetId();
			} else {
				// A null value unsets the id, and a value that is not a String throws
				// ClassCastException. A null field throws NullPointerException at the switch.
				setId((String)value);
			}
			break;
		}
	}

	public Object getFieldValue(_Fields field) {
		switch (field) {
		case ID:
			return getId();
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
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(IdOptional other) {
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		// For example, an object with a null id against one with "x" compares false with true and
		// gives -1. Two set ids compare as strings, and two unset ones are equal.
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
					// An id field arriving with another wire type is skipped and the current id is
					// kept. read never clears first, so a missing field leaves any old value in
					// place.
					if (schemeField.type == TType.STRING) {
						this.id = iprot.readString();
						setIdIsSet(true);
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
		// A null id is left out of the output, so a reader sees it as unset.
		if (isSetId()) {
			oprot.writeFieldBegin(ID_FIELD_DESC);
			oprot.writeString(this.id);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
