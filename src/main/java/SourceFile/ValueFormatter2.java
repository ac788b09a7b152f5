/*
 * Contract for turning one string value into its formatted string.
 */
package SourceFile;

interface ValueFormatter2 {

    public String formatValue(String s);
}
