// The README's example: a page's own applet, run by loader.Loader once the preload is done.
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import loader.LoaderApplet;

public class ExampleApplet extends LoaderApplet {
    /**
     * Counts clicks on the display component since init; paint reads it, so each click shows after
     * the repaint it asks for.
     */
    private int clicks;

    public void init() {
        // The listener goes on getDisplayComponent() rather than on this applet itself.
        this.getDisplayComponent().addMouseListener(new MouseAdapter() {
            public void mouseClicked(final MouseEvent e) {
                ++ExampleApplet.this.clicks;
                ExampleApplet.this.repaint();
            }
        });
    }

    public void paint(final Graphics graphics) {
        graphics.setColor(Color.white);
        graphics.fillRect(0, 0, this.getSize().width, this.getSize().height);
        graphics.setColor(Color.black);
        // A missing text parameter is concatenated as the word null.
        graphics.drawString(this.getParameter("text") + " - clicks: " + this.clicks, 20, 40);
    }
}
