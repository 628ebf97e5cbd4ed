/*
 * Removes events older than a millisecond cutoff as an events store callback, first passing
 * per-transport counts of those same events to the store.
 */
package app.telemetry;

import android.database.sqlite.SQLiteDatabase;

public final class EventsPruner implements EventsStore.EventsStoreCallback {
    public final long cutoffMs;
    public final EventsStore store;

    public EventsPruner(EventsStore eventsStore, long j10) {
        this.store = eventsStore;
        this.cutoffMs = j10;
    }

    // Reports the expired events per transport, then deletes them.
    @Override
    public Object apply(Object obj) {
        SQLiteDatabase sQLiteDatabase = (SQLiteDatabase) obj;
        this.store.getClass();
        String[] strArr = {String.valueOf(this.cutoffMs)};
        EventsStore.queryEvents(sQLiteDatabase.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name", strArr), new EventsCursorConsumer(this.store));
        // The comparison is strict: with cutoffMs 1000, an event at 999 is counted and deleted
        // while one at 1000 stays. The Integer returned is the deleted row count.
        return Integer.valueOf(sQLiteDatabase.delete("events", "timestamp_ms < ?", strArr));
    }
}
