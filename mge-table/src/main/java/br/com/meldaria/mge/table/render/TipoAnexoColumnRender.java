/*
 * Turns a short code into the display label for an attachment type column, and leaves unknown
 * codes as they are.
 */
package br.com.meldaria.mge.table.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

public class TipoAnexoColumnRender implements ColumnRenderer {
    
    public TipoAnexoColumnRender() {        
    }
    
    /**
     * Null renders as an empty string and any non-String value throws IllegalArgumentException. A
     * code outside the four known ones, such as "X", is returned unchanged.
     */
    public String render(Object dataObject) {
        if (dataObject == null) {
            return "";
        } else if (!(dataObject instanceof String)) {
            throw new IllegalArgumentException("TipoAnexoColumnRender espera um tipo String mas recebeu "+dataObject.getClass().getName());            
        } else {
            if ("W".equals(dataObject)) {
                return "Ordem de Servi\u00e7o";
            }
            else if ("G".equals(dataObject)) {
                return "Projeto";
            }
            else if ("P".equals(dataObject)) {
                return "Parceiro";
            }
            else if ("WRel".equals(dataObject)) {
                return "OS relacionada";
            }
            else {
                return dataObject.toString();
            }
        }       
    }

}
