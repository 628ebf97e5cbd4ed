/*
 * Builds, fills and animates two slide-up overlays, one for an episode and one for a program, and
 * shows short messages through showToast. showEpisodeDetail and showProgramDetail inflate a layout
 * only while the matching field is null, fill its text views, and push the content panel i pixels
 * below its resting place. They then add the overlay to the caller's container and start
 * slideInEpisodeDetail or slideInProgramDetail, which raise the panel to a bottom margin of 0 and
 * fade the background up to 0.6 alpha. The hide methods and the close listeners run the reverse,
 * to a margin of -i and alpha 0. For the program panel, ProgramCloseListener and
 * ProgramClickListener remove programView and set it back to null when the close animation ends,
 * which lets another program panel be shown.
 */
package ads;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import strings.StringDecoder;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.text.HtmlCompat;
import pt.rtp.palco.App;
import pt.rtp.palco.R;

/**
 * The null checks on episodeView and programView only stop duplicates within one instance, so the
 * show, slide-in and hide calls for a panel must go through the same DetailPanel.
 */
public final class DetailPanel {
    /**
     * The attached program overlay, or null. showProgramDetail sets it, hideProgramDetail and
     * slideInProgramDetail read it, and the program close listeners remove it and clear it.
     */
    public RelativeLayout programView = null;
    /**
     * The episode overlay. showEpisodeDetail builds one only while this is null, and
     * hideEpisodeDetail and slideInEpisodeDetail dereference it, so it must be set before they
     * run.
     */
    public RelativeLayout episodeView = null;
    public int episodeOffset = 0;
    public int programOffset = 0;

    /**
     * Shows str as a short message. Below API 30 it makes a Toast, moves it to the bottom centre
     * and restyles the platform's default toast view. Any exception on that path ends the method
     * without showing anything.
     */
    public static void showToast(Context context, String str) {
        // From API 30 on, the message is handed over as a broadcast instead of a styled toast
        if (Build.VERSION.SDK_INT >= 30) {
            // Only the text travels in the broadcast, under RemoteConfig.toastMessageKey; none of
            // the styling below applies on this path.
            Intent intent = new Intent(RemoteConfig.toastAction);
            Bundle bundle = new Bundle();
            bundle.putString(RemoteConfig.toastMessageKey, str);
            intent.putExtras(bundle);
            context.sendBroadcast(intent);
            return;
        }
        try {
            // 0 is Toast.LENGTH_SHORT.
            Toast toast = Toast.makeText(context, str, 0);
            if (App.session.isCastAvailable()) {
                // 81 is Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL (80 | 1). When casting is
                // available the offset grows by dpToPx(60); for example, if that returns 120, the
                // toast sits 170 px above the bottom instead of 50.
                toast.setGravity(81, 0, ((int) RemoteConfig.dpToPx(60.0f)) + 50);
            } else {
                toast.setGravity(81, 0, 50);
            }
            // Accessibility events from the toast's first child then carry str as their content
            // description.
            ToastAccessibilityDelegate toastAccessibilityDelegate = new ToastAccessibilityDelegate(str);
            ((ViewGroup) toast.getView()).getChildAt(0).setAccessibilityDelegate(toastAccessibilityDelegate);
            View view = toast.getView();
            Resources resources = context.getResources();
            Resources.Theme theme = context.getTheme();
            view.setBackground(ResourcesCompat.getDrawable(resources, R.drawable.toast_background, theme));
            // android.R.id.message is the text view inside the platform's default toast layout.
            TextView textView = (TextView) view.findViewById(android.R.id.message);
            textView.setTextColor(context.getResources().getColor(R.color.white));
            // The second argument, 0, is Typeface.NORMAL.
            textView.setTypeface(Typeface.create(StringDecoder.decode(982513138692765972L), 0));
            // 4 is View.TEXT_ALIGNMENT_CENTER.
            textView.setTextAlignment(4);
            // Only the left and right padding change; the top and bottom keep the layout's values.
            textView.setPadding((int) RemoteConfig.dpToPx(10.0f), textView.getPaddingTop(), (int) RemoteConfig.dpToPx(10.0f), textView.getPaddingBottom());
            // setTextSize(float) works in sp, so tablets get 16 sp and other devices 14 sp.
            if (RemoteConfig.isTablet(context.getResources())) {
                textView.setTextSize(16.0f);
            } else {
                textView.setTextSize(14.0f);
            }
            toast.show();
        } catch (Exception e) {
        }
    }

