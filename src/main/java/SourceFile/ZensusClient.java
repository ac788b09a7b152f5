/*
 * Maintains one TLS connection to the server and speaks its line protocol. Each request is a
 * single line sent with sendLine. readResponse peeks at the reply, storing the line in response
 * and its first word in command without consuming it. Callers then run throwIfError, which turns
 * an ERROR line into AuthenticationException or CommunicationException, and consume the reply with
 * expectPrefix, expectTokens or skipLine. getInstance and shutdown guard the single shared
 * connection, which is bound to one ClientType for its lifetime. Registration can end in
 * UpdateAvailableException carrying the changelog, and a downloaded update is checked against its
 * announced MD5 sum.
 */
package SourceFile;

import com.twmacinta.util.MD5;

import de.talvano.common.UpdateFile;
import de.talvano.zensus.Initializer;

import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Vector;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.log4j.Logger;

public class ZensusClient {

    public static final Logger LOGGER = Logger.getLogger(ZensusClient.class);
    private SSLSocket socket;
    public SocketLineReader reader;
    /**
     * The single shared connection; getInstance creates it and shutdown clears it.
     */
    private static ZensusClient instance = null;
    private PrintWriter writer;
    /**
     * The last line peeked by readResponse; it is still unread in the reader.
     */
    public String response;
    /**
     * First word of response, or the whole line when it has no space; compared against reply
     * keywords such as AUTHOK or ERROR.
     */
    public String command;
    public ClientType clientType = ClientType.NONE;
    /** Info dialog shown while an update is downloaded; closed when the download ends. May be null. */
    public InfoDialog imageView1;

    // hide constructor
    private ZensusClient(final ClientType clientTypeParam)
            throws IOException, SslSetupException {
        this.clientType = clientTypeParam;
        ZensusClient.LOGGER.debug("Initializing ssl");
        // Builds the SSL context from a client key store and a server trust store.
        final SSLContext context = SslContextFactory.createSslContext(
                "cl_priv_store", "KEYSTORE_PASSWORD".toCharArray(), "srv_pub_store",
                "KEYSTORE_PASSWORD".toCharArray());
        final SSLSocketFactory sslSocketFactory = context.getSocketFactory();
        if (sslSocketFactory == null) {
            throw new SslSetupException(
                    "Could not initialize ZensusSSLContext.");
        }
        ZensusClient.LOGGER.debug("Creating ssl socket");
        // Host and port come from preferences; a port that is not numeric makes parseInt throw
        // NumberFormatException.
        this.socket =
                (SSLSocket) sslSocketFactory.createSocket(
                        AppPreferences.getProperty("zensusserver.host"),
                        Integer.parseInt(AppPreferences.getProperty("zensusserver.port")));

        ZensusClient.LOGGER.debug("Starting ssl handshake");
        // A failed handshake closes the socket before the exception is rethrown, so no half-open
        // connection is kept.
        try {
            this.socket.startHandshake();
        } catch (final IOException e) {
            this.socket.close();
            throw e;
        }
        this.reader = new SocketLineReader(this.socket);

        try {
            final OutputStreamWriter outStream = new OutputStreamWriter(
                    this.socket.getOutputStream(), "UTF-8");
            this.writer = new PrintWriter(outStream, true);
        } catch (final IOException e) {
            ZensusClient.LOGGER.error("Could not create PrintWriter. Exiting.");
            this.disconnect();
            return;
        }
    }

    /**
     * The first call opens the connection. Later calls must pass the same ClientType or get
     * IllegalStateException; e.g. asking for ZENSUS after QUESTOR_PRO_MANAGING fails. The method
     * is synchronized so that two threads cannot both connect.
     */
    public synchronized static ZensusClient getInstance(
            final ClientType clientTypeParam) throws IOException, SslSetupException {
        if (ZensusClient.instance == null) {
            ZensusClient.LOGGER.debug("Creating uniqueZensusClient");
            ZensusClient.instance = new ZensusClient(clientTypeParam);
        } else if (ZensusClient.instance.clientType != clientTypeParam) {
            throw new IllegalStateException("Non-matching client types");
        }
        return ZensusClient.instance;
    }

    /**
     * Disconnects and clears the instance, so the next getInstance opens a new connection,
     * possibly with another type.
     */
    public synchronized static void shutdown() {
        // nothing to do for an unconnected client
        if (ZensusClient.instance == null) {
            return;
        }

        ZensusClient.instance.disconnect();
        ZensusClient.instance = null;
    }

