// Stand-in for weblogic.wtc.jatmi.FML (WebLogic Tuxedo Connector FML typed buffer), which no Maven
// registry serves. A real in-memory field buffer: values keyed by (field id, occurrence), names resolved
// through the attached field tables, the field type taken from the high bits of the field id (Tuxedo
// layout; TypedFML and TypedFML32 give the shift). Only the members the project calls.
package weblogic.wtc.jatmi;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public abstract class FML {
	public static final int FLD_SHORT = 0;
	public static final int FLD_LONG = 1;
	public static final int FLD_CHAR = 2;
	public static final int FLD_FLOAT = 3;
	public static final int FLD_DOUBLE = 4;
	public static final int FLD_STRING = 5;
	public static final int FLD_CARRAY = 6;

	private final TreeMap<FmlKey, Object> fields = new TreeMap<FmlKey, Object>();
	private FldTbl[] fieldTables;

	protected FML(FldTbl table) {
		if (table != null) {
			fieldTables = new FldTbl[] { table };
		}
	}

	/** bits the field type is shifted by in a field id */
	protected abstract int typeShift();

	public FldTbl[] getFieldTables() {
		return fieldTables;
	}

	public void setFieldTables(FldTbl[] tables) {
		this.fieldTables = tables;
	}

	/** the field type encoded in the id; an id with no valid type throws FBADFLD */
	public int Fldtype(int fldid) throws Ferror {
		int type = fldid >>> typeShift();
		if (fldid <= 0 || type > FLD_CARRAY) {
			throw new Ferror(Ferror.FBADFLD, "FBADFLD");
		}
		return type;
	}

	public String Fname(int fldid) throws Ferror {
		if (fieldTables != null) {
			for (FldTbl t : fieldTables) {
				String name = t == null ? null : t.Fldid_to_name(fldid);
				if (name != null) {
					return name;
				}
			}
		}
		throw new Ferror(Ferror.FBADFLD, "FBADFLD");
	}

	public int Fldid(String name) throws Ferror {
		if (fieldTables != null && name != null) {
			for (FldTbl t : fieldTables) {
				int id = t == null ? -1 : t.name_to_Fldid(name);
				if (id != -1) {
					return id;
				}
			}
		}
		throw new Ferror(Ferror.FBADNAME, "FBADNAME");
	}

	public int Foccur(int fldid) throws Ferror {
		return fields.subMap(new FmlKey(fldid, 0), new FmlKey(fldid, Integer.MAX_VALUE)).size();
	}

	public Object Fget(int fldid, int occurrence) throws Ferror {
		Object value = fields.get(new FmlKey(fldid, occurrence));
		if (value == null) {
			throw new Ferror(Ferror.FNOTPRES, "FNOTPRES");
		}
		return value;
	}

	public void Fchg(int fldid, int occurrence, Object value) throws Ferror {
		if (occurrence < 0) {
			throw new Ferror(Ferror.FEINVAL, "FEINVAL");
		}
		fields.put(new FmlKey(fldid, occurrence), convert(Fldtype(fldid), value));
	}

	private static Object convert(int type, Object value) throws Ferror {
		if (value == null) {
			throw new Ferror(Ferror.FEINVAL, "FEINVAL");
		}
		try {
			switch (type) {
			case FLD_SHORT:
				return value instanceof Number ? ((Number) value).shortValue() : Short.valueOf(value.toString().trim());
			case FLD_LONG:
				return value instanceof Number ? ((Number) value).longValue() : Long.valueOf(value.toString().trim());
			case FLD_FLOAT:
				return value instanceof Number ? ((Number) value).floatValue() : Float.valueOf(value.toString().trim());
			case FLD_DOUBLE:
				return value instanceof Number ? ((Number) value).doubleValue() : Double.valueOf(value.toString().trim());
			case FLD_CARRAY:
				return value instanceof byte[] ? value : value.toString().getBytes();
			default:
				return value instanceof byte[] ? new String((byte[]) value) : value.toString();
			}
		} catch (NumberFormatException e) {
			throw new Ferror(Ferror.FTYPERR, "FTYPERR");
		}
	}

	/** iterator of Map.Entry (FmlKey, value) in field id, occurrence order */
	public Iterator Fiterator() {
		return fields.entrySet().iterator();
	}

	public String toString() {
		StringBuilder sb = new StringBuilder(getClass().getSimpleName()).append('{');
		for (Map.Entry<FmlKey, Object> e : fields.entrySet()) {
			if (sb.charAt(sb.length() - 1) != '{') {
				sb.append(", ");
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.append('}').toString();
	}
}
