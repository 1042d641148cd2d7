// Stand-in for the browser's Java plug-in, which no registry serves in a form that runs here:
// it shows the applet class named first on its command line in a Frame and gives it the
// host's part (parameters from name=value arguments, code and document base the current
// directory) and no more.
package host;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class PluginHost implements AppletStub, AppletContext {
    private final Map<String, String> parameters = new HashMap<>();
    private final URL base;
    private final Applet applet;

    public PluginHost(final String[] args) throws Exception {
        for (int i = 1; i < args.length; ++i) {
            final int equals = args[i].indexOf('=');
            this.parameters.put(args[i].substring(0, equals), args[i].substring(equals + 1));
        }
        this.base = new File(".").getCanonicalFile().toURI().toURL();
        this.applet = (Applet) Class.forName(args[0]).getDeclaredConstructor().newInstance();
        this.applet.setStub(this);
        final Frame frame = new Frame(args[0]);
        frame.add(this.applet);
        frame.setSize(480, 320);
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(final WindowEvent e) {
                PluginHost.this.applet.stop();
                PluginHost.this.applet.destroy();
                frame.dispose();
            }
        });
        frame.setVisible(true);
        this.applet.init();
        this.applet.start();
    }

    public static void main(final String[] args) throws Exception {
        new PluginHost(args);
    }

    public boolean isActive() {
        return true;
    }

    public URL getDocumentBase() {
        return this.base;
    }

    public URL getCodeBase() {
        return this.base;
    }

    public String getParameter(final String name) {
        return this.parameters.get(name);
    }

    public AppletContext getAppletContext() {
        return this;
    }

    public void appletResize(final int width, final int height) {
    }

    public AudioClip getAudioClip(final URL url) {
        return Applet.newAudioClip(url);
    }

    public Image getImage(final URL url) {
        return Toolkit.getDefaultToolkit().getImage(url);
    }

    public Applet getApplet(final String name) {
        // Always null here, even for the applet it runs, whereas an AppletContext finds an applet
        // of the document by name.
        return null;
    }

    public Enumeration<Applet> getApplets() {
        return Collections.enumeration(Collections.singletonList(this.applet));
    }

    public void showDocument(final URL url) {
        this.showDocument(url, "_self");
    }

    /**
     * Only prints the URL and target instead of showing the document.
     */
    public void showDocument(final URL url, final String target) {
        System.out.println("showDocument " + url + " " + target);
    }

    public void showStatus(final String status) {
        System.out.println("showStatus " + status);
    }

    /**
     * Ignores the stream, so getStream gives null for every key, unlike an AppletContext, which
     * keeps streams by key.
     */
    public void setStream(final String key, final InputStream stream) {
    }

    public InputStream getStream(final String key) {
        return null;
    }

    public Iterator<String> getStreamKeys() {
        return Collections.emptyIterator();
    }
}
