/*
 * Mutable client settings: base URL, API key, app id, device id, session token, user agent, locale
 * and platform. Each starts from a decoded default, so none is null after construction.
 */
package ads;

import strings.StringDecoder;

public final class StringConfig {
    public String baseUrl = StringDecoder.decode(982511115763169556L);
    public String apiKey = StringDecoder.decode(982511111468202260L);
    public String appId = StringDecoder.decode(982511107173234964L);
    public String deviceId;
    public String sessionToken;
    public String userAgent;
    public String locale;
    public String platform;

    /**
     * The five non-initialised fields are set from decoded values here. The remaining decode calls
     * in the constructor have their results discarded.
     */
    public StringConfig() {
        StringDecoder.decode(982511102878267668L);
        deviceId = StringDecoder.decode(982511098583300372L);
        sessionToken = StringDecoder.decode(982511094288333076L);
        userAgent = StringDecoder.decode(982511089993365780L);
        StringDecoder.decode(982511085698398484L);
        StringDecoder.decode(982511081403431188L);
        locale = StringDecoder.decode(982511077108463892L);
        platform = StringDecoder.decode(982511072813496596L);
    }
}
