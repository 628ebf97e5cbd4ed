/*
 * Adapts one stored target object to many unrelated interfaces: each method casts the shared
 * target field to the type it needs, and kind picks a branch where one method serves several
 * target types. Each instance must therefore be built with a target that matches the interface it
 * is called through, or the cast throws ClassCastException. As a TimedLoader it fans calls out
 * over an array of child loaders. As a breadcrumb source it forwards analytics events as JSON to a
 * receiver set later through setReceiver.
 */
package app.image;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;

import app.media.TimedLoader;

import com.google.android.gms.ads.internal.client.zzba;
import com.google.android.gms.ads.internal.util.zzby;
import com.google.android.gms.ads.internal.zzi;
import com.google.android.gms.cast.MediaError;
import com.google.android.gms.cast.MediaQueueItem;
import com.google.android.gms.cast.RemoteMediaPlayer;
import com.google.android.gms.cast.internal.zzan;
import com.google.android.gms.internal.ads.zzbjg;
import com.google.android.gms.internal.ads.zzbtw;
import com.google.android.gms.internal.ads.zzchp;
import com.google.android.gms.internal.ads.zzcmv;
import com.google.android.gms.internal.ads.zzdun;
import com.google.android.gms.internal.ads.zzepo;
import com.google.android.gms.internal.ads.zzfef;
import com.google.android.gms.internal.ads.zzfoy;
import com.google.android.gms.internal.ads.zzgae;
import com.google.android.gms.internal.consent_sdk.zzaj;
import com.google.android.gms.internal.consent_sdk.zzcl;
import com.google.android.gms.internal.measurement.zzr;
import com.google.android.gms.measurement.internal.zzef;
import com.google.android.gms.measurement.internal.zzfi;

import java.util.List;

import app.analytics.AnalyticsEventReceiver;
import app.bitmap.BitmapDrawableResource;
import app.consent.ConsentHolder;
import app.crashlytics.AnalyticsEvent;
import app.crashlytics.BreadcrumbSource;

import app.load.Options;

import org.json.JSONException;
import org.json.JSONObject;

import app.resource.Resource;

