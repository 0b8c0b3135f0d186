// Stand-in for Baidu location BDLocation: one fix, with the address parts Android's Geocoder gave (null when unknown).
package com.baidu.location;

public class BDLocation {

	final double latitude;
	final double longitude;
	String province;
	String city;
	String district;
	String street;

	BDLocation(double latitude, double longitude) {
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getProvince() {
		return province;
	}

	public String getCity() {
		return city;
	}

	public String getDistrict() {
		return district;
	}

	public String getStreet() {
		return street;
	}

	/** Indoor floor: not known here. */
	public String getFloor() {
		return null;
	}

	/** Baidu's own city number: not known here. */
	public String getCityCode() {
		return null;
	}
}
