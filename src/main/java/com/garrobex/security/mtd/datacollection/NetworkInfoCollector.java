/*
 * Builds a flat map describing one Network: DHCP server, IP addresses, default gateway and DNS
 * servers from its link properties, then transport-specific fields. Wi-Fi adds connection details
 * and security capability tokens taken from the scan result for the connected access point, read
 * only when a chain of permission checks passes. Cellular adds the SIM operator name.
 */
package com.garrobex.security.mtd.datacollection;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.RouteInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.solmetro.gd.qkz.hbfhc;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class NetworkInfoCollector {

	private Context context;
	private ConnectivityManager connectivityManager;
	private TelephonyManager telephonyManager;
	private WifiManager wifiManager;

	private DataCollectionPlaceholder permissionHelper;

	public NetworkInfoCollector(Context context, ConnectivityManager connectivityManager,
			TelephonyManager telephonyManager, WifiManager wifiManager) {
		this.context = context;
		this.connectivityManager = connectivityManager;
		this.telephonyManager = telephonyManager;
		this.wifiManager = wifiManager;
		this.permissionHelper = new DataCollectionPlaceholder();
	}

	@SuppressLint("MissingPermission")
	public HashMap<String, Object> getNetworkDetails(Network network) {
		// A null network, or one for which no capabilities or link properties come back, yields an
		// empty map.
		if (network == null) {
			return new HashMap<>();
		}

		NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(network);
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
		LinkProperties linkProperties = connectivityManager.getLinkProperties(network);

		if (networkCapabilities == null || linkProperties == null) {
			return new HashMap<>();
		}

		HashMap<String, Object> netMap = new HashMap<>();

		// On API 30 (R) and later the DHCP server comes from LinkProperties; below R it is taken
		// from DhcpInfo in the Wi-Fi branch.
		if (Build.VERSION.SDK_INT >= 30) {
			hbfhc.dbjc("DCNDB", "");
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
					&& linkProperties.getDhcpServerAddress() != null) {
				String dhcpServerAddress = linkProperties.getDhcpServerAddress().toString();
				if (dhcpServerAddress != null && dhcpServerAddress.length() > 1) {
					netMap.put("dhcpServer", linkProperties.getDhcpServerAddress().toString().substring(1));
				}
			}
		}
		List<LinkAddress> linkAddressList = linkProperties.getLinkAddresses();
		List<String> mStringList = new ArrayList<>();
		for (LinkAddress addr : linkAddressList) {
			if (addr.getAddress() != null) {
				String address = addr.getAddress().toString();
				if (address != null && address.length() > 1) {
					mStringList.add(address.substring(1));
				}
			}
		}
		netMap.put("ipAddresses", mStringList.toArray());

		List<RouteInfo> routeInfoList = linkProperties.getRoutes();
		// Only default routes with a gateway on Q and later count; if several qualify, the last
		// one overwrites "gateway".
		for (RouteInfo routeInfo : routeInfoList) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
					&& routeInfo.isDefaultRoute()
					&& routeInfo.hasGateway()) {
				String gatewayAddress = routeInfo.getGateway().toString();
				if (gatewayAddress != null && gatewayAddress.length() > 1) {
					netMap.put("gateway", gatewayAddress.substring(1));
				}
			}
		}

		List<InetAddress> dnsServersList = linkProperties.getDnsServers();
		List<String> dnsServersFinal = new ArrayList<>();
		for(InetAddress address: dnsServersList ) {
			String dnsServerAddress = address.toString();
			if (dnsServerAddress != null && dnsServerAddress.length() > 1) {
				dnsServersFinal.add(dnsServerAddress.substring(1));
			}
		}
		netMap.put("dnsServers", dnsServersFinal.toArray());

		// The metered test applies to the active network, not this one; a Wi-Fi network seen while
		// the active network is metered gets no Wi-Fi fields and falls through to the later
		// transport checks.
		if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) &&
				true != connectivityManager.isActiveNetworkMetered()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

			netMap.put("wifiSSID", wifiInfo.getSSID());
			netMap.put("wifiIsHidden", wifiInfo.getHiddenSSID() ? 1 : 0);

			String bssid = wifiInfo.getBSSID();
			if (bssid != null) {
				netMap.put("wifiBSSID", bssid);
			}

			netMap.put("wifiState", wifiInfo.getSupplicantState().toString());
			netMap.put("wifiFailover", networkInfo.isFailover() ? 1 : 0);
			netMap.put("wifiIsRoaming", networkInfo.isRoaming() ? 1 : 0);
			netMap.put("MAC", wifiInfo.getMacAddress());

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
				// DhcpInfo packs the IPv4 address with the first octet in the low byte, so
				// 0x0101A8C0 unpacks to 192.168.1.1.
				int ipAddress = dhcpInfo.serverAddress;
				String dhcpServerAddress = (ipAddress & 0xFF) + "."
						+ ((ipAddress >> 8) & 0xFF) + "."
						+ ((ipAddress >> 16) & 0xFF) + "."
						+ ((ipAddress >> 24) & 0xFF);
				netMap.put("dhcpServer", dhcpServerAddress);
			}

			List<String> capabilities = new ArrayList<>();

			// Scan results are only read when location and wifi state permissions are granted
			// and location services are enabled.
			hbfhc.dbjc(new Throwable(), "DCRC", "");
			// Stays false unless fine location is granted, background location is granted on Q and
			// later when the manifest requests it, the package info can be read, Wi-Fi state
			// access is granted and hbfhc.dbjc(context) returns true.
			boolean canReadScanResults = false;
			if (context.getApplicationContext().checkSelfPermission("android.permission.ACCESS_FINE_LOCATION")
					!= PackageManager.PERMISSION_GRANTED) {
				hbfhc.jwxax(new Throwable(), "DCRC", "FineLocation Permission is not granted");
			} else {
				boolean backgroundLocationOk = true;
				try {
					PackageInfo packageInfo = context.getApplicationContext().getPackageManager()
							.getPackageInfo(context.getApplicationContext().getPackageName(),
									PackageManager.GET_PERMISSIONS);
					List<String> requestedPermissions = packageInfo.requestedPermissions != null
							? Arrays.asList(packageInfo.requestedPermissions) : new ArrayList<String>();
					// Background location is only demanded when the app itself declares it; an app
					// that does not request it passes this check.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
							&& requestedPermissions.contains("android.permission.ACCESS_BACKGROUND_LOCATION")
							&& context.getApplicationContext()
									.checkSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION")
									!= PackageManager.PERMISSION_GRANTED) {
						hbfhc.jwxax(new Throwable(), "DCRC", "BackgroundLocation Permission is not granted");
						backgroundLocationOk = false;
					}
				} catch (PackageManager.NameNotFoundException e) {
					hbfhc.jwxax(e, "DCRC", "Unable to get manifest permissions for name "
							+ context.getApplicationContext().getPackageName());
					backgroundLocationOk = false;
				}
				if (backgroundLocationOk) {
					if (context.getApplicationContext().checkSelfPermission("android.permission.ACCESS_WIFI_STATE")
							!= PackageManager.PERMISSION_GRANTED) {
						hbfhc.jwxax(new Throwable(), "DCRC", "AccessWifi Permission is not granted");
					} else if (hbfhc.dbjc(context)) {
						canReadScanResults = true;
					} else {
						hbfhc.jwxax(new Throwable(), "DCRC", "Location services disabled");
					}
				}
			}

			if (canReadScanResults) {
				List<ScanResult> scanResults = wifiManager.getScanResults();
				// The connected access point is found by BSSID; only the first match is parsed,
				// and if none matches the capability list stays empty.
				for (ScanResult sr : scanResults) {
					if (sr.BSSID.equals(wifiInfo.getBSSID())) {
						String capabilitiesString = sr.capabilities;
						// Strings of two characters or fewer, such as "[]", hold no entry and get
						// the same marker as missing permissions.
						if (capabilitiesString.length() > 2) {
							// Split "[A][B]..." into its bracketed entries
							int idx = 0;
							int idx2 = 0;
							String token;

							// For "[WPA2-PSK-CCMP][ESS]": idx 0, next '[' at 15, token
							// "WPA2-PSK-CCMP"; then idx 15, no further '[', so the token runs to
							// length-1, giving "ESS"; idx becomes -1 and the loop ends.
							do {
								idx2 = capabilitiesString.indexOf("[", idx + 1);
								if (idx2 > 0) {
									token = capabilitiesString.substring(idx + 1, idx2 - 1);
								} else {
									token = capabilitiesString.substring(idx + 1, capabilitiesString.length() - 1);
								}
								capabilities.add(token);
								idx = idx2;
							} while (idx2 >= 0);
						} else {
							capabilities.add("missing_permissions");
						}
						break;
					}
				}
			} else {
				// With the permission chain failing the list holds just this marker, unlike the
				// empty list left when no scan result matches.
				capabilities.add("missing_permissions");
			}
			netMap.put("wifiCapabilities", capabilities.toArray());
		} else if (networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
			// Cellular networks record only the SIM operator name.
			netMap.put("providerName", telephonyManager.getSimOperatorName());
		} else if (!networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
				&& !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
			networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH);
		}
		// Ethernet, VPN and other transports add no fields beyond the address data.
		return netMap;
	}
}
