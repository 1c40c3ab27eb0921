/*
 * Collects distinct event names in a set through recordEvent, and reportEvents logs one analytics
 * event per name to the target the subclass supplies. Nothing clears the set, so each later
 * reportEvents logs every name recorded so far again.
 */
package com.dalnevik.base.adapter;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;

import com.dalnevik.util.Analytics;

import java.util.HashSet;
import java.util.Set;

/**
 * description: To report events in adapters
 */
public abstract class ReportingAdapter extends RecyclerView.Adapter {
    private Set<String> pendingEvents = new HashSet<>();

    protected abstract Analytics.AnalyticsEvent getReportTarget();

    public void recordEvent(String eventName) {
        if (!pendingEvents.contains(eventName)) {
            pendingEvents.add(eventName);
        }
    }

    public void reportEvents() {
        if (pendingEvents.size() > 0) {
            // One bundle serves the whole loop; each pass overwrites the same key before logging.
            Bundle bundle = new Bundle();
            for (String eventName : pendingEvents) {
                bundle.putString(Analytics.AnalyticsKey.imageItem.name(), eventName);
                Analytics.getInstance().logEvent(getReportTarget(), bundle);
            }
        }
    }

}
