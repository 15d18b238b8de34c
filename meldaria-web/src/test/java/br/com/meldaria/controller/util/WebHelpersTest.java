/*
 * Tests the web-controller helpers: date formatting and parsing, CIDR network checks, base64 and
 * parameter lookup, per-thread storage, helpers cached in the session and a registry of sessions.
 * Servlet objects are Mockito mocks whose getAttribute and setAttribute share a HashMap, so values
 * written by the code under test can be read back. Several tests store the mocked request in
 * ThreadLocalWrapper first, because the helpers reach the session through it.
 */
package br.com.meldaria.controller.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.mockito.ArgumentMatchers.anyString;
import static org.mockito.Mockito.doAnswer;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import br.com.meldaria.controller.helpper.ActionHelpper;
import br.com.meldaria.rede.NetUtil;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.junit.Test;

/**
 * The web-controller helpers; the servlet objects are mocks whose attributes live in maps.
 */
public class WebHelpersTest {

	/**
	 * Each call builds a fresh attribute map, so sessions made in different tests never share
	 * state. getId returns the given id.
	 */
	private static HttpSession session(String id) {
		final Map attributes = new HashMap();
		HttpSession session = mock(HttpSession.class);
		when(session.getId()).thenReturn(id);
		// The answer reads the map at call time, so attributes stored after stubbing are still
		// seen.
		when(session.getAttribute(anyString())).thenAnswer(call -> attributes.get(call.getArgument(0)));
		// doAnswer is used because setAttribute returns void and cannot be stubbed with when. The
		// put into the map is what lets later getAttribute calls see the value.
		doAnswer(call -> attributes.put(call.getArgument(0), call.getArgument(1))).when(session)
				.setAttribute(anyString(), org.mockito.ArgumentMatchers.any());
		return session;
	}

	@Test
	public void dates() throws Exception {
		// A bare date gets midnight appended. Blank or null input gives an empty string, not an
		// exception.
		assertEquals("05/03/2024 00:00", DateUtil.getData("05/03/2024"));
		assertEquals("", DateUtil.getData(" "));
		assertEquals("", DateUtil.getData(null));
		Timestamp when = Timestamp.valueOf("2024-03-05 14:07:00");
		assertEquals("05/03/2024", DateUtil.dataFormat(when, DateUtil.DATA));
		assertEquals("05/03/2024 14:07", DateUtil.dataFormat(when, DateUtil.DATAHORA));
		assertEquals("14:07", DateUtil.dataFormat(when, DateUtil.HORA));
		assertEquals("", DateUtil.dataFormat(null, DateUtil.DATA));
		// The number is read as HHMM and padded: 700 gives 07:00 and 45 gives 00:45.
		assertEquals("07:00", DateUtil.formataHora(new BigDecimal("700")));
		assertEquals("00:45", DateUtil.formataHora(new BigDecimal("45")));
		assertNull(DateUtil.formataHora(null));
		assertEquals(Timestamp.valueOf("2024-03-05 00:00:00"), DateUtil.stringToTimestamp("05/03/2024"));
		// The time part is four digits with no colon, so 1407 means 14:07.
		assertEquals(when, DateUtil.stringToTimestampDataHora("05/03/2024 1407"));
		try {
			// Text that does not fit the dd/MM/yyyy form must raise ParseException, not return
			// null.
			DateUtil.stringToTimestampData("5 de marco");
			fail();
		} catch (ParseException expected) {
		}
	}

	@Test
	public void networks() throws Exception {
		ArrayList classes = new ArrayList(Arrays.asList(new String[] { "10.0.0.0/8", "198.51.100.0/24" }));
		assertTrue(NetUtil.verificaIP(classes, "198.51.100.77"));
		assertFalse(NetUtil.verificaIP(classes, "198.51.101.1"));
		assertFalse(NetUtil.verificaIP(new ArrayList(), "10.0.0.1"));
		assertTrue(NetUtil.checkNet("172.16.16.0", 20, "172.16.31.255"));
		assertFalse(NetUtil.checkNet("172.16.16.0", 20, "172.16.32.1"));
		// A malformed address, with only three octets or a non-numeric octet, must fail with a
		// message that contains the address.
		for (String bad : new String[] { "1.2.3", "1.2.x.4" }) {
			try {
				NetUtil.checkNet("10.0.0.0", 8, bad);
				fail(bad);
			} catch (Exception e) {
				assertTrue(e.getMessage().contains(bad));
			}
		}
	}

