package SourceFile;

import de.talvano.zensus.Initializer;

import org.apache.log4j.Logger;

/**
 * Checks a user's password against the server, as the login does: the password is sent encrypted
 * and the server must accept it for the user's name.
 */
final class PasswordVerifier
{
    private static final Logger LOG = Logger.getLogger(PasswordVerifier.class);

    private PasswordVerifier()
    {
    }

    /** Whether the server accepts the password of the user; false when it cannot be asked. */
    static boolean verify(User user, char[] password)
    {
        final ZensusClient connection = Initializer.getModelCache();
        if (user == null || password == null || connection == null)
        {
            return false;
        }
        try
        {
            connection.authenticate(user.getName(), IdCrypt.encrypt(String.valueOf(password)));
            return true;
        }
        catch (AuthenticationException e)
        {
            return false;
        }
        catch (CommunicationException | ServerConnectionException e)
        {
            LOG.error("could not verify the password with the server", e);
            return false;
        }
    }
}
