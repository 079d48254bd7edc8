/*
 * Holds a zoo ID string, a binary state blob and a nested ZooMetaInfo struct, and serializes them
 * through a Thrift TProtocol. The nested struct is read and written by its own read and write
 * methods inside field 3. All three fields count as set when non-null, which decides what write
 * emits and how compareTo orders. Java serialization goes through the same write and read using
 * the compact protocol, and the static to method converts to the com.cm.gfarm.thrift.api.ZooInfo
 * type.
 */
package com.cm.gfarm.thrift;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.nio.ByteBuffer;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.transport.TIOStreamTransport;

public class ZooInfo implements Serializable, Cloneable, Comparable<ZooInfo>, TBase<ZooInfo, ZooInfo._Fields> {

	/**
	 * A null input yields null. getBinaryState supplies a right-sized byte array, and
	 * ZooMetaInfo.to converts the nested metaInfo.
	 */
	public static com.cm.gfarm.thrift.api.ZooInfo to(ZooInfo obj) {
		if (obj == null) {
			return null;
		}
		com.cm.gfarm.thrift.api.ZooInfo api = new com.cm.gfarm.thrift.api.ZooInfo();
		api.setZooId(obj.getZooId());
		api.setBinaryState(obj.getBinaryState());
		api.setMetaInfo(ZooMetaInfo.to(obj.getMetaInfo()));
		return api;
	}

	private static final TStruct STRUCT_DESC = new TStruct("ZooInfo");

	private static final TField ZOO_ID_FIELD_DESC = new TField("zooId", TType.STRING, (short)1);
	private static final TField BINARY_STATE_FIELD_DESC = new TField("binaryState", TType.STRING, (short)2);
	/**
	 * Field 3 is a nested struct, so its payload is framed by ZooMetaInfo's own read and write
	 * rather than by a primitive codec.
	 */
	private static final TField META_INFO_FIELD_DESC = new TField("metaInfo", TType.STRUCT, (short)3);

	private String zooId; // optional
	private ByteBuffer binaryState; // optional
	/**
	 * Null means unset. setMetaInfo stores the reference as given, whereas the copy constructor
	 * builds a new ZooMetaInfo.
	 */
	private ZooMetaInfo metaInfo; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		ZOO_ID((short)1, "zooId"),
		BINARY_STATE((short)2, "binaryState"),
		META_INFO((short)3, "metaInfo");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
				case 1:
					return ZOO_ID;
				case 2:
					return BINARY_STATE;
				case 3:
					return META_INFO;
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

	public ZooInfo() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public ZooInfo(ZooInfo other) {
		if (other.isSetZooId()) {
			this.zooId = other.zooId;
		}
		if (other.isSetBinaryState()) {
			// copyBinary gives the copy its own buffer, and metaInfo below goes through
			// ZooMetaInfo's copy constructor, so neither the bytes nor the nested struct object is
			// shared.
			this.binaryState = TBaseHelper.copyBinary(other.binaryState);
		}
		if (other.isSetMetaInfo()) {
			this.metaInfo = new ZooMetaInfo(other.metaInfo);
		}
	}

	public ZooInfo deepCopy() {
		return new ZooInfo(this);
	}

	@Override
	public void clear() {
		this.zooId = null;
		this.binaryState = null;
		this.metaInfo = null;
	}

	public String getZooId() {
		return this.zooId;
	}

	public void setZooId(String zooId) {
		this.zooId = zooId;
	}

	public void unsetZooId() {
		this.zooId = null;
	}

	/** Returns true if field zooId is set (has been assigned a value) and false otherwise */
	public boolean isSetZooId() {
		return this.zooId != null;
	}

	public void setZooIdIsSet(boolean value) {
		if (!value) {
			this.zooId = null;
		}
	}

	public byte[] getBinaryState() {
		// rightSize makes the backing array exactly the remaining bytes before array() returns it,
		// so callers get no stray capacity or offset; the returned array is the one held by the
		// stored buffer.
		setBinaryState(TBaseHelper.rightSize(binaryState));
		return binaryState == null ? null : binaryState.array();
	}

	public void setBinaryState(byte[] binaryState) {
		// Cloning the array keeps later changes by the caller out of the stored state.
		this.binaryState = binaryState == null ? (ByteBuffer)null : ByteBuffer.wrap(binaryState.clone());
	}

	public void setBinaryState(ByteBuffer binaryState) {
		this.binaryState = TBaseHelper.copyBinary(binaryState);
	}

	public void unsetBinaryState() {
		this.binaryState = null;
	}

	/** Returns true if field binaryState is set (has been assigned a value) and false otherwise */
	public boolean isSetBinaryState() {
		return this.binaryState != null;
	}

	public void setBinaryStateIsSet(boolean value) {
		if (!value) {
			this.binaryState = null;
		}
	}

