/*
 * Base class for leaf items of a layout tree, each holding one value. setDefaultValue turns a
 * textual default into the Java type chosen by the data type id, and initDefaultValue and
 * initOccMin later write that default into the top-level item through its typed setters, by item
 * path. Lookups match a leaf by its own name, name with index, or path. Ids are assigned from a
 * counter passed through the tree. toString and toXMLString render the leaf for dumps; they decode
 * byte and text values as ASCII, through CodeConversion when the root is an EbcdicMessage.
 */
package com.vallano.eai.transformer.layout;

import com.vallano.eai.transformer.function.util.CodeConversion;
import com.vallano.eai.transformer.message.EbcdicMessage;
import com.vallano.eai.transformer.message.FMLMessage;
import com.vallano.eai.transformer.message.InvalidAccessException;
import com.vallano.eai.transformer.util.XmlUtil;

import java.math.BigDecimal;
import java.util.Iterator;

public abstract class Leaf extends Item {

    @Override
    public void clearValue() {
        setValue(null);
    }

    @Override
    public Item findItemByPath(String path) {
        // Compares against the path field, not the item path, and returns null when they differ.
        if (path.equals(this.path)) {
            return this;
        }
        return null;
    }

    /**
     * The stored default must match what initDefaultValue casts to later, so each data type id is
     * converted here to its wrapper type.
     */
    @Override
    public void setDefaultValue(String defaultValue) {
        // A null default is stored as null for every type, without conversion.
        if (defaultValue == null) {
            this.defaultValue = defaultValue;
            return;
        }

        switch (getDataTypeId()) {
        case Types.TYPE_STRING:
            this.defaultValue = defaultValue;
            break;
        case Types.TYPE_INT:
            // An empty text becomes 0. Text with spaces is not trimmed for this type, so " 5" or "
            // " reaches the constructor and throws NumberFormatException.
            if ("".equals(defaultValue)) {
                defaultValue = "0";
            }

            this.defaultValue = new Integer(defaultValue.toString());
            break;
        case Types.TYPE_LONG:
            if ("".equals(defaultValue)) {
                defaultValue = "0";
            }

            this.defaultValue = new Long(defaultValue.toString());
            break;
        case Types.TYPE_SHORT:
            if ("".equals(defaultValue)) {
                defaultValue = "0";
            }

            this.defaultValue = new Short(defaultValue.toString());
            break;
        case Types.TYPE_DOUBLE:
            if ("".equals(defaultValue)) {
                defaultValue = "0";
            }

            this.defaultValue = new Double(defaultValue.toString());
            break;
        case Types.TYPE_FLOAT:
            if ("".equals(defaultValue)) {
                defaultValue = "0";
            }

            this.defaultValue = new Float(defaultValue.toString());
            break;
        case Types.TYPE_BIGDECIMAL:
            // Only the BigDecimal case trims before the empty test, so "  " gives 0 here.
            if ("".equals(defaultValue.trim())) {
                defaultValue = "0";
            }

            this.defaultValue = new BigDecimal(defaultValue.toString());
            break;
        case Types.TYPE_BYTEARRAY:
            // Encoded with the platform default charset.
            this.defaultValue = defaultValue.getBytes();
            break;
        case Types.TYPE_OBJECT:
            // An empty text means no default for object items.
            if ("".equals(defaultValue)) {
                this.defaultValue = null;
            } else {
                this.defaultValue = defaultValue;
            }
            break;
        // Types with no case here, for example TYPE_BOOLEAN or TYPE_DATE, leave any earlier
        // defaultValue in place.
        default:
            break;
        }
    }

