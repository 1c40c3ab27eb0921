// Stand-in for this project of the ad SDK's ad-unit item: holds the unit id it is made with.
package com.sdk.core.model;

public class ThemeItem {

    private final String unitId;

    public ThemeItem(String unitId) {
        this.unitId = unitId;
    }

    public String getUnitId() {
        return unitId;
    }
}
