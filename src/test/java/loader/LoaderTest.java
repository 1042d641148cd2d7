/*
 * Drives Loader through PluginHost in real AWT frames and checks the page's applet, the log
 * window, the message screen and click handling. Each test starts a host with startHost, which
 * picks a showing frame that holds a Loader. closeWindows disposes every frame after each test so
 * that a later search cannot return an earlier loader. reset clears what Probe recorded.
 */
package loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import host.PluginHost;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class LoaderTest {
    // The page's applet: records what it did and what it read through the loader.
    public static class Probe extends LoaderApplet {
        /**
         * These are static because Loader, not the test, creates the instance; the test reads them
         * by polling with waitFor.
         */
        static volatile String calls;
        static volatile String text;
        static volatile Dimension size;

        public void init() {
            // calls becomes exactly "init start" when the loader runs init and then start once
            // each.
            calls += "init ";
            // The test compares these with the loader's own text parameter and size.
            text = this.getParameter("text");
            size = this.getSize();
        }

        public void start() {
            calls += "start";
        }
    }

    @Before
    public void reset() {
        Probe.calls = "";
    }

    @After
    public void closeWindows() {
        for (final Frame frame : Frame.getFrames()) {
            frame.dispose();
        }
    }

    /**
     * args[0] names the applet class that PluginHost creates, and the rest are name=value
     * parameters. The search returns the first showing frame whose first component is a Loader.
     */
    private static Loader startHost(final String... params) throws Exception {
        final String[] args = new String[params.length + 1];
        args[0] = "loader.Loader";
        System.arraycopy(params, 0, args, 1, params.length);
        new PluginHost(args);
        for (final Frame frame : Frame.getFrames()) {
            if (frame.isShowing() && frame.getComponent(0) instanceof Loader) {
                return (Loader) frame.getComponent(0);
            }
        }
        throw new AssertionError("no loader window");
    }

    private static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        // Polls at most 100 times, 50 ms apart (about five seconds), then fails unless the
        // condition has become true.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); ++i) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Test
    public void pageAppletRunsOnlyAfterThePreloadThroughTheLoader() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        // Port 0 lets the system pick a free port, which is read back through getAddress to build
        // the preload URL.
        final HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            try {
                // Holds the response until the test counts the latch down, so the preload stays
                // unfinished as long as needed.
                release.await();
            }
            catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // The content length of 2 matches the two bytes written.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write("ok".getBytes());
            exchange.close();
        });
        server.start();
        try {
            final Loader loader = startHost("applet=loader.LoaderTest$Probe", "text=hello",
                    "preload=http://localhost:" + server.getAddress().getPort() + "/data");
            // After half a second with the preload held open, the page's applet must not exist
            // yet.
            Thread.sleep(500);
            assertEquals("", Probe.calls);
            release.countDown();
            // Once released, the loader should create the Probe and run init and then start.
            waitFor(() -> Probe.calls.equals("init start"));
            assertEquals("hello", Probe.text);
            assertEquals(loader.getSize(), Probe.size);
            assertTrue(Probe.size.width > 0);
        }
        finally {
            server.stop(0);
        }
    }

    @Test
    public void anAppletThatNamesNoClassIsReportedInTheLogWindow() throws Exception {
        // Class.forName fails for this name, so update reports the error instead of starting an
        // applet.
        final Loader loader = startHost("applet=no.such.Applet");
        waitFor(() -> LoaderApplet.getLogFrame(loader) != null);
        final String log;
        synchronized (loader) { // reportError holds the loader's lock until the report is whole
            log = ((TextArea) LoaderApplet.getLogFrame(loader).getComponent(0)).getText();
        }
        assertTrue(log, log.contains("no.such.Applet"));
        assertTrue(log, log.contains("java.lang.ClassNotFoundException"));
    }

    private static int whiteRowRuns(final Loader loader) {
        // A new TYPE_INT_RGB image starts all black, so only what paintMessages draws can be
        // white.
        final BufferedImage image = new BufferedImage(loader.getWidth(), loader.getHeight(), BufferedImage.TYPE_INT_RGB);
        loader.paintMessages(image.getGraphics());
        int runs = 0;
        boolean inRun = false;
        for (int y = 0; y < image.getHeight(); ++y) {
            boolean white = false;
            for (int x = 0; x < image.getWidth(); ++x) {
                // Masking drops the alpha byte so that white compares as 0xffffff; any colour
                // other than pure black or white fails at once.
                final int rgb = image.getRGB(x, y) & 0xffffff;
                assertTrue(rgb == 0 || rgb == (Color.white.getRGB() & 0xffffff));
                white |= rgb != 0;
            }
            // A run is a block of consecutive rows that each hold a white pixel; three text lines
            // split by black rows count as 3.
            if (white && !inRun) {
                ++runs;
            }
            inRun = white;
        }
        return runs;
    }

    @Test
    public void messageScreenPaintsEachPartWhiteOnBlack() throws Exception {
        // The three %-separated parts are expected to paint as three separate white bands.
        assertEquals(3, whiteRowRuns(startHost("applet=loader.LoaderTest$Probe", "=Loading%the page%please wait")));
        // Closes the first window so that startHost finds the second loader, not the first.
        this.closeWindows();
        assertEquals(0, whiteRowRuns(startHost("applet=loader.LoaderTest$Probe")));
    }

    @Test
    public void clickOpensTheUrlInTheFrameOnceAndNotWithinTheClickDelay() throws Exception {
        final PrintStream out = System.out;
        final ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // PluginHost prints showDocument calls to System.out, so the captured stream records every
        // navigation; autoflush keeps printed current.
        System.setOut(new PrintStream(printed, true));
        try {
            final Loader loader = startHost("applet=loader.LoaderTest$Probe", "=next.html");
            final MouseEvent click = new MouseEvent(loader, MouseEvent.MOUSE_CLICKED, 0L, 0, 5, 5, 1, false);
            loader.dispatchEvent(click);
            // A click right after start opens nothing.
            assertEquals("", printed.toString());
            // After the click delay, the first of two quick clicks opens the document and the
            // second is ignored.
            Thread.sleep(1100);
            loader.dispatchEvent(click);
            loader.dispatchEvent(click);
        }
        finally {
            System.setOut(out);
        }
        // The document base is the current directory, so next.html resolves against it; the
        // printed target is expected to be next.html too.
        final URL base = new File(".").getCanonicalFile().toURI().toURL();
        assertEquals("showDocument " + new URL(base, "next.html") + " next.html" + System.lineSeparator(), printed.toString());
    }
}