	public ZooMetaInfo getMetaInfo() {
		return this.metaInfo;
	}

	public void setMetaInfo(ZooMetaInfo metaInfo) {
		this.metaInfo = metaInfo;
	}

	public void unsetMetaInfo() {
		this.metaInfo = null;
	}

	/** Returns true if field metaInfo is set (has been assigned a value) and false otherwise */
	public boolean isSetMetaInfo() {
		return this.metaInfo != null;
	}

	public void setMetaInfoIsSet(boolean value) {
		if (!value) {
			this.metaInfo = null;
		}
	}

	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case ZOO_ID:
			if (value == null) {
				unsetZooId();
			} else {
				setZooId((String)value);
			}
			break;

		case BINARY_STATE:
			if (value == null) {
				unsetBinaryState();
			} else {
				// BINARY_STATE needs a byte[] here, and a ByteBuffer value throws
				// ClassCastException; META_INFO likewise needs a ZooMetaInfo.
				setBinaryState((byte[])value);
			}
			break;

		case META_INFO:
			if (value == null) {
				unsetMetaInfo();
			} else {
				setMetaInfo((ZooMetaInfo)value);
			}
			break;
		}
	}

	public Object getFieldValue(_Fields field) {
		switch (field) {
		case ZOO_ID:
			return getZooId();

		case BINARY_STATE:
			return getBinaryState();

		case META_INFO:
			return getMetaInfo();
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
		case ZOO_ID:
			return isSetZooId();
		case BINARY_STATE:
			return isSetBinaryState();
		case META_INFO:
			return isSetMetaInfo();
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(ZooInfo other) {
		// Different runtime classes order by class name; a null other throws NullPointerException.
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		// Fields are compared in ID order and the first difference decides. Unset sorts before
		// set, since false.compareTo(true) is -1, and values are compared only when both are set.
		lastComparison = Boolean.valueOf(isSetZooId()).compareTo(other.isSetZooId());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetZooId()) {
			lastComparison = TBaseHelper.compareTo(this.zooId, other.zooId);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetBinaryState()).compareTo(other.isSetBinaryState());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetBinaryState()) {
			lastComparison = TBaseHelper.compareTo(this.binaryState, other.binaryState);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetMetaInfo()).compareTo(other.isSetMetaInfo());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetMetaInfo()) {
			// TBaseHelper hands this comparison to ZooMetaInfo's compareTo.
			lastComparison = TBaseHelper.compareTo(this.metaInfo, other.metaInfo);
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
		// Headers are read until STOP, storing fields that arrive with the expected type and
		// skipping the rest. For example, a field 2 arriving as I32 is skipped with
		// TProtocolUtil.skip, and binaryState keeps its previous value.
		while (true) {
			schemeField = iprot.readFieldBegin();
			if (schemeField.type == TType.STOP) {
				break;
			}
			switch (schemeField.id) {
				case 1: // ZOO_ID
					if (schemeField.type == TType.STRING) {
						this.zooId = iprot.readString();
						setZooIdIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2: // BINARY_STATE
					if (schemeField.type == TType.STRING) {
						this.binaryState = iprot.readBinary();
						setBinaryStateIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 3: // META_INFO
					if (schemeField.type == TType.STRUCT) {
						// A fresh ZooMetaInfo is created before reading, so a repeated field 3
						// replaces the earlier one rather than merging into it.
						this.metaInfo = new ZooMetaInfo();
						this.metaInfo.read(iprot);
						setMetaInfoIsSet(true);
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
		if (isSetZooId()) {
			oprot.writeFieldBegin(ZOO_ID_FIELD_DESC);
			oprot.writeString(this.zooId);
			oprot.writeFieldEnd();
		}
		if (isSetBinaryState()) {
			oprot.writeFieldBegin(BINARY_STATE_FIELD_DESC);
			oprot.writeBinary(this.binaryState);
			oprot.writeFieldEnd();
		}
		// The nested struct writes its own fields and its own STOP between this field's begin and
		// end markers.
		if (isSetMetaInfo()) {
			oprot.writeFieldBegin(META_INFO_FIELD_DESC);
			this.metaInfo.write(oprot);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	/**
	 * Java serialization writes this object as compact-protocol bytes through the stream instead
	 * of using default field serialization. A TException is wrapped in IOException to match the
	 * ObjectOutputStream contract.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		try {
			write(new TCompactProtocol(new TIOStreamTransport(out)));
		} catch (TException te) {
			throw new IOException(te);
		}
	}

	/**
	 * Must mirror writeObject: the same compact protocol reads the fields back, so changing the
	 * protocol on one side breaks objects serialized by the other.
	 */
	private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
		try {
			read(new TCompactProtocol(new TIOStreamTransport(in)));
		} catch (TException te) {
			throw new IOException(te);
		}
	}

}
