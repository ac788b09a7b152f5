/*
 * Shows the connection pool statistics text from the database holder in an information dialog over
 * the main window, inside a read-only, monospaced text area that scrolls.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

/**
 * Expert menu entry; shows the statistics of the database connection pool and its statements.
 */
final class DbStatsAction implements ActionListener {

    @Override
    public final void actionPerformed(ActionEvent e) {
        JTextArea text = new JTextArea(Initializer.getDbmsHolder().describeStatistics());
        text.setEditable(false);
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        // Moves the caret to the start, so the scroll pane opens at the top of the text and not at
        // its end.
        text.setCaretPosition(0);
        JScrollPane scroller = new JScrollPane(text);
        scroller.setPreferredSize(new Dimension(700, 450));
        JOptionPane.showMessageDialog(AppContext.getMainWindow(), scroller, Messages.getDefaultMessage("filedb.ti.dbstats"), JOptionPane.INFORMATION_MESSAGE);
    }
}
