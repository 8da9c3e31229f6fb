/*
 * Decides whether the device's country appears in a resource list of country codes, reading the
 * network country first and falling back to the SIM country.
 */
package com.zendeno.tesis.utils;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.zendeno.tesis.R;

import java.util.Arrays;
import java.util.Locale;

public final class AdRegion {

    private AdRegion() {}

    /**
     * True when the device's country is in {@link R.array#no_ad_country_code}
     */
    public static boolean isExcluded(Context context) {
        TelephonyManager telephony =
                (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service the device is treated as not excluded.
        if (telephony == null) {
            return false;
        }
        String countryIso = telephony.getNetworkCountryIso();
        if (countryIso == null || countryIso.isEmpty()) {
            countryIso = telephony.getSimCountryIso();
        }
        return isListed(context, countryIso);
    }

    private static boolean isListed(Context context, String countryCode) {
        if (countryCode == null || countryCode.isEmpty()) {
            return false;
        }
        // The code is upper-cased with Locale.ROOT before the lookup, so a reported "de" matches a
        // listed "DE"; the resource entries are compared as written, and a null or empty code is
        // never listed.
        return Arrays.asList(context.getResources().getStringArray(R.array.no_ad_country_code))
                .contains(countryCode.toUpperCase(Locale.ROOT));
    }
}
