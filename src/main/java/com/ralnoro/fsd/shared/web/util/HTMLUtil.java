/*
 * Builds HTML fragments for JSP pages and escapes text for HTML and JavaScript. writeRadio prints
 * a complete radio input with an optional label. writeInputStart opens an input tag, and
 * writeHiddenField finishes it with a value. Only the value and attribute-value arguments are
 * formatted and HTML-escaped; every other argument is printed as given. preformat and
 * replaceNewLinesAndTabs both turn line breaks and tabs into HTML, but only preformat escapes
 * markup characters.
 */
package com.ralnoro.fsd.shared.web.util;

import com.ralnoro.fsd.shared.util.ParsingUtil;
import com.ralnoro.fsd.shared.util.StringUtil;

import java.io.IOException;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.jsp.JspWriter;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class HTMLUtil {
	
	/**
	 * Only TRUE adds the attribute; FALSE or null leaves it out.
	 */
	public static enum Checked {TRUE, FALSE};
	public static enum Disabled {TRUE, FALSE};
	
	public static String escapeHTML(String s) {
		return StringUtil.escapeHTML(s);
	}
	
	public static String escapeQuotes(String s) {
		if (s == null) {
			return null;
		}
		// Only double quotes are replaced, which suits text placed inside double-quoted
		// attributes.
		return s.replaceAll("\"", "&quot;");
	}
	
	public static String escapeForJavascript(String nlsKey, ResourceBundle bundle) {
		try {
			String msg = bundle.getString(nlsKey);
			// The result is an unescape(...) call expression, meant to be inserted into script as
			// code rather than as a quoted string.
			return "unescape('" + ParsingUtil.escape(msg) + "')";
		} catch (MissingResourceException e) {
			Log logfile = LogFactory.getLog(HTMLUtil.class);
			logfile.warn("nls key not found: " + nlsKey);
			// A missing key yields this placeholder and a warning instead of failing the page.
			return "???";			
		}
	}
	
	public static void writeRadio(String name, String id, String value, String onclick, Checked checked, Disabled disabled, String label, Map<String, String> attributes, JspWriter out) throws IOException {
		out.print("<input type='radio'");
        if (name != null) {
        	out.print(" name='");
            out.print(name);
            out.print('\'');
        }
        if (id != null) {
            out.print(" id='");
            out.print(id);
            out.print('\'');
        }
        if (value != null) {
        	out.print(" value='");
        	out.print(escapeHTML(ParsingUtil.format(value)));
        	out.print('\'');
        }
        if (checked == Checked.TRUE) {
        	out.print(" checked='checked'");
        }
        if (disabled == Disabled.TRUE) {
        	out.print(" disabled='disabled'");
        }
        if (onclick != null) {
	        out.print(" onclick=\"");
	        out.print(onclick);
	        out.print('"');
		}
        if (attributes != null) {
			for (Map.Entry<String, String> entry : attributes.entrySet()) {
				out.print(' ');
				out.print(entry.getKey());
				out.print("='");
				out.print(escapeHTML(ParsingUtil.format(entry.getValue())));
				out.print('\'');
			}
		}
        out.print(" />");
        // Example: name color, id c1, no value, Checked.TRUE and label Red print <input
        // type='radio' name='color' id='c1' checked='checked' /><label for='c1'>Red</label>.
        // Without an id, the label text follows the input bare.
        if (label != null) {
        	if (id == null) {
        		out.print(label);
        	} else {
        		out.print("<label for='");
        		out.print(id);
        		out.print("'>");
        		out.print(label);
        		out.print("</label>");
        	}
        }
	}


    public static void writeInputStart(String type, String name, JspWriter out) throws IOException {
        writeInputStart(type, name, name, out);
    }

    /**
     * The tag is left open after the name attribute, so the caller must print any further
     * attributes and close it.
     */
    public static void writeInputStart(String type, String name, String id, JspWriter out) throws IOException {
        out.println("<input type=\"" + type + "\" " +
                    "id=\"" + id + "\" " +
                    "name=\"" + name + "\" ");
    }

    public static void writeHiddenField(String name, String value, JspWriter out) throws IOException {
        writeHiddenField(name, name, value, out);
    }

    public static void writeHiddenField(String name, String id, String value, JspWriter out) throws IOException {
        writeInputStart("hidden", name, id, out);
        // This closes the tag opened by writeInputStart. Because both calls use println, the
        // element spans two lines.
        out.println("value=\"" + escapeHTML(ParsingUtil.format(value)) + "\" />");
    }

    public static String trim (String s) {
        // Removes every &nbsp; entity, not only leading or trailing ones, before the usual trim.
        return s == null ? null : s.replaceAll("&nbsp;", "").trim();
    }
    
    
    /**
     * Replaces tabs and new lines with html equivalents.  Good for displaying
     * already escaped html content. 
     */
    public static String replaceNewLinesAndTabs(String value)
    {
		if (value == null) return value;
		
    	// Double spaces are replaced before anything else, and matches do not overlap. So three
    	// spaces become &nbsp; followed by two plain spaces.
    	String retval = value;
    	
    	// Assumed to be HTML escaped already
    	retval = retval.replace("  ", "&nbsp; ");
    	// The newline is kept after <br/> so the markup still breaks lines where the text did.
    	retval = retval.replace("\n", "<br/>\n");
    	retval = retval.replace("\t", "&nbsp;&nbsp;&nbsp;");
    	
    	return retval;
    	
    }

    /**
     * Escapes all sgml/html/xml tags, replaces new lines with
     * breaks and tabs with 3 non breaking spaces.
     */
    public static String preformat(String s) {
    	if (s == null) return null;
        
        int len = s.length();
        StringBuilder out = new StringBuilder(len + 15); // 15 = headroom
        
        // A single pass means entities written here are never escaped again. For example, "a<b\n"
        // becomes "a&lt;b<br/>\n", and an input & becomes &amp; exactly once.
        for (int i = 0; i < len; i++) {
            char ch = s.charAt(i);
            switch (ch) {
            case '\n':
                out.append("<br/>\n");
                break;
            case '\t':
                out.append("&nbsp;&nbsp;&nbsp;");
                break;
            case '<':
            	out.append("&lt;");
            	break;
            case '&':
            	out.append("&amp;");
            	break;
            case '>':
            	out.append("&gt;");
            	break;
            case '"':
            	out.append("&quot;");
            	break;
            case '\'':
            	out.append("&#039;");
            	break;
            // Spaces pass through unchanged, unlike in replaceNewLinesAndTabs.
            default:
            	out.append(ch);
            	break;
            }
        }
        
        
        return out.toString();
    }

}
