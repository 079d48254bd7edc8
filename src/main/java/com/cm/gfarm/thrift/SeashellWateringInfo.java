/*
 * Holds three optional values (an int of seconds, a WateringStatus and a name string) and carries
 * them across Thrift protocols, Java serialization and the api class of the same simple name.
 * Presence is tracked per field: the int by a bit in __isset_bitfield, the other two by being
 * non-null. isSet, equals, hashCode, compareTo, toString and both encoders all consult that
 * presence rather than raw values. read and write choose a field-tagged or a tuple encoding from
 * the protocol, and from/to copy field by field, mapping the status through its integer value.
 */
package com.cm.gfarm.thrift;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.BitSet;
import java.util.Collections;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import org.apache.thrift.EncodingUtils;
import org.apache.thrift.TBase;
import org.apache.thrift.TBaseHelper;
import org.apache.thrift.TException;
import org.apache.thrift.TFieldIdEnum;
import org.apache.thrift.TFieldRequirementType;
import org.apache.thrift.meta_data.FieldMetaData;
import org.apache.thrift.meta_data.FieldValueMetaData;
import org.apache.thrift.protocol.TCompactProtocol;
import org.apache.thrift.protocol.TField;
import org.apache.thrift.protocol.TProtocol;
import org.apache.thrift.protocol.TProtocolUtil;
import org.apache.thrift.protocol.TStruct;
import org.apache.thrift.protocol.TTupleProtocol;
import org.apache.thrift.protocol.TType;
import org.apache.thrift.scheme.IScheme;
import org.apache.thrift.scheme.SchemeFactory;
import org.apache.thrift.scheme.StandardScheme;
import org.apache.thrift.scheme.TupleScheme;
import org.apache.thrift.transport.TIOStreamTransport;

@SuppressWarnings({ "unchecked", "rawtypes" })
public class SeashellWateringInfo implements Serializable, Cloneable, Comparable<SeashellWateringInfo>, TBase<SeashellWateringInfo, SeashellWateringInfo._Fields> {
    // Builds a local copy of the api struct; null in gives null out. The status is translated by
    // its integer value, so both enums must agree on numbers. The int is always passed through the
    // setter, so the result has finishedAgoSeconds marked set even if the source had it unset,
    // holding whatever the api getter returns.
    public static SeashellWateringInfo from(com.cm.gfarm.thrift.api.SeashellWateringInfo api) {
        if (api == null) {
            return null;
        }
        SeashellWateringInfo obj = new SeashellWateringInfo();
        obj.setFinishedAgoSeconds(api.getFinishedAgoSeconds());
        obj.setWateringStatus(api.getWateringStatus() == null ? null : com.cm.gfarm.thrift.WateringStatus.findByValue(api.getWateringStatus().getValue()));
        obj.setWateredByZooName(api.getWateredByZooName());
        return obj;
    }

    // Mirror of from with the same value-based status mapping; here too the int is copied
    // unconditionally and so arrives marked set.
    public static com.cm.gfarm.thrift.api.SeashellWateringInfo to(SeashellWateringInfo obj) {
        if (obj == null) {
            return null;
        }
        com.cm.gfarm.thrift.api.SeashellWateringInfo api = new com.cm.gfarm.thrift.api.SeashellWateringInfo();
        api.setFinishedAgoSeconds(obj.getFinishedAgoSeconds());
        api.setWateringStatus(obj.getWateringStatus() == null ? null : com.cm.gfarm.thrift.api.WateringStatus.findByValue(obj.getWateringStatus().getValue()));
        api.setWateredByZooName(obj.getWateredByZooName());
        return api;
    }

    // Name written at struct start by the standard scheme.
    private static final TStruct STRUCT_DESC = new TStruct("SeashellWateringInfo");

    // Each descriptor pairs a wire id with a wire type; readers match on the id and check the
    // type, so changing either breaks exchange with peers using the old pairing. The status
    // travels as I32, not as its own type.
    private static final TField FINISHED_AGO_SECONDS_FIELD_DESC = new TField("finishedAgoSeconds", TType.I32, (short)1);
    private static final TField WATERING_STATUS_FIELD_DESC = new TField("wateringStatus", TType.I32, (short)2);
    private static final TField WATERED_BY_ZOO_NAME_FIELD_DESC = new TField("wateredByZooName", TType.STRING, (short)3);

