/*
 * Checks the permission base classes, each listed in bases() with the permissions that let a user
 * through. Each base is mocked with its real methods and a handleRequest that forwards to
 * page.jsp, so reaching PAGE shows that the base let the request through. Ending on error.jsp with
 * the permission message shows that it refused.
 */
package cyrenex.servlet;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.params.provider.Arguments.arguments;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.CALLS_REAL_METHODS;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.withSettings;

import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class PermissionBaseServletTest {
  static final String PAGE = "/cyrenex/jsp/page.jsp";

  /** A page servlet as the application writes one: it extends the base, and its handleRequest shows its page. */
  static <T extends BaseServlet> T page(Class<T> base) throws Exception {
    // useConstructor runs the real constructor, so field initializers such as
    // singlePointOfContactPath are set, and CALLS_REAL_METHODS keeps every method real except the
    // one stubbed below.
    T servlet = mock(base, withSettings().useConstructor().defaultAnswer(CALLS_REAL_METHODS));
    doAnswer(call -> { servlet.handleForward(call.getArgument(0), call.getArgument(1), PAGE); return null; })
        .when(servlet).handleRequest(any(), any());
    return servlet;
  }

  static Stream<Arguments> bases() {
    return Stream.of(
        arguments(LoggedIn2BaseServlet.class, new String[] {"PERM_2"}),
        arguments(LoggedIn3BaseServlet.class, new String[] {"PERM_3"}),
        arguments(LoggedIn4_16BaseServlet.class, new String[] {"PERM_4", "PERM_16"}),
        arguments(LoggedIn5BaseServlet.class, new String[] {"PERM_5"}),
        arguments(LoggedIn6BaseServlet.class, new String[] {"PERM_6"}),
        arguments(LoggedIn7BaseServlet.class, new String[] {"PERM_7"}),
        arguments(LoggedIn8BaseServlet.class, new String[] {"PERM_8"}),
        arguments(LoggedIn8ActBaseServlet.class, new String[] {"PERM_8"}),
        arguments(LoggedIn9BaseServlet.class, new String[] {"PERM_9"}),
        arguments(LoggedIn13BaseServlet.class, new String[] {"PERM_13"}));
  }

  @ParameterizedTest
  @MethodSource("bases")
  void runsThePageForEachOfItsPermissions(Class<? extends BaseServlet> base, String[] permissions) throws Exception {
    // Each permission gets a fresh container holding only that one.
    for (String permission : permissions)
      assertEquals(PAGE, new Container().login(permission).get(page(base)), permission);
  }

  @ParameterizedTest
  @MethodSource("bases")
  void refusesAUserWithoutItsPermission(Class<? extends BaseServlet> base, String[] permissions) throws Exception {
    // PERM_1 is in none of the lists, and the lowercase yes below is expected not to count as
    // granted.
    Container container = new Container().login("PERM_1");
    container.session.put(permissions[0], "yes");
    assertEquals(ForwardServletTest.ERROR_JSP, container.get(page(base)));
    assertEquals("ACHTUNG!!<br>Du besitzt nicht die nötige Berechtigung!", container.session.get("ERROR_TEXT"));
    assertEquals("http://localhost:8080/cyrenex/jsp/index.jsp", container.session.get("ERROR_LINKURL"));
  }

  @Test
  void refusesTheActionInArchiveMode() throws Exception {
    Container container = new Container().login("PERM_8");
    // SS2000 is never the current semester, so the session is in archive mode while the permission
    // itself is granted.
    container.session.put("SEMESTER", "SS2000");
    assertEquals(ForwardServletTest.ERROR_JSP, container.get(page(LoggedIn8ActBaseServlet.class)));
    assertEquals("ACHTUNG!!<br>Die gewählte Aktion ist nicht durchführbar", container.session.get("ERROR_TEXT"));
    assertEquals("Zum Archiv", container.session.get("ERROR_LINKTEXT"));
    // This refusal links to archive.jsp instead of the login page.
    assertEquals("http://localhost:8080/cyrenex/jsp/archive.jsp", container.session.get("ERROR_LINKURL"));
  }
}
