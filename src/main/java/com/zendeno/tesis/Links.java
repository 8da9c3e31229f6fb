/*
 * Shared constants: NOAA SWPC endpoints fetched by the loaders, the SharedPreferences file name,
 * and the image keys the bitmap callback in LauncherActivity switches on.
 */
package com.zendeno.tesis;

public interface Links {

    /**
     * Both X-ray URLs point at JSON products, not text, despite the _TXT suffix.
     */
    String SOLAR_X_RAY_FLUX_PRIMARY_TXT = "https://services.swpc.noaa.gov/json/goes/primary/xrays-1-day.json";
    String SOLAR_X_RAY_FLUX_SECONDARY_TXT = "https://services.swpc.noaa.gov/json/goes/secondary/xrays-1-day.json";
    String THREE_DAY_GEOMAG_FORECAST_TXT = "https://services.swpc.noaa.gov/text/3-day-geomag-forecast.txt";
    String TWENTY_SEVEN_DAY_GEOMAG_FORECAST_TXT = "https://services.swpc.noaa.gov/text/27-day-outlook.txt";

    String DAILY_GEOMAG_INDICES_TXT = "https://services.swpc.noaa.gov/text/daily-geomagnetic-indices.txt";
    String PREFS_NAME = "com.zendeno.tesis";

    String UPLOAD_TEST_FILES_KP_PNG =  "upload_test/files/kp.png";
    String UPLOAD_TEST_FILES_FLARES_PNG = "upload_test/files/flares.png";
    String UPLOAD_TEST_FILES_FC3_PNG = "upload_test/files/fc3.png";
    String UPLOAD_TEST_FILES_FC_PNG = "upload_test/files/fc.png";
}
