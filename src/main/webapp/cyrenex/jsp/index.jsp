<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- Login page: the container signs the user in (web.xml); the login user and the permissions
     PERM_1 ... PERM_16 the user holds are stored in the session for the servlets. --%>
<% if (request.getRemoteUser() != null) {
     session.setAttribute("USER", request.getRemoteUser());
     for (int n = 1; n <= 16; n++)
       session.setAttribute("PERM_" + n, request.isUserInRole("PERM_" + n) ? "YES" : null);
   } %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Anmeldung</title></head>
<body>
<p>Angemeldet als <%= session.getAttribute("USER") %></p>
</body>
</html>
