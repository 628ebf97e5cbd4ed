package pt.rtp.palco;

import android.os.Bundle;
import android.support.v4.media.MediaBrowserCompat;

import androidx.constraintlayout.widget.ConstraintLayout;

import ads.RemoteConfig;

/**
 * Per-second poll for the episode screen. Unlike the radio poller, it is not gated on player
 * state.
 */
public final class EpisodioPoller implements Runnable {

    public final EpisodioRadioActivity activity;

    public EpisodioPoller(final EpisodioRadioActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            if (activity.mediaBrowser != null) {
                activity.mediaBrowser.c(strings.StringDecoder.decode(982601108212922644L),
                    null, new MediaBrowserCompat.d_2() {
                    @Override
                    public void a(final String action, final Bundle extras) {
                        if (action.equals(strings.StringDecoder.decode(982528248387713300L))) {

                            final boolean isLive = extras.getBoolean(strings.StringDecoder.decode(982528179668236564L));
                            final int playIndex = extras.getInt(strings.StringDecoder.decode(982528128128629012L));
                            final int playCount = extras.getInt(strings.StringDecoder.decode(982528080883988756L));

                            final String progressString = extras.getString(strings.StringDecoder.decode(982528037934315796L));
                            final float progressFloat = Float.parseFloat(progressString);
                            final String durationString = extras.getString(strings.StringDecoder.decode(982528012164512020L));
                            final float durationFloat = Float.parseFloat(durationString);

                            // On entering live, all four texts are saved before being replaced, so
                            // they can be restored on exit.
                            if (!activity.liveMode && isLive) {
                                // From OnDemand to Live
                                activity.liveMode = true;

                                // Show play button
                                activity.playButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_playradio_white, activity.getTheme()));

                                // Save current values to show when we get out of live again
                                activity.savedTitle = activity.titleText.getText().toString();
                                activity.savedSubtitle = activity.subtitleText.getText().toString();
                                activity.savedDescription = activity.descriptionText.getText().toString();
                                activity.savedInfo = activity.infoText.getText().toString();

                                activity.titleText.setText(strings.StringDecoder.decode(982403947739199764L));
                                activity.subtitleText.setText(strings.StringDecoder.decode(982403896199592212L));
                                activity.infoText.setText(strings.StringDecoder.decode(982403891904624916L));
                                activity.descriptionText.setText(strings.StringDecoder.decode(982403887609657620L));

                            } else if (activity.liveMode && !isLive) {
                                // From Live to onDemand
                                activity.liveMode = false;

                                // Show pause button
                                activity.playButton.setImageDrawable(activity.getResources().getDrawable(R.drawable.icon_pauseradio_white, activity.getTheme()));

                                // Restore saved values
                                activity.positionText.setText(strings.StringDecoder.decode(982403883314690324L));
                                activity.durationText.setText(strings.StringDecoder.decode(982403879019723028L));
                                activity.titleText.setText(activity.savedTitle);
                                activity.subtitleText.setText(activity.savedSubtitle);
                                activity.descriptionText.setText(activity.savedDescription);
                                activity.infoText.setText(activity.savedInfo);


                                // The restored title and subtitle are sent to the player before
                                // the saved fields are reset.
                                final Bundle params = new Bundle();
                                params.putString(strings.StringDecoder.decode(982403874724755732L), activity.savedTitle);
                                params.putString(strings.StringDecoder.decode(982403848954951956L), activity.savedSubtitle);

                                activity.mediaBrowser.c(strings.StringDecoder.decode(982403810300246292L), params, null);

                                // The saved values are reset after use, so a later exit from live
                                // without a matching entry restores these defaults.
                                activity.savedTitle = strings.StringDecoder.decode(982403724400900372L);
                                activity.savedSubtitle = strings.StringDecoder.decode(982403720105933076L);
                                activity.savedDescription = strings.StringDecoder.decode(982403715810965780L);
                                activity.savedInfo = strings.StringDecoder.decode(982403711515998484L);
                            }


                            // The live title shows index and count only when more than one item is
                            // playing.
                            if (activity.liveMode) {
                                if (playCount > 1) {
                                    activity.titleText.setText(strings.StringDecoder.decode(982527973509806356L) + playIndex + strings.StringDecoder.decode(982527917675231508L) + playCount);
                                } else {
                                    activity.titleText.setText(strings.StringDecoder.decode(982527909085296916L));
                                }
                            }

                            if (progressFloat > 0) {
                                if (!activity.seekSlider.isTracking) {
                                    // Same ratio as the radio poller: duration 30 of progress 120
                                    // sets the slider to 75. Progress must be positive to avoid
                                    // dividing by zero.
                                    int percent = (int) (100.0 - (float) ((durationFloat / progressFloat) * 100.0));
                                    activity.seekSlider.setValue(percent);

                                    // The position label gets durationFloat and the total label
                                    // gets progressFloat, matching the ratio above.
                                    activity.positionText.setText(RemoteConfig.formatDuration((int) (durationFloat)));
                                    activity.durationText.setText(strings.StringDecoder.decode(982527857545689364L) + RemoteConfig.formatDuration((int) (progressFloat)));

                                    // The progress bar is resized only in live mode. A width of 0
                                    // becomes 1 px to avoid match-constraints stretching.
                                    if (activity.liveMode) {
                                        ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) activity.progressView.getLayoutParams();
                                        int w = (int) (((100 - percent) / 100.0) * RemoteConfig.getScreenWidth(activity));
                                        if (w == 0) {
                                            layoutParams.width = 1;
                                        } else {
                                            layoutParams.width = w;
                                        }
                                        activity.progressView.setLayoutParams(layoutParams);
                                        activity.progressView.requestLayout();
                                    }
                                }
                            }
                        }
                    }
                });
            }

            // Rescheduling sits last in the try, so an earlier exception ends the loop.
            if (activity.updateHandler != null && activity.updateRunnable != null) {
                activity.updateHandler.postDelayed(activity.updateRunnable, 1000);
            }
        } catch (final Exception e) {
            // Polling errors are ignored
        }
    }

}
