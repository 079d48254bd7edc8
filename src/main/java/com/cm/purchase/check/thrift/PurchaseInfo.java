package com.cm.purchase.check.thrift;

import java.util.Arrays;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

/**
 * A fulfilled purchase as the store returned it, sent to the server to be checked. Every field is optional: an unset one is null and is not written.
 */
public class PurchaseInfo implements TBase<PurchaseInfo, PurchaseInfo._Fields> {

	private static final long serialVersionUID = 1L;

	private static final TStruct STRUCT_DESC = new TStruct("PurchaseInfo");

	public enum _Fields implements TFieldIdEnum {
		CLIENT_VERSION(1, "clientVersion", TType.I32),
		DEVELOPER_PAYLOAD(2, "developerPayload", TType.STRING),
		ORIGINAL_JSON(3, "originalJson", TType.STRING),
		SIGNATURE(4, "signature", TType.STRING),
		ADVERTISING_ID(5, "advertisingId", TType.STRING);

		final TField desc;

		_Fields(int thriftId, String fieldName, byte type) {
			desc = new TField(fieldName, type, (short) thriftId);
		}

		public static _Fields findByThriftId(int fieldId) {
			for (_Fields f : values()) {
				if (f.desc.id == fieldId) {
					return f;
				}
			}
			return null;
		}

		public short getThriftFieldId() {
			return desc.id;
		}

		public String getFieldName() {
			return desc.name;
		}
	}

	private Object[] values = new Object[_Fields.values().length];

	public void setClientVersion(int clientVersion) {
		values[_Fields.CLIENT_VERSION.ordinal()] = clientVersion;
	}

	public void setDeveloperPayload(String developerPayload) {
		values[_Fields.DEVELOPER_PAYLOAD.ordinal()] = developerPayload;
	}

	public void setOriginalJson(String originalJson) {
		values[_Fields.ORIGINAL_JSON.ordinal()] = originalJson;
	}

	public void setSignature(String signature) {
		values[_Fields.SIGNATURE.ordinal()] = signature;
	}

	public void setAdvertisingId(String advertisingId) {
		values[_Fields.ADVERTISING_ID.ordinal()] = advertisingId;
	}
	public PurchaseInfo deepCopy() {
		PurchaseInfo copy = new PurchaseInfo();
		copy.values = values.clone();
		return copy;
	}

	public void clear() {
		Arrays.fill(values, null);
	}

	public _Fields fieldForId(int fieldId) {
		return _Fields.findByThriftId(fieldId);
	}

	public boolean isSet(_Fields field) {
		return values[field.ordinal()] != null;
	}

	public Object getFieldValue(_Fields field) {
		return values[field.ordinal()];
	}

	public void setFieldValue(_Fields field, Object value) {
		values[field.ordinal()] = value;
	}

	public int compareTo(PurchaseInfo other) {
		return TBaseHelper.compareTo(toString(), other.toString());
	}

	public void read(TProtocol iprot) throws TException {
		iprot.readStructBegin();
		for (TField field; (field = iprot.readFieldBegin()).type != TType.STOP; iprot.readFieldEnd()) {
			_Fields f = fieldForId(field.id);
			if (f == null || f.desc.type != field.type) {
				TProtocolUtil.skip(iprot, field.type);
			} else {
				values[f.ordinal()] = field.type == TType.I32 ? (Object) iprot.readI32() : iprot.readString();
			}
		}
		iprot.readStructEnd();
	}

	public void write(TProtocol oprot) throws TException {
		oprot.writeStructBegin(STRUCT_DESC);
		for (_Fields f : _Fields.values()) {
			Object value = values[f.ordinal()];
			if (value != null) {
				oprot.writeFieldBegin(f.desc);
				if (f.desc.type == TType.I32) {
					oprot.writeI32((Integer) value);
				} else {
					oprot.writeString((String) value);
				}
				oprot.writeFieldEnd();
			}
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("PurchaseInfo(");
		for (_Fields f : _Fields.values()) {
			sb.append(f.ordinal() == 0 ? "" : ", ").append(f.desc.name).append(':').append(values[f.ordinal()]);
		}
		return sb.append(')').toString();
	}
}
