/*
 * Applies the same ordered gate to every GET as the other logged-in base servlets, keyed on the
 * session attribute PERM_9. The steps are isLoaded, then checkUserValidity, then the permission,
 * and only then handleRequest. Failures after a successful isLoaded record German messages with
 * setErrorAttributes and forward to error.jsp; a failed isLoaded goes to error.html under
 * singlePointOfContactPath. The final doGet keeps subclasses from skipping any step.
 */
package cyrenex.servlet;

import cyrenex.system.Defs;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

//==================================================================    
abstract public class LoggedIn9BaseServlet extends BaseServlet {
//    -------------------------------------------------------------    
  final public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
//      -------------------------------------------------------------    
    String permission;
    // Null when the session holds no PERM_9, which counts as no permission.
    permission = (String)request.getSession().getAttribute("PERM_9");

    if (isLoaded(request, response)) {
      // An invalid login wins over a missing permission, and its page offers index.jsp in target
      // _top.
      if (!checkUserValidity(request.getSession())) {
        setErrorAttributes(request.getSession(),
                           "ACHTUNG!!<br>Deine Anmeldung am System ist nicht mehr gültig!",
                           "Melde Dich bitte neu an!",
                           "Neu anmelden", Defs.WEBSERVERROOT + Defs.APPLROOT + Defs.JSPDIRECTORY + "/index.jsp", "_top");
        handleForward(request, response, Defs.APPLROOT + Defs.JSPDIRECTORY + "/error.jsp");
      }
      else {
        // Only the exact string YES passes; the comparison does not ignore case.
        if (permission != null && permission.compareTo("YES") == 0) {
          try {
            handleRequest(request, response);
          }
          catch (Exception e) {
            // Checked and unchecked exceptions from handleRequest alike end here, printed and
            // turned into the general-error page.
            e.printStackTrace();

            setErrorAttributes(request.getSession(),
                               "ACHTUNG!!<br><br>Es ist ein allgemeiner Fehler aufgetreten.",
                               "Sollte der Fehler weiterhin auftreten,<br>wende " +
                               "Dich bitte an den <a href=mailto:" + Defs.SYSADMIN + ">Systemadministrator</a>", null, null);
            handleForward(request, response, Defs.APPLROOT + Defs.JSPDIRECTORY + "/error.jsp");
          }
        }
        else {
          setErrorAttributes(request.getSession(),
                             "ACHTUNG!!<br>Du besitzt nicht die nötige Berechtigung!",
                             "Setze Dich mit Deinem <a href=mailto:" + Defs.SYSADMIN + ">Systemadministrator</a> in Verbindung",
                             "Neu anmelden", Defs.WEBSERVERROOT + Defs.APPLROOT + Defs.JSPDIRECTORY + "/index.jsp", "_top");
          handleForward(request, response, Defs.APPLROOT + Defs.JSPDIRECTORY + "/error.jsp");
        }
      }
    }
    else {    // not loaded 
      handleForward(request, response, singlePointOfContactPath + "/error.html");
    }

  }

}

//==================================================================
