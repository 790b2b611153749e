/*
 * Each playRecordFile call makes a new MediaPlayer, prepares it synchronously and starts it. The
 * player is released either right after a failed prepare or when playback completes.
 */
package com.calrera.funv.utils;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

/**
 * Plays a recorded audio file once.
 */
public class RecordPlayer {
    private Context mContext;
    private MediaPlayer mPlayer;

    public RecordPlayer(Context context) {
        mContext = context;
    }

    public void playRecordFile(File file) {
        mPlayer = new MediaPlayer();
        try {
            mPlayer.setDataSource(file.getAbsolutePath());
            mPlayer.prepare();
        } catch (IOException e) {
            ToastUtil.show(mContext, "播放录音失败");
            mPlayer.release();
            return;
        }
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releasing on completion frees the player, so it cannot be restarted; another
                // call builds a new one.
                mp.release();
            }
        });
        mPlayer.start();
    }
}
