// Stand-in for tmax.webt.WebtIOException (TmaxSoft WebT), which no Maven registry serves. Raised by
// the stand-in pool and service when the Tmax peer cannot be reached or the connection fails
// (outbound WebTProcess maps it to its "002" error).
package tmax.webt;

public class WebtIOException extends RuntimeException {
	private static final long serialVersionUID = 1L;

	public WebtIOException(String message, Throwable cause) {
		super(message, cause);
	}
}
