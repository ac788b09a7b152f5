package SourceFile;

import javax.swing.JButton;

/**
 * Help buttons whose text is a message of the resource bundle.
 */
final class HelpButtons {

    private HelpButtons() {
    }

    /**
     * A button that shows the message with the given key in a popup.
     */
    static JButton createHelpButton(String messageKey) {
        return DialogUtils.createHelpButtonForTopic("Hilfe", Messages.getDefaultMessage(messageKey));
    }
}
