/*
 * Exception carried across a Thrift call, holding an error code and a message as two optional
 * fields that read and write move over the protocol. Both fields are objects, so each counts as
 * set exactly when non-null and no isset bitfield is needed. It extends TException and can be
 * thrown directly. The constructors don't pass the message to the Throwable superclass, so callers
 * get it through getErrorMessage.
 */
package com.cm.gfarm.thrift;

import com.cm.gfarm.thrift.api.ErrorCode;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class ThriftServerException extends TException implements TBase<ThriftServerException, ThriftServerException._Fields> {

	private static final TStruct STRUCT_DESC = new TStruct("ThriftServerException");

	/**
	 * Ids 1 and 2 must stay in step with read and _Fields.findByThriftId.
	 */
	private static final TField ERROR_CODE_FIELD_DESC = new TField("errorCode", TType.I32, (short)1);
	private static final TField ERROR_MESSAGE_FIELD_DESC = new TField("errorMessage", TType.STRING, (short)2);

	private ErrorCode errorCode; // optional
	private String errorMessage; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		ERROR_CODE((short)1, "errorCode"),
		ERROR_MESSAGE((short)2, "errorMessage");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
				case 1:
					return ERROR_CODE;
				case 2:
					return ERROR_MESSAGE;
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

	public ThriftServerException() {
	}

	/**
	 * Assigns both fields directly; passing null for either leaves that field unset.
	 */
	public ThriftServerException(ErrorCode errorCode, String errorMessage) {
		this();
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public ThriftServerException(ThriftServerException other) {
		// Copies only the two fields; Throwable state such as the cause is not carried over, and
		// the copy captures its own stack trace when it is constructed.
		if (other.isSetErrorCode()) {
			this.errorCode = other.errorCode;
		}
		if (other.isSetErrorMessage()) {
			this.errorMessage = other.errorMessage;
		}
	}

	public ThriftServerException deepCopy() {
		return new ThriftServerException(this);
	}

	@Override
	public void clear() {
		// Nulling both fields makes every isSet method return false.
		this.errorCode = null;
		this.errorMessage = null;
	}

	public ErrorCode getErrorCode() {
		return this.errorCode;
	}

	public void setErrorCode(ErrorCode errorCode) {
		this.errorCode = errorCode;
	}

	public void unsetErrorCode() {
		this.errorCode = null;
	}

	/** Returns true if field errorCode is set (has been assigned a value) and false otherwise */
	public boolean isSetErrorCode() {
		return this.errorCode != null;
	}

	/**
	 * Passing true does nothing; the field becomes set only by holding a non-null value.
	 */
	public void setErrorCodeIsSet(boolean value) {
		if (!value) {
			this.errorCode = null;
		}
	}

	public String getErrorMessage() {
		return this.errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public void unsetErrorMessage() {
		this.errorMessage = null;
	}

	/** Returns true if field errorMessage is set (has been assigned a value) and false otherwise */
	public boolean isSetErrorMessage() {
		return this.errorMessage != null;
	}

	public void setErrorMessageIsSet(boolean value) {
		if (!value) {
			this.errorMessage = null;
		}
	}

	public void setFieldValue(_Fields field, Object value) {
		// A null value unsets the field; otherwise the value is cast, so a wrong class throws
		// ClassCastException.
		switch (field) {
		case ERROR_CODE:
			if (value == null) {
				unsetErrorCode();
			} else {
				setErrorCode((ErrorCode)value);
			}
			break;

		case ERROR_MESSAGE:
			if (value == null) {
				unsetErrorMessage();
			} else {
				setErrorMessage((String)value);
			}
			break;
		}
	}

	public Object getFieldValue(_Fields field) {
		switch (field) {
		case ERROR_CODE:
			return getErrorCode();

		case ERROR_MESSAGE:
			return getErrorMessage();
		}
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case ERROR_CODE:
			return isSetErrorCode();
		case ERROR_MESSAGE:
			return isSetErrorMessage();
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(ThriftServerException other) {
		// Objects of different runtime classes are ordered by class name; otherwise an unset field
		// sorts before a set one, field by field in id order.
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		lastComparison = Boolean.valueOf(isSetErrorCode()).compareTo(other.isSetErrorCode());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetErrorCode()) {
			lastComparison = TBaseHelper.compareTo(this.errorCode, other.errorCode);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetErrorMessage()).compareTo(other.isSetErrorMessage());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetErrorMessage()) {
			lastComparison = TBaseHelper.compareTo(this.errorMessage, other.errorMessage);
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
	 * Reads until STOP; unknown ids and mismatched types are skipped so the stream stays aligned.
	 * Fields missing from the stream keep their prior values.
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
				case 1: // ERROR_CODE
					if (schemeField.type == TType.I32) {
						// If findByValue yields null for this integer, the field stays unset,
						// because setErrorCodeIsSet(true) does nothing.
						this.errorCode = ErrorCode.findByValue(iprot.readI32());
						setErrorCodeIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2: // ERROR_MESSAGE
					if (schemeField.type == TType.STRING) {
						this.errorMessage = iprot.readString();
						setErrorMessageIsSet(true);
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
		if (isSetErrorCode()) {
			oprot.writeFieldBegin(ERROR_CODE_FIELD_DESC);
			// The code goes out as its getValue integer, so the reader must map it back through
			// the same codes.
			oprot.writeI32(this.errorCode.getValue());
			oprot.writeFieldEnd();
		}
		if (isSetErrorMessage()) {
			oprot.writeFieldBegin(ERROR_MESSAGE_FIELD_DESC);
			oprot.writeString(this.errorMessage);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
