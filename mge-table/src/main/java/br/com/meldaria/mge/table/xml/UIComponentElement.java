/*
 * Models the 'ui-component' XML element, which reports its tag name and, when parsed, accepts
 * itself only under a 'column' element, recording that column as its parent.
 */
package br.com.meldaria.mge.table.xml;

import com.meldaria.util.xml.AbstractXMLElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Elemento 'ui-component'
 */
public class UIComponentElement extends AbstractXMLElement
{
	@Override
	public String getIdentifier()
	{
		return "ui-component";
	}

	public void handleElement(Attributes atts, AbstractXMLElement parent) throws SAXException
	{
		// A null parent also fails instanceof, so a top-level 'ui-component' is rejected as well.
		if (!(parent instanceof ColumnElement))
		{
			throw new SAXException("'ui-component' deve ser filho direto de 'column'");
		}
		
		setParent(parent);
	}
}
