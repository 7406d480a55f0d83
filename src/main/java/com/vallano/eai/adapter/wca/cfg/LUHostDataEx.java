/*
 * Holds one SNA adapter server record, with its name, IP name and contents, as trimmed strings
 * that LUHostJDBCEx binds into statements. Each setter turns null into an empty string before
 * trimming, so a value set through a setter is never null and has no leading or trailing blanks. A
 * getter returns null only while its setter has not been called.
 */
package com.vallano.eai.adapter.wca.cfg;

import java.io.Serializable;

public class LUHostDataEx implements Serializable
{
	private String sSNAAdptrSevrName;
	private String sSNAAdptrSevrIPName;
	private String sSNAAdptrSevrCtnt;
	
	/*-------------------------------------------
	 Set SNA Adapter Server Name
	-------------------------------------------*/
	public void setSNAAdptrSevrName(String sSNAAdptrSevrName)
	{
		// Null becomes "" first, so the trim below cannot throw; for example "  HOST1 " is stored
		// as "HOST1".
		if (sSNAAdptrSevrName == null) sSNAAdptrSevrName = "";

		this.sSNAAdptrSevrName = sSNAAdptrSevrName.trim();
	}
	
	/*-------------------------------------------
	 Get SNA Adapter Server Name
	-------------------------------------------*/
	public String getSNAAdptrSevrName()
	{
		return this.sSNAAdptrSevrName;
	}

	/*-------------------------------------------
	 Set SNA Adapter Server IP Name
	-------------------------------------------*/
	public void setSNAAdptrSevrIPName(String sSNAAdptrSevrIPName)
	{
		// Same null-to-empty and trim rule as the name, so a missing IP name is held as "".
		if (sSNAAdptrSevrIPName == null) sSNAAdptrSevrIPName = "";

		this.sSNAAdptrSevrIPName = sSNAAdptrSevrIPName.trim();
	}

	/*-------------------------------------------
	 Get SNA Adapter Server IP Name
	-------------------------------------------*/
	public String getSNAAdptrSevrIPName()
	{
		return this.sSNAAdptrSevrIPName;
	}

	/*-------------------------------------------
	 Set SNA Adapter Server Contents
	-------------------------------------------*/
	public void setSNAAdptrSevrCtnt(String sSNAAdptrSevrCtnt)
	{
		if (sSNAAdptrSevrCtnt == null) sSNAAdptrSevrCtnt = "";

		this.sSNAAdptrSevrCtnt = sSNAAdptrSevrCtnt.trim();
	}

	/*-------------------------------------------
	 Get SNA Adapter Server Contents
	-------------------------------------------*/
	public String getSNAAdptrSevrCtnt()
	{
		return this.sSNAAdptrSevrCtnt;
	}
	
	/*-------------------------------------------
	 Get Value
	-------------------------------------------*/
	public String toString()
	{
		// Builds a one-line text form for logging; a field never set prints as the text "null",
		// because StringBuffer.append writes "null" for a null String.
		StringBuffer sb = new StringBuffer();
		sb.append("LUHostData[ Adapter Server name =")  .append(this.sSNAAdptrSevrName);
		sb.append(", Adapter Server IP =")         .append(this.sSNAAdptrSevrIPName);
		sb.append(", Adapter Server descr =")     .append(this.sSNAAdptrSevrCtnt);
		sb.append(" ]");
		return sb.toString();
	}
}
