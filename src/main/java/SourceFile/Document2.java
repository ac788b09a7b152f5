package SourceFile;

import de.talvano.zensus.Initializer;

import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.sql.Date;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.apache.log4j.Logger;

/**
 * Binary data for a certain {@link Subject}, stored in the documents table.
 * Logos use one of the keys {@value #LOGO1}, {@value #LOGO2}, {@value #LOGO3},
 * {@value #LOGO4} or {@value #LOGO5}.
 */
public class Document2 implements Deletable, Checkable, Loadable, FileLocation {
    private static final Logger logger = Logger.getLogger(Document2.class);

    private static final Database db = Initializer.getDbmsHolder();
    public static final String LOGO1 = "glogo";
    public static final String LOGO2 = "fachlogo";
    public static final String LOGO3 = "klaus.aushangLogo";
    public static final String LOGO4 = "klaus.scheinLogo";
    public static final String LOGO5 = "cover.letter.logo";

    /**
     * The order is irrelevant: isLogoKey compares each entry with collated equality.
     */
    private static final String[] logoKeys = {
            LOGO1,
            LOGO2,
            LOGO5,
            LOGO4,
            LOGO3,
    };

    public static boolean isLogoKey(String key) {
        for (int i = 0, l = logoKeys.length; i < l; i++) {
            if (Messages.equalsCollated(logoKeys[i], key)) {
                return true;
            }
        }

        return false;
    }

    /**
     * the compound key: the keyrep and the {@link Subject}.
     */
    DocumentKey key;
    /**
     * the mime type, as returned by {@link Document2#getPath()}.
     */
    public String keyrep;
    /**
     * the value as in {@link Document2#getName()}: description of the file.
     */
    private String description;
    /**
     * insert date of the file
     */
    public Date insertDate;

    /**
     * <code>true</code> if this {@link Document2} hasn't been reloaded since it was marked dirty
     */
    boolean dirty = false;
    private File cachedFile;
    /**
     * only set if the file is an image.
     */
    private Dimension imageSize;

    /**
     * non-persistent - set by {@link #setFile(File)} and used in {@link #writeChanges}.
     */
    public File pendingFile;

    /**
     * Instances are shared per DocumentKey through this cache.
     */
    private static LoadableFactory cache = CacheFactory.create(new DocumentFactory());

    private Document2() {
        // empty
    }

    Document2(byte unused) {
        this();
    }

    @Override
    public final void dispose() {
        // Marks the document so the next getter rereads its metadata.
        dirty = true;
    }

    @Override
    public final boolean isValid() {
        return (dirty) ? false : true;
    }

    /**
     * Get a binary document of a certain subject from the database.
     *
     * @param keyrep  The document key
     * @param fach The subject, the document is attached to
     */
    public static Document2 getInstance(String keyrep, Subject fach) {
        DocumentKey key = new DocumentKey(fach, keyrep);

        // Repeated calls with an equal subject and key return the cached instance.
        return ((Document2) cache.create(key));
    }

    /**
     * Add a document to the database. The {@link #getInstance(String,Subject)}
     * method will return the object again, after the whole file is uploaded
     * and the stream closed.
     *
     * @param keyrep  used to identify the document
     * @param fach       the attached subject
     * @param mimetype the mime type of the content
     * @param is      the stream for the binary data
     * @param len     how long is the stream
     * @param description description of the document
     * @return The document or <code>null</code> if the stream is <code>null</code>
     */
    public static Document2 create(String keyrep, Subject fach, String mimetype, InputStream is, long len, String description) {
        // A null stream is rejected before any database access.
        if (is == null) {
            logger.error("content is null: " + keyrep);
            return null;
        }

        PreparedStatementWrapper ps = null;
        try {
            ps = db.getPreparedStatement("INSERT INTO documents (keyrep,fachid,mimetype,value,description,insdate) VALUES (?,?,?,?,?,?)");
            ps.setString(1, keyrep);
            ps.setInt(2, fach.getId().intValue());
            ps.setString(3, mimetype);
            // len is cast to int, so it must fit in an int.
            ps.setBinaryStream(4, is, (int) len);
            ps.setString(5, description);
            ps.setDate(6, new Date(System.currentTimeMillis()));
            ps.executeUpdate();
            // The stream is closed only after a successful insert.
            is.close();
            DataChangeDispatcher.dispatch(new PassiveHandler());
            return getInstance(keyrep, fach);
        } catch (IOException e) {
            logger.error("IO-Exc uploading stuff", e);
        } finally {
            db.returnPreparedStatement(ps);
        }

        // After an IOException the error is logged and the cached instance is still returned.
        return getInstance(keyrep, fach);
    }

