/*
 * Drives the grid engine end to end against the tables in grids/tables.xml. Each test asks a
 * TableManagerImpl for a renderer per table and user, hands it GridFixtures rows and reads back
 * HTML, navigator and state. setUp builds a new Store and manager before every test, so saved
 * definitions and cached renderers do not carry over. The static Listener event list is the
 * exception, and it is cleared where it is counted.
 */
package br.com.meldaria.mge.table.mbean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import br.com.meldaria.mge.table.client.RowInfo;
import br.com.meldaria.mge.table.client.TableEngineException;
import br.com.meldaria.mge.table.client.TableFragment;
import br.com.meldaria.mge.table.client.TableRenderer;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeSet;

import org.junit.Before;
import org.junit.Test;

/**
 * The grid jobs as an application runs them: a loaded TableManagerImpl, a renderer per table and
 * user, rows handed in, HTML and navigator read out.
 */
public class GridRendererTest {

	private GridFixtures.Store store;

	private TableManagerImpl manager;

	@Before
	public void setUp() throws Exception {
		store = new GridFixtures.Store();
		manager = GridFixtures.manager(store);
	}

	private TableRenderer grid(String table, int user, int rows) throws Exception {
		TableRenderer renderer = manager.getTableRenderer(table, user);
		renderer.setDataCollection(GridFixtures.rows(rows));
		return renderer;
	}

	/**
	 * Counts occurrences of part. Quoting makes characters such as '<' or '$' literal, and limit
	 * -1 keeps trailing empty pieces so a match at the end still counts. For example, "a<b<"
	 * splits into 3 pieces, giving 2.
	 */
	static int count(String text, String part) {
		return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
	}

	/**
	 * A TreeSet sorts the indexes and drops duplicates, so the result prints as "[1, 3]" whatever
	 * order the engine returns them in.
	 */
	private static Collection indexes(Collection infos) {
		Collection result = new TreeSet();
		for (Iterator ite = infos.iterator(); ite.hasNext();) {
			result.add(new Integer(((RowInfo) ite.next()).getRowIndex()));
		}
		return result;
	}

	@Test
	public void pageRendersAsHtml() throws Exception {
		TableRenderer orders = grid("orders", 1, 13);
		String html = orders.getOutput();
		assertTrue(html, html.startsWith("<TABLE class=\"grid\" WIDTH=\"340\" ID=\"orders\">"));
		assertTrue(html.contains("<A HREF=\"grid.do?acao=ordenacao&coluna=name&tabela=orders\">Nome</A>"));
		// With 13 rows at 10 per page, page 1 holds 10 data rows alternating between the two
		// colours, 5 of each.
		assertEquals(5, count(html, "<TR BGCOLOR=\"#FFFFFF\">"));
		assertEquals(5, count(html, "<TR BGCOLOR=\"#EEEEEE\">"));
		// ${col:...} and $64{col:...} ("Item 00" in base64) in an extra attribute, the body template
		assertTrue(html.contains("<TD width=\"60\" onclick=\"abrir(0,'SXRlbSAwMA==')\" id=\"orders_0_id\">0</TD>"));
		assertTrue(html.contains("<TD width=\"140\" id=\"orders_0_name\"><b>Item 00</b></TD>"));
		assertTrue(html.contains("id=\"orders_0_active\"><input type=\"checkbox\" checked=\"true\" /></TD>"));
		assertTrue(html.contains("id=\"orders_1_active\"><input type=\"checkbox\" /></TD>"));
		assertTrue(html.contains("<TD width=\"80\" id=\"orders_9_total\">9.50</TD>"));
		assertTrue(html.contains("<input id=\"chk_orders_9\" type=\"checkbox\"/>"));
		assertEquals(1, count(html, "<TBODY"));
		assertEquals(1, count(html, "</TBODY>"));

		orders.nextPage();
		html = orders.getOutput();
		// Page 2 holds rows 10 to 12, and the other 7 slots of the 10-row page are filled with
		// empty rows.
		assertEquals(3, count(html, "<TR BGCOLOR="));
		assertEquals(7, count(html, "<TR></TR>"));
		assertTrue(html.endsWith("</TBODY></TABLE>"));

		// css classes, a single-selection radio column and the default sort "name:desc"
		html = grid("single", 1, 4).getOutput();
		assertTrue(html, html.contains("<TD WIDTH=\"100\" class=\"down\"><A HREF=\"sortGrid('single')\">Nome</A>"));
		// In descending name order "Item 03" comes first. The cell and checkbox ids carry position
		// 0, while the value shown is id 3.
		assertTrue(html.contains("<TR class=\"odd\"><TD event-owner=\"true\" style=\"width: 30px\"><input name=\"single_rowSelect\" id=\"chk_single_0\" type=\"radio\"/></TD><TD width=\"30\" id=\"single_0_id\">3</TD>"));
		assertTrue(html.contains("<TR class=\"even\">"));
	}

