/*
 * Compiles a JasperDesign into a JasperReport by delegating to JasperCompileManager. Compile
 * errors reach the caller as JRException.
 */
package com.meldaria.util;

import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperReport;
import net.sf.jasperreports.engine.design.JasperDesign;

/**
 * Utilitarios para JasperReports.
 */
public class JasperReportsUtils {

	private JasperReportsUtils() {
	}

	public static JasperReport compileReport(JasperDesign design) throws JRException {
		return JasperCompileManager.compileReport(design);
	}
}
