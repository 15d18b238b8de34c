package br.com.meldaria.controller.helpper;

import br.com.meldaria.controller.util.ThreadLocalWrapper;

import java.io.Serializable;
import java.lang.reflect.Method;

import javax.servlet.http.HttpSession;

/**
 * Helppers são objetos 'temporarios' de apoio a uma pagina JSP ...
 * deve ser construido por codigo para controlar a aplicacao do objeto temporario
 * de acordo com a necessiudade ...
 *
 */
public abstract class ActionHelpper implements Serializable{
		private transient HttpSession session;
		private String id;
		/**
		 * Looks up the helper in the session under the id from the class's static getHelpperId().
		 * A new instance, made with the no-arg constructor, is stored only when none is there yet.
		 */
		public static ActionHelpper build(Class classe) throws Exception {
			HttpSession session = ThreadLocalWrapper.getSession();
			Method method = classe.getMethod("getHelpperId",null);
			String id=(String)method.invoke(null,null);
			if (id==null || id.length()==0) 
				throw new IllegalArgumentException("ID deve ser informado");
			ActionHelpper actionHelpper = (ActionHelpper)session.getAttribute((String)method.invoke(null,null));
			if (actionHelpper == null) {
			    actionHelpper = (ActionHelpper)classe.newInstance();
			    session.setAttribute(id, actionHelpper);
			}
			// Session and id are set again on every build, also for a reused instance, because the
			// session field is transient. inicializa then runs each time, not only on creation.
			actionHelpper.setSession(session);
			actionHelpper.setId(id);
			actionHelpper.inicializa();
			
			return actionHelpper;
			
		}
		public void setId(String id) {
		    this.id = id;
		}
		public String getId(){
			return this.id;
		}
		
		public void setSession(HttpSession session ){
			this.session = session;
		}
		
		public HttpSession getSession(){
			return this.session;
		}
		
		/**
		 * sempre chamado do metodo static build ... logo ha que ser 
		 * reescrito para o padrao especifico do objeto ...
		 * @throws Exception
		 */
		public void inicializa() throws Exception{
			
		}
		
		/**
		 * Needs the session to be set first, normally by build.
		 */
		public void salvaNaSessao() {
			this.session.setAttribute(this.getId(), this);
		}
		
}
