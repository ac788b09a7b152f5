/*
 * Static helpers for four jobs: a lazily built triple-DES cipher, HTML tag wrapping, weighted
 * statistics over Integer lists, and parsing and formatting of choice selections such as "A,C-D".
 * The abstract part is a predicate-based filter. Subclasses supply accept, and every filter,
 * extract and compare method builds on it, so one predicate drives filtering, removal and a stable
 * accepted-first sort. The statistics methods chain together: the mean, median and quartile
 * wrappers end in weightedAverage, weightedStandardDeviation or interpolatedPercentile.
 * interpolatedPercentile in turn uses weightedPercentileItem to find the class that holds the
 * percentile.
 */
package SourceFile;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

/**
 * Hilfsklasse fuer Formattierung von Zeichenketten und Verschluesseln von
 * Daten.
 */
public abstract class FormatHelper implements Comparator {
    /**
     * The three cipher fields are shared static state, filled together by ensureInitialized; a
     * null cipher means none of them is set yet.
     */
    public static Cipher cipher;
    public static SecretKeyFactory keyFactory;
    public static KeySpec keySpec;
    
    
    /**
     * Calls ensureInitialized first, builds a fresh key from keySpec and re-initializes the shared
     * cipher for encryption; each call returns that same Cipher object.
     */
    public static Cipher createCipher() throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
            NoSuchPaddingException {
        ensureInitialized();
        SecretKey key = keyFactory.generateSecret(keySpec);
        cipher.init(Cipher.ENCRYPT_MODE, key);
        return cipher;
    }


