/*
 * Draws up to ten centered white text lines on a black background. When a target URL parameter is
 * given, it opens that document in a named frame on a mouse click made after a one-second delay.
 * When a delegate applet is set, calls for parameters, size, graphics, context, images, audio,
 * repaint and focus are forwarded to it, so this applet reads and paints through that component.
 * loadParameters does the setup once per instance, guarded by started, and both beginLoading and
 * reload lead to it. Errors go to a LogFrame created on first use.
 */
package loader;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.io.ByteArrayOutputStream;
import java.io.PrintWriter;
import java.net.URL;
import java.util.Properties;

public abstract class LoaderApplet extends Applet {
    public static final String EMPTY = "";
    private static long clickDelay = 1000L;
    private Applet delegate;
    private boolean started;
    /**
     * The array holds ten slots, so at most ten message lines are kept; lineCount counts the
     * filled slots.
     */
    private String[] lines;
    private int lineCount;
    private Font font;
    private boolean painted;
    private long startTime;
    private String targetUrl;
    private String targetFrame;
    private LogFrame logFrame;
    public static int counter;

    public LoaderApplet() {
        this.delegate = null;
        this.started = false;
        this.lines = new String[10];
        this.lineCount = 0;
        this.font = new Font(decryptString(""), Font.PLAIN, 12);
        this.painted = false;
        this.startTime = 0L;
        this.targetUrl = null;
        this.targetFrame = null;
        this.logFrame = null;
    }

    void setDelegate(Applet delegate) {
        this.delegate = delegate;
    }

    protected Component getDisplayComponent() {
        if (this.delegate != null) {
            return this.delegate;
        } else {
            return this;
        }
    }

    public final synchronized void beginLoading() {
        this.loadParameters(decryptString(""), decryptString(""), decryptString(""));
    }

    private final synchronized void loadParameters(final String linesParam, final String urlParam, final String frameParam) {
        // Only the first call per instance does anything; once started is set, later calls,
        // including those from reload, return here.
        if (this.started) {
            return;
        }
        this.started = true;
        final String parameter = this.getParameter(linesParam);
        this.lineCount = 0;
        if (parameter != null) {
            // Lines of the message are separated by '%'
            final StringBuffer sb = new StringBuffer();
            // Each '%' closes the current segment, so "A%%B" yields "A", "", "B". Once ten
            // segments are stored, the next '%' ends the loop, and text after the tenth '%' is
            // never stored.
            for (int i = 0; i < parameter.length(); ++i) {
                final char c = parameter.charAt(i);
                if (c != '%') {
                    sb.append(c);
                    continue;
                }
                if (this.lineCount >= this.lines.length) {
                    break;
                }
                this.lines[this.lineCount++] = sb.toString();
                sb.setLength(0);
            }
            // Stores the text after the last '%', or the whole parameter if it has none, provided
            // a slot is free; a trailing '%' gives an empty last line.
            if (this.lineCount < this.lines.length) {
                this.lines[this.lineCount++] = sb.toString();
            }
        }
        this.targetUrl = this.getParameter(urlParam);
        this.targetFrame = this.getParameter(frameParam);
        if (this.targetFrame == null) {
            this.targetFrame = decryptString("");
        }
        // The listener is added only when a target URL exists, on the same component
        // getDisplayComponent returns; startTime opens the clickDelay window.
        if (this.targetUrl != null) {
            this.startTime = System.currentTimeMillis();
            final ClickListener clickListener = new ClickListener(this);
            if (this.delegate != null) {
                this.delegate.addMouseListener(clickListener);
            } else {
                this.addMouseListener(clickListener);
            }
        }
        // Resetting painted lets paintOnce draw again. The direct draw shows the text before the
        // queued repaint runs, and paintMessages skips a null Graphics.
        this.painted = false;
        final Graphics graphics = this.getGraphics();
        this.paintMessages(graphics);
        if (graphics != null) {
            graphics.dispose();
        }
        this.repaint();
    }

    public final synchronized boolean isStarted() {
        return this.started;
    }

    /**
     * Returns false only when the first system property starts with the reference prefix and the
     * second property matches both checks. That property is read from Properties returned by a
     * static no-argument method found by reflection, and it must have the reference length and
     * sort at or before the reference string. Any exception yields true.
     */
    public static final boolean checkEnvironment() {
        try {
            if (System.getProperty(decryptString("")).startsWith(decryptString(""))) {
                final String property = ((Properties)Class.forName(decryptString("")).getMethod(decryptString(""), (Class[])null).invoke(null, (Object[])null)).getProperty(decryptString(""));
                if (property.length() == decryptString("").length() && property.compareTo(decryptString("")) <= 0) {
                    return false;
                }
            }
        }
        catch (Throwable t) {}
        return true;
    }

    public final synchronized void reload() {
        this.loadParameters(decryptString(""), decryptString(""), decryptString(""));
    }

    protected final synchronized void paintOnce(final Graphics graphics) {
        if (!this.painted) {
            this.painted = true;
            this.paintMessages(graphics);
        }
    }

