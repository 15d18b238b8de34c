/*
 * Expires cached table renders in the background. Callers get the one shared instance through
 * getSingleton and register each render with addToCollectorSchedule, which records the
 * registration time. A thread started by the constructor wakes every two minutes and, holding the
 * same instance lock, invalidates and drops every render whose table's max life has passed. Both
 * the map writes and the sweep synchronize on the collector, so a registration waits while a sweep
 * runs.
 */
package br.com.meldaria.mge.table.render;

import br.com.meldaria.mge.table.mbean.CollectableTableRender;
import br.com.meldaria.mge.table.mbean.MGETable;
import br.com.meldaria.mge.table.xml.TableElement;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 
 * Classe responsável por remover periodicamente os renders de tabela cujo tempo de vida expirou.
 * 
 */
public class TableRenderCollector implements Serializable {
    
    /**
     * Sweep loop. It ends when the thread is interrupted, or when any exception reaches the outer
     * catch, including the InterruptedException thrown from sleep.
     */
    private class CollectorTask implements Runnable {
        
        public void run() {            
            try {
                while (true) {                    
                    Thread thisThread = Thread.currentThread();
                    if (!thisThread.isInterrupted()) {
                        Thread.sleep(DOIS_MINUTOS);
                        synchronized (TableRenderCollector.this) {
                            long now = System.currentTimeMillis();                             
                            for (Iterator ite = renderes.entrySet().iterator(); ite.hasNext();) {
                                Map.Entry entry = (Map.Entry) ite.next();
                                Long registryTime = (Long)entry.getValue();
                                CollectableTableRender render = (CollectableTableRender)entry.getKey();
                                TableElement table = render.getTableElement();
                                // Max life is added to a millisecond timestamp, so it is read as
                                // milliseconds. A render registered at t with max life 60000 goes
                                // on the first sweep after t+60000, which can be up to two minutes
                                // later.
                                if (now > (registryTime.longValue() + table.getMaxLife())) {
                                    MGETable.log("Removendo conjunto de resultados em '"+table.getName()+"'");
                                    render.invalidate();
                                    // Removing through the iterator keeps the iteration valid
                                    // while the map shrinks.
                                    ite.remove();
                                }
                            }
                        }                        
                    } else {                        
                        break;
                    }
                }
            } catch (Exception e) {                
            }
            
        }
        
    }

    /**
     * Maps each render to its registration time in milliseconds, guarded by the collector's
     * monitor.
     */
    private Map renderes = new HashMap();
    private static TableRenderCollector singleton;
    
    /**
     * Milissegundos de dois minutos. Espera de dois minutos para nova verificação de ciclo de vida das tabelas registradas.
     */
    private static final int DOIS_MINUTOS = 1000 * 60 * 2;
    
    private TableRenderCollector() {
        Thread collector = new Thread(new CollectorTask());
        collector.start();        
    }
    
    /**
     * Synchronized on the class so that only one collector is created, and so only one sweep
     * thread is started.
     */
    public static synchronized TableRenderCollector getSingleton() {
        if (singleton == null) {
            singleton = new TableRenderCollector();
        }
        return singleton;
    }
    
    public synchronized void addToCollectorSchedule(CollectableTableRender render) {
        // Registering an equal render again overwrites its time, which restarts its life.
        renderes.put(render, new Long(System.currentTimeMillis()));
    }
    
}
