/*
 * Loads examparams.properties from importDir and sorts its keys into settings, one map per
 * section, keyed by the rest of the key. It then requires the metadata language to equal the
 * default language. When metadata names a logo MIME type, it decodes the Base64 logo into a
 * temporary file kept in logoFile, with the type in paperLogoMime. settings must hold a map before
 * execute; IO failures become a CatalogException.
 */
package SourceFile;

import de.talvano.common.Language;
import de.talvano.common.Stuff;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

public final class ExamParamsImporter extends BackgroundTask {
    public File importDir;
    public HashMap settings;
    public String paperLogoMime;
    public File logoFile;
    /**
     * Known key prefixes; a properties key that starts with none of them is dropped.
     */
    public static final String[] SECTIONS = {"metadata", "dbparams", "evalprops", "custom"};

    @Override
    public final void execute() {
        try {
            File paramsFile = Stuff.findFileByName(this.importDir, "examparams.properties");

            // If importDir has no file with that name, the import stops with an error before
            // anything is read.
            if (paramsFile == null) {
                throw new CatalogException(Messages.getDefaultMessage("examparams.import.no.params.error"));
            }

            Properties props = new Properties();
            InputStream in = null;
            try {
                in = new FileInputStream(paramsFile);
                props.load(in);
            } finally {
                if (in != null) {
                    in.close();
                }
            }

            // Keys have the form "<section>.<name>"; values are grouped per section.
            String value;
            HashMap sub;
            for (Enumeration keys = props.keys(); keys.hasMoreElements();) {
                String key = ((String) keys.nextElement());
                value = props.getProperty(key);
                String[] sections = SECTIONS;
                int count = sections.length;

                for (int i = 0; i < count; i++) {
                    String section = sections[i];

                    // Prefix test followed by skipping one separator character:
                    // "dbparams.paper.header" gives section "dbparams" and subkey "paper.header",
                    // stored as settings["dbparams"]["paper.header"].
                    if (key.startsWith(section)) {
                        String subkey = key.substring(section.length() + 1);
                        sub = (HashMap) settings.get(section);

                        // The per-section map is created on first use and reused for later keys of
                        // the same section.
                        if (sub == null) {
                            sub = new HashMap();
                            settings.put(section, sub);
                        }
                        sub.put(subkey, value);
                    }
                }
            }
            HashMap metadata = (HashMap) settings.get("metadata");
            Language metaLanguage = metadata == null ? null : Language.getLanguage((String) metadata.get("language"));

            // A missing metadata section leaves metaLanguage null, which fails this check too.
            if (!Language.getDefaultLanguage().equals(metaLanguage)) {
                throw new CatalogException(Messages.getDefaultMessage("examparams.import.wrong.language.error"));
            }
            paperLogoMime = (String) ((HashMap) settings.get("metadata")).get("paperlogomime");
            if (!Stuff.isEmpty(paperLogoMime)) {
                // The temp file gets the extension MimeTypes returns for the type, and the decoded
                // logo is written to its absolute path.
                logoFile = File.createTempFile("logofile", "." + MimeTypes.getExtensionForMimeType(paperLogoMime));
                Base64.decodeToFile((String) ((HashMap) settings.get("metadata")).get("paperlogo"), logoFile.getAbsolutePath());
            }
        } catch (IOException e) {
            // Failures in opening, loading, closing or creating the temp file all surface as this
            // read error, with the IOException kept as cause.
            throw new CatalogException(Messages.getDefaultMessage("filedb.er.could.not.read"), e);
        }
    }

    @Override
    public final int progressDialogLevel() {
        return PROGRESS_DIALOG_LEVEL_NONE;
    }

    @Override
    public final String getName() {
        return Messages.getDefaultMessage("examparams.import.ti");
    }
}
