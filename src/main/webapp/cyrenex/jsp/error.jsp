<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" %>
<%-- Shows the error that BaseServlet.setErrorAttributes stored; text and hint are HTML. --%>
<% String linkUrl = (String)session.getAttribute("ERROR_LINKURL");
   String linkTarget = (String)session.getAttribute("ERROR_LINKTARGET"); %>
<!DOCTYPE html>
<html>
<head><meta charset="UTF-8"><title>Fehler</title></head>
<body>
<p>${sessionScope.ERROR_TEXT}</p>
<p>${sessionScope.ERROR_HINT}</p>
<% if (linkUrl != null && linkUrl.length() > 0) { %>
<p><a href="<%= linkUrl %>"<% if (linkTarget != null && linkTarget.length() > 0) { %> target="<%= linkTarget %>"<% } %>>${sessionScope.ERROR_LINKTEXT}</a></p>
<% } %>
</body>
</html>
