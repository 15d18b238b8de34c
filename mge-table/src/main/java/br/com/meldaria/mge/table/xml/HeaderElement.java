/*
 * Holds the table header settings read from a header element. Styling is either a pair of CSS
 * classes or the ascend and descend sort images with their size. The sort action, its script and
 * the default sort column are kept in both cases. handleElement picks the styling mode from the
 * css-classes attribute and then links the header to its parent.
 */
package br.com.meldaria.mge.table.xml;

import com.meldaria.util.xml.AbstractXMLElement;
import com.meldaria.util.xml.XMLAttributeValidator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * Representa um item de configuração para o header da tabela.
 * 
 */
public class HeaderElement extends AbstractXMLElement {

    private String ascendImg;
    
    private String defaultSortColumn;
    
    private String descendImg;
    
    private String sortingAction;
    
    private String sortingActionScript;
    
    private String[] cssClasses;
    
    private boolean useTHead;

    private int imgHeight;

    private int imgWidth;

    public HeaderElement() {    	
    }

    public String getAscendImg() {
        return ascendImg;
    }
    
    public String[] getCssClasses() {
    	return cssClasses;
    }
    
    public String getDefaultSortColumn() {
        return defaultSortColumn;
    }
    
    public String getDescendImg() {
        return descendImg;
    }

    public String getIdentifier() {
        return "headerid";
    }
    
    public int getImgHeight() {
        return imgHeight;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public String getSortingAction() {
        return sortingAction;
    }

    public String getSortingActionScript() {
        return sortingActionScript;
    }
    
    public boolean isUseTHead() {
        return useTHead;
    }
    
    public void handleElement(Attributes atts, AbstractXMLElement parent)
            throws SAXException {

        // Boolean.valueOf yields true only for "true" in any case, so a missing attribute means no
        // thead.
        this.useTHead = Boolean.valueOf(atts.getValue("use-thead")).booleanValue();
        
        String strCssClasses = com.meldaria.util.StringUtils.getEmptyAsNull(atts.getValue("css-classes"));
        if (strCssClasses != null) {
        	// The value is split at the first ';' only: "hdr;hdrSel" gives ["hdr", "hdrSel"] and
        	// "a;b;c" gives ["a", "b;c"]. Text with no ';' is rejected.
        	int sepIndex = strCssClasses.indexOf(';');
        	if (sepIndex == -1) {
        		throw new SAXException("Componente 'header' com atributo de classes CSS iv\u00e1lido: "+strCssClasses);
        	}
        	cssClasses = new String[2];
        	cssClasses[0] = strCssClasses.substring(0,sepIndex);
        	cssClasses[1] = strCssClasses.substring(sepIndex+1);	
        } else {
            // In image mode both sizes must parse as integers. With CSS classes the image fields
            // keep null and 0.
            XMLAttributeValidator.validate(atts, "header",
                    "ascend-img,descend-img,img-width,img-height");
            ascendImg = atts.getValue("ascend-img");
            descendImg = atts.getValue("descend-img");

            try {
                imgWidth = Integer.parseInt(atts.getValue("img-width"));
                imgHeight = Integer.parseInt(atts.getValue("img-height"));
            } catch (Exception e) {
                throw new SAXException("Componente 'header' com largura/altura de imagem"
                        + " de ordena\u00e7\u00e3o vazios ou iv\u00e1lidos.");
            }
        }

        sortingAction = atts.getValue("sort-action");
        sortingActionScript = atts.getValue("sort-action-script");
        defaultSortColumn = atts.getValue("default-sort");

        setParent(parent);
    }

}
