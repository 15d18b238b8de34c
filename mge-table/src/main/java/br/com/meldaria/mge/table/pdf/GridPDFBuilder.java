/*
 * Produces a PDF table from an ExternalPrint by adding columns at run time to a JasperReports
 * template. The constructor loads the template and keeps its column header, first detail and
 * column footer bands. The first buildDocument call runs compile, which lays out a title and a
 * data cell for each column that fits, plus a footer total for sum columns, and then compiles the
 * design once. Each build fills that compiled report with a fresh JasperDatasource, which walks
 * ePrint's rows and maps field names back to column values, and exports the result as PDF bytes.
 */
package br.com.meldaria.mge.table.pdf;

import br.com.meldaria.mge.table.client.ExternalPrint;
import br.com.meldaria.mge.table.xml.ColumnElement;
import br.com.meldaria.mge.table.xml.TableElement;

import com.meldaria.util.JasperReportsUtils;

import java.io.InputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import net.sf.jasperreports.engine.JRElement;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.data.JRAbstractBeanDataSource;
import net.sf.jasperreports.engine.design.JRDesignBand;
import net.sf.jasperreports.engine.design.JRDesignExpression;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignFont;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JRDesignStaticText;
import net.sf.jasperreports.engine.design.JRDesignTextField;
import net.sf.jasperreports.engine.design.JRDesignVariable;
import net.sf.jasperreports.engine.design.JasperDesign;
import net.sf.jasperreports.engine.type.CalculationEnum;
import net.sf.jasperreports.engine.type.HorizontalAlignEnum;
import net.sf.jasperreports.engine.type.ResetTypeEnum;
import net.sf.jasperreports.engine.xml.JRXmlLoader;

/**
 * Classe responsável por gerar o PDF no formato grid.
 */
public class GridPDFBuilder {
	
	/**
	 * Supplies the columns, rows and table description. compile reads it once for the layout,
	 * while each fill reads it again for the data and the title.
	 */
	private ExternalPrint ePrint;
	private JRDesignBand columnHeaderBand;
	private JRDesignBand detailBand;
	private JRDesignBand columnFooterBand;
	private JasperDesign design;
	/**
	 * Stays null until the first build. Every later build reuses it, so the column layout is fixed
	 * by the print in use at that first build.
	 */
	private JasperReport compiledReport;
	private int gap;
	/**
	 * Altura padrão para os TextFields.
	 */
	private static int ALTURA_PADRAO_TEXT_FIELD = 14;
	/**
	 * Nomes das fontes usadas no PDF.
	 */
	private static String FONT_NAME_PDF_COURIER_BOLD 	= "Courier-Bold";
	private static String FONT_NAME_PDF_COURIER      	= "Courier";
	private static String FONT_NAME_COURIER_NEW         = "Courier New";

	/**
	 * Construtor
	 * @param print O objeto ExternalPrint com as colunas e os dados a imprimir
	 * @param templateStream Um stream com o pré-design do relatório
	 * @throws Exception
	 */
	public GridPDFBuilder(ExternalPrint print, InputStream templateStream) throws Exception 
	{
		ePrint = print;
		
		// The casts below need the template to declare a column header, a column footer and at
		// least one detail band.
		design = JRXmlLoader.load(templateStream);
		columnHeaderBand = (JRDesignBand) design.getColumnHeader();
		detailBand = (JRDesignBand) design.getDetailSection().getBands()[0];
		columnFooterBand = (JRDesignBand) design.getColumnFooter();

		gap = 5; 

		// Added only when absent, since the design rejects a second parameter with the same name.
		// Both buildDocument variants supply it.
		if (!design.getParametersMap().containsKey("TITULO_TELA")) {
			design.addParameter(buildParameter("TITULO_TELA" , String          .class.getName()));
		}
	}

	/**
	 * Altera o objeto de impressão a ser usado.
	 * @param print 
	 */
	public void setExternalPrint(ExternalPrint print)	{
		// Replacing the print after a build changes the rows and title of later documents but not
		// their columns, because the compiled report is kept.
		this.ePrint = print;
	} 
	
	/**
	 * Retorna o objeto de impressão em uso.
	 * @return ePrint
	 */
	public ExternalPrint getExternalPrint()	{
		return this.ePrint;
	} 

	public byte[] buildDocument() throws Exception {
		
	    if (compiledReport == null) {
	    	compile();
	    }

	    HashMap parametros = new HashMap();
		parametros.put("TITULO_TELA", ePrint.getTable().getDescription());

		// A new data source for each fill starts iteration over the current print's rows from the
		// beginning.
		final JasperPrint print = JasperFillManager.fillReport(compiledReport, parametros , new JasperDatasource());

		return JasperExportManager.exportReportToPdf(print);
	}

