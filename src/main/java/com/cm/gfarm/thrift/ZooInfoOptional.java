/*
 * Holds at most one ZooInfo struct and moves it to and from a thrift protocol as field 1 of type
 * STRUCT, with null standing for absent. The non-null check in isSetZooInfo is the only presence
 * flag: the copy constructor, compareTo and write consult it, and the setters, read and clear all
 * act on the same single field. A never-set instance writes as an empty struct holding just a stop
 * marker, and it compares below any instance that has a value.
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

public class ZooInfoOptional implements Serializable, Cloneable, Comparable<ZooInfoOptional>, TBase<ZooInfoOptional, ZooInfoOptional._Fields> {

	private static final TStruct STRUCT_DESC = new TStruct("ZooInfoOptional");

	private static final TField ZOO_INFO_FIELD_DESC = new TField("zooInfo", TType.STRUCT, (short)1);

	/**
	 * Null means unset; no separate isset bit exists, because the reference itself can carry
	 * absence.
	 */
	private ZooInfo zooInfo; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		ZOO_INFO((short)1, "zooInfo");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			// Only id 1 maps to a constant; any other id yields null, which fieldForId passes back
			// unchanged.
			switch (fieldId) {
				case 1:
					return ZOO_INFO;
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

	public ZooInfoOptional() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public ZooInfoOptional(ZooInfoOptional other) {
		if (other.isSetZooInfo()) {
			// Builds a new ZooInfo from the other's value instead of sharing the reference; an
			// unset source leaves this one null.
			this.zooInfo = new ZooInfo(other.zooInfo);
		}
	}

	public ZooInfoOptional deepCopy() {
		return new ZooInfoOptional(this);
	}

	@Override
	public void clear() {
		this.zooInfo = null;
	}

	public ZooInfo getZooInfo() {
		return this.zooInfo;
	}

	public void setZooInfo(ZooInfo zooInfo) {
		this.zooInfo = zooInfo;
	}

	public void unsetZooInfo() {
		this.zooInfo = null;
	}

	/** Returns true if field zooInfo is set (has been assigned a value) and false otherwise */
	public boolean isSetZooInfo() {
		return this.zooInfo != null;
	}

	public void setZooInfoIsSet(boolean value) {
		// Passing true changes nothing, since presence is simply the field being non-null; only
		// false clears it.
		if (!value) {
			this.zooInfo = null;
		}
	}

	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case ZOO_INFO:
			// A null value unsets, so a null from getFieldValue can be handed back here and keeps
			// the same state.
			if (value == null) {
				unsetZooInfo();
			} else {
				setZooInfo((ZooInfo)value);
			}
			break;
		}
	}

	public Object getFieldValue(_Fields field) {
		switch (field) {
		case ZOO_INFO:
			return getZooInfo();
		}
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case ZOO_INFO:
			return isSetZooInfo();
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(ZooInfoOptional other) {
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		// Presence is compared first: Boolean false sorts before true, so an unset side returns -1
		// against a set one before any content is compared.
		lastComparison = Boolean.valueOf(isSetZooInfo()).compareTo(other.isSetZooInfo());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetZooInfo()) {
			lastComparison = TBaseHelper.compareTo(this.zooInfo, other.zooInfo);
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
				case 1: // ZOO_INFO
					// A field 1 arriving with any other wire type is skipped rather than read,
					// leaving zooInfo as it was.
					if (schemeField.type == TType.STRUCT) {
						// A fresh ZooInfo is filled from the stream, so any earlier value is
						// replaced, not merged.
						this.zooInfo = new ZooInfo();
						this.zooInfo.read(iprot);
						setZooInfoIsSet(true);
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
		// An unset zooInfo writes no field, so a reader of this struct sees only the stop marker
		// and keeps null.
		if (isSetZooInfo()) {
			oprot.writeFieldBegin(ZOO_INFO_FIELD_DESC);
			this.zooInfo.write(oprot);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
