package SourceFile;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Static lookup tables between file extensions and MIME types. Every lookup compares with
 * Messages.equalsCollated, and the first matching row wins.
 */
public final class MimeTypes {

  private static FileFilter fileFilter;

  /**
   * Narrower than extendedImageTypes. Only these types count in isImageMimeType, so tif/tiff
   * resolve to image/tiff but are not treated as images.
   */
  private static String[][] imageTypes = {
      {"jpg", "image/jpeg"}, {"gif", "image/gif"}, {"png", "image/png"}};
  private static String[][] extendedImageTypes = {
      {"jpg", "image/jpeg"}, {"jpeg", "image/jpeg"}, {"gif", "image/gif"},
      {"tif", "image/tiff"}, {"tiff", "image/tiff"}, {"png", "image/png"}
  };

  /**
   * Columns are extension, MIME type and the description returned by getMimeTypeDescription.
   */
  private static String[][] documentTypes = {
      {"doc", "application/msword", "Word-Dokument"}, {"ps", "application/postscript", "Postscript-Dokument"},
      {"pdf", "application/pdf", "PDF-Dokument"}, {"zip", "application/zip", "Zip-Archiv"},
      {"txt", "text/plain", "ASCII-Text"}, {"html", "text/html", "HTML-Dokument"},
      {"xml", "text/xml", "XML-Dokument"}, {"xls", "application/vnd.ms-excel", "Excel-Tabelle"},
      {"ppt", "application/vnd.ms-powerpoint", "Powerpoint-Pr\u00e4sentation"}};

  /**
   * Findet den Mime-Type für die angegebene Endung. Es werden nur Mime-Types des Formates "image"
   * unterstützt.
   *
   * @param ext Zu suchende Endung
   * @return Entsprechender Mime-Type.
   */
  public static String getImageMimeTypeByExtension(String ext) {
    if (ext == null) {
      return null;
    }
    // The extension is lowered first, so "PNG" finds "png". A null extension returns null before
    // this step.
    ext = Messages.toLowerCaseLocalized(ext);
    for (String[] extendedImageType : extendedImageTypes) {
      if (Messages.equalsCollated(extendedImageType[0], ext)) {
        return extendedImageType[1];
      }
    }
    return null;
  }

  /**
   * Findet den Mime-Type für die angegebene Endung. Es werden nur Dokument-Mime-Types unterstützt.
   *
   * @param ext Zu suchende Endung
   * @return Entsprechender Mime-Type.
   */
  public static String getDocumentMimeTypeByExtension(String ext) {
    if (ext == null) {
      return null;
    }
    ext = Messages.toLowerCaseLocalized(ext);
    for (String[] documentType : documentTypes) {
      if (Messages.equalsCollated(documentType[0], ext)) {
        return documentType[1];
      }
    }
    return null;
  }

  /**
   * Findet die Endung für den angegebenen Mime-Type. Es werden zuerst Bild-, dann
   * Dokument-Mime-Types durchsucht.
   *
   * @param mime Zu suchender Mime-Type.
   * @return Entsprechende Endung.
   */
  public static String getExtensionForMimeType(String mime) {
    // The reverse lookup returns the first row with that type, so image/jpeg gives "jpg", never
    // "jpeg". Image rows are searched before document rows.
    for (String[] extendedImageType : extendedImageTypes) {
      if (Messages.equalsCollated(extendedImageType[1], mime)) {
        return extendedImageType[0];
      }
    }
    for (String[] documentType : documentTypes) {
      if (Messages.equalsCollated(documentType[1], mime)) {
        return documentType[0];
      }
    }
    return null;
  }

  /**
   * Gibt eine Liste aller für Dokumente zulässigen Dateiendungen zurück.
   *
   * @return Liste der Dateiendungen.
   */
  public static String getDocumentExtensionList() {
    // Comma-separated with no trailing comma, e.g. "doc,ps,pdf,zip,txt,html,xml,xls,ppt".
    StringBuffer res = new StringBuffer();
    for (int i = 0; i < documentTypes.length; i++) {
      res.append(documentTypes[i][0]);
      if (i < documentTypes.length - 1) {
        res.append(",");
      }
    }
    return res.toString();
  }

