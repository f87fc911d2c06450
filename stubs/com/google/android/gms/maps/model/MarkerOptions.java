package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' MarkerOptions: the position of a marker.
 */
public final class MarkerOptions {

	private LatLng position;

	public MarkerOptions position(LatLng latLng) {
		position = latLng;
		return this;
	}

	public LatLng getPosition() {
		return position;
	}
}
