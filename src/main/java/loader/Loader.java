/*
 * Creates the page's own LoaderApplet, named by the applet parameter, only after a UrlFetcher has
 * fetched the optional preload URL, resolved against the code base. update checks the fetch. Once
 * it is done, or when forced, update stops the PollThread, builds the applet by reflection, sets
 * this loader as its delegate and runs init and start. Until that applet is stored, paint falls
 * back to paintOnce, and start, stop and destroy pass nothing on.
 */
package loader;

import java.awt.Graphics;
import java.net.URL;

public class Loader extends LoaderApplet {
    private UrlFetcher urlFetcher;
    private PollThread pollThread;
    private volatile LoaderApplet applet;

    public synchronized void init() {
        this.beginLoading();
        final String preload = this.getParameter("preload");
        if (preload != null) {
            try {
                this.urlFetcher = new UrlFetcher(this, new URL(this.getCodeBase(), preload));
            }
            catch (Throwable t) {
                this.reportError(preload, t);
            }
        }
        this.pollThread = new PollThread(this);
    }

    // force: create the page's applet without waiting for the preload
    private synchronized void update(final boolean force) {
        // With no preload, or when building the fetcher's URL threw and left urlFetcher null, the
        // applet is made on the first call.
        if (!force && this.urlFetcher != null && !UrlFetcher.checkDone(this.urlFetcher)) {
            return;
        }
        PollThread.stopThread(this.pollThread);
        final String className = this.getParameter("applet");
        try {
            final LoaderApplet applet = (LoaderApplet) Class.forName(className).getDeclaredConstructor().newInstance();
            applet.setDelegate(this);
            applet.init();
            applet.start();
            // The applet is stored only after init and start return, so a failure leaves the
            // loader painting its own screen.
            this.applet = applet;
            this.repaint();
        }
        catch (Throwable t) {
            this.reportError(className, t);
        }
    }

    static void update(final Loader loader, final boolean force) {
        loader.update(force);
    }

    public void start() {
        if (this.applet != null) {
            this.applet.start();
        }
    }

    public void stop() {
        if (this.applet != null) {
            this.applet.stop();
        }
    }

    public void destroy() {
        if (this.pollThread != null) {
            PollThread.stopThread(this.pollThread);
        }
        if (this.applet != null) {
            this.applet.destroy();
        }
    }

    public void paint(final Graphics graphics) {
        if (this.applet != null) {
            this.applet.paint(graphics);
        }
        else {
            this.paintOnce(graphics);
        }
    }
}
