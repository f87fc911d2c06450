package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Google Maps' GoogleMap: it keeps the map type, the camera and the markers it is
 * given, and writes them into its fragment's view. A null position is kept as "unknown".
 */
public class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;
	public static final int MAP_TYPE_SATELLITE = 2;
	public static final int MAP_TYPE_TERRAIN = 3;

	int mapType = MAP_TYPE_NORMAL;
	boolean myLocationEnabled;
	CameraUpdate camera;
	final List<MarkerOptions> markers = new ArrayList<MarkerOptions>();
	TextView view;

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
		show();
	}

	public void addMarker(MarkerOptions marker) {
		markers.add(marker);
		show();
	}

	public void setMapType(int type) {
		mapType = type;
		show();
	}

	void show() {
		if (view == null) {
			return;
		}
		StringBuilder s = new StringBuilder("map type " + mapType);
		if (camera != null) {
			s.append("\ncamera ").append(where(camera.target)).append(" zoom ").append(camera.zoom);
		}
		for (MarkerOptions m : markers) {
			s.append("\nmarker ").append(where(m.getPosition()));
		}
		view.setText(s);
	}

	private static String where(LatLng p) {
		return p == null ? "unknown" : p.latitude + "," + p.longitude;
	}
}
