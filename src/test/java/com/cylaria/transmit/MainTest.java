/*
 * Checks Main's Wi-Fi screen through Robolectric: the address and toggle state with and without a
 * connection, and the server starting and stopping with its icon and notification. It also covers
 * stopping on destroy and the three menu screens. tearDown ends any controller still held, so a
 * server left running does not keep 8888 bound.
 */
package com.cylaria.transmit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

	private ActivityController<Main> controller;

	@After
	public void tearDown() {
		if (controller != null) {
			controller.pause().stop().destroy();
		}
	}

	private Main start(boolean wifi) {
		if (wifi) {
			// The connection info must be set before setup, since Main reads it during setup.
			Launcher.connectWifi();
		}
		controller = Robolectric.buildActivity(Main.class).setup();
		return controller.get();
	}

	private static boolean serverAnswers() {
		// A connect succeeds only while something listens on 8888, so no request is needed.
		try (Socket socket = new Socket(InetAddress.getLoopbackAddress(), 8888)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	private static NotificationManager notifications(Context context) {
		return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void showsTheAddressWithWifi() {
		Main main = start(true);
		assertEquals("http://127.0.0.1:8888", ((TextView) main.findViewById(R.id.wifi_tv)).getText().toString());
		assertTrue(main.findViewById(R.id.wifi_tb).isEnabled());
	}

	@Test
	public void withoutWifiTheToggleIsOff() {
		Main main = start(false);
		assertEquals(main.getString(R.string.main_wifiSate), ((TextView) main.findViewById(R.id.wifi_tv)).getText().toString());
		assertFalse(main.findViewById(R.id.wifi_tb).isEnabled());
	}

	@Test
	public void toggleStartsAndStopsTheServer() throws Exception {
		Main main = start(true);
		ToggleButton toggle = (ToggleButton) main.findViewById(R.id.wifi_tb);

		toggle.performClick();
		assertTrue(serverAnswers());
		assertEquals(R.drawable.wifi_on, shadowOf(((ImageView) main.findViewById(R.id.main_stateImg)).getDrawable()).getCreatedFromResId());
		// The notification is looked up under id 0.
		Notification notification = shadowOf(notifications(main)).getNotification(0);
		assertEquals(main.getString(R.string.taskbar_startup), notification.tickerText.toString());
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(TaskbarActivity.class.getName(), tap.getComponent().getClassName());
		// Tapping it opens TaskbarActivity, which must finish at once.
		assertTrue(Robolectric.buildActivity(TaskbarActivity.class, tap).setup().get().isFinishing());

		toggle.performClick();
		Launcher.awaitStop();
		assertFalse(serverAnswers());
		assertEquals(R.drawable.wifi_off, shadowOf(((ImageView) main.findViewById(R.id.main_stateImg)).getDrawable()).getCreatedFromResId());
		// Polls up to 50 × 100 ms, since the notification need not be gone when the click returns.
		for (int i = 0; i < 50 && shadowOf(notifications(main)).size() > 0; i++) {
			Thread.sleep(100);
		}
		assertEquals(0, shadowOf(notifications(main)).size());
	}

	@Test
	public void destroyWhileOnStopsTheServer() throws Exception {
		start(true).findViewById(R.id.wifi_tb).performClick();
		controller.pause().stop().destroy();
		// Cleared so tearDown does not drive the destroyed activity through its lifecycle again.
		controller = null;
		Launcher.awaitStop();
		assertFalse(serverAnswers());
	}

	@Test
	public void menuOpensItsScreens() {
		Main main = start(true);
		// Menu item ids 0, 1 and 2 open Pro, a market link and About; only this first return value
		// is checked.
		assertTrue(main.onOptionsItemSelected(new RoboMenuItem(0)));
		Intent pro = shadowOf(main).getNextStartedActivity();
		Gallery gallery = (Gallery) Robolectric.buildActivity(Pro.class, pro).setup().get().findViewById(R.id.pro_gallery);
		// Four matches the images array in Pro.
		assertEquals(4, gallery.getAdapter().getCount());

		main.onOptionsItemSelected(new RoboMenuItem(1));
		// The market scheme shows item 1 starts a store link rather than one of this app's
		// activities.
		assertEquals("market", shadowOf(main).getNextStartedActivity().getData().getScheme());

		main.onOptionsItemSelected(new RoboMenuItem(2));
		Intent about = shadowOf(main).getNextStartedActivity();
		assertNotNull(Robolectric.buildActivity(About.class, about).setup().get().findViewById(android.R.id.content));
	}
}
