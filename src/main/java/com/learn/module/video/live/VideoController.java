/*
 * A FrameLayout overlay of player controls that turns taps into ControllerListener callbacks and
 * keeps each icon in step with its own state flags. The boolean isLive, read from the XML
 * attribute during construction, decides whether the play button, progress bar and speed menu are
 * shown and wired. Every touch passes through dispatchTouchEvent, which shows or toggles the top
 * and bottom bars and uses one Handler to hide them three seconds after the touch ends. The host
 * pushes state in through setInitVideoSuccess, setDurationText, setProgressText and the setters,
 * and gets seek positions back in the same units it passed to setDurationText.
 */
package com.learn.module.video.live;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.learn.module.video.R;

public class VideoController extends FrameLayout implements
        View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private LinearLayout topLayout;
    private LinearLayout bottomLayout;
    private RelativeLayout progressLayout;
    private LinearLayout speedLayout;
    private ImageView backImage;
    private TextView subjectText;
    private TextView speedText;
    private ImageView playImage;
    private ImageView downloadImage;
    private ImageView pptImage;
    private ImageView videoImage;
    private ImageView zoomImage;
    private ImageView locationImage;
    private ImageView fullImage;
    private SeekBar progressBar;
    private TextView progressText;
    private TextView durationText;
    private TextView speedNormalText;
    private TextView speed125Text;
    private TextView speed15Text;
    private TextView speed2Text;
    private View contentView;
    private ProgressBar loadingBar;

    /**
     * Null until setOnControllerListener is called; onClick and onStopTrackingTouch report nothing
     * while it is null.
     */
    private ControllerListener listener;
    /**
     * Set when the speed button opens the menu and cleared when a speed is picked;
     * dispatchTouchEvent checks it before closing the menu on a tap beside it.
     */
    private boolean speedListShown;
    /**
     * Read once from the layout attribute; bindListeners and the initial visibilities depend on
     * its value.
     */
    private boolean isLive;
    /**
     * Mirrors the play icon: player_stop while playing, player_start while paused.
     */
    private boolean isPlaying;
    /**
     * Holds the zoom state before the next zoom click, which is the value onZoom receives.
     */
    private boolean zoomNormal = true;
    /**
     * Flipped by the location button or set by setVideoTop, and read by updateSideIcons to choose
     * which swap icon to show.
     */
    private boolean isVideoTop = false;
    /**
     * While true, the back button leaves full screen instead of calling onBack.
     */
    private boolean isFullScreen = false;
    /**
     * Written only by the two runnables, so it always matches the bars' last posted visibility.
     */
    private boolean controlsHidden = false;
    /**
     * Created on the thread that builds the view; every show and hide of the bars is posted
     * through it, so removeCallbacks can cancel a pending auto-hide.
     */
    private Handler handler = new Handler();
    /**
     * Gates the play button and seek releases until the host reports that the video started.
     */
    private boolean videoInitialized = false;
    /**
     * Compared with == to 1.0, 1.25, 1.5 and 2.0; all four are exact in binary floating point, so
     * the comparisons match exactly.
     */
    private double playbackSpeed = 1.0;

    /**
     * Order matters: views must exist before initAttributes sets their visibility, and isLive must
     * be read before bindListeners checks it.
     */
    public VideoController(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        inflate(context, R.layout.video_controller, this);
        findViews();
        initDefaults();
        initAttributes(context, attrs);
        bindListeners();
    }

    /**
     * INVISIBLE keeps the bars' layout space, so topLayout.getHeight() still works for the hit
     * test in dispatchTouchEvent while they are hidden.
     */
    private Runnable hideControlsRunnable = new Runnable() {
        @Override
        public void run() {
            topLayout.setVisibility(View.INVISIBLE);
            bottomLayout.setVisibility(View.INVISIBLE);
            controlsHidden = true;
        }
    };

    private Runnable showControlsRunnable = new Runnable() {
        @Override
        public void run() {
            topLayout.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            controlsHidden = false;
        }
    };

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every event, moves included, cancels the pending auto-hide, so the bars never hide
        // mid-drag; only ACTION_UP starts a new timer.
        handler.removeCallbacks(hideControlsRunnable);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                handler.postDelayed(hideControlsRunnable, 3000);
                break;
            case MotionEvent.ACTION_DOWN:
                // Example: with a 100 px top bar and a 600 px content view, a press at y from 100
                // to 700 toggles the bars, and any other y shows them.
                int y = (int) ev.getY();
                // A touch inside the content area toggles the controls; outside it shows them
                if (y >= topLayout.getHeight() && y <= contentView.getHeight() + topLayout.getHeight()) {
                    handler.post(controlsHidden ? showControlsRunnable : hideControlsRunnable);
                    // The ACTION_UP of this same tap removes this timer and posts a fresh 3 s one,
                    // so hiding is counted from the release.
                    handler.postDelayed(hideControlsRunnable, 3000);
                } else {
                    handler.post(showControlsRunnable);
                }
                // A tap to the left of the speed menu's left edge closes the menu; taps on the
                // menu itself fall through to its item click handlers.
                if (speedListShown && ev.getX() < speedLayout.getLeft()) {
                    speedLayout.setVisibility(View.INVISIBLE);
                }
                break;
        }
        // Passing the event on to the superclass lets the child buttons still receive their clicks
        // after the visibility changes.
        return super.dispatchTouchEvent(ev);
    }

    public void setVideoTop(boolean isTop) {
        this.isVideoTop = isTop;
    }

    /**
     * The play icon and loading bar change even when isSuccess is false; only the flag records the
     * outcome.
     */
    public void setInitVideoSuccess(boolean isSuccess) {
        videoInitialized = isSuccess;
        setIsPlay(true);
        hideLoading();
    }

    /**
     * Updates the flag and icon without calling the listener, unlike togglePlay, so the host can
     * sync state from the player.
     */
    public void setIsPlay(boolean isPlay) {
        isPlaying = isPlay;
        int resource = isPlay ? R.drawable.player_stop : R.drawable.player_start;
        playImage.setImageResource(resource);
    }

    public void setOnControllerListener(ControllerListener listener) {
        this.listener = listener;
    }

    /**
     * Both shorter constructors chain to the three-argument one, with null attributes and style 0.
     */
    public VideoController(Context context) {
        this(context, null);
    }

    public VideoController(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void hideLoading() {
        loadingBar.setVisibility(View.INVISIBLE);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.controller_type);
        if (typedArray != null) {
            // isLive defaults to false when the layout does not set the attribute.
            isLive = typedArray.getBoolean(R.styleable.controller_type_isLive, false);
            typedArray.recycle();
        }
        // In live mode the progress row is INVISIBLE, keeping its space, while the play button and
        // speed text are GONE; download, ppt and video icons start GONE in both modes.
        playImage.setVisibility(isLive ? View.GONE : View.VISIBLE);
        progressLayout.setVisibility(isLive ? View.INVISIBLE : View.VISIBLE);
        speedText.setVisibility(isLive ? View.GONE : View.VISIBLE);
        downloadImage.setVisibility(View.GONE);
        pptImage.setVisibility(View.GONE);
        videoImage.setVisibility(View.GONE);
    }

    private void initDefaults() {
    }

    /**
     * The six buttons wired above work in both modes; in live mode the return below leaves play,
     * download, seek bar and speed items with no listener at all.
     */
    private void bindListeners() {
        backImage.setOnClickListener(this);
        pptImage.setOnClickListener(this);
        videoImage.setOnClickListener(this);
        zoomImage.setOnClickListener(this);
        locationImage.setOnClickListener(this);
        fullImage.setOnClickListener(this);
        if (isLive) {
            return;
        }
        playImage.setOnClickListener(this);
        downloadImage.setOnClickListener(this);
        progressBar.setOnSeekBarChangeListener(this);
        speedText.setOnClickListener(this);
        speedNormalText.setOnClickListener(this);
        speed125Text.setOnClickListener(this);
        speed15Text.setOnClickListener(this);
        speed2Text.setOnClickListener(this);
    }

    private void findViews() {
        topLayout = findViewById(R.id.controller_top_ll);
        bottomLayout = findViewById(R.id.controller_bottom_ll);
        backImage = findViewById(R.id.controller_back_iv);
        subjectText = findViewById(R.id.controller_subject_tv);
        speedText = findViewById(R.id.controller_speed_tv);
        playImage = findViewById(R.id.controller_play_iv);
        downloadImage = findViewById(R.id.controller_download_iv);
        pptImage = findViewById(R.id.controller_ppt_iv);
        videoImage = findViewById(R.id.controller_video_iv);
        zoomImage = findViewById(R.id.controller_zoom_iv);
        locationImage = findViewById(R.id.controller_location_iv);
        fullImage = findViewById(R.id.controller_full_iv);
        progressBar = findViewById(R.id.controller_progress);
        progressText = findViewById(R.id.controller_progress_tv);
        durationText = findViewById(R.id.controller_duration_tv);
        contentView = findViewById(R.id.controller_content);
        progressLayout = findViewById(R.id.controller_progress_rl);
        speedLayout = findViewById(R.id.controller_speed_ll);
        speedNormalText = findViewById(R.id.controller_speed_normal_tv);
        speed125Text = findViewById(R.id.controller_speed_normal_4_5_tv);
        speed15Text = findViewById(R.id.controller_speed_normal_4_6_tv);
        speed2Text = findViewById(R.id.controller_speed_normal_2_tv);
        loadingBar = findViewById(R.id.controller_load_iv);
        // Starts the first auto-hide, so the bars vanish 3 s after creation even with no touch.
        handler.postDelayed(hideControlsRunnable, 3000);
    }

    @Override
    public void onClick(View v) {
        // Returning here skips the local changes too, so before a listener is set not even the
        // speed menu opens.
        if (listener == null) {
            return;
        }
        int vId = v.getId();
        if (vId == R.id.controller_back_iv) {
            // Back in full screen sets isFullScreen to false and calls onFullScreen(false) rather
            // than onBack.
            if (isFullScreen) {
                isFullScreen = !isFullScreen;
                listener.onFullScreen(isFullScreen);
            } else {
                listener.onBack();
            }
        } else if (vId == R.id.controller_speed_tv) {
            speedLayout.setVisibility(View.VISIBLE);
            speedListShown = true;
        } else if (vId == R.id.controller_play_iv) {
            if (!videoInitialized) {
                return;
            }
            if (!isLive) {
                togglePlay();
            }
        } else if (vId == R.id.controller_ppt_iv) {
            // Reverses updateSideIcons: the swap icon hides and the zoom and location buttons
            // return.
            pptImage.setVisibility(View.GONE);
            zoomImage.setVisibility(View.VISIBLE);
            locationImage.setVisibility(View.VISIBLE);
            listener.onPpt();
        } else if (vId == R.id.controller_video_iv) {
            videoImage.setVisibility(View.GONE);
            zoomImage.setVisibility(View.VISIBLE);
            locationImage.setVisibility(View.VISIBLE);
            listener.onVideo();
        } else if (vId == R.id.controller_download_iv) {
            listener.onDownload();
        } else if (vId == R.id.controller_zoom_iv) {
            // The listener gets the state before the click: the first click calls onZoom(true),
            // shows the shrink icon, then stores false.
            listener.onZoom(zoomNormal);
            int resImg = zoomNormal ? R.drawable.controller_shrink_cut : R.drawable.controller_magnify_cut;
            zoomImage.setImageResource(resImg);
            zoomNormal = !zoomNormal;
        } else if (vId == R.id.controller_location_iv) {
            // Unlike zoom, the flag flips before the callback, so the listener receives the new
            // position.
            isVideoTop = !isVideoTop;
            listener.onLocation(isVideoTop);
        } else if (vId == R.id.controller_full_iv) {
            isFullScreen = !isFullScreen;
            listener.onFullScreen(isFullScreen);
        } else if (vId == R.id.controller_speed_normal_tv) {
            // The menu closes on every pick, but choosing the current speed returns with no
            // recolor or callback; picking 1.5 twice calls onSpeedChanged(1.5) once.
            speedLayout.setVisibility(View.INVISIBLE);
            speedListShown = false;
            if (playbackSpeed == 1.0) {
                return;
            }
            playbackSpeed = 1.0;
            highlightSpeed(speedNormalText);
            listener.onSpeedChanged(playbackSpeed);
        } else if (vId == R.id.controller_speed_normal_4_5_tv) {
            speedLayout.setVisibility(View.INVISIBLE);
            speedListShown = false;
            if (playbackSpeed == 1.25) {
                return;
            }
            playbackSpeed = 1.25;
            highlightSpeed(speed125Text);
            listener.onSpeedChanged(playbackSpeed);
        } else if (vId == R.id.controller_speed_normal_4_6_tv) {
            speedLayout.setVisibility(View.INVISIBLE);
            speedListShown = false;
            if (playbackSpeed == 1.5) {
                return;
            }
            playbackSpeed = 1.5;
            highlightSpeed(speed15Text);
            listener.onSpeedChanged(playbackSpeed);
        } else if (vId == R.id.controller_speed_normal_2_tv) {
            speedLayout.setVisibility(View.INVISIBLE);
            speedListShown = false;
            if (playbackSpeed == 2.0) {
                return;
            }
            playbackSpeed = 2.0;
            highlightSpeed(speed2Text);
            listener.onSpeedChanged(playbackSpeed);
        }
    }

    /**
     * Colors exactly one option with speed_red and the other three white.
     */
    private void highlightSpeed(TextView selected) {
        int normalColor = getResources().getColor(R.color.common_white_color);
        int highlightColor = getResources().getColor(R.color.speed_red);
        speedNormalText.setTextColor(selected == speedNormalText ? highlightColor : normalColor);
        speed125Text.setTextColor(selected == speed125Text ? highlightColor : normalColor);
        speed15Text.setTextColor(selected == speed15Text ? highlightColor : normalColor);
        speed2Text.setTextColor(selected == speed2Text ? highlightColor : normalColor);
    }

    /**
     * Flips the state first, then calls onPlay or onPause to match the new state and icon.
     */
    private void togglePlay() {
        isPlaying = !isPlaying;
        int resId = isPlaying ? R.drawable.player_stop : R.drawable.player_start;
        playImage.setImageResource(resId);
        if (isPlaying) {
            listener.onPlay();
        } else {
            listener.onPause();
        }
    }

    /**
     * Dragging updates neither the time label nor the listener; only the release reports a
     * position.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Before initialization the thumb snaps back to 0 and nothing is reported.
        if (!videoInitialized) {
            seekBar.setProgress(0);
            return;
        }
        // Progress is in the units passed to setDurationText as the seek bar's maximum.
        int seekTo = seekBar.getProgress();
        if (listener == null) {
            return;
        }
        listener.onSeek(seekTo);
    }

    public void setTitleText(String title) {
        if (subjectText == null) {
            return;
        }
        // A null or empty title shows "无".
        subjectText.setText(title == null || TextUtils.isEmpty(title) ? "无" : title);
    }

    /**
     * The same value sets the label and the seek bar's maximum; e.g. 5,400,000 ms shows 01:30:00
     * and seek positions come back in ms.
     */
    public void setDurationText(int max) {
        if (durationText == null || progressBar == null) {
            return;
        }
        durationText.setText(TimeFormatter.formatDuration(max));
        progressBar.setMax(max);
    }

    /**
     * Takes the same units as setDurationText so the thumb position and label agree.
     */
    public void setProgressText(int currentPosition) {
        if (progressText == null || progressBar == null) {
            return;
        }
        progressText.setText(TimeFormatter.formatDuration(currentPosition));
        progressBar.setProgress(currentPosition);
    }

    /**
     * Shows the swap icon for the view that is not on top: ppt when the video is on top, video
     * otherwise. Zoom and location hide until that icon is clicked.
     */
    public void updateSideIcons() {
        if (isVideoTop) {
            pptImage.setVisibility(View.VISIBLE);
        } else {
            videoImage.setVisibility(View.VISIBLE);
        }
        zoomImage.setVisibility(View.INVISIBLE);
        locationImage.setVisibility(View.INVISIBLE);
    }

    /**
     * Syncs the flag without a callback, so the next full-screen or back click toggles from the
     * host's value.
     */
    public void setFullScreen(boolean isFull) {
        this.isFullScreen = isFull;
    }
}
