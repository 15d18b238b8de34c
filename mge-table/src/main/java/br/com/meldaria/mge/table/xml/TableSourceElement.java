/*
 * Holds the location of one source of table definitions, read from the location attribute of a
 * table-source element.
 */
package br.com.meldaria.mge.table.xml;

import com.meldaria.util.xml.AbstractXMLElement;
import com.meldaria.util.xml.XMLAttributeValidator;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 
 * Representa a localização de uma fonte de definições de tabelas.
 * 
 */
public class TableSourceElement extends AbstractXMLElement {

	private String location;

	public TableSourceElement() {
		super();
	}

	/**
	 * A fixed identifier, unlike tables and columns, which use their names.
	 */
	public String getIdentifier() {
		return "table-source";
	}

	public void handleElement(Attributes atts, AbstractXMLElement parent) throws SAXException {
		XMLAttributeValidator.validate(atts, "table-source", "location");
		this.location = atts.getValue("location");
	}

	public String getLocation() {
		return location;
	}

}
