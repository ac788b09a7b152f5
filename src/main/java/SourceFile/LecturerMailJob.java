/*
 * Sends the prepared mail with the job's attachments to every lecturer of each course in
 * lecturers, one mail per lecturer. For each course the main lecturer and the additional lecturers
 * are collected. Invalid e-mails are recorded instead of mailed, and successful sends can be
 * logged on the person. Collected failures are raised after all courses.
 */
package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.Initializer;

import java.util.List;
import java.util.Vector;

import javax.mail.MessagingException;
import javax.mail.internet.InternetAddress;

import lombok.SneakyThrows;

/**
 * Sends each lecturer of every course a mail with the attachments.
 */
public final class LecturerMailJob extends MailAction
{
    @Override
    @SneakyThrows
    public final void execute()
    {
        prepareMail();
        // Despite its name, lecturers holds Course2 objects; progress is the percent of courses
        // done before the current one, e.g. 0 and 50 for two courses.
        int     c = lecturers.size(),
            i = 0;
        Course2 item;
        Person  p;
        String email;
        Vector<Person> recipients;
        for (Course2 aLecturer : (List<Course2>) lecturers)
        {
            item = aLecturer;
            setSource(item);

            fireProgress((int) ((i++ / (double) c) * 100), "E-Mail an Dozenten senden", item.getName());

            // Adressen rekrutieren
            recipients = new Vector<>();
            // The main lecturer comes first; duplicates are not removed, so a person listed both
            // ways gets two mails.
            recipients.add(item.getLecturer());
            recipients.addAll(item.getAdditionalLecturers());
            if (!recipients.isEmpty())
                // Mail für jeden Empfänger
                for (Person aRecipient : recipients)
                {
                    p = aRecipient;
                    if (!Stuff.isValidEmail(email = p.getEmail()))
                    {
                        addInvalidAddress(p.getFormattedName(), email);
                        continue;
                    }
                    else
                        putPersonalName(email, p.getFormattedName());
                    InternetAddress address;
                    if ((address = AddressFormatter.createAddress(email, p.getFormattedName())) != null)
                    {
                        mailMessage.toAddresses = new InternetAddress[]{address};
                        try
                        {
                            // The same attachments go into every mail; the prepared message is
                            // reused and only its addresses change.
                            mailMessage.attach(attachments);
                        }
                        catch (MessagingException e)
                        {
                            throw new CatalogException("Could not attach token pdf for " + item.getName(), e);
                        }

                        sourceType = p;
                        String sretval;
                        // Logging under MailType.DOZENTEN happens only when send returns text and
                        // mail logging is enabled.
                        if (Stuff.hasText(sretval = send()) && Initializer.isFeatureEnabled(Feature.MAIL_LOG_FILES))
                            p.sendEmail(item, MailType.DOZENTEN, mailMessage.getSentDate(), null);
                    }
                }
        }

        throwSendFailureSummary();
        clearMessage();
    }


    @Override
    public final int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }


    @Override
    public final String getName()
    {
        return "E-Mail an die Dozenten senden";
    }


    public List lecturers;
}
