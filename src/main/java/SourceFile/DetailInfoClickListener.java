/*
 * On a double click, opens a child dialog of the about dialog that lists installation details. The
 * text is a fixed sequence of preference properties joined by line breaks, a dot and spaces, with
 * Compile and Build prefixes on two of its lines.
 */
package SourceFile;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Zeigt bei Doppelklick die Detailinformationen zur Installation.
 */
final class DetailInfoClickListener extends MouseAdapter {
    private AboutDialog dialog;

    DetailInfoClickListener(final AboutDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void mouseClicked(final MouseEvent e) {
        // Only an event whose click count is exactly 2 opens the dialog; the first click of the
        // pair and any third click do nothing.
        if (e.getClickCount() == 2) {
            final StringBuffer sb = new StringBuffer();
            // A lookup that returns null appears as the text null, because StringBuffer.append
            // writes null that way.
            sb.append(AppPreferences.getProperty("retoo.product.name"));
            sb.append("\n");
            sb.append(AppPreferences.getProperty("retoo.version"));
            sb.append("\n");
            sb.append(AppPreferences.getProperty("retoo.family"));
            sb.append(".");
            sb.append(AppPreferences.getProperty("retoo.product"));
            sb.append("\n");
            sb.append(
                    AppPreferences.getProperty("retoo.installation"));
            sb.append(" ");
            sb.append(AppPreferences.getProperty("retoo.incarnation"));
            sb.append(" ");
            sb.append(AppPreferences.getProperty("retoo.downloadable"));
            sb.append("\n");
            sb.append("Compile: ");
            sb.append(
                    AppPreferences.getProperty("retoo.compiletime"));
            sb.append("\n");
            sb.append("Build: ");
            sb.append(AppPreferences.getProperty("retoo.buildtime"));
            sb.append("\n");
            sb.append(AppPreferences.getProperty("retoo.builder"));
            sb.append("\n");
            sb.append(AppPreferences.getProperty("retoo.ch"));
            DialogUtils.openChildDialog("Detailinformationen", sb.toString(), true, this.dialog);
        }
    }
}
