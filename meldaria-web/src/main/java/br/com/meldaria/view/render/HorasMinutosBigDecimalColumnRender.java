/*
 * Renders a BigDecimal of whole hours as "HH:MM" by appending "00" as minutes, then padding and
 * splitting as for plain hour-minute values; null gives "00:00" and other types throw
 * IllegalArgumentException.
 */
package br.com.meldaria.view.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

import java.math.BigDecimal;

public class HorasMinutosBigDecimalColumnRender implements ColumnRenderer {
	@Override
	public String render(Object obj) {
		if (obj == null)
			return "00:00";
		if (!(obj instanceof BigDecimal)) {
			throw new IllegalArgumentException(
					"HorasMinutosColumnRender espera um tipo BigDecimal mas recebeu "
							+ obj.getClass().getName());
		}


		// E.g. 8 becomes "800", is padded to "0800" and shown as "08:00"; 12 gives "12:00".
		String time = obj.toString() + "00";
		StringBuffer sb = new StringBuffer();
		if (time.length() == 1) {
			sb.append("000");
		} else if (time.length() == 2) {
			sb.append("00");
		} else if (time.length() == 3) {
			sb.append("0");
		}

		sb.append(time);

		time = sb.toString();

		
		
		sb.delete(0, sb.length());

		sb.append(time.substring(0, time.length() - 2));
		sb.append(":");
		sb.append(time.substring(time.length() - 2, time.length()));

		return sb.toString();
	}

}
