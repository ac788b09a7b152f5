/*
 * Parses one pipe-separated change record into a timestamp and two change counters, and renders
 * them as a German summary line.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Date;
import java.util.StringTokenizer;

public final class ChangeStamp
{

    private int personChanges;

    private int eventChanges;

    private long timestamp;

    /**
     * Expects timestamp millis, person changes and event changes in that order, e.g. "1000|3|5";
     * extra tokens are ignored, a missing token throws NoSuchElementException and a non-number
     * NumberFormatException.
     */
    public ChangeStamp(String line)
    {
        StringTokenizer tok = new StringTokenizer(line, "|");
        this.timestamp = Long.parseLong(tok.nextToken());
        this.personChanges = Integer.parseInt(tok.nextToken());
        this.eventChanges = Integer.parseInt(tok.nextToken());
    }

    @Override
    public final String toString()
    {
        StringBuffer result = new StringBuffer();
        result.append("Zeitpunkt: ");
        result.append(Stuff.formatDate(new Date(this.timestamp)));
        result.append(", Änderungen bei Personendaten: ");
        result.append(this.personChanges);
        result.append(", Änderungen bei Veranstaltungsdaten: ");
        result.append(this.eventChanges);
        return result.toString();
    }

}
