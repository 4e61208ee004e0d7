/*
 * Shows four drawables in a Gallery. The inner adapter reads the outer images array, so its count,
 * items and views all index the same four resource ids.
 */
package com.cylaria.transmit;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

public class Pro extends Activity {

	private final int[] images = { R.drawable.f1, R.drawable.f2, R.drawable.f3, R.drawable.f4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pro);

		Gallery gallery = (Gallery) findViewById(R.id.pro_gallery);
		gallery.setAdapter(new ImageAdapter());
	}

	private class ImageAdapter extends BaseAdapter {

		public int getCount() {
			return images.length;
		}

		public Object getItem(int position) {
			// Returns the boxed drawable resource id, not an image.
			return images[position];
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// A new ImageView is built on every call; convertView is not reused.
			ImageView imageView = new ImageView(Pro.this);
			imageView.setImageResource(images[position]);
			return imageView;
		}
	}
}
