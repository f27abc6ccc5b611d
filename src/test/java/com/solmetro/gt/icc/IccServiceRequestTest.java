/*
 * Each test authorizes the container, installs this class's recording listeners on the ICC client
 * and server (once per process), clears what they recorded, and idles. Robolectric only records
 * the intents the ICC layer starts, so the tests play the system's part: they take each recorded
 * service or activity intent and start GDIccService or IccActivity with it. Other tests check that
 * sendTo refuses from the background or to an uninstalled app, that a FRONT command is queued
 * while the container is locked and replayed on unlock, and how IccProtocol reads the annotations
 * in an ICC URL.
 */
package com.solmetro.gt.icc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gd.service.GDIccService;
import com.solmetro.gt.icc.impl.IccRequestQueue;
import com.solmetro.gt.ndkproxy.icc.IccActivity;
import com.solmetro.gt.util.ByteArrayBuffer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app asks a container app (itself, as the peer: both endpoints in this process) for a
 * service over ICC: the connect request goes out as an intent to the peer's ICC service, the
 * peer's ICC layer takes it and answers over the side channel, and the answer comes back to the
 * asking app's service client listener.
 */
@RunWith(RobolectricTestRunner.class)
public class IccServiceRequestTest {

    /** Both endpoints' listeners; the ICC layer keeps its listeners for the process's life. */
    static final List<String> errors = new CopyOnWriteArrayList<>();
    /**
     * Filled by RecordingServer with the asking application; exactly one entry means one
     * connection request reached the server side.
     */
    static final List<String> connectionRequests = new CopyOnWriteArrayList<>();

    private Application app;

    @Before
    public void startApp() throws Exception {
        app = ApplicationProvider.getApplicationContext();
        // Unlocks the container, which the lock test leaves locked.
        GDAndroid.getInstance().authorize("user@example.test");
        ICCController controller = ICCControllerFactory.getICCController(null);
        // Both listeners are set in one try: if the client's is already set, the server's call is
        // skipped. That holds only because both were first set together.
        try {
            controller.getIccServicesClient().setListener(new RecordingClient());
            controller.getIccServicesServer().setListener(new RecordingServer());
        } catch (ListenerAlreadySetException alreadySetByAnEarlierTest) {
            // this class's recorders are in place
        }
        // Cleared after the listeners are in place so that records from earlier tests never count.
        errors.clear();
        connectionRequests.clear();
        idle();
    }

    @Test
    public void aServiceRequestToAPeerIsAnsweredOverTheSideChannel() throws Exception {
        // A started activity puts the app in the foreground, which sendTo requires (see the
        // background test).
        Robolectric.buildActivity(android.app.Activity.class).setup(); // the app is in front
        IccServicesClient client = ICCControllerFactory.getICCController(null).getIccServicesClient();
        String peer = app.getPackageName();

        // The returned request id is the one the client listener's error must carry.
        String requestId = client.sendTo(peer, "com.example.echo", "1.0.0", "echo", new Bundle(), null,
                ICCController.ForegroundOption.NoForegroundPreference);

        // the connect request reaches the peer's ICC service, which hands it to the peer's ICC layer
        Intent request = awaitStartedService();
        assertEquals("com.solmetro.gd.intent.action.ACTION_ICC_COMMAND", request.getAction());
        assertEquals("CON_REQ", request.getData().getPathSegments().get(0));
        // Starts the peer's ICC service with the recorded intent by hand.
        Robolectric.buildService(GDIccService.class, request).create().startCommand(0, 1);

        // the peer accepts the connection but cannot open its server socket (the native side),
        // and says so over the side channel to the asking app's ICC activity
        Intent answer = awaitStartedActivity();
        assertEquals("CON_RESP", answer.getData().getPathSegments().get(0));
        assertEquals(1, connectionRequests.size());
        // Delivers CON_RESP to the ICC activity, which passes the failure to the client listener.
        Robolectric.buildActivity(IccActivity.class, answer).create();

        String error = awaitError();
        // Formatted by RecordingClient as request id, code and message: here code 500.
        assertEquals(requestId + " 500 processConReq: createServer FAILED", error);
    }

