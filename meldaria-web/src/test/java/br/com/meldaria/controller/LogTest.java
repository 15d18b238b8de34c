package br.com.meldaria.controller;

import static org.junit.Assert.assertEquals;

import br.com.meldaria.controller.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.LogFactory;
import org.junit.Test;

/**
 * Log writes through commons-logging under the class that called it (a class outside
 * controller.util, which Log passes over as its own).
 */
public class LogTest {

	/** A commons-logging Log that records "logger level message". */
	public static class RecordingLog extends org.apache.commons.logging.impl.NoOpLog {
		static List lines = new ArrayList();

		private String name;

		public RecordingLog(String name) {
			this.name = name;
		}

		public void info(Object message) {
			lines.add(name + " INFO " + message);
		}

		public void debug(Object message) {
			lines.add(name + " DEBUG " + message);
		}

		public void error(Object message) {
			lines.add(name + " ERROR " + message);
		}
	}

	@Test
	public void logsUnderTheCallersClass() {
		System.setProperty("org.apache.commons.logging.Log", RecordingLog.class.getName());
		LogFactory.releaseAll();
		Log.info("iniciado");
		Log.debug("valor", true);
		Log.erro("falhou");
		Log.log(9, "estranho", false);
		String me = LogTest.class.getName();
		assertEquals("[" + me + " INFO iniciado, " + me + " DEBUG <logsUnderTheCallersClass> valor, " + me
				+ " ERROR falhou, " + me + " ERROR tipo de log invalido. estranho]", RecordingLog.lines.toString());
	}
}