    @Override
    public void initDefaultValue() {
        // Each cast assumes setDefaultValue stored the matching wrapper type; a default of another
        // class fails with ClassCastException. TYPE_UNKNOWN is skipped quietly, and any id without
        // a case throws InvalidAccessException.
        switch (getDataTypeId()) {
        case Types.TYPE_UNKNOWN:
            break;
        case Types.TYPE_STRING:
            getTop().setString(getItemPath(), (String) getDefaultValue());
            break;
        case Types.TYPE_INT:
            getTop().setInt(getItemPath(), (Integer) getDefaultValue());
            break;
        case Types.TYPE_LONG:
            getTop().setLong(getItemPath(), (Long) getDefaultValue());
            break;
        case Types.TYPE_SHORT:
            getTop().setShort(getItemPath(), (Short) getDefaultValue());
            break;
        case Types.TYPE_DOUBLE:
            getTop().setDouble(getItemPath(), (Double) getDefaultValue());
            break;
        case Types.TYPE_FLOAT:
            getTop().setFloat(getItemPath(), (Float) getDefaultValue());
            break;
        case Types.TYPE_OBJECT:
            getTop().setObject(getItemPath(), getDefaultValue());
            break;
        case Types.TYPE_BYTEARRAY:
            getTop().setByteArray(getItemPath(), (byte[]) getDefaultValue());
            break;
        case Types.TYPE_BOOLEAN:
            getTop().setObject(getItemPath(), (Boolean) getDefaultValue());
            break;
        case Types.TYPE_BIGDECIMAL:
            getTop().setBigDecimal(getItemPath(), (BigDecimal) getDefaultValue());
            break;
        default:
            throw new InvalidAccessException("Uses undefined default value types. -  " + getDataTypeId(), getItemPath());
        }
    }

    @Override
    public void initDepth(int depth) {
        this.depth = depth;
    }

    @Override
    public void initInclude() {
        // Nothing to do.
    }

    /**
     * Runs only for the unindexed item (index -1). It makes sure occurrences 0 to occMin-1 exist
     * in the top-level item. For an item path ending in "FLD[k]" with occMin 2, paths ending in
     * "FLD[0]" and "FLD[1]" are built and passed to getOrCreateItem.
     */
    @Override
    public void initOccMin() {
        if (getIndex() == -1) {
            int min = getOccMin();
            String itemPath = null;
            Item clone = null;

            for (int i = 0; i < min; i++) {
                // Keeps everything before the last '[' and appends the new index, so the item path
                // must contain a '['; otherwise substring throws.
                itemPath = getItemPath().trim().substring(0, getItemPath().lastIndexOf('[')) + "[" + i
                        + "]";
                itemPath = normalizeFullName(itemPath);

                clone = getTop().getOrCreateItem(itemPath);

                // An occurrence with no default of its own is left as it is; otherwise it is given
                // this leaf's default.
                if (clone.getDefaultValue() != null) {
                    getTop().setObject(itemPath, getDefaultValue());
                }
            }
        }
    }

    @Override
    public int initItemParentId(int seq, int parentId) {
        // Ids are 1000 plus the counter. The incremented counter is returned so the caller can
        // pass it on; with seq 5 this leaf gets id 1005 and 6 is returned.
        int id = 1000 + seq++;
        setItemId(id);
        setParentId(parentId);

        return seq;
    }

    @Override
    public boolean existMask() {
        // Only an exact "Y" counts, so "y" or " Y" do not.
        return "Y".equals(getMask());
    }

    @Override
    protected Item getItem(String itemPath) {
        // A bare name matches whatever the index is. A name with an index must match this leaf's
        // index: with name "AMT" and index 2, "AMT" and "AMT[2]" match, but "AMT[1]" does not.
        if (itemPath.equals(name)) {
            return this;
        } else if (itemPath.endsWith("]")) {
            if (itemPath.equals(name + "[" + index + "]")) {
                return this;
            }
        }
        return null;
    }

    @Override
    protected Item getOrCreateItem(String itemPath) {
        // Uses the same matching as getItem but never creates anything; a path that does not match
        // returns null.
        if (itemPath.equals(name)) {
            return this;
        } else if (itemPath.equals(new StringBuffer(32)
                .append(name).append("[")
                .append(Integer.toString(index)).append("]")
                .toString() )) {
            return this;
        }
        return null;
    }

    @Override
    public Iterator iterator() {
        return new NullIterator();
    }

    @Override
    public Iterator fullIterator() {
        // A leaf's full walk is the same as its plain iteration.
        return iterator();
    }

    @Override
    public Object clone() {
        // A clone starts with this leaf's value, or with its default when no value is set, and is
        // always marked as not yet mapped.
        Item clone = (Item) super.clone();

        if (getValue() != null) {
            clone.setValue(getValue());
        } else {
            clone.setValue(getDefaultValue());
        }
        clone.setMappedValue(false);

        return clone;
    }

