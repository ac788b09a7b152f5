package SourceFile;

/**
 * Used internally by the score row widget to determine the edit mode flag
 * depending on what operation is allowed (insert, delete ...) by the user.
 */
enum EditMode {
  NORMAL, // just sliding mode.
  ADD, // adding mode.
  DEL, // deleting mode.
  /**
   * Only NORMAL, DEL and ADD get tooltip updates on mouse moves. EDIT returns without repainting.
   */
  EDIT // editing mode.
}

//------------------------------------------------------------------------------
// end file EditMode.java
//------------------------------------------------------------------------------
