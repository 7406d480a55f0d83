// Stand-in for weblogic.wtc.jatmi.Ferror (WebLogic Tuxedo Connector FML error), which no Maven registry
// serves. The message is "<code> (<name>)", the form FMLMessage looks up in its error table.
package weblogic.wtc.jatmi;

public class Ferror extends Exception {
	private static final long serialVersionUID = 1L;

	public static final int FNOTPRES = 4;
	public static final int FBADFLD = 5;
	public static final int FTYPERR = 6;
	public static final int FBADNAME = 8;
	public static final int FEINVAL = 13;

	private final int ferror;

	public Ferror(int ferror, String name) {
		super(ferror + " (" + name + ")");
		this.ferror = ferror;
	}
}
