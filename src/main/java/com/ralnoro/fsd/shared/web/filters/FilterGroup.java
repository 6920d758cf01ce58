/*
 * Runs a list of servlet filters as one filter. For each request that shouldFilterRequest accepts,
 * a new FilterGroupChain walks the list in order. When the last filter passes the request on, the
 * chain hands it to doFinalFilter with the container's chain. Other requests skip the list and go
 * straight to the container's chain. The list and the config may arrive in either order, and
 * whichever comes second initializes each listed filter with a ChildFilterConfig.
 */
package com.ralnoro.fsd.shared.web.filters;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FilterGroup implements javax.servlet.Filter {

	private static final Log LOG = LogFactory.getLog(FilterGroup.class);

	private List<Filter> filterList;
	private FilterConfig filterConfig;

	public void init(FilterConfig filterConfig) throws ServletException {
		this.filterConfig = filterConfig;
		// A null list is allowed, so init may run before setFilterList. setFilterList calls init
		// again once the list arrives.
		if (filterList != null) {
			for(Filter filter : filterList) {
				filter.init(new ChildFilterConfig(filterConfig, filter));
			}
		}
	}
	
	public void destroy() {
	}
	
	public void doFilter(ServletRequest request, ServletResponse response, FilterChain chain) throws IOException, ServletException {
		// The cast requires an HTTP request. Any other request type throws ClassCastException
		// before any filter runs.
		if (shouldFilterRequest((HttpServletRequest)request)) {
			// A new chain per request keeps each request's position in the list separate, so
			// concurrent requests never share an iterator.
			FilterGroupChain filterChain = new FilterGroupChain(this, filterList, chain);
			filterChain.doFilter(request, response);
			// This is logged only after the whole chain has returned.
			if (LOG.isDebugEnabled()) {
				LOG.debug(((HttpServletRequest)request).getRequestURI());
			}
		} else {
			chain.doFilter(request, response);
			if (LOG.isDebugEnabled()) {
				LOG.debug("(ignored) "+((HttpServletRequest)request).getRequestURI());
			}
		}
	}
	
	/**
	 * This is called once the list is exhausted. Overriding it lets a subclass act between the
	 * last listed filter and the container's chain.
	 */
	protected void doFinalFilter(HttpServletRequest request, HttpServletResponse response, FilterChain chain) throws IOException, ServletException {
		chain.doFilter(request, response);
	}
	
	protected boolean shouldFilterRequest(HttpServletRequest request) {
		return true;
	}

	public void setFilterList(List<Filter> filterList) {
		this.filterList = filterList;
		
		// If the filter configuration has already been set, initialize the filters
		if (filterConfig != null) {
			try {
				init(filterConfig);
			} catch (ServletException e) {
				// The checked exception from init is wrapped because the setter cannot declare it.
				throw new RuntimeException(e);
			}
		}
	}

	private static class FilterGroupChain implements FilterChain {

		private final FilterGroup owner;
		private final Iterator<Filter> iterator;
		private FilterChain serverFilterChain;
		
		public FilterGroupChain(FilterGroup owner, List<Filter> filterList, FilterChain serverFilterChain) {
			this.owner = owner;
			this.iterator = filterList.iterator();
			this.serverFilterChain = serverFilterChain;
		}
		
		/**
		 * Each call advances the iterator by one. With filters A and B, A's call to chain.doFilter
		 * reaches B, and B's call reaches doFinalFilter. A filter that never calls the chain stops
		 * the remaining filters and the container's chain.
		 */
		public void doFilter(ServletRequest request, ServletResponse response) throws IOException, ServletException {
			if (iterator.hasNext()) {
				iterator.next().doFilter(request, response, this);
			} else {
				owner.doFinalFilter((HttpServletRequest)request, (HttpServletResponse)response, serverFilterChain);
			}
		}
	}
	
	private static class ChildFilterConfig implements FilterConfig {
		
		private static Enumeration<String> EMPTY_ENUMERATION = new Enumeration<String>() {
			@Override
			public boolean hasMoreElements() {
				return false;
			}
			@Override
			public String nextElement() {
				return null;
			}
		};
		
		private final String filterName;
		private final ServletContext servletContext;

		public ChildFilterConfig(FilterConfig filterConfig, Filter filter) {
			// Two filters of the same class get the same name, and no filter gets init parameters.
			this.filterName = filter.getClass().getSimpleName();
			this.servletContext = filterConfig.getServletContext();
		}

		public String getFilterName() {
			return filterName;
		}

		public String getInitParameter(String name) {
			return null;
		}

		public Enumeration<String> getInitParameterNames() {
			return EMPTY_ENUMERATION;
		}

		public ServletContext getServletContext() {
			return servletContext;
		}
		
	}
}
