/*
 * Describes a font setup as a list of font names plus size, style and an optional color, and hands
 * out one shared instance for each distinct combination through a static cache. Each instance
 * lazily builds a FallbackFontSelector over its names followed by fixed fallback fonts, and can
 * build a matching font mapper. Static members scan and register font files with a PdfFontRegistry
 * installed into FontFactory, and build the list of usable family names from stored preferences.
 * registerSystemFonts installs the registry that the static lookups and listAvailableFamilies then
 * read.
 */
package SourceFile;

import com.lowagie.text.DocumentException;
import com.lowagie.text.ExceptionConverter;
import com.lowagie.text.Font;
import com.lowagie.text.FontFactory;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.DefaultFontMapper;

import de.talvano.common.Stuff;

import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

public class FontFamily {
  static final Logger log = Logger.getLogger(FontFamily.class);
  @NonNls
  static final String[] windowsFontDirs = {"c:\\windows\\fonts", "c:\\winnt\\fonts", "d:\\windows\\fonts", "d:\\winnt\\fonts"};
  @NonNls
  static final String[] unixFontDirs = {"/usr/share/fonts", "/usr/X11R6/lib/X11/fonts/"};
  @NonNls
  static final String[] macFontDirs = {"/Library/Fonts", "/System/Library/Fonts"};
  /**
   * Built once by listAvailableFamilies and kept until resetFamilies sets it back to null, which
   * makes the next call rebuild it.
   */
  private static List availableFamilies;
  /**
   * Set to true by FontRegistrationTask when its run ends; registerSystemFonts does not set it.
   */
  static boolean registered;
  /**
   * Assigned only in registerSystemFonts, so every static lookup below needs that call first.
   */
  static PdfFontRegistry fontImp;
  public List fontNames;
  private String cjkFontName = "STSongStd-Light";
  private String cjkEncoding = "UniGB-UCS2-H";
  public float fontSize;
  public int fontStyle;
  private Color color;
  private FallbackFontSelector fontSelector;
  /**
   * Maps the key built in getOrCreate to one instance, so equal specs share the same object and
   * its lazily built font selector.
   */
  private static HashMap cache = new HashMap();

  private FontFamily(List fontNames, float fontSize, int fontStyle, Color color) {
    this.fontNames = fontNames;
    this.fontSize = fontSize;
    this.fontStyle = fontStyle;
    this.color = color;
  }

  public static FontFamily createFromName(String name, float size, int style) {
    LinkedList l;
    (l = new LinkedList()).add(name);
    // the style argument is applied to the family
    return getOrCreate(l, size, style, null);
  }

  public static FontFamily create(List fontNames, float fontSize, int fontStyle) {
    return getOrCreate(fontNames, fontSize, fontStyle, null);
  }

  public static FontFamily getOrCreate(List fontNames, float fontSize, int fontStyle, Color color) {
    // The key is each name followed by an underscore, then size and style, e.g. names A and B,
    // size 10.0f and style 1 give "A_B_10.0_1"; a color appends an underscore and its toString().
    String key = "";

    for (String name : (List<String>) fontNames) {
      key = key + name + "_";
    }

    key = key + fontSize + "_" + fontStyle;
    if (color != null) {
      key = key + "_" + color.toString();
    }

    // The first caller's list is stored as given; later calls with an equal key return that same
    // instance.
    if (cache.get(key) == null) {
      cache.put(key, new FontFamily(fontNames, fontSize, fontStyle, color));
    }

    return (FontFamily) cache.get(key);
  }

  public static FontFamily withStyle(FontFamily spec, int style) {
    // ORs the new style into the existing one and drops the color, e.g. style 1 combined with 2
    // gives 3.
    return getOrCreate(spec.fontNames, spec.fontSize, spec.fontStyle | style, null);
  }

  public static FontFamily derive(FontFamily spec, int style) {
    return withStyle(spec, style);
  }

  public static FontFamily withSize(FontFamily spec, float size) {
    // Keeps names and style but drops the color.
    return getOrCreate(spec.fontNames, size, spec.fontStyle, null);
  }

