package com.meldaria.util;

import java.util.Base64;

/**
 * Codificacao base64 (RFC 2045); a decodificacao aceita quebras de linha.
 */
public class Base64Impl {

	private Base64Impl() {
	}

	public static String encode(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}

	public static byte[] decode(String text) {
		return Base64.getMimeDecoder().decode(text);
	}
}
