package SourceFile;

import com.lowagie.text.FontFactoryImp;
import com.lowagie.text.pdf.BaseFont;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * The font registry for PDF output: registers font files with iText and remembers, per file,
 * the family it belongs to and, per family, its font files and the PostScript name of its first
 * font. A file of a TrueType collection is addressed as "file.ttc,index".
 */
public class PdfFontRegistry extends FontFactoryImp {
    private static final Logger log = Logger.getLogger(PdfFontRegistry.class);

    /** Family name (lower case) to its font files; empty for iText's built-in families. */
    public final Map familyMembers = new HashMap();

    /** Family name (lower case) to the PostScript name of its first font. */
    private final Map<String, String> fontNames = new HashMap<String, String>();

    /** Registered file path to its family name (lower case). */
    private final Map<String, String> familyByPath = new HashMap<String, String>();

    public PdfFontRegistry() {
        for (Object family : getRegisteredFamilies()) {
            familyMembers.put(family, new ArrayList());
        }
    }

    /**
     * Registers the font file (all fonts of a collection) and gives its family name in lower
     * case; null when the file holds no usable font.
     */
    public synchronized String registerFont(String path, String alias) {
        register(path, alias);
        String lower = path.toLowerCase(Locale.ROOT);
        String family = null;
        try {
            if (lower.endsWith(".ttc")) {
                String[] names = BaseFont.enumerateTTCNames(path);
                for (int i = 0; i < names.length; i++) {
                    String f = remember(path + "," + i);
                    if (family == null) family = f;
                }
                if (family != null) familyByPath.put(path, family);
            } else {
                family = remember(path);
            }
        } catch (Exception e) {
            log.warn("could not read the names in font file " + path, e);
        }
        return family;
    }

    /** Reads family and PostScript name of one font and records them; gives the family. */
    private String remember(String path) throws Exception {
        Object[] names = BaseFont.getAllFontNames(path, BaseFont.CP1252, null);
        String fontName = (String) names[0];
        String[][] families = (String[][]) names[1];
        String family = null;
        for (String[] entry : families) {
            // Prefer the English (Windows 1033 or Mac 0) name; otherwise the last one given.
            if ("1033".equals(entry[2]) || "0".equals(entry[2])) {
                family = entry[3];
                break;
            }
            family = entry[3];
        }
        if (family == null) family = fontName;
        if (family == null) return null;
        family = family.toLowerCase(Locale.ROOT);
        familyByPath.put(path, family);
        List members = (List) familyMembers.get(family);
        if (members == null) {
            members = new ArrayList();
            familyMembers.put(family, members);
        }
        if (!members.contains(path)) members.add(path);
        if (fontName != null && !fontNames.containsKey(family)) fontNames.put(family, fontName);
        return family;
    }

    /** The family of a registered file; null when the file is not registered. */
    public synchronized String getFamilyName(String path) {
        return familyByPath.get(path);
    }

    /** The PostScript name of the first font of the family; null for an unknown family. */
    public synchronized String getFontName(String familyName) {
        return familyName == null ? null : fontNames.get(familyName.toLowerCase(Locale.ROOT));
    }

    public synchronized boolean isFontFileRegistered(String path) {
        return familyByPath.containsKey(path);
    }
}
