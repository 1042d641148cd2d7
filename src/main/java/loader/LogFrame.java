/*
 * Resizable log window holding a read-only text area of 40 rows by 70 columns, into which
 * LoaderApplet.reportError writes messages and stack traces. appendLine, appendError and
 * selectAllLog all end their output with a newline and use the text area, so they rely on the
 * constructor having finished.
 */
package loader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Frame;
import java.awt.TextArea;

class LogFrame extends Frame {
    private TextArea textArea;
    private final LoaderApplet owner;

    public void appendLine(final String line) {
        this.textArea.append(line);
        this.textArea.append("\n");
    }

    public void appendError(final Throwable t) {
        this.textArea.append(LoaderApplet.stackTraceToString(t));
        this.textArea.append("\n");
    }

    public void selectAllLog() {
        // Appends a fixed line, then selects the whole log text so it is highlighted.
        this.appendLine(decryptString(""));
        this.textArea.selectAll();
    }

    public LogFrame(final LoaderApplet owner) {
        super(decryptString(""));
        this.textArea = null;
        this.owner = owner;
        this.setResizable(true);
        this.setLayout(new BorderLayout());
        // The frame is shown before the text area is added; pack then sizes the window to fit the
        // area.
        super.show();
        // The listener receives the owning applet, not this frame.
        this.addWindowListener(new LogFrameListener(this.owner));
        this.textArea = new TextArea(40, 70);
        this.textArea.setEditable(false);
        this.textArea.setBackground(Color.white);
        this.textArea.setForeground(Color.black);
        this.add(this.textArea);
        this.pack();
        this.setLocation(20, 20);
        this.appendLine(decryptString(""));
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
                    key = 112;
                    break;
                case 1:
                    key = 77;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 76;
                    break;
                default:
                    key = 67;
                    break;
            }
            charArray[i] = (char) (charArray[i] ^ key);
            ++i;
        }
        return new String(charArray);
    }
}