    /**
     * Closes the episode overlay. It hides the dragger at once, then over 200 ms slides the
     * content down to a bottom margin of -i and fades the background to 0. i should be the value
     * the panel was opened with. relativeLayout is the container the overlay was added to, and
     * BannerRemoveListener is given it for the end of the margin animation. episodeView must be
     * non-null.
     */
    public final void hideEpisodeDetail(RelativeLayout relativeLayout, int i) {
        TextView textView = (TextView) this.episodeView.findViewById(R.id.detalhe_episode_background);
        RelativeLayout relativeLayout2 = (RelativeLayout) this.episodeView.findViewById(R.id.detalhe_episode_content);
        ((RelativeLayout) this.episodeView.findViewById(R.id.detalhe_episode_dragger)).setVisibility(4);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout2.getLayoutParams();
        // Starts from the current margin, not from 0. For example, with i = 300 and the margin at
        // -120, it animates from -120 to -300.
        ValueAnimator marginAnimator = ValueAnimator.ofInt(layoutParams.bottomMargin, -i);
        marginAnimator.addUpdateListener(new BottomMarginUpdater(layoutParams, relativeLayout2));
        marginAnimator.addListener(new BannerRemoveListener(this, relativeLayout));
        marginAnimator.setDuration(200L);
        marginAnimator.start();
        // Runs in parallel with the margin animator and has the same 200 ms duration, so both
        // finish together.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(textView.getAlpha(), 0.0f);
        alphaAnimator.addUpdateListener(new AlphaUpdater(textView));
        alphaAnimator.setDuration(200L);
        alphaAnimator.start();
    }

    /**
     * Program counterpart of hideEpisodeDetail. When the margin animation ends,
     * ProgramCloseListener removes programView from relativeLayout and nulls it, so
     * showProgramDetail can build a new panel.
     */
    public final void hideProgramDetail(RelativeLayout relativeLayout, int i) {
        TextView textView = (TextView) this.programView.findViewById(R.id.detalhe_program_background);
        RelativeLayout relativeLayout2 = (RelativeLayout) this.programView.findViewById(R.id.detalhe_program_content);
        ((RelativeLayout) this.programView.findViewById(R.id.detalhe_program_dragger)).setVisibility(4);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout2.getLayoutParams();
        ValueAnimator marginAnimator = ValueAnimator.ofInt(layoutParams.bottomMargin, -i);
        marginAnimator.addUpdateListener(new ProgramCloseMarginUpdater(layoutParams, relativeLayout2));
        marginAnimator.addListener(new ProgramCloseListener(this, relativeLayout));
        marginAnimator.setDuration(200L);
        marginAnimator.start();
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(textView.getAlpha(), 0.0f);
        alphaAnimator.addUpdateListener(new ProgramCloseAlphaUpdater(textView));
        alphaAnimator.setDuration(200L);
        alphaAnimator.start();
    }

