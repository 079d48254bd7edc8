/*
 * EnergyBooster is a Thrift struct with no fields. read walks the incoming struct, skipping each
 * field until the stop marker, and write emits an empty struct. from and to convert to and from
 * the api class of the same name. Both return null for null, and otherwise a new instance with
 * nothing copied. compareTo depends only on the runtime class, because there is no content to
 * compare.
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

public class EnergyBooster implements Serializable, Cloneable, Comparable<EnergyBooster>, TBase<EnergyBooster, EnergyBooster._Fields> {

	public static EnergyBooster from(com.cm.gfarm.thrift.api.EnergyBooster api) {
		if (api == null) {
			return null;
		}
		EnergyBooster obj = new EnergyBooster();
		return obj;
	}

	public static com.cm.gfarm.thrift.api.EnergyBooster to(EnergyBooster obj) {
		if (obj == null) {
			return null;
		}
		com.cm.gfarm.thrift.api.EnergyBooster api = new com.cm.gfarm.thrift.api.EnergyBooster();
		return api;
	}

	private static final TStruct STRUCT_DESC = new TStruct("EnergyBooster");

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		/**
		 * With no constants, fieldForId returns null for any id it is given.
		 */
		;

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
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

	public EnergyBooster() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public EnergyBooster(EnergyBooster other) {
	}

	public EnergyBooster deepCopy() {
		return new EnergyBooster(this);
	}

	@Override
	public void clear() {
	}

	public void setFieldValue(_Fields field, Object value) {
	}

	public Object getFieldValue(_Fields field) {
		// No field can be matched, so this always throws IllegalStateException.
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(EnergyBooster other) {
		if (!getClass().equals(other.getClass())) {
			// Different runtime classes are ordered by class name; a null other throws
			// NullPointerException from getClass.
			return getClass().getName().compareTo(other.getClass().getName());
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
				default:
					// TProtocolUtil.skip consumes a whole value of the given type, keeping the
					// stream aligned for the next field header.
					TProtocolUtil.skip(iprot, schemeField.type);
			}
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
	}

	public void write(TProtocol oprot) throws TException {
		oprot.writeStructBegin(STRUCT_DESC);
		// The stop marker is the only content, which is exactly what read needs to end its loop.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
