/*
 * Holds an offer record with ten optional fields: seven strings, two 64-bit longs and a list of
 * OfferItem structs. It carries the record through a Thrift protocol and into the api OfferData_V2
 * type. Reference fields count as present when non-null. The two longs use bits 0 and 1 of
 * __isset_bitfield, so a zero can still be a set value. read dispatches on field id, checks the
 * wire type and delegates list elements to OfferItem.read. write emits present fields in id order
 * and ends with STOP, and compareTo walks the fields in that same order, ranking presence before
 * value.
 */
package com.cm.gfarm.thrift;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.thrift.EncodingUtils;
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

public class OfferData_V2 implements Serializable, Cloneable, Comparable<OfferData_V2>, TBase<OfferData_V2, OfferData_V2._Fields> {

	/**
	 * A null input gives null. Every scalar is copied through its getter, so unset strings pass as
	 * null and the two unset longs pass as 0.
	 */
	public static com.cm.gfarm.thrift.api.OfferData_V2 to(OfferData_V2 obj) {
		if (obj == null) {
			return null;
		}
		com.cm.gfarm.thrift.api.OfferData_V2 api = new com.cm.gfarm.thrift.api.OfferData_V2();
		api.setId(obj.getId());
		api.setDiscountSku(obj.getDiscountSku());
		api.setNoDiscountSku(obj.getNoDiscountSku());
		api.setTimeout(obj.getTimeout());
		api.setPushNotificationTimeBeforeTimeout(obj.getPushNotificationTimeBeforeTimeout());
		api.setPredictionId(obj.getPredictionId());
		// setContents on the api object is called only when contents is non-null. A new list is
		// built in the same order, with each element converted by OfferItem.to.
		if (obj.getContents() != null) {
			List<com.cm.gfarm.thrift.api.OfferItem> ls = new ArrayList<com.cm.gfarm.thrift.api.OfferItem>();
			for (OfferItem x : obj.getContents()) {
				ls.add(OfferItem.to(x));
			}
			api.setContents(ls);
		}
		api.setBackground(obj.getBackground());
		api.setCharacter(obj.getCharacter());
		api.setTextId(obj.getTextId());
		return api;
	}

	private static final TStruct STRUCT_DESC = new TStruct("OfferData_V2");

	/**
	 * Ids 1 to 10 must match the case labels in read and the _Fields constants. The TType here
	 * decides which read branch accepts the field.
	 */
	private static final TField ID_FIELD_DESC = new TField("id", TType.STRING, (short)1);
	private static final TField DISCOUNT_SKU_FIELD_DESC = new TField("discountSku", TType.STRING, (short)2);
	private static final TField NO_DISCOUNT_SKU_FIELD_DESC = new TField("noDiscountSku", TType.STRING, (short)3);
	private static final TField TIMEOUT_FIELD_DESC = new TField("timeout", TType.I64, (short)4);
	private static final TField PUSH_NOTIFICATION_TIME_BEFORE_TIMEOUT_FIELD_DESC = new TField("pushNotificationTimeBeforeTimeout", TType.I64, (short)5);
	private static final TField PREDICTION_ID_FIELD_DESC = new TField("predictionId", TType.STRING, (short)6);
	/**
	 * Only LIST is declared for the field itself; write adds the element type STRUCT and the size
	 * in the list header.
	 */
	private static final TField CONTENTS_FIELD_DESC = new TField("contents", TType.LIST, (short)7);
	private static final TField BACKGROUND_FIELD_DESC = new TField("background", TType.STRING, (short)8);
	private static final TField CHARACTER_FIELD_DESC = new TField("character", TType.STRING, (short)9);
	private static final TField TEXT_ID_FIELD_DESC = new TField("textId", TType.STRING, (short)10);