    protected final synchronized void paintMessages(final Graphics graphics) {
        if (graphics == null) {
            return;
        }
        final int width = this.getSize().width;
        final int height = this.getSize().height;
        graphics.setColor(Color.black);
        graphics.fillRect(0, 0, width, height);
        if (this.lineCount > 0) {
            graphics.setFont(this.font);
            final FontMetrics fontMetrics = graphics.getFontMetrics();
            // y is the baseline of the first line, moved up half a line per line. Example: height
            // 200, lineHeight 15 (half is 7), three lines: y = 100 - 21 = 79, giving baselines 79,
            // 94, 109.
            int y = height / 2;
            final int lineHeight = fontMetrics.getMaxAscent() + fontMetrics.getMaxDescent();
            for (int i = 0; i < this.lineCount; ++i) {
                y -= lineHeight / 2;
            }
            graphics.setColor(Color.white);
            for (int j = 0; j < this.lineCount; ++j) {
                final int x = (width - fontMetrics.stringWidth(this.lines[j])) / 2;
                graphics.drawString(this.lines[j], x, y);
                y += lineHeight;
            }
        }
    }

    private void showTargetDocument() {
        if (this.targetUrl != null) {
            // A click within clickDelay of startTime is ignored and leaves targetUrl set for a
            // later click.
            if (System.currentTimeMillis() - this.startTime < LoaderApplet.clickDelay) {
                return;
            }
            try {
                final URL url = new URL(this.getDocumentBase(), this.targetUrl);
                final AppletContext appletContext = this.getAppletContext();
                if (appletContext != null) {
                    appletContext.showDocument(url, this.targetFrame);
                    // targetUrl is cleared only after showDocument, so the document opens once. A
                    // null context or a malformed URL leaves it set for retry.
                    this.targetUrl = null;
                }
            }
            catch (Throwable t) {}
        }
    }

    /**
     * This and each accessor below use the delegate when one is set and the Applet implementation
     * otherwise, so callers see the delegate's environment.
     */
    public final AudioClip getAudioClip(final URL url) {
        if (this.delegate != null) {
            return this.delegate.getAudioClip(url);
        }
        return super.getAudioClip(url);
    }

    public final AppletContext getAppletContext() {
        if (this.delegate != null) {
            return this.delegate.getAppletContext();
        }
        return super.getAppletContext();
    }

    public final URL getCodeBase() {
        if (this.delegate != null) {
            return this.delegate.getCodeBase();
        }
        return super.getCodeBase();
    }

    public final URL getDocumentBase() {
        if (this.delegate != null) {
            return this.delegate.getDocumentBase();
        }
        return super.getDocumentBase();
    }

    public final Image getImage(final URL url) {
        if (this.delegate != null) {
            return this.delegate.getImage(url);
        }
        return super.getImage(url);
    }

    public final Image getImage(final URL url, final String name) {
        if (this.delegate != null) {
            return this.delegate.getImage(url, name);
        }
        return super.getImage(url, name);
    }

    public String getParameter(final String name) {
        if (this.delegate != null) {
            return this.delegate.getParameter(name);
        }
        return super.getParameter(name);
    }

    public final void requestFocus() {
        if (this.delegate != null) {
            this.delegate.requestFocus();
        }
        else {
            super.requestFocus();
        }
    }

    public final void repaint() {
        if (this.delegate != null) {
            this.delegate.repaint();
        }
        else {
            super.repaint();
        }
    }

    public final Dimension getSize() {
        if (this.delegate != null) {
            return this.delegate.getSize();
        }
        return super.getSize();
    }

    public final Graphics getGraphics() {
        if (this.delegate != null) {
            return this.delegate.getGraphics();
        }
        return super.getGraphics();
    }

    /**
     * Creates the log window on the first error and reuses it after that. It appends the message,
     * then the stack trace when t is non-null, then selects all text.
     */
    public synchronized void reportError(final String message, final Throwable t) {
        if (this.logFrame == null) {
            this.logFrame = new LogFrame(this);
        }
        this.logFrame.appendLine(message);
        if (t != null) {
            this.logFrame.appendError(t);
        }
        this.logFrame.selectAllLog();
    }

    /**
     * The autoflush writer adds a blank line after the trace, and toString decodes the bytes with
     * the platform default charset.
     */
    public static String stackTraceToString(final Throwable t) {
        final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        final PrintWriter printWriter = new PrintWriter(byteArrayOutputStream, true);
        t.printStackTrace(printWriter);
        printWriter.println();
        printWriter.flush();
        printWriter.close();
        return byteArrayOutputStream.toString();
    }

    static void showTargetDocumentOf(final LoaderApplet loaderApplet) {
        loaderApplet.showTargetDocument();
    }

    static LogFrame getLogFrame(final LoaderApplet loaderApplet) {
        return loaderApplet.logFrame;
    }

    static void setLogFrame(final LoaderApplet loaderApplet, final LogFrame logFrame) {
        loaderApplet.logFrame = logFrame;
    }

    // Decodes an obfuscated string with a repeating five-value XOR key
    private static String decryptString(final String s) {
        final char[] charArray = s.toCharArray();
        final int length = charArray.length;
        int i = 0;
        while (i < length) {
            final int key;
            // The key depends only on position modulo 5; index 7 gives 7 % 5 = 2, so key 121.
            switch (i % 5) {
                case 0:
                    key = 67;
                    break;
                case 1:
                    key = 33;
                    break;
                case 2:
                    key = 121;
                    break;
                case 3:
                    key = 117;
                    break;
                default:
                    key = 23;
                    break;
            }
            // XOR with the same key is its own inverse, so two passes return the input, and the
            // length never changes.
            charArray[i] = (char) (charArray[i] ^ key);
            ++i;
        }
        return new String(charArray);
    }
}
