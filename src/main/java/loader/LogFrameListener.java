/*
 * On a window close, disposes the owner's LogFrame if one is set and clears it, which LogFrameTest
 * expects to make the next report open a new window.
 */
package loader;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class LogFrameListener extends WindowAdapter {
    private final LoaderApplet owner;

    LogFrameListener(final LoaderApplet owner) {
        this.owner = owner;
    }

    public void windowClosing(final WindowEvent e) {
        final LogFrame logFrame = LoaderApplet.getLogFrame(this.owner);
        if (logFrame != null) {
            logFrame.dispose();
        }
        LoaderApplet.setLogFrame(this.owner, null);
    }
}
