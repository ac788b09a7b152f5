/*
 * Maps location codes to place names; insertion order keeps the names alphabetical, so "7 STA"
 * precedes "6 STA".
 */
package SourceFile;

import java.util.LinkedHashMap;

final class LocationMap extends LinkedHashMap {

  LocationMap() {
    put("1 STA", "Bautzen");
    put("2 STA", "Breitenbrunn");
    put("3 STA", "Dresden");
    put("4 STA", "Glauchau");
    put("5 STA", "Leipzig");
    put("7 STA", "Plauen");
    put("6 STA", "Riesa");
  }

}
