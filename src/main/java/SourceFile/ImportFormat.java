/*
 * Input format of a raw-data import, deciding how RawDataImport labels and filters its columns.
 */
package SourceFile;

public enum ImportFormat
{
	DOGFOOD, CAMPUS_NET;
}
