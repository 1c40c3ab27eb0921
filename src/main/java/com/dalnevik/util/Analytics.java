/*
 * Singleton that sends each AnalyticsEvent by name to the in-process EventListeners and then to
 * EventLogger, with its Bundle turned into string parameters. trackEvent, both logEvent overloads
 * and logEventWithValue all end in logEvent(event, bundle). sessionStart holds the session:
 * startSession stamps the clock, and stopSession logs the elapsed seconds as a "Session" event and
 * resets it. trackScreen logs a "Screen" event that carries the screen name.
 */
package com.dalnevik.util;

import android.os.Bundle;

import com.common.sdk.base.stats.EventLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * App-wide analytics: every event goes to the registered listeners and to the SDK's EventLogger.
 * A session runs from SdkInitializer.init until stopSession.
 */
public class Analytics {

    public enum AnalyticsEvent {
        BannerThemesClick, BannerFunClick,
        SettingPhotoQuality, SettingFeedBack, SettingPrivacyPolicy,
        EffectGoLastClick, EffectGoNextClick, EffectComplete, EffectUnComplete, UserEffectFlow
    }

    public enum AnalyticsKey {
        imageItem, value, screen, duration
    }

    public interface EventListener {
        void onEvent(String eventName);
    }

    private static Analytics instance;
    private final List<EventListener> listeners = new ArrayList<>();
    private String apiKey;
    private long sessionStart;

    /**
     * Synchronized, so two threads asking at the same moment cannot each create an instance.
     */
    public static synchronized Analytics getInstance() {
        if (instance == null) {
            instance = new Analytics();
        }
        return instance;
    }

    void startSession(String apiKey) {
        this.apiKey = apiKey;
        sessionStart = System.currentTimeMillis();
    }

    /**
     * Ends the running session and logs its length in seconds; without a session it does nothing.
     */
    public void stopSession() {
        // Zero means no session: it is the field's starting value and is restored after logging,
        // so a second stopSession logs nothing.
        if (sessionStart == 0) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        // Example: a session started at 1,000 ms and stopped at 62,500 ms logs "61", because
        // integer division drops the part second.
        params.put(AnalyticsKey.duration.name(), String.valueOf((System.currentTimeMillis() - sessionStart) / 1000));
        EventLogger.logEventWithParams("Session", params);
        sessionStart = 0;
    }

    public void trackScreen(String screenName) {
        Map<String, String> params = new HashMap<>();
        params.put(AnalyticsKey.screen.name(), screenName);
        EventLogger.logEventWithParams("Screen", params);
    }

    public void addListener(EventListener listener) {
        // A listener added twice is kept once, so it hears each event only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void trackEvent(AnalyticsEvent event) {
        logEvent(event, null);
    }

    public void logEvent(AnalyticsEvent event) {
        logEvent(event, null);
    }

    public void logEventWithBundle(AnalyticsEvent event, Bundle bundle) {
        logEvent(event, bundle);
    }

    /**
     * A null value logs the event without a value.
     */
    public void logEventWithValue(AnalyticsEvent event, CharSequence value) {
        Bundle bundle = new Bundle();
        if (value != null) {
            bundle.putString(AnalyticsKey.value.name(), value.toString());
        }
        logEvent(event, bundle);
    }

    public void logEvent(AnalyticsEvent event, Bundle bundle) {
        // Looping over a copy lets a listener add or remove listeners inside onEvent without a
        // ConcurrentModificationException.
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(event.name());
        }
        Map<String, String> params = null;
        // An empty bundle is sent as null parameters, the same as no bundle; this happens, for
        // example, when logEventWithValue gets a null value.
        if (bundle != null && !bundle.isEmpty()) {
            params = new HashMap<>();
            for (String key : bundle.keySet()) {
                // String.valueOf turns every value into text, and a null value becomes "null".
                params.put(key, String.valueOf(bundle.get(key)));
            }
        }
        EventLogger.logEventWithParams(event.name(), params);
    }
}
