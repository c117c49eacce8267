/*
 * Sends users whose session attribute PERM_6 is exactly YES to a JSP named by the f_id parameter,
 * once isInsideJspDirectory has accepted the name. The forward target begins as error.jsp and is
 * replaced only after both checks pass. A failure instead records a message via
 * setErrorAttributes, and the handleForward at the end serves the chosen target in every case.
 */
package cyrenex.servlet;

import cyrenex.system.Defs;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

//==================================================================
public class loggedIn6forwardServlet extends LoggedInBaseServlet {
//    ------------------------------------------------------------    
  public loggedIn6forwardServlet() {
//      ------------------------------------------------------------    
    super();
  }
  
  
//---------------------------------------------------------------------------
  private static boolean isInsideJspDirectory(String fileId) {
//      ---------------------------------------------------------------------------
    String[] parts = fileId.replace('\\', '/').split("/");
    // Depth below the JSP directory. It must stay zero or above after every segment; for ../a it
    // would go to -1 at once, so the path is refused.
    int depth = 0;
    for (int i = 0; i < parts.length; i++) {
      String part = parts[i];
      // Cutting at the semicolon keeps a segment such as ..;jsessionid from escaping the .. test.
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
    // Also true for paths that end deeper than they began, such as a/b, or at depth zero, such as
    // a/.. .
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
    permission = (String)session.getAttribute("PERM_6");
    file = Defs.APPLROOT + Defs.JSPDIRECTORY + "/error.jsp";
    
    // A null attribute or any value other than the exact string YES yields the permission message.
    if (permission != null && permission.compareTo("YES") == 0) {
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
