/*
 * Runs the same notification search as the real mail dispatch for one evaluation, but sends
 * nothing. It writes into the public preview field a German text that lists, per email address,
 * each course with its number of new ratings.
 */
package SourceFile;

import java.util.HashMap;
import java.util.Set;
import java.util.Vector;

public final class NotificationPreviewTask extends BackgroundTask {

    private Evaluation evaluation;

    public String preview;

    public NotificationPreviewTask(Evaluation eval) {
        this.evaluation = eval;
    }

    public final void execute() {
        HashMap result = SubscriptionService.collectNotifications(evaluation,
                this, 55);

        StringBuffer b = new StringBuffer();
        // Addresses come in HashMap key order, which is unspecified; the notifications of each
        // address arrive already sorted from collectNotifications.
        Set<String> keySet = result.keySet();
        for (String email : keySet) {
            b.append("Für Adresse \"");
            b.append(email);
            b.append("\" versende eine Mail mit folgenden Benachrichtigungen:\n");
            Vector notifications = (Vector) result.get(email);
            for (int k = 0; k < notifications.size(); k++) {
                Notification notification = ((Notification) notifications
                        .elementAt(k));
                b.append("Kurs ");
                b.append(notification.event.getKvvId());
                b.append(" (");
                b.append(notification.event.getName());
                b.append("): ");
                b.append(notification.newRatings);
                b.append(" neue Bewertung(en)\n");
            }
            b.append("\n");
        }
        // Stays null until execute has finished.
        preview = b.toString();
    }

    public final String getName() {
        return "Aboversand-Vorschau";
    }

    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

}
