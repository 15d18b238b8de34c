/*
 * Keeps one registry of HTTP sessions keyed by session id, stored as a ServletContext attribute so
 * that code holding only an id can reach a session and its attributes. init must run before
 * getInstance, which otherwise throws; the four instance methods lock on that single instance.
 */
package br.com.meldaria.controller.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpSession;

/**
 * <p> Registro das sessoes HTTP por id, compartilhado pelo ServletContext ...
 *
 */
public class SessionDataSharing implements Serializable{

	/**
	 * Maps the id from HttpSession.getId() to the session itself; adding a session with an id
	 * already present replaces the earlier entry.
	 */
	private Map sessions = new HashMap();
	private static SessionDataSharing  sessionDataSharing;
	
	private static final String  NOME_SESSION = "SessionDataSharing";

	private SessionDataSharing () {
	}
	

	/**
	 * Obtem a instancia atual ...
	 */
	public static SessionDataSharing  getInstance(ServletContext context) throws Exception{
		// Rereads the context attribute on every call and overwrites the static field with it, so
		// the value comes from the context, not from the field.
		sessionDataSharing = (SessionDataSharing)context.getAttribute(NOME_SESSION);
		if (sessionDataSharing==null) {
			throw new Exception("SessionDataSharing não inicializado.");
		}
		return sessionDataSharing;
	} 

	public static void init(ServletContext context){
		System.out.println("iniciando SessionDataSharing");
		sessionDataSharing = new SessionDataSharing (); 
		context.setAttribute(NOME_SESSION,sessionDataSharing);
	}

	


	public synchronized Object getAttributeDelegate(String idSession,String key) throws Exception{
			return getSession(idSession).getAttribute(key);
	}
	public synchronized HttpSession getSession(String idSession) throws Exception{
		// An id that was never added, or was removed, makes this throw rather than return null.
		HttpSession data = (HttpSession) (this.sessions.get(idSession));
		System.out.println("obtendo sessao");
		if (data==null)
			throw new Exception("Sessão não iniciada.");
		
		return data;
	}
	
	public synchronized void addSession(HttpSession session){
		System.out.println("adicionando sessao");
		this.sessions.put(session.getId(),session);
	}
	
	public synchronized void removeSession(String idSession){
		System.out.println("removendo sessao");
		this.sessions.remove(idSession);
	}
	
}
