/*
 * Sends a user holding the session attribute PERM_1 set to YES on to the JSP that f_id names,
 * after isInsideJspDirectory has vetted the name. handleRequest starts from error.jsp as the
 * forward target and replaces it only when both checks pass. On a failed check it stores an error
 * text with setErrorAttributes instead, so exactly one handleForward closes the request.
 */
package cyrenex.servlet;

import cyrenex.system.Defs;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

//==================================================================
public class loggedIn1forwardServlet extends LoggedInBaseServlet {
//    ------------------------------------------------------------    
  public loggedIn1forwardServlet() {
//      ------------------------------------------------------------    
    super();
  }
  
  
//---------------------------------------------------------------------------
  private static boolean isInsideJspDirectory(String fileId) {
//      ---------------------------------------------------------------------------
    String[] parts = fileId.replace('\\', '/').split("/");
    // Tracks how deep below the base directory the path currently is. Backslashes were turned into
    // slashes first, so ..\x fails just like ../x.
    int depth = 0;
    for (int i = 0; i < parts.length; i++) {
      String part = parts[i];
      int semicolon = part.indexOf(';');
      if (semicolon >= 0)
        part = part.substring(0, semicolon);
      if (part.equals("..")) {
        if (--depth < 0)
          return false;
      }
      else if (part.length() > 0 && !part.equals("."))
        depth++;
    }
    return true;
  }
  
  
//---------------------------------------------------------------------------
  public void handleRequest(HttpServletRequest request, HttpServletResponse response)
      throws ServletException, IOException {
//      ---------------------------------------------------------------------------
    HttpSession session = request.getSession();
    String file_id;
    String file_id_default;
    String file;
    String permission;
    
    
    file_id = request.getParameter("f_id");
    file_id_default = file_id;
    permission = (String)session.getAttribute("PERM_1");
    file = Defs.APPLROOT + Defs.JSPDIRECTORY + "/error.jsp";
    
    if (permission != null && permission.compareTo("YES") == 0) {
      // With f_id missing, the error text becomes Seite <null> nicht vorhanden, because string
      // concatenation renders null that way.
      if (file_id != null && file_id.length() > 0 && isInsideJspDirectory(file_id)) {
        file_id = file_id + ".jsp";
        
        if (file_id != null && file_id.length() > 0) 
          file = Defs.APPLROOT + Defs.JSPDIRECTORY + "/" + file_id;
      }
      else
        setErrorAttributes(session, escapeHtml("Seite <" + file_id_default + "> nicht vorhanden"), "", "", "");        
    }
    else
      setErrorAttributes(session, "Dazu fehlt Dir die nötige Berechtigung", "", "", "");        
    
    // Also reached on every failure path, with error.jsp as the target.
    handleForward(request, response, file);
    
  }
  
}
//==================================================================
