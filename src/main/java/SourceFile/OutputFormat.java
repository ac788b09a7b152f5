/*
 * Lists the two output formats, each with a numeric code, a file extension and a display label;
 * every lookup falls back to PDF when nothing matches.
 */
package SourceFile;

public enum OutputFormat {
	PDF(1, "pdf", "PDF-Datei"),	DOCX(2, "docx", "Word-Datei");
	
	public int code;
    public String extension;
    private String description;
	
	OutputFormat(int code, String extension, String description) {
		this.code = code;
		this.extension = extension;
		this.description = description;
	}
	
	@Override
    public final String toString() {
		return description;
	}
	
	/**
	 * An unknown code, e.g. 3, yields PDF rather than null.
	 */
	public static OutputFormat fromCode(int code) {
        for (OutputFormat df : values()) {
            if (df.code == code) {
                return df;
            }
        }
		return PDF;
	}

	/**
	 * Matches exactly and case-sensitively, so null or an unmatched value such as "DOCX" yields
	 * PDF.
	 */
	@SuppressWarnings("CallToStringEquals")
    public static OutputFormat fromExtension(String extension) {
		if (extension == null) {
			return PDF;
		}
        for (OutputFormat df : values()) {
            if (df.extension.equals(extension)) {
                return df;
            }
        }
		return PDF;
	}
	
	/**
	 * Uses the same exact match, but reports false for null or unmatched input instead of
	 * defaulting.
	 */
	@SuppressWarnings("CallToStringEquals")
    public static boolean isKnownExtension(String extension) {
		if (extension == null) {
			return false;
		}
        for (OutputFormat df : values()) {
            if (df.extension.equals(extension)) {
                return true;
            }
        }
		return false;
	}

}
