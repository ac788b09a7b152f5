/*
 * Button handler that only stores the URL from the given settings; the check happens in
 * ServerUrlSettings.saveUrl.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public final class SaveUrlAction implements ActionListener {

    private ServerUrlSettings settings2;

    public SaveUrlAction(ServerUrlSettings settings) {
        this.settings2 = settings;
    }

    @Override
    public final void actionPerformed(ActionEvent event) {
        this.settings2.saveUrl();
    }
}
