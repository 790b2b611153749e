/*
 * Dubs a video with new sound. The video plays in ExoPlayer while a single-thread executor splits
 * its file into an audio-only mp4 and a video-only mp4 under outPath. A microphone recording, or
 * the audio of a picked clip trimmed to the video's length, is added to list beside the source
 * audio. DecodeTask turns each entry into raw PCM, and MixTask mixes those files with the seek-bar
 * value, encodes finalMix.aac and calls merge, which muxes the extracted video track with that AAC
 * into a new mp4 under mergePath and switches the player to it. Shared state ties these steps
 * together (list, finalMixPath, saveVideoPath, mVideoDuration, the cached player state), so
 * extraction has to finish before mixing and merging.
 */
package com.calrera.funv.activity.video;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.ralvivik.separator.SoundSeparator;
import com.coremedia.iso.boxes.Container;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.gson.Gson;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.Movie;
import com.googlecode.mp4parser.authoring.Track;
import com.googlecode.mp4parser.authoring.builder.DefaultMp4Builder;
import com.googlecode.mp4parser.authoring.container.mp4.MovieCreator;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;
import com.gowtham.library.utils.LogMessage;
import com.gowtham.library.utils.TrimType;
import com.gowtham.library.utils.TrimVideo;
import com.gowtham.library.utils.TrimmerUtils;
import com.calrera.funv.R;
import com.calrera.funv.activity.InviteCodeActivity;
import com.calrera.funv.constans.Constant;
import com.calrera.funv.entity.RegistData;
import com.calrera.funv.entity.VideoInfo;
import com.calrera.funv.network.download.Download;
import com.calrera.funv.sdk.VideoEditor;
import com.calrera.funv.utils.AudioDecoder;
import com.calrera.funv.utils.AudioEncoder;
import com.calrera.funv.utils.DensityUtil;
import com.calrera.funv.utils.MD5Util;
import com.calrera.funv.utils.MultiAudioMixer;
import com.calrera.funv.utils.RecordPlayer;
import com.calrera.funv.utils.SharedPreferencesUtil;
import com.calrera.funv.utils.StatusBarUtil;
import com.calrera.funv.utils.ToastUtil;
import com.calrera.funv.widget.CustomTimingProgressDialog;
import com.calrera.funv.widget.LoadingDialog;
import com.calrera.funv.widget.MiddleDialog;
import com.calrera.funv.widget.TitleView;
import com.calrera.funv.widget.VideoPalyerView;
import com.calrera.funv.widget.bubble.BubbleSeekBar;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.uzstudio.resample.Resample;
import com.uzstudio.soundtouch.SoundTouch;
import com.uzstudio.soundtouch.WaveHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class MediaMuxVideoActivity extends AppCompatActivity{
    private final static String TAG = MediaMuxVideoActivity.class.getSimpleName();
    /**
     * Views marked with ViewInject are null until ViewUtils.inject runs in onCreate.
     */
    @ViewInject(R.id.titleView)
    TitleView mTitleView;

    @ViewInject(R.id.video_title)
    private TextView video_title;
    @ViewInject(R.id.video_introduce)
    private TextView video_introduce;

    @ViewInject(R.id.seekbar)
    private BubbleSeekBar seekbar;
    @ViewInject(R.id.video_content)
    private RelativeLayout video_content;

    /**
     * The three panels switch as a group: every handler that changes them shows exactly one and
     * hides the other two. audio1 is the starting choice, audio2 is for recording after the VIP
     * check, and audio3 appears after a recording ends or a trimmed clip returns.
     */
    @ViewInject(R.id.audio1)
    private RelativeLayout audio1;
    @ViewInject(R.id.audio2)
    private LinearLayout audio2;
    @ViewInject(R.id.audio3)
    private LinearLayout audio3;

    /**
     * Created anew in each startRecord, and released and set to null in stopRecord, or right away
     * when prepare fails.
     */
    private MediaRecorder mRecorder;
    /**
     * Replaced with a new RecordPlayer on every click handled by clickItem, whatever the button.
     */
    private RecordPlayer recordPlayer;
    private VideoPalyerView mVideoPalyerView;

    /**
     * Directory for DecodeTask's PCM output, created in onCreate if absent.
     */
    private File decodeFile = null;
    /**
     * Directory holding output_audio and output_video, written by extractAudio and extractVideo.
     */
    private File outFile = null;
    /**
     * Directory for MixTask's raw mix file and finalMix.aac.
     */
    private File mixFile = null;
    /**
     * Directory that the merged mp4 files are written to.
     */
    private File mergeFile = null;
    /**
     * Microphone output file. The trim callback copies an imported clip to this same path, so a
     * recording and an imported clip replace each other and playRecord plays whichever came last.
     */
    private File recordFile = null;
    /**
     * All four paths hang off VideoEditor's main path; onCreate makes only the directories.
     */
    private String outPath = VideoEditor.getInstance().getMainPath() + "videoinfo";
    private String decodePath = VideoEditor.getInstance().getMainPath() + "decode/";
    private String mixPath = VideoEditor.getInstance().getMainPath() + "mix/";
    private String mergePath = VideoEditor.getInstance().getMainPath() + "video";
    private Context mContext = null;
    /**
     * Reused by extractAudio and then extractVideo. Both run one after the other on mExecutor, so
     * each assignment replaces an instance that is already released.
     */
    MediaMuxer mediaMuxer;
    MediaExtractor mediaExtractor;
    /**
     * At most two entries. Index 0 is the source audio, reset by extractAudio. Index 1 is the
     * latest recording or imported clip and is replaced on each new one. A video without sound
     * has no source audio, so its first recording or clip takes index 0.
     */
    private List<VideoInfo> list = Collections.synchronizedList(new ArrayList<>());
    /**
     * Shown before mixing, from stopRecord and the trim callback, and dismissed in merge on both
     * success and failure.
     */
    private LoadingDialog mLoadingDialog;
    private final Handler mUIHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread, so jobs run one at a time in submission order. The extraction queued by
     * loadVideo finishes before a later trim-copy job starts, which keeps list index 0 the source
     * audio when the clip is added.
     */
    private ScheduledExecutorService mExecutor;
    /**
     * True when the caller passes a local file in VideoInfo.filePath; false means the video is
     * looked up in, or downloaded to, mVideoDir.
     */
    private boolean mLocalSource;
    private VideoInfo mVideoInfo;
    private String mVideoDir = VideoEditor.getInstance().getDownloadPath();
    private String fileName;
    private StyledPlayerView playerView;
    private SimpleExoPlayer player;
    /**
     * Cached by the analytics listener on every state change; startRecord decides whether to
     * rewind from these values.
     */
    private boolean playWhenReady_;
    private int playerState;
    /**
     * Built once in loadVideo and reused by setFilePlayer when merge points the player at the new
     * file.
     */
    private DefaultDataSourceFactory dataSourceFactory;

    /**
     * Registered in a field initializer because registerForActivityResult must be called before
     * the activity reaches STARTED. Its result is a picked video, which is checked for length and
     * sent to the trimmer.
     */
    ActivityResultLauncher<Intent> takeOrSelectVideoResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    Intent data = result.getData();
                    // mVideoDuration was stored by the button in extractExternAudio. Milliseconds
                    // are truncated to whole seconds, so 12500 ms gives 12, and having no player
                    // gives 0.
                    int acc_time = (int) this.mVideoDuration / 1000;
                    Uri data_uri= data.getData();
                    long uri_duration= TrimmerUtils.getDuration(MediaMuxVideoActivity.this,data_uri);
                    // Clips that are not longer than acc_time are refused. With a 12 s video, a
                    // uri_duration of 12 is refused and 13 goes on to trimming.
                    if(uri_duration<=acc_time){
                        Toast.makeText(MediaMuxVideoActivity.this,"请选择长度大于或等于要配音的视频长度的素材, 视频长度:"+acc_time+"秒", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (data.getData() != null){
                        LogMessage.v("Video path:: " + data.getData());
                        // The trimmer gets the URI string, a fixed length of acc_time seconds and
                        // a hidden seek bar, and reports back through videoTrimResultLauncher.
                        TrimVideo.activity(String.valueOf(data.getData()))
                                .setTrimType(TrimType.FIXED_DURATION)
                                .setFixedDuration(acc_time)
                                .setHideSeekBar(true)
                                .start(MediaMuxVideoActivity.this, this.videoTrimResultLauncher);

                    }else{
                        Toast.makeText(MediaMuxVideoActivity.this, "video uri is null", Toast.LENGTH_SHORT).show();
                    }
                } else
                {
                    LogMessage.v( "takeVideoResultLauncher data is null");
                }
            });

    ActivityResultLauncher<Intent> videoTrimResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {

                LogMessage.v("TrimResultLauncher in");
                if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                    LogMessage.v("TrimResultLauncher got data");
                    Uri.parse(TrimVideo.getTrimmedVideoPath(result.getData()));
                    // The panel switch and the loading dialog go through the main-looper handler;
                    // the copy and the decoding below run on mExecutor.
                    mUIHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            LogMessage.v("show preview UI");
                            audio1.setVisibility(View.GONE);
                            audio2.setVisibility(View.GONE);
                            audio3.setVisibility(View.VISIBLE);
                            LogMessage.v("start show loading");
                            mLoadingDialog.show();
                        }
                    });

                    // Queued behind any extraction still running from loadVideo, so list already
                    // holds the source audio when this entry is added.
                    mExecutor.submit(()->{
                        LogMessage.v("TrimResultLauncher start copy extract file");
                        // Same path as recordFile, so the trimmed clip overwrites the last
                        // recording.
                        String extract_file = VideoEditor.getInstance().getMainPath() + "fszy_audio.mp4";
                        File file = new File(extract_file);
                        if (file.exists()) {
                            file.delete();
                            LogMessage.v("remove old recorded file");
                        }
                        FileUtils.copyFile(TrimVideo.getTrimmedVideoPath(result.getData()), extract_file);
                        LogMessage.v("TrimResultLauncher finish copy extract file");
                        VideoInfo info = new VideoInfo();
                        info.filePath = extract_file;
                        // Keeps list at two entries: from [source, older recording] the older one
                        // is removed and the clip becomes index 1.
                        if (list.size() == 2) {
                            list.remove(1);
                        }
                        list.add(info);

                        LogMessage.v("TrimResultLauncher mediaMux start");
                        // The mode comes from which button was pressed in extractExternAudio; both
                        // paths queue DecodeTasks and then a MixTask.
                        if(this.mEnableSeparate) {
                            LogMessage.v("call mediaAccomMux by mEnableSeparate=" + this.mEnableSeparate);
                            mediaAccomMux();
                        }
                        else{
                            LogMessage.v("call mediaMux by mEnableSeparate=" + this.mEnableSeparate);
                            mediaMux();
                        }
                        LogMessage.v("TrimResultLauncher mediaMux finish");
                    });
                }else{
                    LogMessage.v("videoTrimResultLauncher data is null");
                }
                LogMessage.v("TrimResultLauncher out");
            });


    /**
     * Order matters here. The layout is set before ViewUtils.inject so the annotated views exist,
     * the directories and the executor exist before initVideo queues extraction, and
     * SoundSeparator is initialised before any DecodeTask can use it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_mux);
        StatusBarUtil.setStatusBarResource(this, R.color.full_transparent);
        ViewUtils.inject(this);
        mContext = MediaMuxVideoActivity.this;
        mTitleView.setTitle("配音");
        LoadingDialog.Builder builder = new LoadingDialog.Builder(mContext);
        builder.setLoadMessage("配音中...");
        mLoadingDialog = builder.create();
        //音频录制的文件
        recordFile = new File(VideoEditor.getInstance().getMainPath() + "fszy_audio.mp4");
        // An empty record file is created when absent; startRecord deletes it before each new
        // recording.
        if (!recordFile.exists()) {
            try {
                recordFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        decodeFile = new File(decodePath);
        if (!decodeFile.exists()) {
            decodeFile.mkdirs();
        }
        outFile = new File(outPath);
        if (!outFile.exists()) {
            outFile.mkdirs();
        }
        mixFile = new File(mixPath);
        if (!mixFile.exists()) {
            mixFile.mkdirs();
        }
        mergeFile =new File(mergePath);
        if(!mergeFile.exists()){
            mergeFile.mkdirs();
        }
        mExecutor = Executors.newSingleThreadScheduledExecutor();

        // Read before initVideo, which branches on it and reads mVideoInfo.
        mLocalSource = getIntent().getBooleanExtra("local", false);
        mVideoInfo = getIntent().getParcelableExtra("video");

        SoundSeparator.getInstance().init(this);
        initView();
        initVideo();
    }

    @Override
    protected void onDestroy() {
        // shutdown lets already queued extraction or copy jobs finish but accepts no new ones. The
        // player is released and nulled so the later null checks skip it.
        mExecutor.shutdown();
        if(player!=null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }

    /**
     * Only releasing the thumb triggers work. The progress is scaled by 0.01 and rounded to two
     * decimals, then a MixTask remixes the already decoded files with that value, without decoding
     * again.
     */
    private void initView(){
        seekbar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListenerAdapter() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                super.onProgressChanged(bubbleSeekBar, progress, progressFloat, fromUser);
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat) {
                DecimalFormat decimalFormat=new DecimalFormat("#.00");
                // With the pattern "#.00", progress 37 formats as ".37", which parses back to
                // 0.37; 100 gives "1.00", and 0 gives ".00", that is 0.0.
                String temp = decimalFormat.format(progress*0.01);
                process = Double.parseDouble(temp);
                Log.w("TAG",process+"----");
                // The new value also stays in process, so later mixes from mediaMux and
                // mediaAccomMux use it.
                new MixTask(list.size(),process).execute();
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int progress, float progressFloat, boolean fromUser) {
                super.getProgressOnFinally(bubbleSeekBar, progress, progressFloat, fromUser);
            }
        });
    }


    /**
     * Remote videos are cached under the MD5 of vId plus ".mp4". A stored flag of 0 (never
     * downloaded), or a file that VideoEditor reports as invalid, triggers a download, which calls
     * loadVideo when done.
     */
    private void initVideo(){
        video_title.setText(mVideoInfo.title);
        video_introduce.setText(mVideoInfo.desc);
        if (mLocalSource) {
            loadVideo(mVideoInfo.filePath,"");
        } else {
            fileName = MD5Util.getMD5String(mVideoInfo.vId) + ".mp4";
            int time = SharedPreferencesUtil.getInt(mContext, fileName);
            if (time == 0 || !VideoEditor.getInstance().isVideoValid(fileName)) {
                downloadVideo(mVideoInfo.srcUrl,fileName);
            } else {
                loadVideo(mVideoDir + fileName,mVideoInfo.srcUrl + "?vframe/png/offset/2/w/400/h/400|imageView2/1/w/400/h/400");
            }
        }

    }

    /**
     * When the file is missing, only a dialog is shown and no player is created, so player stays
     * null; startRecord, the volume helpers and merge check for that. Otherwise playback starts at
     * once, and the split into audio and video runs on mExecutor, one after the other, since both
     * methods reuse the mediaExtractor and mediaMuxer fields.
     */
    private void loadVideo(String url,String thumbUrl){
        if(!VideoEditor.getInstance().isFileExist(url)){
            MiddleDialog dialog = new MiddleDialog(mContext);
            dialog.show();
            dialog.setText("未找到文件").setYesClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        } else {
            playerView = findViewById(R.id.playerView);
            player = new SimpleExoPlayer.Builder(this).build();
            player.setPlayWhenReady(true);
            playerView.setPlayer(player);

            dataSourceFactory = new DefaultDataSourceFactory(this, getString(R.string.app_name));
            setFilePlayer(url);

            mExecutor.submit(()->{
                extractAudio(url);
                extractVideo(url);

            });
        }
    }


    /**
     * Prepares a progressive source for the given path, replacing what the player had; merge calls
     * it again with the new mp4.
     */
    private void setFilePlayer(String url)
    {
        ProgressiveMediaSource source = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(MediaItem.fromUri(url));
        player.prepare(source);
        // startRecord reads the cached state.
        player.addAnalyticsListener(new AnalyticsListener() {
            @Override
            public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
                // Both values are stored on every change so that startRecord can pick its rewind
                // case.
                playerState = playbackState;
                playWhenReady_ = playWhenReady;
                switch (playbackState) {
                    case Player.STATE_BUFFERING:
                        Log.v(TAG, "⭕加载中," + playWhenReady + "," + playbackState);
                        break;
                    case Player.STATE_ENDED:
                        Log.v(TAG, "⭕播放完成," + playWhenReady + "," + playbackState);
                        break;
                    case Player.STATE_READY:
                        Log.v(TAG, "⭕播放中," + playWhenReady + "," + playbackState);
                        break;
                }
            }
        });
    }

    /**
     * On success, flag 1 is stored under the file name, which is what initVideo checks next time,
     * and loadVideo is posted to the main looper since it creates the player and touches views. On
     * failure, only a toast with the error code is shown.
     */
    private void downloadVideo(String url, String video){
        Download download = new Download(url, mVideoDir, video, mContext);
        download.setOnCompleteListener(new Download.OnCompleteListener() {
            @Override
            public void success() {
                SharedPreferencesUtil.putInt(mContext, video, 1);
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        loadVideo(mVideoDir + video,url + "?vframe/png/offset/2/w/400/h/400|imageView2/1/w/400/h/400");
                    }
                });
            }

            @Override
            public void failure(int code) {
                mUIHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.show(mContext, "加载视频资源失败, 错误码=" + code);
                    }
                });
            }
        });
        // Started once the listener is set, so a quick failure still reaches it.
        download.doDownLoad();
    }


    /**
     * Returns true only when a stored user exists and the current time lies within
     * vipBegin..vipEnd inclusive. For example, with vipBegin 1000 and vipEnd 2000, a current time
     * of 2000 counts as VIP and 2001 does not. No stored user returns false.
     */
    boolean checkIsVip(){
        String userStr = SharedPreferencesUtil.getString(this, Constant.USER);
        if(!TextUtils.isEmpty(userStr)){
            RegistData data = new Gson().fromJson(userStr, RegistData.class);
            long current = System.currentTimeMillis();
            if(data.vipBegin <= current && current <= data.vipEnd){
                return true;
            }
        }
        return false;
    }

    /**
     * Every handled click first builds a new RecordPlayer, so playRecord always uses a fresh
     * instance.
     */
    @OnClick({R.id.tv_back, R.id.start_iv, R.id.play_record, R.id.finish_record, R.id.titleBar_leftIv,R.id.start_peiyin, R.id.extract_extern_audio, R.id.del_recorder})
    private void clickItem(View view) {
        recordPlayer = new RecordPlayer(mContext);
        switch (view.getId()) {
            case R.id.start_iv:
                startRecord();
                break;

            case R.id.play_record:
                playRecord();
                break;

            // Saves the last merged video to the gallery and returns to the start panel.
            case R.id.finish_record://配乐完成
                finishEditing();
                audio1.setVisibility(View.VISIBLE);
                audio2.setVisibility(View.GONE);
                audio3.setVisibility(View.GONE);
                break;

            case R.id.titleBar_leftIv:
            case R.id.tv_back:
                finish();
                break;

            case R.id.start_peiyin://点击配音

                //以下是只允许VIP用户使用该功能，则加if
                if(checkIsVip()) {
                    // Only VIP users reach the recording panel; others get the activation prompt.
                    audio1.setVisibility(View.GONE);
                    audio2.setVisibility(View.VISIBLE);
                    audio3.setVisibility(View.GONE);
                } else{
                    showVipCenterTip();
                }
                break;

            case R.id.extract_extern_audio://点击选择本地声音
                extractExternAudio();
                break;

            case R.id.del_recorder:
                delRecord();
                break;

            default:
                break;
        }
    }

    /**
     * The positive button opens InviteCodeActivity; the negative one only closes the dialog.
     */
    private void showVipCenterTip() {
        new AlertDialog.Builder(this).setMessage("该功能暂时只对VIP用户开户\n是否前去激活VIP会员").setTitle("提示")
                .setPositiveButton("立即激活", (dialogInterface, i) -> startActivity(new Intent(mContext, InviteCodeActivity.class)))
                .setNegativeButton("取消", (dialogInterface, i) -> dialogInterface.dismiss())
                .show();
    }

    /**
     * Records microphone audio for the length of the video while the video replays muted from the
     * start. The rewind depends on the cached state: ENDED and READY rewind, while BUFFERING and
     * IDLE do not. The rewind runs before the duration check, so it happens even when recording is
     * then refused. The recorder writes AAC in MPEG-4 at 96 kbps, 2 channels and 44100 Hz to
     * recordFile, and a timing dialog of video_time seconds ends it through stopRecord.
     */
    private void startRecord(){
        // ExoPlayer reports a negative value when the duration is not yet known, and there is no
        // player while the video downloads or when its file was not found. The check below
        // rejects both.
        mVideoDuration = player == null ? 0 : player.getDuration();
        // While buffering, there is no rewind, so playback is not reset.
        switch (playerState) {
            case Player.STATE_BUFFERING:
                Log.v(TAG, "⭕加载中,");
                break;
            case Player.STATE_ENDED:
                Log.v(TAG, "⭕播放完成,");
                seekToInception();
                break;
            case Player.STATE_READY:
                Log.v(TAG, "⭕播放中,");
                if(playWhenReady_){
                    seekToInception();
                }else{
                    seekToInception();
                }
                break;
        }
        if (mVideoDuration <= 0.0f) {
            ToastUtil.show(mContext, "获取视频长度失败, 请返回视频列表重新打开该视频");
            return;
        }
        // Whole seconds for the timing dialog: 12500 ms gives 12.
        int video_time = (int) (mVideoDuration / 1000.0f);
        mRecorder = new MediaRecorder();
        // The old file is removed so MediaRecorder writes a fresh one at the same path.
        if (recordFile.exists()) {
            recordFile.delete();
        }
        // MediaRecorder needs this order: audio source, then output format, then the encoder and
        // its settings, then the output file, then prepare and start.
        mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);//设置音频的来源
        mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);//设置音频的输出格式
        mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);//设置音频编码
        mRecorder.setAudioEncodingBitRate(96000);//设置录音编码比特率
        mRecorder.setAudioChannels(2);//设置录音编码通道数
        mRecorder.setAudioSamplingRate(44100);//设置音频的采样率
        mRecorder.setOutputFile(recordFile.getAbsolutePath());//设置要输出的文件路径
        try {
            mRecorder.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            // Nothing can be recorded; the video's sound comes back.
            mRecorder.release();
            mRecorder = null;
            recoveryVolume();
            return;
        }
        mRecorder.start();

        // Not cancelable, so the recording can only end through the dialog's own dismiss callback.
        CustomTimingProgressDialog dialog = new CustomTimingProgressDialog(MediaMuxVideoActivity.this, video_time);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.dimAmount = 0f;  //去背景遮盖
        // An 80 dp square, converted to pixels for this screen density, with no dimming behind it.
        lp.width = DensityUtil.dip2px(mContext, 80);
        lp.height = DensityUtil.dip2px(mContext, 80);
        dialogWindow.setAttributes(lp);
        // The dismiss callback shows the result panel, then stops and processes the recording.
        dialog.setOnDialogListener(new CustomTimingProgressDialog.OnDialogListener() {
            @Override
            public void dismiss(){
                audio1.setVisibility(View.GONE);
                audio2.setVisibility(View.GONE);
                audio3.setVisibility(View.VISIBLE);
                stopRecord();
            }
        });
    }

    /**
     * Restarts playback from zero and mutes it; pauseVolume saves the current volume for
     * recoveryVolume.
     */
    private void seekToInception(){
        player.seekTo(0);
        player.play();
        pauseVolume();
    }

    /**
     * Volume saved by pauseVolume and put back by recoveryVolume; it holds 0 until the first save.
     */
    private float playerVolume;
    private void recoveryVolume(){
        if(player==null)return;
        player.setVolume(playerVolume);
    }

    /**
     * Does nothing without a player. setVolume is skipped when the volume is already 0, but the
     * saved value is updated either way.
     */
    private void pauseVolume(){
        if(player==null)return;
        playerVolume = player.getVolume();
        if(playerVolume != 0){
            player.setVolume(0);
        }
    }

    /**
     * Restores the video's volume, then stops and releases the recorder. It then adds the
     * recording as list entry 1 (or entry 0 for a silent video), replacing an earlier one, shows
     * the loading dialog and mixes without separation through mediaMux.
     */
    private void stopRecord(){
        recoveryVolume();
        ToastUtil.show(mContext, "录音完成");
        if (mRecorder != null) {
            mRecorder.stop();
            mRecorder.release();
            mRecorder = null;
        }

        VideoInfo info = new VideoInfo();
        info.filePath = recordFile.getAbsolutePath();
        if (list.size() == 2) {
            list.remove(1);
        }
        list.add(info);
        mLoadingDialog.show();
        mediaMux();
    }

    /**
     * Set by the two extract buttons and read by videoTrimResultLauncher to choose between
     * mediaAccomMux and mediaMux.
     */
    private boolean mEnableSeparate = false;
    /**
     * Shows a bottom sheet with two extract modes and a cancel button. Both modes store the mode
     * and the current duration, open a system chooser for any video, and close the sheet.
     */
    private void extractExternAudio(){
        /**
         * 外部音频提取, 从选择的视频素材中提取音频
         */
        final Dialog mdialog = new Dialog(this, R.style.photo_dialog);
        View view = View.inflate(this, R.layout.actionsheet_extract_extern_audio, null);
        mdialog.setContentView(view);
        Window window = mdialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Anchored at the bottom, 20 pixels above the edge.
        lp.gravity = Gravity.BOTTOM;
        lp.y = 20;
        // This replaces the content set on the dialog above, and the buttons are looked up in the
        // window, so the listeners attach to the views that are shown.
        window.setContentView(R.layout.actionsheet_extract_extern_audio);
        Button btnExtractOnly = window.findViewById(R.id.btnExtractOnly);
        Button btnExtractAndSeparate = window.findViewById(R.id.btnExtractAndSeparate);
        Button btn_cancel = window.findViewById(R.id.btn_cancel);
        btnExtractOnly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogMessage.v("takeOrSelectVideoResultLauncher extract only");
                mEnableSeparate = false;
                // Stored before the picker opens because the result callback derives acc_time from
                // it. There is no player while the video downloads.
                mVideoDuration = player == null ? 0 : player.getDuration();
                try {
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    // Exceptions from launching are printed, and the sheet still closes.
                    takeOrSelectVideoResultLauncher.launch(Intent.createChooser(intent, "Select Video"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mdialog.dismiss();
            }
        });
        btnExtractAndSeparate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogMessage.v("takeOrSelectVideoResultLauncher extract and separate");
                mEnableSeparate = true;
                mVideoDuration = player == null ? 0 : player.getDuration();
                try {
                    Intent intent = new Intent();
                    intent.setType("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    takeOrSelectVideoResultLauncher.launch(Intent.createChooser(intent, "Select Video"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                mdialog.dismiss();

            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mdialog.dismiss();
            }
        });
        mdialog.show();
    }

    /**
     * Plays recordFile, which holds the last recording or the last copied clip.
     */
    private void playRecord(){
        recordPlayer.playRecordFile(recordFile);
    }

    /**
     * Deleting removes only recordFile; list and the decoded files its entries point at stay as
     * they are. The panels go back to the start only when a file was there.
     */
    private void delRecord(){
        MiddleDialog dialog = new MiddleDialog(mContext);
        dialog.show();
        dialog.setText("删除录音").setYesClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(recordFile.exists()){
                    recordFile.delete();
                    dialog.dismiss();
                    ToastUtil.show(mContext, "删除成功");
                    audio1.setVisibility(View.VISIBLE);
                    audio2.setVisibility(View.GONE);
                    audio3.setVisibility(View.GONE);
                }else{
                    ToastUtil.show(mContext, "没有找到录音");
                }
            }
        });
    }

    /**
     * Mix value with two decimals, set from the seek bar and passed to every MixTask; it stays 0.5
     * until the user moves the bar.
     */
    private double process=0.5;
    /**
     * AsyncTask.execute runs tasks one after another in submission order, so the MixTask queued
     * last starts only after every DecodeTask has set its entry's decode path.
     */
    private void mediaMux() {
        LogMessage.v("TrimResultLauncher mediaMux task count=" + list.size());

        for (int i = 0; i < list.size(); i++) {
            DecodeTask task = new DecodeTask(list.get(i).filePath, i, false);
            task.execute();
            LogMessage.v("TrimResultLauncher mediaMux post DecodeTask index=" + i);
        }
        LogMessage.v("TrimResultLauncher mediaMux MixTask start execute");
        MixTask mixTask = new MixTask(list.size(), process);
        mixTask.execute();
        LogMessage.v("TrimResultLauncher mediaMux MixTask finish execute");
    }

    /**
     * Same queueing as mediaMux, but each DecodeTask gets the separation flag, which DecodeTask
     * uses only for the entry at index 1.
     */
    private void mediaAccomMux() {
        LogMessage.v("TrimResultLauncher mediaAccomMux task count=" + list.size());
        for (int i = 0; i < list.size(); i++) {
            LogMessage.v("TrimResultLauncher mediaMux DecodeTask start execute index=" + i);
            DecodeTask task = new DecodeTask(list.get(i).filePath, i, true);
            task.execute();
            LogMessage.v("TrimResultLauncher mediaMux DecodeTask finish execute index=" + i);
        }
        LogMessage.v("TrimResultLauncher mediaMux MixTask start execute");
        MixTask mixTask = new MixTask(list.size(), process);
        mixTask.execute();
        LogMessage.v("TrimResultLauncher mediaMux MixTask finish execute");
    }

    /**
     * 合成视频任务
     */
    class MixTask extends AsyncTask<Void, Double, Boolean> {

        /**
         * Entry count when the task was created, used to size the files array.
         */
        private int size;
        private double pro;

        MixTask(int size,double process) {

            this.size = size;
            this.pro = process;
        }

        /**
         * Mixes the decoded PCM of all entries in list order, so index 0, the source audio, comes
         * first. It writes the raw mix, then encodes it to finalMix.aac for merge.
         */
        @Override
        protected Boolean doInBackground(Void... params) {

            File[] files = new File[size];
            StringBuilder path = new StringBuilder();
            int j = 0;
            for(int i=0 ;i < list.size() ;i++){
                files[j] = new File(list.get(i).getDecodePath());
                path.append(i);
                j++;
            }
            // The raw mix file is named after the MD5 of the joined indices. Two entries give
            // "01", so every two-entry mix reuses and overwrites the same file.
            String mixOuPath = mixFile.getAbsolutePath() + "/mix" + MD5Util.getMD5String(path.toString());

            try {
                // The mix value is handed to MultiAudioMixer as it is; the mixer reports its
                // output through the listener set next.
                MultiAudioMixer mixer = MultiAudioMixer.createAudioMixer(pro);
                final String mixFilePath=mixOuPath;
                mixer.setOnAudioMixListener(new MultiAudioMixer.OnAudioMixListener() {
                    // Opened when the listener object is created, still inside the try, so a path
                    // that cannot be opened ends in the catch below with mixOuPath set to null.
                    FileOutputStream fosRawMixAudio = new FileOutputStream(mixFilePath);

                    @Override
                    public void onMixing(byte[] audio) throws IOException {
                        fosRawMixAudio.write(audio);
                    }

                    @Override
                    public void onMixError(int code) {
                        try {
                            if (fosRawMixAudio != null) {
                                fosRawMixAudio.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onMixComplete() {
                        try {
                            if (fosRawMixAudio != null) {
                                fosRawMixAudio.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                });
                // Runs the mix over the files array built above.
                mixer.mixAudios(files);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                mixOuPath=null;
            }

            // Encodes whatever the raw mix file holds to AAC. The output name is fixed, so each
            // mix overwrites finalMix.aac, and finalMixPath is what merge reads.
            AudioEncoder encoder=AudioEncoder.createAccEncoder(mixOuPath);
            finalMixPath=mixFile.getAbsolutePath() + "/" + "finalMix.aac";
            encoder.encodeToFile(finalMixPath);
            return true;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            merge();
        }
    }

    /**
     * 解码任务
     */
    class DecodeTask extends AsyncTask<Void, Double, Boolean> {

        /**
         * Holds the source path at first; doInBackground reassigns it to the raw decode path.
         */
        private String fileUrl;
        /**
         * Index into list of the entry that gets this task's decode path, channel count and sample
         * rate.
         */
        private int position;
        private boolean mSeparateAccom = false;

        DecodeTask(String url, int position,boolean accomSeparate) {
            this.fileUrl = url;
            this.position=position;
            this.mSeparateAccom = accomSeparate;
        }

        /**
         * Decodes the entry's file to PCM named after the MD5 of its source path, records its
         * channel count and rate, and turns mono into 44100 Hz stereo. For index 1 with separation
         * on, it also passes the PCM through SoundSeparator. Each step stores its output as the
         * entry's decode path, so MixTask reads the last one. An IOException returns false, which
         * onPostExecute does nothing with, so a queued MixTask still runs.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            try {
                String decodeName = MD5Util.getMD5String(fileUrl);
                String decode = decodeFile.getAbsolutePath()+"/" + "decode" + decodeName;
                // Stored before decoding, so the entry points at the PCM file even when later
                // steps stop. The same source path always maps to the same file, which is
                // overwritten.
                list.get(this.position).setDecodePath(decode);
                AudioDecoder decoder = AudioDecoder.createDefualtDecoder(fileUrl);
                // From here on, fileUrl is the raw decode path, from which the resample and
                // separation steps derive their output names.
                fileUrl=decode;
                AudioDecoder.RawAudioInfo audioInfo = decoder.decodeToFile(fileUrl);
                list.get(this.position).audioChannel = (audioInfo.channel);
                list.get(this.position).audioSampleRate = (audioInfo.sampleRate);
                // A mono file at 22050 Hz goes from decode to decode_rsp at 44100 Hz, then to
                // decode_rsp_dup in stereo. A mono file already at 44100 Hz gets only _dup, and
                // stereo files keep the raw decode.
                if(audioInfo.channel==1){
                    // 单声道音频: 重采样成44100, 并做单声道转双声道处理
                    if(audioInfo.sampleRate!= 44100){
                        String rspFileUrl= this.resampleFile(fileUrl, audioInfo.channel, audioInfo.sampleRate);
                        // Only the local info is updated; the entry keeps the sample rate recorded
                        // from the decoder.
                        audioInfo.sampleRate = 44100;
                        list.get(this.position).setDecodePath(rspFileUrl);
                    }
                    String dupFileUrl=this.duplicateChannel(list.get(this.position).getDecodePath());
                    list.get(this.position).setDecodePath(dupFileUrl);
                }
                // Separation runs only for the added clip at index 1, and only when called from
                // mediaAccomMux.
                if(position==1&&mSeparateAccom) {
                    Log.v("DecodeTask", "Task with Separating");
                    // The decode path is the 44100 Hz stereo file that the mono steps above left.
                    File decodeFile = new File(list.get(this.position).getDecodePath());
                    FileInputStream decodeInputStream = new FileInputStream(decodeFile);
                    // Built from the raw decode path, so the output is named decode plus the MD5
                    // plus _accom, whichever mono steps ran.
                    String outputFile = fileUrl + "_accom";
                    FileOutputStream separateOutputstream = new FileOutputStream(new File(outputFile));
                    // 1638400 bytes are 819200 16-bit samples; for 44100 Hz stereo that is 409600
                    // frames, about 9.29 s per chunk.
                    int byteReadLength = 1638400;
                    byte[] byteBuffer = new byte[byteReadLength];
                    while (true) {
                        // Taken before the read, so it holds the bytes left for the last, shorter
                        // chunk.
                        int partialBytesLeft=decodeInputStream.available();
                        // The loop ends when a read returns fewer bytes than a full chunk,
                        // including -1 at the end of the file.
                        if (byteReadLength != decodeInputStream.read(byteBuffer, 0, byteReadLength)) {
                            // read the remaining partial bytes and flush them into sound separator to fill last full chunk
                            decodeInputStream.read(byteBuffer, 0, partialBytesLeft);
                            float[] floatBuffer = byteToFloat(byteBuffer);
                            SoundSeparator.getInstance().writeChunk(floatBuffer);
                            Log.w("SoundSeparator", "writeChunk write partial chunk, real length=" + partialBytesLeft);
                            // read what's left in separator and flush them first
                            float[] floatSeparatedBuffer = SoundSeparator.getInstance().readChunk(false);
                            if (floatSeparatedBuffer != null) {
                                byte[] byteSeparatedBuffer = floatToByte(floatSeparatedBuffer);
                                separateOutputstream.write(byteSeparatedBuffer, 0, byteSeparatedBuffer.length);
                            }
                            // read the last partial chunk of data and flush it into file
                            float[] floatSeparatedBufferLast = SoundSeparator.getInstance().readChunk(true);
                            if (floatSeparatedBufferLast != null) {
                                byte[] byteLastBufferFlush = floatToByte(floatSeparatedBufferLast);
                                separateOutputstream.write(byteLastBufferFlush, 0, partialBytesLeft);
                                Log.w("SoundSeparator", "flush last chunk to file, length=" + partialBytesLeft);
                            }
                            // The entry switches to the separated file only once the final chunk
                            // is written.
                            list.get(this.position).setDecodePath(outputFile);
                            break;
                        }
                        // A full chunk is converted to floats in -1..1 and pushed into the
                        // separator, and whatever output the separator has ready is written.
                        float[] floatBuffer = byteToFloat(byteBuffer);
                        // call the sound separator and flush them into file
                        SoundSeparator.getInstance().writeChunk(floatBuffer);
                        float[] floatSeparatedBuffer = SoundSeparator.getInstance().readChunk(false); // partial buffer handling
                        if (floatSeparatedBuffer != null) {
                            byte[] byteSeparatedBuffer = floatToByte(floatSeparatedBuffer);
                            separateOutputstream.write(byteSeparatedBuffer, 0, byteSeparatedBuffer.length);
                            Log.w("SoundSeparator", "flush chunk to file, length=" + byteSeparatedBuffer.length);
                        }
                    }
                    // Both streams are closed after the loop on the normal path.
                    decodeInputStream.close();
                    separateOutputstream.close();

                }else{
                    Log.v("DecodeTask", "Task normal");
                }
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }


        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }

        /**
         * Streams 16-bit mono PCM through the Resample library to 44100 Hz, reading 4096 bytes
         * (2048 samples) at a time, into sourceFileUrl plus "_rsp". The output buffer holds 2048 ×
         * 44100 / rate + 2 samples: for 22050 Hz that is 4098 samples, or 8196 bytes. Only the end
         * samples that Resample.process reports are written, as end × 2 bytes.
         */
        protected String resampleFile(String sourceFileUrl, int audioChannel, long audioSampleRate) throws IOException {
            String outFileUrl = sourceFileUrl + "_rsp";
            // Resample is set up before the loop and closed after it.
            Resample.initialize((int)audioSampleRate, 44100, 2048, 1);
            File decodeFile = new File(sourceFileUrl);
            FileInputStream decodeInputStream = new FileInputStream(decodeFile);
            FileOutputStream decodeOutputstream = new FileOutputStream(new File(outFileUrl));
            byte[] bytes_pkg = new byte[4096];
            byte[] bytes_pkg_r = new byte[(int)( 2048 *  ((double)44100/audioSampleRate) + 2.0) * 2];
            int len;
            while ( -1 != (len = decodeInputStream.read(bytes_pkg , 0 , 4096)) ){
                // A short last read resamples only the bytes read.
                short[] sin= shortMe(Arrays.copyOf(bytes_pkg, len));
                short[] sout=shortMe(bytes_pkg_r);
                int end = Resample.process(sin,sout , 0,false);
                byte[] bytes_data= bytetMe(sout);
                decodeOutputstream.write(bytes_data , 0 , end * 2);
            }
            Resample.close();
            decodeInputStream.close();
            decodeOutputstream.close();
            return outFileUrl;
        }

        /**
         * Reads little-endian byte pairs as signed 16-bit samples: the bytes 0x34, 0x12 give
         * 0x1234, which is 4660.
         */
        public short[] shortMe(byte[] bytes) {
            short[] out = new short[bytes.length / 2]; // will drop last byte if odd number
            ByteBuffer bb = ByteBuffer.wrap(bytes);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.asShortBuffer().get(out);
            return out;
        }

        /**
         * Inverse of shortMe: each short becomes two little-endian bytes.
         */
        public byte[] bytetMe(short[] shorts) {
            byte[] out = new byte[shorts.length * 2];
            ByteBuffer bb = ByteBuffer.wrap(out);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            bb.asShortBuffer().put(shorts);
            return out;
        }

        /**
         * Each little-endian 16-bit sample is divided by Short.MAX_VALUE: 16384 gives about
         * 0.50002, and -32768 gives slightly below -1.
         */
        public float[] byteToFloat(final byte[] b)  {
            final ByteBuffer bb = ByteBuffer.wrap(b);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            float floatOutputBuffer[] = new float[b.length / 2];
            int j = 0;
            while (bb.remaining() > 0) {
                floatOutputBuffer[j] = bb.getShort() / (float)Short.MAX_VALUE;
                j++;
            }
            return floatOutputBuffer;
        }

        /**
         * Clamps each value into -1..1, changing the caller's array, then scales by
         * Short.MAX_VALUE and truncates toward zero: 0.5 gives 16383 and 1.2 gives 32767.
         */
        public byte[] floatToByte(final float[] f) {
            final ByteBuffer bb = ByteBuffer.allocate(f.length * 2);
            bb.order(ByteOrder.LITTLE_ENDIAN);
            for (int index = 0; index != f.length; ++index){
                if(f[index] > 1) f[index] = 1;
                if(f[index] < -1) f[index] = -1; // Prevent overflow
                bb.putShort((short)(f[index]*Short.MAX_VALUE));
            }
            return bb.array();
        }

        /**
         * Turns 16-bit mono PCM into interleaved stereo by writing each sample as both left and
         * right. A 2048-byte read of 1024 samples yields 2048 samples, or 4096 bytes, in
         * sourceFileUrl plus "_dup".
         */
        protected String duplicateChannel(String sourceFileUrl) throws IOException {
            String outFileUrl = sourceFileUrl + "_dup";

            // 准备输出文件
            File decodeFile = new File(sourceFileUrl);
            FileInputStream decodeInputStream = new FileInputStream(decodeFile);
            FileOutputStream decodeOutputstream = new FileOutputStream(new File(outFileUrl));
            int byteReadLength = 2048;
            byte[] bytes_pkg_in = new byte[2048];
            int len;
            while ( -1 != (len = decodeInputStream.read(bytes_pkg_in , 0 , byteReadLength)) ){
                short[] sin= shortMe(bytes_pkg_in);
                short[] sout= new short[sin.length * 2];
                for (int index = 0; index < sin.length; index++) {
                    sout [index * 2] = sin[index];
                    sout [index * 2 + 1] = sin[index]; // 声道复制两份
                }
                byte[] bytes_data= bytetMe(sout);
                // A short last read gives len bytes, which become len * 2.
                decodeOutputstream.write(bytes_data , 0 , len * 2);
            }
            decodeInputStream.close();
            decodeOutputstream.close();
            return outFileUrl;
        }

        /**
         * Converts raw PCM to WAV, runs SoundTouch with the given tempo and pitch in semitones,
         * and copies the processed WAV without its header into sourceFileUrl plus "_proc". When
         * SoundTouch returns non-zero, the error is logged and the unchanged source path is
         * returned.
         */
        protected String museVoiceFile(String sourceFileUrl, int audioChannel, long audioSampleRate, float tempo, float pitch) throws IOException {
            SoundTouch.getVersionString();
            String sourceWavFileUrl = sourceFileUrl + ".wav";
            convertPcmToWav(sourceFileUrl, sourceWavFileUrl, audioChannel,(short) 16, audioSampleRate);
            String outputWavFileUrl = sourceWavFileUrl + "_proc.wav";
            final SoundTouch mSoundTouch = new SoundTouch();
            mSoundTouch.setTempo(tempo);
            mSoundTouch.setPitchSemiTones(pitch);
            Log.i("SoundTouch", "process file " + sourceWavFileUrl);
            long startTime = System.currentTimeMillis();
            int result = mSoundTouch.processFile(sourceWavFileUrl, outputWavFileUrl);
            Log.i("SoundTouch", "process file done, duration = " + (System.currentTimeMillis() - startTime) * 0.001f);
            if (result != 0) {
                // an error occurred
                Log.e("SoundTouch", "process file fail, error = " + SoundTouch.getErrorString());
                mSoundTouch.close();
                return sourceFileUrl;
            }
            FileInputStream inputStream = new FileInputStream(outputWavFileUrl);

            outputWavFileUrl=sourceFileUrl + "_proc";
            FileOutputStream outStream = new FileOutputStream( outputWavFileUrl);

            byte[] content = new byte[1024];
            // 跳过wav文件头
            inputStream.skip(44);
            // 44 bytes and then 12 more, 56 in all, are skipped before the sample data is copied.
            inputStream.skip(3*4);
            while (true) {
                int ret = inputStream.read(content);
                if (ret == -1)
                {
                    break;
                }
                outStream.write(content, 0, ret);
            }
            outStream.close();
            inputStream.close();

            // SoundTouch is closed on both return paths.
            mSoundTouch.close();
            return outputWavFileUrl;
        }

        /**
         * Reads the PCM once to count its bytes, builds a PCM WAV header from that count, then
         * writes the header followed by a second read of the data. Exceptions are printed and
         * swallowed, so the caller is not told.
         */
        private void convertPcmToWav(String inFilepath, String outFilepath, int numChannels, short sampBits, long sampleRate) {
            File in = new File(inFilepath);
            try {
                FileInputStream inStream = new FileInputStream(in);
                byte[] buf = new byte[1024 * 100];
                int size;
                int totalByteSize = 0;

                for (size = inStream.read(buf); size != -1; size = inStream.read(buf))
                {
                    totalByteSize += size;
                }
                inStream.close();


                WaveHeader header = new WaveHeader();
                // The RIFF chunk size is the data length plus 36: 1000 bytes of PCM give 1036.
                header.fileLength = totalByteSize + (44 - 8);
                header.FmtHdrLeth = 16;
                header.BitsPerSample = sampBits;
                header.Channels = (short) numChannels;
                header.FormatTag = 0x0001;
                header.SamplesPerSec = (int) sampleRate;
                // Two channels of 16 bits give a block of 4 bytes and, at 44100 Hz, 176400 bytes
                // per second.
                header.BlockAlign = (short) (header.Channels * header.BitsPerSample / 8);
                header.AvgBytesPerSec = header.BlockAlign * header.SamplesPerSec;
                header.DataHdrLeth = totalByteSize;

                byte[] h = header.getHeader();

                File outFile = new File(outFilepath);
                if (!outFile.exists()) {
                    outFile.createNewFile();
                }

                FileOutputStream outStream = new FileOutputStream(outFile);
                FileInputStream in1 = new FileInputStream(in);
                buf = new byte[1024 * 100];
                outStream.write(h, 0, h.length);
                for (size = in1.read(buf); size != -1; size = in1.read(buf)) {
                    outStream.write(buf, 0, size);
                }
                outStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Set by MixTask before it calls merge.
     */
    private String finalMixPath;
    /**
     * Empty until merge runs; finishEditing saves only once it is set.
     */
    private String saveVideoPath = "";
    /**
     * The video-only mp4 that extractVideo writes and merge reads.
     */
    private String videoPath = outPath + "/output_video";


    /**
     * Builds an mp4 from the video-only file plus finalMix.aac and writes it under a new name in
     * mergePath. The name is nine characters of the MD5 of the display name and the current time
     * (indices 5 to 13), so each merge writes a new file. Runs on the main thread from
     * MixTask.onPostExecute; success and failure both dismiss the loading dialog, and only success
     * points the player at the new file.
     */
    private void merge(){
        saveVideoPath = mergePath + "/" + MD5Util.getMD5String(mVideoInfo.displayName + System.currentTimeMillis()).substring(5,14) + ".mp4";
        try{
            countVideo = MovieCreator.build(videoPath);
            // finalMix.aac is parsed by AACTrackImpl and added as the audio track next to the
            // extracted video track.
            AACTrackImpl aacTrack = new AACTrackImpl(new FileDataSourceImpl(finalMixPath));
            countVideo.addTrack(aacTrack);
            // DefaultMp4Builder lays out the tracks, and writeContainer streams the result to the
            // file's channel.
            Container out = new DefaultMp4Builder().build(countVideo);
            FileOutputStream fos = new FileOutputStream(new File(saveVideoPath));
            out.writeContainer(fos.getChannel());
            fos.close();
            // Closes the files that the video track and finalMix.aac were read from.
            for (Track track : countVideo.getTracks()) {
                track.close();
            }
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLoadingDialog.dismiss();
                }
            });
            ToastUtil.show(mContext, "配音成功");
        }catch (Exception e) {
            // The failure path returns before the player is touched, so it keeps its current
            // source.
            mUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    mLoadingDialog.dismiss();
                }
            });
            ToastUtil.show(mContext, "生成文件失败");
            e.printStackTrace();
            return;
        }
        // The player is switched to the new file only after a successful write, and only while
        // the screen still has it.
        if (player != null) {
            setFilePlayer(saveVideoPath);
        }
    }

    /**
     * 完成编辑
     */
    private void finishEditing() {
        // saveVideoPath is set at the start of every merge, so this copies the file named by the
        // last merge.
        if (saveVideoPath != null && !saveVideoPath.isEmpty()) {
            FileUtils.saveVideo(this, new File(saveVideoPath));
            ToastUtil.show(mContext, "成功保存到相册");
        }
    }

    /**
     * Opens a share chooser for a video, with the path parsed as the stream URI and read and write
     * grants added.
     */
    private void simpleSharFile(String saveVideoPath) {
        Intent share_intent=new Intent();
        share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
        share_intent.setType("video/*");//设置分享内容的类型

        share_intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(saveVideoPath));//添加分享内容
        share_intent.putExtra(Intent.EXTRA_TITLE, "title");
        share_intent.putExtra(Intent.EXTRA_SUBJECT, "title");
        share_intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        share_intent = Intent.createChooser(share_intent, "分享到");
        startActivity(share_intent);
    }


//////////////////////////////////////视频分离与合并//////////////////////////////////////////////////////////////
    private Movie countVideo;

    /**
     * Video length in milliseconds from player.getDuration. startRecord and the extract buttons
     * store it, and the trim result callback reads it.
     */
    private float mVideoDuration = 0.0f;

    /**
     * MEDIA EXTRACTOR AUDIO
     * @param path
     */
    private void extractAudio(String path){
        // Copies the first audio track's compressed samples, unchanged, into outPath/output_audio
        // as an mp4, then resets list to that one entry, so loading a video drops earlier
        // recordings and clips from it.
        mediaExtractor = new MediaExtractor();
        try {
            //用MediaExtractor获取视频中的音频帧数据
            mediaExtractor.setDataSource(path);
            int audioIndex = -1;
            int trackCount= mediaExtractor.getTrackCount();
            for (int i = 0; i < trackCount; i++) {
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
                // The break keeps the first audio track.
                if (trackFormat.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                    audioIndex = i;
                    break;
                }
            }
            // With no audio track there is no source audio to split off; the video is still
            // extracted.
            if (audioIndex == -1) {
                mediaExtractor.release();
                return;
            }
            mediaExtractor.selectTrack(audioIndex);
            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(audioIndex);
            //设置输出路径和文件
            mediaMuxer = new MediaMuxer(outFile.getAbsolutePath()+"/output_audio", MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);//保存文件的本地路径和文件名
            //缓存区大小取轨道的最大输入大小
            int maxBufferSize = mediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
            //mediaMuxer添加音轨
            int track_audio = mediaMuxer.addTrack(mediaFormat);
            // The muxer is started only after the track is added, as MediaMuxer requires.
            mediaMuxer.start();
            int sampleSize = 0;
            // Sized from KEY_MAX_INPUT_SIZE, the largest sample size the track reports.
            ByteBuffer buffer = ByteBuffer.allocate(maxBufferSize);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // readSampleData returns -1 after the last sample, which ends the loop; each sample
            // keeps its flags and timestamp.
            while ((sampleSize = mediaExtractor.readSampleData(buffer, 0))>= 0){
                bufferInfo.size = sampleSize;
                bufferInfo.flags = mediaExtractor.getSampleFlags();
                bufferInfo.offset = 0;
                bufferInfo.presentationTimeUs = mediaExtractor.getSampleTime();
                mediaMuxer.writeSampleData(track_audio, buffer, bufferInfo);
                mediaExtractor.advance();//移动到视频文件的下一个地址
            }

            mediaMuxer.stop();
            mediaMuxer.release();
            mediaExtractor.release();

            // list becomes the single source entry only after a complete write.
            if(list!=null) {
                list.clear();
                VideoInfo info = new VideoInfo();
                info.filePath = outFile.getAbsolutePath() + "/output_audio";
                list.add(info);
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * MEDIA EXTRACTOR VIDEO
     * @param path
     */
    private void extractVideo(String path){
        // Copies the video track into outPath/output_video with its rotation, counting samples and
        // key frames for the log; this file is what merge rebuilds with the mixed audio.
        mediaExtractor = new MediaExtractor();
        int count=0;
        int keycount=0;
        try {
            //用MediaExtractor获取视频中的帧数据
            mediaExtractor.setDataSource(path);
            int videoIndex = -1;
            int trackCount= mediaExtractor.getTrackCount();
            // The loop has no break, so with several video tracks the last one is taken.
            for (int i = 0; i < trackCount; i++) {
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(i);
                //视频有video/avc
                //音频有audio/mp4a-latm
                if (trackFormat.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    videoIndex = i;
                }
            }
            mediaExtractor.selectTrack(videoIndex);
            MediaFormat mediaFormat = mediaExtractor.getTrackFormat(videoIndex);

            //设置输出路径和文件
            mediaMuxer = new MediaMuxer(outFile.getAbsolutePath()+"/output_video", MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);//保存文件的本地路径和文件名
            //缓存区大小取轨道的最大输入大小
            int maxBufferSize = mediaFormat.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE);
            //mediaMuxer添加视频轨
            int track_video = mediaMuxer.addTrack(mediaFormat);

            MediaMetadataRetriever retriever =new MediaMetadataRetriever();

            retriever.setDataSource(path);

            // Rotation in degrees from the file's metadata, applied with setOrientationHint, which
            // MediaMuxer accepts only before start.
            int nRotate = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));

            retriever.release();

            if (nRotate != 0) {
                mediaMuxer.setOrientationHint(nRotate);
            }

            mediaMuxer.start();
            mediaExtractor.selectTrack(videoIndex);

            int sampleSize = 0;
            ByteBuffer buffer = ByteBuffer.allocate(maxBufferSize);
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Same copy loop as extractAudio: readSampleData returns -1 at the end, and each
            // sample keeps its flags and timestamp.
            while ((sampleSize = mediaExtractor.readSampleData(buffer, 0))>= 0){
                count++;
                // Counted only for the log line at the end.
                if(mediaExtractor.getSampleFlags()==MediaExtractor.SAMPLE_FLAG_SYNC){
                    keycount++;
                }
                bufferInfo.size = sampleSize;
                bufferInfo.flags = mediaExtractor.getSampleFlags();
                bufferInfo.offset = 0;
                bufferInfo.presentationTimeUs = mediaExtractor.getSampleTime();
                mediaMuxer.writeSampleData(track_video, buffer, bufferInfo);
                mediaExtractor.advance();//移动到视频文件的下一个地址
            }
            mediaMuxer.stop();
            mediaExtractor.release();
            mediaMuxer.release();
            Log.e("MPEG4Writer","finish readCount="+count+" keyCount="+keycount);
        } catch (IOException e) {
            Log.e("MPEG4Writer failed:",e.getLocalizedMessage()+ " finish readCount="+count+" keyCount="+keycount);
            e.printStackTrace();
        }
    }

}
