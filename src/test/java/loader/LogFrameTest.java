/*
 * Checks, on a Loader outside any host, that error reports share one LogFrame holding each message
 * followed by its stack trace. It also checks that closing the window makes the next report open a
 * new one.
 */
package loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.TextArea;
import java.awt.event.WindowEvent;
import org.junit.Test;

public class LogFrameTest {
    @Test
    public void reportsGoToOneWindowUntilItIsClosed() {
        final Loader loader = new Loader();
        loader.reportError("first report", new IllegalStateException("boom"));
        final LogFrame logFrame = LoaderApplet.getLogFrame(loader);
        assertTrue(logFrame.isShowing());
        final TextArea textArea = (TextArea) logFrame.getComponent(0);
        assertTrue(textArea.getText().contains("first report\njava.lang.IllegalStateException: boom\n\tat loader.LogFrameTest"));
        // The caret is expected at the end of the text after a report.
        assertEquals(textArea.getText().length(), textArea.getSelectionEnd());

        // A null throwable is accepted, and only the message is checked.
        loader.reportError("second report", null);
        assertSame(logFrame, LoaderApplet.getLogFrame(loader));
        assertTrue(textArea.getText().contains("second report"));

        // Closing goes through the window listener, which is expected to dispose the frame and
        // clear the loader's reference.
        logFrame.dispatchEvent(new WindowEvent(logFrame, WindowEvent.WINDOW_CLOSING));
        assertFalse(logFrame.isDisplayable());
        assertNull(LoaderApplet.getLogFrame(loader));
        loader.reportError("third report", null);
        assertNotSame(logFrame, LoaderApplet.getLogFrame(loader));
        // This class has no @After, so the test closes its second window itself.
        LoaderApplet.getLogFrame(loader).dispose();
    }
}
