/*
 * Represents one stored image or PDF of an evaluation, identified by a key string, the evaluation
 * and an ImageType, with its bytes kept in the evalimage table. Instances come from a shared cache
 * through find, and the factory marks each new one dirty, so the first getter runs reload to fetch
 * mime type, description, place and length. getFile copies the bytes into a temporary cache file
 * on demand. The setters record a pending file, and writeChanges writes bytes and metadata back in
 * one update. dispose sets dirty again, so the next access reloads.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class EvalImage implements Deletable, Loadable, FileLocation {

    private static final Logger log = Logger.getLogger(EvalImage.class);

    /**
     * Shared database handle used by every query here, fetched once when the class is loaded.
     */
    public static final Database database = Initializer.getDbmsHolder();

    /**
     * Identifies the row. reload and getFile set it to null when the row is missing, after which
     * getFile logs and returns null.
     */
    public EvalImageKey key;
    String mimeType;
    public int length;
    public int place;
    public String description;
    /**
     * True until reload has read the row. The factory and dispose set it; only a reload that finds
     * the row clears it.
     */
    boolean dirty = false;

    /**
     * Temporary copy of the bytes, written by getFile. It is deleted when a reload reads the row,
     * when writeChanges runs, or when caching fails.
     */
    private File cacheFile;
    /**
     * Non-null means content or metadata still await writeChanges, which uploads this file's
     * bytes.
     */
    public File pendingFile;
    /**
     * Objects are obtained through this factory-backed cache, and EvalImageFactory builds each of
     * them.
     */
    private static LoadableFactory cache = CacheFactory.create(new EvalImageFactory());

    /**
     * Nur <tt>find</tt> darf Objekte dieses Typs erzeugen.
     */
    EvalImage() {
    }

    /**
     * Returns a handle for every image of one evaluation and type, sorted by place and then key,
     * each obtained through find. No matching rows give an empty list.
     */
    public static List loadAll(Evaluation evaluation, ImageType imageType) {
        PreparedStatementWrapper stmt = null;

        try {
            stmt = database.getPreparedStatement(
                    "SELECT keyrep FROM evalimage WHERE evalid=? AND typ=? ORDER BY place,keyrep"
            );
            stmt.setInt(1, evaluation.getId());
            stmt.setInt(2, imageType.code);
            ResultSetWrapper rs = stmt.executeQuery();

            ArrayList result = new ArrayList();

            while (rs.next()) {
                String key;
                result.add(find(key = rs.getStringByName("keyrep"), evaluation, imageType));
            }
            return result;
        } finally {
            database.returnPreparedStatement(stmt);
        }
    }

    @Override
    public final void dispose() {
        // Only marks the object dirty. The next getter rereads the metadata and deletes the cached
        // file.
        dirty = true;
    }

    private static void closeQuietly(InputStream is) {
        if (is != null) {
            try {
                is.close();
            } catch (IOException e) {
                log.warn("close failed", e);
            }
        }
    }

    /**
     * Liefert das Bild mit gegebenem Schlüssel.
     *
     * @param keyrep arbiträre Zeichenkette.
     */
    public static EvalImage find(@NonNls String keyrep, Evaluation evaluation, ImageType imageType) {
        // Builds the three-part key and asks the cache for its object. The database is touched
        // only when a getter calls reload.
        return (EvalImage) cache.create(new EvalImageKey(evaluation, keyrep, imageType));
    }

    /**
     * 'inserts' a picture in database and returns a loadable handle for that picture.
     */
    public static EvalImage create(
            String keyrep,
            Evaluation evaluation,
            String mimeType,
            ImageType imageType,
            String description,
            InputStream source,
            long length
    ) {
        PreparedStatementWrapper stmt = null;

        try {
            stmt = database.getPreparedStatement(
                    "SELECT MAX(place) from evalimage WHERE evalid=? AND typ=?"
            );
            stmt.setInt(1, evaluation.getId());
            stmt.setInt(2, imageType.code);
            // place starts at 1 and becomes MAX(place)+1. The first image of a type gets 1; with
            // existing places 1 to 3 the new one gets 4. MAX over no rows is NULL, hence the null
            // check.
            int place = 1;
            ResultSetWrapper rs = stmt.executeQuery();
            if (rs.next()) {
                Integer placeSelect = (Integer) rs.getObject(1);
                if (placeSelect != null) {
                    place = placeSelect + 1;
                }
            }
            // The MAX statement is returned here, and the finally block returns the insert
            // statement.
            database.returnPreparedStatement(stmt);

            stmt = database.getPreparedStatement(
                    "INSERT INTO evalimage (keyrep,evalid,mimetype,value,typ,description,place) VALUES (?,?,?,?,?,?,?)"
            );

            stmt.setString(1, keyrep);
            stmt.setInt(2, evaluation.getId());
            stmt.setString(3, mimeType);
            // length is cast to int, so the stream length must fit in an int.
            stmt.setBinaryStream(4, source, (int) length);
            stmt.setInt(5, imageType.code);
            stmt.setString(6, description);
            stmt.setInt(7, place);
            stmt.executeUpdate();
            source.close();
            return find(keyrep, evaluation, imageType);
        } catch (IOException e) {
            log.error("IO-Exc uploading stuff", e);
            return find(keyrep, evaluation, imageType);
        } finally {
            closeQuietly(source);
            database.returnPreparedStatement(stmt);
        }
    }

    /**
     * Checks for a row with the given key, evaluation id and type, without going through the
     * cache.
     */
    public static boolean exists(@NonNls String keyrep, int evaluation, ImageType imageType) {
        PreparedStatementWrapper stmt = null;
        try {
            stmt = database.getPreparedStatement(
                    "SELECT keyrep FROM evalimage WHERE keyrep=? AND evalid=? AND typ=?"
            );
            stmt.setString(1, keyrep);
            stmt.setInt(2, evaluation);
            stmt.setInt(3, imageType.code);
            ResultSetWrapper rs = stmt.executeQuery();
            return rs.next();
        } finally {
            database.returnPreparedStatement(stmt);
        }
    }

    /**
     * Synchronized so that concurrent getters do not reload the same object at once. It returns
     * immediately unless dirty is set.
     */
    private synchronized void reload() {
        if (!dirty) {
            return;
        }
        if (key == null) {
            log.error("attempt to reload null");
            return;
        }

        if (log.isDebugEnabled()) {
            log.debug(key.keyrep + "," + key.evaluation + "/" + super.toString() + ": (re)loading");
        }

        PreparedStatementWrapper ps = null;
        try {
            ps = database.getPreparedStatement(
                    "SELECT mimetype, description, length(value) as l, place FROM evalimage WHERE keyrep=? AND evalid=? AND typ=?"
            );
            ps.setString(1, key.keyrep);
            ps.setInt(2, key.evaluation.getId());
            ps.setInt(3, key.imageType.code);
            ResultSetWrapper rs = ps.executeQuery();
            // When the row is missing, key becomes null and dirty stays set, so later reloads log
            // an error and return early.
            if (!rs.next()) {
                log.error(
                        "not in db: evaldoc " + key.keyrep + " eval " + key.evaluation + " typ " + key.imageType
                );
                key = null;
                return;
            }

            final String newMimeType = rs.getStringByName("mimetype");
            // dirty is cleared only after the row is found.
            dirty = false;
            mimeType = newMimeType;
            description = rs.getStringByName("description");
            place = rs.getIntByName("place");
            // length is the database length of the stored value, not the size of any local file.
            this.length = rs.getIntByName("l");
            // A cached copy belongs to content read before this reload, so it is discarded and
            // getFile fetches the bytes again.
            if (cacheFile != null) {
                cacheFile.delete();
            }
            cacheFile = null;
        } finally {
            database.returnPreparedStatement(ps);
        }
    }


    @Override
    public final String getExtension() {
        // getExtension returns the key string, getPath the mime type and getName the description,
        // each after reload.
        reload();
        return key.keyrep;
    }

    @Override
    public final String getPath() {
        reload();
        return mimeType;
    }

    @Override
    public final String getName() {
        reload();
        return description;
    }

    @Override
    public final void setPath(String description) {
        reload();
        this.description = description;

        if (pendingFile == null) {
            // Sets the description. If no file is pending, the current content becomes the pending
            // file, so writeChanges writes the new metadata along with the unchanged bytes.
            pendingFile = getFile();
        }
    }

    public final int getPlace() {
        reload();
        return place;
    }

    public final void setPlace(int place) {
        reload();
        this.place = place;

        if (pendingFile == null) {
            // As in setPath, the current content becomes the pending file so that the new place
            // reaches the database.
            pendingFile = getFile();
        }
    }

    @Override
    public final File getFile() {
        reload();
        // With debug logging on this logs a debug message; otherwise it logs a warning.
        if (key == null) {
            if (log.isDebugEnabled()) {
                log.debug("attempt to get value of null primary key");
            } else {
                log.warn("attempt to get value of null");
            }
            return null;
        }
        // Bytes are fetched only while no cached file exists. Later calls return the same file
        // until reload or writeChanges drops it.
        if (cacheFile == null) {
            PreparedStatementWrapper ps = null;
            try {
                ps = database.getPreparedStatement(
                        "SELECT value FROM evalimage WHERE keyrep=? AND evalid=? AND typ=?"
                );
                ps.setString(1, key.keyrep);
                ps.setInt(2, key.evaluation.getId());
                ps.setInt(3, key.imageType.code);
                ResultSetWrapper rs = ps.executeQuery();
                if (!rs.next()) {
                    log.error("not in db");
                    key = null;
                    return null;
                }
                InputStream is = rs.getBinaryStreamByName("value");
                // The temporary file's suffix is derived by MimeTypes from the mime type that
                // getPath returns.
                cacheFile = Initializer.createTempFile("zensus", '.' + MimeTypes.getExtensionForMimeType(getPath()), true);
                OutputStream os = new FileOutputStream(cacheFile, false);
                try {
                    // Copies the bytes in 8192-byte chunks until read reports the end of the
                    // stream with -1.
                    byte[] buffer = new byte[8192];
                    int read = is.read(buffer);
                    while (read != -1) {
                        os.write(buffer, 0, read);
                        read = is.read(buffer);
                    }
                } finally {
                    os.close();
                }
            } catch (IOException e) {
                // On failure the partly written file is deleted and null is returned, so the next
                // call tries again.
                log.error("while caching content", e);
                if (cacheFile != null) {
                    cacheFile.delete();
                }
                cacheFile = null;
                return null;
            } finally {
                database.returnPreparedStatement(ps);
            }
        }
        return cacheFile;
    }

    private Evaluation getEvaluation() {
        reload();
        return key.evaluation;
    }

    private ImageType getType() {
        reload();
        return key.imageType;
    }

    /**
     * Storage of containing file in the database layer
     */
    @Override
    public final boolean writeChanges() {
        // if a file is pending, it was because of a change to
        // the document or a change to the metadata.
        // in this case, the file has to be updated at the database.
        if (pendingFile != null) {
            PreparedStatementWrapper ps = null;
            try {
                ps = database.getPreparedStatement(
                        "UPDATE evalimage SET value=?, mimetype=?, description=?, place=? WHERE keyrep=? AND evalid=? AND typ=?"
                );
                // True when the update matched no row or the pending file could not be opened;
                // writeChanges then returns false.
                boolean renamed;
                InputStream is = null;
                try {
                    is = new FileInputStream(pendingFile);
                    ps.setBinaryStream(1, is, (int) pendingFile.length());
                    ps.setString(2, getPath());
                    ps.setString(3, getName());
                    ps.setInt(4, getPlace());
                    ps.setString(5, getExtension());
                    ps.setInt(6, getEvaluation().getId());
                    ps.setInt(7, getType().code);

                    renamed = ps.executeUpdate() == 0;
                } catch (FileNotFoundException e) {
                    log.error("fnf", e);
                    renamed = true;
                } finally {
                    closeQuietly(is);
                }

                // The cached bytes and the pending file are cleared after every attempt, even when
                // the update matched nothing.
                if (cacheFile != null) {
                    cacheFile.delete();
                }
                cacheFile = null;
                pendingFile = null;

                return !renamed;
            } finally {
                database.returnPreparedStatement(ps);
            }
        }
        return true;
    }

    @Override
    public final void setFile(File newValue) {
        // Only records the file; nothing reaches the database until writeChanges runs.
        pendingFile = newValue;
    }

    @Override
    public final void setName(String newValue) {
        reload();
        // Stores the value as the mime type without making a file pending, so writeChanges writes
        // it only if another change already set a pending file.
        mimeType = newValue;
    }

    @Override
    public final boolean canDelete() {
        PreparedStatementWrapper ps = null;
        try {
            ps = database.getPreparedStatement(
                    "SELECT keyrep FROM properties WHERE value=? " +
                    Initializer.getDbmsSettings().limitClause()
            );
            ps.setString(1, getExtension());
            ResultSetWrapper rs = ps.executeQuery();
            // Deletable only while no properties row has this key string as its value. The query
            // carries the DBMS limit clause from the settings, and one match is enough to forbid
            // deletion.
            return !rs.next();

        } finally {
            database.returnPreparedStatement(ps);
        }
    }

    @Override
    public final void delete() {
        if (!canDelete()) {
            // A still referenced image makes delete throw IllegalStateException, and the row is
            // kept.
            throw new IllegalStateException("still referenced");
        }
        PreparedStatementWrapper ps = null;
        try {
            ps = database.getPreparedStatement("DELETE FROM evalimage WHERE keyrep=? AND evalid=? AND typ=?");
            ps.setString(1, getExtension());
            ps.setInt(2, getEvaluation().evaluationData.id);
            ps.setInt(3, getType().code);
            ps.executeUpdate();
        } finally {
            database.returnPreparedStatement(ps);
        }
    }

    @Override
    @NonNls
    public String toString() {
        // Calls the getters, so printing a dirty object queries the database.
        return getExtension() + " -- " + getName();
    }

    @Override
    public final Object getData() {
        // Returns the key without reloading.
        return key;
    }
}
