/*
 * Holds the settings of one table column read from a column XML element. handleElement copies the
 * attributes, fills defaults for the UI component, renderer class, calculation type and HTML flag,
 * and parses the numeric values. It then links the column to its parent and calls layout. layout
 * needs that parent to be a TableElement: it multiplies the trimmed title length by the table's
 * pixels per char to get a minimal width and raises the configured width to it. The setters change
 * values after parsing, and only layout recomputes the minimal width.
 */
package br.com.meldaria.mge.table.xml;

import br.com.meldaria.mge.table.client.ColumnRenderer;
import br.com.meldaria.mge.table.mbean.MGETable;
import br.com.meldaria.mge.table.render.SimpleColumnRender;

import com.meldaria.util.xml.AbstractXMLElement;
import com.meldaria.util.xml.XMLAttributeValidator;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * Representa um item de configuração para uma coluna MGE-Table.
 * 
 */
public class ColumnElement extends AbstractXMLElement {
    
    public final static int CALCULATION_NONE = 0;
    
    public final static int CALCULATION_SUM = 1;        
    
    public final static String TYPE_STRING = "string";
    
    public final static String TYPE_NUMBER = "number";
    
    public final static String TYPE_TIMESTAMP = "timestamp";

    /**
     * Renderer object for this column. The parsing here never sets it; renderName holds the class
     * name instead.
     */
    private ColumnRenderer renderInstance;
    
    private String fieldName;
    
    private String headerAlign;
    
    private String name;

    private String renderName;
    
    private String sortCriteria;
    
    private String text;

    private String title;

    private String type;
    
    private String uiComponent;
    
    /**
     * Maps each UI attribute name to its value and is filled by addUIAttribute, where a repeated
     * name replaces the earlier value. getUIAttributes returns this same map, so callers share it.
     */
    private Map uiAttributes = new HashMap();
    
    private boolean enableHtml;

    /** <code>CALCULATION_NONE</code>, <code>CALCULATION_SUM</code>, ou outro. */
    private int calculationType;
    
    private int size;

    private int width;
    
    private int minimalWidth;

    public ColumnElement() {
    }
    
    public void addUIAttribute(String name, String value) {
        uiAttributes.put(name,value);
    }
    
    public Map getUIAttributes() {
        return uiAttributes;
    }
    
    public void setCalculationType(int calculationType) {
        this.calculationType = calculationType;
    }
    
    public int getCalculationType() {
        return calculationType;
    }
    
    public void setEnableHtml(boolean enableHtml) {
        this.enableHtml = enableHtml;
    }
    
    public boolean isEnableHtml() {
        return enableHtml;
    }
    
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setHeaderAlign(String headerAlign) {
        this.headerAlign = headerAlign;
    }
    
    public String getHeaderAlign() {
        return headerAlign;
    }
    
    /**
     * The column name doubles as its identifier.
     */
    public String getIdentifier() {
        return name;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    public String getName() {
        return name;
    }
    
    public void setRenderInstance(ColumnRenderer renderInstance) {
        this.renderInstance = renderInstance;
    }
    
    public ColumnRenderer getRenderInstance() {
        return renderInstance;
    }
    
    public void setRenderName(String renderName) {
        this.renderName = renderName;
    }

    public String getRenderName() {
        return renderName;
    }
    
    public void setSize(int size) {
        this.size = size;
    }
    
    public int getSize() {
        return size;
    }
    
    public void setSortCriteria(String sortCriteria) {
        this.sortCriteria = sortCriteria;
    }
    
    public String getSortCriteria() {
        return sortCriteria;
    }
    
    public void setText(String text) {
        this.text = text;
    }
    
    public String getText() {
        return text;
    }
    
    public void setTitle(String s) {
        this.title = s;
    }

    public String getTitle() {
        return title;
    }
    
    public void setType(String type) {
        this.type = type;
    }
    
    public String getType() {
        return type;
    }

    public void setWidth(int width) {
        this.width = width;
    }
    
    public int getWidth() {
        return width;
    }
    
    public void handleElement(Attributes atts, AbstractXMLElement parent)
        throws SAXException {
        XMLAttributeValidator.validate(atts, "column", "name,title,field-name,type,width");
        name = atts.getValue("name");
        title = atts.getValue("title");
        fieldName = atts.getValue("field-name");
        sortCriteria = atts.getValue("sort-criteria");
        type = atts.getValue("type");
        renderName = atts.getValue("render");
        text = atts.getValue("text");
        headerAlign = atts.getValue("header-align");
        uiComponent = atts.getValue("ui-component");
        if (uiComponent == null) {
            uiComponent = "label";
        }
        if (this.renderName == null) {
            this.renderName = SimpleColumnRender.class.getName();
        }        
        
        // Only "sum" is accepted. A missing or empty value means no calculation, and any other
        // text throws IllegalArgumentException rather than SAXException.
        String calcType = com.meldaria.util.StringUtils.getEmptyAsNull(atts.getValue("calculation-type"));
        if (calcType == null) {
            this.calculationType = CALCULATION_NONE;
        } else {
            if ("sum".equals(calcType)) {
                this.calculationType = CALCULATION_SUM;
            } else {
                throw new IllegalArgumentException("Coluna '"+name+"' com tipo de calculo inv\u00e1lido: "+calcType);
            }
        }
        
        // An unparsable size escapes as NumberFormatException, and without the attribute size
        // stays 0.
        String sSize = com.meldaria.util.StringUtils.getEmptyAsNull(atts.getValue("size"));
        if (sSize != null) {
            size = Integer.parseInt(sSize);
        }
        
        if (atts.getValue("enable-html") == null) {
            enableHtml = true; // default is enabled
        } else {
            // Once the attribute is present, only "true" in any case enables HTML, so "yes"
            // disables it.
            enableHtml = new Boolean(atts.getValue("enable-html")).booleanValue();
        }
        
        // A missing or non-numeric width becomes a SAXException that names the column.
        try {
            this.width = Integer.parseInt(atts.getValue("width"));
        } catch (Exception e) {
            throw new SAXException("Coluna '"+name+"' com atributo 'width' em formato inv\u00e1lido.");
        }
        // The parent must be set before layout, which reads it as the owning table.
        setParent(parent);
        layout();        
    }
    
    /**
     * Example: title " Total " trims to 5 characters, and at 7 pixels per char the minimal width
     * is 35. A width of 20 becomes 35 with a log line, and a width of 0 becomes 35 silently. A
     * null title, or a parent that is not a TableElement, is reported as a SAXException.
     */
    public void layout() throws SAXException {        
        try {
            TableElement parentTable = (TableElement)this.getParent();
            this.minimalWidth = title.trim().length()*parentTable.getPixelsPerChar();
            if (width < minimalWidth) {
                if (width > 0) {
                    MGETable.log("Ajustando largura minima da coluna "+parentTable.getName()+"->"+name+" para "+minimalWidth);
                }                
                width = minimalWidth;
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SAXException("Coluna '"+this.name+"' sem defini\u00e7\u00e3o de tabela.");
        }
    }

    public String toString() {
        return "title="+title+",name="+name+",fieldName="+fieldName;
    }

    /**
     * @return Returns the uiComponent.
     */
    public String getUiComponent() {
        // Falls back to "label" also when setUiComponent was given null.
        return uiComponent == null ? "label" : uiComponent;
    }

    /**
     * @param uiComponent
     *            The uiComponent to set.
     */
    public void setUiComponent(String uiComponent) {
        this.uiComponent = uiComponent;
    }

    public int getMinimalWidth() {
        return minimalWidth;
    }
    
}
