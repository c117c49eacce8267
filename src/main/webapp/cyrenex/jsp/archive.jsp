<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"
         import="cyrenex.Semester, cyrenex.system.Defs, java.time.LocalDate" %>
<%-- Archive: a logged-in user chooses a past semester to look at (archive mode) or goes back to
     the current one; Semester.isActualSemester reads the choice from the session. --%>
<% if (session.getAttribute("USER") == null) {
     response.sendRedirect(request.getContextPath() + Defs.APPLROOT + Defs.JSPDIRECTORY + "/index.jsp");
     return;
   }
   String actual = Semester.getSemester(LocalDate.now());
   String chosen = request.getParameter("semester");
   // The current semester and the six before it can be chosen.
   String[] semesters = new String[7];
   for (int i = 0; i < semesters.length; i++) {
     semesters[i] = Semester.getSemester(LocalDate.now().minusMonths(6 * i));
     if (semesters[i].equals(chosen))
       session.setAttribute(Semester.SESSION_ATTRIBUTE, chosen);
   }
   String shown = (String)session.getAttribute(Semester.SESSION_ATTRIBUTE); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Archiv</title></head>
<body>
<p>Aktuelles Semester: <%= actual %></p>
<p>Gewähltes Semester: <%= shown == null ? actual : shown %></p>
<% if (!Semester.isActualSemester(session)) { %>
<p>Du befindest Dich im Archiv-Modus</p>
<% } %>
<form action="<%= request.getContextPath() + Defs.APPLROOT + Defs.JSPDIRECTORY %>/archive.jsp">
<select name="semester">
<% for (String semester : semesters) { %>
<option<%= semester.equals(shown) ? " selected" : "" %>><%= semester %></option>
<% } %>
</select>
<input type="submit" value="Anzeigen">
</form>
</body>
</html>
