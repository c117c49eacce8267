/*
 * Forwards to the JSP named by the f_id parameter when any one of the session attributes PERM_5,
 * PERM_8 or PERM_14 equals YES exactly, and isInsideJspDirectory accepts the name. Only those two
 * conditions change the forward target away from error.jsp. Any failure leaves error.jsp and
 * stores a German message through setErrorAttributes, and the lone handleForward at the end sends
 * the request on either way.
 */
package cyrenex.servlet;

import cyrenex.system.Defs;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

//==================================================================
public class loggedIn5_8_14forwardServlet extends LoggedInBaseServlet {
//    ------------------------------------------------------------    
  public loggedIn5_8_14forwardServlet() {
//      ------------------------------------------------------------    
    super();
  }
  
  
//---------------------------------------------------------------------------
  private static boolean isInsideJspDirectory(String fileId) {
//      ---------------------------------------------------------------------------
    String[] parts = fileId.replace('\\', '/').split("/");
    // Depth is the count of named segments still open. A .. closes one, and closing more than were
    // opened rejects the path.
    int depth = 0;
    for (int i = 0; i < parts.length; i++) {
      String part = parts[i];
      // Anything after a semicolon in a segment is cut off before comparison, so ..;p is treated
      // as .. .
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
    String permission5;
    String permission8;
    String permission14;
    
    
    file_id = request.getParameter("f_id");
    file_id_default = file_id;
    permission5 = (String)session.getAttribute("PERM_5");
    permission8 = (String)session.getAttribute("PERM_8");
    permission14 = (String)session.getAttribute("PERM_14");
    file = Defs.APPLROOT + Defs.JSPDIRECTORY + "/error.jsp";
    
    // The three permissions are alternatives, evaluated with short-circuit OR. A user with only
    // PERM_14 set to YES passes, while a user whose three attributes are all null or anything
    // other than YES gets the permission message.
    if ((permission5 != null && permission5.compareTo("YES") == 0)
        || (permission8 != null && permission8.compareTo("YES") == 0)
        || (permission14 != null && permission14.compareTo("YES") == 0)) {
      
      // A missing or empty f_id, or a name climbing above the JSP directory, gives a not-found
      // message that repeats the raw value after escapeHtml.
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
