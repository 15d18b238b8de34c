/*
 * Holds the selection column settings read from its XML element: the width plus the
 * single-selection and header-selection flags. handleElement links the element to its parent
 * first, then parses them.
 */
package br.com.meldaria.mge.table.xml;

import com.meldaria.util.xml.AbstractXMLElement;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class SelectionColumnElement extends AbstractXMLElement {

	private boolean singleSelection;
	private boolean headerSelection;
	private int width;

	public boolean isHeaderSelection() {
		return this.headerSelection;
	}

	public SelectionColumnElement() {
		super();
	}

	public String getIdentifier() {
		return "selection-column-id";
	}

	public boolean isSingleSelection() {
		return this.singleSelection;
	}

	public int getWidth() {
		return this.width;
	}

	public void handleElement(Attributes atts, AbstractXMLElement parent) throws SAXException {
		setParent(parent);
		String strWidth = atts.getValue("width");
		if (strWidth == null) {
			strWidth = "30";
		}
		// Width defaults to 30, and a non-numeric value escapes as NumberFormatException.
		this.width = Integer.parseInt(strWidth);
		// Single selection is off unless the value is "true". Header selection is on unless the
		// attribute is present and not "true".
		this.singleSelection = Boolean.valueOf(atts.getValue("single-selection")).booleanValue();
		this.headerSelection = atts.getValue("header-selection") == null ? true
				: Boolean.valueOf(atts.getValue("header-selection")).booleanValue();
	}

	public void setHeaderSelection(boolean headerSelection) {
		this.headerSelection = headerSelection;
	}

}
