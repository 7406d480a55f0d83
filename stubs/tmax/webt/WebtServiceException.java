// Stand-in for tmax.webt.WebtServiceException (TmaxSoft WebT), which no Maven registry serves. Raised
// when the Tmax peer answers a call with an error status other than a service failure (outbound
// WebTProcess maps it to its "004" error).
package tmax.webt;

public class WebtServiceException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WebtServiceException(String message) {
		super(message);
	}
}
