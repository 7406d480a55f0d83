package com.vallano.eai.adapter.db.sp;

/**
 * A stored procedure parameter: name, direction (ParamType), data type (DataType) and value.
 */
public class Parameter {

	private String name;
	private int type;
	private int dataType;
	private String value;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @return ParamType.IN / OUT / INOUT
	 */
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * @return the DataType code
	 */
	public int getDataType() {
		return dataType;
	}

	public void setDataType(int dataType) {
		this.dataType = dataType;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * The entity element, in the form of the request message: &lt;entity name="p1" type="3"&gt;&lt;val&gt;value&lt;/val&gt;&lt;/entity&gt;
	 */
	public String toXML() {
		StringBuilder sb = new StringBuilder();
		// Name and value are escaped; dataType is an int and needs no escaping.
		sb.append("<entity name=\"").append(escape(name)).append("\" type=\"").append(dataType).append("\">");
		sb.append("<val>").append(escape(value)).append("</val>");
		sb.append("</entity>");
		return sb.toString();
	}

	private static String escape(String s) {
		// A null value is written as an empty val element, so null and "" give the same XML.
		if (s == null) return "";
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			// Only these four characters are escaped. Single quotes are kept, since the attribute
			// uses double quotes.
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '&': sb.append("&amp;"); break;
			case '"': sb.append("&quot;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	public String toString() {
		return "Parameter[ name=" + name + ", type=" + type + ", dataType=" + dataType + ", value=" + value + " ]";
	}
}