	@Test
	public void pagesAndNavigatorFollowTheCurrentPage() throws Exception {
		TableRenderer orders = grid("orders", 1, 25);
		String nav = orders.getPageNavigator();
		// 25 rows at 10 per page make 3 pages, and the last page holds 5 rows.
		assertTrue(nav, nav.contains("<TD>Pagina 1 de 3 (25)</TD>"));
		// On page 1 the first/previous block holds only a non-breaking space.
		assertTrue(nav.startsWith("<TABLE><TR><TD>&nbsp;</TD>"));
		assertTrue(nav.contains("<A HREF=\"grid.do?tabela=orders&page=2\" TARGET=\"_self\" ><IMG SRC=\"img/next.gif\""));
		assertTrue(nav.contains("<A HREF=\"grid.do?tabela=orders&page=3\" TARGET=\"_self\" ><IMG SRC=\"img/last.gif\""));

		orders.nextPage();
		assertEquals(2, orders.getCurrentPage());
		orders.previousPage();
		// Stepping back from page 1 stays on page 1, and nextPage after lastPage stays on page 3.
		// These moves clamp instead of throwing.
		orders.previousPage();
		assertEquals(1, orders.getCurrentPage());
		orders.lastPage();
		orders.nextPage();
		assertEquals(3, orders.getCurrentPage());
		assertEquals(5, orders.getLinesInCurrentPage());
		assertTrue(orders.getPageNavigator().contains("Pagina 3 de 3 (25)</TD><TD>&nbsp;</TD>"));
		orders.firstPage();
		assertEquals(10, orders.getLinesInCurrentPage());
		// Unlike the stepping methods, setCurrentPage rejects pages outside 1 to 3.
		for (int page : new int[] { 0, 4 }) {
			try {
				orders.setCurrentPage(page);
				fail("page " + page);
			} catch (TableEngineException expected) {
			}
		}
		// The lambda returns 0 for the wanted row (id 23) and 1 for the rest. Row 23 lies on page
		// 3, which covers rows 20 to 24.
		orders.gotoElementPage(row -> ((Map) row).get("id").equals(new Integer(23)) ? 0 : 1);
		assertEquals(3, orders.getCurrentPage());
		// Id 14 is on page 2, which covers rows 10 to 19. The returned 4 equals its position in
		// that page, 14 - 10.
		assertEquals(4, orders.setCurrentRow(new Integer(14)));
		assertEquals(2, orders.getCurrentPage());
		try {
			// None of the 25 rows carries id 99, so a TableEngineException is expected.
			orders.setCurrentRow(new Integer(99));
			fail();
		} catch (TableEngineException expected) {
		}

		// the same user gets the same renderer back, on the page it was left at
		TableRenderer again = manager.getTableRenderer("orders", 1);
		assertSame(orders, again);
		again.setCurrentPage(3);
		// Page 3 starts at row 20, so the last row, index 24, is rendered.
		assertTrue(again.getOutput().contains("id=\"orders_24_id\""));
		assertNotSame(orders, manager.getTableRenderer("orders", 2));

		// action-script links and css classes; the right block swaps its two links
		TableRenderer single = grid("single", 1, 7);
		single.nextPage();
		nav = single.getPageNavigator();
		// With 7 rows the grid has 3 pages. From page 2, first and previous both lead to page 1,
		// and last and next both lead to page 3.
		assertTrue(nav, nav.contains("<A HREF=\"javascript:go(1)\" class=\"first\"></A><A HREF=\"javascript:go(1)\" class=\"prev\"></A></TD><TD>2/3</TD>"));
		assertTrue(nav.contains("<A HREF=\"javascript:go(3)\" class=\"last\"></A><A HREF=\"javascript:go(3)\" class=\"next\"></A>"));
		// The live grid renders no navigator, so the result is an empty string.
		assertEquals("", grid("live", 1, 3).getPageNavigator());
	}

