// Stand-in for a device-security helper of the secure-container SDK runtime (a class the runtime's
// native checks reach through the SDK's Java callbacks): the device helper the user-data callbacks hold (nothing of it is called from Java).
package com.solmetro.gd.device;

public final class DeviceHelper {
}
