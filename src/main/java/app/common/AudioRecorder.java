package app.common;

import android.content.Context;
import android.media.AudioTrack;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import cn.garrerix.bluetooth.parse.ParseData;
import cn.garrerix.bluetooth.parse.TaiyinDataListener;

/**
 * All state is static and shared: one output stream, one AudioTrack and one ParseData listener
 * at a time.
 */
public class AudioRecorder {

	public static Context context;
	public static AudioTrack audioTrack;
	public static AudioRecorder instance;
	public static ParseData recorder;
	public static boolean monitoring;
	public static FileOutputStream outputStream;
	public static String fileName;

	public AudioRecorder(Context context) {
		// finalizeWavFile reads this static context, so an instance must exist before
		// stopRecording stores the sound path.
		this.context = context;
	}

	/**
	 * Returns byte values as ints for toBytes, with sizes little-endian. E.g. 8000 data bytes give
	 * a RIFF size of 8036, stored as 100, 31, 0, 0.
	 */
	public static int[] buildWavHeader(long pcmAudioByteCount, long longSampleRate, int channels, long byteRate)
			throws IOException {

		int[] header = new int[44];

		header[0] = 'R';
		header[1] = 'I';
		header[2] = 'F';
		header[3] = 'F'; // RIFF chunk descriptor
		long totalDataLen = pcmAudioByteCount + 44 - 8;
		// (byte) can yield negative ints here, but toBytes keeps the same low 8 bits, so the file
		// bytes match.
		header[4] = (byte) (totalDataLen & 0xff);
		header[5] = (byte) (totalDataLen >> 8 & 0xff);
		header[6] = (byte) (totalDataLen >> 16 & 0xff);
		header[7] = (byte) (totalDataLen >> 24 & 0xff); // how big is the rest
														// of this chunk (chunk
														// size), file size - 8
		header[8] = 'W';
		header[9] = 'A';
		header[10] = 'V';
		header[11] = 'E'; // format = WAVE
		header[12] = 'f';
		header[13] = 'm';
		header[14] = 't';
		header[15] = ' '; // fmt subchunk
		header[16] = 16;
		header[17] = 0;
		header[18] = 0;
		header[19] = 0; // subchunk size = 16
		header[20] = 1;
		header[21] = 0; // audio format = PCM
		header[22] = (byte) channels;
		header[23] = 0; // channels
		header[24] = 160;
		header[25] = 15;
		header[26] = 0;
		header[27] = 0; // sample rate = 4000
		header[28] = 160;
		header[29] = 15;
		header[30] = 0;
		header[31] = 0; // byte rate = 4000
		header[32] = 1;
		header[33] = 0; // block align = 1
		header[34] = 8;
		header[35] = 0; // bits per sample = 8
		header[36] = 'd';
		header[37] = 'a';
		header[38] = 't';
		header[39] = 'a'; // data subchunk
		header[40] = (int) (pcmAudioByteCount & 0xff);
		header[41] = (int) (pcmAudioByteCount >> 8 & 0xff);
		header[42] = (int) (pcmAudioByteCount >> 16 & 0xff);
		header[43] = (int) (pcmAudioByteCount >> 24 & 0xff); // data size

		return header;
	}

	public static RecordCallback getCallback() {
		return null;
	}

	public static boolean isMonitoring() {
		return monitoring;
	}

	public static AudioTrack getAudioTrack() {
		return audioTrack;
	}