    /**
     * Check whether a document exists in the database.
     *
     * @param keyrep Name of the document
     * @param fach    Subject where the document is attached to
     * @return <code>true</code> if the document exists in the database
     */
    public static boolean exists(String keyrep, Subject fach) {
        return hasKey(keyrep, fach.getId().intValue());
    }

    public static boolean hasKey(String keyrep, int subjectid) {
        PreparedStatementWrapper ps = null;
        try {
            ps = db.getPreparedStatement("SELECT keyrep FROM documents WHERE keyrep=? AND fachid=?");
            ps.setString(1, keyrep);
            ps.setInt(2, subjectid);
            // True when at least one row matches.
            return ps.executeQuery().next();
        } finally {
            db.returnPreparedStatement(ps);
        }
    }

    /**
     * Get all documents attached to a subject
     *
     * @param fach Subject
     * @return <code>Vector</code> of {@link Document2} objects attached to the subject
     */
    static Vector queryByFach(Subject fach) {
        PreparedStatementWrapper ps = null;
        try {
            // Results are ordered by key, and each document comes from the cache.
            ps = db.getPreparedStatement("SELECT keyrep FROM documents WHERE fachid=? ORDER BY keyrep");
            ps.setInt(1, fach.getId().intValue());
            ResultSetWrapper rs = ps.executeQuery();
            Vector documents = new Vector();

            while (rs.next()) {
                String key = rs.getStringByName("keyrep");
                documents.add(getInstance(key, fach));
            }
            return documents;
        } finally {
            db.returnPreparedStatement(ps);
        }
    }

    /**
     * Get all images attached to a subject
     *
     * @param subject Subject
     * @return <code>Vector</code> of {@link Document2} objects attached to the subject
     */
    public static Vector getImages(Subject subject) {
        Vector images = new Vector();
        for (Iterator i = queryByFach(subject).iterator(); i.hasNext();) {
            Document2 doc = (Document2) i.next();
            // Filtering uses the mime type returned by getPath.
            if (MimeTypes.isImageMimeType(doc.getPath())) {
                images.add(doc);
            }
        }
        return images;
    }

    /**
     * Get all attachments attached to a subject
     *
     * @param subject Subject
     * @return <code>Vector</code> of {@link Document2} objects attached to the subject
     */
    public static Vector getAttachments(Subject subject) {
        Vector images = new Vector();
        for (Iterator i = queryByFach(subject).iterator(); i.hasNext();) {
            Document2 doc = (Document2) i.next();
            if (MimeTypes.isDocumentMimeType(doc.getPath())) {
                images.add(doc);
            }
        }
        return images;
    }

    public synchronized void reload() {
        // Metadata is read only when the document is dirty.
        if (!dirty) {
            return;
        }

        if (key == null) {
            logger.error("attempt to reload null");
            return;
        }

        if (logger.isDebugEnabled()) {
            logger.debug(key.keyrep + "," + key.fach + "/" + super.toString() + ": (re)loading");
        }

        PreparedStatementWrapper ps = null;
        try {
            ps = db.getPreparedStatement("SELECT mimetype,description,insdate FROM documents WHERE keyrep=? AND fachid=?");
            ps.setString(1, key.keyrep);
            ps.setInt(2, key.fach.getId().intValue());
            ResultSetWrapper rs = ps.executeQuery();
            if (!rs.next()) {
                logger.error("not in db: document " + key.keyrep + " fach " + key.fach);
                // A missing row clears the key; getFile then returns null.
                key = null;
                return;
            }

            String mimeType = rs.getStringByName("mimetype");
            String description2 = rs.getStringByName("description");
            Date insertDate2 = rs.getDateByName("insdate");

            // ensure modification state
            dirty = false;

            // load data
            keyrep = mimeType;
            description = description2;
            insertDate = insertDate2;
            // The old temp file is deleted, so getFile fetches the content again after a reload.
            if (cachedFile != null) {
                cachedFile.delete();
            }
            cachedFile = null;
        } finally {
            db.returnPreparedStatement(ps);
        }
    }

