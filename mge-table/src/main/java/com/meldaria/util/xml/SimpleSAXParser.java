package com.meldaria.util.xml;

import java.io.InputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Monta uma arvore de AbstractXMLElement a partir das tags registradas. Uma tag nao registrada nao
 * gera elemento: as registradas dentro dela se ligam ao ancestral registrado mais proximo.
 */
public class SimpleSAXParser {

	private Map elementClasses = new HashMap();

	private Set contentTags = new HashSet();

	private AbstractXMLElement root;

	public void registryXMLElementClass(String tag, Class cls) {
		registryXMLElementClass(tag, cls, true);
	}

	public void registryXMLElementClass(String tag, Class cls, boolean keepContent) {
		elementClasses.put(tag, cls);
		if (keepContent) {
			contentTags.add(tag);
		} else {
			contentTags.remove(tag);
		}
	}

	/**
	 * Monta uma nova arvore; getRoot() devolve o elemento do documento.
	 */
	public void parse(InputStream in) throws Exception {
		this.root = null;
		parse(in, null);
	}

	/**
	 * Os elementos registrados do topo do documento se tornam filhos de root.
	 */
	public void parse(InputStream in, AbstractXMLElement root) throws Exception {
		SAXParserFactory.newInstance().newSAXParser().parse(in, new TreeHandler(root));
	}

	public AbstractXMLElement getRoot() {
		return root;
	}

	/**
	 * Atributos que anotam os nomes lidos por getValue; os nao lidos viram propriedades.
	 */
	private static class TrackingAttributes extends AttributesImpl {
		private Set read = new HashSet();

		TrackingAttributes(Attributes atts) {
			super(atts);
		}

		public String getValue(String qName) {
			read.add(qName);
			return super.getValue(qName);
		}

		void copyUnread(Map properties) {
			for (int i = 0; i < getLength(); i++) {
				if (!read.contains(getQName(i))) {
					properties.put(getQName(i), getValue(i));
				}
			}
		}
	}

	private class TreeHandler extends DefaultHandler {
		// Uma entrada por tag aberta: o elemento registrado (ou null) e o texto do corpo.
		private LinkedList elements = new LinkedList();
		private LinkedList contents = new LinkedList();
		private AbstractXMLElement topParent;

		TreeHandler(AbstractXMLElement topParent) {
			this.topParent = topParent;
		}

		private AbstractXMLElement nearestElement() {
			for (int i = elements.size() - 1; i >= 0; i--) {
				if (elements.get(i) != null) {
					return (AbstractXMLElement) elements.get(i);
				}
			}
			return topParent;
		}

		public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
			Class cls = (Class) elementClasses.get(qName);
			AbstractXMLElement element = null;
			if (cls != null) {
				AbstractXMLElement parent = nearestElement();
				try {
					element = (AbstractXMLElement) cls.newInstance();
				} catch (Exception e) {
					throw new SAXException("Erro ao criar elemento '" + qName + "': " + e.getMessage(), e);
				}
				TrackingAttributes tracking = new TrackingAttributes(atts);
				element.handleElement(tracking, parent);
				tracking.copyUnread(element.getProperties());
				if (parent != null) {
					parent.addChild(element, qName);
				} else if (root == null) {
					root = element;
				}
			}
			elements.add(element);
			contents.add(element != null && contentTags.contains(qName) ? new StringBuffer() : null);
		}

		public void characters(char[] ch, int start, int length) {
			StringBuffer content = (StringBuffer) contents.getLast();
			if (content != null) {
				content.append(ch, start, length);
			}
		}

		public void endElement(String uri, String localName, String qName) {
			AbstractXMLElement element = (AbstractXMLElement) elements.removeLast();
			StringBuffer content = (StringBuffer) contents.removeLast();
			if (content != null) {
				element.setContent(content.toString().trim());
			}
		}
	}
}
