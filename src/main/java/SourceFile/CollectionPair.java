/*
 * Holds two public collections, left and right, which the constructor sets together.
 */
package SourceFile;

import java.util.Collection;

public final class CollectionPair
{
  public Collection  left;
  public Collection  right;

  public CollectionPair ( Collection left, Collection right )
  {
    this.left = left;
    this.right = right;
  }
}
