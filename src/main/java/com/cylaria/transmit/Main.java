/*
 * Activity that starts and stops the HTTP server on port 8888 from a toggle and shows the address
 * to open in a browser. onCreate builds the server and network helper and wires the toggle.
 * onResume matches the toggle to the server state and Wi-Fi, and stops the server when there is no
 * Wi-Fi address. The toggle listener builds a new Taskbar from the static httpAddress, which
 * onResume last set, and starts or stops the server and taskbar together.
 */
package com.cylaria.transmit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cylaria.aegis.NetworkManager;
import com.cylaria.aegis.Taskbar;
import com.cylaria.server.HttpServer;

public class Main extends Activity {

	private final int PORT = 8888;
	private static String httpAddress = null;

	private HttpServer httpSrv = null;
	private NetworkManager networkMgr = null;

	private TextView main_text;
	private ImageView main_stateImg;
	private ToggleButton main_startup;
	private Taskbar taskbar = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main);

		httpSrv = new HttpServer(this, PORT);
		networkMgr = new NetworkManager(this);

		main_text = (TextView) findViewById(R.id.wifi_tv);
		main_stateImg = (ImageView) findViewById(R.id.main_stateImg);
		main_startup = (ToggleButton) findViewById(R.id.wifi_tb);
		main_startup.setOnCheckedChangeListener(startupChange);
	}

	@Override
	protected void onResume() {
		super.onResume();

		// WIFI网络状态
		if (httpSrv.isAlivePort()) {
			main_startup.setChecked(false);
			main_stateImg.setImageResource(R.drawable.wifi_off);
		} else {
			main_startup.setChecked(true);
			main_stateImg.setImageResource(R.drawable.wifi_on);
		}

		if (networkMgr.getWifiAddress() != null) {
			httpAddress = "http://" + networkMgr.getWifiAddress() + ":" + PORT;
			main_startup.setEnabled(true);
		} else {
			httpAddress = getString(R.string.main_wifiSate);

			// Unchecking before disabling runs the listener's stop branch if the toggle was on;
			// stopService is also called directly.
			main_startup.setChecked(false);
			main_startup.setEnabled(false);
			httpSrv.stopService();
		}

		main_text.setText(httpAddress);
	}

	@Override
	protected void onDestroy() {

		// The notification and server are stopped only when the toggle shows the service as on.
		if (main_startup.isChecked()) {
			taskbar.stop();
			httpSrv.stopService();
		}

		super.onDestroy();
	}

	public boolean onCreateOptionsMenu(Menu menu) {

		menu.add(0, 0, 0, R.string.pro_name);
		menu.add(0, 1, 0, R.string.main_more);
		menu.add(0, 2, 0, R.string.text_about);
		return super.onCreateOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		Intent intent;

		// Item ids 0 to 2 are the ones added in onCreateOptionsMenu.
		switch (item.getItemId()) {
		case 0:
			intent = new Intent(this, Pro.class);
			startActivity(intent);
			break;
		case 1:
			Uri uri = Uri
					.parse("market://details?id=com.cylaria.WirelessFileTransferPro");
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			break;
		case 2:
			intent = new Intent(this, About.class);
			startActivity(intent);
			break;
		}

		return true;
	}

	private CompoundButton.OnCheckedChangeListener startupChange = new CompoundButton.OnCheckedChangeListener() {
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {

			// Each change builds a new Taskbar, so stop() acts on this instance, not on the one
			// used by the earlier startup().
			taskbar = new Taskbar(Main.this, httpAddress);

			// 启动服务
			if (isChecked) {
				httpSrv.startupService();
				taskbar.startup();
				main_stateImg.setImageResource(R.drawable.wifi_on);
			}
			// 停止服务
			else {
				httpSrv.stopService();
				taskbar.stop();
				main_stateImg.setImageResource(R.drawable.wifi_off);
			}
		}

	};

}
