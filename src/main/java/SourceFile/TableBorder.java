/*
 * Names the outer edges and inner grid lines of a table border.
 */
package SourceFile;

enum TableBorder {
    TOP, BOTTOM, LEFT, RIGHT, INSIDE_H, INSIDE_V;

}
