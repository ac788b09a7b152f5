/*
 * Sends a bug report to a server when its button is pressed. It joins the user's note, the program
 * info, the exception text and any environment text into one message. The title, the message and
 * the e-mail address go into the query of the configured bug-report URL. The first line of the
 * server's answer decides the outcome: on success the report dialog closes, and on failure a
 * message with an error code is shown.
 */
package SourceFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Sendet die Bug-Reports an den Server.
 */
final class BugReportSender implements ActionListener
{
    private JTextField emailField;
    /**
     * May be null, in which case the title carries no action name.
     */
    private BackgroundTask action;
    private JTextArea userText;
    private String programInfo;
    /**
     * Both builders are read when the button is clicked, so text appended before then is included.
     */
    private StringBuilder exceptionText;
    /**
     * When empty, the environment section is left out of the message.
     */
    private StringBuilder environmentText;
    /**
     * Parent of the success message; it is closed only after a successful send.
     */
    private JDialog reportDialog;
    private OwnerWindow owner;

    BugReportSender(OwnerWindow owner, JTextField emailField, BackgroundTask action, JTextArea userText, String programInfo,
                    StringBuilder exceptionText, StringBuilder environmentText, JDialog reportDialog)
    {
        this.owner=owner;
        this.emailField=emailField;
        this.action=action;
        this.userText=userText;
        this.programInfo=programInfo;
        this.exceptionText=exceptionText;
        this.environmentText=environmentText;
        this.reportDialog=reportDialog;
    }

    public final void actionPerformed(ActionEvent event)
    {
        // The address is stored before anything can fail, so it is kept even when sending fails.
        try
        {
            // E-Mailadresse vermerken
            AppPreferences.set("bugreport.mailaddress",emailField.getText());

            // Parameter vorbereiten
            String title="Interner Fehler";
            if (action!=null)
            {
                // For example, an action named "Export" gives "Interner Fehler in Aktion
                // 'Export'".
                title+=" in Aktion '"+action.getName()+"'";
            }
            StringBuilder message=new StringBuilder();
            message.append("------- Benutzer sagt:\n");
            message.append(userText.getText());
            message.append("\n------- Programm sagt:\n");
            message.append(programInfo);
            message.append("\n------- Exception sagt:\n");
            message.append(exceptionText);
            if (environmentText.length()>0)
            {
                message.append("\n------- Umgebung sagt:\n");
                message.append(environmentText);
            }
            StringBuilder parameters=new StringBuilder();
            // The base URL is used as it is, and the query is appended starting with '?'.
            parameters.append(AppPreferences.getProperty("bugreport.url"));
            parameters.append("?subject=");
            // Each value is encoded on its own, so spaces become '+' and line breaks and '&'
            // inside the message cannot split the query.
            parameters.append(URLEncoder.encode(title,"UTF-8"));
            parameters.append("&error=");
            parameters.append(URLEncoder.encode(message.toString(),"UTF-8"));
            parameters.append("&from=");
            parameters.append(URLEncoder.encode(emailField.getText(),"UTF-8"));
            // An invalid configured base URL fails here and leads to code E122.
            URL url=new URL(parameters.toString());

            // Fehlermeldung an den Server schicken
            HttpURLConnection connection=(HttpURLConnection)ConnectionFactory.openConnection(url, false);
            String answer;
            try
            {
                // Reading the input stream performs the request; a failed connection or an HTTP
                // error status throws an IOException, which leads to E123.
                BufferedReader reader=new BufferedReader(new InputStreamReader(connection.getInputStream()));
                try
                {
                    // Only the first line of the reply is read; it alone decides success.
                    answer=reader.readLine();
                }
                finally
                {
                    // The nested finally blocks close the reader and the connection even when
                    // reading fails, and the exception still reaches the outer catch.
                    reader.close();
                }
            }
            finally
            {
                connection.disconnect();
            }
            // The answer is null for an empty reply, and the comparison ignores case: "ok" or "OK
            // sent" count as success, while "ERROR" does not.
            if ((answer!=null)&&(answer.toLowerCase().startsWith("OK".toLowerCase())))
            {
                // Mitteilung, dass verschickt wurde
                DialogUtils.openChildDialog(Messages.getDefaultMessage("errordialog.ti.errorsent"),
                                            Messages.getDefaultMessage("errordialog.in.errorsent"),true,reportDialog);
                // The dialog stays open on failure, so the user can press send again.
                reportDialog.setVisible(false);
                reportDialog.dispose();
            }
            else
            {
                // Meldung zeigen
                DialogUtils.showMessage(answer+"\n"+Messages.getDefaultMessage("errordialog.er.sentfailed","(E120)"));
            }
        }
        catch (UnsupportedEncodingException ex)
        {
            // Each exception type has its own code, so the message shows which step failed.
            DialogUtils.showMessage(Messages.getDefaultMessage("errordialog.er.sentfailed","(E121)"));
        }
        catch (MalformedURLException ex)
        {
            DialogUtils.showMessage(Messages.getDefaultMessage("errordialog.er.sentfailed","(E122)"));
        }
        catch (IOException ex)
        {
            DialogUtils.showMessage(Messages.getDefaultMessage("errordialog.er.sentfailed","(E123)"));
        }
    }
}