	public static void startRecording(Context context, String filename) {
		fileName = filename;
		File wavFile = new File(StorageUtil.appDir + fileName + ".wav");
		try {
			// Opens in append mode, so recording again under an existing name adds to that file.
			outputStream = new FileOutputStream(wavFile, true);
			// A new file gets 44 bytes that finalizeWavFile fills with the header.
			if (wavFile.length() == 0)
				outputStream.write(new byte[44]);
		} catch (IOException e) {
			e.printStackTrace();
			// Nothing can be recorded: no chunk is written, finalizeWavFile writes no file, and
			// this session has no sound path.
			outputStream = null;
			fileName = null;
			ConfigPrefs.putString(context, "soundpath", "");
		}
		recorder = ParseData.getInstance(context);

		// Replaces any listener that startPlayback set on the shared ParseData.
		recorder.setListener(new TaiyinDataListener() {
			public FileDescriptor fileDescriptor;

			@Override
			public void getTaiyinData(byte[] data) {
				AudioRecorder.getCallback();
				if (data != null) {
					try {
						if (AudioRecorder.isMonitoring()) {
							AudioRecorder.getAudioTrack().write(data, 0, data.length);
						}
						if (AudioRecorder.outputStream != null) {
							fileDescriptor = AudioRecorder.outputStream.getFD();
							// Skips the write once the descriptor is no longer valid, e.g. after
							// the stream was closed.
							if (fileDescriptor.valid()) {
								AudioRecorder.outputStream.write(data);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
						// Any failure in a chunk closes the shared stream, and the validity check
						// then skips later chunks.
						try {
							if (AudioRecorder.outputStream != null) {
								AudioRecorder.outputStream.close();
							}
						} catch (IOException ie) {
							ie.printStackTrace();
						}
					}
				}
			}
		});
	}

	public void enableMonitoring() {
		monitoring = true;
	}

	public void stopRecording() {
		monitoring = false;
		// The stream is closed before the header is written, so no chunk is appended after the
		// file length is read.
		if (outputStream != null) {
			try {
				outputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		releaseAudioTrack();
		finalizeWavFile();
	}

	public static byte[] toBytes(int[] src) {
		int count = src.length;
		byte[] dest = new byte[count];
		for (int i = 0; i < count; i++) {
			dest[i] = (byte) src[i];
		}
		return dest;
	}

	public static boolean writeBytesAt(long index, byte[] data, File file) {
		try {
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			final long afl = raf.length();
			// flag reports whether index lay within the file, but the write happens either way.
			// Any exception returns false.
			boolean flag = (index >= 0 && index <= afl);
			raf.seek(index);
			raf.write(data);
			raf.close();
			return flag;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static AudioTrack createAudioTrack() {
		// Built lazily with twice the minimum buffer. releaseAudioTrack nulls it, so the next call
		// builds a new track.
		if (audioTrack == null) {
			int sampleRate = 4000;
			int streamType = 3;
			int channelConfig = 2;
			audioTrack = new AudioTrack(streamType, sampleRate, channelConfig, 3,
					AudioTrack.getMinBufferSize(4000, 2, 3) * 2, 1);
		}
		return audioTrack;
	}

	public static AudioRecorder getInstance(Context context) {
		if (AudioRecorder.instance == null) {
			AudioRecorder.instance = new AudioRecorder(context);
		}
		return AudioRecorder.instance;
	}

	public static boolean finalizeWavFile() {
		int[] wavByte = null;
		// Does nothing and returns false if no recording was started.
		if (fileName != null) {
			File wavFile = new File(StorageUtil.appDir + fileName + ".wav");
			ConfigPrefs.putString(context, "soundpath", StorageUtil.appDir + fileName + ".wav");
			long lenght = wavFile.length();
			try {
				lenght = wavFile.length();
				// The 44-byte header is written at offset 0 of the file, over the bytes reserved for
				// it, and sized from the audio after it.
				wavByte = AudioRecorder.buildWavHeader(lenght - 44, 4000, 1, 8);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return AudioRecorder.writeBytesAt(0, toBytes(wavByte), wavFile);
		}
		return false;
	}

	public void startPlayback(Context context) {
		createAudioTrack();
		recorder = ParseData.getInstance(context);

		// Also replaces the shared listener. The first chunk seen in play state 1 starts playback;
		// while in state 3, chunks are only written. Chunks in other states, empty chunks and all
		// exceptions are dropped.
		recorder.setListener(new TaiyinDataListener() {
			@Override
			public void getTaiyinData(byte[] data) {
				try {
					if (AudioRecorder.getAudioTrack() != null && data.length > 0
							&& AudioRecorder.getAudioTrack().getPlayState() == 1) {
						if (AudioRecorder.getAudioTrack() != null) {
							AudioRecorder.getAudioTrack().play();
							AudioRecorder.getAudioTrack().write(data, 0, data.length);
						}
					} else if (AudioRecorder.getAudioTrack() != null && data.length > 0
							&& AudioRecorder.getAudioTrack().getPlayState() == 3) {
						AudioRecorder.getAudioTrack().write(data, 0, data.length);
					}
				} catch (Exception e) {
				}
			}
		});
	}

	public void releaseAudioTrack() {
		try {
			if (AudioRecorder.audioTrack != null) {
				// flush discards queued audio before the track is stopped and released. If this
				// throws, audioTrack is left set.
				AudioRecorder.audioTrack.flush();
				AudioRecorder.audioTrack.stop();
				AudioRecorder.audioTrack.release();
				AudioRecorder.audioTrack = null;
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
	}

	public void disableMonitoring() {
		monitoring = false;
	}

	public interface RecordCallback {
	}

}
