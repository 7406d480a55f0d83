// Stand-in for weblogic.wtc.jatmi.TypedFML (WebLogic Tuxedo Connector 16-bit FML buffer), which no Maven
// registry serves. 16-bit FML field ids carry the field type in bits 13-15 (id >>> 13).
package weblogic.wtc.jatmi;

public class TypedFML extends FML {
	public TypedFML(FldTbl table) {
		super(table);
	}

	protected int typeShift() {
		return 13;
	}
}
