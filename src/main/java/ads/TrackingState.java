/*
 * Mutable holder of page-tracking values. The text fields start from fixed decoded strings, the
 * counters and timestamp start at zero, and version is fixed at 1.
 */
package ads;

import strings.StringDecoder;

public final class TrackingState {
    public String url;
    public String title;
    public String referrer;
    public String section;
    public String category;
    public int pageCount = 0;
    public int retryCount = 0;
    public int errorCount = 0;
    public final int version = 1;
    public long lastTimestamp = 0L;
    /**
     * Field initializers like this one run before the constructor body, so these two are set
     * first.
     */
    public String hitHost = StringDecoder.decode(982491852834846996L);
    public String scriptName = StringDecoder.decode(982491848539879700L);

    public TrackingState() {
        StringDecoder.decode(982491844244912404L);
        this.url = StringDecoder.decode(982491839949945108L);
        StringDecoder.decode(982491835654977812L);
        this.title = StringDecoder.decode(982491831360010516L);
        this.referrer = StringDecoder.decode(982491827065043220L);
        this.section = StringDecoder.decode(982491822770075924L);
        this.category = StringDecoder.decode(982491818475108628L);
    }
}
