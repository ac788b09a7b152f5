/*
 * Paints every row of the recent-file list with one shared label, copying the list's colours, font
 * and enabled state, and draws a thin line under each row.
 */
package SourceFile;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;

/**
 * The cellrenderer used for the filename list.
 */
final class FileListCellRenderer extends JLabel implements ListCellRenderer
{

    /**
     * Constructor.
     */
    public FileListCellRenderer(int newBorderWidth, Color newLineColor)
    {
        super();
        // The matte border paints newBorderWidth pixels on the bottom edge only; the empty border
        // inside it pads the text by 5 px on the left and right.
        final Border leftLine = new MatteBorder(0, 0, newBorderWidth, 0, newLineColor);
        setBorder(new CompoundBorder(leftLine, new EmptyBorder(0, 5, 0, 5)));
    }

    /**
     * Single method called by a list.
     */
    @Override
    public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus)
    {
        // Entries must be Strings; any other value makes this cast throw ClassCastException.
        String filePath = (String) value;
        setText(filePath);
        if (isSelected)
        {
            setBackground(list.getSelectionBackground());
            setForeground(list.getSelectionForeground());
        }
        else
        {
            setBackground(list.getBackground());
            setForeground(list.getForeground());
        }
        setEnabled(list.isEnabled());
        setFont(list.getFont());
        // A JLabel is transparent by default, so without this the background colours set above
        // would not be painted.
        setOpaque(true);
        // The same label is returned for every row, so each property is set again on every call.
        return this;
    }

}
