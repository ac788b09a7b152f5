/*
 * Which action the selection frame's start button performs when pressed.
 */
package SourceFile;

enum DemoMode {
    START_PROFI, ACTIVATE
}
