/*
 * Activity that finishes as soon as it is created, showing nothing.
 */
package com.cylaria.transmit;

import android.app.Activity;
import android.os.Bundle;

public class TaskbarActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		finish();
	}
}
