/*
 * Error window that collects context for crash reports: licence details, the signed-in user, the
 * open evaluation or session file, the database description, the build and a report address. open
 * does not show anything itself. It creates one instance and registers it with ErrorDispatcher for
 * both general and SQL errors. The other methods are hooks that give text and buttons to the
 * OwnerWindow base. Closing the window stops the program when access was never granted.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;

import javax.swing.JButton;
import javax.swing.JFrame;

/**
 * This class is responsible for the dialog in occurrence
 * of errors or crashes.
 */
public final class ErrorDialog extends OwnerWindow {

    /**
     * Each call creates a new instance and registers it as both an error listener and an SQL
     * listener.
     */
    public static void open(JFrame mainFrame) {
        ErrorDialog listener = new ErrorDialog(mainFrame);
        ErrorDispatcher.addErrorListener(listener);
        ErrorDispatcher.addSqlListener(listener);
    }

    private ErrorDialog(JFrame mainFenster) {
        super(mainFenster);
    }

    @Override
    public final void onDialogClosed() {
        // If access has not been granted, closing the dialog ends the process with status 77
        // instead of returning to the main window.
        if (!AppContext.isAccessGranted()) {
            AppContext.exit(77);
        }
    }

    @Override
    public final JButton createButton(String label) {
        return new TooltipButton(label);
    }

    @Override
    public final String getProductName() {
        // Builds the report header one line at a time, each line ending in a newline. Licence
        // lines come first, then the evaluation context.
        StringBuilder text = new StringBuilder();
        User currentUser = AppContext.getUser();
        {
            ClientInfo licence = Initializer.getLicence();
            if (licence != null) {
                if (Initializer.getLicenceName(licence) != null) {
                    text.append(Messages.getDefaultMessage("aboutdia.licence.type", Initializer.getLicenceName(licence))).append("\n");
                }
                text.append(Messages.getDefaultMessage("aboutdia.licenced.for", licence.owner)).append("\n");
                // The KU option line is added only when that option is not empty.
                if (!Stuff.isNullOrEmpty(licence.getOption("KU")))
                    text.append(Messages.getDefaultMessage("errordia.kuk.it", licence.getOption("KU"))).append("\n");
                text.append(Messages.getDefaultMessage("aboutdia.valid.until", licence.expiryDisplay())).append("\n");
            }
        }

        // Context is added only while an evaluation is open, in exactly one of three forms. The
        // extended distribution gets user, area and evaluation. A session without a database gets
        // the user description and the evaluation. Otherwise the session file path is added, if
        // there is one.
        if (AppContext.hasOpenEvaluation()) {
            Evaluation evaluation = AppContext.getCurrentEvaluation();
            Subject subject = AppContext.getCurrentSubject();

            if (Initializer.isExtendedDistribution()) {
                if (currentUser != null) {

                    String name = currentUser.getFullName();
                    String email = currentUser.getEmail();
                    // The email is added only when it is not empty, so such a user shows as the
                    // full name followed by the email in parentheses.
                    if (!Stuff.isEmpty(email, true)) {
                        name += " (" + email + ")";
                    }
                    text.append(Messages.getDefaultMessage("errordialog.de.user", name));
                    text.append("\n");
                }
                text.append(Messages.getDefaultMessage("errordialog.de.area.eval", subject.getDisplayName(), subject.getId(), evaluation.getLabel(true), evaluation.getEnvironment()));
                text.append("\n");
            } else if (!AppContext.isDatabaseSession()) {
                text.append(Messages.getDefaultMessage("errordialog.de.user", AppContext.getUserDescription(subject)));
                text.append("\n");
                text.append(Messages.getDefaultMessage("errordialog.de.eval", evaluation.getLabel(true), evaluation.getEnvironment()));
                text.append("\n");
            } else {
                File sessionFile = AppContext.getCurrentFile();
                if (sessionFile != null) {
                    text.append(Messages.getDefaultMessage("errordialog.de.file", sessionFile.getAbsolutePath()));
                    text.append("\n");
                }
            }
        }

        return text.toString();
    }

    @Override
    public final String getAdditionalInfo() {
        StringBuilder builder = new StringBuilder();
        // Returns an empty string when the DBMS has no description. Otherwise the leading newline
        // puts the description on a line of its own.
        String description = Initializer.getDbmsHolder().getDescription();
        if (description != null) {
            builder.append("\n").append(description);
        }
        return builder.toString();
    }

    @Override
    public final String describeArgument(Object object) {
        // String.valueOf turns null into the text "null". The result is shortened with a limit of
        // 30 before a Loadable's database id is added, so the id itself is never shortened.
        String name = Stuff.abbreviate(String.valueOf(object), 30);
        if (object instanceof Loadable) {
            name += " (db-id: " + ((Loadable) object).getData() + ")";
        }
        return name;
    }

    @Override
    public final String getBuildInfo() {
        return Messages.getDefaultMessage("errordialog.de.program.version", Initializer.getReleaseName(), Initializer.getDistributionType().toString());
    }

    @Override
    public final String getBugReportAddress() {
        // The superclass address wins. Only when it is null is the current user's email used, and
        // with no user the result stays null.
        String title = super.getBugReportAddress();
        if (title == null && AppContext.getUser() != null) {
            title = AppContext.getUser().getEmail();
        }
        return title;
    }
}
