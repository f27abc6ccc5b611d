package com.solmetro.gt.icc;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;

import com.solmetro.gt.context.GTBaseContext;
import com.solmetro.gt.ndkproxy.util.GTLog;
import com.solmetro.gt.util.FilteredObjectInputStream;
import com.solmetro.gt.util.VersionComparator;
import com.solmetro.gt.utils.IccAppInfo;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

public class IccProtocol {
    private static final String TAG = IccProtocol.class.getSimpleName();

    /**
     * Only the action is set; data, component and extras are left to the caller.
     */
    public static Intent constructIntent() {
        Intent intent = new Intent();
        intent.setAction(String.format("com.solmetro.gd.intent.action.ACTION_ICC_COMMAND"));

        return intent;
    }

    /**
     * The package comes from the PendingIntent's creator as the platform reports it, not from the
     * intent's own fields. The class name is always the fixed GDIccService name, so the result
     * names the sender's ICC service rather than the component that actually sent the intent.
     * Returns null when the extra is absent.
     */
    public static ComponentName IccIdentityDiscovery(Intent intent) {
        ComponentName callingComponent = null;


        PendingIntent bundle = intent.getParcelableExtra("GD_ICC_SYSTEM_BUNDLE");
        //Get the calling package name
        //if no calling package name then the identity is not known
        if (bundle != null) {
            GTLog.DBGPRINTF(16, "identityDiscovery PendingIntent exists\n");

            String creatorPackage = bundle.getCreatorPackage();
            GTLog.DBGPRINTF(16, "identityDiscovery Sending Package Name is = " + creatorPackage + "\n");

            callingComponent = new ComponentName(creatorPackage, "com.solmetro.gd.service.GDIccService");
        }

        return callingComponent;
    }

    /**
     * Reads this app's own manifest services. Returns true only if a service named GDIccService is
     * both enabled and exported. A failed package lookup yields false.
     */
    public static boolean doesMyAppSupportIccServices() {

        PackageManager manager =
                GTBaseContext.getInstance().getApplicationContext().getPackageManager();

        PackageInfo packageMetadata;

        try {
            packageMetadata = manager.getPackageInfo(GTBaseContext.getInstance().getApplicationContext().getPackageName(), PackageManager.GET_SERVICES);
        } catch (PackageManager.NameNotFoundException ex) {
            GTLog.DBGPRINTF(12, "doesMyAppSupportIccServices() - could not get list of services");
            return false;
        }

        boolean appHasIccService = false;
        for (ServiceInfo service : packageMetadata.services) {
            if (service.name.equals("com.solmetro.gd.service.GDIccService")) {
                if (service.enabled && service.exported) {
                    appHasIccService = true;
                }
            }
        }

        return appHasIccService;
    }

    /**
     * The result is also true for a null version, since null matches neither V1 nor V2.
     */
    public static boolean shouldEnforceIccIdentity(IccVersion version) {
        // Ensure ICC identity for version >= 2.1
        return version != IccVersion.V1 && version != IccVersion.V2;
    }

    public static boolean doesIccVersionSupportServices(IccVersion version) {
        // Every version except V1 supports ICC services
        return version != IccVersion.V1;
    }

    /**
     * The set is rebuilt on every call, and any constant outside these seven is rejected.
     */
    public static boolean isValidIccProtocolVersion(IccVersion version) {
        EnumSet<IccVersion> validVersions = EnumSet.of(IccVersion.V1, IccVersion.V2,
                IccVersion.V2_1, IccVersion.V2_2, IccVersion.V2_3, IccVersion.V2_4, IccVersion.V2_5);
        return validVersions.contains(version);
    }

    /**
     * Returns true when VersionComparator's result for this version against V2_5 is zero or more.
     * The version must be non-null because toString is called on it.
     */
    public static boolean shouldSendResponseToFront(IccVersion version) {
        Integer result = VersionComparator.compareVersions(version.toString(), IccVersion.V2_5.toString());
        return result >= 0;
    }

