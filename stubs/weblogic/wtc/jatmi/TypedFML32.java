// Stand-in for weblogic.wtc.jatmi.TypedFML32 (WebLogic Tuxedo Connector FML32 buffer), which no Maven
// registry serves. FML32 field ids carry the field type in their top 7 bits (id >>> 25).
package weblogic.wtc.jatmi;

public class TypedFML32 extends FML {
	public TypedFML32(FldTbl table) {
		super(table);
	}

	protected int typeShift() {
		return 25;
	}
}
