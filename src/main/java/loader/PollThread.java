/*
 * Daemon thread that calls Loader.update with false about every 100 milliseconds until stopThread
 * clears running. It starts itself in the constructor.
 */
package loader;

class PollThread implements Runnable {
    private Object lock;
    private volatile boolean running;
    private final Loader loader;

    private void stop() {
        synchronized (this.lock) {
            this.running = false;
        }
    }

    public void run() {
        while (true) {
            // running is read under lock at the top of each pass, so a stop takes effect only
            // after the current sleep and update finish.
            synchronized (this.lock) {
                if (!this.running) {
                    break;
                }
            }
            Thread.yield();
            // An interrupt only cuts one sleep short; the loop goes on until running is false.
            try {
                Thread.sleep(100L);
            }
            catch (InterruptedException ex) {}
            Loader.update(this.loader, false);
        }
    }

    static void stopThread(final PollThread pollThread) {
        pollThread.stop();
    }

    PollThread(final Loader loader) {
        this.loader = loader;
        this.lock = new Object();
        this.running = true;
        // Every field is set before start, so the new thread sees them, and daemon status keeps it
        // from holding the JVM open.
        final Thread thread = new Thread(this, decryptString(""));
        thread.setDaemon(true);
        thread.start();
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
                    key = 19;
                    break;
                case 1:
                    key = 98;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 89;
                    break;
                default:
                    key = 89;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
            ++i;
        }
        return new String(charArray);
    }
}
