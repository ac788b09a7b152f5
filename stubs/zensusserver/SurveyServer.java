package zensusserver;

import SourceFile.ClientWorker;
import SourceFile.IdCrypt;
import SourceFile.PasswordHasher;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.TrustManagerFactory;

/**
 * Stand-in for the survey server that the Unizensus Betreuer client (SourceFile.ZensusClient)
 * talks to; the real server is not part of this project. It speaks the client's line protocol
 * over TLS with client authentication (its key pair in srv_priv_store, the client's certificate
 * in cl_pub_store, both made with keytool, store password as the client uses it):
 * LANGUAGE, CLIENT, CHANGELOG, TELLDB (hands out the PostgreSQL settings db.url, db.user,
 * db.password), AUTH (checks the user against the accounts in that database) and QUIT.
 * Settings are system properties: zensusserver.port (4711), zensusserver.keys (the folder of the
 * key stores, stubs/zensusserver), db.url, db.user, db.password.
 */
public final class SurveyServer {

    private static final char[] STORE_PASSWORD = "KEYSTORE_PASSWORD".toCharArray();

    private final String dbUrl = System.getProperty("db.url", "jdbc:postgresql://localhost/unizensus");
    private final String dbUser = System.getProperty("db.user", "zensus");
    private final String dbPassword = System.getProperty("db.password", "zensus");

    public static void main(String[] args) throws Exception {
        new SurveyServer().serve(Integer.getInteger("zensusserver.port", 4711));
    }

    /** Accepts clients until the process ends, each in a thread of its own. */
    public void serve(int port) throws Exception {
        File keys = new File(System.getProperty("zensusserver.keys", "stubs/zensusserver"));
        SSLContext context = SSLContext.getInstance("TLS");
        KeyManagerFactory kmf = KeyManagerFactory.getInstance("SunX509");
        kmf.init(load(new File(keys, "srv_priv_store")), STORE_PASSWORD);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance("SunX509");
        tmf.init(load(new File(keys, "cl_pub_store")));
        context.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        try (SSLServerSocket server = (SSLServerSocket) context.getServerSocketFactory().createServerSocket(port)) {
            server.setNeedClientAuth(true);
            System.out.println("survey server stand-in on port " + port + ", database " + dbUrl);
            while (true) {
                Socket client = server.accept();
                new Thread(() -> talk(client), "client " + client.getRemoteSocketAddress()).start();
            }
        }
    }

    private static KeyStore load(File file) throws Exception {
        KeyStore store = KeyStore.getInstance("JKS");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, STORE_PASSWORD);
        }
        return store;
    }

    private void talk(Socket socket) {
        try (Socket s = socket;
             BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
             PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true)) {
            String line;
            while ((line = in.readLine()) != null) {
                String[] t = line.trim().split(" +");
                String answer = answer(t);
                out.println(answer);
                if (t[0].equals("QUIT")) {
                    return;
                }
            }
        } catch (Exception e) {
            System.err.println("client ended: " + e);
        }
    }

    /** The reply line to one command line, split at its blanks. */
    String answer(String[] t) throws Exception {
        switch (t[0]) {
            case "LANGUAGE":
                return "LANGUAGEOK " + (t.length > 1 ? t[1] : "de");
            case "CLIENT":
                return "CLIENTOK";
            case "CHANGELOG":
                return "CHANGELOGNOTAVAILABLE";
            case "TELLDB":
                return "TELLINGDB " + dbUrl + " " + dbUser + " " + dbPassword + " nossl Unizensus";
            case "AUTH":
                if (t.length < 3) {
                    return "ERROR AUTH missing user";
                }
                // an empty password leaves its token out
                Integer id = findAccount(ClientWorker.unescapeSpaces(t[2]), t.length > 3 ? IdCrypt.decrypt(t[3]) : "");
                return id == null ? "ERROR AUTH wrong user or password" : "AUTHOK " + id;
            case "QUIT":
                return "QUITOK";
            default:
                return "ERROR PROTOCOL unknown command " + t[0];
        }
    }

    /** The id of the account with this name whose stored password hash matches, or null. */
    private Integer findAccount(String name, String password) throws Exception {
        try (Connection db = DriverManager.getConnection(dbUrl, dbUser, dbPassword);
             PreparedStatement st = db.prepareStatement("SELECT id, passwordrep FROM benutzer WHERE LOWER(name) = LOWER(?)")) {
            st.setString(1, name);
            try (ResultSet rs = st.executeQuery()) {
                while (rs.next()) {
                    if (rs.getString(2) != null && PasswordHasher.matches(password, rs.getString(2))) {
                        return rs.getInt(1);
                    }
                }
            }
        }
        return null;
    }
}
