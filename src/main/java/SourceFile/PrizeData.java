/*
 * Holds the column values of one prize. Identity rests on id alone: equals and hashCode ignore
 * every other field, and an object without an id equals only itself.
 */
package SourceFile;

import java.io.Serializable;

public final class PrizeData implements Serializable {
  /**
   * Package-private, so the public constructor leaves it null and only code in this package, such
   * as PrizeFactory, sets it.
   */
  Integer id;
  public Evaluation evaluation;
  public String name;
  public String description;
  public String code;
  public Boolean ended;
  public Long lockedUntil;

  PrizeData() {
  }

  public PrizeData(final String pName, final Evaluation pEvaluation, final String pDescription, final String code, final Boolean pEnded, final Long lockedUntil) {
    name = pName;
    description = pDescription;
    evaluation = pEvaluation;
    ended = pEnded;
    this.lockedUntil = lockedUntil;
    this.code = code;
  }

  @Override
  public final boolean equals(final Object o) {
    if (this == o) return true;
    if (!(o instanceof PrizeData)) return false;

    if (id == null) return false;

    final PrizeData sampleSolutionData = (PrizeData) o;

    if (!id.equals(sampleSolutionData.id)) return false;

    return true;
  }

  @Override
  public final int hashCode() {
    return id != null ? id.hashCode() : 0;
  }
}