	@Test
	public void orderingSortsReversesAndIsKeptForTheUser() throws Exception {
		TableRenderer orders = grid("orders", 1, 5);
		orders.setOrderingColumn("total");
		String html = orders.getOutput();
		// Sorting ascending by total puts 0.50 before 4.50.
		assertTrue(html.indexOf("Item 00") < html.indexOf("Item 04"));
		assertTrue(html.contains("<IMG SRC=\"img/asc.gif\" WIDTH=\"9\" HEIGHT=\"9\" BORDER=\"0\"/>"));
		orders.setOrderingColumn("total");
		html = orders.getOutput();
		assertTrue(html.indexOf("Item 04") < html.indexOf("Item 00"));
		assertTrue(html.contains("img/desc.gif"));
		// Reversing the order saved this user's setup to the store, under a key ending in "/1".
		assertTrue(store.saved.containsKey("jv:WB@orders/1"));

		// A new renderer for user 1 picks up the saved descending order.
		TableRenderer next = grid("orders", 1, 5);
		assertNotSame(orders, next);
		html = next.getOutput();
		assertTrue(html.indexOf("Item 04") < html.indexOf("Item 00"));
		// User 2 has no saved setup, so no descending icon appears.
		html = grid("orders", 2, 5).getOutput();
		assertFalse(html.contains("img/desc.gif"));
		try {
			next.setOrderingColumn("nope");
			fail();
		} catch (TableEngineException e) {
			assertTrue(e.getMessage().contains("nope"));
		}
	}

