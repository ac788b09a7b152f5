/*
 * Mails the lecturer of each course-lecturer pair in items a destille export of that course as an
 * attachment. execute prepares the mail once and creates one temp file. For each pair whose course
 * has answers, the shared exporter writes into that same file before it is attached under a
 * per-course name, so each export overwrites the one sent before it. Collected failures are raised
 * after the loop, then the message is cleared.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.ListIterator;

import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;

import lombok.SneakyThrows;

/**
 * <p>Mails the lecturer of each course a destille export file of that course.</p>
 */
public final class DestilleFileMailJob extends MailAction
{
    @Override
    public final String getName()
    {
        return "Destille-Datei versenden";
    }

    @Override
    public final int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    @Override
    @SneakyThrows
    public final void execute()
    {
        CourseLecturerPair those;
        Person p;
        Course2 source;

        prepareMail();
        final String filename;
        try
        {
            // One temp file serves all pairs; if it cannot be created the job stops before any
            // mail is sent, with the IOException wrapped in a CatalogException.
            File temp = Initializer.createTempFile("Destillat", ".destil", true);
            filename  = temp.getAbsolutePath();
        }
        catch (IOException e)
        {
            throw new CatalogException(Messages.getDefaultMessage("generic.could.not.open.tempfile"), e);
        }

        // items is a raw list, so each element must be a CourseLecturerPair or next() fails with a
        // ClassCastException.
        ListIterator<CourseLecturerPair> list = items.listIterator();
        EvalMode     mode;
        int c = items.size(),
            i = 0;
        int progress;
        String email;
        while (list.hasNext())
        {
            those = list.next();
            source= those.course;
            this.setSource(source);
            mode = GeneralResultSettings.getCompScopeValue(source.getEvaluation());

            // The percent is taken before i is incremented and also counts skipped courses: with 4
            // pairs the values are 0, 25, 50, 75, so 100 is never reported here.
            progress = (int) ((i++ / (double) c) * 100);
            // Courses without any answers get neither an export nor a mail.
            if (source.hasAnyAnswers())
            {
                fireProgress(progress, "Destille-Dateien versenden", "Daten sammeln");
                p = those.lecturer;
                exporter.prepareSingle(source, p, filename, mode);
                exporter.execute();

                if (Stuff.isValidEmail(email = p.getEmail()))
                {
                    this.putPersonalName(email, p.getFormattedName());
                    String mydatei = new File(filename).getAbsolutePath();
                    InternetAddress a;
                    // If no address can be built, the pair is skipped without being recorded as an
                    // invalid address.
                    if ((a = AddressFormatter.createAddress(email, p.getFormattedName())) != null)
                    {
                        mailMessage.toAddresses = new InternetAddress[]{a};
                        File file = new File(mydatei);
                        String destFilename;
                        // The attachment name joins the sanitized KVV id and course name with an
                        // underscore and ends in .destil.
                        destFilename = Stuff.safeFileName(source.getKvvId()) + "_" +
                            Stuff.safeFileName(source.getName())    + ".destil";
                        Attachment att;
                        att = new Attachment(file, destFilename, "application/octet-stream");
                        try
                        {
                            // The job's common attachments are attached together with this
                            // course's export.
                            mailMessage.attachFiles(attachments, att);
                        }
                        catch (MessagingException e)
                        {
                            throw new CatalogException("Could not attach destille file", e);
                        }

                        sourceType = p;
                        String sretval;
                        // The mail is logged on the person only when send returns text and mail
                        // logging is enabled.
                        if (Stuff.hasText(sretval = send()) && Initializer.isFeatureEnabled(Feature.MAIL_LOG_FILES))
                            p.sendEmail(source, MailType.DESTILLE, mailMessage.getSentDate(), null);
                    }
                }
                else
                    addInvalidAddress(p.getFormattedName(), email);
            }
        }

        // Collected failures are raised only after every pair has been tried.
        throwSendFailureSummary();
        this.clearMessage();
    }
    private DestilleExporter2 exporter = new DestilleExporter2();

    public List items;
}
