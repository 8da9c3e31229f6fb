/*
 * Checks under Robolectric how AdRegion.isExcluded reads the country from the shadowed
 * TelephonyManager. The network country decides when it is set, the SIM country is used only when
 * the network one is empty, and with neither the device is not excluded.
 */
package com.zendeno.tesis.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class AdRegionTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowTelephonyManager telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));

    @Test
    public void theNetworkCountryDecidesThenTheSimCountryAndNoCountryIsNeverExcluded() {
        telephony.setNetworkCountryIso("ir");
        telephony.setSimCountryIso("de");
        assertTrue(AdRegion.isExcluded(app));

        // Network "de" wins over SIM "ir", so once the network country is set the SIM is not
        // consulted.
        telephony.setNetworkCountryIso("de");
        telephony.setSimCountryIso("ir");
        assertFalse(AdRegion.isExcluded(app));

        // An empty network country falls through to the SIM's "cu", which is excluded.
        telephony.setNetworkCountryIso("");
        telephony.setSimCountryIso("cu");
        assertTrue(AdRegion.isExcluded(app));

        telephony.setSimCountryIso("");
        assertFalse(AdRegion.isExcluded(app));
    }
}
