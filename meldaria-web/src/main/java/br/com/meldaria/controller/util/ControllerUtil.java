package br.com.meldaria.controller.util;

import com.meldaria.util.Base64Impl;

import java.nio.charset.Charset;

import javax.servlet.http.HttpServletRequest;

public class ControllerUtil {
	   public static String base64Decode(String str) {
	        return new String(Base64Impl.decode(str), Charset.forName("ISO-8859-1"));
	    }

	    public static String base64Encode(String str) {
	        if (str == null)
	            return str;
	        String base = null;
	        try {
	            // Characters are taken as ISO-8859-1, and newlines are stripped from the encoded
	            // text so the result is one line.
	            base = Base64Impl.encode(str.getBytes("ISO-8859-1"));
	        } catch (Exception e) {
	            e.printStackTrace();
	        }
	        return base.replaceAll("\n", "");
	    }
	    
	    /**
	     * tenta obter o valor dos parametros do request, depois dos atributos
	     * do request e por fim dos atributos da session
	     * @param request
	     * @param atributo
	     * @return se nao achou em nenhum deles (ou o valor nao e String) retorna null
	     */
	    public static String findParameter(HttpServletRequest request , String atributo) {
	        String ret = null;
	        try {
	            ret = request.getParameter(atributo);
	            if (ret == null) {
	            	// A non-String value in any source ends the search with null; the later
	            	// sources are not tried.
	            	ret = (String)request.getAttribute(atributo);
	                if (ret == null)
	                    ret = (String) request.getSession().getAttribute(atributo);
	            }
	        } catch (ClassCastException e) {
	            ret = null;
	        }
	        return ret;
	    }   
}
