/*
 * Holds the data of one category: name, evaluation, display sequence and a database id that stays
 * null until it is set from outside. Identity follows the id, so two instances match only when
 * both carry the same id.
 */
package SourceFile;

import java.io.Serializable;

/**
 * Business Data Container für Category
 *
 */
public final class Category2 implements Serializable
{

  Integer id;
  public String name;
  public Evaluation evaluation;
  public int sequence;

  public Category2 (String name, Evaluation eval)
  {
    // A sequence of -1 asks CategoryInserter to place the category after the highest stored
    // sequence.
    this (name, eval, -1);
  }

  public Category2 (String name, Evaluation eval, int sequence)
  {
    this.name = name;
    evaluation = eval;
    this.sequence = sequence;
  }

  Category2 ()
  {
  }

  @Override
  public final boolean equals (Object other)
  {
    if (this == other)
    {
      return true;
    }
    if (!(other instanceof Category2))
    {
      return false;
    }
    Category2 eq = (Category2) other;
    if (id == null)
    {
      return false;
    }
    if (!id.equals (eq.id))
    {
      return false;
    }
    return true;
  }

  @Override
  public final int hashCode ()
  {
    // Instances without an id fall back to identity hashing, which agrees with equals accepting
    // only the same object for them.
    return id == null ? System.identityHashCode (this) : id.hashCode ();
  }
}
