package com.cm.purchase.check.thrift;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * The purchase check server's refusal: an error code and a message.
 */
public class ThriftServerException extends TException {

	private static final long serialVersionUID = 1L;

	private static final TStruct STRUCT_DESC = new TStruct("ThriftServerException");
	private static final TField ERROR_CODE_FIELD_DESC = new TField("errorCode", TType.I32, (short) 1);
	private static final TField ERROR_MESSAGE_FIELD_DESC = new TField("errorMessage", TType.STRING, (short) 2);

	private ErrorCode errorCode;
	private String errorMessage;

	public ThriftServerException() {
	}

	public ThriftServerException(ErrorCode errorCode, String errorMessage) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
	}

	public ErrorCode getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void read(TProtocol iprot) throws TException {
		iprot.readStructBegin();
		for (TField field; (field = iprot.readFieldBegin()).type != TType.STOP; iprot.readFieldEnd()) {
			if (field.id == 1 && field.type == TType.I32) {
				errorCode = ErrorCode.findByValue(iprot.readI32());
			} else if (field.id == 2 && field.type == TType.STRING) {
				errorMessage = iprot.readString();
			} else {
				TProtocolUtil.skip(iprot, field.type);
			}
		}
		iprot.readStructEnd();
	}

	public void write(TProtocol oprot) throws TException {
		oprot.writeStructBegin(STRUCT_DESC);
		if (errorCode != null) {
			oprot.writeFieldBegin(ERROR_CODE_FIELD_DESC);
			oprot.writeI32(errorCode.getValue());
			oprot.writeFieldEnd();
		}
		if (errorMessage != null) {
			oprot.writeFieldBegin(ERROR_MESSAGE_FIELD_DESC);
			oprot.writeString(errorMessage);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	@Override
	public String toString() {
		return "ThriftServerException(errorCode:" + errorCode + ", errorMessage:" + errorMessage + ")";
	}
}
