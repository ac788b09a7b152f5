package SourceFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.log4j.Logger;

public class ScoreEntry implements Comparable {
    private static final Logger log = Logger.getLogger(ScoreEntry.class);
	
    private Person owner;
	/** die Summe aller Werte, die in den Score einfließen */
    public double total;
    /** die Anzahl aller Werte, die in den Score einfließen */
    public int count;
    /** enthält ein RankedItem für alle Veranstaltungen/Themen, die in den Score einfließen */
    public List rankedItems;
    /** wenn gesetzt, dann wird in den Listen abweichend vom Dozenten dieser Wert als 
     * Bezeichnung verwendet */
    public String label;
    /** speichert die Top-Value-Positionen dieses Scores */
    public List sortedValues;
    
	public ScoreEntry(Person role) {
	    rankedItems= new ArrayList();
	    
	    owner= role;
	}
    
    /**
     * Null instead of a division by zero. Example: total 7.5 and count 3 give 2.5.
     */
    public final Double getAverage() {
        if (count== 0) {
            return null;
        } else {
            return Double.valueOf(total/ count);
        }
    }

    /**
     * sortiert und extrahiert die Werte der größten Elemente in der Tabelle 
     * @param limit einschließlich, Zahlen <= 0 für alle 
     */
    public final void collectTopValues(int limit) {
        // A limit of zero or less means all items.
        if (limit <= 0) {
            limit= rankedItems.size();
        }
        
        int size= Math.min(limit, rankedItems.size());
		
		
		// Sorts rankedItems in place, so the list order changes for every other user of it.
		Collections.sort(rankedItems);
		
		sortedValues= new ArrayList(rankedItems.size());
		for (int i= 0; i< size; i++)
		{
			Double slot= ((RankedItem) rankedItems.get(i)).value;
			if (slot != null) {
			    sortedValues.add(slot);
			}
			else
			{
				// A missing value is stored as NaN so each position still matches the item at the
				// same index.
				sortedValues.add(Double.valueOf(Double.NaN));
			}
		}
    }
    
    /**
     * gibt die Beschriftung für diesen Eintrag zurück
     */
    public final String getLabel() {
        if (label != null) {
            return label;
        } else if (owner != null) {
            return owner.getFormattedName();
        } else {
            return "<Keine Person>";
        }
    }
    
    /**
     * Vergleicht nach Bewertungsergebnis. Bei gleicher Bewertung wird nach Bezeichnung
     * oder, wenn keine gesetzt ist, nach Person verglichen.
     */
    @Override
    public int compareTo(Object o) {
        // Any other type fails with a ClassCastException.
        final ScoreEntry other = (ScoreEntry)o;

        if (other== null) {
            throw new NullPointerException();
        }

        //Durchschnitt auf Null prüfen
        int result;
        final Double thisAverage  = this.getAverage();
        final Double otherAverage = other.getAverage();
        
        // null-Werte behandeln
        if (thisAverage == null) {
            // Entries without an average sort after those with one; among the rest the higher
            // average comes first, because other is compared with this.
            result = (otherAverage == null) ? 0 : 1;
        } else {
            result = (otherAverage == null) ? -1 : otherAverage.compareTo( thisAverage);
        }
        
        //Wenn Durchschnitt gleich
        if (result == 0) {
            //Und Bezeichnungen leer
            if(this.label == null && other.label == null) {
                //Dann nach Person vergleichen
                result = this.owner.compareWith(other.owner);
            } else if (this.label == null || other.label == null) {
                //Einträge mit Bezeichnung vor Einträgen ohne Bezeichnung
                result = (this.label == null) ? 1 : -1;
            } else {
                //Sonst nach Bezeichnung ("Label")
                result = this.label.compareTo(other.label);
            }
        }
        
        
        return result;
    }
}
