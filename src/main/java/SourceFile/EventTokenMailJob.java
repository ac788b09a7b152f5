/*
 * Mails each contact of each course the prepared mail text, optionally filled in with a freshly
 * generated access token and its short link. execute first counts all contacts for progress. It
 * then handles one course at a time: it sets the source, generates one token per listed contact
 * when the template holds a placeholder, and sends one mail to each contact with a usable address.
 * Tokens left unused are saved after that course's mails.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.mail.internet.InternetAddress;

import org.apache.log4j.Logger;

/**
 * <p>Versendet Veranstaltungs-Tokens per E-Mail an Semiro-Kontakte.</p>
 */
public class EventTokenMailJob extends MailAction
{
    static
    {
        Logger.getLogger(EventTokenMailJob.class);
    }


    /**
     * <p>Durch die Empfängerlisten iterieren und die E-Mails verschicken.</p>
     */
    @Override
    public void execute()
    {
        // An explicit recipientLists takes precedence; otherwise recipients is used and stays in
        // recipientLists afterwards.
        if (recipientLists == null)
        {
            recipientLists = recipients;
        }
        prepareMail();

        String template    = mailMessage.bodyText;
        boolean hasLinkArr = Stuff.contains(template, TOKEN_LINK_PLACEHOLDER);
        TokenGenerationAction tga = null;
        // Tokens are generated only if the template holds either placeholder; the link placeholder
        // switches generation to token links.
        if (Stuff.contains(template, EventTokenMailJob.TOKEN_PLACEHOLDER) || hasLinkArr)
        {
            tga = new TokenGenerationAction();
            if (hasLinkArr)
                tga.tokenMode = TokenSelection.DIRECT_TOKEN_LINKS;
            else
                tga.tokenMode = TokenSelection.DIRECT_TOKENS;
        }

        Map.Entry set;

        // Mengenberechnen durch alle Verstaltungen durchlaufen
        int mengeSumme = 0;
        // The raw map must map Course2 keys to lists of PersonRecord, or the casts below fail; the
        // total feeds progress, e.g. two courses with 3 and 5 contacts give 8.
        for (Object aSet : recipientLists.entrySet())
        {
            set        = (Map.Entry) aSet;
            mengeSumme += ((List) set.getValue()).size();
        }
        int idx = 0;

        Iterator<TokenEntry>  tokens;
        TokenEntry tokEntry;
        String     personIdent;

        for (Object aSet : recipientLists.entrySet())
        {
            set        = (Map.Entry) aSet;
            setSource((Course2) set.getKey());
            List<PersonRecord> list = (List<PersonRecord>) set.getValue();

            if (tga != null)
            {
                tga.configure(AuthDomain.findByVeranstaltung(source), source.getEvaluation(), false);
                // One token is generated per listed contact, including contacts later skipped for
                // an unusable address.
                tga.generateTokens(list.size());
                tokens = tga.tokenEntries(false);
            }
            else
                tokens = null;

            PersonRecord record;
            String     personEmail;
            InternetAddress personAddress;
            String     msg, msg2, shortlink;
            Token      token;
            for (PersonRecord aList : list)
            {
                record = aList;

                personEmail = record.email;

                if ((personAddress = AddressFormatter.createAddress(personEmail, null)) != null)
                {
                    // idx advances only for usable addresses, so when contacts are skipped the
                    // progress stays below the total.
                    fireProgress(idx++, mengeSumme, getName(), "Versenden.");

                    if (tokens != null)
                    {
                        // Each sent mail consumes the next token, and the count generated above is
                        // enough for every contact.
                        tokEntry = tokens.next();
                        token    = tokEntry.token;
                        msg      = template.replaceAll(TOKEN_PLACEHOLDER_REGEX, tokEntry.displayText);
                        personIdent   = PortalOptionsPage.getEvalUrl(source.getEvaluation());
                        // An existing short link for this token and evaluation URL is reused; a
                        // new one is created only when none exists.
                        if ((shortlink = ShortLinks.getUrl(token, personIdent)) == null)
                            shortlink = ShortLinks.createShortlink(token, source.getEvaluation(), personIdent);
                        msg2         = msg.replaceAll(EventTokenMailJob.TOKEN_LINK_PLACEHOLDER_REGEX, shortlink);
                        mailMessage.setText2(msg2);
                    }
                    // Without tokens every contact gets the same prepared text, and only the
                    // recipient changes.
                    mailMessage.toAddresses = new InternetAddress[]{personAddress};
                    send();
                }
            }

            // Tokens neu speichern
            while (tokens != null && tokens.hasNext())
            {
                // The tokens left in the iterator, which are those generated for skipped contacts,
                // are saved here.
                tokEntry = tokens.next();
                (token = tokEntry.token).save();
            }
        }
        clearMessage();
    }


    @Override
    public int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }


    @Override
    public String getName()
    {
        return "Veranstaltungs-Tokens per E-Mail an Semiro-Kontakte versenden";
    }


    /** The placeholders of the token and of the token link in the mail text, and their patterns. */
    static final String TOKEN_PLACEHOLDER = "$$" + token + "$$";
    static final String TOKEN_LINK_PLACEHOLDER = "$$" + tokenLink + "$$";
    /**
     * The _REGEX forms are the patterns given to replaceAll in execute; the plain placeholders are
     * only searched for with Stuff.contains.
     */
    static final String TOKEN_PLACEHOLDER_REGEX = tokenRegex;
    static final String TOKEN_LINK_PLACEHOLDER_REGEX = tokenLinkRegex;

    /**
     * This course-to-contacts map is the one execute iterates.
     */
    public Map recipientLists;

    /** The recipients per course, as the mail wizard hands them over. */
    public Map recipients;
}
