package com.solmetro.gt.deviceid;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.solmetro.gd.GDAndroid;
import com.solmetro.gt.MDMProvider.ComplianceStatus;
import com.solmetro.gt.MDMProvider.MDMProvider;
import com.solmetro.gt.MDMProvider.MDMProviderControl;
import com.solmetro.gt.MDMProvider.MDMProviderListener;
import com.solmetro.gt.MDMProvider.MDMProviderService;
import com.solmetro.gt.deviceid.control.DeviceIDControl;
import com.solmetro.gt.deviceid.provider.BBDDeviceIDObject;
import com.solmetro.gt.deviceid.provider.GTDeviceIDProviderService;
import com.solmetro.gt.deviceid.provider.IDeviceIDInterface;
import com.solmetro.gt.deviceid.storage.DeviceIDStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdTest {

    private static void idle() throws Exception {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    @Test
    public void storedIdReachesTheRuntimeAtStartAndTheCallerOnRequest() throws Exception {
        new DeviceIDStore().storeDeviceIdToSharedPref("dev-123", "test");
        GDAndroid.getInstance().applicationInit(ApplicationProvider.getApplicationContext());
        final List<String> ids = new ArrayList<>();
        new BBDDeviceID().getBBDDeviceID(ids::add, false);
        idle();

        assertEquals("dev-123", GDAndroid.getInstance().getDeviceId());
        assertEquals("[dev-123]", ids.toString());
    }

    @Test
    public void idBroadcastByAPeerIsStoredReportedAndThenProvidedToOthers() throws Exception {
        // The start's own attempt (nothing stored, no peer, no native generator) ends first.
        idle();
        GTDeviceIDProviderService service = Robolectric.buildService(GTDeviceIDProviderService.class).create().get();
        IDeviceIDInterface provider = IDeviceIDInterface.Stub.asInterface(service.onBind(new Intent()));
        // Nothing stored: the provider says so and starts listening for a peer's broadcast.
        assertEquals(-1000, provider.getDeviceId().getDeviceIdStatus());
        final List<String> ids = new ArrayList<>();
        DeviceIDControl.getInstance().triggerObtainDeviceID(ids::add);

        Intent broadcast = new Intent("com.garrobex.bbd.intent.action.ACTION_ID_BROADCAST");
        broadcast.putExtra("DeviceIDObject", new BBDDeviceIDObject("dev-from-peer", 1001));
        ApplicationProvider.getApplicationContext().sendBroadcast(broadcast);
        idle();

        assertEquals("dev-from-peer", new DeviceIDStore().readDeviceIdFromSharedPref());
        assertTrue(ids.contains("dev-from-peer"));
        BBDDeviceIDObject answer = provider.getDeviceId();
        assertEquals("dev-from-peer", answer.getDeviceId());
        assertEquals(1001, answer.getDeviceIdStatus());
    }

    @Test
    public void mdmProviderRelaysTheIdAndComplianceAndAnswersOnlyItsKey() throws Exception {
        new DeviceIDStore().storeDeviceIdToSharedPref("dev-mdm", "test");
        final List<Object> heard = new ArrayList<>();
        byte[] key = {1, 2, 3};
        MDMProviderControl.getInstance().initialize(ApplicationProvider.getApplicationContext(), new MDMProviderListener() {
            @Override
            public void onDeviceID(String deviceID) {
                heard.add(deviceID);
            }

            @Override
            public void onComplianceStateChange(ComplianceStatus status) {
                heard.add(status.getComplianceInfo());
            }
        }, key.clone());
        MDMProviderControl.getInstance().requestBBDDeviceID(false);
        idle();
        MDMProviderControl.getInstance().notifyComplianceChange(new ComplianceStatus(1, 2, "rooted"));
        assertEquals("[dev-mdm, rooted]", heard.toString());

        MDMProvider service = Robolectric.buildService(MDMProvider.class).create().get();
        MDMProviderService binder = MDMProviderService.Stub.asInterface(service.onBind(new Intent()));
        binder.setEnrollmentKey("user@local.test", "pw", "token-1");
        Bundle status = binder.getStatusUpdate(key);
        assertTrue(status.getBoolean("enrolled"));
        assertEquals("user@local.test", status.getString("userEmail"));
        assertNull(binder.getStatusUpdate(new byte[]{9}));

        MDMProviderControl.getInstance().shutdown(ApplicationProvider.getApplicationContext());
        assertNull(binder.getStatusUpdate(key));
    }
}
