/*
 * Stand-in for a phone's camera, microphone and video player (a JSR-135 Player with VideoControl and
 * RecordControl), made by this folder's Manager: MicroEmulator 2.0.4 has none of them. It draws nothing.
 * - Capture ("capture://audio", "capture://video", "capture://audio_video") runs until stopped. A snapshot
 *   is a 160x120 JPEG drawn here (PNG when the encoding names png). On commit the recording is written to
 *   the record stream: for audio a 440 Hz tone as WAV, as long as the recording (0.5 to 5 s); for video the
 *   file named by the system property capture.video (a small 3GP), or else one JPEG frame per recorded
 *   second, 1 to 5 (motion JPEG).
 * - Playback reports STARTED, then END_OF_MEDIA when its length has passed (STOPPED, CLOSED as asked): a
 *   video type for 3 seconds; audio only on a machine without a sound device, for the clip's length.
 */
package javax.microedition.media;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.microedition.media.control.RecordControl;
import javax.microedition.media.control.VideoControl;
import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import org.microemu.MIDletBridge;

final class StandInPlayer implements Player, VideoControl, RecordControl {
    private static final int WIDTH = 160, HEIGHT = 120;

    private final String device; // capture device, null for playback
    private final String type; // playback content type, null for capture
    private final long length; // playback length in ms
    private final boolean video;
    private final Vector<PlayerListener> listeners = new Vector<PlayerListener>();
    private volatile int state = UNREALIZED;
    private long played, startedAt; // ms of media played before startedAt, and when STARTED began
    private int runs; // bumped on every start, stop and close, so an old end-of-media timer does nothing
    private int displayWidth = WIDTH, displayHeight = HEIGHT;
    private OutputStream recordStream;
    private long recorded, recordFrom; // ms recorded so far; recordFrom > 0 while recording

    StandInPlayer(String device, String type, long length) {
        this.device = device;
        this.type = type;
        this.length = length;
        video = device != null ? !device.equals("audio") : type != null && type.startsWith("video/");
    }

    public void realize() throws MediaException {
        if (state == CLOSED) {
            throw new IllegalStateException("closed");
        }
        if (state == UNREALIZED) {
            state = REALIZED;
        }
    }

    public void prefetch() throws MediaException {
        realize();
        if (state == REALIZED) {
            state = PREFETCHED;
        }
    }

    public void start() throws MediaException {
        prefetch();
        final int run;
        synchronized (this) {
            if (state == STARTED) {
                return;
            }
            if (played >= length) {
                played = 0;
            }
            state = STARTED;
            startedAt = System.currentTimeMillis();
            run = ++runs;
        }
        fire(PlayerListener.STARTED, Long.valueOf(getMediaTime()));
        if (device != null) {
            return;
        }
        new Thread() {
            public void run() {
                try {
                    Thread.sleep(length - played);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (StandInPlayer.this) {
                    if (run != runs) {
                        return;
                    }
                    played = length;
                    state = PREFETCHED;
                }
                fire(PlayerListener.END_OF_MEDIA, Long.valueOf(getMediaTime()));
            }
        }.start();
    }

    public void stop() throws MediaException {
        synchronized (this) {
            if (state != STARTED) {
                return;
            }
            played = Math.min(length, played + System.currentTimeMillis() - startedAt);
            state = PREFETCHED;
            runs++;
        }
        fire(PlayerListener.STOPPED, Long.valueOf(getMediaTime()));
    }

    public void deallocate() {
        try {
            stop();
        } catch (MediaException e) {
            // stop() of this player throws nothing
        }
        if (state == PREFETCHED) {
            state = REALIZED;
        }
    }

    public void close() {
        if (state == CLOSED) {
            return;
        }
        synchronized (this) {
            state = CLOSED;
            runs++;
        }
        fire(PlayerListener.CLOSED, null);
        MIDletBridge.removeMediaPlayer(this);
    }

    public long setMediaTime(long now) throws MediaException {
        played = Math.max(0, Math.min(length, now / 1000));
        startedAt = System.currentTimeMillis();
        return getMediaTime();
    }

    public long getMediaTime() {
        return 1000 * (state == STARTED ? played + System.currentTimeMillis() - startedAt : played);
    }

    public int getState() {
        return state;
    }

    public long getDuration() {
        return device == null ? 1000 * length : TIME_UNKNOWN;
    }

    public String getContentType() {
        if (device == null) {
            return type;
        }
        if (!video) {
            return "audio/x-wav";
        }
        return System.getProperty("capture.video") != null ? "video/3gpp" : "video/x-motion-jpeg";
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.addElement(listener);
        }
    }

