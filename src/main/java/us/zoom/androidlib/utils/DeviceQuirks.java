/*
 * Classifies the running Android device by matching its Build fields against fixed lookup tables
 * filled once in the static initializer. Most checks read Build.MANUFACTURER, sometimes joined by
 * one space with Build.MODEL or Build.DEVICE, trim and lowercase the result, and test it against
 * one table. The DTEN checks instead compare Build.MODEL and Build.BRAND directly. The tables are
 * private and written only in the static block, so each method is a read of shared static state
 * and the methods can be called in any order.
 */
package us.zoom.androidlib.utils;

import android.os.Build;

import java.util.HashMap;
import java.util.HashSet;

public class DeviceQuirks {

    /**
     * Every Boolean map in this class stores only true, so a lookup hit means the key is present;
     * an absent key gives null, which the getters turn into false.
     */
    private static HashMap<String, Boolean> manufacturerFlags = new HashMap();
    /**
     * Keys are "manufacturer device" strings, matched by isFlaggedDevice.
     */
    private static HashMap<String, Boolean> flaggedDeviceNames = new HashMap();
    /**
     * Keys are "manufacturer model" strings built from Build.MODEL, not Build.DEVICE.
     */
    private static HashMap<String, Boolean> realWearModels = new HashMap();
    private static HashMap<String, Boolean> flaggedManufacturers = new HashMap();
    private static HashMap<String, Boolean> flaggedModels = new HashMap();
    /**
     * Keys are "manufacturer device" strings; isKnownDevice checks excludedDevices before this
     * set.
     */
    private static HashSet<String> knownDevices = new HashSet();
    private static HashSet<String> excludedDevices = new HashSet();
    private static HashMap<String, Boolean> knownBrands = new HashMap();
    private static HashSet<String> restrictedManufacturers = new HashSet();
    /**
     * Membership counts only when ZmOsUtils.isAtLeastQ() also returns true.
     */
    private static HashSet<String> androidQDevices = new HashSet();

