package com.zenrevo.news.util.vdtool;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

public class VideoChromeClient extends WebChromeClient implements MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener
{


    private boolean isVideoFullscreen; // Indicates if the video is being displayed using a custom view (typically full-screen)
    private FrameLayout videoViewContainer;
    private CustomViewCallback videoViewCallback;
    private View loadingView;
    private View mWebViewContainer;
    private ViewGroup mFullScreenContainer;

    public VideoChromeClient() {    }

    public VideoChromeClient(View mWebViewContainer,ViewGroup mFullScreenContainer, View loadingView)
    {
        this.mWebViewContainer = mWebViewContainer;
        this.mFullScreenContainer = mFullScreenContainer;
        this.loadingView = loadingView;
        this.isVideoFullscreen = false;

    }

    public boolean isVideoFullscreen()
    {
        return isVideoFullscreen;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (view instanceof FrameLayout){

            FrameLayout frameLayout = (FrameLayout) view;
            View focusedChild = frameLayout.getFocusedChild();

            // Save video related variables
            this.isVideoFullscreen = true;
            this.videoViewContainer = frameLayout;
            this.videoViewCallback = callback;

            // Hide the web view and show the video in the full-screen container
            mWebViewContainer.setVisibility(View.INVISIBLE);
            mFullScreenContainer.addView(videoViewContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mFullScreenContainer.setVisibility(View.VISIBLE);

            if (focusedChild instanceof VideoView){
                VideoView videoView = (VideoView) focusedChild;
                // Handle all the required events
                videoView.setOnPreparedListener(this);
                videoView.setOnCompletionListener(this);
                videoView.setOnErrorListener(this);
            }

            // Notify full-screen change
            if (toggledFullscreenCallback != null)
            {
                toggledFullscreenCallback.toggledFullscreen(true);
            }
        }
    }

    @Override
    public void onShowCustomView(View view, int requestedOrientation, CustomViewCallback callback) {
        onShowCustomView(view, callback);
    }

    @Override
    public void onHideCustomView() {
        if (isVideoFullscreen)
        {
            // Hide the video view, remove it, and show the non-video view
            mFullScreenContainer.setVisibility(View.INVISIBLE);
            mFullScreenContainer.removeView(videoViewContainer);
            mWebViewContainer.setVisibility(View.VISIBLE);

            // Call back to finish the video player, except for chromium callbacks
            if (videoViewCallback != null && !videoViewCallback.getClass().getName().contains(".chromium."))
            {
                videoViewCallback.onCustomViewHidden();
            }
            isVideoFullscreen = false;
            videoViewContainer = null;
            videoViewCallback = null;

            // Notify full-screen change
            if (toggledFullscreenCallback != null)
            {
                toggledFullscreenCallback.toggledFullscreen(false);
            }
        }
    }

    @Override
    public View getVideoLoadingProgressView() {
        if (loadingView != null)
        {
            loadingView.setVisibility(View.VISIBLE);
            return loadingView;
        }
        else
        {
            return super.getVideoLoadingProgressView();
        }
    }

    //视频播放完毕
    @Override
    public void onCompletion(MediaPlayer mediaPlayer)
    {
        onHideCustomView();
    }

    //开始播放
    @Override
    public void onPrepared(MediaPlayer mediaPlayer)
    {
        if (loadingView != null)
        {
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Notifies the class that the back key has been pressed by the user.
     * This must be called from the Activity's onBackPressed(), and if it returns false, the activity itself should handle it. Otherwise don't do anything.
     * @return Returns true if the event was handled, and false if was not (video view is not visible)
     */
    public boolean onBackPressed()
    {
        if (isVideoFullscreen)
        {
            onHideCustomView();
            return true;
        }
        else
        {
            return false;
        }
    }



    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return false;
    }


    public interface ToggledFullscreenCallback
    {
        /**
         *
         * @param fullscreen  是否开启全屏
         */
        void toggledFullscreen(boolean fullscreen);
    }

    private ToggledFullscreenCallback toggledFullscreenCallback;
    public void setToggledFullscreen(ToggledFullscreenCallback callback)
    {
        this.toggledFullscreenCallback = callback;
    }
}
