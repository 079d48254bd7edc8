/*
 * Holds a profile record of three optional fields: a network, an id string and a token string. It
 * converts that record to and from the api-package SocialProfile, and reads and writes it on a
 * Thrift protocol. from and to copy the fields between the two class families and map the network
 * enum through its integer value rather than by identity. Every field is an object, so a field
 * counts as set exactly when it is non-null; the set, unset and isSet methods all rest on that
 * null check, and write emits only fields that pass it.
 */
package com.cm.gfarm.thrift;

import java.io.Serializable;

import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TType;

public class SocialProfile implements Serializable, Cloneable, Comparable<SocialProfile>, TBase<SocialProfile, SocialProfile._Fields> {

	/**
	 * Null in gives null out; otherwise each field is copied, so null fields stay null. The
	 * network is looked up by its integer in this package's enum, so a code with no matching
	 * constant here becomes null.
	 */
	public static SocialProfile from(com.cm.gfarm.thrift.api.SocialProfile api) {
		if (api == null) {
			return null;
		}
		SocialProfile obj = new SocialProfile();
		// The null check comes first because calling getValue on a null network would throw
		// NullPointerException.
		obj.setSocialNetwork(api.getSocialNetwork() == null ? null : SocialNetwork.findByValue(api.getSocialNetwork().getValue()));
		obj.setSocialId(api.getSocialId());
		obj.setToken(api.getToken());
		return obj;
	}

	/**
	 * Mirror of from, using the api enum's findByValue with the same integer, so both enums must
	 * keep matching codes for a network to survive the round trip.
	 */
	public static com.cm.gfarm.thrift.api.SocialProfile to(SocialProfile obj) {
		if (obj == null) {
			return null;
		}
		com.cm.gfarm.thrift.api.SocialProfile api = new com.cm.gfarm.thrift.api.SocialProfile();
		api.setSocialNetwork(obj.getSocialNetwork() == null ? null : com.cm.gfarm.thrift.api.SocialNetwork.findByValue(obj.getSocialNetwork().getValue()));
		api.setSocialId(obj.getSocialId());
		api.setToken(obj.getToken());
		return api;
	}

	private static final TStruct STRUCT_DESC = new TStruct("SocialProfile");

	/**
	 * Ids 1 to 3 here must stay in step with the cases in read and in _Fields.findByThriftId.
	 */
	private static final TField SOCIAL_NETWORK_FIELD_DESC = new TField("socialNetwork", TType.I32, (short)1);
	private static final TField SOCIAL_ID_FIELD_DESC = new TField("socialId", TType.STRING, (short)2);
	private static final TField TOKEN_FIELD_DESC = new TField("token", TType.STRING, (short)3);

	/**
	 * Null means unset; object-typed fields carry no separate isset flag.
	 */
	private SocialNetwork socialNetwork; // optional
	private String socialId; // optional
	private String token; // optional

