/*
 * Holds a subscription record of a transaction string and a boolean trial flag, converts it to the
 * api-package Subscription, and reads and writes it on a Thrift protocol. transaction counts as
 * set when non-null. isTrial is a primitive, so its set state lives in bit 0 of __isset_bitfield.
 * setIsTrial, read and the copy constructor raise or copy that bit, and write and compareTo test
 * it, so an explicit false stays distinct from an absent flag.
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

public class Subscription implements Serializable, Cloneable, Comparable<Subscription>, TBase<Subscription, Subscription._Fields> {

	/**
	 * Null in gives null out. setIsTrial on the api object is always called with the current
	 * value, so an unset isTrial here is passed on as false.
	 */
	public static com.cm.gfarm.thrift.api.Subscription to(Subscription obj) {
		if (obj == null) {
			return null;
		}
		com.cm.gfarm.thrift.api.Subscription api = new com.cm.gfarm.thrift.api.Subscription();
		api.setTransaction(obj.getTransaction());
		api.setIsTrial(obj.isIsTrial());
		return api;
	}

	private static final TStruct STRUCT_DESC = new TStruct("Subscription");

	/**
	 * Ids 1 and 2 must stay in step with read and _Fields.findByThriftId.
	 */
	private static final TField TRANSACTION_FIELD_DESC = new TField("transaction", TType.STRING, (short)1);
	private static final TField IS_TRIAL_FIELD_DESC = new TField("isTrial", TType.BOOL, (short)2);

	private String transaction; // optional
	/**
	 * Defaults to false; use isSetIsTrial, not the value, to learn whether the flag was given.
	 */
	private boolean isTrial; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		TRANSACTION((short)1, "transaction"),
		IS_TRIAL((short)2, "isTrial");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
				case 1:
					return TRANSACTION;
				case 2:
					return IS_TRIAL;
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
	private static final int __ISTRIAL_ISSET_ID = 0;
	private byte __isset_bitfield = 0;

	public Subscription() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public Subscription(Subscription other) {
		// Copying the bitfield keeps the same set state for isTrial; sharing the transaction
		// reference is enough because String values can't change.
		__isset_bitfield = other.__isset_bitfield;
		if (other.isSetTransaction()) {
			this.transaction = other.transaction;
		}
		this.isTrial = other.isTrial;
	}

	public Subscription deepCopy() {
		return new Subscription(this);
	}

	@Override
	public void clear() {
		this.transaction = null;
		// Clears the flag and resets the value, so the object matches a newly built one.
		setIsTrialIsSet(false);
		this.isTrial = false;
	}

	public String getTransaction() {
		return this.transaction;
	}

	public void setTransaction(String transaction) {
		this.transaction = transaction;
	}

	public void unsetTransaction() {
		this.transaction = null;
	}

	/** Returns true if field transaction is set (has been assigned a value) and false otherwise */
	public boolean isSetTransaction() {
		return this.transaction != null;
	}

	public void setTransactionIsSet(boolean value) {
		if (!value) {
			this.transaction = null;
		}
	}

	/**
	 * Returns false both when the flag is unset and when it was explicitly set to false.
	 */
	public boolean isIsTrial() {
		return this.isTrial;
	}

	public void setIsTrial(boolean isTrial) {
		// Raising the bit here means setIsTrial(false) makes the field present, so write will send
		// it.
		this.isTrial = isTrial;
		setIsTrialIsSet(true);
	}

	public void unsetIsTrial() {
		// Only the flag is cleared; the stored boolean is kept.
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __ISTRIAL_ISSET_ID);
	}

	/** Returns true if field isTrial is set (has been assigned a value) and false otherwise */
	public boolean isSetIsTrial() {
		return EncodingUtils.testBit(__isset_bitfield, __ISTRIAL_ISSET_ID);
	}

	public void setIsTrialIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __ISTRIAL_ISSET_ID, value);
	}

	public void setFieldValue(_Fields field, Object value) {
		switch (field) {
		case TRANSACTION:
			if (value == null) {
				unsetTransaction();
			} else {
				setTransaction((String)value);
			}
			break;

		case IS_TRIAL:
			if (value == null) {
				unsetIsTrial();
			} else {
				// Unboxes a Boolean; any other type throws ClassCastException, while null unsets
				// instead.
				setIsTrial((Boolean)value);
			}
			break;
		}
	}

	public Object getFieldValue(_Fields field) {
		switch (field) {
		case TRANSACTION:
			return getTransaction();

		case IS_TRIAL:
			// Boxed result; an unset flag reads as false.
			return isIsTrial();
		}
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case TRANSACTION:
			return isSetTransaction();
		case IS_TRIAL:
			return isSetIsTrial();
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(Subscription other) {
		// Objects of different runtime classes are ordered by class name and never compared field
		// by field.
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		lastComparison = Boolean.valueOf(isSetTransaction()).compareTo(other.isSetTransaction());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetTransaction()) {
			lastComparison = TBaseHelper.compareTo(this.transaction, other.transaction);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		// Unset sorts before set; when both are set, Boolean ordering puts false before true.
		lastComparison = Boolean.valueOf(isSetIsTrial()).compareTo(other.isSetIsTrial());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetIsTrial()) {
			lastComparison = TBaseHelper.compareTo(this.isTrial, other.isTrial);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		return 0;
	}

	public _Fields fieldForId(int fieldId) {
		return _Fields.findByThriftId(fieldId);
	}

	/**
	 * Loops until STOP, skipping unknown ids and mismatched types. An isTrial sent as I32, for
	 * example, is skipped and stays unset because its bit is raised only after readBool.
	 */
	public void read(TProtocol iprot) throws TException {
		TField schemeField;
		iprot.readStructBegin();
		while (true) {
			schemeField = iprot.readFieldBegin();
			if (schemeField.type == TType.STOP) {
				break;
			}
			switch (schemeField.id) {
				case 1: // TRANSACTION
					if (schemeField.type == TType.STRING) {
						this.transaction = iprot.readString();
						setTransactionIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2: // IS_TRIAL
					if (schemeField.type == TType.BOOL) {
						this.isTrial = iprot.readBool();
						setIsTrialIsSet(true);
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
		if (isSetTransaction()) {
			oprot.writeFieldBegin(TRANSACTION_FIELD_DESC);
			oprot.writeString(this.transaction);
			oprot.writeFieldEnd();
		}
		// The trial flag is written only when its bit is set, regardless of the stored boolean.
		if (isSetIsTrial()) {
			oprot.writeFieldBegin(IS_TRIAL_FIELD_DESC);
			oprot.writeBool(this.isTrial);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
