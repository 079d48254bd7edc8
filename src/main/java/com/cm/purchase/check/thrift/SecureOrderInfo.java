package com.cm.purchase.check.thrift;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * An order about to be placed, for which the server makes the payload; times in seconds. Every field is optional: an unset one is null and is not written.
 */
public class SecureOrderInfo {

	private static final TStruct STRUCT_DESC = new TStruct("SecureOrderInfo");

	private static final TField[] FIELDS = { new TField("clientVersion", TType.I32, (short) 1), new TField("orderCreationTime", TType.I32, (short) 2),
			new TField("paymentDelay", TType.I32, (short) 3), new TField("packageName", TType.STRING, (short) 4),
			new TField("productId", TType.STRING, (short) 5), new TField("advertisingId", TType.STRING, (short) 6) };

	private final Object[] values = new Object[FIELDS.length];

	public void setClientVersion(int clientVersion) {
		values[0] = clientVersion;
	}

	public void setOrderCreationTime(int orderCreationTime) {
		values[1] = orderCreationTime;
	}

	public void setPaymentDelay(int paymentDelay) {
		values[2] = paymentDelay;
	}

	public void setPackageName(String packageName) {
		values[3] = packageName;
	}

	public void setProductId(String productId) {
		values[4] = productId;
	}

	public void setAdvertisingId(String advertisingId) {
		values[5] = advertisingId;
	}

	public void write(TProtocol oprot) throws TException {
		PurchaseInfo.write(oprot, STRUCT_DESC, FIELDS, values);
	}
}
