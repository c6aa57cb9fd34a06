/*
 * Buffers 16-bit PCM chunks and plays them through a streaming AudioTrack, using its own writer
 * thread, while tracking the media position being heard. Callers call configure with a MediaFormat
 * first, which builds the track and starts the writer paused, then play, then write timestamped
 * chunks. write copies each chunk into a pooled ChunkQueue entry and wakes the writer, which
 * copies it into a scratch array and hands it to the track. The position is the track's head
 * position plus a base that is anchored by the first write after configure, flush or stop. The
 * queue is shared between the caller's thread and the writer; its methods synchronize on the
 * queue.
 */
package com.zalsaza.svplayer.MediaCodecPlayer;

import android.annotation.TargetApi;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaFormat;

import com.zalsaza.utils.YYLog;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

@TargetApi(16)
class AudioTrackWriter {
    private static final String TAG = AudioTrackWriter.class.getSimpleName();
    /**
     * Marks basePositionUs as not yet anchored; getCurrentPositionUs returns this value while it
     * is set.
     */
    public static long TIME_UNSET = Long.MIN_VALUE;
    private AudioTrack audioTrack;
    private MediaFormat format;
    /**
     * Bytes per PCM frame: channel count times 2 for 16-bit samples, so stereo gives 4.
     */
    private int frameSize;
    /**
     * Head position read at the previous getCurrentPositionUs call; a smaller later reading is
     * logged as a wrap.
     */
    private long lastHeadPositionUs;
    private long lastWriteTimeUs;
    private int sampleRate;
    private byte[] scratchBuffer;
    private WriterThread writerThread;
    private float leftVolume = 1.0f;
    private float rightVolume = 1.0f;
    /**
     * Media time of head position zero; head position plus this base is the current position.
     */
    private long basePositionUs;
    /**
     * Starts at 8192 and grows to the largest write seen; the track buffer is this times the
     * channel count, so 16,384 bytes for stereo at first.
     */
    private int maxChunkSize = 8192;
    private ChunkQueue queue = new ChunkQueue();
    private int bufferSizeBytes = 0;
    /**
     * 0 lets the platform pick a session; after configure it holds the track's id, so a rebuilt
     * track joins the same session.
     */
    private int audioSessionId = 0;
    /**
     * Replaced by the track's own stream type once configured.
     */
    private int streamType = AudioManager.STREAM_MUSIC;

    public AudioTrackWriter() {
    }

    /**
     * Only channel count, sample rate and mime are compared; changes to any other key keep the
     * existing track.
     */
    private boolean formatChanged(MediaFormat mediaFormat) {
        return this.format.getInteger("channel-count") != mediaFormat.getInteger("channel-count") || this.format.getInteger("sample-rate") != mediaFormat.getInteger("sample-rate") || !this.format.getString("mime").equals(mediaFormat.getString("mime"));
    }

    /**
     * With stopWriter false the writer thread keeps running and picks up the next track; stop() is
     * called only on an initialized track before release.
     */
    private void releaseTrack(boolean stopWriter) {
        if (stopWriter && this.writerThread != null) {
            this.writerThread.interrupt();
        }
        if (this.audioTrack != null) {
            if (isInitialized()) {
                this.audioTrack.stop();
            }
            this.audioTrack.release();
        }
        this.audioTrack = null;
    }