    public void removePlayerListener(PlayerListener listener) {
        listeners.removeElement(listener);
    }

    private void fire(String event, Object data) {
        for (Object listener : listeners.toArray()) {
            ((PlayerListener) listener).playerUpdate(this, event, data);
        }
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public Control getControl(String name) {
        name = name.substring(name.lastIndexOf('.') + 1);
        if (name.equals("VideoControl") && video || name.equals("RecordControl") && device != null) {
            return this;
        }
        return null;
    }

    // VideoControl

    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public void setVisible(boolean visible) {
    }

    public int getDisplayWidth() {
        return displayWidth;
    }

    public int getDisplayHeight() {
        return displayHeight;
    }

    public void setDisplayLocation(int x, int y) {
    }

    public void setDisplaySize(int width, int height) throws MediaException {
        displayWidth = width;
        displayHeight = height;
    }

    public int getSourceWidth() {
        return WIDTH;
    }

    public int getSourceHeight() {
        return HEIGHT;
    }

    public byte[] getSnapshot(String imageType) throws MediaException {
        try {
            return picture(imageType == null || imageType.indexOf("png") >= 0 ? "png" : "jpeg", (int) (System.currentTimeMillis() / 1000));
        } catch (IOException e) {
            throw new MediaException(e.toString());
        }
    }

    // RecordControl

    public void setRecordStream(OutputStream stream) {
        recordStream = stream;
    }

    public synchronized void startRecord() {
        if (recordFrom == 0) {
            recordFrom = System.currentTimeMillis();
        }
    }

    public synchronized void stopRecord() {
        if (recordFrom != 0) {
            recorded += System.currentTimeMillis() - recordFrom;
            recordFrom = 0;
        }
    }

    public void commit() throws IOException {
        stopRecord();
        String file = System.getProperty("capture.video");
        if (!video) {
            recordStream.write(tone(Math.max(500, Math.min(5000, recorded))));
        } else if (file != null) {
            recordStream.write(Files.readAllBytes(Paths.get(file)));
        } else {
            for (int frame = 0; frame < Math.max(1, Math.min(5, recorded / 1000)); frame++) {
                recordStream.write(picture("jpeg", frame));
            }
        }
        recordStream.flush();
        recorded = 0;
    }

    public synchronized void reset() throws IOException {
        recordFrom = 0;
        recorded = 0;
    }

    /** A small outdoor scene; the sun moves with the frame number. */
    private static byte[] picture(String format, int frame) throws IOException {
        BufferedImage image = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setPaint(new GradientPaint(0, 0, new Color(0x3060c0), 0, HEIGHT, new Color(0xa0d8f0)));
        g.fillRect(0, 0, WIDTH, HEIGHT);
        g.setColor(new Color(0x40a040));
        g.fillRect(0, HEIGHT * 2 / 3, WIDTH, HEIGHT / 3);
        g.setColor(Color.YELLOW);
        g.fillOval(10 + frame * 20 % (WIDTH - 40), 15, 30, 30);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    /** A 440 Hz tone, 8 kHz 16-bit mono, as a WAV file. */
    private static byte[] tone(long ms) throws IOException {
        int samples = (int) (8 * ms);
        byte[] pcm = new byte[2 * samples];
        for (int i = 0; i < samples; i++) {
            int v = (int) (8000 * Math.sin(2 * Math.PI * 440 * i / 8000));
            pcm[2 * i] = (byte) v;
            pcm[2 * i + 1] = (byte) (v >> 8);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AudioFormat format = new AudioFormat(8000f, 16, 1, true, false);
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(pcm), format, samples), AudioFileFormat.Type.WAVE, out);
        return out.toByteArray();
    }
}