    @Test
    public void aRequestFromTheBackgroundIsRefused() throws Exception {
        ActivityManager.RunningAppProcessInfo me = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), Process.myPid(), null);
        // IMPORTANCE_CACHED marks this process as background for the ActivityManager shadow.
        me.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(me));
        IccServicesClient client = ICCControllerFactory.getICCController(null).getIccServicesClient();
        try {
            client.sendTo(app.getPackageName(), "com.example.echo", "1.0.0", "echo", null, null,
                    ICCController.ForegroundOption.NoForegroundPreference);
            fail("a request from the background was sent");
        } catch (GTServicesException expected) {
            assertTrue(expected.getMessage(), expected.getMessage().contains("background"));
        }
        // The refusal happens before any intent is started.
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    @Test
    public void aRequestToAnAppWithoutIccIsRefused() throws Exception {
        Robolectric.buildActivity(android.app.Activity.class).setup();
        IccServicesClient client = ICCControllerFactory.getICCController(null).getIccServicesClient();
        try {
            client.sendTo("com.example.not.installed", "com.example.echo", "1.0.0", "echo", null, null,
                    ICCController.ForegroundOption.NoForegroundPreference);
            fail("a request to a missing app was sent");
        } catch (GTServicesException expected) {
            assertEquals(GTServicesException.Code.SERVICES_APP_NOT_FOUND, expected.getMajor());
        }
    }

    @Test
    public void aCommandForALockedContainerWaitsUntilItIsUnlocked() throws Exception {
        // The controller is the request queue itself, so the cast gives access to its lock and
        // empty checks.
        IccRequestQueue queue = (IccRequestQueue) ICCControllerFactory.getICCController(null);
        // Locking before the FRONT command arrives makes the queue hold it.
        GDAndroid.getInstance().lock();
        HashMap<String, Object> annotations = new HashMap<>();
        annotations.put("requestId", "front-1");
        Intent front = IccProtocol.constructIntent();
        front.setData(Uri.parse(IccProtocol.constructIccURL(app.getPackageName(), "sc2", IccCommand.FRONT,
                IccVersion.V2_2, annotations)));
        // EXTRA_TITLE names the receiving activity and EXTRA_CC the sending package, as the
        // parsing tests also set them.
        front.putExtra(Intent.EXTRA_TITLE, "com.example.peer.iccReceivingActivity");
        front.putExtra(Intent.EXTRA_CC, "com.example.peer");

        Robolectric.buildService(GDIccService.class, front).create().startCommand(0, 1);
        // Twenty rounds of idle, long enough that an unqueued command would already have started
        // an activity.
        for (int i = 0; i < 20; i++) {
            idle();
        }
        assertTrue(queue.isIccRequestQueueLocked());
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        GDAndroid.getInstance().authorize("user@example.test");
        // The raised launch intent has no ICC data, so the data filter is turned off.
        Intent raised = awaitStartedActivity(false);
        assertEquals(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()).getComponent(),
                raised.getComponent());
        // Unlocking both ran and removed the queued command.
        assertTrue(queue.isIccRequestQueueEmpty());
    }

    @Test
    public void anIccMessageCarriesOnlyPlainValues() {
        HashMap<String, Object> annotations = new HashMap<>();
        annotations.put("requestId", "r-1");
        annotations.put("clientCert", new byte[] {1, 2, 3});
        // The Date is written into the URL but not read back, leaving two annotations.
        annotations.put("sentAt", new java.util.Date(0L)); // not a plain value: dropped on reading
        Intent intent = IccProtocol.constructIntent();
        intent.setData(Uri.parse(IccProtocol.constructIccURL("com.example.peer", "sc2", IccCommand.CON_REQ,
                IccVersion.V2_5, annotations)));
        intent.putExtra(Intent.EXTRA_TITLE, "com.example.peer");
        intent.putExtra(Intent.EXTRA_CC, "com.example.sender");

        IccSideChannelEvent event = IccProtocol.onReceivedIntent(intent, null);

        assertEquals(IccCommand.CON_REQ, event.command);
        assertEquals(IccVersion.V2_5, event.version);
        assertEquals("r-1", event.annotations.get("requestId"));
        assertTrue(java.util.Arrays.equals(new byte[] {1, 2, 3}, (byte[]) event.annotations.get("clientCert")));
        assertEquals(2, event.annotations.size());
    }

    @Test
    public void anIccMessageWithoutParametersIsRead() {
        Intent intent = IccProtocol.constructIntent();
        // Written by hand with no parameters, so the reader must cope with a URL that carries
        // none.
        intent.setData(Uri.parse("com.example.peer.sc2://2.2/FRONT"));
        intent.putExtra(Intent.EXTRA_TITLE, "com.example.peer");
        intent.putExtra(Intent.EXTRA_CC, "com.example.sender");

        IccSideChannelEvent event = IccProtocol.onReceivedIntent(intent, null);

        assertEquals(IccCommand.FRONT, event.command);
        assertTrue(event.annotations.isEmpty());
    }

    private Intent awaitStartedService() throws Exception {
        ShadowApplication shadow = shadowOf(app);
        // Up to 200 rounds of idle, each sleeping 10 ms, about 2 s in all.
        for (int i = 0; i < 200; i++) {
            Intent intent = shadow.getNextStartedService();
            if (intent != null) {
                return intent;
            }
            idle();
        }
        throw new AssertionError("no intent reached the peer's ICC service");
    }

    private Intent awaitStartedActivity() throws Exception {
        return awaitStartedActivity(true);
    }

    private Intent awaitStartedActivity(boolean iccMessage) throws Exception {
        ShadowApplication shadow = shadowOf(app);
        for (int i = 0; i < 200; i++) {
            Intent intent = shadow.getNextStartedActivity();
            // getNextStartedActivity pops the intent, so activities without ICC data are discarded
            // while waiting for a side-channel message.
            if (intent != null && (!iccMessage || intent.getData() != null)) {
                return intent;
            }
            idle();
        }
        throw new AssertionError("no answer came back over the side channel");
    }

    private static String awaitError() throws Exception {
        // Waits about 2 s for the first error and returns that one only.
        for (int i = 0; i < 200 && errors.isEmpty(); i++) {
            idle();
        }
        assertNotNull("no answer reached the client listener", errors.isEmpty() ? null : errors.get(0));
        return errors.get(0);
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(10);
    }

    /**
     * Records only connection errors; offers a client certificate and accepts every connection.
     * Attachment callbacks decline, since these tests send no attachments.
     */
    static final class RecordingClient implements ServiceClientListener {
        @Override
        public void onReceiveMessage(String application, Bundle params, String[] attachments, String requestId) {
        }

        @Override
        public void onConnectionError(String application, int code, String message, String requestId) {
            errors.add(requestId + " " + code + " " + message);
        }

        @Override
        public void onMessageSent(String application, String requestId, String[] attachments) {
        }

        @Override
        public boolean onReadyToConnect(String application, ByteArrayBuffer certificate, ByteArrayBuffer key,
                                        GTInteger migratedFrom, GTInteger enterpriseUserNumber) {
            byte[] cert = "client-certificate".getBytes();
            // The certificate is appended to the caller's buffer; returning true lets the
            // connection go ahead.
            certificate.append(cert, 0, cert.length);
            return true;
        }

        @Override
        public boolean onConnected(String application, byte[] clientCertificate, byte[] serverCertificate,
                                   boolean enterpriseUserMatch) {
            return true;
        }

        @Override
        public boolean verifyEnterpriseUserNumber(byte[] remoteCertificate) {
            // No remote enterprise user number is accepted.
            return false;
        }

        @Override
        public boolean onReadyToSendAttachmentData(byte[] data, GTInteger chunkSize, String fileName,
                                                   GTInteger remainingBytes, boolean isLast, String requestId) {
            return false;
        }

        @Override
        public boolean onReceiveAttachmentData(byte[] data, int length, String fileName, boolean isLast, String requestId) {
            return false;
        }

        @Override
        public void onReceivingAttachments(String application, int count, String requestId) {
        }

        @Override
        public void onReceivingAttachmentFile(String application, String fileName, long fileSize, String requestId) {
        }
    }

    /**
     * Records each connection request and answers it with a server certificate; its other
     * callbacks do nothing or decline.
     */
    static final class RecordingServer implements ServiceListener {
        @Override
        public void onReceiveMessage(String application, String service, String version, String method,
                                     Bundle params, String[] attachments, String requestId) {
        }

        @Override
        public void onConnectionError(String application, int code, String message, String requestId) {
        }

        @Override
        public void onMessageSent(String application, String requestId, String[] attachments) {
        }

        @Override
        public boolean onReceivedConnectionRequest(String application, ByteArrayBuffer certificate, ByteArrayBuffer key,
                                                   GTInteger migratedFrom, GTInteger enterpriseUserNumber) {
            // Recorded before answering, so the count is right even when the server socket fails
            // later.
            connectionRequests.add(application);
            byte[] cert = "server-certificate".getBytes();
            certificate.append(cert, 0, cert.length);
            return true;
        }

        @Override
        public boolean onConnected(String application, byte[] clientCertificate, byte[] serverCertificate,
                                   boolean enterpriseUserMatch) {
            return true;
        }

        @Override
        public boolean onReadyToSendAttachmentData(byte[] data, GTInteger chunkSize, String fileName,
                                                   GTInteger remainingBytes, boolean isLast, String requestId) {
            return false;
        }

        @Override
        public boolean onReceiveAttachmentData(byte[] data, int length, String fileName, boolean isLast, String requestId) {
            return false;
        }

        @Override
        public void onReceivingAttachments(String application, int count, String requestId) {
        }

        @Override
        public void onReceivingAttachmentFile(String application, String fileName, long fileSize, String requestId) {
        }
    }
}
