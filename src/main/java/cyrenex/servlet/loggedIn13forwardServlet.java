/*
 * Forwards a logged-in user to the JSP named by the f_id request parameter, but only when the
 * session attribute PERM_13 is exactly YES and the name passes isInsideJspDirectory. handleRequest
 * sets error.jsp as the target first and overwrites it only on success. Every call therefore ends
 * with a single handleForward, and each failure path records a message for error.jsp through
 * setErrorAttributes.
 */
package cyrenex.servlet;

import cyrenex.system.Defs;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

//==================================================================
public class loggedIn13forwardServlet extends LoggedInBaseServlet {
//    ------------------------------------------------------------    
  public loggedIn13forwardServlet() {
//      ------------------------------------------------------------    
    super();
  }
  
  
//---------------------------------------------------------------------------
  private static boolean isInsideJspDirectory(String fileId) {
//      ---------------------------------------------------------------------------
    String[] parts = fileId.replace('\\', '/').split("/");
    // The depth counts named segments minus .. segments, left to right, and the check fails as
    // soon as it would drop below zero. For a/../b the depth runs 1, 0, 1 and passes; for
    // a/../../b it reaches -1 and fails.
    int depth = 0;
    for (int i = 0; i < parts.length; i++) {
      String part = parts[i];
      // Text from a semicolon onward is ignored, so ..;x also counts as .. and cannot slip past
      // the check.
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
    permission = (String)session.getAttribute("PERM_13");
    file = Defs.APPLROOT + Defs.JSPDIRECTORY + "/error.jsp";
    
    if (permission != null && permission.compareTo("YES") == 0) {
      // A null or empty f_id, or one that climbs out, gets a page-not-found message built from the
      // raw parameter and passed through escapeHtml.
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
    
    handleForward(request, response, file);
    
  }
  
}
//==================================================================
