/*
 * Checks HTMLUtil's text escaping, its JavaScript wrapping of bundle messages, and the markup it
 * writes for radio buttons and hidden fields. Written output goes to a MockJspWriter backed by a
 * StringWriter, which is read after flushing.
 */
package com.ralnoro.fsd.shared.web.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.ralnoro.fsd.shared.web.util.HTMLUtil.Checked;
import com.ralnoro.fsd.shared.web.util.HTMLUtil.Disabled;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.Collections;
import java.util.PropertyResourceBundle;

import org.junit.Test;
import org.springframework.mock.web.MockJspWriter;

public class HTMLUtilTest {

	private final StringWriter written = new StringWriter();
	/**
	 * Writes land in written only after out.flush(), which is why both writing tests flush before
	 * comparing.
	 */
	private final MockJspWriter out = new MockJspWriter(written);

	@Test
	public void escapesTextForHTML() {
		assertEquals("&lt;a title=&quot;x&quot;&gt;&#039;&amp;&#039;", HTMLUtil.escapeHTML("<a title=\"x\">'&'"));
		// Only double quotes become entities here; single quotes and other characters stay as they
		// are.
		assertEquals("say &quot;hi&quot; 'x'", HTMLUtil.escapeQuotes("say \"hi\" 'x'"));
		// Text is escaped first, so "&amp;" becomes "&amp;amp;"; a newline becomes "<br/>" plus
		// the newline, and a tab becomes three "&nbsp;".
		assertEquals("&lt;b&gt; &amp;amp;<br/>\n&nbsp;&nbsp;&nbsp;&quot;&#039;", HTMLUtil.preformat("<b> &amp;\n\t\"'"));
		assertEquals("a&nbsp; b<br/>\nc&nbsp;&nbsp;&nbsp;d", HTMLUtil.replaceNewLinesAndTabs("a  b\nc\td"));
		// Both "&nbsp;" entities and the surrounding spaces go, leaving "x y".
		assertEquals("x y", HTMLUtil.trim("&nbsp; x &nbsp;y "));
	}

	@Test
	public void nullStaysNull() {
		assertNull(HTMLUtil.escapeHTML(null));
		assertNull(HTMLUtil.escapeQuotes(null));
		assertNull(HTMLUtil.preformat(null));
		assertNull(HTMLUtil.replaceNewLinesAndTabs(null));
		assertNull(HTMLUtil.trim(null));
	}

	@Test
	public void putsABundleMessageIntoJavascript() throws Exception {
		PropertyResourceBundle bundle = new PropertyResourceBundle(
				new StringReader("greeting=It's caf\\u00e9 \\u0151 a-z_09@*+./"));
		// Following ParsingUtil.escape: ' gives %27, a space %20, é (below 256) %E9, ő %u0151,
		// while letters, digits and "@*_+-./" pass through.
		assertEquals("unescape('It%27s%20caf%E9%20%u0151%20a-z_09@*+./')",
				HTMLUtil.escapeForJavascript("greeting", bundle));
		// A missing key yields "???" instead of an exception.
		assertEquals("???", HTMLUtil.escapeForJavascript("missing", bundle));
	}

	@Test
	public void writesRadiosIntoAJsp() throws Exception {
		// With an id, the radio gets an id attribute and a label that points to it.
		HTMLUtil.writeRadio("color", "red", "r&d", null, Checked.TRUE, Disabled.FALSE, "Red", null, out);
		// With no id, the radio has no id attribute and its text follows it without a label.
		HTMLUtil.writeRadio("color", null, "blue", "pick()", Checked.FALSE, Disabled.TRUE, "Blue",
				Collections.singletonMap("data-x", "a'b"), out);
		out.flush();
		assertEquals("<input type='radio' name='color' id='red' value='r&amp;d' checked='checked' />"
				+ "<label for='red'>Red</label>"
				+ "<input type='radio' name='color' value='blue' disabled='disabled' onclick=\"pick()\""
				+ " data-x='a&#039;b' />Blue", written.toString());
	}

	@Test
	public void writesAHiddenFieldWithANullValue() throws Exception {
		HTMLUtil.writeHiddenField("token", null, out);
		out.flush();
		// %n is the platform line separator, so the expected text matches on any operating system.
		assertEquals(String.format("<input type=\"hidden\" id=\"token\" name=\"token\" %nvalue=\"\" />%n"),
				written.toString());
	}
}
