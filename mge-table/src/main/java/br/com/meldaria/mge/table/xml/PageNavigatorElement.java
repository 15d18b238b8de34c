/*
 * Holds the page navigator settings read from a page-navigator element: image width and height,
 * the navigation action, an optional action script and the target frame. handleElement copies them
 * and links the element to its parent.
 */
package br.com.meldaria.mge.table.xml;

import com.meldaria.util.xml.AbstractXMLElement;
import com.meldaria.util.xml.XMLAttributeValidator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * Representa um item de configuração de um navegador de páginas.
 * 
 */

public class PageNavigatorElement extends AbstractXMLElement {

    private String imageWidth;

    private String imageHeight;

    private String navigatorAction;
    
    private String targetFrame;
    
    private String actionScript;

    public PageNavigatorElement() {
    }

    public String getIdentifier() {
        return "page-navigatorID";
    }

    public void handleElement(Attributes atts, AbstractXMLElement parent)
            throws SAXException {

        XMLAttributeValidator.validate(atts, "page-navigator", "image-width,image-height");

        // The image sizes stay strings as written, and nothing here checks that they are numbers.
        this.imageWidth = atts.getValue("image-width");
        this.imageHeight = atts.getValue("image-height");
        // The action, target frame and script are optional and stay null when absent.
        this.navigatorAction = atts.getValue("action");
        this.targetFrame = atts.getValue("target-frame");
        this.actionScript = atts.getValue("action-script");
        setParent(parent);
    }

    public String getNavigatorAction() {
        return navigatorAction;
    }

    public String getImageHeight() {
        return imageHeight;
    }

    public String getImageWidth() {
        return imageWidth;
    }

	public String getTargetFrame() {
		return this.targetFrame;
	}

    public String getActionScript() {
        return this.actionScript;
    }

}
