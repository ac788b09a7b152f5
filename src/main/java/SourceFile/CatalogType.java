/*
 * Selects which columns the question catalog table model builds, once, on its first column
 * request.
 */
package SourceFile;

/**
 * Spaltenkonfigurationen der Fragebogentabelle.
 */
public enum CatalogType
{
    STANDARD,
	
    /**
     * Status, name and element count columns.
     */
    PUBLISHED,
	
    /**
     * Only name and element count columns.
     */
    NAMEZAHL,
	
    GENERIC
}
