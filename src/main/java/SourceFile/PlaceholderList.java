/*
 * Holds, in insertion order, the placeholder names that ReportSection passes to
 * AddressFormatter.buildLiList.
 */
package SourceFile;

import java.util.LinkedList;

final class PlaceholderList extends LinkedList
{
    PlaceholderList()
    {
        add( "veranstaltung" );
        add( "nummer" );
        add( "kategorie" );
        add( "typ" );
        add( "evaluation" );

        add( "enddatum" );

    }
}
