/*
 * Common base of the application's servlets: subclasses implement handleRequest, and the helpers
 * here check whether the pages are deployed, check whether the session holds a login, store an
 * error message and forward to a context-relative path. An error page is shown by first writing
 * the ERROR_* session attributes and then forwarding to error.jsp, which reads them back.
 * escapeHtml replaces the ampersand first so that the entities it adds are not escaped again;
 * single quotes are left as they are.
 */
package cyrenex.servlet;

import cyrenex.system.Defs;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

//==================================================================
abstract public class BaseServlet extends HttpServlet {
//    -------------------------------------------------------------
  // Context-relative folder of the static error.html, shown when the application is not loaded.
  protected String singlePointOfContactPath = Defs.APPLROOT;


//---------------------------------------------------------------------------
  abstract public void handleRequest(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException;


//---------------------------------------------------------------------------
  protected boolean isLoaded(HttpServletRequest request, HttpServletResponse response)
      throws IOException {
//      ---------------------------------------------------------------------------
    // Loaded when the application's pages are deployed in this servlet context.
    return getServletContext().getResource(Defs.APPLROOT + Defs.JSPDIRECTORY + "/error.jsp") != null;
  }


//---------------------------------------------------------------------------
  protected boolean checkUserValidity(HttpSession session) {
//      ---------------------------------------------------------------------------
    // index.jsp stores the login user; a new or expired session holds none.
    return session.getAttribute("USER") != null;
  }


//---------------------------------------------------------------------------
  protected void setErrorAttributes(HttpSession session, String text, String hint,
                                    String linkText, String linkUrl) {
//      ---------------------------------------------------------------------------
    setErrorAttributes(session, text, hint, linkText, linkUrl, "");
  }


//---------------------------------------------------------------------------
  protected void setErrorAttributes(HttpSession session, String text, String hint,
                                    String linkText, String linkUrl, String linkTarget) {
//      ---------------------------------------------------------------------------
    // Read by error.jsp; text and hint hold HTML, a null or empty linkUrl means no link.
    session.setAttribute("ERROR_TEXT", text);
    // All five attributes are written on every call, so nothing from an earlier error lingers;
    // under the servlet API, a null value removes the attribute instead.
    session.setAttribute("ERROR_HINT", hint);
    session.setAttribute("ERROR_LINKTEXT", linkText);
    session.setAttribute("ERROR_LINKURL", linkUrl);
    session.setAttribute("ERROR_LINKTARGET", linkTarget);
  }


//---------------------------------------------------------------------------
  protected static String escapeHtml(String text) {
//      ---------------------------------------------------------------------------
    // Makes plain text, such as a request parameter, safe to put into an HTML error text.
    return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
  }


//---------------------------------------------------------------------------
  protected void handleForward(HttpServletRequest request, HttpServletResponse response, String path)
      throws ServletException, IOException {
//      ---------------------------------------------------------------------------
    getServletContext().getRequestDispatcher(path).forward(request, response);
  }

}

//==================================================================
