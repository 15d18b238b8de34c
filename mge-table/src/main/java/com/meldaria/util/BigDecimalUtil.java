package com.meldaria.util;

import java.math.BigDecimal;

/**
 * Utilitarios para BigDecimal.
 */
public class BigDecimalUtil {

	private BigDecimalUtil() {
	}

	/**
	 * Arredonda para a escala informada (meio para cima): 2.5 com escala 0 da 3.
	 */
	public static BigDecimal getRounded(BigDecimal value, int scale) {
		return value.setScale(scale, BigDecimal.ROUND_HALF_UP);
	}
}