    /**
     * Acts only when the peeked command is ERROR, and then consumes that line. Must follow
     * readResponse, which sets command.
     */
    public void throwIfError() throws AuthenticationException,
            CommunicationException {
        if (!this.command.equals("ERROR")) {
            return;
        }
        String errorStr = "";
        try {
            errorStr = this.reader.expectPrefix("ERROR");
        } catch (final UnexpectedLineException ex) {
            ZensusClient.LOGGER.error("This should not happen");
            return;
        }
        // The remainder splits at its first space: "ERROR AUTH bad password" gives origin AUTH and
        // reason "bad password", thrown as AuthenticationException; any other origin gives
        // CommunicationException. With no space, the whole remainder is the origin and reason is
        // empty.
        String protocolErrorOrigin = errorStr;
        String reason = "";
        if (errorStr.indexOf(' ') > 0) {
            protocolErrorOrigin = errorStr.substring(0, errorStr.indexOf(' '));
            reason = errorStr.substring(errorStr.indexOf(' ') + 1);
        }
        // Log the server's error message.
        ZensusClient.LOGGER.info("Server sent error message: Origin: "
                + protocolErrorOrigin + ", reason: \"" + reason + "\"");
        if (protocolErrorOrigin.equals("AUTH")) {
            throw new AuthenticationException(reason);
        }
        throw new CommunicationException(reason);
    }

    /**
     * Sends QUIT, reads the reply and closes the socket.
     */
    private void disconnect() {
        // With no writer nothing can be sent, so the socket is only closed.
        if (this.writer == null) {
            try {
                this.socket.close();
            } catch (final IOException ex) {
                ZensusClient.LOGGER.error("Could not close socket for client.");
            }
            return;
        }
        // Sends QUIT and reads the reply; failures on each path are logged or swallowed rather
        // than propagated, and the socket is closed afterwards.
        this.sendLine("QUIT");

        try {
            this.readResponse();
        } catch (final ServerConnectionException ex) {
            try {
                this.socket.close();
            } catch (final IOException ex1) {
                ZensusClient.LOGGER.error("Could not close socket for client.");
            }
        }

        try {
            this.throwIfError();
        } catch (final AuthenticationException authEx) {
            try {
                this.socket.close();
            } catch (final IOException ex) {
                ZensusClient.LOGGER.error("Could not close socket for client.");
                return;
            }
        } catch (final CommunicationException commEx) {
            try {
                this.socket.close();
            } catch (final IOException ex) {
                ZensusClient.LOGGER.error("Could not close socket for client.");
                return;
            }
        }

        try {
            this.socket.close();
        } catch (final IOException ex) {
            ZensusClient.LOGGER.error("Could not close socket for client.");
        }
    }

    /**
     * println followed by flush puts the request on the wire at once; writer must have been
     * created by the constructor.
     */
    public void sendLine(final String messageParam) {
        this.writer.println(messageParam);
        this.writer.flush();
    }

    public final void setLanguage(final Locale locale)
            throws ServerConnectionException, AuthenticationException,
            CommunicationException {

        // Example: Locale.GERMANY is sent as "LANGUAGE de de " with an empty variant and a
        // trailing space.
        String lang = locale.getLanguage().toLowerCase();
        final String country = locale.getCountry().toLowerCase();
        final String variant = locale.getVariant().toLowerCase();

        this.sendLine("LANGUAGE " + lang + ' ' + country + ' ' + variant);

        this.readResponse();
        this.throwIfError();
        // On LANGUAGEOK the line is consumed and the server's chosen language is logged; any other
        // reply is logged and skipped without raising an exception.
        if (this.command.equals("LANGUAGEOK")) {
            lang = null;
            try {
                lang = this.reader.expectPrefix("LANGUAGEOK");
            } catch (final UnexpectedLineException e) {
                ZensusClient.LOGGER.error("This should not happen.");
                throw new CommunicationException(
                        Messages.getDefaultMessage(
                                "zensusclient.er.genericprotocolerror",
                                new Object[] { Integer.valueOf(39) }));
            }
            ZensusClient.LOGGER.debug("Server set language: " + lang);
        } else {
            ZensusClient.LOGGER.error("The Server sent an unexpected answer: "
                    + this.response);
            this.reader.skipLine();
        }
    }