  public final FontFamily withSizeOf(float size) {
    return withSize(this, size);
  }

  public static synchronized List listAvailableFamilies() {
    if (availableFamilies == null) {
      availableFamilies = new LinkedList();
      List foundPropNames = new ArrayList();
      int count = 0;
      // Stored font files are read from preference keys numbered from 0 up to the first empty
      // value; count ends one past that empty key.
      String foundPropName = AppPreferences.getProperty(Stuff.fontFileKey(count++));

      while (!Stuff.isEmpty(foundPropName, true)) {
        String fontFilePath = foundPropName;
        int p;
        // An entry for a collection file carries an index after the comma, and only the part up to
        // ".ttc" names the file, e.g. "a.ttc,1" becomes "a.ttc".
        if ((p = foundPropName.indexOf(".ttc,")) > 0) {
          fontFilePath = fontFilePath.substring(0, p + 4);
        }

        File f = new File(fontFilePath);
        if (!f.exists()) {
          log.error(new StringBuilder("Could not find font file: ").append(fontFilePath).toString());
        } else {
          String fontFamilyName;
          // The full entry, index included, is looked up first; registering the file is the
          // fallback.
          if ((fontFamilyName = fontImp.getFamilyName(foundPropName)) == null) {
            fontFamilyName = fontImp.registerFont(fontFilePath, null);
          }

          if (fontFamilyName != null) {
            availableFamilies.add(fontFamilyName);
          }

          // An entry whose file exists is kept even when no family name came back for it.
          foundPropNames.add(foundPropName);
        }

        foundPropName = AppPreferences.getProperty(Stuff.fontFileKey(count++));
      }

      // rewrite the stored entries without the missing files
      String propName;
      // Rewrites keys 0 to count-1 with kept entries packed at the front and null after them: with
      // entries at 0, 1 and 2 and the file of entry 1 missing, count is 4 and the keys become e0,
      // e2, null, null.
      for (int i = 0; i < count; ++i) {
        propName = null;
        if (i < foundPropNames.size()) {
          propName = (String) foundPropNames.get(i);
        }

        AppPreferences.setProperty(Stuff.fontFileKey(i), propName, false);
      }

      AppPreferences.save();
      // Built-in families go last: arial when FontFactory has it, else Helvetica, then DejaVuSans.
      if (FontFactory.getRegisteredFamilies().contains("arial")) {
        availableFamilies.add("arial");
      } else {
        availableFamilies.add("Helvetica");
      }

      availableFamilies.add("DejaVuSans");
    }

    return availableFamilies;
  }

  public static void resetFamilies() {
    availableFamilies = null;
  }

  public final FallbackFontSelector getFontSelector() {
    // Built on first use and reused afterwards, so later changes to fontNames do not reach an
    // existing selector.
    if (this.fontSelector == null) {
      this.fontSelector = new FallbackFontSelector();
      Iterator names = this.fontNames.iterator();

      while (names.hasNext()) {
        String name;
        // The configured fonts keep their list order and come before every fallback, which matters
        // because the selector picks the first font that has a glyph; all except Helvetica are
        // embedded.
        boolean embed = !(name = (String) names.next()).equals("Helvetica");

        try {
          this.fontSelector.addFont(FontFactory.getFont(name, "Identity-H", embed, this.fontSize, this.fontStyle, this.color));
        } catch (ExceptionConverter e) {
          // Only a wrapped UnsupportedEncodingException triggers the retry with the default
          // encoding; any other failure propagates.
          if (e.getException() == null || !(e.getException() instanceof UnsupportedEncodingException)) {
            throw e;
          }

          this.fontSelector.addFont(FontFactory.getFont(name, FontFactory.defaultEncoding, embed, this.fontSize, this.fontStyle, this.color));
        }
      }

      // fallbacks after the configured fonts: symbols, the bundled DejaVu Sans, then a CJK font
      this.fontSelector.addFont(FontFactory.getFont("Symbol", this.fontSize, this.fontStyle, this.color));

      try {
        // The bundled font is read from the classpath; if that fails it is logged and left out,
        // and the CJK font is still added.
        BaseFont baseFont = BaseFont.createFont("de/talvano/common/DejaVuSans.ttf", "Identity-H", true);
        this.fontSelector.addFont(new Font(baseFont, this.fontSize, this.fontStyle));
      } catch (DocumentException e) {
        log.error(new StringBuilder("Could not read font file: ").append("de/talvano/common/DejaVuSans.ttf").toString());
      } catch (IOException e) {
        log.error(new StringBuilder("Could not find font file: ").append("de/talvano/common/DejaVuSans.ttf").toString());
      }

      this.fontSelector.addFont(FontFactory.getFont(this.cjkFontName, this.cjkEncoding, false, this.fontSize, this.fontStyle, this.color));
    }

    return this.fontSelector;
  }