    /**
     * The same channel count, rate, mime and chunk size only swap the stored format and keep the
     * track. A change rebuilds the track and resumes playback if it was playing. The first call
     * starts the writer thread paused.
     */
    public void configure(MediaFormat mediaFormat) {
        boolean wasPlaying;
        YYLog.info(TAG, "init");
        if (isInitialized()) {
            // After write() raises maxChunkSize, the buffer size no longer matches, so even an
            // identical format forces a rebuild here.
            if (!formatChanged(mediaFormat) && this.bufferSizeBytes == this.maxChunkSize * mediaFormat.getInteger("channel-count")) {
                this.format = mediaFormat;
                return;
            } else {
                wasPlaying = isPlaying();
                // pauseNow flushes, so queued chunks are dropped and the position becomes unset
                // before the old track is released.
                pauseNow();
                releaseTrack(false);
            }
        } else {
            // The writer is created only once, on the first configure, and waits paused until
            // play().
            this.writerThread = new WriterThread();
            this.writerThread.setPaused(true);
            this.writerThread.start();
            wasPlaying = false;
        }
        this.format = mediaFormat;
        int channelCount = mediaFormat.getInteger("channel-count");
        this.frameSize = channelCount * 2;
        this.sampleRate = mediaFormat.getInteger("sample-rate");
        // Maps the channel count to an output channel mask; unlisted counts keep
        // CHANNEL_OUT_DEFAULT.
        int channelMask = AudioFormat.CHANNEL_OUT_DEFAULT;
        switch (channelCount) {
            case 1:
                channelMask = AudioFormat.CHANNEL_OUT_MONO;
                break;
            case 2:
                channelMask = AudioFormat.CHANNEL_OUT_STEREO;
                break;
            case 4:
                channelMask = AudioFormat.CHANNEL_OUT_QUAD;
                break;
            case 6:
                channelMask = AudioFormat.CHANNEL_OUT_5POINT1;
                break;
            case 8:
                channelMask = AudioFormat.CHANNEL_OUT_7POINT1;
                break;
        }
        // E.g. 8192 × 2 channels gives a 16,384-byte track buffer, about 93 ms at 44.1 kHz.
        this.bufferSizeBytes = this.maxChunkSize * channelCount;
        // 16-bit PCM matches frameSize; a session id of 0 lets the platform allocate one.
        this.audioTrack = new AudioTrack(this.streamType, this.sampleRate, channelMask, AudioFormat.ENCODING_PCM_16BIT, this.bufferSizeBytes, AudioTrack.MODE_STREAM, this.audioSessionId);
        // On failure release() also interrupts the writer thread before the throw.
        if (this.audioTrack.getState() != AudioTrack.STATE_INITIALIZED) {
            release();
            throw new IllegalStateException("audio track init failed");
        }
        // Keep the ids the platform assigned so a later rebuild reuses them.
        this.audioSessionId = this.audioTrack.getAudioSessionId();
        this.streamType = this.audioTrack.getStreamType();
        // Reapplies the volume stored by setVolume, so a rebuilt track keeps the caller's levels.
        setVolume(this.leftVolume, this.rightVolume);
        this.basePositionUs = TIME_UNSET;
        this.lastHeadPositionUs = 0L;
        if (wasPlaying) {
            play();
        }
    }

    /**
     * Allowed only before configure, since the id is fixed when the track is created.
     */
    public void setAudioSessionId(int audioSessionId) {
        if (isInitialized()) {
            throw new IllegalStateException("cannot set session id on an initialized audio track");
        }
        this.audioSessionId = audioSessionId;
    }

    public int getAudioSessionId() {
        return this.audioSessionId;
    }

    public int getStreamType() {
        return this.streamType;
    }

    public boolean isInitialized() {
        return this.audioTrack != null && this.audioTrack.getState() == AudioTrack.STATE_INITIALIZED;
    }

    /**
     * The track is started before the writer is unpaused, so chunks are written to a playing
     * track.
     */
    public void play() {
        if (!isInitialized()) {
            throw new IllegalStateException();
        }
        this.audioTrack.play();
        this.writerThread.setPaused(false);
    }

    /**
     * The writer is paused first so it takes no new chunk, though one it is already writing still
     * reaches the track; shouldFlush also drops the queue and unsets the position.
     */
    public void pause(boolean shouldFlush) {
        YYLog.info(TAG, "pause(" + shouldFlush + ")");
        if (!isInitialized()) {
            throw new IllegalStateException();
        }
        this.writerThread.setPaused(true);
        this.audioTrack.pause();
        if (shouldFlush) {
            flush();
        }
    }

    public void pauseNow() {
        pause(true);
    }

    /**
     * A playing track is paused around its flush and restarted afterwards; clearing the queue and
     * unsetting the base makes the next write re-anchor the clock.
     */
    public void flush() {
        if (!isInitialized()) {
            throw new IllegalStateException();
        }
        boolean isPlaying = isPlaying();
        if (isPlaying) {
            this.audioTrack.pause();
        }
        this.audioTrack.flush();
        YYLog.info(TAG, "flush playbackHeadPositionUs: " + getCurrentPositionUs() + ",bufferQueue size:" + this.queue.pending.size());
        this.queue.clear();
        this.basePositionUs = TIME_UNSET;
        this.lastHeadPositionUs = 0L;
        if (isPlaying) {
            this.audioTrack.play();
        }
    }

