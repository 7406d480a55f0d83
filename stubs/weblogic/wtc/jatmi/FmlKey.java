// Stand-in for weblogic.wtc.jatmi.FmlKey (WebLogic Tuxedo Connector FML field key: field id and
// occurrence), which no Maven registry serves. Only the members the project calls.
package weblogic.wtc.jatmi;

public final class FmlKey implements Comparable<FmlKey> {
	private final int fldid;
	private final int occurrence;

	public FmlKey(int fldid, int occurrence) {
		this.fldid = fldid;
		this.occurrence = occurrence;
	}

	public int get_fldid() {
		return fldid;
	}

	public int get_occurance() {
		return occurrence;
	}

	public int compareTo(FmlKey o) {
		return fldid != o.fldid ? Integer.compare(fldid, o.fldid) : Integer.compare(occurrence, o.occurrence);
	}

	public boolean equals(Object o) {
		return o instanceof FmlKey && compareTo((FmlKey) o) == 0;
	}

	public int hashCode() {
		return fldid * 31 + occurrence;
	}

	public String toString() {
		return fldid + "[" + occurrence + "]";
	}
}