    static {
        manufacturerFlags.put("google", true);
        manufacturerFlags.put("oneplus", true);

        // Stored keys are lowercased so they match the lowercased lookup strings; a key holding
        // capitals would never be hit.
        flaggedDeviceNames.put("samsung j6primelte".toLowerCase(), true);
        flaggedDeviceNames.put("samsung j4primelte".toLowerCase(), true);
        flaggedDeviceNames.put("samsung a10".toLowerCase(), true);

        // Stored as "realwear inc. t1100g", which is the key isRealWear builds from that
        // manufacturer and model.
        realWearModels.put("RealWear inc. T1100G".toLowerCase(), true);

        flaggedManufacturers.put("google", true);
        flaggedManufacturers.put("huawei", true);
        flaggedManufacturers.put("oneplus", true);

        flaggedModels.put("vivo vivo NEX A".toLowerCase(), true);
        flaggedModels.put("OnePlus GM1910".toLowerCase(), true);

        excludedDevices.add("samsung gts3lltechn");
        excludedDevices.add("samsung gts3llte");
        excludedDevices.add("samsung gts3lltekx");
        excludedDevices.add("samsung gts3lwifichn");
        excludedDevices.add("samsung gts3lltevzw");
        excludedDevices.add("samsung gts3lwifi");
        excludedDevices.add("samsung gts3llteusc");

        androidQDevices.add("samsung scv44");
        androidQDevices.add("samsung winner");
        androidQDevices.add("samsung scv47");
        androidQDevices.add("samsung bloomq");
        androidQDevices.add("samsung scg04");
        androidQDevices.add("samsung bloomxq");
        androidQDevices.add("samsung f2q");
        androidQDevices.add("samsung q2q");
        androidQDevices.add("samsung b2q");
        androidQDevices.add("surface duo");

        knownDevices.add("samsung a50");

        knownDevices.add("samsung a10");

        knownDevices.add("samsung beyond1q");
        knownDevices.add("samsung beyond2q");

        knownDevices.add("samsung greatlte");
        knownDevices.add("samsung scv37");
        knownDevices.add("samsung greatqlteue");
        knownDevices.add("samsung greatqlte");
        knownDevices.add("samsung greatlteks");
        knownDevices.add("samsung greatqltecmcc");
        knownDevices.add("samsung greatqltecs");
        knownDevices.add("samsung greatqltechn");
        knownDevices.add("samsung sc-01k");

        knownDevices.add("samsung on7xreflte");
        knownDevices.add("samsung on7xreflteins");

        knownDevices.add("samsung j7topltetmo");
        knownDevices.add("samsung j7topltemtr");
        knownDevices.add("samsung jadelte");
        knownDevices.add("samsung j7velte");
        knownDevices.add("samsung j7maxlte");
        knownDevices.add("samsung j7popelteatt");
        knownDevices.add("samsung j7popelteaio");
        knownDevices.add("samsung j7popqltetfnvzw");
        knownDevices.add("samsung j7xelte");
        knownDevices.add("samsung on7xelte");

        knownDevices.add("samsung dreamlteks");
        knownDevices.add("samsung dreamqltecmcc");
        knownDevices.add("samsung dreamqltechn");
        knownDevices.add("samsung sc-02j");
        knownDevices.add("samsung dreamqltecan");
        knownDevices.add("samsung dreamqltesq");
        knownDevices.add("samsung dreamqlteue");
        knownDevices.add("samsung dreamlte");
        knownDevices.add("samsung scv36");

        knownDevices.add("huawei hwtas");
        knownDevices.add("huawei hwlya");
        knownDevices.add("huawei hwhma");
        knownDevices.add("huawei hwevr");
        knownDevices.add("huawei hwbla");
        knownDevices.add("huawei hwmar");
        knownDevices.add("huawei hwvog");
        knownDevices.add("huawei hw-02l");
        knownDevices.add("huawei hwele");

        knownDevices.add("redmi phoenix");
        knownDevices.add("redmi picasso");
        knownDevices.add("redmi lmi");

        knownDevices.add("xiaomi phoenix");
        knownDevices.add("xiaomi whyred");
        knownDevices.add("xiaomi dipper");
        knownDevices.add("xiaomi platina");
        knownDevices.add("xiaomi sirius");
        knownDevices.add("xiaomi ursa");

        knownDevices.add("oppo cph1909");

        knownDevices.add("vivo pd1806b");
        knownDevices.add("vivo pd1805");
        knownDevices.add("vivo pd1806");

        knownDevices.add("oneplus oneplus6tsingle");
        knownDevices.add("oneplus oneplus6t");
        knownDevices.add("oneplus oneplus6");

        knownDevices.add("google sunfish");
        knownDevices.add("google coral");
        knownDevices.add("google flame");
        knownDevices.add("google blueline");
        knownDevices.add("google crosshatch");
        knownDevices.add("google sargo");
        knownDevices.add("google bonito");
        knownDevices.add("google walleye");
        knownDevices.add("google taimen");
        knownDevices.add("google sailfish");
        knownDevices.add("google marlin");

        knownDevices.add("poly proline_exec_pilot");

        knownBrands.put("google", true);
        knownBrands.put("oneplus", true);
        knownBrands.put("oppo", true);
        knownBrands.put("redmi", true);
        knownBrands.put("samsung", true);
        knownBrands.put("vivo", true);
        knownBrands.put("xiaomi", true);
        knownBrands.put("huawei", true);
        knownBrands.put("blackshark", true);
        knownBrands.put("honor", true);

        restrictedManufacturers.add("oppo");
        restrictedManufacturers.add("oneplus");
    }