    /**
     * Runs on the caller's thread. A larger chunk grows maxChunkSize and rebuilds the track first,
     * e.g. a 10,000-byte stereo chunk gives a 20,000-byte buffer.
     */
    public void write(ByteBuffer byteBuffer, long timeUs) {
        int remaining = byteBuffer.remaining();
        if (this.maxChunkSize < remaining) {
            YYLog.info(TAG, "incoming frame chunk size increased to " + remaining);
            this.maxChunkSize = remaining;
            configure(this.format);
        }
        // The first write after configure, flush or stop anchors the clock so head + base equals
        // this timestamp. E.g. timeUs = 2,000,000 with head 500,000 gives base 1,500,000.
        if (this.basePositionUs == TIME_UNSET) {
            this.basePositionUs = timeUs;
            this.lastHeadPositionUs = 0L;
            long playbackHeadPositionUs = getPlaybackHeadPositionUs();
            if (playbackHeadPositionUs > 0) {
                this.basePositionUs -= playbackHeadPositionUs;
                YYLog.info(TAG, "playback head not reset");
            }
        }
        // The bytes are copied into a queue entry, so the caller may reuse its buffer once this
        // returns.
        this.queue.enqueue(byteBuffer, timeUs);
        YYLog.debug(TAG, "buffer queue size " + this.queue.pending.size() + " data " + this.queue.queuedBytes + " time " + getQueuedDurationUs());
        // Wakes the writer only if it is waiting for data; a paused writer stays paused.
        this.writerThread.signal();
    }

    public void release() {
        releaseTrack(true);
    }

