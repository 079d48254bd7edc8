/*
 * Keeps the field values in an array parallel to FIELDS, so slot i is written with the id and type
 * of FIELDS[i]. Setters fill slots, write streams the set ones in field order, and the static
 * writer is shared with SecureOrderInfo.
 */
package com.cm.purchase.check.thrift;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * A fulfilled purchase as the store returned it, sent to the server to be checked. Every field is optional: an unset one is null and is not written.
 */
public class PurchaseInfo {

	private static final TStruct STRUCT_DESC = new TStruct("PurchaseInfo");

	private static final TField[] FIELDS = { new TField("clientVersion", TType.I32, (short) 1), new TField("developerPayload", TType.STRING, (short) 2),
			new TField("originalJson", TType.STRING, (short) 3), new TField("signature", TType.STRING, (short) 4),
			new TField("advertisingId", TType.STRING, (short) 5) };

	private final Object[] values = new Object[FIELDS.length];

	public void setClientVersion(int clientVersion) {
		// Boxed to Integer, the type write casts I32 slots back to.
		values[0] = clientVersion;
	}

	public void setDeveloperPayload(String developerPayload) {
		values[1] = developerPayload;
	}

	public void setOriginalJson(String originalJson) {
		values[2] = originalJson;
	}

	public void setSignature(String signature) {
		values[3] = signature;
	}

	public void setAdvertisingId(String advertisingId) {
		values[4] = advertisingId;
	}

	public void write(TProtocol oprot) throws TException {
		write(oprot, STRUCT_DESC, FIELDS, values);
	}

	static void write(TProtocol oprot, TStruct struct, TField[] fields, Object[] values) throws TException {
		oprot.writeStructBegin(struct);
		for (int i = 0; i < fields.length; i++) {
			if (values[i] != null) {
				oprot.writeFieldBegin(fields[i]);
				// Only two wire types are handled: an I32 slot must hold an Integer, and any other
				// slot is written as a String.
				if (fields[i].type == TType.I32) {
					oprot.writeI32((Integer) values[i]);
				} else {
					oprot.writeString((String) values[i]);
				}
				oprot.writeFieldEnd();
			}
		}
		// STOP ends the struct even when no field was set.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("PurchaseInfo(");
		for (int i = 0; i < FIELDS.length; i++) {
			// Unset slots print as null, e.g. clientVersion:5, developerPayload:null.
			sb.append(i == 0 ? "" : ", ").append(FIELDS[i].name).append(':').append(values[i]);
		}
		return sb.append(')').toString();
	}
}
