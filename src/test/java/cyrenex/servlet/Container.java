/*
 * Stands in for the servlet container: each get call builds a mocked context, config, session and
 * request, backs the session and parameters with the plain maps here and records every forward
 * path. A test fills the maps, runs get, then reads the forwarded path and the ERROR_* entries
 * left in the session map.
 */
package cyrenex.servlet;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/** Drives a servlet as the container does: init, then a GET with a session and servlet context. */
class Container {
  final Map<String, Object> session = new HashMap<>();
  final Map<String, String> parameters = new HashMap<>();
  final List<String> forwards = new ArrayList<>();
  /**
   * When false, getResource answers null for every path, so isLoaded fails.
   */
  boolean loaded = true;
  /**
   * Forwarding to this path throws a ServletException, as a failing page would; left null, it
   * matches no path.
   */
  String failingPath;

  /**
   * Stores a login user and sets each permission to YES; with no permissions, only the login is
   * made.
   */
  Container login(String... permissions) {
    session.put("USER", "anna");
    for (String permission : permissions)
      session.put(permission, "YES");
    return this;
  }

  /** Runs one GET and answers the path it was last forwarded to. */
  String get(HttpServlet servlet) throws Exception {
    ServletContext context = mock(ServletContext.class);
    when(context.getResource(anyString())).thenAnswer(call ->
        loaded && call.getArgument(0).equals("/cyrenex/jsp/error.jsp") ? new URL("file:/error.jsp") : null);
    when(context.getRequestDispatcher(anyString())).thenAnswer(call -> {
      String path = call.getArgument(0);
      RequestDispatcher dispatcher = mock(RequestDispatcher.class);
      doAnswer(forward -> {
        if (path.equals(failingPath))
          throw new ServletException("page failed");
        // Only forwards that succeed are recorded; the result of add serves as the answer value.
        return forwards.add(path);
      }).when(dispatcher).forward(any(), any());
      return dispatcher;
    });
    ServletConfig config = mock(ServletConfig.class);
    when(config.getServletContext()).thenReturn(context);

    HttpSession httpSession = mock(HttpSession.class);
    when(httpSession.getAttribute(anyString())).thenAnswer(call -> session.get(call.getArgument(0)));
    doAnswer(call -> session.put(call.getArgument(0), call.getArgument(1)))
        .when(httpSession).setAttribute(anyString(), any());
    HttpServletRequest request = mock(HttpServletRequest.class);
    when(request.getMethod()).thenReturn("GET");
    when(request.getSession()).thenReturn(httpSession);
    when(request.getParameter(anyString())).thenAnswer(call -> parameters.get(call.getArgument(0)));

    servlet.init(config);
    // service dispatches on getMethod, so this call reaches doGet.
    servlet.service(request, mock(HttpServletResponse.class));
    // Null when the request was never forwarded.
    return forwards.isEmpty() ? null : forwards.get(forwards.size() - 1);
  }
}