  // 1.43 times larger, with bold style
  public final FontFamily scaledUp() {
    // Bold replaces the style instead of combining with it, and the color is dropped. Example:
    // 10pt becomes 14.3pt.
    return getOrCreate(this.fontNames, this.fontSize * 1.43F, Font.BOLD, null);
  }

  public final DefaultFontMapper createFontMapper() {
    DefaultFontMapper mapper = new DefaultFontMapper();
    Iterator names = this.fontNames.iterator();

    String name;
    while (names.hasNext()) {
      DefaultFontMapper.BaseFontParameters dfmBfp;
      (dfmBfp = new DefaultFontMapper.BaseFontParameters(name = (String) names.next())).embedded = false;

      try {
        FontFactory.getFont(name, "Identity-H");
        dfmBfp.encoding = "Identity-H";
      } catch (ExceptionConverter e) {
        if (e.getException() == null || !(e.getException() instanceof UnsupportedEncodingException)) {
          throw e;
        }
      }

      mapper.putName(name, dfmBfp);
    }

    DefaultFontMapper.BaseFontParameters dfmBfp;
    (dfmBfp = new DefaultFontMapper.BaseFontParameters(name = "Symbol")).encoding = "Cp1252";
    dfmBfp.embedded = false;
    mapper.putName(name, dfmBfp);
    (dfmBfp = new DefaultFontMapper.BaseFontParameters(this.cjkFontName)).encoding = this.cjkEncoding;
    dfmBfp.embedded = false;
    mapper.putName(this.cjkFontName, dfmBfp);
    return mapper;
  }

  public static boolean isRegistered() {
    return registered;
  }

  public static void registerSystemFonts() {
    // Replaces FontFactory's font implementation and keeps the same instance in fontImp for the
    // static lookups.
    FontFactory.setFontImp(fontImp = new PdfFontRegistry());
    Iterator fontFiles = FontRegistrationTask.findFontFiles().iterator();

    while (fontFiles.hasNext()) {
      File fontFile;
      // Only files whose lower-cased name contains "arial" are registered here; an unreadable one
      // is logged and skipped.
      if (Messages.toLowerCaseLocalized((fontFile = (File) fontFiles.next()).getName()).contains("arial")) {
        try {
          log.debug(new StringBuilder("Registering ").append(fontFile).toString());
          FontFactory.register(fontFile.getAbsolutePath());
        } catch (ExceptionConverter e) {
          log.warn(new StringBuilder("found an unreadable font file, continuing without it: ").append(fontFile.getAbsolutePath()).toString());
        }
      }
    }

  }

  public static Set getFamilyMembers(String familyName) {
    // Returns a new set, so changing it does not touch the registry's member list.
    return new HashSet((List) fontImp.familyMembers.get(familyName));
  }

  public static String resolveFontPath(String fontPath) {
    return fontImp.getFamilyName(fontPath);
  }

  public static Set getRegisteredFamilies() {
    return fontImp.getRegisteredFamilies();
  }

  public static String getPostscriptName(String familyName) {
    return fontImp.getFontName(familyName);
  }

  public static boolean isRegisteredFamily(String familyName) {
    return fontImp.isFontFileRegistered(familyName);
  }
}
