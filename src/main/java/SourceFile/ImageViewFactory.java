/*
 * HTML view factory that builds an ImageView for each IMG element and leaves every other element
 * to the standard HTMLFactory. The tag is read from the element's name attribute, and an element
 * whose name is not an HTML.Tag also falls through to the standard factory.
 */
package SourceFile;

import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.StyleConstants;
import javax.swing.text.View;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;

final class ImageViewFactory extends HTMLEditorKit.HTMLFactory {

    private ImageViewFactory() {}

    @Override
    public final View create(Element element) {
        Object t;
        HTML.Tag kind;
        AttributeSet attributes;
        attributes = element.getAttributes();
        if((t = attributes.getAttribute(StyleConstants.NameAttribute)) instanceof HTML.Tag) {
            if((kind = (HTML.Tag)t) == HTML.Tag.IMG) {
                return new ImageView(element);
            }
        }
        return super.create(element);
    }

    /**
     * Other classes in the package construct the factory through this byte overload, because the
     * no-argument constructor is private.
     */
    ImageViewFactory(byte b) {
        this();
    }

}
