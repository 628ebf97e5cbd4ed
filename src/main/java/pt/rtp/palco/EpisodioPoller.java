/*
 * Polls the episode screen's media browser once a second and mirrors each progress reply onto the
 * screen. activity.titlesReplaced remembers whether the screen is in live mode. Entering live mode
 * saves four text fields and writes placeholders. Leaving it restores those fields, reports the
 * program and episode titles to the service and resets the saved copies. Every reply with positive
 * progress updates the slider and both time labels, and in live mode it also updates the spectrum
 * overlay width. Rescheduling through activity.handler and activity.update keeps the loop going.
 */
package pt.rtp.palco;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;

import androidx.constraintlayout.widget.ConstraintLayout;

import ads.RemoteConfig;

public final class EpisodioPoller implements Runnable {

    public final EpisodioRadioActivity activity;

    public EpisodioPoller(final EpisodioRadioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            // Unlike the radio poller, no playback-state check gates this request; only a null
            // browser skips it.
            if (activity.browser != null) {
                activity.browser.sendCustomAction(strings.StringDecoder.decode(982479788271712532L),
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

                            // The branch runs only on a change of mode, so later live replies
                            // leave the saved fields untouched.
                            if (!activity.titlesReplaced && isLive) {
                                // From OnDemand to Live
                                activity.titlesReplaced = true;

                                // Show play button
                                activity.playBxPlay.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_playradio_white, activity.getTheme()));

                                // Save current values to show when we get out of live again
                                activity.savedProgramTitle = activity.tvProgramTitle.getText().toString();
                                activity.savedEpisodeTitle = activity.tvEpisodeTitle.getText().toString();
                                activity.savedEpisodeNumber = activity.tvEpisodeNumber.getText().toString();
                                activity.savedEpisodeDate = activity.tvEpisodeDate.getText().toString();

                                // Placeholders are written only after all four fields have been
                                // saved.
                                activity.tvProgramTitle.setText(strings.StringDecoder.decode(982403947739199764L));
                                activity.tvEpisodeTitle.setText(strings.StringDecoder.decode(982403896199592212L));
                                activity.tvEpisodeDate.setText(strings.StringDecoder.decode(982403891904624916L));
                                activity.tvEpisodeNumber.setText(strings.StringDecoder.decode(982403887609657620L));

                            } else if (activity.titlesReplaced && !isLive) {
                                // From Live to onDemand
                                activity.titlesReplaced = false;

                                // Show pause button
                                activity.playBxPlay.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_pauseradio_white, activity.getTheme()));

                                // Restore saved values
                                activity.tvTimeStart.setText(strings.StringDecoder.decode(982403883314690324L));
                                activity.tvTimeEnd.setText(strings.StringDecoder.decode(982403879019723028L));
                                activity.tvProgramTitle.setText(activity.savedProgramTitle);
                                activity.tvEpisodeTitle.setText(activity.savedEpisodeTitle);
                                activity.tvEpisodeNumber.setText(activity.savedEpisodeNumber);
                                activity.tvEpisodeDate.setText(activity.savedEpisodeDate);


                                // The params are built from the saved copies before those copies
                                // are reset below. Swapping the order would send the reset values
                                // instead of the real titles.
                                final Bundle params = new Bundle();
                                params.putString(strings.StringDecoder.decode(982474939253635348L), activity.savedProgramTitle);
                                params.putString(strings.StringDecoder.decode(982474913483831572L), activity.savedEpisodeTitle);

                                activity.browser.sendCustomAction(strings.StringDecoder.decode(982475025152981268L), params, null);

                                // The saved copies go back to decoded defaults once they have been
                                // restored and reported.
                                activity.savedProgramTitle = strings.StringDecoder.decode(982403724400900372L);
                                activity.savedEpisodeTitle = strings.StringDecoder.decode(982403720105933076L);
                                activity.savedEpisodeNumber = strings.StringDecoder.decode(982403715810965780L);
                                activity.savedEpisodeDate = strings.StringDecoder.decode(982403711515998484L);
                            }


                            // This is checked after the switch above, so the reply that enters
                            // live mode already shows the queue position, for example index 1 of
                            // count 3. Otherwise a fixed label is shown.
                            if (activity.titlesReplaced) {
                                if (playCount > 1) {
                                    activity.tvProgramTitle.setText(strings.StringDecoder.decode(982527973509806356L) + playIndex + strings.StringDecoder.decode(982527917675231508L) + playCount);
                                } else {
                                    activity.tvProgramTitle.setText(strings.StringDecoder.decode(982527909085296916L));
                                }
                            }

                            if (progressFloat > 0) {
                                if (!activity.progressSlider.isTracking) {
                                    // Uses the same mapping as the radio poller: duration 45 with
                                    // progress 180 gives 25, so the slider shows 75.
                                    int percent = (int) (100.0 - (float) ((durationFloat / progressFloat) * 100.0));
                                    activity.progressSlider.setValue(percent);

                                    // The start label gets the formatted duration value, and the
                                    // end label gets the formatted progress value after a decoded
                                    // prefix.
                                    activity.tvTimeStart.setText(RemoteConfig.formatDuration((int) (durationFloat)));
                                    activity.tvTimeEnd.setText(strings.StringDecoder.decode(982527857545689364L) + RemoteConfig.formatDuration((int) (progressFloat)));

                                    if (activity.titlesReplaced) {
                                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) activity.spectrum2Img.getLayoutParams();
                                        // The width is the unplayed share of the screen, for
                                        // example percent 75 on 1080 pixels gives 270. A result of
                                        // 0 becomes 1 because ConstraintLayout reads 0 as
                                        // match-constraint.
                                        int w = (int) (((100 - percent) / 100.0) * RemoteConfig.getScreenWidth(activity));
                                        if (w == 0) {
                                            layoutParams.width = 1;
                                        } else {
                                            layoutParams.width = w;
                                        }
                                        activity.spectrum2Img.setLayoutParams(layoutParams);
                                        activity.spectrum2Img.requestLayout();
                                    }
                                }
                            }
                        }
                    }
                });
            }

        } catch (final Exception e) {
            // Polling errors are ignored
        } finally {
            // Rescheduling runs in finally, so an exception earlier in this method does not stop the polling loop.
            if (activity.handler != null && activity.update != null) {
                // Posts the next poll after 1000 ms; setting handler or update to null stops the
                // loop.
                activity.handler.postDelayed(activity.update, 1000);
            }
        }
    }

}
