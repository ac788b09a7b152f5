package SourceFile;

import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;

import de.talvano.zensus.Initializer;

/**
 * A kind of token (table tokentyp): 1 multi-use token, 4 hand token, 5 universal token,
 * 6 Stud.IP token, 7 external authentication.
 */
public class TokenType {

    private static final Logger logger = Logger.getLogger(TokenType.class);
    private static final Database database = Initializer.getDbmsHolder();
    private static final Map<Integer, TokenType> cache = new HashMap<Integer, TokenType>();

    public static final int MULTI = 1;
    public static final int HAND = 4;
    public static final int UNIVERSAL = 5;
    public static final int STUDIP = 6;

    public final TokenTypeData data;

    private TokenType(TokenTypeData data) {
        this.data = data;
    }

    public final Integer getId() {
        return data.id;
    }

    public final String getName() {
        return data.name;
    }

    public final boolean isUniversalType() {
        return data.id != null && data.id.intValue() == UNIVERSAL;
    }

    /** Hand tokens are typed in for paper questionnaires. */
    public final boolean isHandType() {
        return data.id != null && data.id.intValue() == HAND;
    }

    public final boolean isManual() {
        return isHandType();
    }

    /** A reusable token may rate the same course again: the hand token, used for many sheets. */
    public final boolean isReusable() {
        return isHandType();
    }

    /** A public token is shared by all participants: the universal token. */
    public final boolean isPublic() {
        return isUniversalType();
    }

    /** Stores a new type with the next id of tokentypseq and returns it. */
    public static synchronized TokenType fromData(TokenTypeData data) {
        if (data.id == null) {
            data.id = Integer.valueOf(Initializer.getDbmsSettings().nextSequenceValue("tokentypseq"));
            PreparedStatementWrapper ps = database.prepareStatement(
                    "INSERT INTO tokentyp (id, typname, beschreibung) VALUES (?,?,?)");
            ps.setInt(1, data.id.intValue());
            ps.setString(2, data.name);
            ps.setString(3, data.description);
            ps.executeUpdate();
            if (ps.hasFailed()) {
                logger.error("could not store token type " + data.name, ps.lastException);
                database.close(ps);
                data.id = null;
                return null;
            }
            database.close(ps);
        }
        TokenType type = new TokenType(data);
        cache.put(data.id, type);
        return type;
    }

    /** Loads the type with the given id; null if there is none. */
    public static synchronized TokenType findById(int id) {
        TokenType type = cache.get(Integer.valueOf(id));
        if (type != null) {
            return type;
        }
        PreparedStatementWrapper ps = database.prepareQuery("SELECT typname, beschreibung FROM tokentyp WHERE id=?");
        ps.setInt(1, id);
        ResultSetWrapper rs = ps.executeQuery();
        if (rs.next()) {
            TokenTypeData data = new TokenTypeData(rs.getString(1), rs.getString(2));
            data.id = Integer.valueOf(id);
            type = new TokenType(data);
            cache.put(data.id, type);
        }
        database.close(ps);
        return type;
    }

    public static TokenType getTypeOne() {
        return findById(MULTI);
    }

    public static TokenType getTypeFive() {
        return findById(UNIVERSAL);
    }

    public static TokenType getTypeSix() {
        return findById(STUDIP);
    }

    /** The type new tokens get when nothing else is asked for. */
    public static TokenType getDefault() {
        return getTypeOne();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TokenType && data.id != null && data.id.equals(((TokenType) o).data.id);
    }

    @Override
    public int hashCode() {
        return data.id == null ? 0 : data.id.hashCode();
    }

    @Override
    public String toString() {
        return data.name;
    }
}
