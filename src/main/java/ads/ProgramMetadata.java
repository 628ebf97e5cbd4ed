/*
 * Mutable description of a program: name, id, slug, title, logo, url, summary and category. Every
 * string starts from a decoded default, so none of them is null after construction.
 */
package ads;

import strings.StringDecoder;

public final class ProgramMetadata {
    public String name = StringDecoder.decode(982511712763623700L);
    public String id = StringDecoder.decode(982511708468656404L);
    public String slug = StringDecoder.decode(982511704173689108L);
    public String title = StringDecoder.decode(982511699878721812L);
    public String logo = StringDecoder.decode(982511695583754516L);
    public String url;
    public String summary;
    public String category;

    /**
     * url, summary and category get their decoded defaults here. The other decode calls in this
     * constructor have their results discarded.
     */
    public ProgramMetadata() {
        StringDecoder.decode(982511691288787220L);
        url = StringDecoder.decode(982511686993819924L);
        summary = StringDecoder.decode(982511682698852628L);
        category = StringDecoder.decode(982511678403885332L);
        StringDecoder.decode(982511674108918036L);
        StringDecoder.decode(982511669813950740L);
        StringDecoder.decode(982511665518983444L);
    }
}
