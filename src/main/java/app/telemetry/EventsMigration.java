/*
 * Serves as one of two callbacks, depending on what the constructor was given. invoke forwards a
 * renderer event, a format and decoder info to an audio renderer listener. apply runs one
 * statement, hands a query's rows to the store's cursor handler and purges over-retried events.
 * The three fields are cast to different types in each role, so calling the method that doesn't
 * match them throws ClassCastException.
 */
package app.telemetry;

import android.database.sqlite.SQLiteDatabase;

import player.AudioFormatInfo;
import audio.AudioRendererListener;
import decoder.AudioDecoderInfo;
import storage.EventsCursorHandler;
import util.ListenerSet;

public final class EventsMigration implements EventsStore.EventsStoreCallback, ListenerSet.Event {
    public final Object owner;
    public final Object cleanupSql;
    public final Object querySql;

    public EventsMigration(Object obj, Object str, Object str2) {
        this.owner = obj;
        this.cleanupSql = str;
        this.querySql = str2;
    }

    @Override
    public void invoke(Object obj) {
        AudioRendererListener.AudioRendererEvent audioRendererEvent = (AudioRendererListener.AudioRendererEvent) this.owner;
        AudioFormatInfo audioFormatInfo = (AudioFormatInfo) this.cleanupSql;
        AudioDecoderInfo decoderInfo = (AudioDecoderInfo) this.querySql;
        AudioRendererListener audioRendererListener = (AudioRendererListener) obj;
        // The same listener gets three notifications in this fixed order, and the first two carry
        // the same event and format.
        audioRendererListener.onAudioInputFormatChanged(audioRendererEvent, audioFormatInfo);
        audioRendererListener.onAudioInputFormatChanged(audioRendererEvent, audioFormatInfo, decoderInfo);
        audioRendererListener.onDecoderInputFormatChanged(audioRendererEvent, 1, audioFormatInfo);
    }

    @Override
    public Object apply(Object obj) {
        EventsStore eventsStore = (EventsStore) this.owner;
        String str = (String) this.cleanupSql;
        String str2 = (String) this.querySql;
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
        // getClass only throws NullPointerException when the store is null, so a null store fails
        // before any SQL runs.
        eventsStore.getClass();
        sQLiteDatabase.compileStatement(str).execute();
        EventsStore.queryEvents(sQLiteDatabase.rawQuery(str2, null), new EventsCursorHandler(eventsStore, 2));
        // Rows with 16 or more attempts are deleted only after the query's rows have been passed
        // to the cursor handler.
        sQLiteDatabase.compileStatement("DELETE FROM events WHERE num_attempts >= 16").execute();
        return null;
    }
}
