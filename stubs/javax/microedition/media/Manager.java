/*
 * Stand-in for JSR-135's javax.microedition.media.Manager, replacing MicroEmulator 2.0.4's (this copy
 * comes before MicroEmulator on the class path). MicroEmulator's answers every locator with null and
 * plays only a few audio types from an InputStream. Here:
 * - "capture://audio", "capture://video", "capture://audio_video" give the phone's microphone and
 *   camera (StandInPlayer, with VideoControl and RecordControl);
 * - audio from an InputStream goes to MicroEmulator's own players, as its Manager did (on a machine with
 *   no sound device, audio that Java Sound can read gets a stand-in that plays silently for its length);
 * - video from an InputStream gets a stand-in player that reports its events and draws nothing;
 * - an http(s) locator is fetched and dispatched by its content type the same way.
 */
package javax.microedition.media;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.microemu.MIDletBridge;
import org.microemu.midp.media.audio.PCTone;

public final class Manager {
    public static final String TONE_DEVICE_LOCATOR = "device://tone";

    private static final PCTone pcTone = new PCTone();

    public static String[] getSupportedContentTypes(String protocol) {
        return new String[] {"audio/x-wav", "audio/basic", "audio/mpeg", "audio/midi", "video/3gpp", "video/mpeg", "video/mp4"};
    }

    public static String[] getSupportedProtocols(String contentType) {
        return new String[] {"capture", "http", "https"};
    }

    public static Player createPlayer(String locator) throws IOException, MediaException {
        if (locator.startsWith("capture://")) {
            return register(new StandInPlayer(locator.substring(10), null, Long.MAX_VALUE));
        }
        if (locator.startsWith("http://") || locator.startsWith("https://")) {
            URLConnection c = new URL(locator).openConnection();
            byte[] data = readAll(c.getInputStream());
            String type = c.getContentType() == null ? "" : c.getContentType().split(";")[0].trim();
            // The app streams only video by URL: anything not marked as audio or video is taken as video.
            return createPlayer(new ByteArrayInputStream(data), type.startsWith("audio/") || type.startsWith("video/") ? type : "video/mpeg");
        }
        return null;
    }

    public static Player createPlayer(InputStream stream, String type) throws IOException, MediaException {
        if (type != null && type.startsWith("video/")) {
            return register(new StandInPlayer(null, type, 3000));
        }
        if ("audio/midi".equals(type)) {
            MidiAudioPlayer midi = new MidiAudioPlayer();
            if (!midi.open(stream, type)) {
                throw new MediaException("cannot play " + type);
            }
            return register(midi);
        }
        // Every other audio type (wav, amr, ...): Java Sound reads the format from the bytes.
        byte[] data = readAll(stream);
        SampledAudioPlayer sampled = new SampledAudioPlayer();
        try {
            if (sampled.open(new ByteArrayInputStream(data), type)) {
                return register(sampled);
            }
        } catch (IllegalArgumentException e) {
            // Java Sound has no line for it: no sound device here.
        }
        try {
            AudioInputStream audio = AudioSystem.getAudioInputStream(new ByteArrayInputStream(data));
            return register(new StandInPlayer(null, type, Math.max(0, 1000 * audio.getFrameLength() / (long) audio.getFormat().getFrameRate())));
        } catch (UnsupportedAudioFileException e) {
            throw new MediaException("cannot play " + type);
        }
    }

    public static synchronized void playTone(int note, int duration, int volume) throws MediaException {
        pcTone.play(note, duration, volume);
    }

    private static Player register(Player player) {
        MIDletBridge.addMediaPlayer(player);
        return player;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        in.close();
        return out.toByteArray();
    }
}
