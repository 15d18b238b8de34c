package com.meldaria.util;

/**
 * Aplica uma mascara a um texto. Cada '#' recebe o proximo caractere da entrada e os demais
 * caracteres sao copiados. "%rev%" no inicio preenche a partir do fim; "%del[chars]%" remove antes
 * esses caracteres da entrada. Quando a entrada acaba, os '#' restantes somem e os literais ficam:
 * "%rev%%del[-()]%(####) ####-####" com "1133334444" da "(11) 3333-4444".
 */
public class StringFormat {

	private static final String REVERSE = "%rev%";

	private static final String DELETE = "%del[";

	private String mask;

	private String deleteChars;

	private boolean reverse;

	public void setPattern(String pattern) {
		this.reverse = false;
		this.deleteChars = "";
		while (true) {
			if (pattern.startsWith(REVERSE)) {
				this.reverse = true;
				pattern = pattern.substring(REVERSE.length());
			} else if (pattern.startsWith(DELETE) && pattern.indexOf("]%") > -1) {
				int end = pattern.indexOf("]%");
				this.deleteChars = pattern.substring(DELETE.length(), end);
				pattern = pattern.substring(end + 2);
			} else {
				break;
			}
		}
		this.mask = pattern;
	}

	public String format(String value) {
		if (value == null) {
			return null;
		}
		StringBuffer input = new StringBuffer();
		for (int i = 0; i < value.length(); i++) {
			if (deleteChars.indexOf(value.charAt(i)) < 0) {
				input.append(value.charAt(i));
			}
		}
		if (reverse) {
			input.reverse();
		}
		StringBuffer result = new StringBuffer();
		int next = 0;
		for (int i = 0; i < mask.length(); i++) {
			char c = mask.charAt(reverse ? mask.length() - 1 - i : i);
			if (c != '#') {
				result.append(c);
			} else if (next < input.length()) {
				result.append(input.charAt(next++));
			}
		}
		return (reverse ? result.reverse() : result).toString();
	}
}
