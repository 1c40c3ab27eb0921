// Stand-in for this project of the Play Store's install-referrer service: the binder that the
// installreferrer client library gets when it binds com.android.vending's
// com.google.android.finsky.externalreferrer.GetInstallReferrerService. It implements the library's
// own AIDL stub and answers the referrer the run gives it, with the time it was created as click
// and install time.
package com.google.android.finsky.externalreferrer;

import android.os.Bundle;

public class GetInstallReferrerService extends IGetInstallReferrerService.Stub {

    private final long installTime = System.currentTimeMillis() / 1000;
    private volatile String referrer;

    public GetInstallReferrerService(String referrer) {
        this.referrer = referrer;
    }

    public void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    @Override
    public Bundle getInstallReferrer(Bundle request) {
        Bundle details = new Bundle();
        details.putString("install_referrer", referrer);
        details.putLong("referrer_click_timestamp_seconds", installTime);
        details.putLong("install_begin_timestamp_seconds", installTime);
        return details;
    }
}
