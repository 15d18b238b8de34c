package com.meldaria.util.xml;

import java.util.StringTokenizer;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Valida a presenca de atributos obrigatorios de um elemento XML.
 */
public class XMLAttributeValidator {

	private XMLAttributeValidator() {
	}

	/**
	 * names e uma lista separada por virgulas; cada atributo deve existir e nao ser vazio.
	 */
	public static void validate(Attributes atts, String element, String names) throws SAXException {
		StringTokenizer tokenizer = new StringTokenizer(names, ",");
		while (tokenizer.hasMoreTokens()) {
			String name = tokenizer.nextToken().trim();
			String value = atts.getValue(name);
			if (value == null || value.trim().length() == 0) {
				throw new SAXException("Atributo '" + name + "' obrigat\u00f3rio no elemento '" + element + "'.");
			}
		}
	}
}
