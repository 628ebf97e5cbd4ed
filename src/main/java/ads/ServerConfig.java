/*
 * Mutable connection settings: host, port, path, scheme, credentials and region, each starting
 * from a decoded default, plus a fixed schema version.
 */
package ads;

import strings.StringDecoder;

public final class ServerConfig {
    public String host = StringDecoder.decode(982524408686950676L);
    public String port = StringDecoder.decode(982524404391983380L);
    public String path = StringDecoder.decode(982524400097016084L);
    public String scheme = StringDecoder.decode(982524395802048788L);
    public String username;
    public String password;
    public String region;
    /**
     * Always 1, because the only constructor assigns it and the field is final.
     */
    public final int schemaVersion;

    /**
     * username, password and region get decoded defaults here. The other decode calls have their
     * results discarded.
     */
    public ServerConfig() {
        StringDecoder.decode(982524391507081492L);
        StringDecoder.decode(982524387212114196L);
        username = StringDecoder.decode(982524382917146900L);
        StringDecoder.decode(982524378622179604L);
        password = StringDecoder.decode(982524374327212308L);
        region = StringDecoder.decode(982524370032245012L);
        schemaVersion = 1;
    }
}
