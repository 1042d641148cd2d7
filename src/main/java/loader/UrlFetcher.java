/*
 * Starts one thread per instance that requests a URL's content, closes it when it is Closeable and
 * discards it, so the request itself is the only effect. checkDone reports completion by whether
 * pendingUrl has been cleared. That happens after success or any failure.
 */
package loader;

import java.io.Closeable;
import java.net.URL;

class UrlFetcher implements Runnable {
    private Object lock;
    private volatile URL pendingUrl;
    private final Loader loader;

    private boolean isDone() {
        synchronized (this.lock) {
            return this.pendingUrl == null;
        }
    }

    public void run() {
        URL pendingUrl;
        synchronized (this.lock) {
            // The URL is copied under the lock and fetched outside it, so checkDone is not blocked
            // during the request.
            if (this.pendingUrl == null) {
                return;
            }
            pendingUrl = this.pendingUrl;
        }
        try {
            final Object content = pendingUrl.getContent();
            if (content instanceof Closeable) {
                ((Closeable) content).close();
            }
        }
        catch (Throwable t) {}
        // Cleared even when getContent threw, so a caller polling checkDone does not wait forever
        // on a failed fetch.
        synchronized (this.lock) {
            this.pendingUrl = null;
        }
    }

    static boolean checkDone(final UrlFetcher urlFetcher) {
        return urlFetcher.isDone();
    }

    UrlFetcher(final Loader loader, final URL pendingUrl) {
        this.lock = new Object();
        this.loader = loader;
        this.pendingUrl = pendingUrl;
        // The thread name is a fixed prefix followed by the URL. Daemon status is not set here, so
        // it is inherited from the creating thread.
        new Thread(this, decryptString("") + pendingUrl).start();
    }

    // Decodes an obfuscated string with a repeating five-value XOR key
    private static String decryptString(final String s) {
        final char[] charArray = s.toCharArray();
        final int length = charArray.length;
        int i = 0;
        while (i < length) {
            final int key;
            switch (i % 5) {
                case 0:
                    key = 15;
                    break;
                case 1:
                    key = 41;
                    break;
                case 2:
                    key = 15;
                    break;
                case 3:
                    key = 18;
                    break;
                default:
                    key = 126;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
            ++i;
        }
        return new String(charArray);
    }
}
