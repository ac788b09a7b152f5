package SourceFile;

import de.talvano.common.Stuff;
import de.talvano.zensus.gui.KlausMain;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.jetbrains.annotations.NonNls;

/**
 * Bewertungsschema. Drückt mit {@link GradeKey} die Notenstufen aus.
 */
public class GradingSchema implements Comparable {
  @SuppressWarnings({ "UnusedDeclaration" }) private static final Logger logger = Logger.getLogger(GradingSchema.class);

  /**
   * Trenner.
   */
  public final static @NonNls GradingSchema DIVIDER = new GradingSchema("Divider", GradingType.NORMAL, false, false);

  /**
   * Trenner mit gesetztem Flag.
   */
  public final static @NonNls GradingSchema DIVIDER_BOLD = new GradingSchema("Divider", GradingType.NORMAL, false, true);

  /**
   * Fixierte Schemata werden beim Sortieren vorangestellt.
   */
  public boolean fixed;

  /**
   * Wird in {@link #toString()} mit vorangestelltem Stern angezeigt.
   */
  public boolean starred;

  /**
   * Name des Bewertungsschemas.
   */
  public String name;

  /**
   * Notenstufen.
   */
  public List keys;

  /**
   * Ausgewählte Notenstufe.
   */
  public GradeKey selectedKey;

  /**
   * Rundungsmethode.
   */
  public GradingType roundMethod;

  /**
   * Zusätzliches Flag, wird im CSV mitgespeichert.
   */
  public boolean flagged;

  /**
   * Erzeuge ein {@link GradingSchema} mit den Kriterien.
   *
   * @param name      Der Name des Bewertungsschemas, darf nicht null sein.
   * @param method    Die Rundungsmethode, darf nicht null sein.
   * @param keysFixed Gibt an, ob das Schema fixiert ist.
   * @param fflagged  Wert des Flags.
   *
   * @throws IllegalArgumentException Wenn name oder method null sind.
   */
  public GradingSchema(final String name, final GradingType method, final boolean keysFixed, final boolean fflagged) {
    super();

    flagged = fflagged;
    // setName rejects a null name before the method check runs, so either null throws
    // IllegalArgumentException.
    setName(name);
    keys = new ArrayList();

    roundMethod = method;
    fixed = keysFixed;

    // The method is checked only after the fields are assigned; the exception discards the object
    // anyway.
    if (method == null) {
      throw new IllegalArgumentException("Round method must not be null");
    }
  }