    // The two factories are shared; scheme() picks one per call and each call gets a fresh scheme
    // object.
    private static final SchemeFactory STANDARD_SCHEME_FACTORY = new SeashellWateringInfoStandardSchemeFactory();
    private static final SchemeFactory TUPLE_SCHEME_FACTORY = new SeashellWateringInfoTupleSchemeFactory();

    // Zero is a legal value, so presence of this primitive lives in __isset_bitfield rather than
    // in the field.
    private int finishedAgoSeconds; // optional
    // For this field and the next, null means unset.
    private WateringStatus wateringStatus; // optional
    private String wateredByZooName; // optional

    /** The set of fields this struct contains, along with convenience methods for finding and manipulating them. */
    public enum _Fields implements TFieldIdEnum {
        FINISHED_AGO_SECONDS((short)1, "finishedAgoSeconds"),
        /**
         * 
         * @see WateringStatus
         */
        WATERING_STATUS((short)2, "wateringStatus"),
        WATERED_BY_ZOO_NAME((short)3, "wateredByZooName");

        /**
         * Filled once by the static block below from every constant, keyed by the field name used
         * in the descriptors.
         */
        private static final Map<String, _Fields> byName = new HashMap<String, _Fields>();

        static {
            for (_Fields field : EnumSet.allOf(_Fields.class)) {
                byName.put(field.getFieldName(), field);
            }
        }

        /**
         * Find the _Fields constant that matches fieldId, or null if its not found.
         */
        public static _Fields findByThriftId(int fieldId) {
            // Unknown ids return null, which lets decoders skip fields they do not know.
            switch(fieldId) {
                case 1: // FINISHED_AGO_SECONDS
                    return FINISHED_AGO_SECONDS;
                case 2: // WATERING_STATUS
                    return WATERING_STATUS;
                case 3: // WATERED_BY_ZOO_NAME
                    return WATERED_BY_ZOO_NAME;
                default:
                    return null;
            }
        }

        /**
         * Find the _Fields constant that matches fieldId, throwing an exception
         * if it is not found.
         */
        public static _Fields findByThriftIdOrThrow(int fieldId) {
            // For callers that treat an unknown id as a programming error rather than data to
            // skip.
            _Fields fields = findByThriftId(fieldId);
            if (fields == null) throw new IllegalArgumentException("Field " + fieldId + " doesn't exist!");
            return fields;
        }