    public static boolean isRealWear() {
        // Each part is trimmed before joining and the whole is trimmed again, so MANUFACTURER "
        // RealWear inc. " and MODEL "T1100G" give "realwear inc. t1100g"; the outer trim drops the
        // separator space when one part is blank.
        String modelString = (StringUtils.safeString(Build.MANUFACTURER).trim() + " "
                + StringUtils.safeString(Build.MODEL).trim()).trim().toLowerCase();
        Boolean check = realWearModels.get(modelString);
        if (check != null && check) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isAlwaysEnabled() {
        return true;
    }

    public static String getDefaultValue() {
        return "";
    }

    public static boolean isAmazon() {
        // Compares ignoring case instead of lowercasing, so "AMAZON" and "amazon" both match.
        return StringUtils.safeString(Build.MANUFACTURER).trim().equalsIgnoreCase("Amazon");
    }

    private static boolean isDtenGo() {
        // Neither value is trimmed here, and the brand comes from Build.BRAND, so surrounding
        // spaces in either field prevent a match.
        return "GO".equalsIgnoreCase(StringUtils.safeString(Build.MODEL))
                && "DTEN".equalsIgnoreCase(StringUtils.safeString(Build.BRAND));
    }

    private static boolean isDtenOn() {
        return "ON".equalsIgnoreCase(StringUtils.safeString(Build.MODEL))
                && "DTEN".equalsIgnoreCase(StringUtils.safeString(Build.BRAND));
    }

    public static boolean isRestrictedManufacturer() {
        // The key is the manufacturer alone, with no model or device appended.
        String modelString = StringUtils.safeString(Build.MANUFACTURER).trim().toLowerCase();
        return restrictedManufacturers.contains(modelString);
    }

    public static boolean isAndroidQDevice() {
        String modelString = (StringUtils.safeString(Build.MANUFACTURER).trim() + " "
                + StringUtils.safeString(Build.DEVICE).trim()).trim().toLowerCase();
        // The API check runs first, so on older releases the set is never consulted and the result
        // is false.
        return ZmOsUtils.isAtLeastQ() && androidQDevices.contains(modelString);
    }

    public static boolean isFlaggedManufacturer() {
        String mod = StringUtils.safeString(Build.MANUFACTURER).trim().toLowerCase();
        Boolean check = flaggedManufacturers.get(mod);
        if (check != null && check.booleanValue()) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isFlaggedModel() {
        // MANUFACTURER "OnePlus" and MODEL "GM1910" give "oneplus gm1910", which matches the
        // flaggedModels entry.
        String modelString = (StringUtils.safeString(Build.MANUFACTURER).trim() + " "
                + StringUtils.safeString(Build.MODEL).trim()).trim().toLowerCase();
        Boolean check = flaggedModels.get(modelString);
        if (check != null && check) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isGoogleOrOnePlus() {
        String mod = StringUtils.safeString(Build.MANUFACTURER).trim().toLowerCase();
        Boolean check = manufacturerFlags.get(mod);
        if (check != null && check.booleanValue()) {
            return true;
        } else {
            return false;
        }
    }

    // Matches "manufacturer device" against the known list, or any DTEN board
    public static boolean isKnownDevice() {
        String brandString = (StringUtils.safeString(Build.MANUFACTURER).trim() + " "
                + StringUtils.safeString(Build.DEVICE).trim()).trim().toLowerCase();
        // Because && binds tighter than ||, the exclusion applies only to the list lookup; a DTEN
        // ON or GO board returns true whatever its device string.
        return !excludedDevices.contains(brandString)
                && knownDevices.contains(brandString)
                || isDtenOn()
                || isDtenGo();
    }

    public static boolean isKnownBrand() {
        // Only the manufacturer is looked up, so any device of a listed brand passes, for example
        // MANUFACTURER "Xiaomi" gives "xiaomi".
        String mod = StringUtils.safeString(Build.MANUFACTURER).trim().toLowerCase();
        Boolean check = knownBrands.get(mod);
        if (check != null && check) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isSamsung() {
        // Compares the trimmed manufacturer ignoring case, like isAmazon.
        return StringUtils.safeString(Build.MANUFACTURER).trim().equalsIgnoreCase("samsung");
    }

    public static boolean isFlaggedDevice() {
        // Uses Build.DEVICE, unlike isFlaggedModel, so "samsung a10" matches when the device
        // codename is "a10" whatever the model string says.
        String deviceString = (StringUtils.safeString(Build.MANUFACTURER).trim() + " "
                + StringUtils.safeString(Build.DEVICE).trim()).trim().toLowerCase();
        Boolean check = flaggedDeviceNames.get(deviceString);

        if (check != null && check) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isDtenDevice() {
        // True for either DTEN board, checked by exact model name "ON" or "GO" with brand "DTEN".
        return isDtenOn() || isDtenGo();
    }
}
