/*
 * Holds data row styling read from a row element, plus a row height. Styling is either CSS classes
 * split on ';' or two background colors. handleElement chooses the styling mode from css-classes,
 * parses the height with a default of 19, and then links the row to its parent.
 */
package br.com.meldaria.mge.table.xml;

import com.meldaria.util.xml.AbstractXMLElement;
import com.meldaria.util.xml.XMLAttributeValidator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class RowElement extends AbstractXMLElement {

    /**
     * Two background colors, read only when no CSS classes are given.
     */
    private String bgColorA;
    
    private String bgColorB;
    
    private String[] cssClasses;
    
    private int height;

    public String getBgColorA() {
        return bgColorA;
    }
    
    public String getBgColorB() {
        return bgColorB;
    }
    
    /**
     * Holds two or three classes; with two, the last slot is null.
     */
    public String[] getCssClasses() {
    	return cssClasses;
    }

    public String getIdentifier() {
        return "rowid";
    }
    
    public void handleElement(Attributes atts, AbstractXMLElement parent) throws SAXException {
        
        // Tokens split on ';' fill an array of three. "odd;even" gives ["odd", "even", null], and
        // a fourth token is rejected like an empty one.
        String strCssClasses = com.meldaria.util.StringUtils.getEmptyAsNull(atts.getValue("css-classes"));
        if (strCssClasses != null) {
        	cssClasses = new String[3];
        	int sepIndex = strCssClasses.indexOf(';');
        	// A value with no ';' at all, such as "odd", is rejected before tokenizing, so a
        	// single class is never accepted.
        	if (sepIndex == -1) {
        		throw new SAXException("Componente 'row' com atributo de classes CSS iv\u00e1lido: "+strCssClasses);
        	}
        	java.util.StringTokenizer tokenizer = new java.util.StringTokenizer(strCssClasses,";");
        	int i =0;
        	while (tokenizer.hasMoreTokens()) {
        		String token = com.meldaria.util.StringUtils.getEmptyAsNull(tokenizer.nextToken());
                // The bound is checked before storing, so the array of three never overflows.
                if (token == null || i == cssClasses.length) {
                	throw new SAXException("Componente 'row' com atributo de classes CSS iv\u00e1lido: "+strCssClasses);
                }
                cssClasses[i++] = token;
        	}        	
        } else {
            XMLAttributeValidator.validate(atts, "row", "bgcolor-a,bgcolor-b");
            bgColorA = atts.getValue("bgcolor-a");
            bgColorB = atts.getValue("bgcolor-b");
        }

        // A non-integer height becomes a SAXException.
        String strHeight = com.meldaria.util.StringUtils.getEmptyAsNull(atts.getValue("height"));
        if (strHeight != null) {
            try {
                height = Integer.parseInt(strHeight);    
            } catch (NumberFormatException e) {
                throw new SAXException("O atributo \"Height\" n\u00e3o pode ser convertido para inteiro!");
            } 
        } else {
            // Altura padrão quando o atributo não é definido
            this.height = 19;
        }
        
        setParent(parent);
    }
    
    public int getHeight() {
        return this.height;
    }

}
