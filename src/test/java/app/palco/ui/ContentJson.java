package app.palco.ui;

import org.json.JSONArray;
import org.json.JSONObject;

import strings.StringDecoder;

/** Builds the JSON a screen's load task would have fetched, keyed by the decoder stand-in's tokens. */
public final class ContentJson {

    private ContentJson() {
    }

    public static String k(long id) {
        return StringDecoder.decode(id);
    }

    /** Sets obj[path[0]]...[path[n-1]] = value, creating the objects on the way; returns obj. */
    public static JSONObject put(JSONObject obj, Object value, long... path) throws Exception {
        // path must not be empty: with none, the last index is -1 and the final put throws.
        JSONObject cur = obj;
        for (int i = 0; i < path.length - 1; i++) {
            // Objects already on the path are reused, so keys set earlier survive. A non-object
            // value there makes getJSONObject throw.
            if (!cur.has(k(path[i]))) cur.put(k(path[i]), new JSONObject());
            cur = cur.getJSONObject(k(path[i]));
        }
        cur.put(k(path[path.length - 1]), value);
        return obj;
    }

    /**
     * A paged list response as the paged screens read it: keys[0] = the item array, keys[1..3] =
     * the path of the total, keys[4..6] and keys[7..9] = the two counts whose product is "loaded".
     */
    public static JSONObject page(long[] keys, JSONArray items, int total, int pageNo, int pageSize) throws Exception {
        // keys needs at least ten entries. E.g. total 30, pageNo 1, pageSize 20 reads as 20 of 30
        // loaded.
        JSONObject o = new JSONObject();
        o.put(k(keys[0]), items);
        put(o, total, keys[1], keys[2], keys[3]);
        put(o, pageNo, keys[4], keys[5], keys[6]);
        put(o, pageSize, keys[7], keys[8], keys[9]);
        return o;
    }

    /** A programme as ProgramAdapter2 reads it (Shows and Search grids). */
    public static JSONObject program(String id, String title) throws Exception {
        JSONObject p = new JSONObject();
        put(p, id, 982448941816592660L);
        put(p, title, 982449495867373844L);
        put(p, "Sub", 982449298298878228L);
        put(p, "file:///none.jpg", 982449130795153684L);
        return p;
    }

    public static JSONArray programs(int from, int count) throws Exception {
        JSONArray a = new JSONArray();
        // Ids and titles follow the index, e.g. programs(5, 2) gives p5 and p6.
        for (int i = from; i < from + count; i++) a.put(program("p" + i, "Title " + i));
        return a;
    }
}