    public static void ensureInitialized() throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        // Only cipher is checked, because all three fields are assigned together in this block.
        if (cipher == null) {
            cipher = Cipher.getInstance("DESede");
            byte[] keyAsBytes = "REPLACE_WITH_SECRET_KEY_MATERIAL".getBytes("UTF8");
            // DESedeKeySpec reads the first 24 bytes of the array and throws InvalidKeyException
            // if it has fewer.
            keySpec = new DESedeKeySpec(keyAsBytes);
            keyFactory = SecretKeyFactory.getInstance("DESede");
        }
    }


    /**
     * The predicate that the filter, extract, any/none and compare methods all call once per
     * element.
     */
    public abstract boolean accept(Object item);


    public String describeItem(Object item) {
        return null;
    }


    public String describeList(List list) {
        return null;
    }


    /**
     * Returns a new list of the elements that accept rejects, in iteration order; the collection
     * is not modified, and an empty one yields an empty list.
     */
    public List filterRejected(Collection collection) {
        List rejected = new ArrayList();
        Iterator it = collection.iterator();
        Object item;
        while (it.hasNext()) {
            item = it.next();
            if (!accept(item)) {
                rejected.add(item);
            }
        }
        return rejected;
    }


    /**
     * Counterpart of filterRejected that keeps the accepted elements in iteration order, leaving
     * the input unchanged.
     */
    public List filterAccepted(Collection c) {
        List accepted = new ArrayList();
        Iterator it = c.iterator();
        Object item;
        while (it.hasNext()) {
            item = it.next();
            if (accept(item)) {
                accepted.add(item);
            }
        }
        return accepted;
    }


    /**
     * Stops at the first accepted element; an empty collection gives false.
     */
    public boolean anyAccepted(Collection collection) {
        Iterator it = collection.iterator();
        Object item;
        while (it.hasNext()) {
            item = it.next();
            if (accept(item)) {
                return true;
            }
        }
        return false;
    }


    /**
     * Stops at the first accepted element; an empty collection gives true.
     */
    public boolean noneAccepted(Collection collection) {
        Iterator it = collection.iterator();
        Object item;
        while (it.hasNext()) {
            item = it.next();
            if (accept(item)) {
                return false;
            }
        }
        return true;
    }


    /**
     * Removes each accepted element through Iterator.remove, so the list must support removal. It
     * returns the removed elements in their former order and leaves only the rejected ones in the
     * list.
     */
    public List extractAccepted(List list) {
        List accepted = new ArrayList();
        Object item;
        for (Iterator it = list.iterator(); it.hasNext();) {
            item = it.next();
            if (accept(item)) {
                accepted.add(item);
                it.remove();
            }
        }
        return accepted;
    }


    public boolean matches(Object item) {
        return accept(item);
    }

    /**
     * filter and toList give the same result as filterAccepted.
     */
    public List filter(Collection c) {
        return filterAccepted(c);
    }

    public List toList(Collection c) {
        return filterAccepted(c);
    }

    public List filterNonMatching(Collection c) {
        return filterRejected(c);
    }

    /** Removes the accepted elements from the list itself. */
    public void deleteAll(List list) {
        extractAccepted(list);
    }

    /**
     * Like deleteAll, this removes the accepted elements from the list and discards them.
     */
    public void verify(List list) {
        extractAccepted(list);
    }

    /** As an order: accepted elements come before the others; see sort. */
    @Override
    public int compare(Object a, Object b) {
        // Returns -1 when only a is accepted, 1 when only b is, and 0 otherwise; for example, a
        // accepted and b not gives 0 - 1 = -1, so a sorts first.
        return (accept(b) ? 1 : 0) - (accept(a) ? 1 : 0);
    }

    /** Stable partition of the list: accepted elements first, each part in its former order. */
    public void sort(List list) {
        // Example: [x1, y1, x2] with x accepted: extractAccepted returns [x1, x2] and leaves [y1],
        // and inserting at index 0 gives [x1, x2, y1].
        List accepted = extractAccepted(list);
        list.addAll(0, accepted);
    }

    public static final String EMPTY = "";

    /**
     * This and the next six methods are alternate names that delegate to the wrap methods below.
     */
    public static String toHtml(String text) {
        return wrapHtml(text);
    }

    public static String center(String text) {
        return wrapCenter(text);
    }

    public static String alignRight(String text) {
        return wrapRightAlign(text);
    }

    public static String createLink(String link, String text) {
        return wrapLink(link, text);
    }

    public static String headerCell(String text) {
        return wrapTableHeader(text);
    }

    public static String cell(String text) {
        return wrapTableCell(text);
    }

    public static String formatListItem(String text) {
        return wrapListItem(text);
    }

    /**
     * Text marked as important ("!!" lines) is shown bold.
     */
    /** Section title inside a help text: a bold line of its own. */
    public static String formatSectionTitle(String text) {
        return "<p>" + wrapBold(text) + "</p>";
    }

    public static String formatImportant(String text) {
        return wrapBold(text);
    }

    /**
     * Placeholder texts such as "&lt;leer&gt;" are set in italics.
     */
    public static String localize(String text) {
        return wrapItalic(text);
    }

    /**
     * None of the wrap methods escape their arguments; text containing markup characters is
     * inserted as markup.
     */
    public static String wrapHeading1(String text) {
        return "<h1>" + text + "</h1>";
    }


    public static String wrapHeading2(String text) {
        return "<h2>" + text + "</h2>";
    }


    public static String wrapHeading3(String text) {
        return "<h3>" + text + "</h3>";
    }


    public static String wrapHtml(String text) {
        return "<html>" + text + "</html>";
    }


    public static String wrapListItem(String text) {
        return "<li>" + text + "</li>";
    }


    public static String wrapUnorderedList(String arr) {
        return "<ul>" + arr + "</ul>";
    }


    public static String wrapUnderline(String text) {
        return "<u>" + text + "</u>";
    }

    public static String wrapBold(String text) {
        return "<b>" + text + "</b>";
    }

    
    public static String wrapCenter(String text) {
        return "<div align=\"center\">" + text + "</div>";
    }

    
    public static String wrapRightAlign(String text) {
        return "<div align=\"right\">" + text + "</div>";
    }

    
    public static String wrapParagraph(String text) {
        return "<p>" + text + "</p>";
    }

    
    public static String wrapItalic(String text) {
        return "<i>" + text + "</i>";
    }

    public static String wrapStrike(String text) {
        return "<strike>" + text + "</strike>";
    }
    
    public static String wrapTableHeader(String text) {
        return "<th>" + text + "</th>";
    }

    
    public static String wrapTableCell(String text) {
        return "<td>" + text + "</td>";
    }
    
    /**
     * align goes into the style attribute as given; "right" yields <th style='text-align: right'>.
     */
    public static String wrapTableHeaderAligned(String align, String text) {
        return "<th style='text-align: " + align + "'>" + text + "</th>";
    }

    
    public static String wrapTableCellAligned(String align, String text) {
        return "<td style='text-align: " + align + "'>" + text + "</td>";
    }
    
    
    /**
     * The link goes between double quotes in the href attribute as given.
     */
    public static String wrapLink(String link, String text) {
        return "<a href=\"" + link + "\">" + text + "</a>";
    }
    
    
    /**
     * Treats the weights as counts for the ranks 1..n; for example, weights [2, 0, 1] give values
     * [1, 2, 3] and a mean of (1*2 + 3*1) / 3 ≈ 1.667.
     */
    public static double weightedRankMean(List weights) {
        List values = oneToN(weights.size());
        return weightedAverage(values, weights);
    }


    /**
     * @param values
     *            Liste von Ganzzahlen, mit entsprechenden Gewichten
     * @param weights
     *            liste von Gewichten, die den werten entsprechen
     * @preconditions list contains values[n]
     * @return Mittelwert von Werten (gewichtet)
     */
    public static double weightedAverage(List values, List weights) {
        // Sums in int over the index range of values, so weights needs at least as many Integer
        // entries. Example: values [2, 4] with weights [1, 3] give 14 / 4 = 3.5. A zero total
        // weight returns 0 instead of dividing.
        int denominator = 0;
        int nominator = 0;
        for (int i = 0; i < values.size(); i++) {
            Integer value = (Integer) values.get(i);
            Integer weight = (Integer) weights.get(i);
            nominator += value.intValue() * weight.intValue();
            denominator += weight.intValue();
        }
        if (denominator == 0) {
            return 0;
        }
        return (double) nominator / (double) denominator;
    }


    /**
     * @param values
     *            Liste von Ganzzahlen, mit entsprechenden Gewichten
     * @param weights
     *            liste von Gewichten, die den werten entsprechen
     * @preconditions list contains values[n]
     * @return Standardabweichung von Werten (gewichtet)
     */
    public static double weightedStandardDeviation(List values, List weights) {
        // num is the total weight, which counts as the number of observations.
        int num = 0;
        double sum = 0;
        double sumSquare = 0;
        for (int i = 0; i < values.size(); i++) {
            int value = (Integer) values.get(i);
            int weight = (Integer) weights.get(i);
            num += weight;
            sumSquare += value * value * weight;
            sum += value * weight;
        }
        // With fewer than two weighted observations the sample formula's n(n-1) would be zero or
        // less, so 0 is returned.
        if (num<2) {
            return 0;
        } else {
            // Sample deviation sqrt((n·Σw·x² − (Σw·x)²) / (n(n−1))); values [1, 3] with weights
            // [1, 1] give num 2, sum 4, sumSquare 10, (20 − 16) / 2 = 2, result √2 ≈ 1.414.
            double result = sumSquare * num  - sum * sum;
            int  denom =  num * (num - 1);
            return Math.sqrt(result / denom);
        }
    }


    public static double mean(List values, List weights) {
        return weightedAverage(values, weights);
    }

    public static double standardDeviation(List values, List weights) {
        return weightedStandardDeviation(values, weights);
    }

    /**
     * median, firstQuartile and thirdQuartile use the interpolated percentile, not the raw item.
     */
    public static double median(List values, List weights) {
        return weightedMedian(values, weights);
    }

    public static double firstQuartile(List values, List weights) {
        return weightedLowerQuartile(values, weights);
    }

    public static double thirdQuartile(List values, List weights) {
        return weightedUpperQuartile(values, weights);
    }

    /**
     * Returns the value whose class holds half of the total weight, without interpolation.
     */
    public static Object weightedMedianItem(List values, List weights) {
        return weightedPercentileItem(values, weights, 0.5);
    }


    /**
     * @return the weighted percentile to the specified value
     */
    private static Object weightedPercentileItem(List values, List weights, double percentile) {
        // calculate sum of weights
        int countWeight = 0;
        // The total weight is needed to turn the percentile into a weight position.
        for (Iterator iterator = weights.iterator(); iterator.hasNext();) {
            Integer weight = (Integer) iterator.next();
            countWeight += weight.intValue();
        }
        // get weight index of median
        int median = (int) Math.floor(countWeight * percentile);
        // find items index which corresponds to the median weight index
        int count = 0;
        // Returns the first value whose running weight exceeds floor(total × percentile). For
        // values [10, 20, 30] with weights [1, 2, 1] at 0.5, the position is 2 and the running
        // sums are 1 then 3, so the result is 20. An empty list, or a percentile that makes the
        // position reach the total, yields null.
        for (int i = 0; i < values.size(); i++) {
            count += ((Integer) weights.get(i)).intValue();
            if (count > median) {
                return values.get(i);
            }
        }
        return null;
    }


    /**
     * median, lowerQuartile and upperQuartile over a single list go through percentile, so they
     * treat the list as counts per rank.
     */
    public static double median(List values) {
        return percentile(values, 0.5);
    }


    public static double weightedMedian(List values, List weights) {
        return interpolatedPercentile(values, weights, 0.5);
    }


    public static double lowerQuartile(List values) {
        return percentile(values, 0.25);
    }


    public static double weightedLowerQuartile(List values, List weights) {
        return interpolatedPercentile(values, weights, 0.25);
    }


    public static double upperQuartile(List values) {
        return percentile(values, 0.75);
    }


    public static double weightedUpperQuartile(List values, List weights) {
        return interpolatedPercentile(values, weights, 0.75);
    }


    public static double interpolatedMedian(List values, List weights) {
        return interpolatedPercentile(values, weights, 0.5);
    }


    public static double interpolatedLowerQuartile(List values, List weights) {
        return interpolatedPercentile(values, weights, 0.25);
    }


    public static double interpolatedUpperQuartile(List values, List weights) {
        return interpolatedPercentile(values, weights, 0.75);
    }


    /**
     * @return Eine Liste, die die Zahlen von 1 bis max enthält.
     */

    public static List oneToN(int max) {
        // Returns [1, 2, ..., max]; max of zero or less gives an empty list.
        List result = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            result.add(Integer.valueOf(i + 1));
        }
        return result;
    }


    public static double percentile(List list, double percentile) {
        List weights = oneToN(list.size());
        // The ranks 1..n are passed as values and the given list as weights, so the list is read
        // as a count for each rank. The result is on the rank scale: [1, 2, 1] at 0.5 gives 2.0.
        double valueQuartile = interpolatedPercentile(weights, list, percentile);
        return valueQuartile;
    }


    private static double interpolatedPercentile(List values, List weights, double percentile) {
        // calculate sum of weights
        int countWeight = 0;
        // A null item, for example from an empty list, yields 0; values must hold Integers.
        Integer value = (Integer) weightedPercentileItem(values, weights, percentile);
        if (value==null) {return 0;}
        // indexOf returns the first equal value, so when a value repeats, the first occurrence
        // supplies the class weight and rank.
        int index = values.indexOf(value);
        if (index==-1) {return 0;}
        int indexWeight = ((Integer) weights.get(index)).intValue();
        double valueQuartile = 1.0 / indexWeight;
        int rank = 0;
        int i = 0;
        // rank collects the weight of all classes before the found index, and countWeight collects
        // the total.
        for (Iterator iterator = weights.iterator(); iterator.hasNext(); i++) {
            int weight = ((Integer) iterator.next()).intValue();
            countWeight += weight;
            if (i < index) {
                rank += weight;
            }
        }
        // Linear interpolation inside a class of width 1 that starts at value − 0.5. For values
        // [1, 2, 3] with weights [1, 2, 1] at 0.5, the item is 2 with weight 2 and rank 1, so the
        // result is 1.5 + (0.5 × 4 − 1) / 2 = 2.0.
        valueQuartile = value.doubleValue() - 0.5 + valueQuartile * (percentile * countWeight - rank);
        return valueQuartile;
    }


    /**
     * Ermittle, ob die Liste strikt aufsteigend (bzw. absteigend) sortiert ist
     * oder einen einzelnen symmetrischen Ausreißer enthält
     * 
     * @param indices
     *            Liste von Objekten, Indizes
     * @return true, falls die Werte strikt aufsteigend oder strikt absteigend sind oder ein Ausreißer gefunden wurde, false andernfalls
     */
    public static boolean isMonotonicTrend(List indices) {
        int length = indices.size();
        // Lists with fewer than two elements never count as a trend; this also keeps
        // findSinglePeak from reading an empty list.
        if (length < 2) {
            return false;
        }
        // A symmetric single peak such as [2, 5, 2] counts as a trend before any monotonic check.
        if (findSinglePeak(indices) != null) {
            return true;
        }
        int lastValue = ((Integer) indices.get(0)).intValue();
        int limit = ((Integer) indices.get(1)).intValue();
        // Equal first two values give no direction, so the list is not strictly monotonic.
        if (lastValue == limit) {
            return false;
        }
        boolean upwards = lastValue < limit;
        int listSize = indices.size();
        // Each element must move strictly in the direction of the first step compared with the one
        // before; [1, 3, 5] is true and [1, 3, 3] is false.
        for (int i = 2; i < listSize; i++) {
            Integer indices1 = (Integer) indices.get(i);
            if (upwards) {
                if (indices1.intValue() <= limit) {
                    return false;
                }
            } else {
                if (indices1.intValue() >= limit) {
                    return false;
                }
            }
            limit = indices1.intValue();
        }
        return true;
    }


    /**
     * Findet Ausreißer
     * @param set
     *            Liste von Integer
     * @return erkannter Ausreißer oder null, falls keiner gefunden werden konnte
     */
    public static Integer findSinglePeak (List set) {
        // The list must not be empty. The first and last values must be equal, or there is no
        // peak. For two elements, the shared value is returned unless it is zero.
        int size = set.size();
        int firstValue = ((Integer) set.get(0)).intValue();
        int previousValue = firstValue;
        if (previousValue!=((Integer)set.get(size-1)).intValue()) {
            return null;
        }
        if (size==2) {
            return previousValue==0?null:previousValue;
        }
        int currentValue;
        Boolean left = null;
        // Walks the first half, requiring that neighbours differ, that each element mirrors its
        // counterpart from the end, and that every step keeps the direction of the first step. For
        // [1, 2, 5, 2, 1], the only pass checks 2 against 2, and the middle value 5 is returned.
        // For [3, 7, 3], the loop is skipped and 7 is returned.
        for (int i=1;i<size/2;i++) {
            currentValue = ((Integer) set.get(i)).intValue();
            // no two neighbouring numbers may be equal
            if (currentValue==previousValue) {return null;}
            // not symmetric
            if (currentValue!=((Integer) set.get(size-i-1)).intValue()) {return null;}
            // differed not left(-)right(+)
            if (left==null) {
                left = previousValue<currentValue;
            }
            boolean differs = (previousValue<currentValue)!=left;
            if (differs) {return null;}
            previousValue = currentValue;
        }
        Integer curEntry = ((Integer) set.get(size/2));
        // A middle value equal to the ends is not a peak; this is also how a single-element list
        // yields null.
        if (curEntry.intValue()==firstValue) {
            return null;
        }
        return curEntry;
    }


    /**
     * 
     * @param sAnswer
     * @param choices
     *            Auswahlmoeglichkeiten
     * @return Boolean array mit false falls Antwort nicht ausgewaehlt, true
     *         falls ausgewählt
     */
    public static boolean[] parseSelection(String sAnswer, String[] choices) {
        // Null or empty input gives a zero-length array, not one sized to choices. Otherwise each
        // comma-separated item is either one choice name or a range "from-to", matched exactly
        // after trimming. Example: choices [A, B, C, D] with "A, C-D" gives [true, false, true,
        // true].
        if (sAnswer == null || sAnswer.isEmpty()) {
            return new boolean[0];
        }
        boolean[] result = new boolean[choices.length];
        Arrays.fill(result, false);
        String[] answered = sAnswer.split(",");
        for (String item : answered) {
            String answer = item.trim();
            String[] id = answer.split("-");
            int start = -1, end = -1;
            // The whole array is scanned, so if a name appears twice in choices, the last match
            // wins; an unknown name skips the item.
            for (int i = 0; i < choices.length; i++) {
                if (id[0].trim().equals(choices[i])) {
                    start = i;
                }
            }
            if (start == -1) {
                continue;
            }
            if (id.length == 1) {
                result[start] = true;
                continue;
            }
            // The range end is searched only after the start, so a reversed range such as "C-A",
            // or an unknown end, marks nothing.
            for (int i = start + 1; i < choices.length; i++) {
                if (id[1].trim().equals(choices[i])) {
                    end = i;
                }
            }
            if (end != -1) {
                for (int i = start; i <= end; i++) {
                    result[i] = true;
                }
            }
        }
        return result;
    }


    /**
     * 
     * @param mark
     * @param choices
     *            Auswahlmoeglichkeiten
     * @return Zeichenkette mit den Benennungen der durch mark (mit true)
     *         markierten Checkbox- bzw. Radiobuttonelemente, getrennt durch
     *         Komma, Bereiche als 1-4 (statt 1,2,3,4)
     */
    public static String formatSelection(boolean[] mark, String[] choices) {
        // Marks [true, true, true, false, true] with choices [1..5] give "1-3,5". A range opens at
        // a marked element and writes its name. It closes at the next unmarked element or at the
        // last index, and then appends "-" and the last marked name.
        StringBuilder result = new StringBuilder();
        boolean isRangeStarted = false;
        // index of the last marked element of the current range, -1 if none
        int end = -1;
        for (int i = 0; i < mark.length; i++) {
            if (!isRangeStarted) {
                if (mark[i]) {
                    isRangeStarted = true;
                    // there is a previous result, so separate with a comma
                    if (result.length() > 0) result.append(",");
                    // append value
                    result.append(choices[i]);
                }
            } else {
                if (mark[i]) {
                    end = i;
                }
                // Closing at the last index makes a range that runs to the end of the array get
                // its "-end" suffix; [true, true] gives "1-2".
                if (!mark[i] || i >= mark.length - 1) {
                    if (end>0) {
                        result.append("-");
                        result.append(choices[end]);
                    }
                isRangeStarted=false;
                end = -1;
                }
            }
        }
        return result.toString();
    }


    /**
     * für alle Antwortmöglichkeiten wird Flag gesetzt, ob diese bei irgendeiner Frage angekreuzt wurde
     * @param answers Vector in dem die Flags gespeichert werden
     * @param question die Frage
     * @param statistics Statistiken, aus denen die Daten übernommen werden
     * @preconditions Vector enthält zuerst boolean[]
     */
    public static void fillAnswerStates(Vector answers, Question4 question, Survey statistics) {
        // answers must hold a boolean[] at index 0 for checked options, and may hold one at index
        // 1 for answered text fields. Both are written in place and must be at least as long as
        // the question's options. An option counts as checked or answered when its answer count is
        // above zero.
        DataSet surveyStatistics = statistics.tally;
        boolean[] isChecked = (boolean[]) answers.get(0);
        boolean[] isAnswered;
        if (answers.size() > 1) {
            isAnswered = (boolean[]) answers.get(1);
        } else {
            isAnswered = null;
        }
        Vector answerCounts = surveyStatistics.getAnswerCounts(question, false);
        // text field question ?
        Object combined = surveyStatistics.getCombinedAnswers(question);
        // With no combined answer for the question, every option is a plain choice and only
        // isChecked is set.
        if (combined == null) {
            for (int i = 0; i < question.options.length; i++) {
                boolean completed = ((Integer) answerCounts.get(i)).intValue() > 0;
                isChecked[i] = completed;
            }
            return;
        }
        // text box question
        boolean inBoxValues = false;
        String[] choices = question.options;
        for (int i = 0; i < choices.length; i++) {
            // Options after the one equal to the combined answer are text boxes and go to
            // isAnswered. Without that array the method stops here, leaving them unset.
            if (inBoxValues) {
                // hand text answer
                if (isAnswered == null) {
                    return;
                }
                isAnswered[i] = (((Integer) answerCounts.get(i)).intValue() > 0);
                continue;
            }
            // check whether reached
            if (choices[i].equals(combined)) {
                // text answer reached
                inBoxValues = true;
            } else {
                isChecked[i] = (((Integer) answerCounts.get(i)).intValue() > 0);
            }
        }
    }
}
