/*
 * Pairs two Double values, stored as given without null checks.
 */
package SourceFile;

public final class DoublePair {
  Double first;
  Double second;
  
  public DoublePair(Double newFirst, Double newSecond) {
    first = newFirst;
    second = newSecond;
  }
  
  
}
