/*
 * Polls the media service once a second and mirrors each progress reply onto the radio screen. A
 * poll runs only while the screen's browser exists and its playback state is nonzero.
 * activity.isSeeking holds the screen's current mode: entering live mode saves the title and
 * subtitle and writes placeholders. Leaving live mode restores those titles and reports them back
 * to the service. Every reply then refreshes the slider, and in live mode it also refreshes the
 * queue label, the spectrum overlay and the time label. The loop lasts as long as
 * activity.refreshHandler and activity.refreshRunnable are both set, since each run posts the next
 * one.
 */
package pt.rtp.palco;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;

import androidx.constraintlayout.widget.ConstraintLayout;

import ads.RemoteConfig;

public final class DirectoRadioPoller implements Runnable {

    /**
     * The poller reads and writes this activity's fields directly, including isSeeking and the
     * saved titles, so these fields are state shared with the activity.
     */
    public final DirectoRadioActivity activity;

    public DirectoRadioPoller(final DirectoRadioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            if (activity.mediaBrowser != null) {
                // A playback state of 0 skips the request, but the finally block still
                // reschedules, so polling resumes once the state changes.
                if (activity.getPlaybackState() != 0) {
                    activity.mediaBrowser.sendCustomAction(strings.StringDecoder.decode(982479788271712532L),
                        null, new MediaBrowserCompat.CustomActionCallback() {
                        @Override
                        public void onResult(final String action, final Bundle request, final Bundle extras) {
                            if (action.equals(strings.StringDecoder.decode(982479788271712532L))) {

                                final boolean isLive = extras.getBoolean(strings.StringDecoder.decode(982479719552235796L));
                                final int playIndex = extras.getInt(strings.StringDecoder.decode(982479668012628244L));
                                final int playCount = extras.getInt(strings.StringDecoder.decode(982479620767987988L));

                                final String progressString = extras.getString(strings.StringDecoder.decode(982479487624001812L));
                                final float progressFloat = Float.parseFloat(progressString);
                                final String durationString = extras.getString(strings.StringDecoder.decode(982479457559230740L));
                                final float durationFloat = Float.parseFloat(durationString);

                                // The switch runs only when isSeeking disagrees with isLive.
                                // Because of this, repeated live replies do not overwrite the
                                // saved titles with the placeholder text.
                                if (!activity.isSeeking && isLive) {
                                    // From OnDemand to Live
                                    activity.isSeeking = true;

                                    // It's live
                                    activity.liveButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.player_icon_live, activity.getTheme()));
                                    // The live button is dimmed to 60% opacity in this mode and
                                    // set back to full opacity in the other branch.
                                    activity.liveButton.setAlpha(0.6f);

                                    // Show play button
                                    activity.playButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_playradio_white, activity.getTheme()));

                                    // Save current values to show when we get out of live again
                                    activity.savedTitle = activity.titleLabel.getText().toString();
                                    activity.savedSubtitle = activity.subtitleLabel.getText().toString();

                                    // The titles must be saved before these placeholders are
                                    // written, or the restore branch would bring back the
                                    // placeholders instead of the real titles.
                                    activity.titleLabel.setText(strings.StringDecoder.decode(982399296289618196L));
                                    activity.subtitleLabel.setText(strings.StringDecoder.decode(982399244750010644L));

                                } else if (activity.isSeeking && !isLive) {
                                    // From Live to onDemand
                                    activity.isSeeking = false;

                                    activity.liveButton.setAlpha(1f);

                                    // Show pause button
                                    activity.playButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_pauseradio_white, activity.getTheme()));

                                    // Restore saved values
                                    activity.timeLabel.setText(strings.StringDecoder.decode(982399240455043348L));
                                    activity.titleLabel.setText(activity.savedTitle);
                                    activity.subtitleLabel.setText(activity.savedSubtitle);


                                    // The first value comes from RemoteConfig.getStringByPath over
                                    // activity.currentProgram and is trimmed. The second value is
                                    // built below from the labels that were just restored.
                                    final Bundle params = new Bundle();
                                    params.putString(strings.StringDecoder.decode(982474939253635348L), RemoteConfig.getStringByPath(
                                        strings.StringDecoder.decode(982399210390272276L),
                                        activity.currentProgram
                                    ).trim());


                                    // When neither label holds its placeholder text, both are
                                    // trimmed and joined with a decoded separator. Otherwise the
                                    // title alone is sent, unless it also matches a placeholder,
                                    // in which case a fixed fallback string is sent.
                                    if (!activity.titleLabel.getText().toString().equals(strings.StringDecoder.decode(982399094426155284L)) && !activity.subtitleLabel.getText().toString().equals(strings.StringDecoder.decode(982399090131187988L))) {
                                        params.putString(strings.StringDecoder.decode(982474913483831572L), activity.titleLabel.getText().toString().trim() + strings.StringDecoder.decode(982399047181515028L) + activity.subtitleLabel.getText().toString().trim());
                                    } else {
                                        if (!activity.titleLabel.getText().toString().equals(strings.StringDecoder.decode(982399030001645844L))) {
                                            params.putString(strings.StringDecoder.decode(982474913483831572L), activity.titleLabel.getText().toString().trim());
                                        } else {
                                            params.putString(strings.StringDecoder.decode(982474913483831572L), strings.StringDecoder.decode(982398948397267220L));
                                        }
                                    }

                                    // This is sent only after the labels are restored, because the
                                    // values above are read from them.
                                    activity.mediaBrowser.sendCustomAction(strings.StringDecoder.decode(982475025152981268L), params, null);

                                }


                                // This runs on every reply, including the one that just switched
                                // modes, so the new mode's widgets are filled in on the same poll.
                                if (!activity.isSeeking) {
                                    // On demand
                                    if (progressFloat > 0) {
                                        // Skipped while slider.isTracking is set, so the poll
                                        // leaves the thumb where it is.
                                        if (!activity.slider.isTracking) {
                                            // The progress > 0 check keeps the divisor positive.
                                            // Duration 30 with progress 120 gives 30 / 120 * 100 =
                                            // 25, so the slider is set to 75; equal values give 0.
                                            int percent = (int) (100.0 - (float) ((durationFloat / progressFloat) * 100.0));
                                            activity.slider.setValue(percent);
                                        }
                                    }
                                } else {
                                    // Live
                                    if (playCount > 1) {
                                        // Shows the position in a queue, for example index 2 of
                                        // count 5. A count of 0 or 1 gets a fixed label instead.
                                        activity.titleLabel.setText(strings.StringDecoder.decode(982605463309760788L) + playIndex + strings.StringDecoder.decode(982605407475185940L) + playCount);
                                    } else {
                                        activity.titleLabel.setText(strings.StringDecoder.decode(982605398885251348L));
                                    }
                                    if (progressFloat > 0) {

                                        if (!activity.slider.isTracking) {
                                            int percent = (int) (100.0 - (float) ((durationFloat / progressFloat) * 100.0));
                                            activity.slider.setValue(percent);

                                            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) activity.spectrumHoverImage.getLayoutParams();
                                            // The overlay width is the unplayed share of the
                                            // screen: percent 75 on a 1080-pixel screen gives 0.25
                                            // * 1080 = 270.
                                            int w = (int) (((100 - percent) / 100.0) * RemoteConfig.getScreenWidth(activity));

                                            // ConstraintLayout reads a width of 0 as
                                            // match-constraint, so 1 pixel is used instead to keep
                                            // the overlay collapsed.
                                            if (w == 0) {
                                                layoutParams.width = 1;
                                            } else {
                                                layoutParams.width = w;
                                            }

                                            activity.spectrumHoverImage.setLayoutParams(layoutParams);
                                            activity.spectrumHoverImage.requestLayout();

                                            // Shows the duration and progress values, each
                                            // formatted by RemoteConfig.formatDuration and joined
                                            // by a decoded separator.
                                            activity.timeLabel.setText(RemoteConfig.formatDuration((int) (durationFloat)) + strings.StringDecoder.decode(982605347345643796L) + RemoteConfig.formatDuration((int) (progressFloat)));
                                        }
                                    }
                                }
                            }
                        }
                    });

                }
            }

        } catch (final Exception e) {
            // Polling errors are ignored
        } finally {
            // Rescheduling runs in finally, so an exception earlier in this method does not stop the polling loop.
            if (activity.refreshHandler != null && activity.refreshRunnable != null) {
                // The 1000 ms delay sets the poll period. Clearing refreshHandler or
                // refreshRunnable ends the loop after the current run.
                activity.refreshHandler.postDelayed(activity.refreshRunnable, 1000);
            }
        }
    }

}
