/*
 * Yes-or-no test that print tabs use to decide whether options are editable and whether they are
 * saved.
 */
package SourceFile;

interface PrintCondition {
  
    abstract boolean check();
}
