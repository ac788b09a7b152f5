/*
 * Models a planned server outage read from the serverclosed table: start, optional estimated end,
 * reason, contact, and whether it has already begun. getNextDowntime calls queryUpcoming, which
 * asks runQuery for rows not yet performed, ordered by start time, and returns the earliest or
 * null. Each row goes through the private constructor together with the database's current
 * timestamp, so started and minutesUntilStart are measured against server time rather than the
 * local clock.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class ServerDowntime {

    /**
     * Stays true for instances built from a row; only the no-argument constructor clears it.
     */
    private boolean initialized = true;
    public Date start;
    // null if no estimated stop time is known
    public Date end;
    @NonNls
    public String reason = "n/a";
    @NonNls
    public String contact = "n/a";
    /**
     * Whole minutes from now until start, truncated and never stored below zero.
     */
    private int minutesUntilStart;
    boolean started; // true = downtime already started --> downtime is *now*

    /**
     * Shared database access used by every query; obtained once, when the class loads.
     */
    private static Database database =
            Initializer.getDbmsHolder();
    private static String serverContact = AppPreferences.getProperty("zensusserver.contact");

    @NonNls
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm");

    /**
     * Built through the protected constructor, so start and end stay null while reason and contact
     * keep n/a.
     */
    private static final ServerDowntime placeholder = new ServerDowntime();

    static {
        Logger.getLogger(ServerDowntime.class);
    }

    protected ServerDowntime() {
        this.initialized = false;
    }

    /**
     * nowTS is the database's current time, fetched by runQuery for each row.
     */
    private ServerDowntime(final Timestamp nowTS, final Timestamp startTS,
            final Timestamp endTS, final String reasonParam, final String contactParam) {
        this.start = new Date(startTS.getTime());
        this.end = endTS == null ? null : new Date(endTS.getTime());

        // A blank or whitespace-only reason or contact keeps the n/a default; contact is also
        // checked for null.
        if (reasonParam.trim().length() > 0) {
            this.reason = reasonParam;
        }
        if (contactParam != null && contactParam.trim().length() > 0) {
            this.contact = contactParam;
        }
        // A start exactly equal to now already counts as started.
        this.started = startTS.getTime() <= nowTS.getTime();
        // Example: a start 150,000 ms after now gives 2 minutes, since integer division truncates;
        // a start in the past gives a negative value, clamped to 0 below.
        this.minutesUntilStart =
                (int) ((startTS.getTime() - nowTS.getTime()) / (1000 * 60));
        if (this.minutesUntilStart < 0) {
            this.minutesUntilStart = 0;
        }
    }

    /**
     * Returns the stored minutes, never below zero.
     */
    public final int getMinutesUntilStart() {
        return Math.max(0, this.minutesUntilStart);
    }

    /**
     * Two downtimes are equal when contact, reason, start and end match, with end compared
     * null-safely; started and minutesUntilStart are ignored, so the same outage read at different
     * moments compares equal.
     */
    @Override
    public boolean equals(final Object oParam) {
        if (this == oParam) {
            return true;
        }
        if (!(oParam instanceof ServerDowntime)) {
            return false;
        }

        final ServerDowntime downtime = (ServerDowntime) oParam;

        if (!this.contact.equals(downtime.contact)) {
            return false;
        }
        if (!this.reason.equals(downtime.reason)) {
            return false;
        }
        if (!this.start.equals(downtime.start)) {
            return false;
        }
        if (this.end != null ? !this.end.equals(downtime.end)
                : downtime.end != null) {
            return false;
        }

        return true;
    }

    /**
     * Returns the earliest unperformed downtime, or null when none is scheduled.
     */
    public static ServerDowntime getNextDowntime() {
        final ServerDowntime[] downtimes = queryUpcoming();
        if (downtimes == null) {
            return null;
        }
        return downtimes[0];
    }

    private static ServerDowntime[] queryUpcoming() {
        return runQuery("SELECT starttime, estimatedstoptime, "
                + "reason, contact FROM serverclosed WHERE performed=? "
                + "ORDER BY starttime", false);
    }

    /**
     * When param is non-null it fills placeholder 1. The result is null rather than an empty array
     * when no row matches.
     */
    private static ServerDowntime[] runQuery(@NonNls final String query,
            final Boolean param) {
        ServerDowntime[] result = null;

        PreparedStatementWrapper stmt = null;
        try {
            stmt = ServerDowntime.database.getPreparedStatement(query);
            if (param != null) {
                stmt.setBoolean(1, param);
            }

            final ResultSetWrapper rset = stmt.executeQuery();

            {
                final Vector downtimes = new Vector();
                while (rset.next()) {
                    final java.sql.Timestamp start = rset.getTimestamp(1);
                    final java.sql.Timestamp end = rset.getTimestamp(2);
                    final String reason = rset.getString(3);
                    final String contact = rset.getString(4);

                    // The current timestamp is queried once per row, so each downtime is measured
                    // against server time at the moment that row is read.
                    final ResultSetWrapper qdate = ServerDowntime.database
                            .executeQuery(
                                    Initializer.getDbmsSettings().currentTimestampSql());
                    qdate.next();
                    final java.sql.Timestamp nowTS = qdate.getTimestamp(1);

                    downtimes.add(new ServerDowntime(nowTS, start, end,
                            reason, contact));
                }
                // An empty result leaves result null, which getNextDowntime passes on as null.
                if (!downtimes.isEmpty()) {
                    result = new ServerDowntime[downtimes.size()];
                    for (int i = 0; i < downtimes.size(); ++i) {
                        result[i] = (ServerDowntime) downtimes.elementAt(i);
                    }
                }
            }
        } finally {
            // The statement is handed back even when the query throws.
            ServerDowntime.database.returnPreparedStatement(stmt);
        }
        return result;
    }

    /**
     * Formats as shutdown: start, end, "reason", contact, with times in yyyy-MM-dd'T'HH:mm form
     * and n/a for an unknown end.
     */
    @Override
    public String toString() {
        final String sStart = this.dateFormat.format(this.start);
        String sEnd = "n/a";
        if (this.end != null) {
            sEnd = this.dateFormat.format(this.end);
        }

        final StringBuffer sb = new StringBuffer("shutdown: ");
        sb.append(sStart);
        sb.append(", ");
        sb.append(sEnd);
        sb.append(", \"");
        sb.append(this.reason);
        sb.append("\", ");
        sb.append(this.contact);

        return sb.toString();
    }
}
