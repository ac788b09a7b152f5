/*
 * Clears the import flag of every category on the page when the button fires.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JTable;

final class StudIpCourseDeselectAllListener implements ActionListener {
    private JTable table;
    private StudIpCourseSelectionPage page;

    StudIpCourseDeselectAllListener( StudIpCourseSelectionPage page, JTable table ) {
        this.page = page;
        this.table = table;
    }

    @Override
    public void actionPerformed( ActionEvent arg0 ) {
        for( Object name : page.names ) {
            page.selected.put( name, Boolean.FALSE );
        }
        // The map is changed behind the table model without events, so a repaint is needed to show
        // the cleared boxes.
        table.repaint();
    }
}