    /**
     * Builds and opens the episode overlay inside relativeLayout. i is the pixel distance the
     * content starts below its final place and returns to on close. The call is ignored while an
     * episode overlay exists. Any exception while building, such as from a null argument or a date
     * shorter than 10 characters, leads to a generic error message instead of propagating.
     */
    public final void showEpisodeDetail(Context context, RelativeLayout relativeLayout, int i, String programTitle, String episodeTitle, String infoText, String infoExtra, String formatPrimary, String formatSecondary, String date, String availability, String channel, String descriptionHtml) {
        try {
            if (this.episodeView == null) {
                // Inflating with no parent drops the root's XML layout params, so they are set
                // explicitly below.
                RelativeLayout relativeLayout2 = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.detalhe_episodio, (ViewGroup) null);
                this.episodeView = relativeLayout2;
                // -1 is MATCH_PARENT for both width and height.
                relativeLayout2.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                TextView textView = (TextView) this.episodeView.findViewById(R.id.detalhe_program_title);
                View titleRow = this.episodeView.findViewById(R.id.detalhe_episode_title_view);
                TextView textView2 = (TextView) this.episodeView.findViewById(R.id.detalhe_episode_title);
                TextView textView3 = (TextView) this.episodeView.findViewById(R.id.detalhe_program_format);
                TextView textView4 = (TextView) this.episodeView.findViewById(R.id.detalhe_episode_info);
                ImageView imageView = (ImageView) this.episodeView.findViewById(R.id.detalhe_episode_img_disponibilidade);
                TextView textView5 = (TextView) this.episodeView.findViewById(R.id.detalhe_episode_disponibilidade);
                TextView textView6 = (TextView) this.episodeView.findViewById(R.id.detalhe_episode_date);
                TextView textView7 = (TextView) this.episodeView.findViewById(R.id.detalhe_episode_channel);
                TextView textView8 = (TextView) this.episodeView.findViewById(R.id.detalhe_episode_description);
                TextView textView9 = (TextView) this.episodeView.findViewById(R.id.detalhe_episode_background);
                TextView textView10 = (TextView) this.episodeView.findViewById(R.id.detalhe_episode_click);
                RelativeLayout relativeLayout3 = (RelativeLayout) this.episodeView.findViewById(R.id.detalhe_episode_content);
                RelativeLayout relativeLayout4 = (RelativeLayout) this.episodeView.findViewById(R.id.detalhe_episode_dragger);
                // The dragger stays invisible until the slide-in finishes and has positioned it.
                relativeLayout4.setVisibility(4);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout3.getLayoutParams();
                // The content starts i pixels lower than its resting place; the slide-in then
                // animates this margin to 0.
                layoutParams.bottomMargin = -i;
                relativeLayout3.setLayoutParams(layoutParams);
                textView.setText(programTitle);
                textView2.setText(episodeTitle);
                // Each format value becomes a prefixed entry, or a fixed placeholder when it
                // equals the compared string. The two entries are then joined with a separator, so
                // the line always has two parts.
                ArrayList arrayList = new ArrayList();
                if (!formatPrimary.equals(StringDecoder.decode(982513649793874196L))) {
                    arrayList.add(StringDecoder.decode(982513645498906900L).concat(formatPrimary));
                } else {
                    arrayList.add(StringDecoder.decode(982513602549233940L));
                }
                if (!formatSecondary.equals(StringDecoder.decode(982513546714659092L))) {
                    arrayList.add(StringDecoder.decode(982513542419691796L).concat(formatSecondary));
                } else {
                    arrayList.add(StringDecoder.decode(982513473700215060L));
                }
                textView3.setText(TextUtils.join(StringDecoder.decode(982513392095836436L), arrayList));
                // 8 is View.GONE, so the hidden title row takes no space; 0 is VISIBLE.
                if (textView2.getText().equals(StringDecoder.decode(982513374915967252L))) {
                    titleRow.setVisibility(8);
                    textView2.setVisibility(8);
                } else {
                    titleRow.setVisibility(0);
                    textView2.setVisibility(0);
                }
                // Unlike the format line, an info value that equals its compared string is left
                // out, so the list holds zero, one or two items. An empty list joins to an empty
                // string. Only infoExtra may be null, and it is wrapped between a prefix and a
                // suffix.
                ArrayList arrayList2 = new ArrayList();
                if (!infoText.equals(StringDecoder.decode(982513370620999956L))) {
                    arrayList2.add(StringDecoder.decode(982513366326032660L).concat(infoText));
                }
                if (infoExtra != null && !infoExtra.equals(StringDecoder.decode(982513336261261588L))) {
                    arrayList2.add(StringDecoder.decode(982513331966294292L) + infoExtra + StringDecoder.decode(982513289016621332L));
                }
                textView4.setText(TextUtils.join(StringDecoder.decode(982513271836752148L), arrayList2));
                // The availability icon and text appear only when availability equals neither of
                // the two compared strings.
                if (availability.equals(StringDecoder.decode(982513254656882964L))) {
                    imageView.setVisibility(8);
                    textView5.setVisibility(8);
                } else if (availability.equals(StringDecoder.decode(982513250361915668L))) {
                    imageView.setVisibility(8);
                    textView5.setVisibility(8);
                } else {
                    imageView.setVisibility(0);
                    textView5.setVisibility(0);
                    textView5.setText(availability);
                }
                // Lets a long description scroll inside its own bounds.
                textView8.setMovementMethod(new ScrollingMovementMethod());
                // Only the first 10 characters of date are used. A shorter date throws and ends in
                // the catch below with nothing added to the container.
                textView6.setText(RemoteConfig.formatOrdinal(date.substring(0, 10)));
                textView7.setText(channel);
                // The three replacements run in order before the HTML is parsed, so a later
                // pattern also sees text inserted by an earlier one.
                String description = descriptionHtml.replace(StringDecoder.decode(982513246066948372L), StringDecoder.decode(982513233182046484L)).replace(StringDecoder.decode(982513207412242708L), StringDecoder.decode(982513198822308116L)).replace(StringDecoder.decode(982513173052504340L), StringDecoder.decode(982513164462569748L));
                if (Build.VERSION.SDK_INT >= 24) {
                    textView8.setText(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
                } else {
                    textView8.setText(Html.fromHtml(description));
                }
                // The touch and click handlers receive the same dragger, content, offset,
                // container and background that the hide path works with.
                relativeLayout4.setOnTouchListener(new BannerSlideListener(this, relativeLayout4, relativeLayout3, i, relativeLayout, textView9));
                textView10.setOnClickListener(new BannerCloseListener(this, relativeLayout4, relativeLayout3, i, relativeLayout, textView9));
                // The overlay must be attached before the slide-in, which reads the measured
                // heights of episodeView, the content and the dragger.
                relativeLayout.addView(this.episodeView);
                // Normally the slide-in waits for a layout pass through LayoutPositionListener, so
                // that the heights are known. If the observer is no longer alive, the slide-in
                // starts at once.
                if (relativeLayout3.getViewTreeObserver().isAlive()) {
                    relativeLayout3.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutPositionListener(this, textView9, relativeLayout3, relativeLayout4));
                    return;
                } else {
                    slideInEpisodeDetail(textView9, relativeLayout3, relativeLayout4);
                    return;
                }
            }
            // Reached only when episodeView already exists: a second show call is ignored.
            return;
        } catch (Exception e) {
            // The error goes through showToast, so on API 30 and later it becomes a broadcast too.
            if (context != null) {
                showToast(context, context.getResources().getString(R.string.erro_nao_esperado));
            }
        }
    }

    /**
     * Program counterpart of showEpisodeDetail, with fewer fields. It ignores the call while
     * programView is set and reports build failures the same way.
     */
    public final void showProgramDetail(Context context, RelativeLayout relativeLayout, int i, String title, String date, String formatPrimary, String formatSecondary, String channel, String descriptionHtml) {
        try {
            if (this.programView == null) {
                RelativeLayout relativeLayout2 = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.detalhe_programa, (ViewGroup) null);
                this.programView = relativeLayout2;
                relativeLayout2.setLayoutParams(new RelativeLayout.LayoutParams(-1, -1));
                TextView textView = (TextView) this.programView.findViewById(R.id.detalhe_program_title);
                TextView textView2 = (TextView) this.programView.findViewById(R.id.detalhe_program_date);
                TextView textView3 = (TextView) this.programView.findViewById(R.id.detalhe_program_channel);
                TextView textView4 = (TextView) this.programView.findViewById(R.id.detalhe_program_format);
                TextView textView5 = (TextView) this.programView.findViewById(R.id.detalhe_program_description);
                TextView textView6 = (TextView) this.programView.findViewById(R.id.detalhe_program_background);
                TextView textView7 = (TextView) this.programView.findViewById(R.id.detalhe_program_click);
                RelativeLayout relativeLayout3 = (RelativeLayout) this.programView.findViewById(R.id.detalhe_program_content);
                RelativeLayout relativeLayout4 = (RelativeLayout) this.programView.findViewById(R.id.detalhe_program_dragger);
                relativeLayout4.setVisibility(4);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout3.getLayoutParams();
                layoutParams.bottomMargin = -i;
                relativeLayout3.setLayoutParams(layoutParams);
                textView5.setMovementMethod(new ScrollingMovementMethod());
                textView.setText(title);
                // A date equal to the compared string shows a fixed text. Any other date is shown
                // in full after a prefix, without the 10-character cut used by the episode panel.
                if (date.equals(StringDecoder.decode(982514169484917012L))) {
                    textView2.setText(StringDecoder.decode(982514165189949716L));
                } else {
                    textView2.setText(StringDecoder.decode(982514126535244052L).concat(date));
                }
                textView3.setText(channel);
                // Same replace-then-parse steps as the episode description, each with its own pair
                // of strings.
                String description = descriptionHtml.replace(StringDecoder.decode(982514100765440276L), StringDecoder.decode(982514087880538388L)).replace(StringDecoder.decode(982514062110734612L), StringDecoder.decode(982514053520800020L)).replace(StringDecoder.decode(982514027750996244L), StringDecoder.decode(982514019161061652L));
                if (Build.VERSION.SDK_INT >= 24) {
                    textView5.setText(HtmlCompat.fromHtml(description, HtmlCompat.FROM_HTML_MODE_LEGACY));
                } else {
                    textView5.setText(Html.fromHtml(description));
                }
                // Built exactly like the episode format line: two entries, each either prefixed or
                // a placeholder.
                ArrayList arrayList = new ArrayList();
                if (!formatPrimary.equals(StringDecoder.decode(982513993391257876L))) {
                    arrayList.add(StringDecoder.decode(982513989096290580L).concat(formatPrimary));
                } else {
                    arrayList.add(StringDecoder.decode(982513946146617620L));
                }
                if (!formatSecondary.equals(StringDecoder.decode(982513890312042772L))) {
                    arrayList.add(StringDecoder.decode(982513886017075476L).concat(formatSecondary));
                } else {
                    arrayList.add(StringDecoder.decode(982513817297598740L));
                }
                textView4.setText(TextUtils.join(StringDecoder.decode(982513735693220116L), arrayList));
                // BannerTouchListener receives touches on the dragger. ProgramClickListener runs
                // the close animation and removes the overlay when the click view is tapped.
                relativeLayout4.setOnTouchListener(new BannerTouchListener(this, relativeLayout4, relativeLayout3, i, relativeLayout, textView6));
                textView7.setOnClickListener(new ProgramClickListener(this, relativeLayout4, relativeLayout3, i, relativeLayout, textView6));
                relativeLayout.addView(this.programView);
                // Same deferral as the episode panel: ProgramLayoutListener starts the slide-in
                // after a global layout and then unregisters itself.
                if (relativeLayout3.getViewTreeObserver().isAlive()) {
                    relativeLayout3.getViewTreeObserver().addOnGlobalLayoutListener(new ProgramLayoutListener(this, textView6, relativeLayout3, relativeLayout4));
                    return;
                } else {
                    slideInProgramDetail(textView6, relativeLayout3, relativeLayout4);
                    return;
                }
            }
            // Reached only while programView is already set, so the call has no effect.
            return;
        } catch (Exception e) {
            if (context != null) {
                showToast(context, context.getResources().getString(R.string.erro_nao_esperado));
            }
        }
    }

    /**
     * Opens the episode panel. Over 200 ms it animates the content's bottom margin from its
     * current value to 0 and the background alpha up to 0.6. Only when the margin animation ends
     * is the dragger placed and shown. The end step reads measured heights, so this must run after
     * episodeView has been laid out.
     */
    public final void slideInEpisodeDetail(final TextView textView, final RelativeLayout relativeLayout, final RelativeLayout relativeLayout2) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        ValueAnimator marginAnimator = ValueAnimator.ofInt(layoutParams.bottomMargin, 0);
        marginAnimator.addUpdateListener(new EpisodeOpenMarginUpdater(layoutParams, relativeLayout));
        marginAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                // Place the dragger right above the content panel
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) relativeLayout2.getLayoutParams();
                // For example, an 1800 px overlay, 1000 px content and a 60 px dragger give a top
                // margin of 1800 − 1000 − 60 = 740.
                layoutParams2.topMargin = DetailPanel.this.episodeView.getMeasuredHeight() - relativeLayout.getMeasuredHeight() - relativeLayout2.getMeasuredHeight();
                relativeLayout2.setLayoutParams(layoutParams2);
                relativeLayout2.setVisibility(0);
            }
        });
        marginAnimator.setDuration(200L);
        marginAnimator.start();
        // The background ends at 0.6 alpha, not fully opaque; the hide paths take it back to 0.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(textView.getAlpha(), 0.6f);
        alphaAnimator.addUpdateListener(new EpisodeOpenAlphaUpdater(textView));
        alphaAnimator.setDuration(200L);
        alphaAnimator.start();
    }

    /**
     * Program counterpart of slideInEpisodeDetail, using ProgramOpenMarginUpdater and
     * ProgramOpenAlphaUpdater. It needs programView to be measured.
     */
    public final void slideInProgramDetail(final TextView textView, final RelativeLayout relativeLayout, final RelativeLayout relativeLayout2) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) relativeLayout.getLayoutParams();
        ValueAnimator marginAnimator = ValueAnimator.ofInt(layoutParams.bottomMargin, 0);
        marginAnimator.addUpdateListener(new ProgramOpenMarginUpdater(layoutParams, relativeLayout));
        marginAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                // Place the dragger right above the content panel
                RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) relativeLayout2.getLayoutParams();
                // Same arithmetic as the episode panel, using programView's measured height as the
                // total.
                layoutParams2.topMargin = DetailPanel.this.programView.getMeasuredHeight() - relativeLayout.getMeasuredHeight() - relativeLayout2.getMeasuredHeight();
                relativeLayout2.setLayoutParams(layoutParams2);
                relativeLayout2.setVisibility(0);
            }
        });
        marginAnimator.setDuration(200L);
        marginAnimator.start();
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(textView.getAlpha(), 0.6f);
        alphaAnimator.addUpdateListener(new ProgramOpenAlphaUpdater(textView));
        alphaAnimator.setDuration(200L);
        alphaAnimator.start();
    }
}