    public final int authenticate(final String username,
            final String password) throws ServerConnectionException,
            AuthenticationException, CommunicationException {
        // Escaping keeps a space in a username or password from splitting it into two tokens.
        final String usernameQ = ClientWorker.escapeSpaces(username);
        final String passwordQ = ClientWorker.escapeSpaces(password);
        this.sendLine("AUTH " + Initializer.getClientId() + ' ' + usernameQ
                + ' ' + passwordQ + ' ');

        this.readResponse();
        this.throwIfError();

        // The text after AUTHOK is parsed as the role number and returned, e.g. "AUTHOK 2" returns
        // 2; a non-numeric value throws NumberFormatException. Any other reply is skipped and
        // reported as protocol error 38.
        if (this.command.equals("AUTHOK")) {
            String role = null;
            try {
                role = this.reader.expectPrefix("AUTHOK");
            } catch (final UnexpectedLineException e) {
                ZensusClient.LOGGER.error("This should not happen.");
                throw new CommunicationException(
                        Messages.getDefaultMessage(
                                "zensusclient.er.genericprotocolerror",
                                new Object[] { Integer.valueOf(37) }));
            }
            return new Integer(role).intValue();
        } else {
            ZensusClient.LOGGER.error("The Server sent an unexpected answer: "
                    + this.response);
            this.reader.skipLine();
            throw new CommunicationException(
                    Messages.getDefaultMessage(
                            "zensusclient.er.genericprotocolerror",
                            new Object[] { Integer.valueOf(38) }));
        }
    }

    /**
     * Peeks rather than reads, so the reply line stays available for throwIfError and for the
     * command-specific parser. A null peek means the connection is gone and becomes
     * ServerConnectionException.
     */
    public void readResponse() throws ServerConnectionException {
        this.response = this.reader.peekLine();
        if (this.response == null) {
            ZensusClient.LOGGER.info("Server is dead. Exiting");
            throw new ServerConnectionException();
        }
        ZensusClient.LOGGER.debug("Got message: " + this.response);
        this.command = this.response;
        // Example: "AUTHOK 3" sets command to AUTHOK, while "CLIENTOK" stays whole.
        if (this.response.indexOf(' ') >= 0) {
            this.command = this.response.substring(0, this.response.indexOf(' '));
        }
    }

    /**
     * Requests connection settings with TELLDB. An authentication error is logged and yields null,
     * while a communication error propagates to the caller.
     */
    public final DatabaseSettings fetchDatabaseInfo()
            throws ServerConnectionException, CommunicationException {
        this.sendLine("TELLDB");

        this.readResponse();
        try {
            this.throwIfError();
        } catch (final AuthenticationException authEx) {
            ZensusClient.LOGGER.error("in handleError", authEx);
            return null;
        }

        String[] dbInfo = null;
        if (this.command.equals("TELLINGDB")) {
            try {
                // Needs at least five tokens: token 0 is passed as the URL and also selects the
                // SQL dialect, token 3 equal to nossl turns SSL off, and tokens 4, 1 and 2 fill
                // the remaining constructor slots in that order.
                dbInfo = this.reader.expectTokens("TELLINGDB");
            } catch (final UnexpectedLineException e) {
                ZensusClient.LOGGER.error("This should not happen.", e);
            }
            assert dbInfo != null;
            boolean useSsl = true;
            if (dbInfo[3].equals("nossl")) {
                useSsl = false;
            }
            return new DatabaseSettings("client.database", "default",
                    dbInfo[4], dbInfo[1], dbInfo[2], dbInfo[0], "", SqlDialect.forUrl(dbInfo[0]), useSsl);
        }
        ZensusClient.LOGGER.error("The Server sent an unexpected answer: "
                + this.response);
        this.reader.skipLine();
        return null;
    }

