package br.com.meldaria.mge.table.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

import com.meldaria.util.StringFormat;
import com.meldaria.util.TimeUtils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.StringTokenizer;

public class MaskedColumnRenderer implements ColumnRenderer {
	
	private MaskApplier maskApplier;

	public MaskedColumnRenderer(String mask) {

		int start = mask.indexOf('{');
		int end   = mask.indexOf('}');

		// Needs an opening brace before a closing one. For example, {C}#,##0.00 gives type C and
		// pattern #,##0.00.
		if (start > -1 && end > start) {
			StringTokenizer tokenizer = new StringTokenizer(mask.substring(start+1, end), ",");
			if (tokenizer.hasMoreTokens()) {
				String maskType = tokenizer.nextToken().toUpperCase();

				if ("HD".equals(maskType)) {

					maskApplier = new MaskApplier() {

						public String apply(Object o) {
							return TimeUtils.getDisplayableTime((BigDecimal)o);
						}

					};

				}
				else if ("C".equals(maskType)) {
					if (end + 1 < mask.length()) {
						final String maskBody = mask.substring(end + 1); 

						maskApplier = new MaskApplier() {

							NumberFormat frm = new DecimalFormat(maskBody);


							public String apply(Object o) {
								return frm.format(o);
							}

						};

					}					
				} else if ("S".equals(maskType)) {
					if (end + 1 < mask.length()) {
						final StringBuffer buf = new StringBuffer();

						// An optional second token D puts %rev% in front of the pattern, e.g.
						// {S,D}##-##.
						if (tokenizer.hasMoreElements() && "D".equals(tokenizer.nextToken().toUpperCase())) {
							buf.append("%rev%");
						}

						buf.append(mask.substring(end + 1));

						maskApplier = new MaskApplier() {

							StringFormat frm = null;

							{
								frm = new StringFormat();
								frm.setPattern(buf.toString());
							};

							public String apply(Object o) {
								return frm.format((String) o);
							}

						};
					}
				} else if ("I".equals(maskType)) {
					if (end + 1 < mask.length()) {
						final StringBuffer buf = new StringBuffer();
						buf.append("%rev%").append(mask.substring(end + 1));
						maskApplier = new MaskApplier() {
							StringFormat frm = null;
							{
								frm = new StringFormat();
								frm.setPattern(buf.toString());
							};

							public String apply(Object o) {
								// Only the whole-number part of the BigDecimal is formatted, and
								// the pattern always starts with %rev%.
								return frm.format(o == null? null : String.valueOf(((BigDecimal) o).intValue()));
							}
						};
					}
				} else if ("CPF".equals(maskType) || "CNPJ".equals(maskType)) {
					maskApplier = new MaskApplier() {
						StringFormat frm = null;
						{
							frm = new StringFormat();
							frm.setPattern("CPF".equals(maskType) ? "###.###.###-##" : "##.###.###/####-##");
						};
						public String apply(Object o) {
							return frm.format((String) o);
						}
					};
				}

			}
		}
	}

	public String render(Object dataObject) {
		String result = "";

		if (dataObject != null) {
			// Null input gives an empty string. A mask that set no formatter falls back to
			// toString.
			result = (null == maskApplier || null == dataObject ? dataObject.toString(): maskApplier.apply(dataObject));
		}

		return result;	
	}
	
	private interface MaskApplier {
		
		String apply(Object value);
		
	}

}
