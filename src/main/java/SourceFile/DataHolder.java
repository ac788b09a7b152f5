/*
 * Marker type, with no members, for the data a wizard page receives through setData.
 */
package SourceFile;

public interface DataHolder {
}
