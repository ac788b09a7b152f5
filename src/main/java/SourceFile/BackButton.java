/*
 * A borderless, non-focusable button that loads its normal, rollover and pressed icons from one
 * base name plus the suffixes _normal.png, _rollover.png and _clicked.png, and shows its tooltip
 * only while enabled.
 */
package SourceFile;

import javax.swing.JButton;

public final class BackButton extends JButton {

    public BackButton(String iconBaseName) {
        setFocusable(false);
        setOpaque(false);
        setBorderPainted(false);
        setToolTipText("zurück zum Hauptbildschirm");
        setIcon(IconLoader.loadIcon(iconBaseName + "_normal.png"));
        setRolloverEnabled(true);
        setRolloverIcon(IconLoader.loadIcon(iconBaseName + "_rollover.png"));
        setPressedIcon(IconLoader.loadIcon(iconBaseName + "_clicked.png"));
        setBorder(null);
    }

    /**
     * The tooltip follows the enabled state, so a disabled button shows no tooltip at all.
     */
    @Override
    public final void setEnabled(boolean enable) {
        super.setEnabled(enable);
        if (enable) {
            setToolTipText("zurück zum Hauptbildschirm");
        } else {
            setToolTipText(null);
        }
    }
}