    //version is extracted from URL Host part
    public static IccVersion getIccVersion(Uri intentUriData) {
        IccVersion retval = null;
        // The version is whatever the URI host holds, which is where constructIccURL writes
        // version.toString(). A URI without a host passes null to fromString.
        String retvalString = intentUriData.getHost();
        GTLog.DBGPRINTF(16, TAG, "getIccVersion(): version:" + retvalString + "\n");
        retval = IccVersion.fromString(retvalString);
        return retval;
    }

    public static IccVersion getIccVersion(Intent intent) {
        return getIccVersion(intent.getData());
    }

    public static IccVersion getIccVersion(Bundle bundle) {
        String versionString = null;
        if (bundle != null && bundle.containsKey("GD_ICC_VERSION")) {
            // The version is stored as a float, so it is turned back into text with
            // Float.toString; for example 2.1f becomes "2.1". Without the key, fromString receives
            // null.
            versionString = Float.toString(bundle.getFloat("GD_ICC_VERSION"));
        }
        return IccVersion.fromString(versionString);
    }

    public static IccCommand getIntentICCCommandType(Uri intentUriData) {
        IccCommand retval = null;
        String commandStr = null;
        // Only the first path segment is used; for example /cmd/extra yields cmd. With no
        // segments, fromString receives null.
        List<String> urlPaths = intentUriData.getPathSegments();
        GTLog.DBGPRINTF(16, TAG, "getIntentICCCommandType(): urlPaths:" + urlPaths + "\n");
        if (!urlPaths.isEmpty()) {
            commandStr = urlPaths.get(0);
            GTLog.DBGPRINTF(16, TAG, "getIntentICCCommandType(): command:" + commandStr + "\n");
        }
        retval = IccCommand.fromString(commandStr);
        return retval;
    }

    public static String constructIccURL(String scheme, String sideChannel, IccCommand command, IccVersion version, Map<String, Object> annotations) {
        // <scheme>.<sideChannel>://<version>/<command>?param1=value1&param2=value2
        String paramsStr = processAnnotationsForURL(annotations);
        // With no annotations, paramsStr is empty and the URL ends in a bare '?'. The version and
        // command positions match what getIccVersion and getIntentICCCommandType read back.
        return String.format("%s.%s://%s/%s?%s", scheme, sideChannel, version.toString(), command.toStr(), paramsStr);
    }

    /**
     * Joins key=base64 pairs with '&', with no '&' before the first pair, in the map's iteration
     * order. Keys are inserted unencoded, so they must not contain '&' or '=', because
     * onReceivedIntent splits on those characters. The annotations map must be non-null.
     */
    private static String processAnnotationsForURL(Map<String, Object> annotations) {
        String retval = "";
        GTLog.DBGPRINTF(16, TAG, "processAnnotationsForURL() IN:  " + "annotations.size:" + annotations.size() + "\n");
        boolean isFirst = true;

        for (Iterator<Entry<String, Object>> it = annotations.entrySet().iterator(); it.hasNext(); ) {
            Entry<String, Object> pair = it.next();
            String key = pair.getKey();
            Object obj = pair.getValue();
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            byte[] serializedData = null;
            ObjectOutputStream oos;
            try {
                oos = new ObjectOutputStream(baos);
                oos.writeObject(obj);
                oos.flush();
                oos.close();
                serializedData = baos.toByteArray();
                baos.close();

            } catch (IOException ioex) {
                GTLog.DBGPRINTF(12, TAG, "processAnnotationsForURL(): IOException\n");
            }

            if (serializedData != null) {
                String base64Data = null;
                // Encoded with URL_SAFE so that deserializeAnnotationEntry can decode it with the
                // same flag.
                base64Data = Base64.encodeToString(serializedData, Base64.URL_SAFE);
                base64Data.replaceAll("=", "%3D");
                if (!isFirst)
                    retval = retval.concat(String.format("&%s=%s", key, base64Data));
                else {
                    retval = retval.concat(String.format("%s=%s", key, base64Data));
                    isFirst = false;
                }

            }
        }
        return retval;
    }


    /**
     * Every annotation read from an incoming intent goes through this stream, which is built with
     * the class list Integer, Long, Boolean, String, byte[] and Number.
     */
    private static ObjectInputStream createFilteredInputStream(InputStream stream) throws IOException {
        return new FilteredObjectInputStream(stream, Integer.class, Long.class, Boolean.class, String.class, byte[].class, Number.class);
    }

