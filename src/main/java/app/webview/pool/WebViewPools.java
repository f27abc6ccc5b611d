/*
 * Pools HTTP clients for intercepted web view requests with a keyed object pool whose key is the
 * request's host. Each pooled object is a registry id whose PoolEntry holds a single-thread
 * executor, the owner of the current request and a WebView. execute borrows an id for the host,
 * runs the request built by the task on that entry's executor with one shared HTTP client, and
 * returns the id when the exchange ends. Spare WebViews are tracked in allWebViews and
 * idleWebViews, and ShutdownTask destroys one on the main thread.
 */
package app.webview.pool;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.solmetro.gd.apache.http.HttpResponse;
import com.solmetro.gd.apache.http.client.methods.HttpRequestBase;
import com.solmetro.gd.apache.http.protocol.HttpContext;
import com.solmetro.gd.ndkproxy.GDLog;
import com.solmetro.gd.net.GDHttpClient;

import org.apache.commons.pool2.impl.GenericKeyedObjectPool;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Pools of request clients, one keyed pool per host. Each client is a registry entry with its own
 * executor and a WebView, and runs the requests of one web view at a time.
 */
public final class WebViewPools {

    private WebViewPools() {
    }

    /**
     * Builds the request a pooled client sends; T is what the client hands back for it.
     */
    public interface Callback<T> {
        /**
         * Receives the web view's request and turns it into the HTTP request that execute sends.
         */
        HttpRequestBase createRequest(WebResourceRequest request);
    }

    public static final class PoolRegistry {
        public static final PoolRegistry instance = new PoolRegistry();

        /**
         * Concurrent map, because entries are added by createEntry and read by execute on
         * different threads.
         */
        public final Map<String, PoolEntry> entries = new ConcurrentHashMap<>();

        /**
         * The entry is registered before it is returned, so a pool id always resolves in entries
         * once handed out.
         */
        public synchronized PoolEntry createEntry() {
            PoolEntry entry = new PoolEntry(UUID.randomUUID().toString());
            entries.put(entry.id, entry);
            return entry;
        }

        public static final class PoolEntry {
            public final String id;
            /**
             * One thread per entry, so requests on the same client run one after another in
             * submission order.
             */
            public ExecutorService executor = Executors.newSingleThreadExecutor();
            /**
             * Set by execute to the object that asked for the request, which is the web view in
             * ResourceFetcher.
             */
            public Object owner;
            public WebView webView;

            PoolEntry(String id) {
                this.id = id;
            }
        }
    }

    public static final class ClientPool {
        /**
         * Created lazily by getInstance and read by ShutdownTask to drop destroyed WebViews.
         */
        private static ClientPool instance;

        /**
         * Every WebView given to an entry by assignWebView; ShutdownTask removes one just before
         * destroying it.
         */
        public final Set<WebView> allWebViews = ConcurrentHashMap.newKeySet();
        /**
         * assignWebView takes from here first, before building a new WebView.
         */
        public final ConcurrentLinkedQueue<WebView> idleWebViews = new ConcurrentLinkedQueue<>();
        public final ExecutorService shutdownExecutor = Executors.newSingleThreadExecutor();
        /**
         * One HTTP client shared by all entries; each request gets its own context from
         * WebRequestTask.createHttpContext.
         */
        public final GDHttpClient httpClient = new GDHttpClient();
        private final Context context;
        private final GenericKeyedObjectPool<HostKey, String> clients;

        public ClientPool(Context context) {
            // The application context is kept when available, so the process-wide pool does not
            // hold on to an activity.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            // The factory receives this pool, which lets pooled objects be built with access to
            // it.
            clients = new GenericKeyedObjectPool<>(new WebViewClientPoolFactory(this));
        }

        /**
         * Only the first caller's context is used; later calls return the same pool whatever
         * context they pass.
         */
        public static synchronized ClientPool getInstance(Context context) {
            if (instance == null) {
                instance = new ClientPool(context);
            }
            return instance;
        }

        /** Gives the entry an idle WebView, or a new one made on the main thread. */
        public void assignWebView(final PoolRegistry.PoolEntry entry) {
            // Reusing an idle WebView avoids a main-thread creation.
            WebView idle = idleWebViews.poll();
            if (idle != null) {
                entry.webView = idle;
                return;
            }
            // A WebView must be created on the main thread, so off that thread creation is posted
            // there and waited for.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                entry.webView = new WebView(context);
            } else {
                final CountDownLatch made = new CountDownLatch(1);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        entry.webView = new WebView(context);
                        made.countDown();
                    }
                });
                try {
                    // The wait ends after 5 seconds at most; if creation has not run by then,
                    // entry.webView is still null below and is not tracked.
                    made.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            if (entry.webView != null) {
                allWebViews.add(entry.webView);
            }
        }

        /**
         * Borrows a client for the request's host, sends the request the callback builds on the
         * client's executor, and returns the client to the pool when the exchange is done.
         */
        public Future<Pair<HttpResponse, HttpContext>> execute(final WebRequestTask task, Object owner)
                throws Exception {
            // Requests to the same host share one pool key; a null host becomes "".
            final HostKey key = new HostKey(task.request.getUrl().getHost());
            // The keyed pool hands out an idle id for this host or has the factory make one.
            final String clientId = clients.borrowObject(key);
            final PoolRegistry.PoolEntry entry = PoolRegistry.instance.entries.get(clientId);
            entry.owner = owner;
            GDLog.DBGPRINTF(14, "BBWebView-SHARED_Q", "execute on client " + clientId + " for " + key.host);
            // The request runs on the entry's own executor; the Future resolves with the response
            // and the context it was sent with.
            return entry.executor.submit(new Callable<Pair<HttpResponse, HttpContext>>() {
                @Override
                public Pair<HttpResponse, HttpContext> call() throws Exception {
                    try {
                        HttpRequestBase request = task.createRequest(task.request);
                        HttpContext httpContext = WebRequestTask.createHttpContext(httpClient);
                        return new Pair<>(httpClient.execute(request, httpContext), httpContext);
                    } finally {
                        clients.returnObject(key, clientId);
                    }
                }
            });
        }

        /**
         * Value equality on the host string is what makes two requests to one host land on the
         * same pool key.
         */
        public static final class HostKey {
            public final String host;

            public HostKey(String host) {
                this.host = host == null ? "" : host;
            }

            @Override
            public boolean equals(Object o) {
                return o instanceof HostKey && ((HostKey) o).host.equals(host);
            }

            @Override
            public int hashCode() {
                return host.hashCode();
            }
        }

        /** Destroys a WebView that is no longer kept, on the main thread. */
        public static final class ShutdownTask implements Runnable {
            public final WebView webView;

            public ShutdownTask(WebView webView) {
                this.webView = webView;
            }

            @Override
            public void run() {
                if (webView == null) {
                    return;
                }
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The pool may not exist yet; the WebView is destroyed either way.
                        if (instance != null) {
                            instance.allWebViews.remove(webView);
                        }
                        webView.destroy();
                    }
                });
            }
        }
    }
}
