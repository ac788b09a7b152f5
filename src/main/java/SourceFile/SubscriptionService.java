/*
 * Reads and changes course subscriptions in the vaabo table, where each row ties an email address
 * and a course to the last raw id already reported. collectNotifications turns the subscriptions
 * of an evaluation into per-address lists of courses with new raw data for the preview and send
 * tasks. listSubscriptions returns them all unfiltered, and the delete and update methods change
 * single rows. appendControlLink adds the subscriber's management link, and NotificationSendTask
 * also uses the logger and the database handle.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import org.apache.log4j.Logger;

public class SubscriptionService {

    final static Logger LOG = Logger.getLogger(SubscriptionService.class);

    static Database database = Initializer.getDbmsHolder();    

    /**
     * Returns a map from email address to a Vector of Notification objects, each sorted through
     * Notification.compareTo; addresses with nothing new are absent. fracInDialog is passed
     * unchanged to every fireProgress call.
     */
    public static HashMap collectNotifications(Evaluation eval, BackgroundTask task, int fracInDialog) {

        PreparedStatementWrapper ps = null, ps2 = null;

        HashMap result = new HashMap();

        try {

            ps = database.getPreparedStatement("SELECT * from vaabo where veranstaltungid IN (SELECT id FROM veranstaltung where evalid=?)");
            ps.setInt(1, eval.getId().intValue());

            ps2 = database.getPreparedStatement("SELECT COUNT(*) FROM rawdatavl WHERE veranstaltungid=? AND id>?");

            ResultSetWrapper rs = ps.executeQuery();
            while (rs.next()) {
                String email = rs.getStringByName("email");

                Course2 e = Course2.findById(rs.getIntByName("veranstaltungid"));
                Integer maxRawId = (Integer) rs.getObjectByName("lastrawid");

                task.fireProgress(fracInDialog, "Lade Abos", Stuff.shorten(email, 25)
                        +"/"+e.getKvvId()+Stuff.shorten(e.getName(), 25));

                Course2 event = e;
                Integer currentRawId = event.answerList.getMaxRawId();

                // A course needs a notification only if it has raw data and either none was
                // reported yet or its maximum raw id grew: lastrawid 40 with current 52 qualifies,
                // while 52 with 52 does not.
                boolean isNotifyNeeded = currentRawId != null
                        && (maxRawId == null
                                || (currentRawId != null && maxRawId
                                        .intValue() < currentRawId.intValue()));
                if (isNotifyNeeded) {
                    ps2.setInt(1, e.getId().intValue());
                    // New rows are counted as raw ids above the last reported one, with a missing
                    // lastrawid counted from 0; COUNT(*) always yields one row, so a single next()
                    // is enough.
                    ps2.setInt(2, maxRawId == null ? 0 : maxRawId.intValue());
                    ResultSetWrapper rs2 = ps2.executeQuery();
                    rs2.next();
                    int newRaws = rs2.getInt(1);
                    
                    // The list for an address is created with its first notification, so each
                    // address appears once, however many courses it follows.
                    Vector addressNotifications = (Vector) result.get(email);
                    if (addressNotifications == null) {
                        addressNotifications = new Vector();
                        result.put(email, addressNotifications);
                    }
                    addressNotifications.add(new Notification(e, maxRawId, email,
                            Integer.valueOf(newRaws)));
                }
            }

        } finally {
            database.returnPreparedStatement(ps);
            database.returnPreparedStatement(ps2);
        }
        
        Iterator k = result.keySet().iterator();
        while (k.hasNext()) {
            String email = (String) k.next();
            Vector v = (Vector) result.get(email);
            Collections.sort(v);
        }
        return result;
    }

    public static ArrayList listSubscriptions(Evaluation eval) {

        PreparedStatementWrapper ps = null;

        ArrayList result = new ArrayList();

        try {

            ps = database.getPreparedStatement("SELECT * from vaabo where veranstaltungid IN (SELECT id FROM veranstaltung where evalid=?)");
            ps.setInt(1, eval.getId().intValue());

            ResultSetWrapper rs = ps.executeQuery();
            while (rs.next()) {
                String email = rs.getStringByName("email");

                Course2 e = Course2.findById(rs.getIntByName("veranstaltungid"));
                Integer maxRawId = (Integer) rs.getObjectByName("lastrawid");

                // Uses the three-argument constructor, so newRatings stays null; unlike
                // collectNotifications, this also includes subscriptions without new data.
                Notification n = new Notification(e, maxRawId, email);
                result.add(n);
            }

        } finally {
            database.returnPreparedStatement(ps);
        }
        return result;

    }

    public static void deleteSubscription(Course2 event, String email) {

        PreparedStatementWrapper ps = null;
        try {
            ps = database
                    .getPreparedStatement("DELETE FROM vaabo WHERE veranstaltungid=? AND email=?");
            ps.setInt(1, event.getId().intValue());
            ps.setString(2, email);
            ps.executeUpdate();
        } finally {
            database.returnPreparedStatement(ps);
        }
    }

    public static void updateSubscription(Course2 event, String oldEmail, String newEmail, Integer alreadyNotified) {

        PreparedStatementWrapper ps = null;
        try {
            ps = database
                    .getPreparedStatement("UPDATE vaabo SET email=?, lastrawid=? WHERE veranstaltungid=? AND email=?");
            ps.setString(1, newEmail);
            // lastrawid becomes alreadyNotified, the raw id up to which ratings count as reported;
            // alreadyNotified must not be null, since it is unboxed.
            ps.setInt(2, alreadyNotified.intValue());
            ps.setInt(3, event.getId().intValue());
            ps.setString(4, oldEmail);
            ps.executeUpdate();
            
        } finally {
            database.returnPreparedStatement(ps);
        }
    }
    
    private static String buildControlUrl(String address) {
        String enc = IdCrypt.encrypt(address);
        try {
            // The encrypted address is URL-encoded so it survives as the sp query parameter; if
            // UTF-8 encoding fails, the error is reported and the unencoded value is used.
            enc = URLEncoder.encode(enc, "UTF-8"); //$NON-NLS-1$
        } catch (UnsupportedEncodingException e) {
            ErrorDispatcher.notifyError("UTF-8 Encoding seems not to be supported",e,false, null, SubscriptionService.class); //$NON-NLS-1$
        }
        StringBuffer link = new StringBuffer(
        		"app?service=pex/ControlSubscriptionPage&sp=");
        link.append(enc);
        return link.toString();
    }
    public static void appendControlLink(StringBuffer message, String address, Subject recipient) {
        message.append("\nZur Übersicht und Kündigung Ihrer Abo-Nachrichten benutzen Sie bitte folgende URL:\n");
        String startUrl = BaseUrl.getUrl();
        // A base URL that is null or shorter than 10 characters is replaced by a local default
        // before the relative control path is appended.
        if (startUrl == null || startUrl.length() < 10) {
            startUrl = "http://localhost:8080/";
        }
        message.append(startUrl+buildControlUrl(address));
        message.append("\n\n");
        
    }
}
