// Stand-in for tmax.webt.WebtServiceFailException (TmaxSoft WebT), which no Maven registry serves.
// Raised when the called service itself failed (reply status 1, TPESVCFAIL); outbound WebTProcess
// maps it to its "003" error.
package tmax.webt;

public class WebtServiceFailException extends WebtServiceException {
	private static final long serialVersionUID = 1L;

	public WebtServiceFailException(String message) {
		super(message);
	}
}