	private String id; // optional
	private String discountSku; // optional
	private String noDiscountSku; // optional
	/**
	 * For this field and the next, presence is held in the bitfield rather than in the value.
	 */
	private long timeout; // optional
	private long pushNotificationTimeBeforeTimeout; // optional
	private String predictionId; // optional
	/**
	 * Held by reference: the getter and setter hand out and take the same list object.
	 */
	private List<OfferItem> contents; // optional
	private String background; // optional
	private String character; // optional
	private String textId; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		ID((short)1, "id"),
		DISCOUNT_SKU((short)2, "discountSku"),
		NO_DISCOUNT_SKU((short)3, "noDiscountSku"),
		TIMEOUT((short)4, "timeout"),
		PUSH_NOTIFICATION_TIME_BEFORE_TIMEOUT((short)5, "pushNotificationTimeBeforeTimeout"),
		PREDICTION_ID((short)6, "predictionId"),
		CONTENTS((short)7, "contents"),
		BACKGROUND((short)8, "background"),
		CHARACTER((short)9, "character"),
		TEXT_ID((short)10, "textId");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			// Any id outside 1 to 10 returns null.
			switch (fieldId) {
				case 1:
					return ID;
				case 2:
					return DISCOUNT_SKU;
				case 3:
					return NO_DISCOUNT_SKU;
				case 4:
					return TIMEOUT;
				case 5:
					return PUSH_NOTIFICATION_TIME_BEFORE_TIMEOUT;
				case 6:
					return PREDICTION_ID;
				case 7:
					return CONTENTS;
				case 8:
					return BACKGROUND;
				case 9:
					return CHARACTER;
				case 10:
					return TEXT_ID;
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
	private static final int __TIMEOUT_ISSET_ID = 0;
	private static final int __PUSHNOTIFICATIONTIMEBEFORETIMEOUT_ISSET_ID = 1;
	private byte __isset_bitfield = 0;

	public OfferData_V2() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public OfferData_V2(OfferData_V2 other) {
		// Copying the bitfield first carries both long presence flags. The two long values are
		// then copied unconditionally.
		__isset_bitfield = other.__isset_bitfield;
		if (other.isSetId()) {
			this.id = other.id;
		}
		if (other.isSetDiscountSku()) {
			this.discountSku = other.discountSku;
		}
		if (other.isSetNoDiscountSku()) {
			this.noDiscountSku = other.noDiscountSku;
		}
		this.timeout = other.timeout;
		this.pushNotificationTimeBeforeTimeout = other.pushNotificationTimeBeforeTimeout;
		if (other.isSetPredictionId()) {
			this.predictionId = other.predictionId;
		}
		if (other.isSetContents()) {
			// The list is copied element by element with OfferItem's copy constructor, so the
			// copy's contents do not share list or element objects with other. Strings are shared
			// because they cannot change.
			List<OfferItem> __this__contents = new ArrayList<OfferItem>(other.contents.size());
			for (OfferItem other_element : other.contents) {
				__this__contents.add(new OfferItem(other_element));
			}
			this.contents = __this__contents;
		}
		if (other.isSetBackground()) {
			this.background = other.background;
		}
		if (other.isSetCharacter()) {
			this.character = other.character;
		}
		if (other.isSetTextId()) {
			this.textId = other.textId;
		}
	}

	public OfferData_V2 deepCopy() {
		return new OfferData_V2(this);
	}

	@Override
	public void clear() {
		// Strings and the list are simply nulled; the two longs also have their flags cleared, so
		// write omits them.
		this.id = null;
		this.discountSku = null;
		this.noDiscountSku = null;
		setTimeoutIsSet(false);
		this.timeout = 0;
		setPushNotificationTimeBeforeTimeoutIsSet(false);
		this.pushNotificationTimeBeforeTimeout = 0;
		this.predictionId = null;
		this.contents = null;
		this.background = null;
		this.character = null;
		this.textId = null;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id) {
		// setId(null) has the same effect as unsetId.
		this.id = id;
	}

	public void unsetId() {
		this.id = null;
	}

	/** Returns true if field id is set (has been assigned a value) and false otherwise */
	public boolean isSetId() {
		return this.id != null;
	}

	/**
	 * Passing true does nothing, since presence follows id being non-null. The same holds for
	 * every reference field's IsSet setter below.
	 */
	public void setIdIsSet(boolean value) {
		if (!value) {
			this.id = null;
		}
	}

	public String getDiscountSku() {
		return this.discountSku;
	}

	public void setDiscountSku(String discountSku) {
		this.discountSku = discountSku;
	}

	public void unsetDiscountSku() {
		this.discountSku = null;
	}

	/** Returns true if field discountSku is set (has been assigned a value) and false otherwise */
	public boolean isSetDiscountSku() {
		return this.discountSku != null;
	}

	public void setDiscountSkuIsSet(boolean value) {
		if (!value) {
			this.discountSku = null;
		}
	}

	public String getNoDiscountSku() {
		return this.noDiscountSku;
	}

	public void setNoDiscountSku(String noDiscountSku) {
		this.noDiscountSku = noDiscountSku;
	}

	public void unsetNoDiscountSku() {
		this.noDiscountSku = null;
	}

	/** Returns true if field noDiscountSku is set (has been assigned a value) and false otherwise */
	public boolean isSetNoDiscountSku() {
		return this.noDiscountSku != null;
	}

	public void setNoDiscountSkuIsSet(boolean value) {
		if (!value) {
			this.noDiscountSku = null;
		}
	}

	public long getTimeout() {
		return this.timeout;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
		// Any assignment sets the flag, so a timeout of 0 is still written.
		setTimeoutIsSet(true);
	}

	public void unsetTimeout() {
		// Clears only the flag; getTimeout still returns the last stored value.
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __TIMEOUT_ISSET_ID);
	}

