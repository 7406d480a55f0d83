// Stand-in for weblogic.wtc.jatmi.FldTbl (BEA/Oracle WebLogic Tuxedo Connector field table), which no
// Maven registry serves. Only the members the project calls (CrmFmlTable implements it; FMLMessage,
// MessageUtil use it).
package weblogic.wtc.jatmi;

public interface FldTbl {
	String Fldid_to_name(int fldid);

	int name_to_Fldid(String name);

	String[] getFldNames();
}
