// Stand-in for the outside sign-in (the login service whose HTTP session carried the user's login; it is not part
// of this program). A POST of USER_ID and UUID records the login in a new HTTP session as the attribute "tlogin"
// (a HashMap of USER_ID and UUID), where WebSocketSessionListener reads it when the session is created: registered
// in web.xml as a session listener called before WebSocketSessionListener, it puts the login into the session it makes.
// It checks no password.
package signin;

import java.io.IOException;
import java.util.HashMap;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;
import javax.servlet.http.HttpSessionEvent;
import javax.servlet.http.HttpSessionListener;

public class SignInServlet extends HttpServlet implements HttpSessionListener {
	private static final ThreadLocal<HashMap<String, String>> login = new ThreadLocal<HashMap<String, String>>();

	@Override
	protected void doPost(HttpServletRequest request, HttpServletResponse response) throws IOException {
		String userId = request.getParameter("USER_ID");
		String uuid = request.getParameter("UUID");
		if (userId == null || uuid == null) {
			response.sendError(HttpServletResponse.SC_BAD_REQUEST, "USER_ID and UUID are required");
			return;
		}
		HttpSession old = request.getSession(false);
		if (old != null)
			old.invalidate();
		HashMap<String, String> tlogin = new HashMap<String, String>();
		tlogin.put("USER_ID", userId);
		tlogin.put("UUID", uuid);
		login.set(tlogin);
		try {
			request.getSession(true);
		} finally {
			login.remove();
		}
		response.getWriter().print("signed in " + userId);
	}

	@Override
	public void sessionCreated(HttpSessionEvent event) {
		HashMap<String, String> tlogin = login.get();
		if (tlogin != null)
			event.getSession().setAttribute("tlogin", tlogin);
	}

	@Override
	public void sessionDestroyed(HttpSessionEvent event) {
	}
}
