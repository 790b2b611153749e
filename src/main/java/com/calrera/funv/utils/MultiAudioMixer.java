package com.calrera.funv.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * Audio mixer utility for combining multiple raw audio files.
 * 
 */
public abstract class MultiAudioMixer {

	private OnAudioMixListener mOnAudioMixListener;
	/**
	 * Static, so every mixer reads the same weight; each createAudioMixer call also changes it for
	 * mixers created earlier.
	 */
	private static double pro;
	public static class AudioMixException extends IOException {
		private static final long serialVersionUID = -1344782236320621800L;

		public AudioMixException(String detailMessage) {
			super(detailMessage);
		}
	}

	/**
	 * 
	 * @param pros
	 *            Weight of the first audio source in the mix.
	 * @return
	 */
	public static MultiAudioMixer createAudioMixer(double pros) {
		pro=pros;
		return new AverageAudioMixer();
	}

	public void setOnAudioMixListener(OnAudioMixListener audioMixListener) {
		mOnAudioMixListener = audioMixListener;
	}
	
	/**
	 * Mix multiple raw audio files on the calling thread. The mixed bytes are
	 * delivered to the audio mixer listener.
	 * 
	 * @param mixAudioSourceFiles
	 *            List of audio files to mixAudios.
	 */
	public void mixAudios(File[] mixAudioSourceFiles) {
		// With a zero-length array the loop ends on its first pass with onMixComplete, and
		// onMixing is never called because mixRawAudioBytes returns null for no sources.
		final int NUMBER_OF_SOURCE_AUDIOS = mixAudioSourceFiles.length;
		FileInputStream[] inputStreams = new FileInputStream[NUMBER_OF_SOURCE_AUDIOS];
		byte[][] audioBytes = new byte[NUMBER_OF_SOURCE_AUDIOS][];
		boolean[] streamDoneFalgs = new boolean[NUMBER_OF_SOURCE_AUDIOS];
		final int MIXING_BUFFER_SIZE = 512;
		byte[] mixingBuffers = new byte[MIXING_BUFFER_SIZE];
		try {
			for (int i = 0; i < NUMBER_OF_SOURCE_AUDIOS; i++) {
				File sourceAudioFile = mixAudioSourceFiles[i];
				// If a file cannot be opened, the error goes to onMixError(1), and the streams
				// already opened are still closed in finally.
				inputStreams[i] = new FileInputStream(sourceAudioFile);
			}

			
		
				while (true) {
					for (int stmIdx = 0; stmIdx < NUMBER_OF_SOURCE_AUDIOS; stmIdx++) {

						FileInputStream tempStream = inputStreams[stmIdx];
						if (!streamDoneFalgs[stmIdx]) {
							int readBytes = tempStream.read(mixingBuffers);
							if (readBytes != -1) {
								// The full 512 bytes are copied, with zeros after readBytes, so
								// every block has the same length, which mixRawAudioBytes requires.
								audioBytes[stmIdx] = Arrays.copyOf(
										mixingBuffers, MIXING_BUFFER_SIZE);
								Arrays.fill(audioBytes[stmIdx], readBytes, MIXING_BUFFER_SIZE, (byte) 0);
							} else {
								streamDoneFalgs[stmIdx] = true;
								// A finished source contributes zeros (silence), so shorter files
								// are padded until the longest one ends, and the last block
								// delivered is all zeros.
								audioBytes[stmIdx] = new byte[MIXING_BUFFER_SIZE];
							}
						} else {
							audioBytes[stmIdx] = new byte[MIXING_BUFFER_SIZE];
						}
					}

					byte[] mixedAudioBytes = mixRawAudioBytes(audioBytes);
					if (mixedAudioBytes != null) {
						if (mOnAudioMixListener != null) {
							mOnAudioMixListener.onMixing(mixedAudioBytes);
						}

					}

					boolean jobDone = true;
					for (int i = 0; i < NUMBER_OF_SOURCE_AUDIOS; i++) {
						if (!streamDoneFalgs[i]) {
							jobDone = false;
						}
					}
					if (jobDone) {
						if (mOnAudioMixListener != null) {
							mOnAudioMixListener.onMixComplete();
						}
						break;
					}
				}
		

			
		} catch (IOException e) {
			// On error, onMixComplete is not called.
			e.printStackTrace();
			if (mOnAudioMixListener != null) {
				mOnAudioMixListener.onMixError(1);
			}
		} finally {
			try {
				for (FileInputStream item : inputStreams) {
					if (item != null)
						item.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

    /**
     * Interface for implementation of audio mixing algorithms
     *
     * @param audioChannels
     * @return Mix audio bytes array.
     */
    abstract byte[] mixRawAudioBytes(byte[][] audioChannels);

	/**
	 * Algorithm of weighted average mixing. The first source is weighted by
	 * pro, the others by 1 - pro, and the sum is averaged.
	 */
	private static class AverageAudioMixer extends MultiAudioMixer {

		@Override
		byte[] mixRawAudioBytes(byte[][] audioData) {
	    	// Samples are 16-bit little-endian, and the mixed result is written back into
	    	// audioData[0], which is the array returned.
	    	short[] result=null;
			if(audioData==null||audioData.length==0)return null;
	    	// A single source is returned unchanged, without weighting.
	    	byte[] bs = audioData[0];
			//如果只有一条音频，直接返回
			if(audioData.length==1)
				return bs;
			else{
				//所有音频流的长度必须一致
				for (int i = 0; i < audioData.length; i++) {
					// Unequal lengths give null, and mixAudios then skips onMixing for that block.
					if(audioData[i].length!=audioData[0].length){
						Log.e("app", "column of the road of audio + " + i + " is diffrent.");
						return null;
					}
				} 
			//将所有数组转换为short数组
			int row=audioData.length;
			// An odd trailing byte is not converted and keeps its value from the first source.
			int which=audioData[0].length/2;
		    short temp[][]=new short[row][which];
		    for(int i=0;i<row;i++){
		    	for(int j=0;j<which;j++){
		    		temp[i][j]=(short) ((audioData[i][j*2]&0xff)|(audioData[i][j*2+1]&0xff)<<8);
		    	}
		    } 
		    result=new short[temp[0].length];
		    //音频流混合
		    Log.e("TAG", pro+"--------------------");
		    for(int i=0;i<temp[0].length;i++){
		    	int k=0;
		    	for(int j=0;j<row;j++){
		    		//混合行中的每一个数据
		    		if(j==0){
		    		 // Each compound addition truncates the double into an int. For example, with
		    		 // pro 0.5 and two samples of 1000: 1000*0.5*1.2 = 600 and 1000*0.5*1.8 = 900,
		    		 // so k = 1500, and dividing by 2 sources gives 750.
		    		 k+= temp[j][i]*pro*1.2;
		    		}else{
		    		// The divisor counts every source, including the first.
		    		k+= temp[j][i]*(1-pro)*1.8;}

		    	}
		    	//求平均值
		    	result[i]=(short)(k/audioData.length);
		    }
		    //将short转成byte
		    for(int i=0;i<result.length;i++){
		    	bs[i*2]=(byte) (result[i]&0xff);
		    	bs[i*2+1]=(byte) ((result[i]&0xff00)>>8);
		    }  
			}
		    return bs;
	    }
	}



	public interface OnAudioMixListener {

		/**
		 * Called while mixAudios thread has wrong.
		 * 
		 * @param errorCode
		 *            error code for this exception
		 */
        public void onMixError(int errorCode);

		/**
		 * Called when audio mixing complete.
		 */
        public void onMixComplete();

		/**
		 * Called with each block of mixed audio bytes.
		 * 
		 * @param mixedAudioBytes
		 *            The bytes result of mixing audio.
		 * @throws IOException
		 */
         public void onMixing(byte[] mixedAudioBytes) throws IOException;
	}
}
