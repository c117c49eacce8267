/*
 * Holds the fixed server root, application folder, JSP folder and administrator address that the
 * servlets join into paths and URLs.
 */
package cyrenex.system;

//==================================================================
public class Defs {
//    -------------------------------------------------------------
  // Server part of the full URLs that the error links carry; mvn jetty:run serves on it.
  public static final String WEBSERVERROOT = "http://localhost:8080";
  // Context-relative folder of the application, under which the JSP pages lie.
  public static final String APPLROOT = "/cyrenex";
  /**
   * Joined after APPLROOT, so JSP paths read /cyrenex/jsp/...; both constants start with a slash
   * and have none at the end.
   */
  public static final String JSPDIRECTORY = "/jsp";
  // Mail address of the administrator that the error pages name.
  public static final String SYSADMIN = "admin@localhost";

}

//==================================================================
