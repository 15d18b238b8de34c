package br.com.meldaria.controller.util;

import org.apache.commons.logging.LogFactory;

public class Log {
	private static final int INFO = 0;
	private static final int DEBUG  = 1;
	private static final int ERRO  = 2;
	
	/**
	 * logs de debug
	 * @param msgLog - mensagem a ser mostrada
	 * @param logMetodo - se true, indica para add o nome do metodo na mensagem
	 */
	public static void debug(String msgLog, boolean logMetodo){
		log(DEBUG,msgLog, logMetodo);
	}
	
	/**
	 * logs de debug, sem o nome do metodo
	 * @param msgLog - mensagem a ser mostrada
	 */
	public static void debug(String msgLog){
		log(DEBUG, msgLog, false);
	}
	
	/**
	 * logs de erros, sem o nome do metodo
	 * @param msgLog
	 */
	public static void erro(String msgLog){
		log(ERRO, msgLog, false);
	}	
	
	/**
	 * logs de erros
	 * @param msgLog - mensagem a ser mostrada
	 * @param logMetodo - se true, indica para add o nome do metodo na mensagem
	 */
	public static void erro(String msgLog, boolean logMetodo){
		log(ERRO, msgLog, logMetodo);
	}
	
	/**
	 * logs de informacao
	 * @param msgLog - mensagem a ser mostrada
	 */
	public static void info(String msgLog){
		log(INFO, msgLog, false);
	}
	
	/**
	 * logs de informao
	 * @param msgLog - mensagem a ser mostrada
	 * @param logMetodo - se true, indica para add o nome do metodo na mensagem
	 */
	public static void info(String msgLog, boolean logMetodo){
		log(INFO, msgLog, logMetodo);
	}	
	
	/**
	 * Any tipo other than INFO, DEBUG or ERRO is still logged, as an error with a prefix marking
	 * it invalid.
	 */
	public static void log(int tipo, String msgLog, boolean logMetodo){
		// The logger is named after the caller's class, so output follows that class's log
		// configuration, not this one's.
		StackTraceElement stack = getStackElement();
		String msg=msgLog;
		if (logMetodo){
			msg = "<"+stack.getMethodName()+"> " + msgLog;
		}
			
		switch (tipo) {
			case INFO:
				LogFactory.getLog(stack.getClassName()).info(msg);
				break;
			case DEBUG:
				LogFactory.getLog(stack.getClassName()).debug(msg);
				break;
			case ERRO:
				LogFactory.getLog(stack.getClassName()).error(msg);
				break;
			default:
				LogFactory.getLog(stack.getClassName()).error("tipo de log invalido. " + msg);				
				break;
		}
	}
	
	// primeiro elemento da pilha fora desta classe (quem chamou o log)
	private static StackTraceElement getStackElement() {
		Exception e = new Exception();
		StackTraceElement[] stack = e.getStackTrace();
		int i=0;
		for (int j=0; j < stack.length; j++) {
		   // Skips every frame whose class name contains this text, so other classes with such a
		   // name are skipped too. If every frame matches, frame 0 (this method) is returned.
		   if (stack[j].getClassName().indexOf("controller.util.Log") < 0) {
		       i=j;
		       break;
		   } 
		}
		return stack[i];
	}
}
