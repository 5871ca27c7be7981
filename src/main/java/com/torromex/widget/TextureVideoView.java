/*
 * Video playback on a TextureView: a MediaPlayer is created only once both a URI and a Surface
 * from the texture exist, whichever arrives last triggers openVideo, and the player is freed when
 * the texture is destroyed or playback stops. start and seekTo calls made before preparation ends
 * are kept in mStartWhenPrepared and mSeekWhenPrepared and applied in the prepared callback.
 * onMeasure fits the reported video size into the space given, and a GestureDetector turns single
 * taps into ScreenClick calls.
 */
package com.torromex.widget;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.TextureView;

/**
 * Video player drawn on a TextureView, so it can sit inside scrolling lists and pagers. It offers
 * the VideoView calls the screens use (setVideoPath/URI, start, pause, stopPlayback, isPlaying,
 * getDuration, getCurrentPosition, the prepared/completion/info listeners) and reports single taps
 * on the picture through setScreenClick.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Called on a confirmed single tap on the picture.
     */
    public interface ScreenClick {
        void onScreenClick();
    }

    private Uri mUri;
    private MediaPlayer mPlayer;
    private Surface mSurface;
    /**
     * True only between the prepared callback and the next release; every player query checks it
     * first.
     */
    private boolean mPrepared;
    /**
     * Whether playback should begin when preparation ends; set by start, cleared by pause,
     * stopPlayback, completion and errors.
     */
    private boolean mStartWhenPrepared;
    /**
     * Seek position in ms waiting for preparation; 0 means none is pending.
     */
    private int mSeekWhenPrepared;
    private MediaPlayer.OnPreparedListener mPreparedListener;
    private MediaPlayer.OnCompletionListener mCompletionListener;
    private MediaPlayer.OnInfoListener mInfoListener;
    private MediaPlayer.OnErrorListener mErrorListener;
    private ScreenClick mScreenClick;
    /**
     * Video size in pixels, 0 until the player reports it; onMeasure reads both.
     */
    private int mVideoWidth;
    private int mVideoHeight;
    private final GestureDetector mGestureDetector;

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The view listens to its own texture, so openVideo runs again when the surface appears.
        setSurfaceTextureListener(this);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down event lets the detector see the rest of the gesture.
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // Fires only after the double-tap wait, so a double tap does not count; with no
                // ScreenClick set the tap falls through to default handling.
                if (mScreenClick != null) {
                    mScreenClick.onScreenClick();
                    return true;
                }
                return false;
            }
        });
    }

    public void setVideoPath(String path) {
        setVideoURI(path == null ? null : Uri.parse(path));
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        // A new source drops any seek waiting for the old one.
        mSeekWhenPrepared = 0;
        // Opens at once if the surface exists; otherwise onSurfaceTextureAvailable opens it later.
        openVideo();
        requestLayout();
        invalidate();
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
        mPreparedListener = l;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
        mCompletionListener = l;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener l) {
        mInfoListener = l;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
        mErrorListener = l;
    }

    public void setScreenClick(ScreenClick click) {
        mScreenClick = click;
    }

    public void start() {
        if (mPrepared && mPlayer != null) {
            mPlayer.start();
        }
        // Set even when not prepared, so an early start plays as soon as preparation ends.
        mStartWhenPrepared = true;
    }

    public void pause() {
        if (mPrepared && mPlayer != null && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        // Cleared so a pause before preparation also cancels the pending start.
        mStartWhenPrepared = false;
    }

    public void stopPlayback() {
        release();
        mStartWhenPrepared = false;
    }

    public void seekTo(int msec) {
        if (mPrepared && mPlayer != null) {
            mPlayer.seekTo(msec);
            mSeekWhenPrepared = 0;
        } else {
            // Kept for the prepared callback; a stored 0 counts as no pending seek.
            mSeekWhenPrepared = msec;
        }
    }

    public boolean isPlaying() {
        return mPrepared && mPlayer != null && mPlayer.isPlaying();
    }

    /**
     * Pausing is reported as possible only once prepared.
     */
    public boolean canPause() {
        return mPrepared;
    }

    public int getDuration() {
        // This and getCurrentPosition return 0 before preparation and after release.
        return mPrepared && mPlayer != null ? mPlayer.getDuration() : 0;
    }

    public int getCurrentPosition() {
        return mPrepared && mPlayer != null ? mPlayer.getCurrentPosition() : 0;
    }

    private void openVideo() {
        // Needs both the source and the surface; only the later of the two callers gets past this
        // check.
        if (mUri == null || mSurface == null) {
            return;
        }
        // Any earlier player is reset and freed before a new one is created.
        release();
        try {
            final MediaPlayer player = new MediaPlayer();
            mPlayer = player;
            player.setAudioAttributes(new AudioAttributes.Builder()
                    .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
            player.setOnPreparedListener(mp -> {
                mPrepared = true;
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                requestLayout();
                // mPrepared is already true here, so seekTo seeks the player at once and clears
                // the stored position.
                if (mSeekWhenPrepared != 0) {
                    seekTo(mSeekWhenPrepared);
                }
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared(mp);
                }
                // Checked after the outside listener runs, so that listener can still call start
                // or pause and decide whether playback begins.
                if (mStartWhenPrepared) {
                    mp.start();
                }
            });
            // A change in video size measures the view again.
            player.setOnVideoSizeChangedListener((mp, w, h) -> {
                mVideoWidth = mp.getVideoWidth();
                mVideoHeight = mp.getVideoHeight();
                requestLayout();
            });
            player.setOnCompletionListener(mp -> {
                mStartWhenPrepared = false;
                if (mCompletionListener != null) {
                    mCompletionListener.onCompletion(mp);
                }
            });
            // With no listener set, info events are reported as not handled.
            player.setOnInfoListener((mp, what, extra) ->
                    mInfoListener != null && mInfoListener.onInfo(mp, what, extra));
            player.setOnErrorListener((mp, what, extra) -> {
                mStartWhenPrepared = false;
                // With no listener the error counts as handled; MediaPlayer calls the completion
                // listener next only when this returns false.
                return mErrorListener == null || mErrorListener.onError(mp, what, extra);
            });
            player.setDataSource(getContext(), mUri);
            player.setSurface(mSurface);
            // Preparation runs in the background; the prepared listener above finishes the setup.
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Kept before release clears the field, so the error listener still receives that
            // player object; it is null if creating the player itself threw.
            final MediaPlayer failed = mPlayer;
            release();
            mStartWhenPrepared = false;
            if (mErrorListener != null) {
                mErrorListener.onError(failed, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            }
        }
    }

    private void release() {
        if (mPlayer != null) {
            // reset before release, then the field is cleared so later calls find no player.
            mPlayer.reset();
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // getDefaultSize uses the spec size for EXACTLY and AT_MOST, and the video size only for
        // UNSPECIFIED.
        int width = getDefaultSize(mVideoWidth, widthMeasureSpec);
        int height = getDefaultSize(mVideoHeight, heightMeasureSpec);
        // Keeps the video's aspect ratio inside the space given.
        if (mVideoWidth > 0 && mVideoHeight > 0) {
            // Cross-multiplying compares the ratios without division: a 1920x1080 video in
            // 1080x1920 gives 3686400 > 1166400, so height becomes 1080*1080/1920 = 607 and width
            // stays 1080.
            if (mVideoWidth * height > width * mVideoHeight) {
                height = width * mVideoHeight / mVideoWidth;
            } else if (mVideoWidth * height < width * mVideoHeight) {
                width = height * mVideoWidth / mVideoHeight;
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The gesture detector sees each event first; normal view handling runs only when it does
        // not consume it.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        // Wraps the texture in a Surface for the player and opens the video if a URI is already
        // set.
        mSurface = new Surface(surfaceTexture);
        openVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        release();
        // Returning true lets TextureView release the SurfaceTexture; mStartWhenPrepared is left
        // as is, so a video that was playing starts again once a new texture opens it.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
