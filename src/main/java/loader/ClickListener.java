/*
 * On each mouse click, asks LoaderApplet to show the target document of the applet it was created
 * with.
 */
package loader;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

class ClickListener extends MouseAdapter {
    private final LoaderApplet owner;

    ClickListener(final LoaderApplet owner) {
        this.owner = owner;
    }

    public void mouseClicked(final MouseEvent e) {
        LoaderApplet.showTargetDocumentOf(this.owner);
    }
}
