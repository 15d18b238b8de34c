/*
 * Checks the column renderers of both modules against fixed inputs, grouped into dates and times,
 * money, code labels, multi-field joins, masks, and phones, numbers and texts. renders walks input
 * and expected-output pairs. rejects expects a value of the wrong type to be refused. Renderers
 * that share a simple name across packages are written with fully qualified names to tell them
 * apart.
 */
package br.com.meldaria.view.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import br.com.meldaria.mge.table.client.ColumnRenderer;
import br.com.meldaria.mge.table.render.CurrencyRender;
import br.com.meldaria.mge.table.render.DataColumnRender;
import br.com.meldaria.mge.table.render.DataHoraColumnRender;
import br.com.meldaria.mge.table.render.DataHoraDiaSemanaColRender;
import br.com.meldaria.mge.table.render.HifenMultiFieldColumnRender;
import br.com.meldaria.mge.table.render.HoraColumnRender;
import br.com.meldaria.mge.table.render.HoraDecimalColumnRender;
import br.com.meldaria.mge.table.render.MaskedColumnRenderer;
import br.com.meldaria.mge.table.render.MinutesToTimeColumnRender;
import br.com.meldaria.mge.table.render.NoInjectionHifenMultiFieldColumnRender;
import br.com.meldaria.mge.table.render.NoInjectionSimpleColumnRender;
import br.com.meldaria.mge.table.render.SlashMultiFieldColumnRender;
import br.com.meldaria.mge.table.render.TipoAnexoColumnRender;
import br.com.meldaria.mge.view.render.ClobColumnRender;
import br.com.meldaria.mge.view.render.DataHoraSegundoColumnRender;
import br.com.meldaria.mge.view.render.EnderecoObrigatorioColumnRender;
import br.com.meldaria.mge.view.render.LogradouroFieldColumnRender;
import br.com.meldaria.mge.view.render.MemoColumnRender;
import br.com.meldaria.mge.view.render.Minutos2RoundedColumnRender;
import br.com.meldaria.mge.view.render.NumeroUnicoColumnRender;
import br.com.meldaria.mge.view.render.SinalColumnRender;
import br.com.meldaria.mge.view.render.SituacaoDocumentoColumnRender;
import br.com.meldaria.mge.view.render.StatusColumnRender;
import br.com.meldaria.mge.view.render.StatusFAPColumnRender;
import br.com.meldaria.mge.view.render.TipoAndamentoColumnRender;
import br.com.meldaria.mge.view.render.TipoDetalheFAPColumnRender;
import br.com.meldaria.mge.view.render.TipoDocumentoColumnRender;
import br.com.meldaria.mge.view.render.TipoImpressaoColumnRender;
import br.com.meldaria.mge.view.render.TipoIndicacaoColumnRender;
import br.com.meldaria.mge.view.render.TipoLotacaoColumnRender;
import br.com.meldaria.mge.view.render.ValorColumnRender;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Arrays;

import org.junit.Test;

/**
 * The column renderers of both modules, by kind: each branch once, with the errors each checks.
 */
public class ColumnRenderersTest {

	/**
	 * The seconds are non-zero, so formats with and without seconds give different text.
	 */
	private static final Timestamp WHEN = Timestamp.valueOf("2024-03-05 14:07:09");

	/** pairs: input, expected output, input, expected output, ... */
	private static void renders(ColumnRenderer renderer, Object... pairs) {
		// The loop steps by two over the varargs. An odd count would index past the end on the
		// last pair.
		for (int i = 0; i < pairs.length; i += 2) {
			// The message names the renderer class and the input, so a failing pair can be found
			// among many.
			assertEquals(renderer.getClass().getName() + " " + pairs[i], pairs[i + 1], renderer.render(pairs[i]));
		}
	}

	/**
	 * Passes on IllegalArgumentException or ClassCastException. A normal return reaches fail, and
	 * any other exception propagates and fails the test.
	 */
	private static void rejects(ColumnRenderer renderer, Object value) {
		try {
			renderer.render(value);
			fail(renderer.getClass().getName() + " took " + value);
		} catch (IllegalArgumentException expected) {
		} catch (ClassCastException expected) {
		}
	}

	private static BigDecimal n(String value) {
		return new BigDecimal(value);
	}