    /**
     * Waits in 100 ms steps until the writer has taken every queued chunk, or at once if the writer
     * is paused, then stops the track and unsets the position.
     */
    public void stop() {
        if (this.audioTrack != null && isInitialized()) {
            while (true) {
                int size = this.queue.pending.size();
                // A paused writer never drains the queue, so the wait ends at once in that case
                // instead of looping forever.
                if (size > 0 && !this.writerThread.paused) {
                    try {
                        YYLog.error(TAG, "stop sleep 100");
                        Thread.sleep(100L);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    this.audioTrack.stop();
                    YYLog.info(TAG, "playbackHeadPositionUs after stop: " + getPlaybackHeadPositionUs());
                    this.basePositionUs = TIME_UNSET;
                    this.lastHeadPositionUs = 0L;
                    return;
                }
            }
        }
    }

    public long getQueuedDurationUs() {
        // Whole frames only: e.g. 8192 queued bytes in stereo are 2048 frames, which at 44,100 Hz
        // gives 46,439 µs.
        return (long) ((double) (this.queue.queuedBytes / this.frameSize) / this.sampleRate * 1000000.0d);
    }

    public long getBufferCapacityUs() {
        // Same arithmetic on the track buffer: 16,384 bytes stereo are 4096 frames, which at
        // 44,100 Hz gives 92,879 µs.
        return (long) ((double) (this.bufferSizeBytes / this.frameSize) / this.sampleRate * 1000000.0d);
    }

    private long getPlaybackHeadPositionUs() {
        // The head position is an int frame count; masking with 0xFFFFFFFF reads it as unsigned,
        // so 48,000 frames at 48,000 Hz give 1,000,000 µs.
        return (long) ((double) (this.audioTrack.getPlaybackHeadPosition() & 4294967295L) / this.sampleRate * 1000000.0d);
    }

    public long getCurrentPositionUs() {
        long currentPositionUs;
        // Also records the head position it reads, so each call updates the state that the next
        // call compares against.
        if (this.basePositionUs == TIME_UNSET) {
            currentPositionUs = TIME_UNSET;
        } else {
            long playbackHeadPositionUs = getPlaybackHeadPositionUs();
            if (playbackHeadPositionUs < this.lastHeadPositionUs) {
                YYLog.info(TAG, "playback head has wrapped");
                this.basePositionUs = (long) ((-1.0d / this.sampleRate) * 1000000.0d) + this.basePositionUs;
            }
            this.lastHeadPositionUs = playbackHeadPositionUs;
            currentPositionUs = playbackHeadPositionUs + this.basePositionUs;
        }
        return currentPositionUs;
    }

    public void setPlaybackRate(float rate) {
        if (!isInitialized()) {
            throw new IllegalStateException();
        }
        // Sets the track's output rate in Hz, e.g. 44,100 × 1.5 gives 66,150.
        this.audioTrack.setPlaybackRate((int) (this.sampleRate * rate));
    }

    /**
     * Before configure there is no track and this throws NullPointerException.
     */
    public boolean isPlaying() {
        return this.audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING;
    }

    /**
     * Runs on the writer thread; the scratch array only grows, so the largest chunk seen sets its
     * size.
     */
    private void writeToTrack(ByteBuffer byteBuffer, long timeUs) {
        int remaining = byteBuffer.remaining();
        if (this.scratchBuffer == null || this.scratchBuffer.length < remaining) {
            this.scratchBuffer = new byte[remaining];
        }
        byteBuffer.get(this.scratchBuffer, 0, remaining);
        this.lastWriteTimeUs = timeUs;
        // A local copy makes the null check and the write use the same reference even if the field
        // is cleared meanwhile.
        AudioTrack track = this.audioTrack;
        if (track != null) {
            track.write(this.scratchBuffer, 0, remaining);
        }
    }

    /**
     * Values are kept even without a track so configure can apply them later.
     */
    public void setVolume(float leftVolume, float rightVolume) {
        this.leftVolume = leftVolume;
        this.rightVolume = rightVolume;
        if (this.audioTrack != null) {
            this.audioTrack.setStereoVolume(leftVolume, rightVolume);
        }
    }

    /**
     * Waits on its own monitor while paused and on lock while the queue is empty; setPaused wakes
     * the first and signal the second.
     */
    private class WriterThread extends Thread {
        private final Object lock = new Object();
        private boolean paused = true;

        WriterThread() {
            super(AudioTrackWriter.TAG);
        }

        /**
         * Notifies only this thread's own monitor; a writer waiting on lock for data sees the new
         * flag after its next chunk.
         */
        void setPaused(boolean paused) {
            this.paused = paused;
            synchronized (this) {
                notify();
            }
        }

        public void signal() {
            synchronized (this.lock) {
                this.lock.notify();
            }
        }

        @Override // java.lang.Thread, java.lang.Runnable
        public void run() {
            while (!isInterrupted()) {
                try {
                    // The pause flag is checked before every chunk, so play() and pause() take
                    // effect between chunks.
                    synchronized (this) {
                        while (this.paused) {
                            wait();
                        }
                    }
                    ChunkQueue.Chunk chunk;
                    synchronized (this.lock) {
                        // dequeue is retried after every wake, so a signal that arrives with
                        // nothing queued just leads to another wait.
                        while (true) {
                            chunk = AudioTrackWriter.this.queue.dequeue();
                            if (chunk != null) {
                                break;
                            }
                            this.lock.wait();
                        }
                    }
                    // The track write happens outside lock, so signal() from write() is not held
                    // up by a blocking track write.
                    AudioTrackWriter.this.writeToTrack(chunk.data, chunk.timeUs);
                    AudioTrackWriter.this.queue.recycle(chunk);
                } catch (InterruptedException e) {
                    // wait() clears the interrupt flag when it throws; setting it again ends the
                    // loop.
                    interrupt();
                }
            }
        }
    }

    /**
     * FIFO of copied chunks plus a pool of spent ones; its methods synchronize on the queue, which
     * both threads share.
     */
    private static class ChunkQueue {
        /**
         * Largest chunk seen by the queue; only spent chunks of exactly this capacity are pooled.
         */
        private int maxChunkSize;
        /**
         * Bytes in pending chunks, added on enqueue and subtracted on dequeue.
         */
        private int queuedBytes;
        private Queue<Chunk> pending = new LinkedList();
        private List<Chunk> recycled = new ArrayList();

        ChunkQueue() {
        }

        /**
         * A larger chunk empties the pool, since pooled entries are now too small. A new entry is
         * sized to the incoming bytes, so one allocated below the maximum is not pooled once
         * spent.
         */
        synchronized void enqueue(ByteBuffer byteBuffer, long timeUs) {
            if (byteBuffer.remaining() > this.maxChunkSize) {
                this.recycled.clear();
                this.maxChunkSize = byteBuffer.remaining();
            }
            // The limit fits the incoming size, mark and reset put position back at 0 after the
            // copy, so the entry holds exactly those bytes ready to read.
            Chunk chunk = !this.recycled.isEmpty() ? this.recycled.remove(0) : new Chunk(byteBuffer.remaining());
            ((Buffer) chunk.data).limit(byteBuffer.remaining());
            ((Buffer) chunk.data).mark();
            chunk.data.put(byteBuffer);
            ((Buffer) chunk.data).reset();
            chunk.timeUs = timeUs;
            this.pending.add(chunk);
            this.queuedBytes += chunk.data.remaining();
        }

        synchronized Chunk dequeue() {
            Chunk chunk;
            chunk = this.pending.poll();
            if (chunk != null) {
                // The entry is still unread here, so remaining equals the bytes counted on
                // enqueue.
                this.queuedBytes -= chunk.data.remaining();
            }
            return chunk;
        }

        /**
         * rewind sets position to 0 but keeps the limit; enqueue sets a new limit before reuse.
         */
        synchronized void recycle(Chunk chunk) {
            if (chunk.data.capacity() == this.maxChunkSize) {
                ((Buffer) chunk.data).rewind();
                this.recycled.add(chunk);
            }
        }

        /**
         * Pending entries go back to the pool instead of being dropped, and the byte count resets
         * to 0.
         */
        synchronized void clear() {
            while (true) {
                Chunk chunk = this.pending.poll();
                if (chunk == null) {
                    break;
                }
                recycle(chunk);
            }
            this.queuedBytes = 0;
        }

        private static class Chunk {
            ByteBuffer data;
            long timeUs;

            Chunk(int capacity) {
                this.data = ByteBuffer.allocate(capacity);
            }
        }
    }
}
