/*
 * Offers two row-count choices, each with a display label returned by toString.
 */
package SourceFile;

public enum RowCount
{
 FIVE_ROWS ( "5 Zeilen", 5 ),
 TEN_ROWS  ( "10  Zeilen", 10 );
private String label;
public int rows;
RowCount( String label, int number )
{
this.label = label;
rows = number;
}
public final String toString(){ return label; }
}
