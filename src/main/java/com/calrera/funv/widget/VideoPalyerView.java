/*
 * A video player panel that plays one video in a VideoView with a system MediaController, beneath
 * a front layout that is hidden during play. setURL must come before startPlay: it stores the path
 * and loads the URI, and that stored path is what the error handler passes to
 * FileUtils.deleteFile. startPlay hides the front layout; releaseVideo and resetVideo show it
 * again, the first stopping playback and the second rewinding and pausing.
 */
package com.calrera.funv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.RelativeLayout;

import com.calrera.funv.R;
import com.calrera.funv.utils.FileUtils;
import com.calrera.funv.utils.ToastUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class VideoPalyerView extends BaseView {
    static final String TAG = "VideoPalyerView";
    MyVideoView videoView;
    ImageView image_yulan;
    RelativeLayout front_layout;
    ImageView start_button;

    String mFilePath;
    float mOriginAspect;
    int mOriginWidth = 0;
    int mOriginHeight = 0;
    /**
     * Cover images are cached in memory and on disk, and a failed load shows the home_page
     * drawable.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .showImageOnFail(R.drawable.home_page)
            .build();

    public VideoPalyerView(Context context) {
        super(context);

    }

    @Override
    protected void initView() {
        front_layout = mView.findViewById(R.id.front_layout);
        image_yulan = mView.findViewById(R.id.image_yulan);
        videoView = mView.findViewById(R.id.videoView);

        // 播放控制条
        MediaController mediaController = new MediaController(mContext, false);
        videoView.setMediaController(mediaController);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
            }
        });
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Shows a toast and passes mFilePath to FileUtils.deleteFile; returning true marks
                // the error handled, so MediaPlayer does not then call the completion listener.
                ToastUtil.showSafe(mContext, "加载视频失败,请返回视频列表重新打开该视频");
                FileUtils.deleteFile(mFilePath);
                return true;
            }
        });
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The size listener is registered once the player is prepared and only logs the
                // new width and height.
                mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                    @Override
                    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                        Log.w(TAG, "onVideoSizeChanged w=" + width + " h=" + height);
                    }
                });
            }
        });

        start_button = mView.findViewById(R.id.start_button);
        start_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                startPlay();
            }
        });

    }

    public void setURL(String url) {
        this.mFilePath = url;
        Log.e("[RE]", "setURL:" + url);
        Uri uri = Uri.parse(url);
        videoView.setVideoURI(uri);
    }

    public void startPlay() {
        // Rewinds first, so each tap on the start button plays from position 0 rather than
        // resuming.
        videoView.seekTo(0);
        videoView.start();
        front_layout.setVisibility(View.INVISIBLE);
    }

    public long getDuration() {
        // VideoView reports -1 while the video is not prepared, so callers can receive a negative
        // value.
        return videoView.getDuration();
    }

    public void setCoverImg(String url) {
        try {
            // Any exception from the image loader is swallowed, leaving the cover unchanged.
            ImageLoader.getInstance().displayImage(url, image_yulan, options);
        } catch (Exception e) {
        }
    }

    public void setCoverImg(Bitmap bitmap) {
        image_yulan.setImageBitmap(bitmap);

    }

    /**
     * 释放
     */
    public void releaseVideo() {
        videoView.stopPlayback();
        front_layout.setVisibility(View.VISIBLE);
    }

    /**
     * 停止
     */
    public void resetVideo() {
        videoView.seekTo(0);
        videoView.pause();
        front_layout.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.view_video;
    }


}
