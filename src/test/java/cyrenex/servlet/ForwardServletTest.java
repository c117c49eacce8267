/*
 * Checks the forward servlets, each paired in servlets() with the permissions it accepts. A holder
 * of any listed permission who asks for f_id archive is forwarded to archive.jsp; anyone else, and
 * any bad page name, ends on error.jsp with a matching ERROR_TEXT. The last three tests follow the
 * base class paths through loggedIn1forwardServlet: the static page when the application is not
 * loaded, the relogin message and the general error.
 */
package cyrenex.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.params.provider.Arguments.arguments;

import java.util.Arrays;
import java.util.function.Supplier;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class ForwardServletTest {
  static final String ERROR_JSP = "/cyrenex/jsp/error.jsp";

  static Stream<Arguments> servlets() {
    return Stream.of(
        arguments((Supplier<LoggedInBaseServlet>) loggedIn1forwardServlet::new, new String[] {"PERM_1"}),
        arguments((Supplier<LoggedInBaseServlet>) loggedIn3forwardServlet::new, new String[] {"PERM_3"}),
        arguments((Supplier<LoggedInBaseServlet>) loggedIn5forwardServlet::new, new String[] {"PERM_5"}),
        arguments((Supplier<LoggedInBaseServlet>) loggedIn6forwardServlet::new, new String[] {"PERM_6"}),
        arguments((Supplier<LoggedInBaseServlet>) loggedIn7forwardServlet::new, new String[] {"PERM_7"}),
        arguments((Supplier<LoggedInBaseServlet>) loggedIn8forwardServlet::new, new String[] {"PERM_8"}),
        arguments((Supplier<LoggedInBaseServlet>) loggedIn13forwardServlet::new, new String[] {"PERM_13"}),
        arguments((Supplier<LoggedInBaseServlet>) loggedIn5_8_14forwardServlet::new,
                  new String[] {"PERM_5", "PERM_8", "PERM_14"}),
        arguments((Supplier<LoggedInBaseServlet>) loggedIn6_8forwardServlet::new, new String[] {"PERM_6", "PERM_8"}));
  }

  @ParameterizedTest
  @MethodSource("servlets")
  void forwardsAHolderOfEachOfItsPermissionsToThePage(Supplier<LoggedInBaseServlet> servlet, String[] permissions)
      throws Exception {
    // Each permission gets a fresh container holding only that one, so a servlet listed with
    // several must accept any single one of them.
    for (String permission : permissions) {
      Container container = new Container().login(permission);
      container.parameters.put("f_id", "archive");
      // The permission is the assertion message, naming the case that failed.
      assertEquals("/cyrenex/jsp/archive.jsp", container.get(servlet.get()), permission);
    }
  }

  @ParameterizedTest
  @MethodSource("servlets")
  void refusesAUserWithoutItsPermission(Supplier<LoggedInBaseServlet> servlet, String[] permissions) throws Exception {
    // PERM_2 is in none of the lists, so the user is logged in but holds none of the servlet's
    // permissions.
    Container container = new Container().login("PERM_2");
    // The value is a lowercase yes, so the servlet is expected to refuse even though the attribute
    // is set.
    container.session.put(permissions[0], "yes");
    container.parameters.put("f_id", "archive");
    assertEquals(ERROR_JSP, container.get(servlet.get()));
    assertEquals("Dazu fehlt Dir die nötige Berechtigung", container.session.get("ERROR_TEXT"));
  }

  @ParameterizedTest
  @MethodSource("servlets")
  void refusesMissingEmptyAndEscapingPageNames(Supplier<LoggedInBaseServlet> servlet, String[] permissions)
      throws Exception {
    // Null, empty, and names with parent steps for either kind of slash are all expected to be
    // refused.
    for (String fileId : Arrays.asList(null, "", "../x", "a\\..\\..\\x")) {
      Container container = new Container().login(permissions);
      container.parameters.put("f_id", fileId);
      assertEquals(ERROR_JSP, container.get(servlet.get()), fileId);
      // For null, the expected text reads "Seite &lt;null&gt;" because string concatenation writes
      // null.
      assertEquals("Seite &lt;" + fileId + "&gt; nicht vorhanden", container.session.get("ERROR_TEXT"));
    }
    Container container = new Container().login(permissions);
    container.parameters.put("f_id", "../<b>x</b>");
    container.get(servlet.get());
    // The name is expected to be escaped before it goes into the HTML error text: its own angle
    // brackets become entities inside the &lt; and &gt; that wrap it.
    assertEquals("Seite &lt;../&lt;b&gt;x&lt;/b&gt;&gt; nicht vorhanden", container.session.get("ERROR_TEXT"));
  }

  @Test
  void showsTheStaticErrorPageWhenTheApplicationIsNotLoaded() throws Exception {
    Container container = new Container().login("PERM_1");
    container.loaded = false;
    container.parameters.put("f_id", "archive");
    assertEquals("/cyrenex/error.html", container.get(new loggedIn1forwardServlet()));
    // No error text is written on this path, so the session map stays without ERROR_TEXT.
    assertNull(container.session.get("ERROR_TEXT"));
  }

  @Test
  void asksAnInvalidLoginToLogInAgain() throws Exception {
    // No login call is made, so USER is absent even though the permission is set.
    Container container = new Container();
    container.session.put("PERM_1", "YES");
    container.parameters.put("f_id", "archive");
    assertEquals(ERROR_JSP, container.get(new loggedIn1forwardServlet()));
    assertEquals("ACHTUNG!!<br>Deine Anmeldung am System ist nicht mehr gültig!", container.session.get("ERROR_TEXT"));
    assertEquals("Neu anmelden", container.session.get("ERROR_LINKTEXT"));
    assertEquals("http://localhost:8080/cyrenex/jsp/index.jsp", container.session.get("ERROR_LINKURL"));
    assertEquals("_top", container.session.get("ERROR_LINKTARGET"));
  }

  @Test
  void turnsAFailingPageIntoTheGeneralError() throws Exception {
    Container container = new Container().login("PERM_1");
    container.parameters.put("f_id", "archive");
    // The forward to archive.jsp throws, so the exception leaves handleRequest and reaches the
    // general-error branch of doGet.
    container.failingPath = "/cyrenex/jsp/archive.jsp";
    assertEquals(ERROR_JSP, container.get(new loggedIn1forwardServlet()));
    assertEquals("ACHTUNG!!<br><br>Es ist ein allgemeiner Fehler aufgetreten.", container.session.get("ERROR_TEXT"));
    // The general error carries no link.
    assertNull(container.session.get("ERROR_LINKURL"));
  }
}
