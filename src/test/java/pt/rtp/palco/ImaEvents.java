package pt.rtp.palco;

import com.google.ads.interactivemedia.v3.api.Ad;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.AdPodInfo;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.Collections;

/**
 * Test set-up, not app code: the IMA SDK reaches the app's listener with AdEvent objects from a
 * live ad server, which these machines lack; this builds such an event (an ad of the given pod,
 * title "ad", bitrate 900, 640x360, 15 s) the way the SDK would hand it over.
 */
final class ImaEvents {

    static AdEvent event(AdEvent.AdEventType type, int podIndex) {
        // Ad, AdPodInfo and AdEvent are interfaces, so dynamic proxies serve them. Any method not
        // named returns a typed default.
        AdPodInfo pod = (AdPodInfo) Proxy.newProxyInstance(AdPodInfo.class.getClassLoader(), new Class<?>[] {AdPodInfo.class},
                (p, m, args) -> m.getName().equals("getPodIndex") ? podIndex
                        : m.getName().equals("getMaxDuration") ? 30.0 : defaultFor(m.getReturnType()));
        Ad ad = (Ad) Proxy.newProxyInstance(Ad.class.getClassLoader(), new Class<?>[] {Ad.class}, (p, m, args) -> {
            switch (m.getName()) {
                case "getAdPodInfo": return pod;
                case "getTitle": return "ad";
                case "getAdId": return "ad-1";
                case "getVastMediaBitrate": return 900;
                case "getVastMediaWidth": return 640;
                case "getVastMediaHeight": return 360;
                case "getDuration": return 15.0;
                default: return defaultFor(m.getReturnType());
            }
        });
        return (AdEvent) Proxy.newProxyInstance(AdEvent.class.getClassLoader(), new Class<?>[] {AdEvent.class}, (p, m, args) -> {
            switch (m.getName()) {
                case "getType": return type;
                case "getAd": return ad;
                case "getAdData": return Collections.emptyMap();
                default: return defaultFor(m.getReturnType());
            }
        });
    }

    /**
     * A proxy handler returning null for a primitive return type throws on unboxing. Only these
     * primitives are covered; short, byte or char would still get null. Strings get "" and arrays
     * come back empty.
     */
    private static Object defaultFor(Class<?> t) {
        if (t == boolean.class) return false;
        if (t == int.class) return 0;
        if (t == long.class) return 0L;
        if (t == double.class) return 0.0;
        if (t == float.class) return 0f;
        if (t == String.class) return "";
        if (t.isArray()) return Array.newInstance(t.getComponentType(), 0);
        return null;
    }
}
