/*
 * Maps the three supported text encodings between the label shown to users and the name Java knows
 * the charset by, resolving each into a Charset once. Every lookup falls back to a platform
 * default when nothing matches.
 */
package SourceFile;

import java.nio.charset.Charset;

import org.jetbrains.annotations.NonNls;

public enum Encoding {
   UTF_8("UTF-8", "UTF-8"),
   ISO_8859_15("ISO-Latin-15", "ISO-8859-15"),
   CP_1252("CP-1252", "CP1252");

   @NonNls
   public String charsetName;
   private String displayName;
   /** The charset for readers and writers. */
   public final Charset charset;

   private Encoding(@NonNls final String displayName, @NonNls final String charsetName) {
      this.charsetName = charsetName;
      this.displayName = displayName;
      // Charset.forName throws for an unsupported name, so a wrong constant fails as soon as the
      // enum is loaded.
      this.charset = Charset.forName(charsetName);
   }

   @Override
   public final String toString() {
      return displayName;
   }

   public static Encoding fromDisplayName(final String name) {
      if (name != null) {
         for (final Encoding encoding : values()) {
            // Exact, case-sensitive match on the label; "utf-8" finds nothing here and gives the
            // default.
            if (encoding.displayName.equals(name)) {
               return encoding;
            }
         }
      }

      return getDefault();
   }

   public static Encoding fromCharsetName(final String name) {
      if (name != null) {
         for (final Encoding encoding : values()) {
            if (encoding.charsetName.equals(name)) {
               return encoding;
            }
         }
      }

      return getDefault();
   }

   /**
    * Encoding for a stored setting, which holds the display name or the charset name; unknown
    * or missing values give the default.
    */
   public static Encoding fromName(final String name) {
      if (name != null) {
         for (final Encoding encoding : values()) {
            // Any of three spellings match: the label ("ISO-Latin-15"), the charset name in any
            // case ("cp1252") or the constant name ("CP_1252").
            if (encoding.displayName.equals(name) || encoding.charsetName.equalsIgnoreCase(name)
                  || encoding.name().equals(name)) {
               return encoding;
            }
         }
      }
      return getDefault();
   }

   public static Encoding forName(final String charsetName) {
      return fromCharsetName(charsetName);
   }

   public static Encoding getInstance() {
      return getDefault();
   }

   public static Encoding getDefault() {
      // Windows gets ISO-8859-15; every other platform gets UTF-8.
      if (AppPaths.isWindows()) {
         return ISO_8859_15;
      }

      return UTF_8;
   }
}
