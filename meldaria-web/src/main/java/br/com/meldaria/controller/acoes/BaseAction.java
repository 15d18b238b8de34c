package br.com.meldaria.controller.acoes;

/**
 * Implementação base das ações
 *
 */
public abstract class BaseAction
{
    /**
     * Executado após a ação. Por padrão não faz nada; deve ser 
     * redefinido pelas ações que precisarem.
     */
    public void afterAction() {}
    
    /**
     * Executado antes da ação. Por padrão não faz nada; deve ser 
     * redefinido pelas ações que precisarem.
     */
    public void beforeAction() {}

}
