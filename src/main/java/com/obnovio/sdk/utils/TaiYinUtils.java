/*
 * Records a raw audio byte stream delivered by a ParseData listener into a WAV file under
 * StorageUtil.appDir, and can play it live through an AudioTrack. start opens the file in append
 * mode and reserves 44 header bytes for a new file. It then registers a listener that hands each
 * chunk to taiYinDataListener, writes it to the track while startPlayVoice is set, and appends it
 * to the file. save closes the file, releases the track, writes the real header over the reserved
 * bytes and stores the path under "soundpath". All state is static, so the getInstance object and
 * the static methods share one recording; playVoiceInit registers its own listener that only
 * plays.
 */
package com.obnovio.sdk.utils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import app.common.ConfigPrefs;
import app.common.StorageUtil;
import cn.garrerix.bluetooth.parse.ParseData;
import cn.garrerix.bluetooth.parse.TaiyinDataListener;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class TaiYinUtils {
	public static final String TAG = "TaiYinUtils";

	/**
	 * Base name of the current recording; save, delete and addVoiceHeadByFilePath all build the
	 * path appDir + name + ".wav" from it.
	 */
	public static String fileVoiceName;
	/**
	 * Set only when getInstance creates the single instance, so later contexts are ignored;
	 * addVoiceHeadByFilePath uses it to store the sound path.
	 */
	public static Context context;
	public static TaiYinUtils taiYinUtils;
	public static ParseData parseData;
	/**
	 * Append stream for the current recording, used by start's listener, save and delete.
	 */
	public static FileOutputStream fileOutputStream;
	public static AudioTrack audioTrack;
	public static TaiYinDataListener taiYinDataListener;

	public TaiYinUtils(Context pContext) {
		context = pContext;
	}

	public static TaiYinUtils getInstance(Context pContext) {
		if (taiYinUtils == null) {
			taiYinUtils = new TaiYinUtils(pContext);
		}
		return taiYinUtils;
	}

	/**
	 * Gate read by start's listener: chunks go to audioTrack only while this is true; playVoice
	 * sets it and stopVoice, save and delete clear it.
	 */
	public static boolean startPlayVoice;

	public void setTaiYinDataListener(TaiYinDataListener pTaiYinDataListener) {
		taiYinDataListener = pTaiYinDataListener;
	}

	public interface TaiYinDataListener {

		/**
		 * Receives every chunk that start's listener gets, null included, before the chunk is
		 * played or written.
		 */
		void getTaiYinData(byte[] data);

	}

	/**
	 * @param pContext
	 * @param pFileName 保存wave的文件名
	 */
	public static void start(Context pContext, String pFileName) {
		fileVoiceName = pFileName;
		File file = new File(StorageUtil.appDir + fileVoiceName + ".wav");
		try {
			// Closing any earlier stream first means start can be called again without leaving the
			// previous file open.
			if (fileOutputStream != null)
				fileOutputStream.close();
			// Append mode: starting again with the same file name continues that file instead of
			// truncating it.
			fileOutputStream = new FileOutputStream(file, true);
			// A new file gets 44 bytes that addVoiceHeadByFilePath fills with the header.
			if (file.length() == 0)
				fileOutputStream.write(new byte[44]);
		} catch (IOException e) {
			e.printStackTrace();
			// Nothing can be recorded: no chunk is written and no header or sound path is saved.
			fileOutputStream = null;
			fileVoiceName = null;
			ConfigPrefs.putString(pContext, "soundpath", "");
		}
		// The listener is attached even if the file could not be opened, so chunks still reach
		// taiYinDataListener and playback.
		parseData = ParseData.getInstance(pContext);
		parseData.setListener(new TaiyinDataListener() {


			@Override
			public void getTaiyinData(byte[] data) {
				if (taiYinDataListener != null) {
					taiYinDataListener.getTaiYinData(data);
				}
				if (data != null) {
					try {
						if (startPlayVoice) {
							// The track must already exist from initAudioTrack or playVoiceInit;
							// the flag alone does not create it.
							audioTrack.write(data, 0, data.length);
						}
						if (fileOutputStream != null) {
							// 向文件写入数据
							FileDescriptor fileDescriptor = fileOutputStream.getFD();
							// Once the catch below has closed the stream, its descriptor is no
							// longer valid, so later chunks skip the write instead of throwing
							// again.
							if (fileDescriptor.valid()) {
								fileOutputStream.write(data);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A failure anywhere in this block, including the playback write, closes
						// the file, so nothing more is recorded for this session.
						try {
							if (fileOutputStream != null) {
								fileOutputStream.close();
							}
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		});
	}

	public void save() {
		startPlayVoice = false;
		if (fileOutputStream != null) {
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		// The stream is closed before the header step so that file.length() counts every appended
		// byte.
		closeVoiceAndReleaseVoice();
		addVoiceHeadByFilePath();
	}

	public void delete() {
		startPlayVoice = false;
		closeVoiceAndReleaseVoice();
		if (fileOutputStream != null) {
			try {
				fileOutputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		try {
			File file = new File(StorageUtil.appDir + fileVoiceName + ".wav");
			if (file.isFile()) {
				boolean exists = file.exists();
				if (exists) {
					file.delete();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void playVoice() {
		startPlayVoice = true;
		// playVoice only starts a track that already exists; without initAudioTrack or
		// playVoiceInit it sets the flag but nothing sounds.
		if (audioTrack != null)
			audioTrack.play();

	}

	public void stopVoice() {
		startPlayVoice = false;

	}

	public static AudioTrack initAudioTrack() {
		if (audioTrack == null) {
			// These values (4000 Hz, mono, 8-bit) match the format that addVoiceHeadByFilePath
			// writes into the WAV header.
			int mSamp = 4000; // 采样频率
			int mBufferSize = AudioTrack.getMinBufferSize(mSamp, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_8BIT); // 计算最小缓冲区

			// The buffer is twice the reported minimum; stream mode lets chunks be written as they
			// arrive.
			audioTrack = new AudioTrack(
					// 指定流的类型：音乐声
					AudioManager.STREAM_MUSIC,
					// 设置音频数据的采样率
					mSamp,
					// 单通道
					AudioFormat.CHANNEL_CONFIGURATION_MONO,
					// 8位采样精度
					AudioFormat.ENCODING_PCM_8BIT,
					// 设置缓冲区大小
					mBufferSize * 2,
					// 流模式，数据边接收边写入
					AudioTrack.MODE_STREAM);
		}

		return audioTrack;
	}

	public void playVoiceInit(Context pContext) {
		initAudioTrack();
		parseData = ParseData.getInstance(pContext);
		// This listener only plays: it neither records to the file nor forwards chunks to
		// taiYinDataListener.
		parseData.setListener(new TaiyinDataListener() {
			@Override
			public void getTaiyinData(byte[] data) {
				try {
					// 未播放时先开始播放，播放中直接写入
					if (audioTrack != null && data.length > 0 && audioTrack.getPlayState() == AudioTrack.PLAYSTATE_STOPPED) {
						if (audioTrack != null) {
							audioTrack.play();
							audioTrack.write(data, 0, data.length);
						}
					} else if (audioTrack != null && data.length > 0
							&& audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
						audioTrack.write(data, 0, data.length);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * 方法说明：关闭声音并释放音频
	 */
	public void closeVoiceAndReleaseVoice() {
		try {
			if (audioTrack != null) {
				// 清空缓冲数据
				audioTrack.flush();
				//停止播放
				audioTrack.stop();
				//释放掉资源
				audioTrack.release();
				//置空
				audioTrack = null;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public static boolean addVoiceHeadByFilePath() {
		boolean b = false;

		// If start failed to open the file, the name is null, so no header is written and false is
		// returned.
		if (fileVoiceName != null) {
			//设置文件路径
			File file = new File(StorageUtil.appDir + fileVoiceName + ".wav");
			//存储路径
			ConfigPrefs.putString(context, "soundpath", StorageUtil.appDir + fileVoiceName + ".wav");
			int[] header = null;
			try {
				// Example: a 4044-byte file gives 4000 audio bytes, which is one second at 4000
				// one-byte mono samples per second.
				header = WriteWaveFileHeader(file.length() - 44, 4000, 1, 8);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Writes the 44 header bytes over the 44 bytes that start() reserved.
			b = skipByte(0, intForByte(header), file);
		}
		return b;
	}

	public static int[] WriteWaveFileHeader(long totalAudioLen, long longSampleRate, int channels, long byteRate) throws IOException {
		int[] header = new int[44];
		header[0] = 'R'; // RIFF
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F';

		//表示文件的总大小减去8个字节
		long totalDataLen = totalAudioLen + 36;
		// Sizes are stored little-endian, lowest byte first: for 4036, header[4] is (byte)(4036 &
		// 0xff) = (byte)196, which is the int −60.
		header[4] = (byte) (totalDataLen & 0xff);
		header[5] = (byte) ((totalDataLen >> 8) & 0xff);
		header[6] = (byte) ((totalDataLen >> 16) & 0xff);
		header[7] = (byte) ((totalDataLen >> 24) & 0xff);
		header[8] = 'W'; // WAVE
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E';
		header[12] = 'f'; // 'fmt '
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' ';
		//表示format块的大小，一般是16
		header[16] = 16; // 4 bytes: size of 'fmt ' chunk
		header[17] = 0;
		header[18] = 0;
		header[19] = 0;
		//表示音频文件的编码格式，这个表示PCM编码；
		header[20] = 1; // format = 1
		header[21] = 0;
		//表示通道数量；
		header[22] = (byte) channels;
		header[23] = 0;
		//表示采样率，固定为4000；
		header[24] = 160;
		header[25] = 15;
		header[26] = 0;
		header[27] = 0;
		//表示音频的码率，固定为4000；
		header[28] = 160;
		header[29] = 15;
		header[30] = 0;
		header[31] = 0;
		// block align
		header[32] = 1;
		header[33] = 0;
		//表示位深；8代表8位、16代表16位；
		header[34] = 8;
		header[35] = 0;
		header[36] = 'd';
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a';
		// These data-size slots hold plain 0–255 ints; header[4..7] may hold negative ints after
		// the byte cast, and intForByte turns both kinds into the same bytes.
		header[40] = (int) (totalAudioLen & 0xff);
		header[41] = (int) ((totalAudioLen >> 8) & 0xff);
		header[42] = (int) ((totalAudioLen >> 16) & 0xff);
		header[43] = (int) ((totalAudioLen >> 24) & 0xff);
		return header;
	}

	/**
	 * 将int[]类型（只接受二进制数据）转化为byte[]
	 *
	 * @param h 输入的int[]类型
	 * @return 输出的byte[]类型
	 */
	public static byte[] intForByte(int[] h) {
		int total = h.length;
		byte b[] = new byte[total];
		for (int i = 0; i < total; i++) {
			int bi = h[i];
			// The cast keeps only the low 8 bits, so −60 and 196 both become the same byte.
			b[i] = (byte) bi;
		}
		return b;
	}

	//在指定位置写入wav 文件头的方法
	public static boolean skipByte(long skipPos, byte[] bufSkip, File locFile) {
		RandomAccessFile dest = null;
		boolean isSucc = false;
		try {
			dest = new RandomAccessFile(locFile, "rw");
			// The position is checked against the length before writing; seek past the end would
			// grow the file, and the result then reports false.
			boolean inRange = skipPos >= 0 && skipPos <= dest.length();
			dest.seek(skipPos);
			dest.write(bufSkip);
			dest.close();
			// True only when the write succeeded and the position was within the file; for
			// addVoiceHeadByFilePath's position 0 the check always passes.
			isSucc = inRange;
		} catch (Exception ex) {
			ex.printStackTrace();
			isSucc = false;
			try {
				if (dest != null)
					dest.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return isSucc;
	}
}
