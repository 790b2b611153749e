package com.calrera.funv;

import android.app.Activity;
import android.media.MediaFormat;
import android.view.View;
import android.widget.TextView;

import com.calrera.funv.adapter.GradViewAdapter;
import com.calrera.funv.entity.CateData;
import com.calrera.funv.entity.VideoBean;
import com.calrera.funv.utils.AudioDecoder;
import com.calrera.funv.utils.AudioEncoder;
import com.calrera.funv.utils.MultiAudioMixer;
import com.calrera.funv.widget.VideoPalyerView;
import com.googlecode.mp4parser.FileDataSourceImpl;
import com.googlecode.mp4parser.authoring.tracks.AACTrackImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The rules that the jobs rest on: codecs, mixing, the views no screen uses. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static File temp(byte[] content) throws IOException {
        File file = File.createTempFile("audio", ".pcm");
        Files.write(file.toPath(), content);
        return file;
    }

    private static byte[] samples(short... values) {
        ByteBuffer buffer = ByteBuffer.allocate(values.length * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (short value : values) {
            buffer.putShort(value);
        }
        return buffer.array();
    }

    @Test
    public void decoderWritesThePcmOfTheAudioTrackOnly() throws IOException {
        File source = temp(new byte[0]);
        MediaFormat video = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 16, 16);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(source.getPath()), video, new byte[100]);
        File out = temp(new byte[0]);
        try {
            AudioDecoder.createDefualtDecoder(source.getPath()).decodeToFile(out.getPath());
            fail("a file without audio decoded");
        } catch (IOException expected) {
        }
        byte[] pcm = MediaMuxTest.tone(3000, 1);
        MediaMuxTest.addAudio(source.getPath(), 1, 22050, pcm);
        AudioDecoder.RawAudioInfo info = AudioDecoder.createDefualtDecoder(source.getPath()).decodeToFile(out.getPath());
        assertEquals(1, info.channel);
        assertEquals(22050, info.sampleRate);
        assertArrayEquals(pcm, Files.readAllBytes(out.toPath()));
    }

    @Test
    public void encoderFramesCarryAdtsHeadersThatMp4parserReads() throws IOException {
        File aac = temp(new byte[0]);
        AudioEncoder.createAccEncoder(temp(new byte[1500]).getPath()).encodeToFile(aac.getPath());
        byte[] stream = Files.readAllBytes(aac.toPath());
        int frames = 0;
        for (int at = 0; at < stream.length; frames++) {
            assertEquals((byte) 0xFF, stream[at]);
            assertEquals((byte) 0xF1, stream[at + 1]);
            assertEquals(0x50, stream[at + 2] & 0xFF);
            at += ((stream[at + 3] & 0x03) << 11) | ((stream[at + 4] & 0xFF) << 3) | ((stream[at + 5] & 0xFF) >> 5);
        }
        AACTrackImpl track = new AACTrackImpl(new FileDataSourceImpl(aac));
        assertEquals(frames, track.getSamples().size());
        assertEquals(44100, track.getTrackMetaData().getTimescale());
    }

    @Test
    public void mixerWeighsTheFirstSourceByTheRatio() throws IOException {
        // 258 samples: a full block of 512 bytes, then a short one of 4 bytes
        short[] firstSamples = new short[258];
        Arrays.fill(firstSamples, (short) 1000);
        firstSamples[1] = -2000;
        File first = temp(samples(firstSamples));
        File second = temp(samples((short) 1000, (short) 400));
        ByteArrayOutputStream mixed = new ByteArrayOutputStream();
        MultiAudioMixer mixer = MultiAudioMixer.createAudioMixer(0.5);
        mixer.setOnAudioMixListener(new MultiAudioMixer.OnAudioMixListener() {
            @Override
            public void onMixError(int errorCode) {
                fail("mix error " + errorCode);
            }

            @Override
            public void onMixComplete() {
            }

            @Override
            public void onMixing(byte[] audio) {
                mixed.write(audio, 0, audio.length);
            }
        });
        mixer.mixAudios(new File[]{first, second});
        ByteBuffer out = ByteBuffer.wrap(mixed.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(750, out.getShort());
        assertEquals((-1200 + 360) / 2, out.getShort());
        // after the short block's two samples, neither source has anything left
        out.position(512 + 4);
        while (out.hasRemaining()) {
            assertEquals(0, out.getShort());
        }
    }

    @Test
    public void playerViewHidesItsCoverWhilePlaying() throws IOException {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        VideoPalyerView player = new VideoPalyerView(activity);
        activity.setContentView(player);
        player.setURL(temp(new byte[10]).getPath());
        player.startPlay();
        assertEquals(View.INVISIBLE, player.findViewById(R.id.front_layout).getVisibility());
        player.releaseVideo();
        assertEquals(View.VISIBLE, player.findViewById(R.id.front_layout).getVisibility());
    }

    @Test
    public void gridAdapterShowsTheCategoryAndTitle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CateData cate = new CateData();
        cate.id = "101";
        cate.name = "电影";
        FszyApplication.addCateDataToCache("cate_data", Collections.singletonList(cate));
        VideoBean bean = new VideoBean();
        bean.cateId = "101";
        bean.title = "森林";
        bean.vedioUrl = "http://localhost:8090/fszy/files/clip_a.mp4";
        View row = new GradViewAdapter(activity, Collections.singletonList(bean)).getView(0, null, null);
        assertEquals("电影", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("森林", ((TextView) row.findViewById(R.id.content)).getText().toString());
    }
}
