package com.meldaria.util;

import java.math.BigDecimal;

/**
 * Horarios guardados como numeros HHMM: 700 e 07:00, 1230 e 12:30.
 */
public class TimeUtils {

	private TimeUtils() {
	}

	/**
	 * 700 da "07:00", 1230 da "12:30".
	 */
	public static String getDisplayableTime(BigDecimal hhmm) {
		int time = hhmm.intValue();
		String sign = time < 0 ? "-" : "";
		time = Math.abs(time);
		return sign + StringUtils.padl(new Integer(time / 100), 2, '0') + ":"
				+ StringUtils.padl(new Integer(time % 100), 2, '0');
	}

	/**
	 * Minutos para HHMM: 135 da 215.
	 */
	public static BigDecimal minutes2Time(BigDecimal minutes) {
		int total = minutes.intValue();
		return new BigDecimal((total / 60) * 100 + total % 60);
	}
}
