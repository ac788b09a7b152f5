/*
 * Splits the address array into two public vectors, one for addresses that Stuff.isValidEmail
 * accepts and one for the rest, each keeping input order. The caller reads validAddresses and
 * invalidAddresses after execute returns; both stay null if the task was built with a null array.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.util.Vector;

import org.apache.log4j.Logger;

public class EmailValidationTask extends BackgroundTask
{

    private static final Logger LOG = Logger.getLogger(EmailValidationTask.class);

    private String[] addresses;
    public Vector validAddresses;
    public Vector invalidAddresses;

    public EmailValidationTask(String[] addresses)
    {
        super();
        this.addresses = addresses;
    }

    @Override
    public void execute()
    {
        if (addresses == null)
        {
            return;
        }
        // New vectors are made on each run, so a second execute does not mix in results from the
        // first.
        validAddresses = new Vector();
        invalidAddresses = new Vector();

        fireProgress(0, "E-Mail-Adressen validieren", "");

        for (int i = 0; i < addresses.length; i++)
        {
            String address = addresses[i];
            checkCanceled();
            // The percentage is computed before the address is checked and uses integer division,
            // so with 4 addresses the values are 0, 25, 50 and 75, and the final 100 comes after
            // the loop.
            fireProgress(100*i/addresses.length, "E-Mail-Adressen validieren", address);

            if(Stuff.isValidEmail(address))
            {
                validAddresses.add(address);
            }
            else
            {
                invalidAddresses.add(address);
            }
        }
        fireProgress(100, "E-Mail-Adressen validieren", "");
    }

    @Override
    public String getName()
    {
        return "E-Mail-Adressen validieren";
    }

    @Override
    public int progressDialogLevel()
    {
        return PROGRESS_DIALOG_LEVEL_SINGLE;
    }

    @Override
    public boolean cancelable()
    {
        return true;
    }
}
