/*
 * Plays two roles, chosen by the constructor. Built with a pool and two transcoders, it turns a
 * Drawable resource into bytes: bitmap drawables go through the JPEG encoder and GIF drawables
 * through the GIF transcoder. Built from a string, it splits that string into leading integers and
 * a trailing suffix, and isOlderThan compares two such parses. The fields hold different types in
 * each role.
 */
package app.image;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

import ads.PageNumberParser;

import strings.StringDecoder;

import com.bumptech.glide.load.Options;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import com.bumptech.glide.load.resource.transcode.GifDrawableBytesTranscoder;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public final class VersionedDrawableTranscoder implements ResourceTranscoder {
    /**
     * The pool field holds a BitmapPool or the source string, numericParts the bitmap transcoder
     * or a List of Integer, and suffix the GIF transcoder or the suffix String.
     */
    public final Object pool;
    public final Object numericParts;
    public Object suffix;

    public VersionedDrawableTranscoder(BitmapPool pool, BitmapJpegEncoder bitmapTranscoder, GifDrawableBytesTranscoder drawableTranscoder) {
        this.pool = pool;
        this.numericParts = bitmapTranscoder;
        this.suffix = drawableTranscoder;
    }

    @Override
    public final Resource transcode(Resource resource, Options options) {
        Drawable drawable = (Drawable) resource.get();
        if (drawable instanceof BitmapDrawable) {
            // Wraps the bitmap in a pooled BitmapResource, which the JPEG encoder recycles after
            // compressing; the incoming drawable resource is not recycled here.
            return ((ResourceTranscoder) this.numericParts)
                    .transcode(BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), (BitmapPool) this.pool), options);
        } else if (drawable instanceof GifDrawable) {
            // GIFs pass through with the original resource, and any other Drawable type yields
            // null.
            return ((ResourceTranscoder) this.suffix).transcode(resource, options);
        } else {
            return null;
        }
    }

    // Compares the numeric parts first, then the suffix.
    public final boolean isOlderThan(String str) {
        int i = 0;
        final VersionedDrawableTranscoder that = new VersionedDrawableTranscoder(str);
        List<Integer> list = (List) this.numericParts;
        List<Integer> list2 = (List) that.numericParts;
        int i3 = PageNumberParser.DEFAULT;
        int size = list.size();
        int size2 = list2.size();
        // Missing trailing parts count as 0, so [1, 2] and [1, 2, 0] tie and fall through to the
        // suffix, while [1, 3] against [1, 10] gives -1, which means older.
        for (int i2 = 0; i2 < Math.max(size, size2); i2++) {
            if ((i2 < size ? list.get(i2).intValue() : 0) > (i2 < size2 ? list2.get(i2).intValue() : 0)) {
                i = 1;
                break;
            } else if ((i2 < size ? list.get(i2).intValue() : 0) < (i2 < size2 ? list2.get(i2).intValue() : 0)) {
                i = -1;
                break;
            }
        }
        if (i != 0) {
            return i < 0;
        }
        String str2 = (String) this.suffix;
        String str3 = (String) that.suffix;
        // Starts at -1 so that a lower page type or a smaller parsed number, which assign nothing,
        // both read as older; two empty suffixes give 0, meaning not older.
        int integer = -1;
        if (str2.length() > 0 || str3.length() > 0) {
            final int type = PageNumberParser.classifyPageType(str2);
            final int classifyPageType = PageNumberParser.classifyPageType(str3);
            if (type > classifyPageType) {
                integer = 1;
            } else if (type >= classifyPageType) {
                // Suffixes that both classify as type 4 tie without any number being parsed.
                if (type == 4) {
                    integer = 0;
                } else {
                    final int parsePageNumber = PageNumberParser.parsePageNumber(type, str2);
                    final int parsePageNumber2 = PageNumberParser.parsePageNumber(classifyPageType, str3);
                    if (parsePageNumber > parsePageNumber2) {
                        integer = 1;
                    } else if (parsePageNumber >= parsePageNumber2) {
                        integer = 0;
                    }
                }
            }
        } else {
            integer = 0;
        }
        return integer < 0;
    }

    // Splits the string into leading numeric parts and a trailing suffix.
    public VersionedDrawableTranscoder(final String pool) {
        this.numericParts = new ArrayList();
        this.suffix = StringDecoder.decode(982512949714204948L);
        this.pool = pool;
        int classifyPageType = PageNumberParser.DEFAULT;
        String trimmed = pool.trim();
        // Only a string whose trimmed form starts with a digit is parsed; otherwise numericParts
        // stays empty and suffix keeps its decoded default. A null string throws at trim.
        if (trimmed.length() > 0 && Character.isDigit(trimmed.charAt(0))) {
            final String[] split = pool.replaceAll(StringDecoder.decode(982512627591657748L), StringDecoder.decode(982512614706755860L))
                    .split(StringDecoder.decode(982512610411788564L));
            StringBuilder append = null;
            int inSuffix = 0;
            // Segments are read as numbers until the first one containing a non-digit. That
            // segment's leading digits become the last number, its remainder starts the suffix,
            // and every later segment is joined onto the suffix. Segments 10, 2, 3rc and x give
            // [10, 2, 3] and the suffix rc joined to x.
            for (final String s2 : split) {
                if (inSuffix != 0) {
                    append.append(StringDecoder.decode(982512597526886676L));
                    append.append(s2);
                } else {
                    int allDigits;
                    // An empty segment is neither numeric nor the start of a suffix, because the
                    // character scan below finds nothing, so it is skipped.
                    if (s2.length() <= 0) {
                        allDigits = 0;
                    } else {
                        allDigits = 1;
                        for (int j = 0; j < s2.length(); ++j) {
                            if (!Character.isDigit(s2.charAt(j))) {
                                allDigits = 0;
                                break;
                            }
                        }
                    }
                    if (allDigits == 0) {
                        for (int k = 0; k < s2.length(); ++k) {
                            if (!Character.isDigit(s2.charAt(k))) {
                                append = new StringBuilder();
                                if (k > 0) {
                                    ((List) this.numericParts).add(Integer.valueOf(PageNumberParser.parseLeadingDigits(s2.substring(0, k))));
                                    append.append(s2.substring(k));
                                } else {
                                    append.append(s2);
                                }
                                inSuffix = 1;
                                break;
                            }
                        }
                    } else {
                        ((List) this.numericParts).add(Integer.valueOf(PageNumberParser.parseLeadingDigits(s2)));
                    }
                }
            }
            if (append != null) {
                this.suffix = append.toString();
            }
        }
    }
}