	@Test
	public void datesAndTimes() {
		// Most renderers give an empty string for null. The pairs below show the ones that give
		// 00:00 instead.
		renders(new DataColumnRender(), null, "", WHEN, "05/03/2024");
		renders(new DataHoraColumnRender(), null, "", WHEN, "05/03/2024 14:07");
		renders(new DataHoraDiaSemanaColRender(), WHEN, "05/03/2024 14:07 (Tue)");
		renders(new DataHoraSegundoColumnRender(), null, "", WHEN, "05/03/2024 14:07:09");
		// HoraColumnRender takes a Timestamp, an HHMM BigDecimal, or a String, which passes
		// through unchanged.
		renders(new HoraColumnRender(), null, "", WHEN, "14:07", n("930"), "09:30", "8h", "8h");
		renders(new HoraDecimalColumnRender(), null, "", n("1230"), "12:30");
		// 135 minutes is 2 h 15 min. This renderer pads hours to two digits, unlike the
		// Minutos2Horas renderers.
		renders(new MinutesToTimeColumnRender(), null, "", n("135"), "02:15");
		// 125.6 is rounded to 126 minutes before splitting, giving 2:06. Hours are unpadded, so
		// 610 gives 10:10.
		renders(new br.com.meldaria.mge.view.render.Minutos2HorasColumnRender(), null, "", n("125.6"), "2:06", n("610"), "10:10");
		// Half-up rounding turns 12.5 into 13.
		renders(new Minutos2RoundedColumnRender(), null, "", n("12.5"), "13");
		// This is the renderer from the same package as the test, and it takes whole minutes only.
		renders(new Minutos2HorasColumnRender(), null, "", n("65"), "1:05", n("75"), "1:15");
		// A negative count renders its magnitude with a (-) prefix: -65 gives (-)1:05.
		renders(new MinutosInteger2HorasColumnRender(), null, "", new Integer(-65), "(-)1:05", new Integer(130), "2:10");
		renders(new HorasMinutosColumnRender(), null, "", n("65"), "1:05");
		// The value is read as HHMM with zero padding, and null gives 00:00 rather than empty
		// text.
		renders(new HorasBigDecimalColumnRender(), null, "00:00", n("5"), "00:05", n("45"), "00:45", n("930"), "09:30",
				n("1230"), "12:30");
		// The value is taken as whole hours: 7 gives 07:00.
		renders(new HorasMinutosBigDecimalColumnRender(), null, "00:00", n("7"), "07:00", n("12"), "12:00");
		// Each of these renderers must refuse an Integer.
		ColumnRenderer[] typed = { new DataColumnRender(), new DataHoraColumnRender(), new DataHoraSegundoColumnRender(),
				new HoraDecimalColumnRender(), new MinutesToTimeColumnRender(),
				new br.com.meldaria.mge.view.render.Minutos2HorasColumnRender(), new Minutos2RoundedColumnRender(),
				new Minutos2HorasColumnRender(), new HorasMinutosColumnRender(), new HorasBigDecimalColumnRender(),
				new HorasMinutosBigDecimalColumnRender() };
		for (int i = 0; i < typed.length; i++) {
			rejects(typed[i], new Integer(1));
		}
		// The Integer-based renderer must refuse a BigDecimal in turn.
		rejects(new MinutosInteger2HorasColumnRender(), n("1"));
	}

	@Test
	public void money() {
		// The default pattern groups thousands and keeps two decimals. An Integer is printed as it
		// is.
		renders(new CurrencyRender(), null, "", n("1234.5"), "1,234.50", new Integer(7), "7");
		// A pattern given to the constructor replaces the default: 0.0 rounds 1234.56 to 1234.6.
		renders(new CurrencyRender("0.0"), n("1234.56"), "1234.6");
		renders(new ValorColumnRender(), null, "", n("1234.5"), "1,234.50");
	}