	/**
	 * Works like buildDocument() but also merges the caller's parameters. A null map is allowed
	 * and adds nothing.
	 */
	public byte[] buildDocument(Map parameters) throws Exception {
		
	    if (compiledReport == null) {
	    	compile();
	    }

	    HashMap parametros = new HashMap();
		parametros.put("TITULO_TELA", ePrint.getTable().getDescription());

		if (parameters != null) {
			// Added after the title, so a caller's TITULO_TELA entry replaces the table
			// description.
			parametros.putAll(parameters);
		}

		final JasperPrint print = JasperFillManager.fillReport(compiledReport, parametros , new JasperDatasource());

		return JasperExportManager.exportReportToPdf(print);
	}

	public JRDesignExpression buildExpressao(String exp, String className) {
		JRDesignExpression expression = new JRDesignExpression();
		expression.setText(exp);	
		expression.setValueClassName(className);
		return expression;
	}

	public JRDesignExpression buildExpressaoCampo(String exp, String className) {
		JRDesignExpression expression = new JRDesignExpression();
		// Wraps the name as a field reference, e.g. s_total becomes $F{s_total}.
		expression.setText("$F{"+ exp +"}");	
		expression.setValueClassName(className);
		return expression;
	}

	public JRDesignExpression buildExpressaoVariavel(String exp, String className) {
		JRDesignExpression expression = new JRDesignExpression();
		expression.setText("$V{"+ exp +"}");	
		expression.setValueClassName(className);
		return expression;
	}

	public JRDesignField buildField(String nome, String className) {
		JRDesignField designField = new JRDesignField();
		designField.setName(nome);	
		designField.setValueClassName(className);
		return designField;			
	}
	
	/**
	 * On screen the font is Courier New. In the PDF it maps to Courier or Courier-Bold, marked
	 * embedded, with CP1252 encoding.
	 */
	public JRDesignFont buildFont(int tamanho, boolean negrito) {
		JRDesignFont fonte = new JRDesignFont();
		fonte.setFontName(FONT_NAME_COURIER_NEW);
		fonte.setPdfFontName((negrito ? FONT_NAME_PDF_COURIER_BOLD : FONT_NAME_PDF_COURIER));
		fonte.setPdfEmbedded(true);
		fonte.setPdfEncoding("CP1252");
		fonte.setFontSize(tamanho);
		fonte.setBold(negrito);
		return fonte;
	}
	
	public JRDesignParameter buildParameter(String name, String className) {
		JRDesignParameter parameter = new JRDesignParameter();
		parameter.setName(name);	
		parameter.setValueClassName(className);
		return parameter;
	}
	
	/**
	 * Retorna o tamanho em caracteres de uma coluna
	 */
	private int getColumnSize(ExternalPrint.ColumnDescriptor cd) {
		ColumnElement col = cd.getCol();
		int pixelsPerChar = ((TableElement)col.getParent()).getPixelsPerChar();
		int width = col.getWidth();
		// A width from the column definition overrides the element's own width.
		if(cd.getColDef() != null) {
			width = cd.getColDef().getPropertyAsInt("width");
		}
		// Integer division truncates: a width of 100 with 7 pixels per character gives 14
		// characters.
		return width / pixelsPerChar;
	}

	/**
	 * Compila o relatório.
	 * @throws Exception
	 */
	private void compile() throws Exception
	{
		// Columns are laid out in the iteration order of this map.
		Map mapColunas = ePrint.getColumnsByIndex();
		JRDesignField field = null;
		JRDesignFont columnFont = buildFont(10, false);
		JRDesignFont columnHeaderFont = buildFont(10, true);
		
		int columnCount = 0;
		
		int bandWidth = design.getPageWidth() - (design.getLeftMargin() + design.getRightMargin());
		int x,text_width;
		JRDesignTextField textField;
		JRDesignStaticText staticText;
		
		JRElement previousElem;
		
		for (Iterator ite = mapColunas.entrySet().iterator(); ite.hasNext();) {
			
			Map.Entry element    = (Map.Entry) ite.next();
			ExternalPrint.ColumnDescriptor cd = (ExternalPrint.ColumnDescriptor) element.getValue();
			ColumnElement col = cd.getCol();
			// Each character gets 6 units, plus one spare character. For example, 14 characters
			// give (14 + 1) * 6 = 90.
			text_width = (getColumnSize(cd) + 1) * 6;
			x = 0;

			if (columnCount > 0) {
				// The next column starts after the previous title, found by the key set below,
				// plus the gap. For example, previous x 0, width 90 and gap 5 give x 95.
				previousElem = columnHeaderBand.getElementByKey("title_" + (columnCount - 1));
				x = previousElem.getX() + previousElem.getWidth() + gap;
			}
			
			// The first column that would overflow the usable width between the margins ends the
			// loop, so it and every later column are left out.
			if ((x + text_width) > bandWidth) {
				// estourou a largura da página
				break;
			}
			
			// Títulos
			staticText = new JRDesignStaticText();
			staticText.setText(col.getTitle());
			staticText.setFont(columnHeaderFont);
			staticText.setKey("title_" + columnCount);
			staticText.setWidth(text_width);
			staticText.setHeight(ALTURA_PADRAO_TEXT_FIELD);
			staticText.setY(6);
			staticText.setX(x);
			columnHeaderBand.addElement(staticText);

			// Dados
			textField = new JRDesignTextField();
			// The s_ prefix tells JasperDatasource to supply the column's printable text for this
			// field.
			String jrFieldName = "s_" + col.getName();
			field = buildField(jrFieldName, "java.lang.String");
			textField.setExpression(buildExpressaoCampo(jrFieldName, String.class.getName()));
			textField.setX(x);
			textField.setY(0);
			textField.setHeight(ALTURA_PADRAO_TEXT_FIELD);
			textField.setWidth(text_width);
			textField.setBlankWhenNull(true);
			textField.setFont(columnFont);
			textField.setKey("data_" + col.getName());
			// Number columns right-align both the data cell and its title so that they line up.
			if (col.getType().equals("number")) {
				textField.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);
				staticText.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);
			}
			
