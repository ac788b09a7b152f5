/*
 * HTML editor kit that renders through ImageViewFactory; every instance shares one static factory.
 * The byte constructor only delegates to the no-argument one.
 */
package SourceFile;

import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;

final class ImageViewEditorKit extends HTMLEditorKit {

    private static ViewFactory viewFactory = new ImageViewFactory((byte)0);

    ImageViewEditorKit() {}

    @Override
    public final ViewFactory getViewFactory() {
        return viewFactory;
    }

    ImageViewEditorKit(byte b) {
        this();
    }

}
