/*
 * Tests the month boundaries of getSemester and the three session states that isActualSemester
 * tells apart.
 */
package cyrenex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import java.time.LocalDate;

import javax.servlet.http.HttpSession;

import org.junit.jupiter.api.Test;

class SemesterTest {
  @Test
  void summerRunsFromAprilToSeptemberAndWinterIsNamedByItsFirstYear() {
    // Each boundary day is checked on both sides: March 31 still belongs to the winter that began
    // the year before.
    assertEquals("WS2025", Semester.getSemester(LocalDate.of(2026, 3, 31)));
    assertEquals("SS2026", Semester.getSemester(LocalDate.of(2026, 4, 1)));
    assertEquals("SS2026", Semester.getSemester(LocalDate.of(2026, 9, 30)));
    assertEquals("WS2026", Semester.getSemester(LocalDate.of(2026, 10, 1)));
    assertEquals("WS2026", Semester.getSemester(LocalDate.of(2026, 12, 31)));
  }

  @Test
  void onlyAChosenPastSemesterIsArchiveMode() {
    HttpSession session = mock(HttpSession.class);
    // An unstubbed mock answers null for the attribute, which counts as the current semester.
    assertTrue(Semester.isActualSemester(session));
    when(session.getAttribute("SEMESTER")).thenReturn(Semester.getSemester(LocalDate.now()));
    assertTrue(Semester.isActualSemester(session));
    // A semester long past never equals today's name, whatever date the test runs on.
    when(session.getAttribute("SEMESTER")).thenReturn("WS1999");
    assertFalse(Semester.isActualSemester(session));
  }
}
