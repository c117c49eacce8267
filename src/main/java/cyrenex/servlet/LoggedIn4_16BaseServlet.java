/*
 * Lets a subclass's handleRequest run when the login is valid and the session flag PERM_4 or
 * PERM_16 equals "YES". The final doGet reads both flags from one session, then calls isLoaded and
 * checkUserValidity, and then tests the flags. Every failure, and any exception from
 * handleRequest, sets error texts with setErrorAttributes before handleForward sends the user to
 * an error page. A failed isLoaded goes to error.html under singlePointOfContactPath; all other
 * failures go to error.jsp.
 */
package cyrenex.servlet;

import cyrenex.system.Defs;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

/***************************************************************
* Parent-Class for all servlet which are planed to be used by logged in
* users who have permission 4 or 16.
*/

public abstract class LoggedIn4_16BaseServlet extends BaseServlet
{
  /**
   * Final, so the checks cannot be bypassed; subclasses provide only handleRequest.
   */
  public final void doGet(HttpServletRequest request, HttpServletResponse response) 
      throws ServletException, IOException
  {
    // The session is fetched once for both flag reads. Later lines call request.getSession()
    // again, which returns the same session.
    HttpSession session = request.getSession();
    
    // Both flags are read before isLoaded runs. A missing attribute gives null, and a non-String
    // value would throw ClassCastException on the cast.
    String permission4  = (String)session.getAttribute("PERM_4");
    String permission16 = (String)session.getAttribute("PERM_16");
    
    if (isLoaded(request, response))
    {
      // Validity is tested before either flag, so an invalid login always gets the re-login page.
      if (!checkUserValidity(request.getSession()))
      {
        setErrorAttributes(request.getSession(), 
                           "ACHTUNG!!<br>Deine Anmeldung am System ist nicht mehr g\u00fcltig!", 
                           "Melde Dich bitte neu an!",
                           "Neu anmelden",
                           Defs.WEBSERVERROOT+Defs.APPLROOT+Defs.JSPDIRECTORY+"/index.jsp",
                           "_top"
                          );
        
        handleForward(request,
                      response,
                      Defs.APPLROOT+Defs.JSPDIRECTORY+"/error.jsp" // forward to error-page
                     );
      }
      else if (((permission4 != null) && (permission4.compareTo("YES") ==0 )) ||
               ((permission16 != null) && (permission16.compareTo("YES") ==0 )))
      {
        try
        {
          handleRequest(request, response); // here the real-work
        }
        catch (Exception e)
        {
          // Only Exception is caught. The last two setErrorAttributes arguments are null here, so
          // no index.jsp link is supplied.
          e.printStackTrace();
          
          setErrorAttributes(request.getSession(), 
                             "ACHTUNG!!<br><br>Es ist ein allgemeiner Fehler aufgetreten.", 
                             "Sollte der Fehler weiterhin auftreten,<br>wende Dich bitte an den <a href=mailto:"+Defs.SYSADMIN+">Systemadministrator</a>",
                             null,
                             null
                            );
          
          handleForward(request,
                        response,
                        Defs.APPLROOT+Defs.JSPDIRECTORY+"/error.jsp" // forward to error-page
                       );
        }
      }
      else
      {
        // Reached when neither flag is exactly "YES".
        setErrorAttributes(request.getSession(), 
                           "ACHTUNG!!<br>Du besitzt nicht die n\u00f6tige Berechtigung!", 
                           "Setze Dich mit Deinem <a href=mailto:"+Defs.SYSADMIN+">Systemadministrator</a> in Verbindung", 
                           "Neu anmelden",
                           Defs.WEBSERVERROOT+Defs.APPLROOT+Defs.JSPDIRECTORY+"/index.jsp",
                           "_top"
                          );
        
        handleForward(request,
                      response,
                      Defs.APPLROOT+Defs.JSPDIRECTORY+"/error.jsp" // forward to error-page
                     );
      }
    }
    else
    {
      // forward to error-page
      handleForward(request,
                    response,
                    singlePointOfContactPath+"/error.html"
                   );
    }
  }
}
