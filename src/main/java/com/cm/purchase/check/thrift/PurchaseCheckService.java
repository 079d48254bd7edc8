/*
 * Each public Client method writes a call in three steps: begin opens the message with a new
 * sequence id and the args field, the method writes its one argument, and end closes the message,
 * flushes and blocks until it has read and decoded the reply. Calls must run one at a time on the
 * protocol, since end checks the reply against the latest seqid_.
 */
package com.cm.purchase.check.thrift;

import java.util.List;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.TServiceClient;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TList;
import org.apache.thrift.protocol.TMessage;
import org.apache.thrift.protocol.TMessageType;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * The purchase check service over thrift. A call is the message of the method's name with an
 * args struct holding the one parameter as field 1; the reply is a result struct with the return
 * value as field 0 or a ThriftServerException as field 1.
 */
public class PurchaseCheckService {

	public static class Client extends TServiceClient {

		private static final TStruct ARGS = new TStruct("args");

		public Client(TProtocol prot) {
			super(prot, prot);
		}

		/**
		 * Each purchase is written as a struct inside the list; an empty list sends a zero-length
		 * list.
		 */
		public boolean syncPurchases(List<PurchaseInfo> purchases) throws ThriftServerException, TException {
			begin("syncPurchases", TType.LIST);
			oprot_.writeListBegin(new TList(TType.STRUCT, purchases.size()));
			for (PurchaseInfo p : purchases) {
				p.write(oprot_);
			}
			oprot_.writeListEnd();
			return (Boolean) end("syncPurchases");
		}

		public String getOrderPayload(SecureOrderInfo order) throws ThriftServerException, TException {
			begin("getOrderPayload", TType.STRUCT);
			order.write(oprot_);
			return (String) end("getOrderPayload");
		}

		public boolean checkPurchase(PurchaseInfo purchase) throws ThriftServerException, TException {
			begin("checkPurchase", TType.STRUCT);
			purchase.write(oprot_);
			return (Boolean) end("checkPurchase");
		}

		public boolean consumePurchase(String orderPayload) throws ThriftServerException, TException {
			begin("consumePurchase", TType.STRING);
			oprot_.writeString(orderPayload);
			return (Boolean) end("consumePurchase");
		}

		void begin(String method, byte argType) throws TException {
			// The id is bumped before writing, so each call has a fresh one for end to match.
			oprot_.writeMessageBegin(new TMessage(method, TMessageType.CALL, ++seqid_));
			oprot_.writeStructBegin(ARGS);
			oprot_.writeFieldBegin(new TField("arg", argType, (short) 1));
		}

		Object end(String method) throws TException {
			oprot_.writeFieldEnd();
			oprot_.writeFieldStop();
			oprot_.writeStructEnd();
			oprot_.writeMessageEnd();
			oprot_.getTransport().flush();

			TMessage msg = iprot_.readMessageBegin();
			// An EXCEPTION reply holds a TApplicationException, not a result struct, so it is read
			// and thrown.
			if (msg.type == TMessageType.EXCEPTION) {
				TApplicationException x = TApplicationException.readFrom(iprot_);
				iprot_.readMessageEnd();
				throw x;
			}
			// E.g. a reply with seqid 2 to call 3 fails with BAD_SEQUENCE_ID.
			if (msg.seqid != seqid_) {
				throw new TApplicationException(TApplicationException.BAD_SEQUENCE_ID, method + " failed: out of sequence response");
			}
			Object success = null;
			ThriftServerException error = null;
			iprot_.readStructBegin();
			// Field 0 as bool or string is the result and field 1 as struct is the server error;
			// other fields are skipped by type so reading stays aligned.
			for (TField field; (field = iprot_.readFieldBegin()).type != TType.STOP; iprot_.readFieldEnd()) {
				if (field.id == 0 && field.type == TType.BOOL) {
					success = iprot_.readBool();
				} else if (field.id == 0 && field.type == TType.STRING) {
					success = iprot_.readString();
				} else if (field.id == 1 && field.type == TType.STRUCT) {
					error = new ThriftServerException();
					error.read(iprot_);
				} else {
					TProtocolUtil.skip(iprot_, field.type);
				}
			}
			iprot_.readStructEnd();
			iprot_.readMessageEnd();
			// An error wins over a result; with neither, the call fails as MISSING_RESULT.
			if (error != null) {
				throw error;
			}
			if (success == null) {
				throw new TApplicationException(TApplicationException.MISSING_RESULT, method + " failed: unknown result");
			}
			return success;
		}
	}
}