  /**
   * Erzeuge ein {@link GradingSchema} aus seiner CSV-Darstellung.
   * <p/>
   * Format:
   * <pre>Name;[vVersion;]Rundungsmethode;Anzahl;Index der ausgewählten Note;Flag;Label1;Punkte1;Label2;Punkte2...</pre>
   * Sondernoten sind bei den Punkten mit vorangestelltem "X" markiert.
   *
   * @param csv Die CSV-Darstellung, darf nicht null sein.
   *
   * @throws IllegalArgumentException CSV zu kurz oder unterschiedliche Anzahl an Mengen und Feldern oder uptopoints keine Zahl.
   */
  public GradingSchema(final String csv) {
    super();

    if (csv == null) {
      throw new IllegalArgumentException("Csv must not be null.");
    }

    //Feld-Zählung
    int fieldNo = 0;
    //Index, ab dem die eigentlichen Schlüssel beginnen.
    int startGpFields = 5;
    // Splitting honours double quotes, matching escapeCsv, so a ";" inside a quoted label stays in
    // one field.
    final String[] fields = Stuff.splitQuoted(csv, ';', '"');
    // Without a version field, name, method, size, index, flag and one label/points pair make 7
    // fields. A version field raises the minimum to 8.
    final int minLen = 7;
    if (fields.length < minLen) {
      throw new IllegalArgumentException("Min length is " + minLen + ".");
    } else {
      //Name
      fieldNo++;
      final String schemeName = fields[0];
      int version = 1;
      //Optionales Versionsfeld, z.B. "v2"
      final String versionStr = fields[1];
      // Only a second field of the form "v2" counts as a version. It shifts every later field, and
      // the start of the keys, by one.
      if ((versionStr.matches("v\\d+"))) {
      fieldNo++;
        startGpFields++;
        version = Integer.parseInt(versionStr.replaceAll("^v", ""));
        if (fields.length < minLen + 1) {
          throw new IllegalArgumentException("Min length is " + (minLen + 1) + ".");
        }
      }

      //Rundungsmethode
      int method = 0;
      try {
        // fieldNo is post-incremented, so the messages report fieldNo - 1, the index of the
        // failing field.
        method = Integer.parseInt(fields[fieldNo++]);
      } catch (NumberFormatException e) {
        throw new IllegalArgumentException("Size field must be a number. Csv was: \"" + csv + "\", field no: " + (fieldNo - 1));
      }
      roundMethod = GradingType.fromValue(method);

      //Größe
      int size = 0;
      try {
        size = Integer.parseInt(fields[fieldNo++]);
      } catch (NumberFormatException e1) {
        throw new IllegalArgumentException("Size field must be a number.Csv was: \"" + csv + "\", field no: " + (fieldNo - 1));
      }

      // The count must match exactly. With a version field and 3 keys that is 3 * 2 + 6 = 12
      // fields; any extra field is rejected.
      if (fields.length != size * 2 + startGpFields) {
        throw new IllegalArgumentException("Size and field count mismatch.");
      }

      //Index von gesetzter Note
      int curr = 0;
      try {
        curr = Integer.parseInt(fields[fieldNo++]);
      } catch (NumberFormatException e2) {
        throw new IllegalArgumentException("Passed index field must be a number." + "Csv was: \"" + csv + "\", field no: " + (fieldNo - 1));
      }
      // Only the upper bound is checked. A negative index, such as the -1 toCsv writes when
      // nothing is selected, leaves selectedKey null.
      if (curr >= size) {
        throw new IllegalArgumentException("Passed index out of range" + "Csv was: \"" + csv + "\", field no: " + (fieldNo - 1));
      }

      //Flag
      flagged = Boolean.valueOf(fields[fieldNo]);
      setName(schemeName);
      keys = new ArrayList(size);
      // Schemes read from CSV are always fixed.
      fixed = true;

      //Uptokeys einlesen
      for (int i = 0; i < size; i++) {
        final String label = fields[2 * i + startGpFields];

        String uptoStr = fields[2 * i + 1 + startGpFields];
        boolean exceptional = false;
        //exceptional-Schlüssel sind mit "X" gekennzeichnet.
        if (uptoStr.startsWith("X")) {
          exceptional = true;
          // Only one leading X is removed, so "X50" gives an exceptional key with 50.
          uptoStr = uptoStr.replaceAll("^X", "");
        }
        int uptopoints = 0;
        try {
          //In Version 1 werden die Werte bei gesetztem Flag mit 100 multipliziert.
          if (flagged && version == 1) {
            uptopoints = Integer.parseInt(uptoStr) * 100;
          } else
          {
          uptopoints = Integer.parseInt(uptoStr);
          }
        } catch (NumberFormatException e3) {
          throw new IllegalArgumentException("uptopoints must be a number." + "Csv was: \"" + csv + "\", field no: " + (i + 1 + startGpFields));
        }

        final GradeKey key = new GradeKey(Integer.valueOf(uptopoints), label);
        key.exceptional = exceptional;
        // addKey inserts in sorted order, so the keys may end up in a different order than in the
        // CSV. The selection follows the key object, not its position.
        addKey(key, curr == i);
      }
    }
  }

