/*
 * Bundles several small callbacks that each cast the single target field to the type their
 * interface needs. They cover cast listener notifications, a report-plugin filter, a lazily built
 * ads loader, bundle logging forwarded to the analytics core, and a database step that clears
 * dropped-event counts and stamps the metrics upload time. Only the method matching the target's
 * real type can be called; the others throw ClassCastException.
 */
package app.telemetry;

import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import player.CastListeners;
import player.CastMediaInfo;
import player.CastSessionState;
import player.MediaStatusUtils;
import player.PlayerEvents;

import com.conviva.sdk.ConvivaAnalytics;
import com.google.android.exoplayer2.metadata.Metadata;

import ads.AdsConfig;
import ads.AdsLoader;
import config.ReportConfig;
import filters.Condition;
import plugins.ReportPlugin;
import analytics.AnalyticsCore;
import logging.AnalyticsCallback;
import source.AdsSupport;
import util.ListenerSet;

import pt.rtp.palco.EpisodioTvActivity;

public final class PlayerCallbacks implements EventsStore.EventsStoreCallback, ListenerSet.Event, AnalyticsCallback, Condition, AdsSupport.AdsLoaderProvider {
    // Selects what invoke delivers to the listener.
    public final int kind;
    public final Object target;

    public PlayerCallbacks(Object obj, int i10) {
        this.kind = i10;
        this.target = obj;
    }

    @Override
    public final void invoke(Object obj) {
        // Kind 1 sends metadata built from cast media info and kind 2 sends a session state. Every
        // other kind, 0 included, sends the target itself as Metadata.
        switch (this.kind) {
            case 1:
                CastMediaInfo castMediaInfo = (CastMediaInfo) this.target;
                ((CastListeners.CastListener) obj).onMediaInfoChanged(MediaStatusUtils.buildMetadata(castMediaInfo));
                return;
            case 2:
                CastSessionState castSessionState = (CastSessionState) this.target;
                CastListeners.CastListener castListener = (CastListeners.CastListener) obj;
                int i10 = MediaStatusUtils.MEDIA_STATUS_FLAG;
                castListener.onSessionStateChanged(castSessionState);
                return;
            default:
                ((CastListeners.CastListener) obj).onMetadata((Metadata) this.target);
                return;
        }
    }

    @Override
    public boolean test(Object obj) {
        // Passes when the plugin reports itself enabled for the target report config.
        return ((ReportPlugin) obj).enabled((ReportConfig) this.target);
    }

    @Override
    public final AdsLoader getAdsLoader(PlayerEvents.PlayerListener listener) {
        EpisodioTvActivity episodioTvActivity = (EpisodioTvActivity) this.target;
        // The loader is built once and cached on the activity. Ad analytics is created before it
        // only when the activity has none yet.
        if (episodioTvActivity.adsLoader == null) {
            if (episodioTvActivity.adAnalytics == null) {
                episodioTvActivity.adAnalytics = ConvivaAnalytics.buildAdAnalytics(episodioTvActivity.getApplicationContext(), episodioTvActivity.videoAnalytics);
            }
            episodioTvActivity.adsLoader = new AdsLoader(episodioTvActivity.getApplicationContext(), new AdsConfig.AdsSettings(10000L, 2000, 4000, true, true, -1, episodioTvActivity.adErrorListener, episodioTvActivity.adEventListener), new AdsLoader.AdsLoaderBuilder());
        }
        // The player is set on every call, the cached loader included, so a later call attaches
        // whatever player the activity holds at that time.
        episodioTvActivity.adsLoader.setPlayer(episodioTvActivity.player);
        return episodioTvActivity.adsLoader;
    }

    @Override
    public final void logBundle(Bundle bundle) {
        ((AnalyticsCore) this.target).callback.logBundle(bundle);
    }

    @Override
    public Object apply(Object obj) {
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
        EventsStore eventsStore = (EventsStore) this.target;
        eventsStore.getClass();
        sQLiteDatabase.compileStatement("DELETE FROM log_event_dropped").execute();
        // The clock's current time is concatenated directly into the SQL text, and this runs only
        // after the dropped-event table is emptied.
        sQLiteDatabase.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + eventsStore.clock.getTime()).execute();
        return null;
    }
}