    @Override
    public final String getExtension() {
        reload();
        // Returns the document key, not a file extension.
        return key.keyrep;
    }

    @Override
    public final String getPath() {
        reload();
        // Returns the mime type held in keyrep.
        return keyrep;
    }

    /**
     * Get the {@link Document2}s {@link Subject} - a part of the primary
     * compound key.
     *
     * @return The {@link Subject} this document is attached to
     */
    public final Subject getFach() {
        reload();
        return key.fach;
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
    }

    /**
     * Get the contents of the {@link Document2}.
     *
     * @return file with the contents
     */
    @Override
    public final File getFile() {
        reload();

        if (key == null) {
            if (logger.isDebugEnabled()) {
                logger.debug("attempt to get value of null", new Exception());
            } else {
                logger.warn("attempt to get value of null");
            }
            return null;
        }

        // A temp file removed from disk is treated as not cached.
        if (cachedFile != null && !cachedFile.exists()) {
            cachedFile = null;
        }

        if (cachedFile == null) {
            PreparedStatementWrapper ps = db.getPreparedStatement("SELECT value FROM documents WHERE keyrep=? AND fachid=?");
            ps.setString(1, key.keyrep);
            ps.setInt(2, key.fach.getId().intValue());
            ResultSetWrapper rs = ps.executeQuery();
            if (!rs.next()) {
                logger.error("not in db");
                key = null;
                db.returnPreparedStatement(ps);
                return null;
            }
            InputStream is = rs.getBinaryStreamByName("value");
            try {
                // The temp file extension comes from the mime type.
                cachedFile = Initializer.createTempFile("zensus",
                        "." + MimeTypes.getExtensionForMimeType(getPath()), true);
                OutputStream os = new FileOutputStream(cachedFile, false);
                try {
                    byte[] buf = new byte[8192];

                    // Copies the content in 8192-byte chunks until read returns -1.
                    int retval = is.read(buf);
                    while (retval != -1) {
                        os.write(buf, 0, retval);
                        retval = is.read(buf);
                    }
                } finally {
                    os.close();
                }
                // The image size is taken from the written file, so getImageSize depends on this
                // step.
                if (MimeTypes.isImageMimeType(getPath())) {
                    ImageIcon icon = new ImageIcon(cachedFile.getPath());
                    imageSize = new Dimension(icon.getIconWidth(), icon.getIconHeight());
                }
            } catch (IOException e) {
                logger.error("while caching content", e);
                if (cachedFile != null) {
                    cachedFile.delete();
                }
                cachedFile = null;
                return null;
            } finally {
                db.returnPreparedStatement(ps);
            }
        }

        return cachedFile;
    }

    @Override
    public final boolean writeChanges() {
        // Stays true, so writeChanges reports false, when the content update fails with
        // FileNotFoundException or touches no row.
        boolean notFirstFailed = pendingFile != null;

        if (pendingFile != null) {
            // The file is also stored locally in this distribution. An IOException is logged, and
            // the database update still runs.
            if (Initializer.isKlausDistribution()) {
                try {
                    AppPreferences.storeFile(getExtension(), pendingFile, getPath());
                } catch (IOException e) {
                    logger.error("", e);
                }
            }

            // there's a new content
            PreparedStatementWrapper ps = null;
            try {
                ps = db.getPreparedStatement("UPDATE documents SET value=?, insdate=?, mimetype=? WHERE keyrep=? AND fachid=?");
                try {
                    FileInputStream content = new FileInputStream(pendingFile);
                    try {
                        ps.setBinaryStream(1, content, (int) pendingFile.length());
                        ps.setDate(2, new Date(System.currentTimeMillis()));
                        ps.setString(3, getPath());
                        ps.setString(4, getExtension());
                        ps.setInt(5, getFach().getId().intValue());
                        notFirstFailed = (ps.executeUpdate() == 0);
                    } finally {
                        content.close();
                    }
                } catch (FileNotFoundException e) {
                    logger.error("fnf", e);
                } catch (IOException e) {
                    logger.error("while closing content", e);
                }
                if (cachedFile != null) {
                    cachedFile.delete();
                }
                cachedFile = null;
                // The pending file is dropped even when the update touched no row.
                pendingFile = null;
            } finally {
                db.returnPreparedStatement(ps);
            }
        }

        boolean notSecondFailed;
        PreparedStatementWrapper ps = null;
        try {
            // The description is written on every call, so a description set with setPath becomes
            // persistent here.
            ps = db.getPreparedStatement("UPDATE documents SET description=? WHERE keyrep=? AND fachid=?");
            ps.setString(1, getName());
            ps.setString(2, getExtension());
            ps.setInt(3, getFach().getId().intValue());
            notSecondFailed = (ps.executeUpdate() == 0);
        } finally {
            db.returnPreparedStatement(ps);
        }

        // True only when every update that ran touched at least one row.
        return (notFirstFailed || notSecondFailed) ? false : true;
    }

