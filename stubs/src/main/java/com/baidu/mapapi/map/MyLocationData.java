// Stand-in for the Baidu map SDK (com.baidu.mapapi), not served by any registry: the my-location point.
package com.baidu.mapapi.map;

public class MyLocationData {
	public final double latitude;
	public final double longitude;
	public final float accuracy;

	MyLocationData(double latitude, double longitude, float accuracy) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.accuracy = accuracy;
	}

	/**
	 * Holds only latitude, longitude and accuracy, while Baidu's builder also sets direction,
	 * speed and satellite count.
	 */
	public static class Builder {
		private double mLatitude;
		private double mLongitude;
		private float mAccuracy;

		public Builder latitude(double latitude) {
			mLatitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			mLongitude = longitude;
			return this;
		}

		public Builder accuracy(float accuracy) {
			mAccuracy = accuracy;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(mLatitude, mLongitude, mAccuracy);
		}
	}
}
