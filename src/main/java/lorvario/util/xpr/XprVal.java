/*
 * Holds one typed value for the xpr expression nodes. The type field tags which of six storage
 * slots is live, each setter writes one slot and retags, and the getters convert the live slot to
 * the requested primitive. Slots the tag does not name keep their old contents, and the getters'
 * fallbacks and copyValueFrom still read them. A value must be set before printing or reading it
 * as a number, because every switch reads the tag.
 */
package lorvario.util.xpr;

import lorvario.util.lang.AbstractEntity;
import lorvario.util.lang.StringHelper;

public class XprVal extends AbstractEntity{

    boolean booleanValue;

    double doubleValue;

    float floatValue;

    int intValue;

    long longValue;

    Object objectValue;

    /**
     * This is null until a setter or a non-default constructor runs, and it decides which slot
     * every switch below reads.
     */
    XprValType type;

    public XprVal() {
    }

    public XprVal(float v) {
        setFloat(v);
    }

    /**
     * Overload choice matters here: a long argument widens to the float constructor, while a
     * double is boxed and goes to the Object one, so new XprVal(2.5) becomes objectType holding a
     * Double.
     */
    public XprVal(int v) {
        setInt(v);
    }

    public XprVal(Object v) {
        setObject(v);
    }

    public XprNodeType getNodeType() {
        return XprNodeType.val;
    }

    @Override
    public String toString() {
        StringBuilder sb=new StringBuilder();
        toString(sb);
        return sb.toString();
    }

    void toString(StringBuilder sb) {
        toStringValue(sb);
    }

    public StringBuilder toStringValue(StringBuilder sb) {
        if (sb == null)
            sb = StringHelper.clearSB();
        // Writes the tag, then a comma, then the value, for example intType,5. valueString below
        // gives the same output without the prefix.
        sb.append(type);
        sb.append(',');
        switch (type) {
        case booleanType:
            sb.append(booleanValue);
            break;
        case doubleType:
            sb.append(doubleValue);
            break;
        case floatType:
            sb.append(floatValue);
            break;
        case intType:
            sb.append(intValue);
            break;
        case longType:
            sb.append(longValue);
            break;
        case objectType:
            sb.append(objectValue);
            break;
        }
        return sb;
    }

    public StringBuilder valueString(StringBuilder sb) {
        if (sb == null)
            sb = StringHelper.clearSB();
        switch (type) {
        case booleanType:
            sb.append(booleanValue);
            break;
        case doubleType:
            sb.append(doubleValue);
            break;
        case floatType:
            sb.append(floatValue);
            break;
        case intType:
            sb.append(intValue);
            break;
        case longType:
            sb.append(longValue);
            break;
        case objectType:
            sb.append(objectValue);
            break;
        }
        return sb;
    }

    /**
     * Does nothing, since a value node already holds its result.
     */
    public void eval(XprContext context) {
    }

    public XprFunction findFunction(String id) {
        return null;
    }

    /**
     * Booleans count as numbers, which matches the 1 or 0 the getters return for them. An object
     * counts only when it is a Number; otherwise the case falls through to false.
     */
    public boolean isNumber() {
        switch (type) {
        case booleanType:
        case doubleType:
        case floatType:
        case intType:
        case longType:
            return true;
        case objectType:
            if (objectValue instanceof Number)
                return true;
        default:
            return false;
        }
    }

    public void copyValueFrom(XprVal rhs) {
        // Copies every slot, not just the live one, and shares the same object reference rather
        // than copying the object.
        this.type = rhs.type;
        this.booleanValue = rhs.booleanValue;
        this.doubleValue = rhs.doubleValue;
        this.floatValue = rhs.floatValue;
        this.intValue = rhs.intValue;
        this.longValue = rhs.longValue;
        this.objectValue = rhs.objectValue;
    }

    public double getDouble() {
        switch (type) {
        case booleanType:
            return booleanValue ? 1 : 0;
        case doubleType:
            return doubleValue;
        case floatType:
            return floatValue;
        case intType:
            return intValue;
        case longType:
            return longValue;
        case objectType:
            // A non-Number object leaves the switch and returns the float slot, which holds
            // whatever an earlier setFloat stored, or 0.
            if (objectValue instanceof Number)
                return ((Number) objectValue).doubleValue();
        }
        return floatValue;
    }

    public float getFloat() {
        switch (type) {
        case booleanType:
            return booleanValue ? 1 : 0;
        case doubleType:
            return (float) doubleValue;
        case floatType:
            return floatValue;
        case intType:
            return intValue;
        case longType:
            return longValue;
        case objectType:
            if (objectValue instanceof Number)
                return ((Number) objectValue).floatValue();
        }

        return floatValue;
    }

    public int getInt() {
        switch (type) {
        case booleanType:
            return booleanValue ? 1 : 0;
        case doubleType:
            // Casts truncate toward zero, so 3.7 gives 3 and -3.7 gives -3, while NaN gives 0.
            return (int) doubleValue;
        case floatType:
            return (int) floatValue;
        case intType:
            return intValue;
        case longType:
            // Keeps only the low 32 bits, so 4294967297 (2^32+1) gives 1.
            return (int) longValue;
        case objectType:
            if (objectValue instanceof Number)
                return ((Number) objectValue).intValue();
        }

        return intValue;
    }

    public long getLong() {
        switch (type) {
        case booleanType:
            return booleanValue ? 1 : 0;
        case doubleType:
            return (long) doubleValue;
        case floatType:
            return (long) floatValue;
        case intType:
            return intValue;
        case longType:
            return longValue;
        case objectType:
            if (objectValue instanceof Number)
                return ((Number) objectValue).longValue();
        }
        // Non-Number objects fall back to the int slot here, not to the float slot as getDouble
        // and getFloat do.
        return intValue;
    }

    /**
     * A null argument still tags the value as objectType, and isNumber then reports false.
     */
    public XprVal setObject(Object objectValue) {
        this.objectValue = objectValue;
        type = XprValType.objectType;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> T getObject() {
        // The cast is unchecked, so a wrong T only fails with ClassCastException where the caller
        // uses the result.
        return (T) objectValue;
    }

    public XprVal setDouble(double doubleValue) {
        this.doubleValue = doubleValue;
        this.type = XprValType.doubleType;
        return this;
    }

    public XprVal setFloat(float floatValue) {
        this.floatValue = floatValue;
        type = XprValType.floatType;
        return this;
    }

    public XprVal setInt(int intValue) {
        this.intValue = intValue;
        this.type = XprValType.intType;
        return this;
    }

    public XprVal setLong(long longValue) {
        this.longValue = longValue;
        this.type = XprValType.longType;
        return this;
    }

}