	/** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
	public enum _Fields implements TFieldIdEnum {
		SOCIAL_NETWORK((short)1, "socialNetwork"),
		SOCIAL_ID((short)2, "socialId"),
		TOKEN((short)3, "token");

		/**
		 * Find the _Fields constant that matches fieldId, or null if its not found.
		 */
		public static _Fields findByThriftId(int fieldId) {
			switch (fieldId) {
				case 1:
					return SOCIAL_NETWORK;
				case 2:
					return SOCIAL_ID;
				case 3:
					return TOKEN;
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

	public SocialProfile() {
	}

	/**
	 * Performs a deep copy on <i>other</i>.
	 */
	public SocialProfile(SocialProfile other) {
		// Only references are copied; String values and these enum constants can't change, so
		// sharing them still gives an independent copy.
		if (other.isSetSocialNetwork()) {
			this.socialNetwork = other.socialNetwork;
		}
		if (other.isSetSocialId()) {
			this.socialId = other.socialId;
		}
		if (other.isSetToken()) {
			this.token = other.token;
		}
	}

	public SocialProfile deepCopy() {
		return new SocialProfile(this);
	}

	@Override
	public void clear() {
		// Nulling all three fields makes every isSet method return false.
		this.socialNetwork = null;
		this.socialId = null;
		this.token = null;
	}

	public SocialNetwork getSocialNetwork() {
		return this.socialNetwork;
	}

	public void setSocialNetwork(SocialNetwork socialNetwork) {
		this.socialNetwork = socialNetwork;
	}

	public void unsetSocialNetwork() {
		this.socialNetwork = null;
	}

	/** Returns true if field socialNetwork is set (has been assigned a value) and false otherwise */
	public boolean isSetSocialNetwork() {
		return this.socialNetwork != null;
	}

	/**
	 * Passing true does nothing, because a field counts as set only once it holds a non-null
	 * value; false nulls it.
	 */
	public void setSocialNetworkIsSet(boolean value) {
		if (!value) {
			this.socialNetwork = null;
		}
	}

	public String getSocialId() {
		return this.socialId;
	}

	public void setSocialId(String socialId) {
		this.socialId = socialId;
	}

	public void unsetSocialId() {
		this.socialId = null;
	}

	/** Returns true if field socialId is set (has been assigned a value) and false otherwise */
	public boolean isSetSocialId() {
		return this.socialId != null;
	}

	public void setSocialIdIsSet(boolean value) {
		if (!value) {
			this.socialId = null;
		}
	}

	public String getToken() {
		return this.token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void unsetToken() {
		this.token = null;
	}

	/** Returns true if field token is set (has been assigned a value) and false otherwise */
	public boolean isSetToken() {
		return this.token != null;
	}

	public void setTokenIsSet(boolean value) {
		if (!value) {
			this.token = null;
		}
	}

	public void setFieldValue(_Fields field, Object value) {
		// A null value unsets the field; otherwise the value is cast to the field's type, so a
		// value of the wrong class throws ClassCastException, and a null field makes the switch
		// throw NullPointerException.
		switch (field) {
		case SOCIAL_NETWORK:
			if (value == null) {
				unsetSocialNetwork();
			} else {
				setSocialNetwork((SocialNetwork)value);
			}
			break;

		case SOCIAL_ID:
			if (value == null) {
				unsetSocialId();
			} else {
				setSocialId((String)value);
			}
			break;

		case TOKEN:
			if (value == null) {
				unsetToken();
			} else {
				setToken((String)value);
			}
			break;
		}
	}

	public Object getFieldValue(_Fields field) {
		switch (field) {
		case SOCIAL_NETWORK:
			return getSocialNetwork();

		case SOCIAL_ID:
			return getSocialId();

		case TOKEN:
			return getToken();
		}
		// Reached only for a _Fields constant that has no case above.
		throw new IllegalStateException();
	}

	/** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
	public boolean isSet(_Fields field) {
		if (field == null) {
			throw new IllegalArgumentException();
		}

		switch (field) {
		case SOCIAL_NETWORK:
			return isSetSocialNetwork();
		case SOCIAL_ID:
			return isSetSocialId();
		case TOKEN:
			return isSetToken();
		}
		throw new IllegalStateException();
	}

	@Override
	public int compareTo(SocialProfile other) {
		// Objects of different runtime classes are ordered by class name and never compared field
		// by field.
		if (!getClass().equals(other.getClass())) {
			return getClass().getName().compareTo(other.getClass().getName());
		}

		int lastComparison = 0;

		// Fields are compared in id order: an unset field sorts before a set one, and values are
		// compared only when both are set. Example: this has no network and other has FACEBOOK, so
		// Boolean.valueOf(false).compareTo(true) gives -1 and socialId is never looked at.
		lastComparison = Boolean.valueOf(isSetSocialNetwork()).compareTo(other.isSetSocialNetwork());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetSocialNetwork()) {
			// Enum values compare by declaration order: FACEBOOK, then GOOGLE, then APPLE.
			lastComparison = TBaseHelper.compareTo(this.socialNetwork, other.socialNetwork);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetSocialId()).compareTo(other.isSetSocialId());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetSocialId()) {
			lastComparison = TBaseHelper.compareTo(this.socialId, other.socialId);
			if (lastComparison != 0) {
				return lastComparison;
			}
		}
		lastComparison = Boolean.valueOf(isSetToken()).compareTo(other.isSetToken());
		if (lastComparison != 0) {
			return lastComparison;
		}
		if (isSetToken()) {
			lastComparison = TBaseHelper.compareTo(this.token, other.token);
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
	 * Reads field headers until the STOP marker. A field with an unknown id or an unexpected type
	 * is passed to TProtocolUtil.skip, which consumes its value so the next header lines up.
	 * Fields absent from the stream keep whatever the object already held, so call clear before
	 * reusing an object.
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
				case 1: // SOCIAL_NETWORK
					if (schemeField.type == TType.I32) {
						// A code with no matching constant becomes null, and
						// setSocialNetworkIsSet(true) then does nothing. A wire value of 7, for
						// example, leaves isSetSocialNetwork false, so write will omit it.
						this.socialNetwork = SocialNetwork.findByValue(iprot.readI32());
						setSocialNetworkIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 2: // SOCIAL_ID
					if (schemeField.type == TType.STRING) {
						this.socialId = iprot.readString();
						setSocialIdIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				case 3: // TOKEN
					if (schemeField.type == TType.STRING) {
						this.token = iprot.readString();
						setTokenIsSet(true);
					} else {
						TProtocolUtil.skip(iprot, schemeField.type);
					}
					break;
				default:
					TProtocolUtil.skip(iprot, schemeField.type);
			}
			// readFieldEnd must follow every field, including skipped ones, to keep the protocol's
			// field state in step.
			iprot.readFieldEnd();
		}
		iprot.readStructEnd();
	}

	/**
	 * Writes only set fields, in id order, and ends with the stop marker that read needs to leave
	 * its loop; unset fields produce no bytes.
	 */
	public void write(TProtocol oprot) throws TException {
		oprot.writeStructBegin(STRUCT_DESC);
		if (isSetSocialNetwork()) {
			oprot.writeFieldBegin(SOCIAL_NETWORK_FIELD_DESC);
			oprot.writeI32(this.socialNetwork.getValue());
			oprot.writeFieldEnd();
		}
		if (isSetSocialId()) {
			oprot.writeFieldBegin(SOCIAL_ID_FIELD_DESC);
			oprot.writeString(this.socialId);
			oprot.writeFieldEnd();
		}
		if (isSetToken()) {
			oprot.writeFieldBegin(TOKEN_FIELD_DESC);
			oprot.writeString(this.token);
			oprot.writeFieldEnd();
		}
		oprot.writeFieldStop();
		oprot.writeStructEnd();
	}

}
