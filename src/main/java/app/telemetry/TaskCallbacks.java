/*
 * Bundles callbacks that cast the shared target field to whatever their interface needs. They
 * cover cast listener item and request notifications, a string condition, a DRM source lookup,
 * cancelling a scheduled future when a task completes, and wiring an analytics core to a connector
 * once it becomes available. That last path registers a listener. Then, under the core's lock, it
 * replays the core's buffered events into a new adapter and installs the adapter and a scheduler
 * on both the listener and the core.
 */
package app.telemetry;

import android.util.Log;

import player.CastListeners;
import player.MediaStatusUtils;
import app.image.MultiplexAdapter;
import player.PlayerEvents;

import com.google.android.exoplayer2.drm.f_2;
import com.google.android.gms.internal.cast.i0_2;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import handlers.AnalyticsHandler;
import connector.AnalyticsConnector;
import connector.AnalyticsRegistration;
import deferred.AnalyticsHub;
import deferred.AnalyticsProvider;
import drm.DrmSourceProvider;
import filters.Condition;
import analytics.AnalyticsConnectorListener;
import analytics.AnalyticsCore;
import pt.rtp.palco.androidauto.AdPlaybackController;
import logging.AnalyticsScheduler;
import app.crashlytics.AnalyticsEvent;
import util.ListenerSet;
import util.RetryRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.acra.collector.LogCatCollector;

import pt.rtp.palco.DirectoTvActivity;

public final class TaskCallbacks implements ListenerSet.IterationFinishedEvent, ListenerSet.Event, AnalyticsHub.AnalyticsListener, OnCompleteListener, Condition, DrmSourceProvider {
    // Selects which owner getDrmSource reads from.
    public final int kind;
    public final Object target;

    public TaskCallbacks(Object obj, int i10) {
        this.kind = i10;
        this.target = obj;
    }

    @Override
    public void invoke(Object obj) {
        List list = (List) this.target;
        CastListeners.CastListener castListener = (CastListeners.CastListener) obj;
        castListener.onItemsChanged(list);
    }

    @Override
    public boolean test(Object obj) {
        return LogCatCollector.a((String) this.target, (String) obj);
    }

    @Override
    public void deliverRequest(Object obj, RetryRequest retryRequest) {
        MediaStatusUtils mediaStatusUtils = (MediaStatusUtils) this.target;
        CastListeners.CastListener castListener = (CastListeners.CastListener) obj;
        int i10 = MediaStatusUtils.MEDIA_STATUS_FLAG;
        // getClass only throws NullPointerException when the target is null. The retry request is
        // wrapped in a new CastRequest on each call.
        mediaStatusUtils.getClass();
        castListener.onRequest(new CastListeners.CastRequest(retryRequest));
    }

    @Override
    public f_2 getDrmSource(PlayerEvents playerEvents) {
        // Kind 6 reads from a DirectoTvActivity, and any other kind treats the target as an
        // AdPlaybackController.
        switch (this.kind) {
            case 6:
                return ((DirectoTvActivity) this.target).drmSessionManager;
            default:
                return ((AdPlaybackController) this.target).drmSessionManager;
        }
    }

    @Override
    public void onAnalyticsAvailable(AnalyticsProvider analyticsProvider) {
        AnalyticsCore analyticsCore = (AnalyticsCore) this.target;
        analyticsCore.getClass();
        i0_2 logger = i0_2.h;
        logger.b("AnalyticsConnector now available.");
        AnalyticsConnector analyticsConnector = (AnalyticsConnector) analyticsProvider.get();
        AnalyticsHandler analyticsHandler = new AnalyticsHandler(analyticsConnector, 13);
        AnalyticsConnectorListener analyticsConnectorListener = new AnalyticsConnectorListener();
        // The "clx" origin is tried first, and "crash" is tried only when that returns null. If
        // both return null, the method ends by logging that a listener is already registered.
        AnalyticsRegistration registration = analyticsConnector.registerListener("clx", analyticsConnectorListener);
        if (registration == null) {
            // Level 3 is Log.DEBUG, so this message appears only when debug logging is enabled for
            // that tag.
            if (Log.isLoggable("FirebaseCrashlytics", 3)) {
                Log.d("FirebaseCrashlytics", "Could not register AnalyticsConnectorListener with Crashlytics origin.", null);
            }
            registration = analyticsConnector.registerListener("crash", analyticsConnectorListener);
            if (registration != null) {
                Log.w("FirebaseCrashlytics", "A new version of the Google Analytics for Firebase SDK is now available. For improved performance and compatibility with Crashlytics, please update to the latest version.", null);
            }
        }
        if (registration != null) {
            logger.b("Registered Firebase Analytics listener.");
            MultiplexAdapter multiplexAdapter = new MultiplexAdapter();
            AnalyticsScheduler analyticsScheduler = new AnalyticsScheduler(analyticsHandler, TimeUnit.MILLISECONDS);
            // Replaying events and swapping receivers under the core's lock means code that
            // synchronizes on the core sees either the old receiver and callback or the new ones,
            // never a mix.
            synchronized (analyticsCore) {
                // Each buffered event is handed to the adapter in list order before the adapter is
                // installed anywhere.
                for (AnalyticsEvent analyticsEvent : (ArrayList<AnalyticsEvent>) analyticsCore.events) {
                    multiplexAdapter.setReceiver(analyticsEvent);
                }
                analyticsConnectorListener.receiver = multiplexAdapter;
                analyticsConnectorListener.callback = analyticsScheduler;
                analyticsCore.receiver = multiplexAdapter;
                analyticsCore.callback = analyticsScheduler;
            }
            return;
        }
        logger.f("Could not register Firebase Analytics listener; a listener is already registered.", null);
    }

    @Override
    public void onComplete(Task task) {
        ((ScheduledFuture) this.target).cancel(false);
    }
}