			detailBand.addElement(textField);
			design.addField(field);
			
			//SUMs...
			if (col.getCalculationType() == ColumnElement.CALCULATION_SUM) {
				// A second field with the t_ prefix carries the raw BigDecimal value, which the
				// total needs instead of the formatted text.
				String fieldName = "t_" + col.getName();
	    	  	JRDesignField fieldSoma = buildField(fieldName, BigDecimal.class.getName());
	          	design.addField(fieldSoma);

				JRDesignVariable varSoma = new JRDesignVariable();
				String varName           = "SUM_" + col.getName();				
				varSoma.setCalculation(CalculationEnum.SUM);
				varSoma.setExpression(buildExpressaoCampo(fieldName, BigDecimal.class.getName()));
				// Reset at report level, so the total accumulates over every row of the document,
				// starting from the zero set below.
				varSoma.setResetType(ResetTypeEnum.REPORT);
				varSoma.setValueClassName(BigDecimal.class.getName());
				varSoma.setName(varName);
				varSoma.setInitialValueExpression(buildExpressao("new java.math.BigDecimal(0)", BigDecimal.class.getName()));

	     		design.addVariable(varSoma);

	     		JRDesignTextField somatoria = new JRDesignTextField();
	          	somatoria.setExpression(buildExpressaoVariavel(varName, "java.math.BigDecimal"));
	          	somatoria.setX(x);
	          	somatoria.setY(1);
	          	somatoria.setWidth(textField.getWidth());
	          	somatoria.setHeight(ALTURA_PADRAO_TEXT_FIELD);
	          	// Shows grouping and two decimals, e.g. 1234567.5 becomes 1,234,567.50 under a
	          	// locale that groups with commas.
	          	somatoria.setPattern("###,###,##0.00");
	          	somatoria.setFont(columnFont);
	          	somatoria.setKey("SUM_" + col.getName());
	          	somatoria.setHorizontalAlignment(HorizontalAlignEnum.RIGHT);
	          	somatoria.setBlankWhenNull(true);
		          
	          	columnFooterBand.addElement(somatoria);
			}

			// Counts only placed columns, which keeps the title_ keys consecutive for the lookup
			// above.
			columnCount++;
		}

	    compiledReport = JasperReportsUtils.compileReport(design);
	}
	

    /**
     * Feeds ePrint's rows to the report. Each row is an Object[] of column values, indexed by the
     * column descriptor's index.
     */
    private class JasperDatasource extends JRAbstractBeanDataSource {
    	
    	private Iterator ite;
    	private Object[] currentRow;
    	
        private JasperDatasource() {
            super(false);
            ite = ePrint.getData().iterator();
        }

 		public Object getFieldValue(JRField f) throws JRException {
 			
 			Map cols     = ePrint.getColumnsByName();
 			String name = f.getName();
 			
 			boolean isAsText  = true;
 			
 			// The s_ prefix returns the printable value and t_ returns the raw data value. Any
 			// other name is looked up unchanged and returned as text.
 			if (name.startsWith("s_")) {
 				name = name.substring(2);
 			} else if (name.startsWith("t_")) {
 				name = name.substring(2);
 				isAsText = false;
 			}
 			
 			ExternalPrint.ColumnDescriptor cd = (ExternalPrint.ColumnDescriptor)cols.get(name);
 			// currentRow holds the row set by the last successful next call.
 			ExternalPrint.ColumnValue vc = (ExternalPrint.ColumnValue)currentRow[cd.getIndex()];
 			return (isAsText ? vc.getPrintableValue() : vc.getDataValue());
		}

		public void moveFirst() throws JRException {
			ite = ePrint.getData().iterator();
			next();
		}

		public boolean next() throws JRException {
			// currentRow is replaced only when a row exists. Returning false ends the fill.
			boolean result = ite.hasNext();
			if (result) {
				currentRow = (Object[]) ite.next();
			}
			return result;
		}
    }
}
