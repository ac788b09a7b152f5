/*
 * Sends, for one evaluation, one mail per subscribed address that lists the courses with new
 * ratings, then records in vaabo what was reported. configure must run before execute, and because
 * configure resets singleAddress to null, that field must be set afterwards to limit sending to
 * one address. execute gathers the work through SubscriptionService.collectNotifications and mails
 * each address with one reused MailSender. After each successful send it sets lastrawid to the
 * course's current maximum raw id. Each execute recreates the public sentAddresses,
 * failedAddresses and errors vectors that report the outcome.
 */
package SourceFile;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.Vector;

/**
 * Searches all subscriptions, mails the notifications and then updates the
 * db again.
 *  
 */
public final class NotificationSendTask extends BackgroundTask {

    private Evaluation evaluation;

    private String header;

    private String footer;

    private String sender;

    private String senderName;

    private String bcc;
    
    private String subject;

    public String singleAddress;

    public Vector sentAddresses;

    public Vector failedAddresses;

    public Vector errors;

    public NotificationSendTask(Evaluation eval) {
        this.evaluation = eval;
    }

    public final void configure(String header, String footer, String sender,
            String senderName, String bcc, String subject) {
        this.header = header;
        this.footer = footer;
        this.sender = sender;
        this.senderName = senderName;
        // A blank bcc is stored as null so that execute never sets it; the argument itself must
        // not be null, since it is trimmed.
        if (bcc.trim().length() > 0) {
        	this.bcc = bcc;
        } else {
        	this.bcc = null;
        }
        this.subject = subject;
        this.singleAddress = null;
    }

    public final void execute() {

        this.sentAddresses = new Vector();
        this.failedAddresses = new Vector();
        this.errors = new Vector();

        MailSender mailer = new MailSender();
        fireProgress(10, "Sende Abo-Nachrichten", "Suche Adressen");
        
        HashMap result = SubscriptionService.collectNotifications(evaluation,
                this, 15);

        if (singleAddress != null) {
            retainOnly(result, singleAddress);
        }

        Set<String> keys1 = result.keySet();
        int totalRaws = keys1.size();
        int currentAddressNo = 0;
        
        PreparedStatementWrapper ps =  null;
        try {
        	ps = SubscriptionService.database.getPreparedStatement("UPDATE vaabo SET lastrawid=? WHERE veranstaltungid=? AND email=?");

        	for (String key : keys1) {
        		currentAddressNo++;
        		// There are two progress steps per address, passed with the bounds 20 and 95: with
        		// 3 addresses, the second address reports step 3 of 6 before sending and step 4 of
        		// 6 after.
        		fireProgress((currentAddressNo<<1)-1, (totalRaws<<1), 20, 95, "Sende Abo-Nachrichten", key);
        	
        		Vector value = (Vector) result.get(key);
        		String message = buildMessage(key, value);

        		if (bcc != null) {
        			mailer.setBcc(bcc);
        		}
        		mailer.from = sender;
        		mailer.senderName = senderName;        	    
        		mailer.setSubject(subject);
        		mailer.setRecipient(key);
        		mailer.setText(message);

        		try {
        			mailer.execute();
        			
        			fireProgress((currentAddressNo<<1), (totalRaws<<1), 20, 95, "Sende Abo-Nachrichten", "Aktualisiere Versand-Werte");
        			// Recording the current maximum raw id after a successful mail makes the next
        			// collectNotifications count only raw rows added later; the email parameter is
        			// bound once for all courses of the address.
        			ps.setString(3, key);
        			for (int n = 0; n < value.size(); n++) {
        				Notification notification = ((Notification) value.elementAt(n));
        				ps.setInt(1, notification.event.answerList.getMaxRawId().intValue());
        				ps.setInt(2, notification.event.getId().intValue());
        				ps.execute();
        			}
        			sentAddresses.add(key);
        		} catch (CatalogException e) {
        			SubscriptionService.LOG.error("while sending ", e);
        			failedAddresses.add(key);
        			// Walks to the innermost cause and keeps its localized message in errors, at
        			// the same position as the address in failedAddresses.
        			Throwable t = e;
        			while (t.getCause() != null) {
        				t = t.getCause();
        			}
        			errors.add(t.getLocalizedMessage());
        		}
        	}
        } finally {
        	SubscriptionService.database.returnPreparedStatement(ps);
        }

    }

    private String buildMessage(String email, Vector notifications) {
        StringBuffer b = new StringBuffer();
        b.append(header);
        b.append("\n");
        for (int k = 0; k < notifications.size(); k++) {
            Notification notification = ((Notification) notifications.elementAt(k));
            b.append("Kurs ");
            b.append(notification.event.getKvvId());
            b.append(" (");
            b.append(notification.event.getName());
            b.append("): ");
            b.append(notification.newRatings);
            b.append(" neue Bewertung");
            // Adds the plural ending unless the count is exactly 1: 1 gives Bewertung, 3 gives
            // Bewertungen, and null adds no ending.
            if (notification.newRatings != null && notification.newRatings.intValue() != 1) {
                b.append("en");
            } 
            b.append("\n");
        }
        SubscriptionService.appendControlLink(b,email,AppContext.getCurrentSubject());
        b.append(footer);
        return b.toString();
    }

    private static void retainOnly(HashMap result, String address) {
        Set<String> keys = result.keySet();
        // Keys are gathered first and removed afterwards, since removing entries while iterating
        // the key set would throw ConcurrentModificationException; if the address is absent, the
        // map ends up empty.
        Set<String> toRemove = new HashSet<String>();
        for ( String key : keys) {
            if (!key.equals(address)) {
                toRemove.add(key);
            }
        }
        for (String key : toRemove) {
            result.remove(key);
        }
    }

    public final String getName() {
        return "Aboversand";
    }

    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }
}
