/*
 * Routes users whose session attribute PERM_3 is exactly YES to a JSP chosen by the f_id
 * parameter, provided isInsideJspDirectory accepts the name. The target starts as error.jsp and is
 * swapped for the requested page only after both checks succeed. Otherwise a German message is
 * left for error.jsp via setErrorAttributes, and the single handleForward at the end serves
 * whichever target was chosen.
 */
package cyrenex.servlet;

import cyrenex.system.Defs;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

//==================================================================
public class loggedIn3forwardServlet extends LoggedInBaseServlet {
//    ------------------------------------------------------------    
  public loggedIn3forwardServlet() {
//      ------------------------------------------------------------    
    super();
  }
  
  
//---------------------------------------------------------------------------
  private static boolean isInsideJspDirectory(String fileId) {
//      ---------------------------------------------------------------------------
    String[] parts = fileId.replace('\\', '/').split("/");
    // The path is accepted only if no prefix of it holds more .. segments than named segments
    // before them. For example, ../x fails at the first segment, while x/.. ends at zero and
    // passes.
    int depth = 0;
    for (int i = 0; i < parts.length; i++) {
      String part = parts[i];
      int semicolon = part.indexOf(';');
      if (semicolon >= 0)
        part = part.substring(0, semicolon);
      if (part.equals("..")) {
        // Returning at the first negative depth means a later descent cannot make up for it:
        // ../a/b still fails.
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
    permission = (String)session.getAttribute("PERM_3");
    file = Defs.APPLROOT + Defs.JSPDIRECTORY + "/error.jsp";
    
    if (permission != null && permission.compareTo("YES") == 0) {
      // The extension is appended here, so f_id=list/show leads to APPLROOT + JSPDIRECTORY +
      // /list/show.jsp.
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
