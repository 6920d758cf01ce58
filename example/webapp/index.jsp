<%@ page contentType="text/html; charset=UTF-8" import="com.ralnoro.fsd.shared.web.util.HTMLUtil, java.util.*" %>
<%
	String text = request.getParameter("text");
	if (text == null) {
		text = "<b>bold</b> & \"quoted\"\n\tindented";
	}
	ResourceBundle bundle = ResourceBundle.getBundle("example");
%>
<html>
<body>
<p>Filters: <%= request.getAttribute("filters") %></p>
<form>
<%
	HTMLUtil.writeRadio("color", "red", "red", null, HTMLUtil.Checked.TRUE, HTMLUtil.Disabled.FALSE, "Red", null, out);
	HTMLUtil.writeRadio("color", null, "green", null, HTMLUtil.Checked.FALSE, HTMLUtil.Disabled.TRUE, "Green", null, out);
	HTMLUtil.writeRadio("color", "blue", "blue", "pick(this)", HTMLUtil.Checked.FALSE, HTMLUtil.Disabled.FALSE, "Blue",
			Collections.singletonMap("data-note", "it's blue"), out);
	HTMLUtil.writeHiddenField("text", text, out);
%>
</form>
<p><%= HTMLUtil.preformat(text) %></p>
<p><%= HTMLUtil.replaceNewLinesAndTabs(HTMLUtil.escapeHTML(text)) %></p>
<script>
document.write(<%= HTMLUtil.escapeForJavascript("greeting", bundle) %>);
var missing = '<%= HTMLUtil.escapeForJavascript("no.such.key", bundle) %>';
</script>
</body>
</html>
