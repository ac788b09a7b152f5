/*
 * Builds a read-only text summary before the import runs. It sorts three of the record lists by
 * category and title and prints counts per group and person IDs that have no data. Each group of
 * events is listed under category headings, and the text is shown in a scrolling text area.
 * prepare must run before getComponent, because the panel is created there; this page starts no
 * task of its own.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.awt.Component;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class SummaryPage extends WizardPage
{
	private MigPanel panel;

	@Override
	public final void prepare()
	{
        // Sorting by category first matters because appendCategoryHeader prints a heading only
        // when the category changes; previous is not sorted, so its headings may repeat.
        final EventComparator comp = new EventComparator( this );
        Collections.sort( ( (ImportData2) data ).selected, comp );
        Collections.sort( ( (ImportData2) data ).studyPrograms, comp );
        Collections.sort( ( (ImportData2) data ).filter, comp );

		String cat = null;
		StringBuffer text = new StringBuffer();
		text.append( "Zusammenfassung: " );
		// studyPrograms counts events already present, filter the duplicates in the export,
		// previous those the user deselected, and selected those to import.
		text.append( ( (ImportData2) data ).studyPrograms.size() );
		text.append( " bereits im System; " );
		text.append( ( (ImportData2) data ).filter.size() );
		text.append( " Duplikate; " );
		text.append( ( (ImportData2) data ).previous.size() );
		text.append( " von Ihnen abgew" ).append( '\u00E4' ).append( "hlt; " );
		text.append( ( (ImportData2) data ).selected.size() );
		text.append( " bereit zum Import." );

		// Person IDs that events use but for which the export holds no data.
		final List items = ( (ImportData2) data ).items;
		if( !items.isEmpty() )
		{
			text.append( "\n\nFolgende Personen-IDs werden benutzt, haben aber keine Daten:\n" );
			for( Object s : items )
			{
				text.append( s );
				text.append( "\n" );
			}
			text.append( "Diese Personen werden nicht importiert." );
		}

		EventRecord r;

		if( !( (ImportData2) data ).studyPrograms.isEmpty() )
		{
			text.append( "\n\n* Bereits vorhanden sind " ).append( ( (ImportData2) data ).studyPrograms.size() ).append( " Veranstaltungen:\n\n" );
			// cat is reset for every group, so the first event of each group always gets a
			// heading.
			cat = null;
			for( int i = 0; i < ( (ImportData2) data ).studyPrograms.size(); i++ )
			{
				r = (EventRecord) ( (ImportData2) data ).studyPrograms.get( i );
				cat = appendCategoryHeader( r, cat, text );
				appendEventLine( text, r, (ImportData2) data );
			}
		}
		if( !( (ImportData2) data ).filter.isEmpty() )
		{
			text.append( "\n\n* Doppelt im Export (nur die erste wird importiert) sind " ).append( ( (ImportData2) data ).filter.size() ).append( " Veranstaltungen:\n\n" );
			cat = null;
			for( int i = 0; i < ( (ImportData2) data ).filter.size(); i++ )
			{
				r = (EventRecord) ( (ImportData2) data ).filter.get( i );
				cat = appendCategoryHeader( r, cat, text );
				appendEventLine( text, r, (ImportData2) data );
			}
		}
		if( !( (ImportData2) data ).selected.isEmpty() )
		{
			text.append( "\n\n* Folgende " ).append( ( (ImportData2) data ).selected.size() ).append( " Veranstaltungen werden importiert:\n\n" );
			cat = null;
		    for( int i = 0; i < ( (ImportData2) data ).selected.size(); i++ )
		    {
			    r = (EventRecord) ( (ImportData2) data ).selected.get( i );
		        cat = appendCategoryHeader( r, cat, text );
			    appendEventLine( text, r, (ImportData2) data );
		    }
		}
		else
		{
			// With an empty selection an explicit line says nothing will be imported.
			text.append( "\n\n* Es werden keine Veranstaltungen importiert." );
		}
		if( !( (ImportData2) data ).previous.isEmpty() )
		{
			text.append( "\n\n* Folgende " ).append( ( (ImportData2) data ).previous.size() ).append( " Veranstaltungen wurden von Ihnen abgewählt und werden nicht importiert:\n\n" );
			cat = null;
			for( int i = 0; i < ( (ImportData2) data ).previous.size(); i++ )
			{
				r = (EventRecord) ( (ImportData2) data ).previous.get( i );
				cat = appendCategoryHeader( r, cat, text );
				appendEventLine( text, r, (ImportData2) data );
			}
		}

		JTextArea textArea = UiFactory.createTextEditor( null );
		textArea.setLineWrap( false );
		textArea.setEditable( false );
		JScrollPane scrollPane = UiFactory.createScrollPane( textArea, 20, 30 );
		textArea.setText( text.toString() );

		// MiG constraints allow 600 to 800 pixels of width and 400 to 600 of height; grow and push
		// let the scroll pane fill them.
		panel = new MigPanel( new LC().width( "600:800" ).height( "400:600" ) );
		panel.add( scrollPane, new CC().grow().push() );
	}

	/**
	 * Prints a heading when the record's category differs from the previous one and returns the
	 * category for the next call; for categories A, A, B only two headings appear.
	 */
	private static String appendCategoryHeader( final EventRecord r, final String category, final StringBuffer text )
	{
		String c = category;
		if( !Messages.equalsCollated( r.category, c ) )
		{
			text.append( "Kategorie: " );
			text.append( r.category );
			text.append( "\n" );
			c = r.category;
		}
		return c;
	}

	/**
	 * Appends one line: two spaces, the kvvId and title, lecturers in parentheses with roles, then
	 * " - " and the type, then the degrees in brackets.
	 */
	private static void appendEventLine( final StringBuffer text, final EventRecord r, final ImportData2 data )
	{
		text.append( "  " );
		text.append( r.kvvId );
		text.append( " " );
		text.append( r.title );

		final List dozKeys = r.lecturerKeys;
		final Map dozRoles = r.lecturerRoles;
		if( !dozKeys.isEmpty() )
		{
			text.append( " (" );
			text.append( ( (ParticipantInfo) data.lecturers.get( dozKeys.get( 0 ) ) ).getFormalName() );
			String role = (String) dozRoles.get( dozKeys.get( 0 ) );
			// The role is left out when it is "<Ohne>" or one of the excluded roles in data.ids.
			if( !role.equals( "<Ohne>" ) && !data.ids.contains( role ) )
			{
				text.append( " - " );
				text.append( role );
			}
			for( int n = 1; n < dozKeys.size(); n++ )
			{
				text.append( ", " );
				text.append( ( (ParticipantInfo) data.lecturers.get( dozKeys.get( n ) ) ).getFormalName() );
				role = (String) dozRoles.get( dozKeys.get( n ) );
				if( !role.equals( "<Ohne>" ) && !data.ids.contains( role ) )
				{
					text.append( " - " );
					text.append( role );
				}
			}
			text.append( ")" );
		}

		text.append( " - " );
		text.append( r.type );
		List degrees;
		// Degrees are shown only when the degree feature is on and the list is not empty; the list
		// is assigned inside the condition.
		if( Initializer.isFeatureEnabled( Feature.STUDIENGAENGE ) && !( degrees = r.degrees ).isEmpty() )
		{
			text.append( " [" );
			// The separator starts empty, so a comma appears only between degrees.
			String sep = "";
			for( Object degree : degrees )
			{
				String deg = (String) degree;
				text.append( sep );
				sep = ", ";
				text.append( deg );
			}
			text.append( "]" );
		}

		text.append( "\n" );
	}

	@Override
	public final String getTitle()
	{
		return "Zusammenfassung";
	}

	@Override
	public final String getErrorMessage()
	{
		return null;
	}

	@Override
	public final Component getComponent()
	{
		// Stays null until prepare has built the panel.
		return panel;
	}

	@Override
	public final BackgroundTask createTask()
	{
		// This page returns no task; the module's createTask supplies the import.
		return null;
	}
}
