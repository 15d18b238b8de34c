package com.meldaria.util;

/**
 * Utilitarios de texto. Uma instancia envolve um texto para substituicoes sucessivas.
 */
public class StringUtils {

	private StringBuffer buffer;

	public StringUtils(String text) {
		this.buffer = new StringBuffer(text);
	}

	/**
	 * Substitui todas as ocorrencias de search.
	 */
	public void replaceString(String search, String replace) {
		replaceString(search, replace, buffer, true);
	}

	public String toString() {
		return buffer.toString();
	}

	/**
	 * null ou texto em branco da null.
	 */
	public static String getEmptyAsNull(String text) {
		return text == null || text.trim().length() == 0 ? null : text;
	}

	/**
	 * Substitui a primeira ocorrencia de search em buf, ou todas quando all e true. O texto
	 * colocado nao e pesquisado de novo.
	 */
	public static void replaceString(String search, String replace, StringBuffer buf, boolean all) {
		int index = buf.indexOf(search);
		while (index > -1) {
			buf.replace(index, index + search.length(), replace);
			if (!all) {
				break;
			}
			index = buf.indexOf(search, index + replace.length());
		}
	}

	/**
	 * Devolve text com todas as ocorrencias de search trocadas por replace.
	 */
	public static String replaceString(String text, String search, String replace) {
		StringUtils buf = new StringUtils(text);
		buf.replaceString(search, replace);
		return buf.toString();
	}

	/**
	 * Completa value a esquerda com pad ate size caracteres: padl(700, 4, '0') da "0700".
	 */
	public static String padl(Object value, int size, char pad) {
		StringBuffer buf = new StringBuffer(String.valueOf(value));
		while (buf.length() < size) {
			buf.insert(0, pad);
		}
		return buf.toString();
	}

	/**
	 * Completa com zeros a esquerda: stringZero("5", 2) da "05".
	 */
	public static String stringZero(String value, int size) {
		return padl(value, size, '0');
	}
}
