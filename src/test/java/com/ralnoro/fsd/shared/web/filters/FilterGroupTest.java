/*
 * Checks how FilterGroup runs its child filters and when it hands the request on to the container
 * chain. Recorder children log their names into the shared calls list and either pass the request
 * on or stop it. MockFilterChain keeps the request only when it is reached, so a non-null
 * chain.getRequest() shows the container chain ran.
 */
package com.ralnoro.fsd.shared.web.filters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.servlet.Filter;
import javax.servlet.FilterChain;
import javax.servlet.FilterConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;

import org.junit.Test;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

public class FilterGroupTest {

	/**
	 * JUnit 4 creates a new instance for each test, so calls and chain start empty every time.
	 */
	private final List<String> calls = new ArrayList<>();
	private final MockFilterChain chain = new MockFilterChain();

	/**
	 * A non-static inner class, so each recorder can write to the enclosing test's calls list.
	 */
	private class Recorder implements Filter {
		private final String name;
		private final boolean passOn;
		/**
		 * Read directly by listSetAfterInitInitsEachChild to see what configuration the group
		 * passed in.
		 */
		private FilterConfig config;

		Recorder(String name, boolean passOn) {
			this.name = name;
			this.passOn = passOn;
		}

		public void init(FilterConfig config) {
			this.config = config;
		}

		public void doFilter(ServletRequest request, ServletResponse response, FilterChain next)
				throws IOException, ServletException {
			calls.add(name);
			// With passOn false the recorder ends the request here, showing whether the group goes
			// on by itself.
			if (passOn) {
				next.doFilter(request, response);
			}
		}
	}

	/**
	 * Calls no init, so in these tests the children's config stays null.
	 */
	private void run(FilterGroup group, Filter... children) throws Exception {
		group.setFilterList(Arrays.asList(children));
		group.doFilter(new MockHttpServletRequest(), new MockHttpServletResponse(), chain);
	}

	@Test
	public void childrenRunInOrderThenTheContainerChain() throws Exception {
		run(new FilterGroup(), new Recorder("a", true), new Recorder("b", true));
		assertEquals(Arrays.asList("a", "b"), calls);
		assertNotNull(chain.getRequest());
	}

	@Test
	public void childThatDoesNotPassOnStopsTheRest() throws Exception {
		run(new FilterGroup(), new Recorder("a", false), new Recorder("b", true));
		assertEquals(Collections.singletonList("a"), calls);
		// A null request shows the container chain was never reached once "a" stopped.
		assertNull(chain.getRequest());
	}

	@Test
	public void listSetAfterInitInitsEachChild() throws Exception {
		FilterGroup group = new FilterGroup();
		MockFilterConfig parent = new MockFilterConfig("group");
		group.init(parent);
		Recorder child = new Recorder("a", true);
		// The list is set after init, and the child is still expected to be initialised with a
		// config named after its simple class name.
		group.setFilterList(Collections.<Filter>singletonList(child));
		assertEquals("Recorder", child.config.getFilterName());
		assertSame(parent.getServletContext(), child.config.getServletContext());
	}

	@Test
	public void requestThatShouldNotBeFilteredGoesStraightToTheContainerChain() throws Exception {
		// Overriding shouldFilterRequest to false should skip every child while still passing the
		// request to the container chain.
		FilterGroup group = new FilterGroup() {
			@Override
			protected boolean shouldFilterRequest(HttpServletRequest request) {
				return false;
			}
		};
		run(group, new Recorder("a", true));
		assertEquals(Collections.emptyList(), calls);
		assertNotNull(chain.getRequest());
	}
}
