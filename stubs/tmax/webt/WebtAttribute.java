// Stand-in for tmax.webt.WebtAttribute (TmaxSoft WebT call flags), which no Maven registry serves.
// Only the flags WebTClientAdapter sets; WebtRemoteService sends them to the peer.
package tmax.webt;

public class WebtAttribute {
	private boolean tpnotime;
	private boolean tpnotran;
	private boolean tpnoreply;
	private boolean tpblock;

	public void setTPNOTIME(boolean b) {
		tpnotime = b;
	}

	public void setTPNOTRAN(boolean b) {
		tpnotran = b;
	}

	public void setTPNOREPLY(boolean b) {
		tpnoreply = b;
	}

	public void setTPBLOCK(boolean b) {
		tpblock = b;
	}

	public boolean isTPNOREPLY() {
		return tpnoreply;
	}

	int flags() {
		return (tpnotime ? 1 : 0) | (tpnotran ? 2 : 0) | (tpnoreply ? 4 : 0) | (tpblock ? 8 : 0);
	}
}