    /** The description of the document (the FileLocation name). */
    public final String getDescription() {
        return getName();
    }

    public final void setDescription(String description) {
        setPath(description);
    }

    /** The mime type of the content (the FileLocation path). */
    public final String getMimeType() {
        return getPath();
    }

    /** The key the document is stored and referred to under. */
    public final String getFileName() {
        return getExtension();
    }

    public final String getReference() {
        return getExtension();
    }

    /**
     * The size a logo is printed in, "selected,other" in cm; like the paper logos, a logo document
     * keeps it as its description.
     */
    public final String getSizeSpec() {
        return getName();
    }

    public final void setSizeSpec(String sizeSpec) {
        setPath(sizeSpec);
    }

    /** Writes pending content and the description; false if the row could not be updated. */
    public final boolean save() {
        return writeChanges();
    }

    @Override
    public final void setFile(File file) {
        // Nothing is written until writeChanges runs.
        pendingFile = file;
    }

    @Override
    public final void setName(String extension2) {
        // Sets the mime type, not the description.
        reload();
        keyrep = extension2;
    }

    @Override
    public final boolean canDelete() {
        PreparedStatementWrapper ps = null;
        try {
            // A document is in use while any properties row has its key as value.
            ps = db.getPreparedStatement("SELECT keyrep FROM properties WHERE value=? " + Initializer.getDbmsSettings().limitClause());
            ps.setString(1, getExtension());
            ResultSetWrapper rs = ps.executeQuery();
            return !rs.next();
        } finally {
            db.returnPreparedStatement(ps);
        }
    }

    @Override
    public final void delete() {
        // Deleting a document that is still in use throws IllegalStateException.
        if (!canDelete()) {
            throw new IllegalStateException("still referenced");
        }

        PreparedStatementWrapper ps = null;
        try {
            ps = db.getPreparedStatement("DELETE FROM documents WHERE keyrep=? AND fachid=?");
            ps.setString(1, getExtension());
            Subject subject;
            ps.setInt(2, (subject = getFach()).data.id.intValue());
            ps.executeUpdate();
            DataChangeDispatcher.dispatch(new PassiveHandler());
        } finally {
            db.returnPreparedStatement(ps);
        }
    }

    @Override
    public String toString() {
        return getExtension();
    }

    public final int getValueLength() {
        PreparedStatementWrapper ps = null;

        try {
            ps = db.getPreparedStatement("SELECT length(value) FROM documents WHERE keyrep=? and fachid=?");
            ps.setString(1, getExtension());
            ps.setInt(2, getFach().getId().intValue());
            ResultSetWrapper rs = ps.executeQuery();
            rs.next();
            return rs.getInt(1);
        } finally {
            db.returnPreparedStatement(ps);
        }
    }

    public final Dimension getImageSize() {
        // Only images have a size. For other types this returns null without loading the content.
        if (imageSize == null && MimeTypes.isImageMimeType(getPath())) {
            // actually load the image now
            getFile();
        }
        return imageSize;
    }

    @Override
    public final Object getData() {
        return key;
    }
}
