/*
 * Declares an item with a title, name and description that can be marked selected.
 */
package SourceFile;

public interface DbmsInfo {
	public String getTitle();
	public void setSelected(boolean selected);
	public String getDescription();
	public String getName();
}
