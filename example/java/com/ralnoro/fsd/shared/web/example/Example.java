/*
 * Starts an embedded Tomcat that serves example/webapp at the root path, on the port given as the
 * first argument or 8080. Each request passes through one FilterGroup holding FirstFilter and then
 * SecondFilter, and each child appends a name to the "filters" request attribute. At startup the
 * listener fills an in-memory session service with sessions bound to several host names. It then
 * asks AppContextListenerUtil to remove this host's sessions other than the newest one.
 */
package com.ralnoro.fsd.shared.web.example;

import com.ralnoro.fsd.shared.web.filters.FilterGroup;
import com.ralnoro.fsd.shared.web.util.AppContextListenerUtil;
import com.ralnoro.services.session.InMemorySessionService;
import com.ralnoro.services.user.UserContextInterface;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.apache.catalina.Context;
import org.apache.catalina.startup.Tomcat;
import org.apache.tomcat.util.descriptor.web.FilterDef;
import org.apache.tomcat.util.descriptor.web.FilterMap;

/**
 * Runs example/webapp in embedded Tomcat with a FilterGroup on every request and a context
 * listener that cleans up this host's old sessions.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		// A first argument that is not a number makes parseInt throw NumberFormatException before
		// Tomcat is created.
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		Tomcat tomcat = new Tomcat();
		tomcat.setBaseDir(new File("target/tomcat").getAbsolutePath());
		tomcat.setPort(port);
		// getConnector creates the default connector on the port set above; without a connector
		// the server would not listen.
		tomcat.getConnector();
		Context context = tomcat.addWebapp("", new File("example/webapp").getAbsolutePath());
		// Makes the webapp's class loader delegate to this program's loader, so the filters and
		// utilities on this classpath resolve inside the webapp.
		context.setParentClassLoader(Example.class.getClassLoader());

		FilterGroup group = new FilterGroup();
		group.setFilterList(Arrays.<Filter>asList(new FirstFilter(), new SecondFilter()));
		FilterDef filterDef = new FilterDef();
		filterDef.setFilterName("filterGroup");
		// The filter is registered as a ready instance, so Tomcat uses this group with its child
		// list rather than creating a new, empty FilterGroup.
		filterDef.setFilter(group);
		context.addFilterDef(filterDef);
		FilterMap filterMap = new FilterMap();
		filterMap.setFilterName("filterGroup");
		filterMap.addURLPattern("/*");
		context.addFilterMap(filterMap);
		// Registered by class name, so Tomcat instantiates Listener itself; that needs a public
		// static class with a no-argument constructor.
		context.addApplicationListener(Listener.class.getName());

		tomcat.start();
		System.out.println("Open http://localhost:" + port + "/");
		// Blocks the main thread until the server is shut down; without it main would return right
		// after start.
		tomcat.getServer().await();
	}

	/**
	 * Adds the name the group gave it to the request attribute "filters", which the page prints.
	 */
	public static class FirstFilter implements Filter {
		private FilterConfig config;

		public void init(FilterConfig config) {
			this.config = config;
		}

		public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain)
				throws IOException, ServletException {
			Object names = request.getAttribute("filters");
			// Per FilterGroupTest, the group names each child by its simple class name, so the
			// chain yields "FirstFilter" and then "FirstFilter, SecondFilter".
			request.setAttribute("filters", names == null ? config.getFilterName() : names + ", " + config.getFilterName());
			chain.doFilter(request, response);
		}
	}

	/**
	 * Declared as its own class only so the group gives it a second, distinct filter name.
	 */
	public static class SecondFilter extends FirstFilter {
	}

	/**
	 * Leaves the sessions an earlier start would have left, then removes this host's old ones.
	 */
	public static class Listener implements ServletContextListener {
		public void contextInitialized(ServletContextEvent event) {
			InMemorySessionService service = new InMemorySessionService();
			String hostName = AppContextListenerUtil.getHostName();
			// Two older sessions for this host, one for another host and one with no host bound;
			// the test expects only the first two to be removed.
			for (String oldHostName : new String[] {hostName, hostName, "another-host", null}) {
				AppContextListenerUtil.bindHostNameToSession(service.getSessionContext(service.createSession()), oldHostName);
			}
			String current = service.createSession();
			AppContextListenerUtil.bindHostNameToSession(service.getSessionContext(current), hostName);
			// The test waits on a thread named "AppContextListenerCleanupThread", so the removal
			// may still be running after this method returns.
			AppContextListenerUtil.removeOldSessions(current, hostName, service, new UserContextInterface() {});
		}
	}
}
