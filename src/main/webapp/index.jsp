<% response.sendRedirect("Summary1?reset=1"); %>
