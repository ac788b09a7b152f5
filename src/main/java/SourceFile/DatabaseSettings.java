package SourceFile;

import java.util.Properties;

import org.jetbrains.annotations.NonNls;

/**
 * Container for all infos a user needs to connect to a specific database
 */
public final class DatabaseSettings {
    private String driver;
    public String host;
    public String user;
    public String password;
    public String database;
    private String schema;
    private String name;
    public SqlDialect sslConfig;
    /** The SQL dialect of the database (the same as sslConfig). */
    public SqlDialect dialect;
    public boolean useSsl;

    public DatabaseSettings(@NonNls String name, @NonNls String driver, String host, @NonNls String user,
                            String password, String database, @NonNls String schema, SqlDialect sslConfig,
                            boolean useSsl) {
        this.host = host;
        this.user = user;
        this.database = database;
        this.password = password;
        this.driver = driver;
        this.schema = schema;
        this.useSsl = useSsl;
        this.name = name;
        this.sslConfig = sslConfig;
        this.dialect = sslConfig;
    }

    /** Converts to {@link Properties} and adds misc. configuration parameters
     */
    public final Properties toProperties() {
        Properties props = new Properties();
        // Properties is a Hashtable, so a null user or password throws NullPointerException here.
        props.put("user", user);
        props.put("password", password);
        // Only user, password, charSet and the SSL keys go in. Host, database, schema and driver
        // are not included.
        props.put("charSet", "UNICODE");
        // Without useSsl no SSL keys are set at all.
        if (useSsl) {
            props.put("ssl", "Use TLS");
            props.put("sslfactory", "de.talvano.zensus.ssl.ZSslSocketFactory");
        }
        return props;
    }
}
