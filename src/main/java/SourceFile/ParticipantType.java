/*
 * Defines the kinds of participant an evaluation can have, each with a storage code, a localized
 * label and description, and an optional supertype that groups the three KNOWN_* variants under
 * KNOWN_SUPERTYPE. fromCode maps a stored code back to a constant. getTopLevelValues and
 * getChildren walk the one-level hierarchy, building their arrays on first call under the class
 * lock and caching them. resolveSubtype combines the hierarchy with a default property stored on
 * the root subject to turn a top-level type into a concrete subtype. Loading the enum also
 * constructs a ParticipantTypeFormatter once.
 */
package SourceFile;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NonNls;

public enum ParticipantType {
  ANONYMOUS("anonymous", Messages.getDefaultMessage("participanttype.anonymous.short"), Messages.getDefaultMessage("participanttype.anonymous.long"), null),
  PSEUDONYMOUS("pseudonymous", Messages.getDefaultMessage("participanttype.pseudonymous.short"), Messages.getDefaultMessage("participanttype.pseudonymous.long"), null),
  KNOWN_SUPERTYPE("known_s", Messages.getDefaultMessage("participanttype.known.short"), Messages.getDefaultMessage("participanttype.known.long"), null),
  /**
   * KNOWN_SUPERTYPE is declared before the three constants that pass it as their supertype,
   * because an enum constant cannot be referenced before it is defined.
   */
  KNOWN_W_MAPPING("known", Messages.getDefaultMessage("participanttype.knownwmapping.short"), Messages.getDefaultMessage("participanttype.knownwmapping.long"), KNOWN_SUPERTYPE),
  KNOWN_NO_MAPPING("knownnomapping", Messages.getDefaultMessage("participanttype.knownnomapping.short"), Messages.getDefaultMessage("participanttype.knownnomapping.long"), KNOWN_SUPERTYPE),
  KNOWN_NO_VISIBLE_MAPPING("knownnovisiblemapping", Messages.getDefaultMessage("participanttype.knownnovisiblemapping.short"), Messages.getDefaultMessage("participanttype.knownnovisiblemapping.long"), KNOWN_SUPERTYPE);

  /**
   * fromCode returns the first constant in declaration order whose code equals the argument, so
   * codes need to stay distinct.
   */
  @NonNls
  public String code;
  public String label;
  public String description;
  /**
   * Null marks a top-level type. Every non-null value here is KNOWN_SUPERTYPE, so the hierarchy is
   * one level deep.
   */
  private ParticipantType supertype;

  static {
    new ParticipantTypeFormatter();
  }

  private ParticipantType(@NonNls String code, String label, String description, ParticipantType supertype) {
    this.code = code;
    this.label = label;
    this.description = description;
    this.supertype = supertype;
  }

  /**
   * For example, KNOWN_NO_MAPPING yields KNOWN_SUPERTYPE's label, a comma and a space, then its
   * own label. Top-level types yield just their label.
   */
  public final String getFullLabel() {
    if (supertype == null) {
      return label;
    } else {
      return supertype.label + ", " + label;
    }
  }

  @Override
  public final String toString() {
    return label;
  }

  /**
   * This is a linear scan over values(). An unknown code gives null, and so does a null code,
   * because String.equals(null) is false.
   */
  public static ParticipantType fromCode(final String code) {
    for (final ParticipantType pt : values()) {
      if (pt.code.equals(code)) {
        return pt;
      }
    }
    return null;
  }

  /**
   * For example, KNOWN_NO_MAPPING maps to KNOWN_SUPERTYPE, while ANONYMOUS and KNOWN_SUPERTYPE map
   * to themselves.
   */
  public final ParticipantType getBaseType() {
    if (supertype == null) {
      return this;
    }
    return supertype;
  }

  /**
   * This is true only for the three constants below KNOWN_SUPERTYPE; KNOWN_SUPERTYPE itself
   * returns false.
   */
  public final boolean isKnownSubtype() {
    return supertype == KNOWN_SUPERTYPE;
  }

  private static ParticipantType[] topLevelValues;

  /**
   * The array is built once, in declaration order (ANONYMOUS, PSEUDONYMOUS, KNOWN_SUPERTYPE), and
   * every caller receives that same shared array instance.
   */
  public static synchronized ParticipantType[] getTopLevelValues() {
    if (topLevelValues == null) {
      final List temp = new ArrayList();
      for (final ParticipantType pt : values()) {
        if (pt.supertype == null) {
          temp.add(pt);
        }
      }
      topLevelValues = (ParticipantType[]) temp.toArray(new ParticipantType[temp.size()]);
    }

    return topLevelValues;
  }

  private static HashMap childrenByParent;

  /**
   * This maps each top-level type to its direct children in declaration order. KNOWN_SUPERTYPE
   * gives its three KNOWN_* subtypes and the other top-level types give an empty array. A subtype
   * is not a key, so passing one returns null.
   */
  public static synchronized ParticipantType[] getChildren(final ParticipantType parent) {
    if (childrenByParent == null) {
      HashMap t = new HashMap();
      final ParticipantType[] participantTypes = getTopLevelValues();
      for (final ParticipantType pt : participantTypes) {
        final List children = new ArrayList();
        t.put(pt, children);
        for (final ParticipantType pt2 : values()) {
          if (pt2.supertype == pt) {
            children.add(pt2);
          }
        }
      }

      // A second pass turns each child list into a typed array, so callers get ParticipantType[]
      // rather than a List.
      childrenByParent = new HashMap();
      for (final Object o : t.entrySet()) {
        final Map.Entry mapEntry = (Map.Entry) o;
        final List value = (List) mapEntry.getValue();
        childrenByParent.put(mapEntry.getKey(), value.toArray(new ParticipantType[value.size()]));
      }
    }

    return (ParticipantType[]) childrenByParent.get(parent);
  }

  /**
   * Only a top-level type with children resolves, which today means KNOWN_SUPERTYPE. It reads the
   * property "dPTSub_known_s" on the root subject and decodes its value with fromCode, giving null
   * for an unknown code. Without the property it falls back to the first child, KNOWN_W_MAPPING.
   * Every other type returns itself.
   */
  public final ParticipantType resolveSubtype() {
    if (supertype == null && getChildren(this).length != 0) {
      final String dPTSubCode = "dPTSub_" + code;
      if (DefaultProperty.exists(dPTSubCode, Subject.getRoot())) {
        return ParticipantType.fromCode(DefaultProperty.get(dPTSubCode, Subject.getRoot()).getValue());
      } else {
        return ParticipantType.getChildren(this)[0];
      }
    } else {
      return this;
    }
  }

  public final boolean hasSupertype() {
    return supertype != null;
  }

  /**
   * The types a user chooses from: the top-level ones. The KNOWN_* subtypes follow from the
   * chosen supertype.
   */
  public static java.util.List selectableValues() {
    // A new mutable list is built on each call, whereas getTopLevelValues hands out one cached
    // array. The contents and order are the same.
    java.util.List result = new java.util.ArrayList();
    for (ParticipantType type : values()) {
      if (type.supertype == null) {
        result.add(type);
      }
    }
    return result;
  }
}
