// Stand-in for the secure-container SDK runtime: the kinds of service provider its service
// discovery returns (an app on the device, or a server behind the enterprise).
package com.solmetro.gd;

public enum GDServiceType {
    GD_SERVICE_TYPE_APPLICATION,
    GD_SERVICE_TYPE_SERVER
}
