package br.com.meldaria.mge.table.render;

import java.text.SimpleDateFormat;

/**
 * Faz o render de uma data-hora mostrando o nome abreviado do dia da semana 
 */
public class DataHoraDiaSemanaColRender extends DataHoraColumnRender {

	public DataHoraDiaSemanaColRender() {
		// Replaces the parent's pattern. (E) adds the abbreviated weekday name in the default
		// locale.
		this.format = new SimpleDateFormat("dd/MM/yyyy HH:mm (E)");
	}
	

}
