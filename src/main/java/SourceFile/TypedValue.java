/*
 * Gives access to a value as an Object together with a value count.
 */
package SourceFile;

public interface TypedValue
{
    Object getValue();


    int getValueCount();
}
