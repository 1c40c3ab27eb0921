/*
 * Checks how ConfigParams.getModelCode builds its code from the Build fields that Robolectric lets
 * a test set: a model that starts with the maker, a model without it, and an empty maker with and
 * without a brand.
 */
package com.common.sdk.base.params;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class ModelCodeTest {

    /**
     * Sets all three fields on every call, so each case runs only on its own values.
     */
    private static String modelCode(String maker, String brand, String model) {
        ShadowBuild.setManufacturer(maker);
        ShadowBuild.setBrand(brand);
        ShadowBuild.setModel(model);
        return ConfigParams.getModelCode();
    }

    @Test
    public void makerPrefixIsCutAndMakerUpperCased() {
        assertEquals("SAMSUNG SM-G900", modelCode("samsung", "", "SAMSUNG-SM-G900"));
        assertEquals("LGE Nexus 5", modelCode("LGE", "", "Nexus 5"));
        // The maker prefix is cut even with no separator after it, so XiaomiMI 8 becomes MI 8.
        assertEquals("XIAOMI MI 8", modelCode("Xiaomi", "", "XiaomiMI 8"));
        assertEquals("GOOGLE Pixel 4", modelCode("", "google", "Pixel 4"));
        assertEquals("UNKNOWN Pixel 4", modelCode("", "", "Pixel 4"));
    }
}