	@Test
	public void codesToLabels() {
		// The two SimNao renderers differ. The table one gives empty text for null and unknown
		// codes, while the view one gives Não for null and accepts a lower-case s.
		renders(new br.com.meldaria.mge.table.render.SimNaoColumnRender(), null, "", "S", "Sim", "N", "Não", "X", "");
		renders(new br.com.meldaria.mge.view.render.SimNaoColumnRender(), null, "Não", "s", "Sim", "N", "Não");
		renders(new SituacaoColumnRender(), null, "Aberta", "F", "Fechada", "A", "Aberta");
		renders(new br.com.meldaria.mge.view.render.SituacaoColumnRender(), null, "Aberta", "F", "Fechada", "A", "Aberta");
		// A lower-case g still matches Em confecção. Null and unknown codes both give --.
		renders(new SituacaoDocumentoColumnRender(), null, "--", "g", "Em confecção", "O", "Transmitido ao Diretor",
				"S", "Devolvido ao Servidor", "N", "Transmitido ao Juiz", "C", "Cancelado",
				"A", "Transmitido ao Diretor do Juizo Deprecado", "T", "Transmitido ao Juiz do Juizo Deprecado",
				"D", "Devolvido ao Juizo Deprecante", "M", "Processamento Manual", "R", "Arquivado", "X", "--");
		renders(new StatusColumnRender(), null, "", "A", "Aberta", "F", "Fechada", "X", "");
		renders(new StatusFAPColumnRender(), null, "", "NC", "Não Configurada", "P", "Pendente", "C", "Concluida", "X", "");
		renders(new TipoAndamentoColumnRender(), null, "--", "t", "Transitação", "S", "Solução", "X", "--");
		// Two-letter codes are matched as well, and nc matches despite its case.
		renders(new TipoDetalheFAPColumnRender(), null, "--", "C", "Conformidade", "nc", "Não Conform.", "SC",
				"Complementares", "X", "--");
		renders(new TipoDocumentoColumnRender(), null, "--", "c", "Carta", "E", "Certidão", "X", "--");
		// Here a lower-case m does not match Mestre and falls to --.
		renders(new TipoImpressaoColumnRender(), null, "--", "M", "Mestre", "D", "Detalhe", "I", "Independente", "m", "--");
		renders(new TipoIndicacaoColumnRender(), null, "--", "N", "Nenhum", "I", "Indica", "D", "Indicado", "X", "--");
		renders(new TipoLotacaoColumnRender(), null, "--", "v", "Vara", "S", "Setor Distribuição", "X", "--");
		// An unknown code comes back unchanged rather than as a placeholder.
		renders(new TipoAnexoColumnRender(), null, "", "W", "Ordem de Serviço", "G", "Projeto", "P", "Parceiro",
				"WRel", "OS relacionada", "Z", "Z");
		renders(new TipoNegociacaoColumnRender(), new Integer(0), "PEDIDO", new Integer(2), "FAP", new Integer(1), "CONTRATO");
		renders(new TipoValorHorasColumnRender(), null, "Horas", "p", "Percentual", "H", "Horas");
		// The sign picks the label: positive is Crédito, zero is Neutro, negative is Débito.
		renders(new SinalColumnRender(), null, "--", n("5"), "Crédito", n("0"), "Neutro", n("-1"), "Débito");
		// An Integer code outside 0 to 2 gives empty text.
		renders(new ConformidadeColumnRender(), new Integer(0), "Conformidade", new Integer(1), "Não Conformidade",
				new Integer(2), "Serviços Complementares", new Integer(3), "");
		renders(new EnderecoObrigatorioColumnRender(), null, "--", "S", "Sim", "N", "Não", "D", "A Definir", "X", "--");
		// These code renderers must refuse an Integer.
		ColumnRenderer[] typed = { new br.com.meldaria.mge.table.render.SimNaoColumnRender(), new SituacaoDocumentoColumnRender(),
				new TipoAndamentoColumnRender(), new TipoDetalheFAPColumnRender(), new TipoDocumentoColumnRender(),
				new TipoImpressaoColumnRender(), new TipoIndicacaoColumnRender(), new TipoLotacaoColumnRender(),
				new TipoAnexoColumnRender(), new EnderecoObrigatorioColumnRender() };
		for (int i = 0; i < typed.length; i++) {
			rejects(typed[i], new Integer(1));
		}
		// The number-based renderers must refuse a String in turn.
		rejects(new SinalColumnRender(), "1");
		rejects(new ConformidadeColumnRender(), "0");
	}

