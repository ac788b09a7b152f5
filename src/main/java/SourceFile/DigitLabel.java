package SourceFile;

import de.talvano.zensus.model.VerifyDigitMarkValue;

import java.awt.Color;
import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;

/**
 * Shows one digit image. Its border reflects the mark stored for the file in the page's
 * markValues.
 */
final class DigitLabel extends JLabel
{
    /** Rot 1. */
    private final Color darkRed = new Color(0x99, 0x00, 0x00);

    /** Rot 2. */
    private final Color lightRed = new Color(0xc5, 0x6e, 0x6e);

    /** Grün 1. */
    private final Color darkGreen = new Color(0x35, 0x75, 0x54);

    /** Grün 2. */
    private final Color lightGreen = new Color(0xa6, 0xc9, 0x74);

    /** Rahmen für Markierung: Als falsch betrachtet. */
    private final Border wrongBorder = new LineBorder(lightRed, 2);

    /** Rahmen für Markierung: Bereits verifiziert. */
    private final Border correctBorder = new LineBorder(lightGreen, 2);

    /** Rahmen ohne Markierung. */
    private final Border neutralBorder = new LineBorder(Color.WHITE, 2);

    /** Bilddatei. */
    File file;

    /** Zugehörige Page. */
    final DigitVerificationPage page;

    /**
     * Erzeugt ein Label für die übergebene Seite.
     */
    public DigitLabel(DigitVerificationPage page)
    {
        super();
        this.page = page;
        // This is the size before any image is assigned. setFile replaces it with the image size.
        setSize(30, 30);
        addMouseListener(new DigitClickListener(this, page));
    }

    /**
     * Setzt die Datei des Labels.
     * 
     * @param file
     *            zugewiesenes Bild
     */
    public final void setFile(File file)
    {
        this.file = file;
        // A null file leaves an empty slot with no icon and no border.
        if (file == null)
        {
            setIcon(null);
            setBorder(null);
        }
        else
        {
            ImageIcon icon = new ImageIcon(file.getAbsolutePath());
            setSize(icon.getIconWidth(), icon.getIconHeight());
            setIcon(icon);
            if (AppContext.isDebugMode())
            {
                // In debug mode the tooltip shows the image path.
                setToolTipText(file.getAbsolutePath());
            }
            // The border is recomputed on every assignment, because the same label is reused for
            // different files.
            refreshBorder();
        }
    }

    /** Shows the digit image of the file; null empties the label. */
    public final void setValue(File file)
    {
        setFile(file);
    }

    /**
     * Bildet die vorhandenen markValues auf Rahmenfarben ab (ohne Markierung
     * weiß).
     */
    void refreshBorder()
    {
        final VerifyDigitMarkValue value;

        // WRONG gives a red border and CORRECT a green one. Any other value, including no entry at
        // all, gives white.
        if ((value = (VerifyDigitMarkValue)page.markValues.get(file)) == VerifyDigitMarkValue.WRONG)
        {
            setBorder(wrongBorder);
        }
        else if (value == VerifyDigitMarkValue.CORRECT)
        {
            setBorder(correctBorder);
        }
        else
        {
            setBorder(neutralBorder);
        }
    }
}
