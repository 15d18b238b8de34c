/*
 * Renders any value with toString, and null as an empty string.
 */
package br.com.meldaria.mge.table.render;

import br.com.meldaria.mge.table.client.ColumnRenderer;

public class SimpleColumnRender implements ColumnRenderer {

    public String render(Object dataObject) {
        if (dataObject == null) {
            return "";
        }
        return dataObject.toString();

    }

}
