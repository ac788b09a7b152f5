/*
 * Pairs each way of combining two filter-question conditions with a fixed numeric code and German
 * display texts.
 */
package SourceFile;

public enum LogicOperator {
 OR(0, "oder (eine der beiden Bedingungen muss erfüllt sein)", "Damit dieser Block angezeigt wird, muss eine der beiden Bedingungen, die durch die Filterfragen definiert sind, erfüllt sein."),
 AND(1, "und (beide Bedingungen müssen erfüllt sein)", "Damit dieser Block angezeigt wird, müssen beide Bedingungen, die durch die Filterfragen definiert sind, erfüllt sein.");

 public int code;
 private String title;
 private String description;

 LogicOperator(int code, String title, String description) {
  this.code = code;
  this.title = title;
  this.description = description;
 }

 /**
  * Linear search over the constants; returns null for an unknown code, and a null code throws
  * NullPointerException when it is unboxed.
  */
 public static LogicOperator fromCode(Integer code) {
  for (LogicOperator op : values())
   {

   if (op.code == code.intValue())
    {

    return op;
    }
   }
  return null;
 }

 @Override
 public final String toString() {
  return title;
 }
}
