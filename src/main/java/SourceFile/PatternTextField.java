/*
 * Abstract text field binding whose constructor only passes the filter and component on to
 * TextFieldBinding.
 */
package SourceFile;

import javax.swing.text.JTextComponent;

public abstract class PatternTextField extends TextFieldBinding {

    public PatternTextField(RecoFileFilter filter, JTextComponent component) {
        super(filter, component);
    }

}
