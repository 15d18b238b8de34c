/*
 * Exercises the export paths of a fixture grid renderer. getExternalPrint exposes the columns and
 * per-row values, and buildPdf fills the grid-template.jrxml report into PDF bytes whose
 * first-page text is checked. Extra parameters set the title and locale, and one renderer is
 * reused with new data between builds.
 */
package br.com.meldaria.mge.table.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import br.com.meldaria.mge.table.client.ExternalPrint;
import br.com.meldaria.mge.table.client.TableRenderer;
import br.com.meldaria.mge.table.mbean.GridFixtures;
import br.com.meldaria.mge.table.mbean.TableManagerImpl;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import net.sf.jasperreports.engine.JRParameter;

import org.junit.Test;

/**
 * External print and PDF export of a loaded grid.
 */
public class GridPdfTest {

	/**
	 * Returns a new stream on each call, so every buildPdf call gets its own template stream.
	 */
	private static InputStream template() {
		return GridPdfTest.class.getClassLoader().getResourceAsStream("grid-template.jrxml");
	}

	/**
	 * Checks that the bytes start with the PDF signature before parsing, then returns only page
	 * one's text, so every checked value must fit on that page.
	 */
	static String text(byte[] pdf) throws Exception {
		assertEquals("%PDF", new String(pdf, 0, 4, "ISO-8859-1"));
		return new PdfTextExtractor(new PdfReader(pdf)).getTextFromPage(1);
	}

	/**
	 * TITULO_TELA replaces the default title, and a US REPORT_LOCALE fixes the number format, so
	 * 1234.5 prints as 1,234.50.
	 */
	private static Map parameters(String title) {
		Map parameters = new java.util.HashMap();
		parameters.put("TITULO_TELA", title);
		parameters.put(JRParameter.REPORT_LOCALE, Locale.US);
		return parameters;
	}

	@Test
	public void externalPrintHoldsColumnsAndValues() throws Exception {
		TableRenderer orders = GridFixtures.manager(new GridFixtures.Store()).getTableRenderer("orders", 1);
		orders.setDataCollection(GridFixtures.rows(2));
		ExternalPrint print = orders.getExternalPrint();
		StringBuffer columns = new StringBuffer();
		for (Iterator ite = print.getColumnsByIndex().values().iterator(); ite.hasNext();) {
			columns.append(((ExternalPrint.ColumnDescriptor) ite.next()).getCol().getName()).append(' ');
		}
		assertEquals("id name active total ", columns.toString());
		// Each data entry is an array of ColumnValue in column order, so index 2 is active and
		// index 3 is total. Active keeps the raw N while its printable form is Não.
		Object[] second = (Object[]) print.getData().toArray()[1];
		ExternalPrint.ColumnValue active = (ExternalPrint.ColumnValue) second[2];
		assertEquals("Não", active.getPrintableValue());
		assertEquals("N", active.getDataValue());
		assertEquals(new BigDecimal("1.50"), ((ExternalPrint.ColumnValue) second[3]).getDataValue());
	}

	@Test
	public void pdfShowsTitleHeadersRowsAndTotal() throws Exception {
		TableRenderer orders = GridFixtures.manager(new GridFixtures.Store()).getTableRenderer("orders", 1);
		orders.setDataCollection(GridFixtures.rows(3));
		String text = text(orders.buildPdf(template()));
		for (String part : Arrays.asList("Pedidos", "Codigo", "Nome", "Ativo", "Total", "Item 00", "Item 02", "Sim", "2.50")) {
			assertTrue(part + " in " + text, text.contains(part));
		}
		// This build passes no locale, so the total may use either decimal separator.
		assertTrue(text, text.matches("(?s).*4[.,]50.*"));

		text = text(orders.buildPdf(template(), parameters("Meus pedidos")));
		assertTrue(text, text.contains("Meus pedidos"));
		assertFalse(text.contains("Pedidos"));

		// Replacing the data collection on the same renderer must drop the earlier rows from the
		// next PDF.
		orders.setDataCollection(Collections.singletonList(GridFixtures.row(7, "Novo", "S", new BigDecimal("1234.5"))));
		text = text(orders.buildPdf(template(), parameters("Depois")));
		assertTrue(text, text.contains("Novo") && text.contains("1,234.50"));
		assertFalse(text.contains("Item 00"));
	}

	@Test
	public void collectableRendererPassesTheParameters() throws Exception {
		TableManagerImpl manager = GridFixtures.manager(new GridFixtures.Store());
		// With the table collector on, the expiring renderer must still pass the title parameter
		// through to the report.
		manager.setUseTableCollector(true);
		TableRenderer expiring = manager.getTableRenderer("expiring", 1);
		expiring.setDataCollection(GridFixtures.rows(2));
		String text = text(expiring.buildPdf(template(), parameters("Vencendo")));
		assertTrue(text, text.contains("Vencendo") && text.contains("2.00"));
	}
}