	@Test
	public void multiField() {
		Object[] fields = { "Rua A", "10" };
		// Fields are joined with a spaced hyphen. A null field is left out: A, null, C gives AC.
		renders(new HifenMultiFieldColumnRender(), fields, "Rua A - 10", new Object[] { "A", null, "C" }, "AC");
		renders(new SlashMultiFieldColumnRender(), fields, "Rua A / 10");
		renders(new CommaFieldColumnRender(), fields, "Rua A, 10");
		renders(new br.com.meldaria.mge.view.render.CommaFieldColumnRender(), fields, "Rua A, 10");
		renders(new LogradouroFieldColumnRender(), fields, "Rua A 10");
		// Tags and the characters ( ) ' ; are removed before the fields are joined.
		renders(new NoInjectionHifenMultiFieldColumnRender(), new Object[] { "<b>x</b>", "f('y');" }, "x - fy");
		renders(new NoInjectionSimpleColumnRender(), null, "", "<i>a</i>(b);", "ab");
	}

	@Test
	public void masks() {
		// The key in braces picks the kind of mask. HD formats an HHMM number as hours.
		renders(new MaskedColumnRenderer("{HD}"), null, "", n("930"), "09:30");
		// C followed by a pattern applies it as a decimal format. C alone prints the number as it
		// is.
		renders(new MaskedColumnRenderer("{C}#,##0.00"), n("1234.5"), "1,234.50");
		renders(new MaskedColumnRenderer("{C}"), n("1234.5"), "1234.5");
		// S fills the # placeholders from the string's characters. Adding D fills them from the
		// right, so 1234 becomes 1.234.
		renders(new MaskedColumnRenderer("{S}##-##"), "1234", "12-34");
		renders(new MaskedColumnRenderer("{S,D}##.###"), "1234", "1.234");
		renders(new MaskedColumnRenderer("{I}#.###"), n("1234.9"), "1.234");
		// The cpf and CNPJ keys apply fixed document masks.
		renders(new MaskedColumnRenderer("{cpf}"), "12345678901", "123.456.789-01");
		renders(new MaskedColumnRenderer("{CNPJ}"), "12345678000199", "12.345.678/0001-99");
		// Text without a key in braces leaves the value unchanged.
		renders(new MaskedColumnRenderer("no mask"), "abc", "abc");
		// The HD mask must refuse a String.
		rejects(new MaskedColumnRenderer("{HD}"), "930");
	}

	@Test
	public void phonesNumbersAndTexts() {
		// This renderer adds a space after the area code and writes a ten-digit number with a
		// two-digit area code.
		renders(new br.com.meldaria.mge.view.render.FoneColumnRender(), null, "", "(011)3333-4444", "(011) 3333-4444",
				"1133334444", "(11) 3333-4444");
		// This renderer pads area codes to three digits and handles nine-digit numbers. It leaves
		// out the area code for eight digits and gives empty text for non-digits.
		renders(new FoneColumnRender(), null, "", "1133334444", "(011) 3333-4444", "011 933334444", "(011) 93333-4444",
				"33334444", "3333-4444", "abc", "");
		// Seventeen digits are split into groups of 5, 4, 3, 2, 2 and 1.
		renders(new NumeroUnicoColumnRender(), null, "", "12345678901234567", "12345-6789-012-34-56-7");
		// HTML is escaped and newlines become <br />. Null gives a fixed message.
		renders(new MemoColumnRender(), null, "Solução vazia!", "a<b>\nc", "a&lt;b&gt;<br />c");
		char[] sixty = new char[60];
		Arrays.fill(sixty, 'x');
		String text = new String(sixty);
		// Text longer than 60 characters is cut to 60, and shorter text is unchanged.
		renders(new CampoMemoColumnRender(), null, "", text + "yy", text, "curto", "curto");
		// A char array is rendered as at most 80 characters.
		renders(new ClobColumnRender(), null, "", (text + text).toCharArray(), (text + text).substring(0, 80), "ab".toCharArray(), "ab");
		// The address is HTML-escaped both in the href and in the link text.
		renders(new EmailColumnRender(), null, "", "a&b@x.com", "<a href=\"mailto:a&amp;b@x.com\">a&amp;b@x.com</a>");
		rejects(new br.com.meldaria.mge.view.render.FoneColumnRender(), new Integer(1));
		rejects(new FoneColumnRender(), new Integer(1));
		rejects(new NumeroUnicoColumnRender(), new Integer(1));
	}
}
