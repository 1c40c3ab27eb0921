// Stand-in for this project of the ad SDK's AdListener: ad events, each doing nothing unless
// overridden.
package com.sdk.core.model;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
