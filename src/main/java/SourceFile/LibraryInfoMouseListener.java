/*
 * Shows a library's license text in an information dialog titled with the library's name when its
 * label is clicked, and switches to a hand cursor while the mouse is over the label.
 */
package SourceFile;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

final class LibraryInfoMouseListener extends MouseAdapter
{
    private AboutLicenseLabel label;
    private ExternalLibsPanel panel;
    private Library library;
    
    LibraryInfoMouseListener(AboutLicenseLabel label, ExternalLibsPanel panel, Library library)
    {
        this.label = label;
        this.panel = panel;
        this.library = library;
    }

    @Override
    public final void mouseExited(MouseEvent e)
    {
        super.mouseExited(e);
        label.setCursor(Cursor.getDefaultCursor());
        label.repaint();
    }

    @Override
    public final void mouseEntered(MouseEvent e)
    {
        super.mouseEntered(e);
        label.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        label.repaint();
    }

    @Override
    public final void mouseClicked(MouseEvent e)
    {
        String text = library.getLicenseText();
        Object message;
        // Texts longer than 200 characters go into a scrollable text area with a preferred size of
        // 700 by 350, so the dialog stays bounded; shorter texts are passed to the dialog as a
        // plain string.
        if(text.length() > 200)
        {
            JScrollPane scrollPane;
            JTextArea area = new JTextArea(text);
            scrollPane = DialogUtils.createScrollPaneWithSpeed(area, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
            message = scrollPane;        
            scrollPane.setPreferredSize(new Dimension(700, 350));
        } else
        {
            message = text;
        }
        // The label is the dialog's parent, so JOptionPane places the modal dialog relative to it.
        JOptionPane.showMessageDialog(label, message, library.name, JOptionPane.INFORMATION_MESSAGE);
    }
}
