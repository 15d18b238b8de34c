/*
 * Holds the objects for the current request (request, Struts form, mapping, response, servlet and
 * servlet context) in a per-thread HashMap under fixed string keys, so code called without those
 * parameters can still reach them. Every typed setter and getter goes through set and get. A value
 * is seen only by code on the thread that stored it, and getSession and getServletContext's
 * fallback need setRequest or setServlet to have run earlier on that thread.
 */
package br.com.meldaria.controller.util;

import java.util.HashMap;

import javax.servlet.ServletContext;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.servlet.http.HttpSession;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;

/**
 * Padrao para tratar ThreadLocalVariable
 * 
 *
 */
public class ThreadLocalWrapper {
    private static final String THREAD_LOCAL_WRAPPER_KEY = "br.com.meldaria.mge.controlador.ThreadLocalWrapper";
	private static final String THREAD_LOCAL_WRAPPER_REQUEST_KEY = "br.com.meldaria.mge.controlador.ThreadLocalWrapper.Request";
    public static final String THREAD_LOCAL_WRAPPER_MAPPING_KEY = "br.com.meldaria.mge.controlador.ThreadLocalWrapper.mapping";
    public static final String THREAD_LOCAL_WRAPPER_FORM_KEY = "br.com.meldaria.mge.controlador.ThreadLocalWrapper.form";
    public static final String THREAD_LOCAL_WRAPPER_RESPONSE_KEY = "br.com.meldaria.mge.controlador.ThreadLocalWrapper.response";
    public static final String THREAD_LOCAL_WRAPPER_SERVLET_KEY = "br.com.meldaria.mge.controlador.ThreadLocalWrapper.servlet";
    public static final String THREAD_LOCAL_WRAPPER_SERVLET_CONTEXT_KEY = "br.com.meldaria.mge.controlador.ThreadLocalWrapper.servletContext";
    

	/**
	 * Holds one HashMap per thread; it is created on the first set and nothing in this class
	 * unbinds it.
	 */
	private static ThreadLocal threadObjs = new ThreadLocal();
	
	public static void setRequest(HttpServletRequest request){
		set(THREAD_LOCAL_WRAPPER_REQUEST_KEY,request);
	}
	
	public static HttpServletRequest getRequest(){
		HttpServletRequest request=null;
		Object objReq = get(THREAD_LOCAL_WRAPPER_REQUEST_KEY);
		if(objReq!=null){
			request =(HttpServletRequest)objReq;
		}
		return request;
	}
	
	/**
	 * Throws NullPointerException when no request was set on this thread, because getRequest then
	 * returns null.
	 */
	public static HttpSession getSession(){
	    return getRequest().getSession();
	}	
	
	public static Object get(String nome){
		return getMap().get(nome);
	}
	
	public static void set(String nome,Object obj){
		HashMap objetos = getMap();
		objetos.put(nome,obj);
		// Needed when getMap has just built a new map: without it that map would be dropped and
		// the value lost. Later calls put into the map already bound.
		threadObjs.set(objetos);
	}
	
	
	public static void setForm(ActionForm form){
		set(THREAD_LOCAL_WRAPPER_FORM_KEY, form);
	}
	
	public static ActionForm getForm(){
		return (ActionForm)get(THREAD_LOCAL_WRAPPER_FORM_KEY);		
	}
	
	public static void setMapping (ActionMapping mapping){
		set(THREAD_LOCAL_WRAPPER_MAPPING_KEY, mapping);
	}
	
	public static ActionMapping getMapping(){
		return (ActionMapping)get(THREAD_LOCAL_WRAPPER_MAPPING_KEY);
	}
	
	public static void setResponse(HttpServletResponse response){
		set(THREAD_LOCAL_WRAPPER_RESPONSE_KEY, response);
	}
	
	public static HttpServletResponse getResponse(){
		return (HttpServletResponse)get(THREAD_LOCAL_WRAPPER_RESPONSE_KEY);
	}	
	
	public static void setServlet(ActionServlet servlet){
		set(THREAD_LOCAL_WRAPPER_SERVLET_KEY, servlet);
	}
	
    public static void setServletContext(ServletContext ctx){
        set(THREAD_LOCAL_WRAPPER_SERVLET_CONTEXT_KEY, ctx);
    }	
	
	public static ActionServlet getServlet(){
		return (ActionServlet)get(THREAD_LOCAL_WRAPPER_SERVLET_KEY);
	}	
	
	public static ServletContext getServletContext(){
	    ServletContext ctx = (ServletContext)get(THREAD_LOCAL_WRAPPER_SERVLET_CONTEXT_KEY);
	    // Falls back to the Struts servlet's context when none was stored; if neither was set,
	    // getServlet returns null and this throws NullPointerException.
	    if (ctx == null)
	        ctx = getServlet().getServletContext();
		return ctx;
	}	
	
	private static HashMap getMap(){
		Object objMap=threadObjs.get();
		HashMap objRet = null;
	
		// A missing map is built but not bound here, so a get on a fresh thread returns null and
		// leaves no state behind.
		if(objMap==null){
			objRet = new HashMap();
		}else{
			objRet = (HashMap)objMap;
		}
		return objRet;
	}
}