  /**
   * Prüft, ob es sich bei dem übergebenen Mime-Type um einen Dokument-Mime-Type handelt (speziell
   * z.B. keine Bilder).
   *
   * @param mime Zu prüfender Mime-Type.
   * @return true, wenn Dokument-Mime-Type, sonst falsch.
   */
  public static boolean isDocumentMimeType(String mime) {
    for (String[] documentType : documentTypes) {
      if (Messages.equalsCollated(documentType[1], mime)) {
        return true;
      }
    }
    return false;
  }

  public static String getMimeTypeDescription(String mime) {
    /* Suche zunächst in Bildern, dann in Dokumenten */
    String res = null;
    // Image types are described as "Bild (" plus the first matching extension, e.g. image/tiff
    // gives "Bild (tif)". Unknown types yield "" rather than null.
    for (String[] extendedImageType : extendedImageTypes) {
      if (Messages.equalsCollated(extendedImageType[1], mime)) {
        res = "Bild (" + extendedImageType[0] + ")";
        break;
      }
    }
    if (res != null) {
      return res;
    }
    for (String[] documentType : documentTypes) {
      if (Messages.equalsCollated(documentType[1], mime)) {
        return documentType[2];
      }
    }
    return "";
  }

  /**
   * Überprüft, ob es sich beim angegebenen Mime-Type um ein PDF handelt.
   *
   * @param mime Zu prüfender Mime-Type.
   * @return true, wenn PDF, sonst falsch.
   */
  public static boolean isPdfMimeType(String mime) {
    // mime must not be null, or this throws NullPointerException. The match is exact and
    // case-sensitive.
    return mime.equals("application/pdf");
  }

  /**
   * Überprüft, ob es sich beim angegebenen Mime-Type um ein Bild handelt.
   *
   * @param type Zu prüfender Mime-Type.
   * @return true, wenn Bild, sonst falsch.
   */
  public static boolean isImageMimeType(String type) {
    if (type == null) {
      return false;
    }
    for (String[] imageType : imageTypes) {
      if (Messages.equalsCollated(imageType[1], type)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Überprüft, ob es sich bei den übergebenen Datei um ein Bild handelt.
   *
   * @param loadedImageFile Zu prüfende Datei
   * @return true, wenn Bild, sonst falsch.
   */
  public static boolean isImageFile(File loadedImageFile) {
    String mime;
    // Both checks are needed. A .tif file gets image/tiff from the extended table but fails
    // isImageMimeType, so it is not reported as an image file.
    if (((mime = getImageMimeTypeByExtension(FileChooserField.getExtension(loadedImageFile)))
        != null) && isImageMimeType(mime)) {
      return true;
    }
    return false;
  }

  public static FileFilter getImageFileFilter() {
    // Created on the first call and shared by later calls.
    if (fileFilter == null) {
      fileFilter = new ImageFileFilter();
    }
    return fileFilter;
  }

  /**
   * Überprüft, ob es sich bei den übergebenen Datei um ein PDF handelt.
   *
   * @param file Zu prüfende Datei.
   * @return true, wenn PDF, sonst falsch.
   */
  public static boolean isPdfFile(File file) {
    String mime;
    // Only the file extension decides this; the file content is not read.
    if (((mime = getDocumentMimeTypeByExtension(FileChooserField.getExtension(file))) != null)
        && mime.equals("application/pdf")) {
      return true;
    }
    return false;
  }

  /**
   * Gibt eine Liste aller für Bilder zulässigen Dateiendungen zurück.
   *
   * @return Liste der Dateiendungen.
   */
  public static String getImageExtensionList() {
    StringBuffer res = new StringBuffer();
    // Lists every extended extension, including jpeg, tif and tiff.
    for (int i = 0; i < extendedImageTypes.length; i++) {
      res.append(extendedImageTypes[i][0]);
      if (i < extendedImageTypes.length - 1) {
        res.append(",");
      }
    }
    return res.toString();
  }
}