  /**
   * Stellt fest, ob Regeln gesetzt sind, die Anwendung initialisiert ist
   * und {@link AaClauseOption#isAaClauseValid()} nicht zutrifft.
   *
   * @return <code>true</code>, wenn alle Bedingungen erfüllt sind.
   */
  public static boolean isGradingEnabled() {
    if (KlausMain.isInitialized()) {
      if (rules != null) {
        if (!AaClauseOption.isAaClauseValid()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Entspricht gleicher CSV-Darstellung (inklusive Rundungsmethode).
   *
   * @param o Vergleichsobjekt.
   *
   * @return {@link GradingSchema} sind gleich.
   */
  @Override
  public boolean equals(final Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    // Compares the whole CSV, so name, flag, selection, key order and rounding method must all
    // match.
    return Messages.equalsLocalized(toCsv(), ((GradingSchema) o).toCsv());
  }

  @Override
  public int hashCode() {
    // equals compares localized CSV text, so only a constant is guaranteed to agree with it.
    return 0;
  }

  /**
   * Setzt den Namen des {@link GradingSchema}.
   *
   * @param name Der Name des GradingSchema, darf nicht null sein.
   *
   * @throws IllegalArgumentException Wenn name null ist.
   */
  public final void setName(final String name) {
    if (name == null) {
      throw new IllegalArgumentException("Name must not be null.");
    }
    this.name = name;
  }

  /**
   * Fügt eine Note sortiert dem {@link GradingSchema} hinzu.
   *
   * @param key      Die hinzuzufügende Note.
   * @param selected Wählt diese Note als {@link #selectedKey} aus.
   *
   * @throws IllegalArgumentException Wenn der Schlüssel null ist.
   */
  public final void addKey(final GradeKey key, final boolean selected) {
    if (key == null) {
      throw new IllegalArgumentException("GradingKey must not be null.");
    }
    int i = 0;

    // Stops at the first key that is not less than the new one. A new key therefore goes before
    // existing keys with the same limit.
    while (i < keys.size() && ((GradeKey) keys.get(i)).compareKeys(key) < 0) {
      i++;
    }

    keys.add(i, key);

    if (selected) {
      selectedKey = key;
    }
  }

  /**
   * Entfernt einen {@link GradeKey} aus der Notenliste.
   *
   * @param gk {@link GradeKey}, der entfernt werden soll.
   *
   * @return true, wenn entfernt, andernfalls false.
   */
  public final boolean removeKey(final GradeKey gk) {
    // Removes the first key equal to gk by label and points; selectedKey is not cleared.
    return keys.remove(gk);
  }

  @Override
  public String toString() {
    String fName = this.name;
    if (starred) {
      fName = "* " + fName;
    }
    return fName;
  }

  /**
   * Liefert alle Labels der Schlüssel im {@link GradingSchema}.
   *
   * @return Liste mit den Labels.
   */
  public final List getKeyLabels() {
    final List list = new ArrayList(keys.size());

    for (final Object key1 : keys) {
      final GradeKey key = (GradeKey) key1;

      list.add(key.label);
    }

    return list;
  }

  /**
   * Liefert alle Punktgrenzen außer der des letzten Schlüssels zurück.
   * Die {@link List} enthält Elemente vom Typ {@link Integer}.
   *
   * @return Punktgrenzen.
   */
  public final List getKeyPoints() {
    final List points = new ArrayList(keys.size());

    // The last key's limit is left out. An empty list gives n = -1 and an empty result.
    for (int i = 0, n = keys.size() - 1; i < n; i++) {
      points.add(((GradeKey) keys.get(i)).getPoints());
    }

    return points;
  }

  /**
   * Ermittelt die Index-Position des selektierten {@link GradeKey}.
   *
   * @return Index-Position des selektierten Schlüssels, wenn -1 dann ist keiner selektiert.
   */
  public final int getSelectedIndex() {
    // Returns -1 when nothing is selected or selectedKey is not in the list. With equal keys,
    // indexOf finds the first one.
    return keys.indexOf(selectedKey);
  }

  /**
   * Liefert {@link GradingSchema} in einer CSV-Darstellung und verwendet dabei die im {@link GradingSchema} angegebene Rundungsmethode.
   *
   * @return CSV-Darstellung.
   */
  public final String toCsv() {
    return toCsv(true, null);
  }

  /**
   * Liefert {@link GradingSchema} in einer CSV-Darstellung.
   *
   * @param roundMethod Auswählen der Rundungsmethode.
   *
   * @return CSV-Darstellung.
   */
  public final String toCsv(final GradingType roundMethod) {
    return toCsv(true, roundMethod);
  }

  /**
   * Format:
   * <pre>Name;v2;[Rundungsmethode;]Anzahl;Index der ausgewählten Note;Flag;Label1;Punkte1;Label2;Punkte2...</pre>
   *
   * @param withRoundingMethod Legt fest, ob die Rundungsmethode ausgegeben wird oder nicht.
   * @param method             Auswählen der Rundungsmethode; bei null die eigene.
   *
   * @return CSV-Darstellung.
   */
  public final String toCsv(final boolean withRoundingMethod, final GradingType method) {
    final StringBuilder sb = new StringBuilder();

    sb.append(escapeCsv(name)).append(";");
    // Always writes version 2, so points are written and read back without scaling.
    sb.append("v").append(2).append(";");

    // Without this field the output no longer has the layout the CSV constructor reads;
    // equalsIgnoringRounding uses it only for comparison.
    if (withRoundingMethod) {
      if (method != null) {
        sb.append(method.value);
      } else {
        sb.append(roundMethod.value);
      }

      sb.append(";");
    }

    sb.append(keys.size()).append(";");
    sb.append(getSelectedIndex()).append(";");
    sb.append(Boolean.toString(flagged)).append(";");

    for (final Iterator it = keys.iterator(); it.hasNext();) {
      final GradeKey key = (GradeKey) it.next();

      sb.append(escapeCsv(key.label)).append(";");

      //exceptional-Schlüssel werden mit "X" markiert.
      if (key.exceptional) {
        sb.append("X");
      }
      sb.append(key.getPoints());
      // No separator is written after the last points value.
      if (it.hasNext()) {
        sb.append(";");
      }
    }

    return sb.toString();
  }

  /**
   * Escaped einen String, sofern er ";" oder "\"" enthält.
   *
   * @param raw Quellstring.
   *
   * @return Escapeter String.
   */
  private static String escapeCsv(final String raw) {
    // A field containing a quote or a semicolon is wrapped in quotes, with inner quotes doubled:
    // a"b becomes "a""b".
    if (!raw.contains("\"") && !raw.contains(";")) {
      return raw;
    } else {
      final String replaced = Stuff.replace(raw, "\"", "\"\"");
      return "\"" + replaced + "\"";
    }
  }

  /**
   * Prüft auf Gleichheit {@link GradingSchema}.
   * Im Gegensatz zur Methode {@link #equals(Object)} wird dabei die gesetzte Rundungsmethode nicht berücksichtigt.
   *
   * @param other Ein {@link GradingSchema}, mit dem verglichen werden soll.
   *
   * @return Boolean zur {@link GradingSchema} Gleichheit.
   */
  public final boolean equalsIgnoringRounding(final GradingSchema other) {
    return Messages.equalsLocalized(this.toCsv(false, null), other.toCsv(false, null));
  }

  /**
   * grades holds String labels and points holds Integer limits at the same positions; points needs
   * at least as many entries as grades. If labels, limits and selection already match position by
   * position, nothing changes. Otherwise the list is rebuilt.
   */
  public final void setKeys(final List grades, final List points, final int selectedIndex) {
    final int size = grades.size();
    //Bei unveränderten Werten nichts tun.
    if (size == keys.size()) {
      boolean equiv = true;
      for (int i = 0; i < size; i++) {
        final GradeKey gradeKey = (GradeKey) keys.get(i);
        final String grade = (String) grades.get(i);
        if (!Messages.equalsLocalized(gradeKey.label, grade)) {
    equiv = false;
          break;
        }
        final int uptopoints = ((Integer) points.get(i)).intValue();
        if (!gradeKey.getPoints().equals(uptopoints)) {
          equiv = false;
          break;
        }
        // At selectedIndex the existing key must equal selectedKey; other positions are not
        // checked for selection.
        if (!(i != selectedIndex || gradeKey.equals(selectedKey))) {
          equiv = false;
          break;
        }
      }
      if (equiv && (selectedIndex >= 0 || selectedKey == null)) {
        return;
      }
    }

    //Ansonsten ersetzen, Liste einfach clearen.
    keys.clear();
    selectedKey = null;
    // Rebuilt keys have no owner and lose the exceptional flag.
    for (int i = 0; i < size; i++) {
      final String grade = (String) grades.get(i);
      final int uptopoints = ((Integer) points.get(i)).intValue();

      addKey(new GradeKey(Integer.valueOf(uptopoints), grade), (selectedIndex == i));
    }
  }

  /**
   * Stellt fest, ob Schlüssel im {@link GradingSchema} sind.
   *
   * @return <p><code>true</code>, wenn Schlüssel, andernfalls <code>false</code>.</p>
   */
  public final boolean hasKeys() {
    return !keys.isEmpty();
  }

  /**
   * Shared by all schemes; isGradingEnabled depends on it being set.
   */
  private static AaClauseOption rules;

  public static void setRules(final AaClauseOption rules) {
    GradingSchema.rules = rules;
  }

  public static AaClauseOption getRules() {
    return rules;
  }

  @Override
  public int compareTo(final Object o) {
    final GradingSchema other = (GradingSchema) o;
    if (other == null) {
      throw new NullPointerException();
    } else if (this.fixed != other.fixed) {
      // Fixed schemes sort before unfixed ones.
      return this.fixed ? -1 : 1;
    } else {
      // A divider sorts before any other scheme with the same fixed value.
      final boolean selfDivider = this == DIVIDER || this == DIVIDER_BOLD;
      final boolean otherDivider = other == DIVIDER || other == DIVIDER_BOLD;
      if (selfDivider != otherDivider) return selfDivider ? -1 : 1;
      // Schemes with the same fixed value are otherwise ordered by lowercased name.
      return Messages.compareLowercased(this.name, other.name);
    }
  }
}
