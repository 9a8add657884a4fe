/*
 * Declares an analytics contract with no behaviour of its own: setting and reading user
 * properties, logging events, setting per-event parameters, registering listeners, and storing or
 * listing conditional user properties as UserPropertyRecord objects. registerEventListener takes
 * an EventHandler and returns an EventCallbacks object. The three @WorkerThread readers are meant
 * to run off the main thread. The @Size bounds limit string lengths: eventName to 1 to 24
 * characters, a user property name to at least 1, and a non-null namePrefix to 1 to 23.
 */
package app.analytics;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.Size;
import androidx.annotation.WorkerThread;

import com.google.android.gms.common.annotation.KeepForSdk;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface AnalyticsApi {
    @KeepForSdk
    void setUserProperty(@NonNull String origin, @NonNull String name, @NonNull Object value);

    @KeepForSdk
    void logEvent(@NonNull String eventId, @NonNull String eventName, @NonNull Bundle bundle);

    @WorkerThread
    @KeepForSdk
    @NonNull
    Map<String, Object> getUserProperties(boolean param);

    @KeepForSdk
    void setEventParameters(
            @Size(
                    max = 24,
                    min = 1) @NonNull String eventName,
            @Nullable String label,
            @Nullable Bundle bundle);

    @WorkerThread
    @KeepForSdk
    int getUserPropertyCount(@Size(min = 1) @NonNull String name);

    /**
     * 用于注册事件监听器。
     */
    @NonNull
    @annotations.SdkApi
    @KeepForSdk
    EventCallbacks registerEventListener(@NonNull String event, @NonNull EventHandler handler);

    @KeepForSdk
    void setConditionalUserProperty(@NonNull UserPropertyRecord property);

    @WorkerThread
    @KeepForSdk
    @NonNull
    List<UserPropertyRecord> getConditionalUserProperties(@NonNull String origin, @Nullable @Size(
            max = 23,
            min = 1) String namePrefix);

    /**
     * Object handed back by registerEventListener; onUserPropertiesChanged receives the set of
     * names that are currently active.
     */
    @KeepForSdk
    interface EventCallbacks {
        @KeepForSdk
        void onStarted();

        @KeepForSdk
        void onFinished();

        @KeepForSdk
        void onUserPropertiesChanged(@NonNull Set<String> activeNames);
    }

    /**
     * Callback given to registerEventListener: an int event type plus an optional Bundle of
     * parameters.
     */
    @KeepForSdk
    interface EventHandler {
        @KeepForSdk
        void onEvent(int eventType, @Nullable Bundle params);
    }

    /**
     * Mutable public-field record used both as the input to setConditionalUserProperty and as the
     * element type of getConditionalUserProperties; the trigger, triggered, timedOut and expired
     * groups each pair an event name with a Bundle.
     */
    @KeepForSdk
    class UserPropertyRecord {
        @NonNull
        @KeepForSdk
        public String origin;

        @NonNull
        @KeepForSdk
        public String name;

        @KeepForSdk
        public boolean active;

        @KeepForSdk
        public long creationTimestamp;

        @NonNull
        @KeepForSdk
        public Object value;

        @NonNull
        @KeepForSdk
        public String triggerEventName;

        @KeepForSdk
        public long triggerTimeout;

        @NonNull
        @KeepForSdk
        public String triggeredEventName;

        @NonNull
        @KeepForSdk
        public Bundle triggeredParams;

        @KeepForSdk
        public long triggerTimestamp;

        @NonNull
        @KeepForSdk
        public String timedOutEventName;

        @NonNull
        @KeepForSdk
        public Bundle timedOutParams;

        @NonNull
        @KeepForSdk
        public String expiredEventName;

        @NonNull
        @KeepForSdk
        public Bundle expiredParams;

        @KeepForSdk
        public long timeToLive;
    }
}