	@Test
	public void rowsAreSelectedAndTheListenerIsTold() throws Exception {
		TableRenderer orders = grid("orders", 1, 13);
		// The event list is static and collects events from every test, so it is cleared first.
		GridFixtures.Listener.events.clear();
		orders.selectRow(1);
		orders.selectRow(3);
		assertEquals("[1, 3]", indexes(orders.getSelectedRowsInfo()).toString());
		assertEquals(2, orders.getSelectedRows().size());
		assertTrue(orders.getOutput().contains("<input checked=\"true\" id=\"chk_orders_3\" type=\"checkbox\"/>"));
		orders.unselectRow(1);
		assertEquals("[3]", indexes(orders.getSelectedRowsInfo()).toString());
		// An index of -1 selects every row on every page, 13 in all, not just the current page.
		orders.selectRow(-1);
		assertEquals(13, orders.getSelectedRows().size());
		assertEquals(13, orders.getSelectedRowsInfo().size());
		assertTrue(orders.isSelected(12));
		orders.unselectRow(-1);
		assertTrue(orders.getSelectedRows().isEmpty());
		// The cast picks the overload taking a row id. Id 5 is row index 5, which is recorded as
		// "+5".
		orders.selectRow((Object) new Integer(5));
		// A call with -1 adds one event, not one per row.
		assertEquals("[+1, +3, -1, +-1, --1, +5]", GridFixtures.Listener.events.toString());

		TableRenderer single = grid("single", 1, 4);
		single.selectRow(0);
		// In the single-selection grid, a second selection replaces the first.
		single.selectRow(2);
		assertEquals("[2]", indexes(single.getSelectedRowsInfo()).toString());
		try {
			// Selecting all rows is refused where only one row may be selected.
			single.selectRow(-1);
			fail();
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void fragmentAddsExtraRowsAroundThePage() throws Exception {
		TableRenderer single = grid("single", 1, 7);
		// Row 4 lies on page 2 (rows 3 to 5). The fragment widens this to rows 1 to 6, with end
		// index 7 exclusive, which gives 6 rows.
		TableFragment fragment = single.getTableFragment(4);
		assertEquals(2, fragment.getPage());
		assertEquals(1, fragment.getDatasetStartIndex());
		assertEquals(7, fragment.getDatasetEndIndex());
		String html = fragment.getOutput();
		assertEquals(6, count(html, "<TR class="));
		assertTrue(html, html.startsWith("<TR class=\"odd\"><TD event-owner=\"true\" style=\"width: 30px\"><input name=\"single_rowSelect\" id=\"chk_single_1\""));
		assertTrue(html.contains("id=\"chk_single_6\""));
	}

	@Test
	public void liveGridRendersTheViewPortAndItsNeighbours() throws Exception {
		TableRenderer live = grid("live", 1, 95);
		String html = live.getOutput(600, 650, 20);
		assertTrue(html, html.contains("initviewport=\"0\""));
		assertTrue(html.contains("endviewport=\"2\""));
		assertTrue(html.contains("lastviewport=\"3\""));
		assertTrue(html.contains("scrolltoplimit=\"0\""));
		assertTrue(html.contains("scrollbottomlimit=\"1180\""));
		// View port 2 starts at row 60, so each view port holds 30 rows and the 95 rows make view
		// ports 0 to 3.
		assertTrue(html.contains("<TBODY ID=\"vp_live_2\"><TR class=\"a\"><TD width=\"30\" id=\"live_60_id\">60</TD>"));
		// the last view port holds 5 rows of 20 px
		assertTrue(html.contains("<TBODY ID=\"vp_live_3\"><TR STYLE=\"height:100px;\" ISVOID='true'>"));
		// View port 3 is outside the requested range ending at 2, so only its placeholder row
		// appears and row 90 is absent.
		assertFalse(html.contains("live_90_id"));
		assertTrue(html.contains("95 Registros"));
		assertEquals(620, live.getLiveGridTopLimit(1));
		assertEquals(1180, live.getLiveGridBottomLimit(2));
		// Rendering view port 3 on its own gives its real rows, 90 to 94.
		String viewPort = live.renderLiveGridViewPort("live", 3, false, false);
		assertTrue(viewPort, viewPort.startsWith("<TR class=\"a\"><TD width=\"30\" id=\"live_90_id\">90</TD>"));
		assertEquals(5, count(viewPort, "<TR"));

		// rows with background colors, and a column of two fields
		TableRenderer plain = grid("plain-live", 1, 2);
		html = plain.getOutput();
		assertTrue(html, html.contains("<TR BGCOLOR=\"gray\"><TD width=\"100\" id=\"plain-live_1_both\">1 / Item 01</TD>"));
		Map partial = new HashMap();
		partial.put("id", new Integer(7));
		// A row with only "id" cannot supply "name" for the two-field column, so output must fail.
		plain.setDataCollection(java.util.Collections.singletonList(partial));
		try {
			plain.getOutput();
			fail("a field that can't be read");
		} catch (TableEngineException expected) {
		}
	}

	@Test
	public void expiredRendererRefusesOutputUntilNewData() throws Exception {
		// Before the collector is switched on, even "expiring" gets a plain TableRendererImpl.
		// After it is switched on, "orders" still does.
		assertTrue(manager.getTableRenderer("expiring", 1) instanceof TableRendererImpl);
		manager.setUseTableCollector(true);
		assertTrue(manager.getTableRenderer("orders", 3) instanceof TableRendererImpl);
		TableRenderer renderer = manager.getTableRenderer("expiring", 2);
		assertTrue(renderer instanceof CollectableTableRender);
		renderer.setDataCollection(GridFixtures.rows(3));
		assertTrue(renderer.getOutput().contains("expiring_2_id"));
		((CollectableTableRender) renderer).invalidate();
		try {
			renderer.getOutput();
			fail();
		} catch (br.com.meldaria.mge.table.client.ExpiredTableError expected) {
		}
		// Handing in new rows makes the expired renderer usable again.
		renderer.setDataCollection(GridFixtures.rows(1));
		assertTrue(renderer.getOutput().contains("expiring_0_id"));
	}

	@Test
	public void tableDataFiltersUpdatesAndRemovesRows() throws Exception {
		TableRenderer orders = grid("orders", 1, 13);
		TableData data = orders.getTableData();
		// Active rows are the even ids from 0 to 12, which is 7 rows.
		data.setFilter(row -> "S".equals(((Map) row).get("active")));
		data.refreshData();
		assertEquals(7, data.size());
		// row data is shown as it is, not read as mark-up
		data.updateRow(GridFixtures.row(4, "${var:table-name}", "S", null));
		assertTrue(orders.getOutput().contains("<b>${var:table-name}</b>"));
		// Removing id 4 leaves 6 rows, and the id no longer maps to an index.
		data.removeById(new Integer(4));
		assertEquals(6, data.size());
		assertEquals(-1, data.getRowIndexById(new Integer(4)));
		try {
			// Id 3 is odd and therefore filtered out, so removing it is refused.
			data.removeById(new Integer(3));
			fail("filtered out");
		} catch (IllegalArgumentException expected) {
		}
		try {
			// A bare TableData has no row id builder, so it cannot locate the row to update.
			new TableData().updateRow(GridFixtures.row(1, "x", "S", null));
			fail("no id builder");
		} catch (IllegalStateException expected) {
		}
	}

	@Test
	public void userPropertiesAreStoredAndRead() throws Exception {
		Map properties = new HashMap();
		properties.put("ordering.column", "name");
		// Direction "2" sorts by name descending, so among 3 rows "Item 02" comes before "Item
		// 00".
		properties.put("ordering.direction", "2");
		manager.setUserProperty("orders", 5, properties);
		String html = grid("orders", 5, 3).getOutput();
		assertTrue(html.indexOf("Item 02") < html.indexOf("Item 00"));
		try {
			// Properties for an unknown table are refused.
			manager.setUserProperty("nope", 5, properties);
			fail();
		} catch (TableEngineException expected) {
		}
	}
}
