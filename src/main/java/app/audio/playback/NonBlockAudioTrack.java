package app.audio.playback;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Plays 16-bit PCM without blocking the caller: write queues copies of the data, and a background
 * thread that owns the AudioTrack drains the queue.
 */
public class NonBlockAudioTrack {
	public static final String TAG = "AudioTrackNonBlock";
	public AudioTrack track;
	public int sampleRate;
	public int channels;
	public long basePositionMs ;
	public float playbackRate = 1;
	public class PlaybackThread extends Thread {
		public void run() {
			int channelConfig;
			if (channels == 2) {
				channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
			} else {
				channelConfig = AudioFormat.CHANNEL_OUT_MONO;
			}
			// The track is created on this thread, and running is set only after play(), so start
			// cannot return before track exists. The buffer is 100*1024 bytes.
			track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, channelConfig,
					AudioFormat.ENCODING_PCM_16BIT, 100*1024, AudioTrack.MODE_STREAM);
			track.play();
			running = true;
			while (running) {
				byte[] buffer = null;
				synchronized (pendingBuffers) {
					if (pendingBuffers.size() > 0) {
						buffer = pendingBuffers.poll();
					}
				}
				if (buffer == null) {
					try {
						sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} else {
					// A buffer taken while the track is not playing is dropped, not put back.
					if(track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
						track.write(buffer, 0, buffer.length);
					}
				}
			}
			track.stop();
			track.release();
			track = null;
		}
	}

	public int getQueuedCount() {
		synchronized (pendingBuffers) {
			return pendingBuffers.size();
		}
	}

	public Queue<byte[]> pendingBuffers = new LinkedList<byte[]>();
	public PlaybackThread playbackThread;
	public volatile boolean running;

	public NonBlockAudioTrack(int sampleRate, int channels) {
		this.sampleRate = sampleRate;
		this.channels = channels;
	}

	public void start() {
		synchronized (this) {
			if (playbackThread != null) {
				return;
			}
			running = false;
			playbackThread = new PlaybackThread();
			playbackThread.start();
			// wait until the playback thread has created the track
			while (!running) {
				try {
					Thread.sleep(1);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void resetPosition(){
		basePositionMs = 0;
	}

	public int write(byte[] data, int offset, int length) {
		// Copied so the caller may reuse its array at once. The return value is always 0, whatever
		// length is.
		byte[] buf = new byte[length];
		System.arraycopy(data, offset, buf, 0, length);
		synchronized (pendingBuffers) {
			pendingBuffers.offer(buf);
		}
		return 0;
	}

	public void stop() {
		synchronized (this) {
			if (playbackThread == null) {
				return;
			}
			running = false;
			try {
				playbackThread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			playbackThread = null;
			synchronized (pendingBuffers) {
				pendingBuffers.clear();
			}
		}
	}

	public long getHeadPositionMs(){
		synchronized (this) {
			if (playbackThread == null) {
				return 0;
			}
			// Frames to milliseconds, scaled by rate: 44100 frames at 44100 Hz is 1000 ms, and at
			// rate 1.5 it reports 1500.
			return (long)(playbackRate * (track.getPlaybackHeadPosition() * 1000.0f/track.getSampleRate()));
		}
	}
	public void setPlaybackRate(float playbackRate) {
		this.playbackRate = playbackRate;
	}
	public void setBasePositionMs(long positionMs){
		this.basePositionMs = positionMs;
	}
	public long getPositionMs(){
		synchronized (this) {
			if (playbackThread == null) {
				return basePositionMs;
			}
			long positionMs = (long)(track.getPlaybackHeadPosition() * 1000.0f/track.getSampleRate());
			return (long)(basePositionMs + positionMs * playbackRate);
		}
	}
	public void pause(){
		synchronized (this) {
			track.pause();
			// The played time is added to basePositionMs before stop releases the track, so
			// getPositionMs resumes from there. stop takes the same lock again, which Java
			// allows.
			long positionMs = (long)(track.getPlaybackHeadPosition() * 1000.0f/track.getSampleRate());
			basePositionMs += positionMs * playbackRate;
			stop();
		}
	}
}
