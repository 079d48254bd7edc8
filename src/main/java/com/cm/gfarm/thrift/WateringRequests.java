/*
 * Holds an optional list of string IDs as a Thrift struct and moves it to and from a TProtocol.
 * read fills the list from field 1 and skips every other field, and write emits the list only when
 * it is non-null. compareTo, deepCopy and the generic field accessors all treat a null list as
 * unset. The nested _Fields enum maps wire IDs to field constants so generic code can address the
 * field by number.
 */
package com.cm.gfarm.thrift;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class WateringRequests implements Serializable, Cloneable, Comparable<WateringRequests>, TBase<WateringRequests, WateringRequests._Fields> {

	private static final TStruct STRUCT_DESC = new TStruct("WateringRequests");

	/**
	 * Field 1 travels as a LIST; write declares its elements as STRING.
	 */
	private static final TField ZOO_IDS_FIELD_DESC = new TField("zooIds", TType.LIST, (short)1);

	/**
	 * Null means unset: there is no separate flag, so isSetZooIds and write both test this
	 * reference directly.
	 */
	private List<String> zooIds; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		ZOO_IDS((short)1, "zooIds");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			// Only ID 1 is known; any other ID yields null so callers can skip the field.
			switch (fieldId) {
				case 1:
					return ZOO_IDS;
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

	public WateringRequests() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public WateringRequests(WateringRequests other) {
		if (other.isSetZooIds()) {
			// The new ArrayList gives this object its own list, so adding to or removing from it
			// leaves other unchanged; the String elements are shared, which is harmless since
			// strings are immutable.
			this.zooIds = new ArrayList<String>(other.zooIds);
		}
	}

	public WateringRequests deepCopy() {
		return new WateringRequests(this);
	}

	@Override
	public void clear() {
		this.zooIds = null;
	}

	public List<String> getZooIds() {
		return this.zooIds;
	}

	public void setZooIds(List<String> zooIds) {
		this.zooIds = zooIds;
	}

	public void unsetZooIds() {
		this.zooIds = null;
	}

	/** Returns true if field zooIds is set (has been assigned a value) and false otherwise */
	public boolean isSetZooIds() {
		return this.zooIds != null;
	}

	/**
	 * Passing true does nothing, because set-ness is derived from the list being non-null; only
	 * false has an effect.
	 */
	public void setZooIdsIsSet(boolean value) {
		if (!value) {
			this.zooIds = null;
		}
	}

	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case ZOO_IDS:
			// A null value unsets the field; otherwise the value is cast to List<String>, and a
			// value that is not a List throws ClassCastException.
			if (value == null) {
				unsetZooIds();
			} else {
				setZooIds((List<String>)value);
			}
			break;
		}
	}

	public Object getFieldValue(_Fields field) {
		switch (field) {
		case ZOO_IDS:
			return getZooIds();
		}
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case ZOO_IDS:
			return isSetZooIds();
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(WateringRequests other) {
		// Objects of different runtime classes order by class name; a null other throws
		// NullPointerException here.
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		// Unset sorts before set: if this list is null and other's is not, false.compareTo(true)
		// gives -1 and this sorts first. The lists themselves are compared by TBaseHelper only
		// when both are set.
		lastComparison = Boolean.valueOf(isSetZooIds()).compareTo(other.isSetZooIds());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetZooIds()) {
			lastComparison = TBaseHelper.compareTo(this.zooIds, other.zooIds);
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
		// Field headers are read until the STOP marker. Each iteration must consume the whole
		// field, by reading or skipping it, so that the next header lines up.
		while (true) {
			schemeField = iprot.readFieldBegin();
			if (schemeField.type == TType.STOP) {
				break;
			}
			switch (schemeField.id) {
				case 1: // ZOO_IDS
					// A field 1 with an unexpected wire type is skipped rather than failing. A
					// repeated field 1 replaces the earlier list, because a new ArrayList is made
					// each time.
					if (schemeField.type == TType.LIST) {
						TList _list = iprot.readListBegin();
						// The declared element count sizes the list up front; for example, a
						// header with size 3 leads to exactly three readString calls.
						this.zooIds = new ArrayList<String>(_list.size);
						for (int _i = 0; _i < _list.size; ++_i) {
							this.zooIds.add(iprot.readString());
						}
						iprot.readListEnd();
						setZooIdsIsSet(true);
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
		// When the list is null no field header is written, so a reader sees field 1 as absent; an
		// empty list still writes a header with size 0.
		if (isSetZooIds()) {
			oprot.writeFieldBegin(ZOO_IDS_FIELD_DESC);
			oprot.writeListBegin(new TList(TType.STRING, this.zooIds.size()));
			for (String _iter : this.zooIds) {
				oprot.writeString(_iter);
			}
			oprot.writeListEnd();
			oprot.writeFieldEnd();
		}
		// The STOP marker ends the struct, and read relies on it to leave its loop.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
