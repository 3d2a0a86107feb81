package com.pelvilin.mats.helper;

import android.content.Context;
import android.location.Location;

import com.pelvilin.mats.R;

public class PositionHelper {
	/**
	 * Both positions use the "<lat>_<lon>" format. Returns "" when either one is missing.
	 */
	public static String calculateDistance(Context context, String position) {
		String userPosition = MatsSettings.getPosition(context);
		String distanceText;
		if (!userPosition.equals("") && position != null){//Both positions are needed to compute a distance.
			Location loc1 = new Location("");
			loc1.setLatitude(Double.parseDouble(userPosition.split("_")[0]));
			loc1.setLongitude(Double.parseDouble(userPosition.split("_")[1]));

			Location loc2 = new Location("");
			loc2.setLatitude(Double.parseDouble(position.split("_")[0]));
			loc2.setLongitude(Double.parseDouble(position.split("_")[1]));

			int distance = (int) loc1.distanceTo(loc2);
			// Integer division truncates the metres. 999 m gives 0 and the "less than" text,
			// while 1500 m gives 1.
			distance = distance / 1000;
			if(distance < 1 ){
				distanceText = context.getString(R.string.lessthankilometer);
			}else{
				distanceText = String.format(context.getString(R.string.distanceto), String.valueOf(distance));
			}
		}else{
			distanceText = "";
		}
		return distanceText;
	}
}
