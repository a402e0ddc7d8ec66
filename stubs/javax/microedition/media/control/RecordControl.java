/*
 * Stand-in for JSR-135's javax.microedition.media.control.RecordControl, which MicroEmulator 2.0.4
 * lacks: only the members the app calls. A phone's capture player supplies the real one.
 */
package javax.microedition.media.control;

import java.io.IOException;
import java.io.OutputStream;

import javax.microedition.media.Control;

public interface RecordControl extends Control {
    void setRecordStream(OutputStream stream);

    void startRecord();

    void stopRecord();

    void commit() throws IOException;

    void reset() throws IOException;

    String getContentType();
}
