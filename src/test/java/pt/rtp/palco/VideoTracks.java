package pt.rtp.palco;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroup;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;
import com.google.android.exoplayer2.util.MimeTypes;

/**
 * Test set-up, not app code: no media can be decoded here, so this plays the player's part of
 * mapping one video group (one track per bitrate) onto a video renderer and activating that
 * mapping on the screen's own track selector, as ExoPlayer does once a stream is prepared.
 */
final class VideoTracks {

    /**
     * Track i of the returned group has bitrates[i]. Callers build overrides against this same
     * group instance.
     */
    static TrackGroup map(DefaultTrackSelector selector, int... bitrates) throws Exception {
        Format[] formats = new Format[bitrates.length];
        for (int i = 0; i < bitrates.length; i++) {
            // Every track has the same size and codec and a distinct id, so bitrate is the only
            // thing that tells them apart.
            formats[i] = new Format.Builder().setId(String.valueOf(i)).setSampleMimeType(MimeTypes.VIDEO_H264)
                    .setAverageBitrate(bitrates[i]).setPeakBitrate(bitrates[i]).setWidth(640).setHeight(360).build();
        }
        TrackGroup group = new TrackGroup(formats);
        RendererCapabilities video = new RendererCapabilities() {
            @Override public String getName() { return "video"; }
            @Override public int getTrackType() { return C.TRACK_TYPE_VIDEO; }
            // Every format is reported handled, so the selector filters no track out.
            @Override public int supportsFormat(Format format) { return RendererCapabilities.create(C.FORMAT_HANDLED); }
            @Override public int supportsMixedMimeTypeAdaptation() { return ADAPTIVE_NOT_SUPPORTED; }
        };
        // A fresh period id and an empty timeline are enough for selectTracks to map the single
        // group.
        TrackSelectorResult result = selector.selectTracks(new RendererCapabilities[] {video},
                new TrackGroupArray(group), new MediaSource.MediaPeriodId(new Object()), Timeline.EMPTY);
        // This stores the mapped track info on the selector. Without it the selector has no
        // current mapping for the dialog or the overrides to use.
        selector.onSelectionActivated(result.info);
        return group;
    }
}
