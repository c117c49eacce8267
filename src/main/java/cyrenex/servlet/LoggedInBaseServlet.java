/*
 * Fixes the GET flow for pages that need a login: doGet is final, so every subclass passes the
 * loaded check and the login check before its own handleRequest runs. Every failure ends as a
 * forward: to the static error.html when the pages are not deployed, otherwise to error.jsp with
 * the message stored in the session. Only GET is handled here.
 */
package cyrenex.servlet;

import cyrenex.system.Defs;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

//==================================================================    
abstract public class LoggedInBaseServlet extends BaseServlet {
//    -------------------------------------------------------------    
  final public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
//      -------------------------------------------------------------    
    // Order: application loaded, then login validity. The subclasses check their permissions
    // themselves in handleRequest.
    if (isLoaded(request, response)) {
      if (!checkUserValidity(request.getSession())) {
        // The relogin link carries a full URL, and the _top target opens the login page in the
        // whole window rather than in a frame.
        setErrorAttributes(request.getSession(),
                           "ACHTUNG!!<br>Deine Anmeldung am System ist nicht mehr gültig!",
                           "Melde Dich bitte neu an!",
                           "Neu anmelden", Defs.WEBSERVERROOT + Defs.APPLROOT + Defs.JSPDIRECTORY + "/index.jsp", "_top");
        handleForward(request, response, Defs.APPLROOT + Defs.JSPDIRECTORY + "/error.jsp");
      }
      else {
        try {
          // An Exception thrown here is printed to standard error and ends on the general error
          // page. Errors propagate.
          handleRequest(request, response);
        }
        catch (Exception e) {
          e.printStackTrace();

          // Both link arguments are null, so the general error offers no link; the hint's mailto
          // link names the administrator instead.
          setErrorAttributes(request.getSession(),
                             "ACHTUNG!!<br><br>Es ist ein allgemeiner Fehler aufgetreten.",
                             "Sollte der Fehler weiterhin auftreten,<br>wende " +
                             "Dich bitte an den <a href=mailto:" + Defs.SYSADMIN + ">Systemadministrator</a>", null, null);
          handleForward(request, response, Defs.APPLROOT + Defs.JSPDIRECTORY + "/error.jsp");
        }
      }
    }
    else {    // not loaded 
      // Not loaded: the session checks are skipped and the static error page is forwarded.
      handleForward(request, response, singlePointOfContactPath + "/error.html");
    }

  }

}

//==================================================================
