/*
 * Sends reminder mails course by course to the recipients map: each key is a Course2 and each
 * value a list of String arrays whose element 1 is the address. When the body has a token or
 * token-link placeholder, a TokenGenerationAction makes one token per listed person of a course.
 * Each mail then gets the body with its own token and short link. Tokens left over after a
 * course's mails are saved.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.mail.internet.InternetAddress;

import org.apache.log4j.Logger;

/**
 * Erinnert säumige Empfänger per E-Mail, bei Bedarf mit Tokens bzw. Token-Links.
 */
public class OverdueEmailReminder extends MailAction
{

    // ~ Static fields/initializers ----------------------------------------------------------------------------------------------------------------------

  private static final Logger logger;
  static
  {
      logger = Logger.getLogger(OverdueEmailReminder.class);
  }

    // ~ Instance fields ----------------------------------------------------------------------------------------------------------------------

    public Map recipients;


    // ~ Methods ------------------------------------------------------------------------------------------------------------------------------

    @Override
    public void execute()
    {
        // prepares mailMessage
        prepareMail();

        String bodyText = mailMessage.bodyText;
        boolean createLinks = Stuff.contains(bodyText, tokenLink);
        boolean createTokens = Stuff.contains(bodyText, token);

        TokenGenerationAction tga = null;

        if (createTokens || createLinks)
        {
            tga = new TokenGenerationAction();

            // Links take precedence: with the link placeholder present, DIRECT_TOKEN_LINKS is
            // chosen even when the plain token placeholder is there too.
            if (createLinks)
                tga.tokenMode = TokenSelection.DIRECT_TOKEN_LINKS;
            else
                tga.tokenMode = TokenSelection.DIRECT_TOKENS;
        }

        int total = 0;

        // This first pass only counts all listed persons for the progress total; lists of 3 and 5
        // give 8.
        for (Iterator iter = recipients.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry mapEntry = (Map.Entry) iter.next();
            total += ((List) mapEntry.getValue()).size();
        }

        int cnt = 0;
        // one entry per course
        for (Iterator iter = recipients.entrySet().iterator(); iter.hasNext();)
        {
            Map.Entry mapEntry = (Map.Entry) iter.next();
            // The course becomes the source before tokens are configured, since the auth domain
            // and evaluation are read from source.
            setSource((Course2) mapEntry.getKey());


            // Generate one token per recipient of this course
            Iterator singleTokenIterator = null;

            if (tga != null)
            {
                tga.configure(AuthDomain.findByVeranstaltung(source), source.getEvaluation(), false);
                // As many tokens are generated as persons are listed, including persons whose
                // address later cannot be created.
                tga.generateTokens(((List) mapEntry.getValue()).size());
                singleTokenIterator = tga.tokenEntries(false);
            }

            for (Iterator iter2 = ((List) mapEntry.getValue()).iterator(); iter2.hasNext();)
            {
                String[] person = (String[]) iter2.next();
                InternetAddress recipient = AddressFormatter.createAddress(person[1], null);
                // Persons without a usable address are skipped with no progress step, no token
                // used and no mail, so cnt may end below total.
                if (recipient != null)
                {
                    // Update progressdialog
                    fireProgress(cnt++, total, getName(), "Versenden.");

                    // insert tokens
                    if (singleTokenIterator != null)
                    {
                        TokenEntry te = (TokenEntry) singleTokenIterator.next();
                        Token tk = te.token;

                        // Substitution always starts from the original bodyText, not from the
                        // previous mail's text, so each recipient gets only their own token.
                        String mmy = bodyText.replaceAll(tokenRegex, te.email);

                        String url = PortalOptionsPage.getEvalUrl(source.getEvaluation());

                        // create a short link if none exists yet
                        String bit;
                        if (null == (bit = ShortLinks.getUrl(tk, url)))
                        {
                            bit = ShortLinks.createShortlink(tk, source.getEvaluation(), url);
                        }

                        mmy = mmy.replaceAll(tokenLinkRegex, bit);
                        mailMessage.setText2(mmy);
                    }

                    mailMessage.toAddresses = new InternetAddress[]
                    {
                        recipient
                    };

                    send();
                }
            }
            
            
            // tokens that were not used for a mail
            while (singleTokenIterator != null && singleTokenIterator.hasNext())
            {
                // One token remains for each person skipped above, and each is saved here; this
                // loop does not touch the tokens that were mailed.
                TokenEntry te = (TokenEntry) singleTokenIterator.next();
                Token tk = te.token;
                tk.save();
            }
        }

        // clearMessage runs once after all courses, so the last mail's text and recipient stay set
        // until then.
        clearMessage();
    }

    @Override
    public String getName()
    {
        return "Säumige per E-Mail erinnern";
    }

    @Override
    public int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }
}