    @Override
    public String toString(String tab, boolean bShowAllFlag) {
        // An unindexed entry whose next sibling has the same name renders as an empty string.
        if (index == -1) {
            if (next != null) {
                if (getName().equals(next.getName())) {
                    return "";
                }
            }
        }
        StringBuffer sb = new StringBuffer();
        sb.append("+ "
                + getClass().getSimpleName() + " - ");
        sb.append(name);
        sb.append("[");
        sb.append(index + "] ");
        sb.append("{"
                + (length == -1 ? "" : (length + "")) + "} ");
        // substring(5) strips the "TYPE_" prefix that every getType result carries, so
        // TYPE_BIGDECIMAL shows as "BIGDECIMAL".
        sb.append("(" + Types.getType(dataTypeId).substring(5));
        // Assumes dataTypeRef is not null; a ref starting with "PIC" is added after the type name.
        if (dataTypeRef.startsWith("PIC")) {
            sb.append(", "
                    + dataTypeRef);
        }
        sb.append(") ");
        if (getRoot() instanceof FMLMessage) {
            sb.append("(path="
                    + (path == null ? "" : path) + ") ");
        }
        sb.append("(occ=" + occType);
        sb.append("," + occMin);
        sb.append("," + occMax);
        sb.append("," + occRef);
        sb.append(") ");

        // Show byte and String values as readable text
        Object _value = value;
        // _value is used only for display; the stored value is not changed.
        if (value != null && value instanceof byte[]) {
            if (getRoot() instanceof EbcdicMessage) {
                _value = new String(CodeConversion.meToAsc2((byte[]) value));
            } else {
                _value = new String((byte[]) value);
            }
        } else if (value != null && value instanceof String) {
            if (getRoot() instanceof EbcdicMessage) {
                _value = new String(CodeConversion.meToAsc2(((String) value).getBytes()));
            } else {
                _value = new String(((String) value).getBytes());
            }
        }
        sb.append("(");

        if (value != null) {
            // The type label uses the raw value's class, e.g. "java.lang.String" becomes "String",
            // even when the displayed text was decoded.
            sb.append(value.getClass().getName().substring(value.getClass().getName().lastIndexOf(".") + 1));
        }
        sb.append(":");
        sb.append(_value);
        sb.append(") ");

        // A default is shown only if it is not empty, whether it is a byte array or any other
        // object.
        if (defaultValue != null) {
            if (defaultValue instanceof byte[]) {
                if (((byte[]) defaultValue).length != 0) {
                    sb.append("(default='"
                            + new String((byte[]) defaultValue) + "')");
                }
            } else {
                if (!"".equals(defaultValue.toString())) {
                    sb.append("(default='"
                            + defaultValue + "')");
                }
            }
        }

        return sb.toString();
    }

    @Override
    public String toXMLString(String tab, boolean bShowAllFlag) {
        // Skip the unindexed item when indexed occurrences of the same name follow
        if (index == -1) {
            if (next != null) {
                if (getName().equals(next.getName())) {
                    return "";
                }
            }
        }

        StringBuffer sb = new StringBuffer();

        // A length of -1 leaves out the length attribute.
        sb.append("<" + name + " desc=\"" + description + "\"" + (length == -1 ? "" : (" length=\"" + length + "\""))
                + ">");

        // Show byte, String and BigDecimal values as readable text
        Object _value = value;
        if (value != null && value instanceof byte[]) {
            if (getRoot() instanceof EbcdicMessage) {
                _value = new String(CodeConversion.meToAsc2((byte[]) value));
            } else {
                _value = new String((byte[]) value);
            }
        } else if (value != null && value instanceof String) {
            if (getRoot() instanceof EbcdicMessage) {
                _value = new String(CodeConversion.meToAsc2(((String) value).getBytes()));
            } else {
                _value = new String(((String) value).getBytes());
            }
        }
        else if (value != null && value instanceof BigDecimal)  {
        	// Uses the plain string form for output only; the stored value stays a BigDecimal.
        	String plain = ((BigDecimal)value).toPlainString();
            if (getRoot() instanceof EbcdicMessage) {
                _value = new String(CodeConversion.meToAsc2(plain.getBytes()));
            } else {
                _value = new String(plain.getBytes());
            }
        }
        
        // Other value types such as Integer are rendered through toString().
        sb.append(XmlUtil.escapeTags(_value == null ? null : _value.toString()));

        sb.append("</" + name + ">");

        return sb.toString();
    }
}
