/*
 * Forwards to the JSP given by the f_id parameter when the session attribute PERM_6 or PERM_8
 * equals YES and isInsideJspDirectory accepts the name. handleRequest keeps error.jsp as its
 * target unless both conditions hold. On failure it leaves a German explanation in the session
 * through setErrorAttributes, and a single handleForward at the end carries out whichever target
 * was set.
 */
package cyrenex.servlet;

import cyrenex.system.Defs;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

//==================================================================
public class loggedIn6_8forwardServlet extends LoggedInBaseServlet {
//    ------------------------------------------------------------    
  public loggedIn6_8forwardServlet() {
//      ------------------------------------------------------------    
    super();
  }
  
  
//---------------------------------------------------------------------------
  private static boolean isInsideJspDirectory(String fileId) {
//      ---------------------------------------------------------------------------
    String[] parts = fileId.replace('\\', '/').split("/");
    // The path counts as inside only if, reading left to right, the .. segments never outnumber
    // the named segments before them. For example, a/../.. gives depths 1, 0, -1 and is refused.
    int depth = 0;
    for (int i = 0; i < parts.length; i++) {
      String part = parts[i];
      int semicolon = part.indexOf(';');
      if (semicolon >= 0)
        part = part.substring(0, semicolon);
      // A part equal to .. only after cutting at any semicolon, so ..;v is refused too, whereas
      // ... is an ordinary name.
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
    String permission6;
    String permission8;
    
    
    file_id = request.getParameter("f_id");
    file_id_default = file_id;
    permission6 = (String)session.getAttribute("PERM_6");
    permission8 = (String)session.getAttribute("PERM_8");
    file = Defs.APPLROOT + Defs.JSPDIRECTORY + "/error.jsp";
    
    // Either permission alone suffices; both checks short-circuit on null before compareTo is
    // reached.
    if ((permission6 != null && permission6.compareTo("YES") == 0)
        || (permission8 != null && permission8.compareTo("YES") == 0)) {
      // When f_id is null the not-found text reads Seite <null> nicht vorhanden and passes through
      // escapeHtml.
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
