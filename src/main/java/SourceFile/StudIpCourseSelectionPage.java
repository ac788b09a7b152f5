package SourceFile;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Page to choose which of the imported Stud.IP courses shall actually be imported, selected by course category. It is omitted when only some courses
 * given by their IDs shall be imported.
 */
public final class StudIpCourseSelectionPage extends WizardPage {
    /**
     * Key: category name. Value: list of the courses in that category.
     */
    HashMap eventsByName;
    /**
     * Names of the different course categories.
     */
    ArrayList names;
    /**
     * Indicates which categories of courses were selected for import.
     */
    HashMap selected;
    /**
     * Preferred, minimum and maximum size are all set, so the scroll pane keeps 400 by 400.
     */
    private static Dimension tableSize = new Dimension( 400, 400 );

    public StudIpCourseSelectionPage() {
        names = new ArrayList();
        eventsByName = new HashMap();
        selected = new HashMap();
    }

    /**
     * Builds a new table on each call; the table reads and writes this page's maps directly.
     */
    @Override
    public Component getComponent() {
        JTable table = new JTable( new CourseSelectionTableModel( this ) );
        table.getColumnModel().getColumn( 0 ).setMaxWidth( 75 );
        table.getColumnModel().getColumn( 0 ).setPreferredWidth( 50 );
        table.getColumnModel().getColumn( 0 ).setMinWidth( 50 );
        JScrollPane scrollPane = UiFactory.createScrollPane( table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
        scrollPane.setPreferredSize( tableSize );
        scrollPane.setMinimumSize( tableSize );
        scrollPane.setMaximumSize( tableSize );

        Box box = Box.createHorizontalBox();
        TooltipButton selectAllButton = UiFactory.createButton( "Alle w\u00e4hlen" );
        selectAllButton.addActionListener( new StudIpCourseSelectAllListener( this, table ) );
        box.add( selectAllButton );
        box.add( Box.createHorizontalStrut( 5 ) );
        TooltipButton deselectAllButton = UiFactory.createButton( "Alle abw\u00e4hlen" );
        deselectAllButton.addActionListener( new StudIpCourseDeselectAllListener( this, table ) );
        box.add( deselectAllButton );

        JPanel panel = new JPanel( new BorderLayout() );
        panel.add( scrollPane, BorderLayout.CENTER );
        panel.add( box, BorderLayout.NORTH );
        return panel;
    }

    /**
     * Passes as soon as one category is selected; with no categories at all it fails.
     */
    @Override
    public String getErrorMessage() {
        for( Object key : selected.keySet() ) {
            Boolean selectedValue = (Boolean) selected.get( key );
            if( selectedValue ) {
                return null;
            }
        }
        return "Keine Veranstaltung zum Import ausgew\u00e4hlt.";
    }

    /**
     * Drops courses of unselected categories from all three lists in the shared settings and
     * returns no task.
     */
    @Override
    public BackgroundTask createTask() {
        removeUnselected( ((StudipSettings) data).steps );
        removeUnselected( ((StudipSettings) data).seminarList );
        removeUnselected( ((StudipSettings) data).duplicateList );
        return null;
    }

    private void removeUnselected( Vector v ) {
        Iterator iterator = v.iterator();
        while( iterator.hasNext() ) {
            StudIpCourse course = (StudIpCourse) iterator.next();
            // Every category in these lists got a flag in collectCourses, so the unboxing finds a
            // value as long as prepare ran on the same lists.
            if( !(Boolean) selected.get( course.category ) ) {
                iterator.remove();
            }
        }
    }

    /**
     * Rebuilds everything from the settings; all categories start unselected, so earlier choices
     * are lost on each prepare.
     */
    @Override
    public void prepare() {
        eventsByName.clear();
        names.clear();
        selected.clear();

        collectCourses( ((StudipSettings) data).steps );
        collectCourses( ((StudipSettings) data).seminarList );
        collectCourses( ((StudipSettings) data).duplicateList );
        // Row indexes of the table model refer to this sorted list.
        Collections.sort( names );
    }

    private void collectCourses( Collection source ) {
        for( Object o : source ) {
            StudIpCourse course = (StudIpCourse) o;
            String name = course.category;
            // The first course of a category creates its list and its unselected flag.
            if( !names.contains( name ) ) {
                names.add( name );
                eventsByName.put( name, new ArrayList() );
                selected.put( name, Boolean.FALSE );
            }
            ArrayList newData = (ArrayList) eventsByName.get( name );
            newData.add( course );
        }
    }

    @Override
    public String getTitle() {
        return "Veranstaltungswahl";
    }
}