	/** Returns true if field timeout is set (has been assigned a value) and false otherwise */
	public boolean isSetTimeout() {
		return EncodingUtils.testBit(__isset_bitfield, __TIMEOUT_ISSET_ID);
	}

	public void setTimeoutIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __TIMEOUT_ISSET_ID, value);
	}

	public long getPushNotificationTimeBeforeTimeout() {
		return this.pushNotificationTimeBeforeTimeout;
	}

	public void setPushNotificationTimeBeforeTimeout(long pushNotificationTimeBeforeTimeout) {
		this.pushNotificationTimeBeforeTimeout = pushNotificationTimeBeforeTimeout;
		// The same pattern as timeout, using bit 1.
		setPushNotificationTimeBeforeTimeoutIsSet(true);
	}

	public void unsetPushNotificationTimeBeforeTimeout() {
		__isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __PUSHNOTIFICATIONTIMEBEFORETIMEOUT_ISSET_ID);
	}

	/** Returns true if field pushNotificationTimeBeforeTimeout is set (has been assigned a value) and false otherwise */
	public boolean isSetPushNotificationTimeBeforeTimeout() {
		return EncodingUtils.testBit(__isset_bitfield, __PUSHNOTIFICATIONTIMEBEFORETIMEOUT_ISSET_ID);
	}

	public void setPushNotificationTimeBeforeTimeoutIsSet(boolean value) {
		__isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __PUSHNOTIFICATIONTIMEBEFORETIMEOUT_ISSET_ID, value);
	}

	public String getPredictionId() {
		return this.predictionId;
	}

	public void setPredictionId(String predictionId) {
		this.predictionId = predictionId;
	}

	public void unsetPredictionId() {
		this.predictionId = null;
	}

	/** Returns true if field predictionId is set (has been assigned a value) and false otherwise */
	public boolean isSetPredictionId() {
		return this.predictionId != null;
	}

	public void setPredictionIdIsSet(boolean value) {
		if (!value) {
			this.predictionId = null;
		}
	}

	public List<OfferItem> getContents() {
		return this.contents;
	}

	public void setContents(List<OfferItem> contents) {
		// Stores the caller's list itself, so later changes to that list show up here and in
		// write.
		this.contents = contents;
	}

	public void unsetContents() {
		this.contents = null;
	}

	/** Returns true if field contents is set (has been assigned a value) and false otherwise */
	public boolean isSetContents() {
		return this.contents != null;
	}

	public void setContentsIsSet(boolean value) {
		if (!value) {
			this.contents = null;
		}
	}

	public String getBackground() {
		return this.background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public void unsetBackground() {
		this.background = null;
	}

	/** Returns true if field background is set (has been assigned a value) and false otherwise */
	public boolean isSetBackground() {
		return this.background != null;
	}

	public void setBackgroundIsSet(boolean value) {
		if (!value) {
			this.background = null;
		}
	}

	public String getCharacter() {
		return this.character;
	}

	public void setCharacter(String character) {
		this.character = character;
	}

	public void unsetCharacter() {
		this.character = null;
	}

	/** Returns true if field character is set (has been assigned a value) and false otherwise */
	public boolean isSetCharacter() {
		return this.character != null;
	}

	public void setCharacterIsSet(boolean value) {
		if (!value) {
			this.character = null;
		}
	}

	public String getTextId() {
		return this.textId;
	}

	public void setTextId(String textId) {
		this.textId = textId;
	}

	public void unsetTextId() {
		this.textId = null;
	}

	/** Returns true if field textId is set (has been assigned a value) and false otherwise */
	public boolean isSetTextId() {
		return this.textId != null;
	}

	public void setTextIdIsSet(boolean value) {
		if (!value) {
			this.textId = null;
		}
	}

	public void setFieldValue(_Fields field, Object value) {
		// A null field throws NullPointerException at this switch. A null value unsets the field;
		// any other value is cast to the field's type.
		switch (field) {
		case ID:
			if (value == null) {
				unsetId();
			} else {
				setId((String)value);
			}
			break;

		case DISCOUNT_SKU:
			if (value == null) {
				unsetDiscountSku();
			} else {
				setDiscountSku((String)value);
			}
			break;

		case NO_DISCOUNT_SKU:
			if (value == null) {
				unsetNoDiscountSku();
			} else {
				setNoDiscountSku((String)value);
			}
			break;

		case TIMEOUT:
			if (value == null) {
				unsetTimeout();
			} else {
				// The value is unboxed from Long; an Integer or other boxed type throws
				// ClassCastException.
				setTimeout((Long)value);
			}
			break;

		case PUSH_NOTIFICATION_TIME_BEFORE_TIMEOUT:
			if (value == null) {
				unsetPushNotificationTimeBeforeTimeout();
			} else {
				setPushNotificationTimeBeforeTimeout((Long)value);
			}
			break;

		case PREDICTION_ID:
			if (value == null) {
				unsetPredictionId();
			} else {
				setPredictionId((String)value);
			}
			break;

		case CONTENTS:
			if (value == null) {
				unsetContents();
			} else {
				// The list cast is unchecked, so element types are not verified here and a wrong
				// element fails only when it is used.
				setContents((List<OfferItem>)value);
			}
			break;

		case BACKGROUND:
			if (value == null) {
				unsetBackground();
			} else {
				setBackground((String)value);
			}
			break;

		case CHARACTER:
			if (value == null) {
				unsetCharacter();
			} else {
				setCharacter((String)value);
			}
			break;

		case TEXT_ID:
			if (value == null) {
				unsetTextId();
			} else {
				setTextId((String)value);
			}
			break;
		}
	}

	public Object getFieldValue(_Fields field) {
		switch (field) {
		case ID:
			return getId();

		case DISCOUNT_SKU:
			return getDiscountSku();

		case NO_DISCOUNT_SKU:
			return getNoDiscountSku();

		case TIMEOUT:
			// Boxes the stored value even when the timeout is unset.
			return getTimeout();

		case PUSH_NOTIFICATION_TIME_BEFORE_TIMEOUT:
			return getPushNotificationTimeBeforeTimeout();

		case PREDICTION_ID:
			return getPredictionId();

		case CONTENTS:
			return getContents();

		case BACKGROUND:
			return getBackground();

		case CHARACTER:
			return getCharacter();

		case TEXT_ID:
			return getTextId();
		}
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case ID:
			return isSetId();
		case DISCOUNT_SKU:
			return isSetDiscountSku();
		case NO_DISCOUNT_SKU:
			return isSetNoDiscountSku();
		case TIMEOUT:
			return isSetTimeout();
		case PUSH_NOTIFICATION_TIME_BEFORE_TIMEOUT:
			return isSetPushNotificationTimeBeforeTimeout();
		case PREDICTION_ID:
			return isSetPredictionId();
		case CONTENTS:
			return isSetContents();
		case BACKGROUND:
			return isSetBackground();
		case CHARACTER:
			return isSetCharacter();
		case TEXT_ID:
			return isSetTextId();
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(OfferData_V2 other) {
		// Objects of different runtime classes are ordered by class name.
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		// For each field, presence is compared first (false before true), and values are compared
		// only when both sides have the field. For example, ids "a" and "b" both set give
		// "a".compareTo("b") < 0.
		lastComparison = Boolean.valueOf(isSetId()).compareTo(other.isSetId());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetId()) {
			lastComparison = TBaseHelper.compareTo(this.id, other.id);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetDiscountSku()).compareTo(other.isSetDiscountSku());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetDiscountSku()) {
			lastComparison = TBaseHelper.compareTo(this.discountSku, other.discountSku);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetNoDiscountSku()).compareTo(other.isSetNoDiscountSku());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetNoDiscountSku()) {
			lastComparison = TBaseHelper.compareTo(this.noDiscountSku, other.noDiscountSku);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetTimeout()).compareTo(other.isSetTimeout());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetTimeout()) {
			// Longs compare numerically, so a timeout of 5 sorts before 10.
			lastComparison = TBaseHelper.compareTo(this.timeout, other.timeout);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetPushNotificationTimeBeforeTimeout()).compareTo(other.isSetPushNotificationTimeBeforeTimeout());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetPushNotificationTimeBeforeTimeout()) {
			lastComparison = TBaseHelper.compareTo(this.pushNotificationTimeBeforeTimeout, other.pushNotificationTimeBeforeTimeout);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetPredictionId()).compareTo(other.isSetPredictionId());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetPredictionId()) {
			lastComparison = TBaseHelper.compareTo(this.predictionId, other.predictionId);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetContents()).compareTo(other.isSetContents());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetContents()) {
			// TBaseHelper compares the list sizes first and then the elements pair by pair, so a
			// shorter list sorts first.
			lastComparison = TBaseHelper.compareTo(this.contents, other.contents);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetBackground()).compareTo(other.isSetBackground());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetBackground()) {
			lastComparison = TBaseHelper.compareTo(this.background, other.background);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetCharacter()).compareTo(other.isSetCharacter());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetCharacter()) {
			lastComparison = TBaseHelper.compareTo(this.character, other.character);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetTextId()).compareTo(other.isSetTextId());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetTextId()) {
			lastComparison = TBaseHelper.compareTo(this.textId, other.textId);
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
		while (true) {
			schemeField = iprot.readFieldBegin();
			// The STOP marker ends the field loop.
			if (schemeField.type == TType.STOP) {
				break;
			}
			switch (schemeField.id) {
				case 1: // ID
					// A wire type that does not match the expected type is skipped, the same as an
					// unknown id, which keeps the stream aligned.
					if (schemeField.type == TType.STRING) {
						this.id = iprot.readString();
						setIdIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2: // DISCOUNT_SKU
					if (schemeField.type == TType.STRING) {
						this.discountSku = iprot.readString();
						setDiscountSkuIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 3: // NO_DISCOUNT_SKU
					if (schemeField.type == TType.STRING) {
						this.noDiscountSku = iprot.readString();
						setNoDiscountSkuIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 4: // TIMEOUT
					if (schemeField.type == TType.I64) {
						this.timeout = iprot.readI64();
						setTimeoutIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 5: // PUSH_NOTIFICATION_TIME_BEFORE_TIMEOUT
					if (schemeField.type == TType.I64) {
						this.pushNotificationTimeBeforeTimeout = iprot.readI64();
						setPushNotificationTimeBeforeTimeoutIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 6: // PREDICTION_ID
					if (schemeField.type == TType.STRING) {
						this.predictionId = iprot.readString();
						setPredictionIdIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 7: // CONTENTS
					if (schemeField.type == TType.LIST) {
						// The list header gives the element count, which also sizes the ArrayList.
						// Each element is a fresh OfferItem that reads itself from the same
						// protocol, and readListEnd must follow the last element.
						TList _list = iprot.readListBegin();
						this.contents = new ArrayList<OfferItem>(_list.size);
						for (int _i = 0; _i < _list.size; ++_i) {
							OfferItem _elem = new OfferItem();
							_elem.read(iprot);
							this.contents.add(_elem);
						}
						iprot.readListEnd();
						// Has no effect: contents is already non-null after the loop.
						setContentsIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 8: // BACKGROUND
					if (schemeField.type == TType.STRING) {
						this.background = iprot.readString();
						setBackgroundIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 9: // CHARACTER
					if (schemeField.type == TType.STRING) {
						this.character = iprot.readString();
						setCharacterIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 10: // TEXT_ID
					if (schemeField.type == TType.STRING) {
						this.textId = iprot.readString();
						setTextIdIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				default:
					// Unknown ids are skipped, so data with extra fields still reads.
					TProtocolUtil.skip(iprot, schemeField.type);
			}
			// Each handled field, whether read or skipped, is closed before the next one begins.
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
	}

	public void write(TProtocol oprot) throws TException {
		oprot.writeStructBegin(STRUCT_DESC);
		// Only present fields are written, in ascending id order.
		if (isSetId()) {
			oprot.writeFieldBegin(ID_FIELD_DESC);
			oprot.writeString(this.id);
			oprot.writeFieldEnd();
		}
		if (isSetDiscountSku()) {
			oprot.writeFieldBegin(DISCOUNT_SKU_FIELD_DESC);
			oprot.writeString(this.discountSku);
			oprot.writeFieldEnd();
		}
		if (isSetNoDiscountSku()) {
			oprot.writeFieldBegin(NO_DISCOUNT_SKU_FIELD_DESC);
			oprot.writeString(this.noDiscountSku);
			oprot.writeFieldEnd();
		}
		if (isSetTimeout()) {
			oprot.writeFieldBegin(TIMEOUT_FIELD_DESC);
			oprot.writeI64(this.timeout);
			oprot.writeFieldEnd();
		}
		if (isSetPushNotificationTimeBeforeTimeout()) {
			oprot.writeFieldBegin(PUSH_NOTIFICATION_TIME_BEFORE_TIMEOUT_FIELD_DESC);
			oprot.writeI64(this.pushNotificationTimeBeforeTimeout);
			oprot.writeFieldEnd();
		}
		if (isSetPredictionId()) {
			oprot.writeFieldBegin(PREDICTION_ID_FIELD_DESC);
			oprot.writeString(this.predictionId);
			oprot.writeFieldEnd();
		}
		if (isSetContents()) {
			oprot.writeFieldBegin(CONTENTS_FIELD_DESC);
			// The list header records STRUCT and the current size, and each element then writes
			// itself. A null element would throw NullPointerException at _iter.write.
			oprot.writeListBegin(new TList(TType.STRUCT, this.contents.size()));
			for (OfferItem _iter : this.contents) {
				_iter.write(oprot);
			}
			oprot.writeListEnd();
			oprot.writeFieldEnd();
		}
		if (isSetBackground()) {
			oprot.writeFieldBegin(BACKGROUND_FIELD_DESC);
			oprot.writeString(this.background);
			oprot.writeFieldEnd();
		}
		if (isSetCharacter()) {
			oprot.writeFieldBegin(CHARACTER_FIELD_DESC);
			oprot.writeString(this.character);
			oprot.writeFieldEnd();
		}
		if (isSetTextId()) {
			oprot.writeFieldBegin(TEXT_ID_FIELD_DESC);
			oprot.writeString(this.textId);
			oprot.writeFieldEnd();
		}
		// The STOP marker is what ends the field loop in read.
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
