/*
 * Holds one navigation block read from a nav-block element. handleElement branches on position: a
 * center block needs a label, while a left or right block takes either two CSS classes or left and
 * right images. Any other position is rejected with a SAXException.
 */
package br.com.meldaria.mge.table.xml;

import com.meldaria.util.xml.AbstractXMLElement;
import com.meldaria.util.xml.XMLAttributeValidator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * Representa um item de configuração para um bloco de informação de navegação
 * de tabelas.
 * 
 */
public class NavigatorBlockElement extends AbstractXMLElement {

    private String label;

    private String leftImageSource;

    private String position;

    private String rightImageSource;
    
    private String[] cssClasses;

    public NavigatorBlockElement() {
    }

    public String[] getCssClasses() {
    	return cssClasses;
    }

    public String getIdentifier() {
        // Position serves as the identifier, so blocks are told apart as left, right or center.
        return position;
    }
    
    public String getLabel() {
        return label;
    }

    public String getLeftImageSource() {
        return leftImageSource;
    }

    public String getPosition() {
        return position;
    }

    public String getRightImageSource() {
        return rightImageSource;
    }

    public void handleElement(Attributes atts, AbstractXMLElement parent)
            throws SAXException {
        XMLAttributeValidator.validate(atts, "nav-block", "position");

        this.position = atts.getValue("position");
        if (this.position.equals("center")) {
            XMLAttributeValidator.validate(atts, "nav-block", "label");
            this.label = atts.getValue("label");
        } else if (position.equals("left") || position.equals("right")) {
            String strCssClasses = com.meldaria.util.StringUtils.getEmptyAsNull(atts.getValue("css-classes"));
            // The classes are split at the first ';', so "prev;next" gives ["prev", "next"]. A
            // value without a ';' is rejected.
            if (strCssClasses != null) {
            	cssClasses = new String[2];
            	int sepIndex = strCssClasses.indexOf(';');
            	if (sepIndex == -1) {
            		throw new SAXException("Componente 'nav-block' com atributo de classes CSS iv\u00e1lido: "+strCssClasses);
            	}
            	cssClasses[0] = strCssClasses.substring(0,sepIndex);
            	cssClasses[1] = strCssClasses.substring(sepIndex+1);
            } else {                	
                // Images are read only when no CSS classes are given, so a block never holds both.
                XMLAttributeValidator.validate(atts, "nav-block", "left-img,right-img");
                this.leftImageSource = atts.getValue("left-img");
                this.rightImageSource = atts.getValue("right-img");
            }
        } else {
            throw new SAXException("Atributo 'position' em 'nav-block' ser "
                    + "'left', 'right' ou 'center'");
        }

        setParent(parent);
    }

}