        /**
         * Find the _Fields constant that matches name, or null if its not found.
         */
        public static _Fields findByName(String name) {
            return byName.get(name);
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
    private static final int __FINISHEDAGOSECONDS_ISSET_ID = 0;
    // Bit 0 flags finishedAgoSeconds; only the int needs a bit, so one byte suffices.
    private byte __isset_bitfield = 0;
    private static final _Fields optionals[] = {_Fields.FINISHED_AGO_SECONDS,_Fields.WATERING_STATUS,_Fields.WATERED_BY_ZOO_NAME};
    public static final Map<_Fields, FieldMetaData> metaDataMap;
    static {
        // Keyed by _Fields, wrapped unmodifiable, then registered with FieldMetaData so code
        // holding only the class can look up each field's requirement and type.
        Map<_Fields, FieldMetaData> tmpMap = new EnumMap<_Fields, FieldMetaData>(_Fields.class);
        tmpMap.put(_Fields.FINISHED_AGO_SECONDS, new FieldMetaData("finishedAgoSeconds", TFieldRequirementType.OPTIONAL, 
            new FieldValueMetaData(TType.I32)));
        tmpMap.put(_Fields.WATERING_STATUS, new FieldMetaData("wateringStatus", TFieldRequirementType.OPTIONAL, 
            new FieldValueMetaData(TType.ENUM, "WateringStatus")));
        tmpMap.put(_Fields.WATERED_BY_ZOO_NAME, new FieldMetaData("wateredByZooName", TFieldRequirementType.OPTIONAL, 
            new FieldValueMetaData(TType.STRING)));
        metaDataMap = Collections.unmodifiableMap(tmpMap);
        FieldMetaData.addStructMetaDataMap(SeashellWateringInfo.class, metaDataMap);
    }

    public SeashellWateringInfo() {
    }

    /**
     * Performs a deep copy on <i>other</i>.
     */
    public SeashellWateringInfo(SeashellWateringInfo other) {
        // Copying the bitfield first carries over the int's set flag; the int itself is copied
        // regardless. The other two are copied as references only when set, and String is
        // immutable.
        __isset_bitfield = other.__isset_bitfield;
        this.finishedAgoSeconds = other.finishedAgoSeconds;
        if (other.isSetWateringStatus()) {
            this.wateringStatus = other.wateringStatus;
        }
        if (other.isSetWateredByZooName()) {
            this.wateredByZooName = other.wateredByZooName;
        }
    }

    public SeashellWateringInfo deepCopy() {
        return new SeashellWateringInfo(this);
    }

    @Override
    public void clear() {
        // Zeroing the int along with its flag stops the getter from returning an old number after
        // clear.
        setFinishedAgoSecondsIsSet(false);
        this.finishedAgoSeconds = 0;
        this.wateringStatus = null;
        this.wateredByZooName = null;
    }

    public int getFinishedAgoSeconds() {
        return this.finishedAgoSeconds;
    }

    // Always marks the field set, including for zero.
    public void setFinishedAgoSeconds(int finishedAgoSeconds) {
        this.finishedAgoSeconds = finishedAgoSeconds;
        setFinishedAgoSecondsIsSet(true);
    }

    public void unsetFinishedAgoSeconds() {
        // Clears only the flag: getFinishedAgoSeconds keeps returning the old number, so callers
        // must check isSetFinishedAgoSeconds.
        __isset_bitfield = EncodingUtils.clearBit(__isset_bitfield, __FINISHEDAGOSECONDS_ISSET_ID);
    }

    /** Returns true if field finishedAgoSeconds is set (has been assigned a value) and false otherwise */
    public boolean isSetFinishedAgoSeconds() {
        return EncodingUtils.testBit(__isset_bitfield, __FINISHEDAGOSECONDS_ISSET_ID);
    }

    public void setFinishedAgoSecondsIsSet(boolean value) {
        __isset_bitfield = EncodingUtils.setBit(__isset_bitfield, __FINISHEDAGOSECONDS_ISSET_ID, value);
    }

    /**
     * 
     * @see WateringStatus
     */
    public WateringStatus getWateringStatus() {
        return this.wateringStatus;
    }

    /**
     * 
     * @see WateringStatus
     */
    public void setWateringStatus(WateringStatus wateringStatus) {
        // Passing null here has the same effect as unsetWateringStatus.
        this.wateringStatus = wateringStatus;
    }

    public void unsetWateringStatus() {
        this.wateringStatus = null;
    }

    /** Returns true if field wateringStatus is set (has been assigned a value) and false otherwise */
    public boolean isSetWateringStatus() {
        return this.wateringStatus != null;
    }

    public void setWateringStatusIsSet(boolean value) {
        // Passing true does nothing: presence follows only from a non-null value, so the flag
        // cannot be raised without one.
        if (!value) {
            this.wateringStatus = null;
        }
    }

    public String getWateredByZooName() {
        return this.wateredByZooName;
    }

    public void setWateredByZooName(String wateredByZooName) {
        this.wateredByZooName = wateredByZooName;
    }

    public void unsetWateredByZooName() {
        this.wateredByZooName = null;
    }

    /** Returns true if field wateredByZooName is set (has been assigned a value) and false otherwise */
    public boolean isSetWateredByZooName() {
        return this.wateredByZooName != null;
    }

    public void setWateredByZooNameIsSet(boolean value) {
        // Same rule as the status: true is ignored, false clears the name.
        if (!value) {
            this.wateredByZooName = null;
        }
    }

    public void setFieldValue(_Fields field, Object value) {
        // Generic setter keyed by _Fields, where null means unset. For the int the value must be
        // an Integer; any other type fails the cast with ClassCastException.
        switch (field) {
        case FINISHED_AGO_SECONDS:
            if (value == null) {
                unsetFinishedAgoSeconds();
            } else {
                setFinishedAgoSeconds((Integer)value);
            }
            break;

        case WATERING_STATUS:
            if (value == null) {
                unsetWateringStatus();
            } else {
                setWateringStatus((WateringStatus)value);
            }
            break;

        case WATERED_BY_ZOO_NAME:
            if (value == null) {
                unsetWateredByZooName();
            } else {
                setWateredByZooName((String)value);
            }
            break;

        }
    }

    public Object getFieldValue(_Fields field) {
        // The int comes back boxed even when unset, so check isSet(field) first.
        switch (field) {
        case FINISHED_AGO_SECONDS:
            return getFinishedAgoSeconds();

        case WATERING_STATUS:
            return getWateringStatus();

        case WATERED_BY_ZOO_NAME:
            return getWateredByZooName();

        }
        // A null field never gets here; switching on it throws NullPointerException.
        throw new IllegalStateException();
    }

    /** Returns true if field corresponding to fieldID is set (has been assigned a value) and false otherwise */
    public boolean isSet(_Fields field) {
        // Unlike getFieldValue and setFieldValue, a null field is rejected with
        // IllegalArgumentException.
        if (field == null) {
            throw new IllegalArgumentException();
        }

        switch (field) {
        case FINISHED_AGO_SECONDS:
            return isSetFinishedAgoSeconds();
        case WATERING_STATUS:
            return isSetWateringStatus();
        case WATERED_BY_ZOO_NAME:
            return isSetWateredByZooName();
        }
        throw new IllegalStateException();
    }

    @Override
    public boolean equals(Object that) {
        if (that == null)
            return false;
        if (that instanceof SeashellWateringInfo)
            return this.equals((SeashellWateringInfo)that);
        return false;
    }

    public boolean equals(SeashellWateringInfo that) {
        if (that == null)
            return false;
        if (this == that)
            return true;

        // A field is compared only if it is set on at least one side, and then it must be set on
        // both with equal values. So two instances with the int unset but different stored numbers
        // are equal.
        boolean this_present_finishedAgoSeconds = true && this.isSetFinishedAgoSeconds();
        boolean that_present_finishedAgoSeconds = true && that.isSetFinishedAgoSeconds();
        if (this_present_finishedAgoSeconds || that_present_finishedAgoSeconds) {
            if (!(this_present_finishedAgoSeconds && that_present_finishedAgoSeconds))
                return false;
            if (this.finishedAgoSeconds != that.finishedAgoSeconds)
                return false;
        }

        boolean this_present_wateringStatus = true && this.isSetWateringStatus();
        boolean that_present_wateringStatus = true && that.isSetWateringStatus();
        if (this_present_wateringStatus || that_present_wateringStatus) {
            if (!(this_present_wateringStatus && that_present_wateringStatus))
                return false;
            if (!this.wateringStatus.equals(that.wateringStatus))
                return false;
        }

        boolean this_present_wateredByZooName = true && this.isSetWateredByZooName();
        boolean that_present_wateredByZooName = true && that.isSetWateredByZooName();
        if (this_present_wateredByZooName || that_present_wateredByZooName) {
            if (!(this_present_wateredByZooName && that_present_wateredByZooName))
                return false;
            if (!this.wateredByZooName.equals(that.wateredByZooName))
                return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int hashCode = 1;

        // Each field adds a presence marker (131071 if set, 524287 if not) before its value, so
        // unset and set-to-zero hash differently. With only the int set to 5: 1*8191+131071 =
        // 139262, then 139262*8191+5 = 1140695047; later steps overflow and wrap, which is
        // harmless for hashing.
        hashCode = hashCode * 8191 + ((isSetFinishedAgoSeconds()) ? 131071 : 524287);
        if (isSetFinishedAgoSeconds())
            hashCode = hashCode * 8191 + finishedAgoSeconds;

        hashCode = hashCode * 8191 + ((isSetWateringStatus()) ? 131071 : 524287);
        if (isSetWateringStatus())
            hashCode = hashCode * 8191 + wateringStatus.getValue();

        hashCode = hashCode * 8191 + ((isSetWateredByZooName()) ? 131071 : 524287);
        if (isSetWateredByZooName())
            hashCode = hashCode * 8191 + wateredByZooName.hashCode();

        return hashCode;
    }

    @Override
    public int compareTo(SeashellWateringInfo other) {
        // Instances of different runtime classes are ordered by class name before any field is
        // looked at.
        if (!getClass().equals(other.getClass())) {
            return getClass().getName().compareTo(other.getClass().getName());
        }

        int lastComparison = 0;

        // Fields are compared in id order. For each, unset sorts before set because false < true,
        // and values are compared only when both are set. Example: if this has the int set to 3
        // and other does not, true.compareTo(false) is 1, so this sorts after.
        lastComparison = Boolean.valueOf(isSetFinishedAgoSeconds()).compareTo(other.isSetFinishedAgoSeconds());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetFinishedAgoSeconds()) {
            lastComparison = TBaseHelper.compareTo(this.finishedAgoSeconds, other.finishedAgoSeconds);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetWateringStatus()).compareTo(other.isSetWateringStatus());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetWateringStatus()) {
            // Uses the status's own Comparable ordering, not its integer value.
            lastComparison = TBaseHelper.compareTo(this.wateringStatus, other.wateringStatus);
            if (lastComparison != 0) {
                return lastComparison;
            }
        }
        lastComparison = Boolean.valueOf(isSetWateredByZooName()).compareTo(other.isSetWateredByZooName());
        if (lastComparison != 0) {
            return lastComparison;
        }
        if (isSetWateredByZooName()) {
            lastComparison = TBaseHelper.compareTo(this.wateredByZooName, other.wateredByZooName);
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
        // Decoding fills this instance in place: fields absent from the input keep their previous
        // values and flags, so clear a reused instance before reading into it.
        scheme(iprot).read(iprot, this);
    }

    public void write(TProtocol oprot) throws TException {
        scheme(oprot).write(oprot, this);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SeashellWateringInfo(");
        // Only set fields are listed; first keeps the ", " separator out of the front. Example:
        // only the name set gives SeashellWateringInfo(wateredByZooName:x).
        boolean first = true;

        if (isSetFinishedAgoSeconds()) {
            sb.append("finishedAgoSeconds:");
            sb.append(this.finishedAgoSeconds);
            first = false;
        }
        if (isSetWateringStatus()) {
            if (!first) sb.append(", ");
            sb.append("wateringStatus:");
            if (this.wateringStatus == null) {
                sb.append("null");
            } else {
                sb.append(this.wateringStatus);
            }
            first = false;
        }
        if (isSetWateredByZooName()) {
            if (!first) sb.append(", ");
            sb.append("wateredByZooName:");
            if (this.wateredByZooName == null) {
                sb.append("null");
            } else {
                sb.append(this.wateredByZooName);
            }
            first = false;
        }
        sb.append(")");
        return sb.toString();
    }

    // Called at the end of the standard read and the start of the standard write; with every field
    // optional it accepts any state.
    public void validate() throws TException {
        // no required fields to check
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        try {
            // Java serialization writes the struct in TCompactProtocol over the object stream
            // instead of serializing the fields directly; a TException surfaces wrapped in an
            // IOException.
            write(new TCompactProtocol(new TIOStreamTransport(out)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        try {
            // it doesn't seem like you should have to do this, but java serialization is wacky, and doesn't call the default constructor.
            __isset_bitfield = 0;
            // Reads back exactly what writeObject produced, using the same compact protocol.
            read(new TCompactProtocol(new TIOStreamTransport(in)));
        } catch (TException te) {
            throw new IOException(te);
        }
    }

    // Standard scheme for StandardScheme protocols, tuple scheme for everything else
    private static <S extends IScheme> S scheme(TProtocol proto) {
        // Protocols that report StandardScheme get the id-tagged encoding. Any other protocol gets
        // the tuple encoding, which casts it to TTupleProtocol.
        return (StandardScheme.class.equals(proto.getScheme()) ? STANDARD_SCHEME_FACTORY : TUPLE_SCHEME_FACTORY).getScheme();
    }

    private static class SeashellWateringInfoStandardSchemeFactory implements SchemeFactory {
        public SeashellWateringInfoStandardScheme getScheme() {
            return new SeashellWateringInfoStandardScheme();
        }
    }

    private static class SeashellWateringInfoStandardScheme extends StandardScheme<SeashellWateringInfo> {

        public void read(TProtocol iprot, SeashellWateringInfo struct) throws TException {
            TField schemeField;
            // Reads tagged fields until a STOP marker, accepting them in any order and tolerating
            // missing ones.
            iprot.readStructBegin();
            while (true) {
                schemeField = iprot.readFieldBegin();
                if (schemeField.type == TType.STOP) {
                    break;
                }
                // An unknown id, or a known id with an unexpected wire type, is consumed by
                // TProtocolUtil.skip so the stream stays aligned for the next field. For example,
                // field 2 arriving as STRING is discarded and the status keeps its prior value.
                switch (schemeField.id) {
                    case 1: // FINISHED_AGO_SECONDS
                        if (schemeField.type == TType.I32) {
                            struct.finishedAgoSeconds = iprot.readI32();
                            struct.setFinishedAgoSecondsIsSet(true);
                        } else { 
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 2: // WATERING_STATUS
                        if (schemeField.type == TType.I32) {
                            // If findByValue yields null for an unrecognised number, the status
                            // stays null and so counts as unset despite the call below.
                            struct.wateringStatus = WateringStatus.findByValue(iprot.readI32());
                            struct.setWateringStatusIsSet(true);
                        } else { 
                            TProtocolUtil.skip(iprot, schemeField.type);
                        }
                        break;
                    case 3: // WATERED_BY_ZOO_NAME
                        if (schemeField.type == TType.STRING) {
                            struct.wateredByZooName = iprot.readString();
                            struct.setWateredByZooNameIsSet(true);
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

            // Runs after the whole struct is consumed, so a failure leaves the stream positioned
            // past this struct.
            struct.validate();
        }

        public void write(TProtocol oprot, SeashellWateringInfo struct) throws TException {
            struct.validate();

            oprot.writeStructBegin(STRUCT_DESC);
            // Only set fields are emitted; an unset field leaves no bytes, so the reader sees it
            // as absent.
            if (struct.isSetFinishedAgoSeconds()) {
                oprot.writeFieldBegin(FINISHED_AGO_SECONDS_FIELD_DESC);
                oprot.writeI32(struct.finishedAgoSeconds);
                oprot.writeFieldEnd();
            }
            if (struct.wateringStatus != null) {
                if (struct.isSetWateringStatus()) {
                    oprot.writeFieldBegin(WATERING_STATUS_FIELD_DESC);
                    oprot.writeI32(struct.wateringStatus.getValue());
                    oprot.writeFieldEnd();
                }
            }
            if (struct.wateredByZooName != null) {
                if (struct.isSetWateredByZooName()) {
                    oprot.writeFieldBegin(WATERED_BY_ZOO_NAME_FIELD_DESC);
                    oprot.writeString(struct.wateredByZooName);
                    oprot.writeFieldEnd();
                }
            }
            // The STOP marker is what ends the reader's loop; without it the reader would run into
            // whatever follows.
            oprot.writeFieldStop();
            oprot.writeStructEnd();
        }

    }

    private static class SeashellWateringInfoTupleSchemeFactory implements SchemeFactory {
        public SeashellWateringInfoTupleScheme getScheme() {
            return new SeashellWateringInfoTupleScheme();
        }
    }

    private static class SeashellWateringInfoTupleScheme extends TupleScheme<SeashellWateringInfo> {

        @Override
        public void write(TProtocol prot, SeashellWateringInfo struct) throws TException {
            TTupleProtocol oprot = (TTupleProtocol) prot;
            // Writes a 3-bit presence mask, then only the present values in id order, with no ids
            // or types. Example: only the name set gives mask bit 2 alone, followed by just the
            // string.
            BitSet optionals = new BitSet();
            if (struct.isSetFinishedAgoSeconds()) {
                optionals.set(0);
            }
            if (struct.isSetWateringStatus()) {
                optionals.set(1);
            }
            if (struct.isSetWateredByZooName()) {
                optionals.set(2);
            }
            // The width 3 must equal the readBitSet width in read below.
            oprot.writeBitSet(optionals, 3);
            if (struct.isSetFinishedAgoSeconds()) {
                oprot.writeI32(struct.finishedAgoSeconds);
            }
            if (struct.isSetWateringStatus()) {
                oprot.writeI32(struct.wateringStatus.getValue());
            }
            if (struct.isSetWateredByZooName()) {
                oprot.writeString(struct.wateredByZooName);
            }
        }

        @Override
        public void read(TProtocol prot, SeashellWateringInfo struct) throws TException {
            TTupleProtocol iprot = (TTupleProtocol) prot;
            // Decoding depends on both sides sharing this field list and order exactly, since
            // there are no ids to skip by. Unlike the standard read it needs no STOP marker.
            BitSet incoming = iprot.readBitSet(3);
            if (incoming.get(0)) {
                struct.finishedAgoSeconds = iprot.readI32();
                struct.setFinishedAgoSecondsIsSet(true);
            }
            if (incoming.get(1)) {
                // As in the standard read, an unrecognised status number leaves the field null and
                // therefore unset.
                struct.wateringStatus = WateringStatus.findByValue(iprot.readI32());
                struct.setWateringStatusIsSet(true);
            }
            if (incoming.get(2)) {
                struct.wateredByZooName = iprot.readString();
                struct.setWateredByZooNameIsSet(true);
            }
        }
    }

}
