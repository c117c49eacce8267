/*
 * Runs a fixed chain of checks on every GET before handing the request to handleRequest: isLoaded
 * first, then checkUserValidity on the session, then Semester.isActualSemester, and last the
 * session attribute PERM_8. Each failed check stores German message texts through
 * setErrorAttributes and forwards to error.jsp. The one exception is a failed isLoaded, which
 * forwards to a static error.html. Because doGet is final, subclasses cannot drop or reorder these
 * checks; they only supply the work done once all of them pass.
 */
package cyrenex.servlet;

import cyrenex.Semester;
import cyrenex.system.Defs;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

//==================================================================    
abstract public class LoggedIn8ActBaseServlet extends BaseServlet {
//    -------------------------------------------------------------    
  final public void doGet(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
//      -------------------------------------------------------------    
    String permission;
    HttpSession session = request.getSession();
    // The attribute is read here but tested only after the load, login and semester checks pass.
    // An absent attribute gives null.
    permission = (String)session.getAttribute("PERM_8");

    if (isLoaded(request, response)) {
      if (!checkUserValidity(request.getSession())) {
        // An expired login is reported before semester or permission are looked at. The error page
        // links back to index.jsp with target _top.
        setErrorAttributes(request.getSession(),
                           "ACHTUNG!!<br>Deine Anmeldung am System ist nicht mehr gültig!",
                           "Melde Dich bitte neu an!",
                           "Neu anmelden", Defs.WEBSERVERROOT + Defs.APPLROOT + Defs.JSPDIRECTORY + "/index.jsp", "_top");
        handleForward(request, response, Defs.APPLROOT + Defs.JSPDIRECTORY + "/error.jsp");
      }
      else {
        // check for actual semester
        if (Semester.isActualSemester(session)) {
          // compareTo == 0 demands the exact, case-sensitive string YES. Null, "yes" or any other
          // value takes the no-permission branch.
          if (permission != null && permission.compareTo("YES") == 0) {
            try {
              handleRequest(request, response);
            }
            catch (Exception e) {
              // Any Exception from handleRequest, checked or unchecked, is printed and shown as a
              // general error. Exceptions thrown by the forwards themselves are not caught and
              // leave doGet.
              e.printStackTrace();
              
              // This uses the five-argument form with the last two arguments null, so this error
              // page names no follow-up page.
              setErrorAttributes(request.getSession(),
                                 "ACHTUNG!!<br><br>Es ist ein allgemeiner Fehler aufgetreten.",
                                 "Sollte der Fehler weiterhin auftreten,<br>wende " +
                                 "Dich bitte an den <a href=mailto:" + Defs.SYSADMIN + ">Systemadministrator</a>", null, null);
              handleForward(request, response, Defs.APPLROOT + Defs.JSPDIRECTORY + "/error.jsp");
            }
          }
          else {  // no permission
            setErrorAttributes(request.getSession(),
                               "ACHTUNG!!<br>Du besitzt nicht die nötige Berechtigung!",
                               "Setze Dich mit Deinem <a href=mailto:" + Defs.SYSADMIN + ">Systemadministrator</a> in Verbindung",
                               "Neu anmelden", Defs.WEBSERVERROOT + Defs.APPLROOT + Defs.JSPDIRECTORY + "/index.jsp", "_top");
            handleForward(request, response, Defs.APPLROOT + Defs.JSPDIRECTORY + "/error.jsp");
          }
        }
        else {  // not actual semester, archive mode
          // Reached when isActualSemester returns false. The page points to archive.jsp with an
          // empty target instead of index.jsp with _top.
          setErrorAttributes(request.getSession(),
                             "ACHTUNG!!<br>Die gewählte Aktion ist nicht durchführbar",
                             "Du befindest Dich gerade im Archiv-Modus",
                             "Zum Archiv", Defs.WEBSERVERROOT + Defs.APPLROOT + Defs.JSPDIRECTORY + "/archive.jsp", "");
          handleForward(request, response, Defs.APPLROOT + Defs.JSPDIRECTORY + "/error.jsp");
        }
      }
    }
    else {    // not loaded 
      // No error attributes are set on this path, and the target lies under
      // singlePointOfContactPath rather than the JSP directory.
      handleForward(request, response, singlePointOfContactPath + "/error.html");
    }
    
  }

}

//==================================================================
