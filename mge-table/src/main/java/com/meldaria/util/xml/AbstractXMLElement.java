package com.meldaria.util.xml;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Elemento de uma arvore XML montada pelo SimpleSAXParser. Guarda os filhos por tag, na ordem do
 * documento, os atributos que handleElement nao leu (propriedades HTML extras) e o texto do corpo.
 */
public abstract class AbstractXMLElement implements Serializable {

	private AbstractXMLElement parent;

	private Map children = new HashMap();

	private Map properties = new LinkedHashMap();

	private String content;

	public abstract String getIdentifier();

	public abstract void handleElement(Attributes atts, AbstractXMLElement parent) throws SAXException;

	public void setParent(AbstractXMLElement parent) {
		this.parent = parent;
	}

	public AbstractXMLElement getParent() {
		return parent;
	}

	public void addChild(AbstractXMLElement child, String tagName) {
		List list = (List) children.get(tagName);
		if (list == null) {
			list = new ArrayList();
			children.put(tagName, list);
		}
		list.add(child);
	}

	/**
	 * Filhos com a tag informada, na ordem do documento; vazio quando nao ha nenhum.
	 */
	public Collection getChildByName(String tagName) {
		List list = (List) children.get(tagName);
		return list == null ? Collections.EMPTY_LIST : list;
	}

	/**
	 * Filho com a tag informada cujo getIdentifier() e igual a identifier, ou null.
	 */
	public AbstractXMLElement getChildByName(String tagName, String identifier) {
		for (Iterator ite = getChildByName(tagName).iterator(); ite.hasNext();) {
			AbstractXMLElement child = (AbstractXMLElement) ite.next();
			if (identifier != null && identifier.equals(child.getIdentifier())) {
				return child;
			}
		}
		return null;
	}

	public Map getProperties() {
		return properties;
	}

	public String getContent() {
		return content;
	}

	void setContent(String content) {
		this.content = content;
	}
}