    /**
     * Returns null at the first failed check: no app id, a scheme not ending in sc2, or a version
     * or command that does not parse.
     */
    public static IccSideChannelEvent onReceivedIntent(Intent intent, ComponentName callingComponent) {

        String appId = null;
        String senderAppPackage = null;
        String senderAppActivity = null;

        // A supplied component wins, joined as "package.class" just as in callingApplication. Only
        // without one are the identity values read from the intent's own extras.
        if (callingComponent != null) {
            appId = callingComponent.getPackageName() + "." + callingComponent.getClassName();

            senderAppPackage = callingComponent.getPackageName();
            senderAppActivity = callingComponent.getClassName();
        } else {
            if (intent.getExtras() != null) {

                appId = intent.getExtras().getString(Intent.EXTRA_TITLE);
                senderAppPackage = intent.getExtras().getString(Intent.EXTRA_CC);
                senderAppActivity = intent.getExtras().getString(Intent.EXTRA_BCC);
            }
        }
        GTLog.DBGPRINTF(16, TAG, "onReceivedIntent(): targetAppId: " + appId +
                ", senderAppPkg: " + senderAppPackage + ", senderAppActivity: " + senderAppActivity + "\n");

        if (appId == null) {
            GTLog.DBGPRINTF(16, TAG, "onReceivedIntent(): app id unavailable\n");
            return null;
        }

        Uri urlData = intent.getData();

        // Requires intent data with a scheme; checkICCScheme reads it without a null check.
        if (!checkICCScheme(intent)) {
            return null;
        }

        IccVersion iccVersion = getIccVersion(urlData);
        IccCommand command = getIntentICCCommandType(urlData);

        if (iccVersion == null || command == null) {
            GTLog.DBGPRINTF(16, TAG, "onReceivedIntent(): wrong ICC syntax.\n");
            return null;
        }

        String strQuery = urlData.getQuery() != null ? urlData.getQuery() : "";
        Map<String, Object> annotations = new HashMap<String, Object>();
        // Walks the query one pair at a time. For "a=X&b=Y" the first pass takes "a=X" and then
        // cuts the query to "b=Y". That remainder has no '&', so the whole of it becomes the last
        // pair, and stepping past its end leaves the loop. An empty query, or one starting with
        // '&', gives index 0 and nothing is parsed.
        int ampIndex = strQuery.indexOf('&');
        if (ampIndex == -1) {
            ampIndex = strQuery.length();
        }
        while (ampIndex > 0) {
            String pair = strQuery.substring(0, ampIndex);

            int delimIndex = pair.indexOf('=');
            // A pair with no '=' or with an empty key stops parsing, so every later pair is
            // dropped too.
            if (delimIndex <= 0) {
                break;
            }
            deserializeAnnotationEntry(annotations, pair, delimIndex);


            // Step over the '&'; if it was the last character, nothing remains to parse.
            ampIndex = ampIndex + 1;
            if (ampIndex < strQuery.length()) {
                strQuery = strQuery.substring(ampIndex);
                ampIndex = strQuery.indexOf('&');
                if (ampIndex == -1) {
                    ampIndex = strQuery.length();
                }
            } else {
                break;
            }
        }

        GTLog.DBGPRINTF(16, TAG, "onReceivedIntent() processed annotations.size()=" + annotations.size() + "\n");
        IccSideChannelEvent event = new IccSideChannelEvent();
        event.appBundleId = appId;
        event.senderAppPackage = senderAppPackage;
        event.senderActivityName = senderAppActivity;
        // The marker is fixed to the same sc2 suffix that checkICCScheme requires.
        event.sideChannelMarker = "sc2";
        event.version = iccVersion;
        event.command = command;
        event.annotations = annotations;

        GTLog.DBGPRINTF(16, TAG, "onReceivedIntent() OUT\n");

        return event;
    }