public final class MultiplexAdapter implements
        Transcoder,
        TimedLoader,
        zzfoy,
        zzan,
        zzgae,
        zzchp,
        zzepo,
        zzcl,
        zzr,
        AnalyticsEventReceiver,
        BreadcrumbSource {
    /**
     * Set once by a constructor and read only by zza_3 and zzb(Object); the Resources constructor
     * uses 0 and the no-argument one 9.
     */
    public final int kind;
    /**
     * Shared by every method and cast to a different type in each; setReceiver is the only method
     * that reassigns it.
     */
    public Object target;

    @Override
    public final Resource transcode(Resource resource, Options options) {
        Resources resources = (Resources) this.target;
        // A null input resource yields null rather than a wrapped drawable.
        return resource == null ? null : new BitmapDrawableResource(resources, resource);
    }

    /**
     * For an event named purchase with bundle key item, builds
     * {"name":"purchase","parameters":{"item":...}} with one entry per key; a JSONException from
     * JSONObject propagates to the caller, and logAnalyticsEvent catches it.
     */
    public static String toEventJson(Bundle bundle, String str) throws JSONException {
        JSONObject closeOwner = new JSONObject();
        JSONObject jSONObject = new JSONObject();
        for (String str2 : bundle.keySet()) {
            jSONObject.put(str2, bundle.get(str2));
        }
        closeOwner.put("name", str);
        closeOwner.put("parameters", jSONObject);
        return closeOwner.toString();
    }

    @Override
    public final long earliestTime() {
        // A child returning Long.MIN_VALUE has no time and is skipped: children at 500, MIN_VALUE
        // and 300 give 300, while an empty array or all-MIN_VALUE children give MIN_VALUE.
        long j = Long.MAX_VALUE;
        for (TimedLoader loader : (TimedLoader[]) this.target) {
            long b = loader.earliestTime();
            if (b != Long.MIN_VALUE) {
                j = Math.min(j, b);
            }
        }
        return j == Long.MAX_VALUE ? Long.MIN_VALUE : j;
    }

    @Override
    public final boolean advanceTo(long j) {
        boolean d;
        boolean z = false;
        // Each pass advances every child at the overall earliest time, even when that time is past
        // j, plus any child at or before j. With children at 100 and 400 and j = 200, only the
        // first advances. Passes repeat while any child reports progress.
        do {
            long earliestTime = earliestTime();
            if (earliestTime == Long.MIN_VALUE) {
                break;
            }
            d = false;
            for (TimedLoader loader : (TimedLoader[]) this.target) {
                long b = loader.earliestTime();
                if (b == earliestTime || (b != Long.MIN_VALUE && b <= j)) {
                    d |= loader.advanceTo(j);
                }
            }
            z |= d;
        } while (d);
        return z;
    }

    @Override
    public final boolean hasPending() {
        for (TimedLoader loader : (TimedLoader[]) this.target) {
            if (loader.hasPending()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public final long latestTime() {
        // Takes the smallest latestTime among the children rather than the largest, skipping
        // MIN_VALUE the same way earliestTime does.
        long j = Long.MAX_VALUE;
        for (TimedLoader loader : (TimedLoader[]) this.target) {
            long g = loader.latestTime();
            if (g != Long.MIN_VALUE) {
                j = Math.min(j, g);
            }
        }
        return j == Long.MAX_VALUE ? Long.MIN_VALUE : j;
    }

    @Override
    public final void seekTo(long j) {
        for (TimedLoader loader : (TimedLoader[]) this.target) {
            loader.seekTo(j);
        }
    }

    @Override
    public final void setReceiver(AnalyticsEvent analyticsEvent) {
        // Must run before logAnalyticsEvent, which drops events while target is null; level 3 is
        // Log.DEBUG.
        this.target = analyticsEvent;
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Registered Firebase Analytics event receiver for breadcrumbs", null);
        }
    }

    @Override
    public final void logAnalyticsEvent(Bundle bundle, String str) {
        AnalyticsEvent analyticsEvent = (AnalyticsEvent) this.target;
        if (analyticsEvent != null) {
            try {
                // The JSON follows a $A$: prefix; if serialization fails, only a warning is logged
                // and the event is lost.
                analyticsEvent.handleBreadcrumb("$A$:" + toEventJson(bundle, str));
            } catch (JSONException e) {
                Log.w("FirebaseCrashlytics", "Unable to serialize Firebase Analytics event to breadcrumb.", null);
            }
        }
    }

    @Override
    public final void zza(Throwable th) {
    }

    @Override
    public final Object zzb() {
        // Requires a zzaj target and wraps its field b in a new ConsentHolder on every call.
        return new ConsentHolder(((zzaj) this.target).b);
    }

    @Override
    public final void zzc() {
        // Requires a RemoteMediaPlayer target; with no listener registered this is a no-op, as in
        // zzd, zzk and zzm.
        RemoteMediaPlayer.OnMetadataUpdatedListener onMetadataUpdatedListener = ((RemoteMediaPlayer) this.target).f;
        if (onMetadataUpdatedListener != null) {
            onMetadataUpdatedListener.onMetadataUpdated();
        }
    }

    @Override
    public final void zzd() {
        RemoteMediaPlayer.OnPreloadStatusUpdatedListener onPreloadStatusUpdatedListener = ((RemoteMediaPlayer) this.target).d;
        if (onPreloadStatusUpdatedListener != null) {
            onPreloadStatusUpdatedListener.onPreloadStatusUpdated();
        }
    }

    @Override
    public final void zze(int[] iArr) {
    }

    @Override
    public final void zzf(int[] iArr, int i) {
    }

    @Override
    public final void zzg(MediaQueueItem[] mediaQueueItemArr) {
    }

    @Override
    public final void zzh(int[] iArr) {
    }

    @Override
    public final void zzi(List list, List list2, int i) {
    }

    @Override
    public final void zzj(int[] iArr) {
    }

    @Override
    public final void zzk() {
        RemoteMediaPlayer.OnQueueStatusUpdatedListener onQueueStatusUpdatedListener = ((RemoteMediaPlayer) this.target).e;
        if (onQueueStatusUpdatedListener != null) {
            onQueueStatusUpdatedListener.onQueueStatusUpdated();
        }
    }

    @Override
    public final void zzl() {
    }

    @Override
    public final void zzm() {
        RemoteMediaPlayer.OnStatusUpdatedListener onStatusUpdatedListener = ((RemoteMediaPlayer) this.target).g;
        if (onStatusUpdatedListener != null) {
            onStatusUpdatedListener.onStatusUpdated();
        }
    }

    @Override
    public final void zzb(MediaError mediaError) {
    }

    /**
     * Requires j to be a System.currentTimeMillis value so that the difference is elapsed
     * milliseconds; a j taken 250 ms ago passes 250.
     */
    @Override
    public final void zzb(int i, long j, String str) {
        ((zzi) this.target).i.zze(i, System.currentTimeMillis() - j, str);
    }

    /**
     * Uses the same elapsed-time subtraction as above, but passes it to zzd without a string.
     */
    @Override
    public final void zza(int i, long j) {
        ((zzi) this.target).i.zzd(i, System.currentTimeMillis() - j);
    }

    @Override
    public final void zza_3() {
        // Kind 3 does nothing, kind 5 calls into a zzbtw target, and every other kind clears field
        // e of a zzfef target under that target's lock.
        switch (this.kind) {
            case 3:
                return;
            case 5:
                ((zzbtw) this.target).d.b();
                return;
            default:
                synchronized (((zzfef) this.target)) {
                    ((zzfef) this.target).e = null;
                }
        }
    }

    @Override
    public final void zzb(Object obj) {
        // Kind 4 reads obj as a String and uses it with the zzcmv target's context; any other kind
        // stores obj as a zzdun on a zzfef target.
        switch (this.kind) {
            case 4:
                String str = (String) obj;
                new zzby(((zzcmv) this.target).getContext(), ((zzcmv) this.target).zzp().zza, str).zzb();
                return;
            default:
                zzdun value = (zzdun) obj;
                // Holds the same monitor as zza_3, so storing and clearing field e cannot
                // interleave; zzab runs on the stored value while the lock is still held.
                synchronized (((zzfef) this.target)) {
                    ((zzfef) this.target).e = value;
                    // The target's field d is copied onto the new value only when the zzcV flag
                    // read through zzba is on.
                    if (((Boolean) zzba.zzc().zzb(zzbjg.zzcV)).booleanValue()) {
                        value.zzd().zza = ((zzfef) this.target).d;
                    }
                    ((zzfef) this.target).e.zzab();
                }
        }
    }

    @Override
    public final void zza(int i, String str, List list, boolean z, boolean z2) {
        zzef channel;
        // i is 1-based: 1 picks zzc, 2 and 5 choose by z first and then z2, 4 picks zzj, and 3 or
        // any other value picks zzi.
        switch (i - 1) {
            case 0:
                channel = ((zzfi) this.target).a.zzay().zzc();
                break;
            case 1:
                if (z) {
                    channel = ((zzfi) this.target).a.zzay().zzh();
                    break;
                } else if (!z2) {
                    channel = ((zzfi) this.target).a.zzay().zze();
                    break;
                } else {
                    channel = ((zzfi) this.target).a.zzay().zzd();
                    break;
                }
            case 2:
            default:
                channel = ((zzfi) this.target).a.zzay().zzi();
                break;
            case 3:
                channel = ((zzfi) this.target).a.zzay().zzj();
                break;
            case 4:
                if (z) {
                    channel = ((zzfi) this.target).a.zzay().zzm();
                    break;
                } else if (!z2) {
                    channel = ((zzfi) this.target).a.zzay().zzl();
                    break;
                } else {
                    channel = ((zzfi) this.target).a.zzay().zzk();
                    break;
                }
        }
        // The list size picks an overload with that many extra arguments; an empty list or one
        // with more than three items sends only str. For example, i = 2, z false, z2 true and two
        // items call zzc(str, a, b) on the channel from zzd.
        switch (list.size()) {
            case 1:
                channel.zzb(str, list.get(0));
                return;
            case 2:
                channel.zzc(str, list.get(0), list.get(1));
                return;
            case 3:
                channel.zzd(str, list.get(0), list.get(1), list.get(2));
                return;
            default:
                channel.zza(str);
                return;
        }
    }

    public MultiplexAdapter(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Leaves target null until setReceiver supplies the event receiver.
     */
    public MultiplexAdapter() {
        this.kind = 9;
    }

    public MultiplexAdapter(Resources resources) {
        this.kind = 0;
        this.target = resources;
    }
}
