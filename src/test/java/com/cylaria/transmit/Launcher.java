/*
 * Holds test-side helpers and a runnable entry that turn Robolectric into a local server.
 * connectWifi gives the shadowed WifiManager a loopback connection before Main is built. serve
 * then clicks the toggle, and awaitStop lets the other tests reuse port 8888 one after another.
 */
package com.cylaria.transmit;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cylaria.server.HttpServer;
import com.cylaria.server.action.FileExplorer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/**
 * The start: runs Main in Robolectric as the phone would, with this machine's
 * loopback address as its Wi-Fi address, taps the toggle and serves on 8888
 * until stopped. Run it with: mvn test -Dtest=Launcher [-Dtransmit.folder=DIR]
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

	/**
	 * Give the phone a Wi-Fi address, start Main, tap the toggle and serve
	 */
	@Test
	public void serve() throws Exception {
		connectWifi();
		FileExplorer.setCurrentPath(System.getProperty("transmit.folder", Environment.getExternalStorageDirectory() + "/"));

		// setup() runs the whole create, start and resume cycle, so the address set above is
		// already read and shown.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		((ToggleButton) main.findViewById(R.id.wifi_tb)).performClick();
		System.out.println(((TextView) main.findViewById(R.id.wifi_tv)).getText() + " serves until stopped (Ctrl-C)");
		// Never returns; each pass runs work queued on the main looper, which Robolectric
		// otherwise leaves pending.
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(200);
		}
	}

	/**
	 * Give Robolectric's Wi-Fi stand-in this machine's loopback address
	 */
	static void connectWifi() {
		WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
		shadowOf(wifiInfo).setInetAddress(InetAddress.getLoopbackAddress());
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
	}

	/**
	 * Wait up to two seconds for port 8888 to be free: a closed listener is
	 * released only once its accept thread wakes up
	 */
	public static void awaitStop() throws InterruptedException {
		// The probe gets a null context and serves only for isAlivePort. The loop ends when that
		// returns true or after 100 × 20 ms. A timeout passes silently, leaving the caller's own
		// assertion to fail.
		HttpServer probe = new HttpServer(null, 8888);
		for (int i = 0; i < 100 && !probe.isAlivePort(); i++) {
			Thread.sleep(20);
		}
	}
}