	@Test
	public void controllerUtilEncodesAndFindsParameters() {
		String encoded = ControllerUtil.base64Encode("tabela=orders&page=2");
		assertEquals("dGFiZWxhPW9yZGVycyZwYWdlPTI=", encoded);
		assertEquals("tabela=orders&page=2", ControllerUtil.base64Decode(encoded));
		// Accented text survives the round trip, so decoding uses the same charset as encoding.
		// Null input gives null.
		assertEquals("Jo\u00e3o Concei\u00e7\u00e3o", ControllerUtil.base64Decode(ControllerUtil.base64Encode("Jo\u00e3o Concei\u00e7\u00e3o")));
		assertNull(ControllerUtil.base64Encode(null));

		HttpServletRequest request = mock(HttpServletRequest.class);
		HttpSession session = session("s1");
		when(request.getSession()).thenReturn(session);
		when(request.getParameter("a")).thenReturn("from parameter");
		when(request.getAttribute("a")).thenReturn("from attribute");
		when(request.getAttribute("b")).thenReturn("from attribute");
		session.setAttribute("b", "from session");
		session.setAttribute("c", "from session");
		when(request.getAttribute("d")).thenReturn(new Integer(1));
		// Lookup order is request parameter, then request attribute, then session, and the first
		// hit wins. So b comes from the attribute even though the session also holds b, and c
		// comes from the session alone.
		assertEquals("from parameter", ControllerUtil.findParameter(request, "a"));
		assertEquals("from attribute", ControllerUtil.findParameter(request, "b"));
		assertEquals("from session", ControllerUtil.findParameter(request, "c"));
		// An Integer request attribute yields null here, not its text form.
		assertNull(ControllerUtil.findParameter(request, "d"));
	}

	@Test
	public void threadLocalWrapperKeepsValuesPerThread() throws Exception {
		HttpServletRequest request = mock(HttpServletRequest.class);
		ThreadLocalWrapper.setRequest(request);
		ServletContext context = mock(ServletContext.class);
		ThreadLocalWrapper.setServletContext(context);
		ThreadLocalWrapper.set("k", "v");
		assertSame(request, ThreadLocalWrapper.getRequest());
		assertSame(context, ThreadLocalWrapper.getServletContext());
		final Object[] seen = new Object[2];
		// The new thread sees neither the request nor the keyed value set on the test thread.
		Thread other = new Thread(() -> {
			seen[0] = ThreadLocalWrapper.getRequest();
			seen[1] = ThreadLocalWrapper.get("k");
		});
		other.start();
		other.join();
		assertNull(seen[0]);
		assertNull(seen[1]);
		// The other thread's reads leave the test thread's value in place.
		assertEquals("v", ThreadLocalWrapper.get("k"));
	}

	/**
	 * Counts inicializa calls, so the test can see that build runs it on every call, including
	 * when the helper comes back from the session.
	 */
	public static class CounterHelpper extends ActionHelpper {
		static int runs;

		/**
		 * The static id names the session attribute under which build stores the helper.
		 */
		public static String getHelpperId() {
			return "counter";
		}

		public void inicializa() {
			runs++;
		}
	}

	/**
	 * An empty id must make build throw IllegalArgumentException.
	 */
	public static class NamelessHelpper extends ActionHelpper {
		public static String getHelpperId() {
			return "";
		}
	}

	@Test
	public void actionHelpperIsKeptInTheSession() throws Exception {
		HttpServletRequest request = mock(HttpServletRequest.class);
		HttpSession session = session("s1");
		when(request.getSession()).thenReturn(session);
		// build finds the session through the request held by ThreadLocalWrapper, so the request
		// must be stored first.
		ThreadLocalWrapper.setRequest(request);
		CounterHelpper.runs = 0;
		ActionHelpper first = ActionHelpper.build(CounterHelpper.class);
		assertSame(first, session.getAttribute("counter"));
		// The second build returns the same object from the session. runs reaches 2 because
		// inicializa ran on both calls.
		assertSame(first, ActionHelpper.build(CounterHelpper.class));
		assertEquals(2, CounterHelpper.runs);
		assertEquals("counter", first.getId());
		assertSame(session, first.getSession());
		try {
			ActionHelpper.build(NamelessHelpper.class);
			fail();
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void sessionDataSharingRegistersSessions() throws Exception {
		final Map attributes = new HashMap();
		ServletContext context = mock(ServletContext.class);
		when(context.getAttribute(anyString())).thenAnswer(call -> attributes.get(call.getArgument(0)));
		doAnswer(call -> attributes.put(call.getArgument(0), call.getArgument(1))).when(context)
				.setAttribute(anyString(), org.mockito.ArgumentMatchers.any());
		// getInstance before init must throw. The context mock keeps attributes in a map, so
		// whatever init writes is visible to the getInstance that follows.
		try {
			SessionDataSharing.getInstance(context);
			fail("not initialised");
		} catch (Exception expected) {
		}
		SessionDataSharing.init(context);
		SessionDataSharing sharing = SessionDataSharing.getInstance(context);
		HttpSession session = session("s1");
		session.setAttribute("user", "ana");
		sharing.addSession(session);
		assertSame(session, sharing.getSession("s1"));
		// The attribute is read through the session registered under that id.
		assertEquals("ana", sharing.getAttributeDelegate("s1", "user"));
		sharing.removeSession("s1");
		try {
			sharing.getSession("s1");
			fail("removed");
		} catch (Exception e) {
			// After removeSession, lookup by that id throws with this message instead of returning
			// null.
			assertEquals("Sessão não iniciada.", e.getMessage());
		}
	}
}