    public final boolean registerClient() throws ServerConnectionException,
            CommunicationException, ZensusClientException,
            UpdateAvailableException {
        // Example: version text "1 beta" with QUESTOR_PRO_MANAGING sends "CLIENT 1$$_$$beta 5".
        final String versionInfoQuoted = ClientWorker
                .escapeSpaces(Initializer.getVersionInfo());
        this.sendLine("CLIENT " + versionInfoQuoted + ' '
                + this.clientType.code);
        this.readResponse();
        try {
            this.throwIfError();
        } catch (final AuthenticationException authEx) {
            ZensusClient.LOGGER.error("Warum auch immer: ", authEx);
            return false;
        }
        // CLIENTOK consumes the line and returns true. UPDATEAVAILABLE leads to
        // UpdateAvailableException, and anything else is skipped and returns false.
        if (this.command.equals("CLIENTOK")) {
            this.reader.skipLine();
            return true;
        } else if (this.command.equals("UPDATEAVAILABLE")) {
            String[] updateInfo = null;
            try {
                updateInfo = this.reader.expectTokens("UPDATEAVAILABLE");
            } catch (final UnexpectedLineException e) {
                ZensusClient.LOGGER.error("Should not happen: ", e);
                return false;
            }
            // The update line must hold exactly three tokens: revision, archive name and MD5 sum.
            if (updateInfo.length != 3) {
                throw new ZensusClientException(
                        Messages
                                .getDefaultMessage("zensusclient.er.serversentunexpectedmessage",
                                        new Object[0]));
            }
            final int revision = Integer.parseInt(updateInfo[0]);
            final String archive = updateInfo[1];
            final String md5sum = updateInfo[2];
            // expectTokens has already consumed the UPDATEAVAILABLE line, so the reader is
            // positioned for the CHANGELOG reply.
            final String[] changelog = this.fetchChangelog();
            ZensusClient.LOGGER.debug("Throwing UpdateAvailableException");
            throw new UpdateAvailableException(revision, archive, md5sum, changelog);
        } else {
            ZensusClient.LOGGER.error("The Server sent an unexpected answer: "
                    + this.response);
            this.reader.skipLine();
            return false;
        }
    }

    /**
     * Requests the changelog for this client's code; NONE is refused before anything is sent.
     */
    private String[] fetchChangelog() throws ServerConnectionException,
            CommunicationException {
        if (this.clientType == ClientType.NONE) {
            throw new UnsupportedOperationException(
                    "Diese Version kann nicht aktualisiert werden.");
        }
        this.sendLine("CHANGELOG " + this.clientType.code);
        this.readResponse();
        try {
            this.throwIfError();
        } catch (final AuthenticationException authEx) {
            ZensusClient.LOGGER.error("Warum auch immer: ", authEx);
            return null;
        }

        if (this.command.equals("CHANGELOGNOTAVAILABLE")) {
            this.reader.skipLine();
            return null;
        } else if (this.command.equals("BEGINCHANGELOG")) {
            this.reader.skipLine();
            final Vector linesCollector = new Vector(30, 10);
            this.readResponse();
            while (!this.command.equals("ENDCHANGELOG")) {
                this.reader.skipLine();
                linesCollector.add(this.response);
                this.readResponse();
            }
            this.reader.skipLine();
            final String[] changelog = new String[linesCollector.size()];
            for (int i = 0; i < linesCollector.size(); ++i) {
                changelog[i] = (String) linesCollector.elementAt(i);
            }
            return changelog;
        }
        ZensusClient.LOGGER
                .error("The Server sent an unexpected answer: "
                        + this.response);
        this.reader.skipLine();
        return null;
    }

    /**
     * Checks the downloaded update against the MD5 sum the server announced. A match ends in
     * ChecksumVerifiedException; a mismatch or a missing download in UpdateException.
     */
    public final void runLocalServer(final DownloadUpdateTask download, final String expectedMd5)
            throws UpdateException, ChecksumVerifiedException {
        // A download with no data fails before any checksum is computed.
        if (download.data == null) {
            throw new UpdateException(Messages.getDefaultMessage("zensusclient.er.updatefailed.message"));
        }
        try {
            this.verifyChecksum(new UpdateArchive(download.getName(), download.data), expectedMd5);
        } catch (final ZensusClientException e) {
            throw new UpdateException(e.getMessage());
        }
    }

    // Compares the MD5 sum of the downloaded archive with the expected one;
    // a match is signalled by throwing ChecksumVerifiedException.
    private void verifyChecksum(final UpdateArchive archive,
            final String expectedMd5) throws ZensusClientException,
            ChecksumVerifiedException {
        // Consumes one pending line from the reader before hashing.
        this.reader.skipLine();
        final byte[] data = archive.data;
        MD5.initNativeLibrary(false);
        final MD5 md5 = new MD5();
        md5.Update(data);
        // String.equals is case-sensitive, so expectedMd5 must use the same letter case as asHex.
        if (!md5.asHex().equals(expectedMd5)) {
            ZensusClient.LOGGER.error("Checksums do not match.");
            // Before failing, the product's update-file preference is set to null.
            AppPreferences.set(UpdateFile.getPropertyKey(Initializer.getProductName()), null);
            throw new ZensusClientException(
                    Messages.getDefaultMessage("zensusclient.er.checksumerror",
                            new Object[0]));
        }
        // runLocalServer lets this propagate to its own caller unchanged.
        throw new ChecksumVerifiedException();
    }
}
