/*
 * A Thrift exception that carries an error code and a message, filled in by read from a protocol
 * stream. read walks the fields until STOP, taking field 1 as an i32 code and field 2 as a string.
 */
package com.cm.purchase.check.thrift;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TType;

/**
 * The purchase check server's refusal: an error code and a message.
 */
public class ThriftServerException extends TException {

	private static final long serialVersionUID = 1L;

	private ErrorCode errorCode;
	private String errorMessage;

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
				// Fields with other ids or types are skipped by their wire type, so the stream
				// stays aligned for the next field.
				TProtocolUtil.skip(iprot, field.type);
			}
		}
		iprot.readStructEnd();
	}
}
