/*
 * Keyed commons-pool2 factory whose pooled objects are string ids of entries in the shared pool
 * registry, grouped by host key. The create method makes a registry entry and returns its id.
 * Activation gives that entry a web view from the client pool when it has none. Passivation
 * returns the web view to the idle list or schedules its shutdown, then clears the entry.
 * Destruction stops the entry's executor and removes the entry from the registry.
 */
package app.webview.pool;

import com.solmetro.gd.ndkproxy.GDLog;

import org.apache.commons.pool2.BaseKeyedPooledObjectFactory;
import org.apache.commons.pool2.PooledObject;
import org.apache.commons.pool2.impl.DefaultPooledObject;

public class WebViewClientPoolFactory extends BaseKeyedPooledObjectFactory<WebViewPools.ClientPool.HostKey, String> {

    public final WebViewPools.ClientPool pool;

    public WebViewClientPoolFactory(WebViewPools.ClientPool pool) {
        this.pool = pool;
    }

    @Override
    public void destroyObject(WebViewPools.ClientPool.HostKey key, PooledObject<String> pooledObject) {
        GDLog.DBGPRINTF(14, "BBWebView-SHARED_Q", "destroy - " + key.host + " - " + pooledObject.getObject());
        WebViewPools.PoolRegistry.PoolEntry webViewPoolEntry;
        // Holding the registry's monitor makes lookup, executor shutdown and removal one step for
        // any other code that also locks the registry instance.
        synchronized (WebViewPools.PoolRegistry.instance) {
            webViewPoolEntry = WebViewPools.PoolRegistry.instance.entries.get(pooledObject.getObject());
            // shutdownNow interrupts running tasks and drops queued ones before the executor
            // reference is cleared.
            webViewPoolEntry.executor.shutdownNow();
            webViewPoolEntry.executor = null;
            WebViewPools.PoolRegistry.instance.entries.remove(pooledObject.getObject());
        }
    }

    @Override
    public void activateObject(WebViewPools.ClientPool.HostKey key, PooledObject<String> pooledObject) {
        GDLog.DBGPRINTF(14, "BBWebView-SHARED_Q", "activateObject - " + key.host + " - " + pooledObject.getObject());
        WebViewPools.PoolRegistry.PoolEntry webViewPoolEntry = WebViewPools.PoolRegistry.instance.entries.get(pooledObject.getObject());
        // A web view is assigned only when the entry lacks one; passivation clears it, so each
        // borrow of a reused client gets one here.
        if (webViewPoolEntry.webView == null) {
            pool.assignWebView(webViewPoolEntry);
        }
    }

    @Override
    public void passivateObject(WebViewPools.ClientPool.HostKey key, PooledObject<String> pooledObject) {
        // clean up
        // check the pool size, if exceeded, schedule to shutdown, otherwise add back the pool

        GDLog.DBGPRINTF(14, "BBWebView-SHARED_Q", "passivate - " + key.host + " - " + pooledObject.getObject());
        WebViewPools.PoolRegistry.PoolEntry webViewPoolEntry = WebViewPools.PoolRegistry.instance.entries.get(pooledObject.getObject());
        // When more than 30 web views are tracked (for example 31), the released view is shut down
        // asynchronously; with 30 or fewer it becomes idle for reuse.
        if (pool.allWebViews.size() > 30) {
            GDLog.DBGPRINTF(14, "BBWebView-SHARED_Q", "passivate, Schedule shutdown = " + webViewPoolEntry.webView);
            pool.shutdownExecutor.submit(new WebViewPools.ClientPool.ShutdownTask(webViewPoolEntry.webView));
        } else  {
            GDLog.DBGPRINTF(14, "BBWebView-SHARED_Q", "passivate, add to pool = " + webViewPoolEntry.webView);
            pool.idleWebViews.add(webViewPoolEntry.webView);
        }

        // clean pool entry
        webViewPoolEntry.owner = null;
        // An entry with no web view makes the next activation assign one.
        webViewPoolEntry.webView = null;
        GDLog.DBGPRINTF(14, "BBWebView-SHARED_Q", "passivate, client.id: " + webViewPoolEntry.id);
    }

    @Override
    public String create(WebViewPools.ClientPool.HostKey key) {
        // a new registry entry is created for every pooled client; its id is the pooled value
        WebViewPools.PoolRegistry.PoolEntry entry = WebViewPools.PoolRegistry.instance.createEntry();
        GDLog.DBGPRINTF(14, "BBWebView-SHARED_Q", "create - client: " + entry.id + " host: " + key.host);
        return entry.id;
    }

    @Override
    public PooledObject<String> wrap(String value) {
        GDLog.DBGPRINTF(14, "BBWebView-SHARED_Q", "wrap - " + value);
        return new DefaultPooledObject<String>(value);
    }

    @Override
    public boolean validateObject(WebViewPools.ClientPool.HostKey key, PooledObject<String> pooledObject) {
        GDLog.DBGPRINTF(14, "BBWebView-SHARED_Q", "validate - " + key.host + " - " + pooledObject.getObject());
        // Every pooled client passes validation, whatever its state.
        return true;
    }

}