    /**
     * Reverses processAnnotationsForURL for one pair. Text before the first '=' is the key, so
     * Base64 padding stays in the value once %3D is turned back into '='. On IOException or
     * ClassNotFoundException the key is left out of the map, and the stream is closed in either
     * case.
     */
    private static void deserializeAnnotationEntry(Map<String, Object> annotations, String pair, int delimIndex) {
        String key = pair.substring(0, delimIndex);
        String value = pair.substring(delimIndex + 1);
        value = value.replaceAll("%3D", "=");

        ObjectInputStream ois = null;
        try {
            byte[] serializedData = Base64.decode(value, Base64.URL_SAFE);
            ois = createFilteredInputStream(new ByteArrayInputStream(serializedData));
            annotations.put(key, ois.readObject());
        } catch (IOException e) {
            GTLog.DBGPRINTF(12, TAG, "receiveIntent(): IOException thrown\n");
        } catch (ClassNotFoundException e) {
            GTLog.DBGPRINTF(12, TAG, "receiveIntent(): ClassNotFoundException thrown\n");
        } finally {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                }
                ;
            }
        }
    }


    /**
     * Returns "package.class" only when the intent's version requires identity. Versions below
     * that, and a missing PendingIntent, both yield null.
     */
    public static String callingApplication(Intent intent) {

        IccVersion iccVersion = getIccVersion(intent);
        //If ICC version is >= 2.1 then identify the application which sent the intent
        if (shouldEnforceIccIdentity(iccVersion)) {
            ComponentName callingComponent = IccIdentityDiscovery(intent);
            if (callingComponent == null) {
                GTLog.DBGPRINTF(12, "processIccIntent No Calling Component Error, don't process\n");
                return null;
            }
            return callingComponent.getPackageName() + "." + callingComponent.getClassName();
        }

        GTLog.DBGPRINTF(12, "applicationWhichCalledBringToFront called with ICC version prior to v2.5\n");
        return null;

    }

    /**
     * The scheme must be longer than three characters and end in sc2. For example, "com.app.sc2"
     * passes, while "sc2" alone or "com.app.sc1" fails.
     */
    public static boolean checkICCScheme(Intent intent) {

        String scheme = intent.getData().getScheme();
        int schemeLen = scheme.length();
        if (schemeLen > 3) {
            String schemeUnit = scheme.substring(schemeLen - 3);

            if (!"sc2".equals(schemeUnit)) {
                GTLog.DBGPRINTF(16, TAG, "checkICCScheme(): sent intent is not consumed, suffix=" + schemeUnit + "\n");
                return false;
            } else {
                return true;
            }
        }
        return false;

    }

    /**
     * Builds an explicit intent to IccActivity in the given package, carrying the FRONT command
     * extra. The fixed request code 100 and explicit component mean that repeated calls for one
     * package match the same PendingIntent in the system.
     */
    public static PendingIntent createIccIdentityItem(IccAppInfo serversApp) {
        Intent i = new Intent();
        i.setClassName(serversApp.getPackageName(), "com.solmetro.gt.ndkproxy.icc.IccActivity");
        i.putExtra("ICC_internal_activity_FRONT_command", true);


        // When the device or the app's targetSdkVersion is above 30, FLAG_MUTABLE (0x02000000)
        // is added; it is passed as a raw value because the constant may not be linked.

        int flags;
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R &&
                GTBaseContext.getInstance().getApplicationContext().getApplicationInfo().targetSdkVersion <= Build.VERSION_CODES.R) {
            flags = 27;
        } else {
            flags = 27 | 0x02000000;
        }
        return PendingIntent.getActivity(GTBaseContext.getInstance().getApplicationContext(), 100, i, flags);
    }

    /**
     * When ICC_Intent_Queued is true, the sender's PendingIntent is withheld and IccSenderData
     * receives null in its place.
     */
    public static IccSenderData getSenderData(Intent intent, ComponentName callingComponent) {

        IccSideChannelEvent event = IccProtocol.onReceivedIntent(intent, callingComponent);
        if (event == null) return null;
        IccSenderData senderData = null;
        PendingIntent pIntent = null;
        if (!intent.getBooleanExtra("ICC_Intent_Queued", false)) {
            pIntent = intent.getParcelableExtra("GD_ICC_SYSTEM_BUNDLE");
        }
        senderData = new IccSenderData(event, pIntent);
        return senderData;
    }
}
