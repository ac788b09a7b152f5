/*
 * Lists the ways TestSpecExportTask gives load-test clients their credentials.
 */
package SourceFile;

public enum AuthVariant
{
    UNIVERSALTOKEN, 
    NEW_TOKENS, 
    NEW_PARTICIPANTS;
}
