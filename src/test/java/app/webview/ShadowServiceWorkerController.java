/*
 * Answers ServiceWorkerController.getInstance under Robolectric with one static Controller that
 * only remembers the last client set, and getClient exposes that client to tests. The instance is
 * static, so a client set in one test stays until replaced.
 */
package app.webview;

import android.webkit.ServiceWorkerClient;
import android.webkit.ServiceWorkerController;
import android.webkit.ServiceWorkerWebSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's service-worker controller, which Robolectric (it has no WebView provider) lacks: it
 * keeps the client the app sets, so a test can hand it a service worker's request.
 */
@Implements(ServiceWorkerController.class)
public class ShadowServiceWorkerController {

    private static final Controller controller = new Controller();

    @Implementation
    protected static ServiceWorkerController getInstance() {
        return controller;
    }

    public static ServiceWorkerClient getClient() {
        return controller.client;
    }

    static final class Controller extends ServiceWorkerController {
        /**
         * volatile so a client set on one thread is seen by a test reading it on another.
         */
        volatile ServiceWorkerClient client;

        @Override
        public ServiceWorkerWebSettings getServiceWorkerWebSettings() {
            // Any code asking for service-worker settings fails here.
            throw new UnsupportedOperationException("not used");
        }

        @Override
        public void setServiceWorkerClient(ServiceWorkerClient client) {
            this.client = client;
        }
    }
}
