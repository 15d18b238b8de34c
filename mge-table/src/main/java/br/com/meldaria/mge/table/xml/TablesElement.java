/*
 * Holds the settings of the root tables element: a column data source for tables that have none of
 * their own, and a default template name.
 */
package br.com.meldaria.mge.table.xml;

import com.meldaria.util.xml.AbstractXMLElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class TablesElement extends AbstractXMLElement {
    
    private String columnDataSource;
    
    private String defaultTemplate;
    
    public TablesElement() {       
    }
    
    public String getColumnDataSource() {
        return columnDataSource;
    }
    
    public String getDefaultTemplate() {
        return defaultTemplate;
    }
    
    public String getIdentifier() {
        return "tables";
    }
    
    public void handleElement(Attributes atts, AbstractXMLElement parent)
            throws SAXException {
        // Both attributes are optional and stay null when absent. A TableElement with no column
        // data source of its own then throws when asked for one.
        this.columnDataSource = atts.getValue("column-datasource");
        this.defaultTemplate  = atts.getValue("default-template");
    }

}
