package pt.rtp.palco.utils;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * The Cast expanded controller that CastOptionsProvider names as the target of the cast
 * notification and of the mini controller. The framework's activity does all the work.
 */
public class ExpandedControlsActivity extends ExpandedControllerActivity {
}
