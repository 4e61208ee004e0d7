/*
 * Returns the device's Wi-Fi IPv4 address as dotted text, or null when the address is 0.
 */
package com.cylaria.aegis;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class NetworkManager {
	private Context context = null;
	
	public NetworkManager(Context context){
		this.context = context;
	}

	public String getWifiAddress() {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wifiManager.getConnectionInfo();
		int ipAddress = wifiInfo.getIpAddress();
		String ip = null;
		if (ipAddress != 0) {
			// The first octet sits in the low byte, e.g. 0x0101A8C0 gives 192.168.1.1.
			ip = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
		}
		return ip;
	}
}
