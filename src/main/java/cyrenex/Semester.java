/*
 * Maps a date to a semester name and tells whether the session is working in the current semester
 * or an archived one. isActualSemester compares the session attribute with the name getSemester
 * gives for today.
 */
package cyrenex;

import java.time.LocalDate;

import javax.servlet.http.HttpSession;

//==================================================================
public class Semester {
//    -------------------------------------------------------------
  // Session attribute of the semester chosen in archive.jsp; missing means the current one.
  public static final String SESSION_ATTRIBUTE = "SEMESTER";


//---------------------------------------------------------------------------
  public static String getSemester(LocalDate date) {
//      ---------------------------------------------------------------------------
    // Summer semester April to September, winter semester October to March, named by the year
    // it starts in: January 2027 still belongs to "WS2026".
    int month = date.getMonthValue();
    if (month >= 4 && month <= 9)
      return "SS" + date.getYear();
    // Months 10 to 12 keep the year and months 1 to 3 take the year before: 2026-03-31 gives
    // WS2025, and 2026-10-01 gives WS2026.
    return "WS" + (month >= 10 ? date.getYear() : date.getYear() - 1);
  }


//---------------------------------------------------------------------------
  public static boolean isActualSemester(HttpSession session) {
//      ---------------------------------------------------------------------------
    // False only in archive mode, when the session holds a chosen semester that is not the
    // current one.
    String semester = (String)session.getAttribute(SESSION_ATTRIBUTE);
    // The comparison is plain string equality against today's name, computed on every call, so a
    // stored name that was current becomes archive mode once the date moves into the next
    // semester.
    return semester == null || semester.equals(getSemester(LocalDate.now()));
  }

}

//==================================================================
