/*
 * Mutable holder for one decoded item: six string fields with decoded defaults, optional JSON
 * metadata and items that start as null, and a list of points.
 */
package ads;

import android.graphics.Point;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import strings.StringDecoder;

public final class PointsPayload {
    public String name = StringDecoder.decode(982511141532973332L);
    public String url = StringDecoder.decode(982511137238006036L);
    public String imageUrl = StringDecoder.decode(982511132943038740L);
    public String type = StringDecoder.decode(982511128648071444L);
    public String code = StringDecoder.decode(982511124353104148L);
    public String description = StringDecoder.decode(982511120058136852L);
    public JSONObject metadata = null;
    public JSONArray items = null;
    /**
     * The list reference is final and starts empty, so callers add points to it rather than
     * replace it.
     */
    public final ArrayList<Point> points = new ArrayList<>();
}
