/*
 * Holds the settings of one table read from a table element. handleElement checks the name length,
 * parses the required numeric attributes and applies defaults for the boolean flags, then links
 * the table to its parent. Max life feeds the render collector's expiry, and pixels per char feeds
 * each column's minimal width. getColumnDataSource falls back to the enclosing TablesElement when
 * the table has none of its own.
 */
package br.com.meldaria.mge.table.xml;

import com.meldaria.util.xml.AbstractXMLElement;
import com.meldaria.util.xml.XMLAttributeValidator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * Representa um item de configuração para uma tabela MGE.
 * 
 */
public class TableElement extends AbstractXMLElement {

    private String columnDataSource;
    
    private String description;

    private String idBuilderName;
    
    private String name;
    
    private String tableDatasource;
    
    private String tableListener;
    
    private boolean generateIds;
    
    private boolean isLiveGrid;
    
    private boolean sortKeep;
    
    private boolean useRowSelection;
    
    private boolean useTBody;    
    
    private int fragmentExtraRows;
    
    private int maxLife;
    
    private int pageSize;

    private int pixelsPerChar;

    public TableElement() {
    }
    
    /**
     * An empty or missing own value is replaced by the parent's, so the parent must be a
     * TablesElement. Once a non-null value is found it is stored, and later calls skip the lookup.
     * If the parent has none either, the call throws IllegalStateException.
     */
    public String getColumnDataSource() {
        
        if (columnDataSource == null || columnDataSource.length() == 0) {
            columnDataSource = ((TablesElement)getParent()).getColumnDataSource();
        }
        
        if (columnDataSource == null) {
            throw new IllegalStateException("Nenhum ColumnDataSource foi informado no elemento '<table>' ou '<tables>'.");
        }
        return columnDataSource; 
    }
    
    public void setDescription(String description) {
        this.description = description;
    }
    
    public String getDescription() {
        return description;
    }

    public int getFragmentExtraRows() {
		return fragmentExtraRows;
	}

    public boolean isGenerateIds() {
        return generateIds;
    }
    
    public String getIdBuilderName() {
        return idBuilderName;
    }

    public String getIdentifier() {
        return name;
    }

    public boolean isLiveGrid() {
        return isLiveGrid;
    }
    
    public int getMaxLife() {
        return maxLife;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }
    
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPixelsPerChar() {
        return pixelsPerChar;
    }
    
    public boolean isSortKeep() {
    	return sortKeep;
	}
    
    public void setTableDatasource(String tableDataSource) {
        this.tableDatasource = tableDataSource;
    }
    
    public String getTableDatasource() {
        return tableDatasource;
    }
    
    public void setTableListener(String s) {
        this.tableListener = s;
    }
    
    public String getTableListener() {
        return tableListener;
    }
    
    public boolean isUnique() {
        return true;
    }
    
    public void setUseRowSelection(boolean useRowSelection) {
        this.useRowSelection = useRowSelection;
    }
    
    public boolean isUseRowSelection() {
        return useRowSelection;
    }
    
    public boolean isUseTBody() {
        return useTBody;
    }

    public void handleElement(Attributes atts, AbstractXMLElement parent)
            throws SAXException {

        XMLAttributeValidator.validate(atts, "table", "name,max-life,page-size,pixels-per-char");
        String attSortKeep = atts.getValue("sort-keep");
	    // Sort keep defaults to true when the attribute is absent. Any present value other than
	    // "true" turns it off.
	    this.sortKeep = Boolean.valueOf(attSortKeep == null ? "true" : attSortKeep).booleanValue();
        this.isLiveGrid = Boolean.valueOf(atts.getValue("live-grid")).booleanValue();
        this.name = atts.getValue("name");
        // At most 14 characters: "PEDIDOS_VENDAS" has 14 and passes, while one more character is
        // rejected.
        if (this.name.length() > 14) {
        	throw new SAXException("O atributo 'name' no elemento 'table' pode ter no m\u00e1ximo 14 caracteres: "+this.name);
        }
        this.useTBody = Boolean.valueOf(atts.getValue("use-tbody")).booleanValue();
        // These three values are parsed with Integer.parseInt, so a missing or non-numeric value
        // throws NumberFormatException rather than SAXException. The collector compares max life
        // with millisecond timestamps.
        this.maxLife = Integer.parseInt(atts.getValue("max-life"));
        this.pageSize = Integer.parseInt(atts.getValue("page-size"));
        this.pixelsPerChar = Integer.parseInt(atts.getValue("pixels-per-char"));
        this.tableListener = atts.getValue("listener");
        this.description = atts.getValue("description");
        this.idBuilderName = atts.getValue("id-builder");
        this.columnDataSource = atts.getValue("column-datasource");
        // Boolean.valueOf returns a Boolean here, which is unboxed into the field; a missing
        // attribute means false.
        this.generateIds = Boolean.valueOf(atts.getValue("generate-ids"));
        String strUseRowSelection = atts.getValue("use-row-selection");
        // Row selection defaults to true when the attribute is absent.
        this.useRowSelection = strUseRowSelection==null ? true : Boolean.valueOf(strUseRowSelection).booleanValue();
        // Without the attribute, the extra rows stay 0.
        String strFragmentExtraRows = com.meldaria.util.StringUtils.getEmptyAsNull(atts.getValue("fragment-extra-rows"));
        if (strFragmentExtraRows != null) {
        	this.fragmentExtraRows = Integer.parseInt(strFragmentExtraRows);
        }
        this.tableDatasource = atts.getValue("table-datasource");
        setParent(parent);
    }

}
