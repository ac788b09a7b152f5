/*
 * Three project kinds as plain constants carrying no data.
 */
package SourceFile;

public enum ProjectType {
    MAIN,
    HAGEN_URZ,
    QP_PROJECT
}
