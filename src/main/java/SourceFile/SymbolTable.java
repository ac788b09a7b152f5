/*
 * Holds one lazily created, shared table mapping symbol names to one-character strings: Greek
 * lowercase and capital letters, then fractions, arrows, relation and set signs, roots, and super-
 * and subscript digits and letters. The constructor fills an insertion-ordered map once, so
 * iterating symbols yields entries in the order they were put. A separate static helper
 * round-trips a string through UTF-8 bytes.
 */
package SourceFile;

import java.io.UnsupportedEncodingException;
import java.util.LinkedHashMap;

import org.jetbrains.annotations.NonNls;

/**
 * Maps symbol names to their Unicode characters.
 */
public final class SymbolTable {

	/**
	 * Public and mutable, so any change made by one caller is seen by every user of the shared
	 * instance. Keys are case-sensitive and mix styles, for example lessThan but SquareRoot, so
	 * lookups must match exactly; get on a missing key returns null.
	 */
	@NonNls
	public LinkedHashMap symbols;

	/**
	 * Null until the first getInstance call.
	 */
	private static SymbolTable instance;
/**
 * Returns the shared instance, creating it on first use.
 */
public static synchronized SymbolTable getInstance() {
	   // Because the method is synchronized, concurrent first calls still create only one
	   // instance, and the map is fully built before it is assigned.
	   if (instance == null) {
	       instance = new SymbolTable();
	     }
	     return instance;
}
/**
 * Encodes the string to UTF-8 bytes and decodes it again.
 * @return the decoded string, or null if UTF-8 is not supported
 */
public static String recodeUtf8(String toRecode) {
	try {
		// Java accepts both UTF8 and UTF-8 as names of the same charset. Well-formed text comes
		// back equal, but an unpaired surrogate cannot be encoded and returns as '?'. A null
		// argument throws NullPointerException.
		byte[] utf8Bytes = toRecode.getBytes("UTF8");
		String utf8EncodedString = new String(utf8Bytes, "UTF-8");
		return utf8EncodedString;
	} catch (UnsupportedEncodingException ex) {
		ex.printStackTrace();
		return null;
	}
}
/**
 * Private, so instances come only from getInstance.
 */
private SymbolTable() {

	
	// LinkedHashMap keeps insertion order. Putting an existing key again would replace its value
	// but keep its first position.
	symbols = new LinkedHashMap();
	
	//Greek alphabet
	symbols.put("alpha", "\u03b1");
    // The lowercase letters follow the alphabet, and each value is a single-character string.
    symbols.put("beta", "\u03b2");
     symbols.put("gamma", "\u03b3");
      symbols.put("delta", "\u03b4");
       symbols.put("epsilon", "\u03b5");
        symbols.put("zeta", "\u03b6");
         symbols.put("eta", "\u03b7");
          symbols.put("theta", "\u03b8");
           symbols.put("iota", "\u03b9");
           symbols.put("kappa", "\u03ba");
	symbols.put("lambda", "\u03bb");
	symbols.put("mu", "\u03bc");
	symbols.put("nu", "\u03bd");
	symbols.put("xi", "\u03be");
	symbols.put("omicron", "\u03bf");
	symbols.put("pi", "\u03c0");
	symbols.put("rho", "\u03c1");
	// The final-form sigma has its own key and is placed just before the ordinary sigma, matching
	// code-point order.
	symbols.put("sigmaEnd", "\u03c2");
	symbols.put("sigma", "\u03c3");
	symbols.put("tau", "\u03c4");
	symbols.put("upsilon", "\u03c5");
	symbols.put("phi", "\u03c6");
	symbols.put("chi", "\u03c7");
	symbols.put("psi", "\u03c8");
	symbols.put("omega", "\u03c9");
	// Capitals use the same names with a Capital suffix. There is no sigmaEnd capital, and rho is
	// followed directly by sigma because U+03A2 is unassigned.
	symbols.put("alphaCapital", "\u0391");
	symbols.put("betaCapital", "\u0392");
	symbols.put("gammaCapital", "\u0393");
	symbols.put("deltaCapital", "\u0394");
	symbols.put("epsilonCapital", "\u0395");
	symbols.put("zetaCapital", "\u0396");
	symbols.put("etaCapital", "\u0397");
	symbols.put("thetaCapital", "\u0398");
	symbols.put("iotaCapital", "\u0399");
	symbols.put("kappaCapital", "\u039a");
	symbols.put("lambdaCapital", "\u039b");
	symbols.put("muCapital", "\u039c");
	symbols.put("nuCapital", "\u039d");
	symbols.put("xiCapital", "\u039e");
	symbols.put("omicronCapital", "\u039f");
	symbols.put("piCapital", "\u03a0");
	symbols.put("rhoCapital", "\u03a1");
	symbols.put("sigmaCapital", "\u03a3");
	symbols.put("tauCapital", "\u03a4");
	symbols.put("upsilonCapital", "\u03a5");
	symbols.put("phiCapital", "\u03a6");
	symbols.put("chiCapital", "\u03a7");
	symbols.put("psiCapital", "\u03a8");
	symbols.put("omegaCapital", "\u03a9");
	//mathematische Symbole
	symbols.put("oneQuarter", "\u00bc");
	symbols.put("oneHalf", "\u00bd");
	symbols.put("threeQuarters", "\u00be");
	symbols.put("perMille", "\u2030");
	symbols.put("perTenThousand", "\u2031");
	// Both the white arrows and the plain arrows run left, up, right, down.
	symbols.put("leftwardsWhiteArrow", "\u21e6");
	symbols.put("upwardsWhiteArrow", "\u21e7");
	symbols.put("rightwardsWhiteArrow", "\u21e8");
	symbols.put("downwardsWhiteArrow", "\u21e9");
	symbols.put("leftwardsArrow", "\u2190");
	symbols.put("upwardsArrow", "\u2191");
	symbols.put("rightwardsArrow", "\u2192");
	symbols.put("downwardsArrow", "\u2193");
	symbols.put("infinity", "\u221e");
	symbols.put("notEqualTo", "\u2260");
	symbols.put("asymptoticallyEqualTo", "\u2243");
	symbols.put("almostEqualTo", "\u2248");
	symbols.put("QuestionedEqualTo", "\u225f");
	symbols.put("IdenticalTo", "\u2261");
	symbols.put("NotIdenticalTo", "\u2262");
	symbols.put("NotAsymptoticallyEqualTo", "\u2244");
	symbols.put("lessThanOrEqualTo", "\u2264");
	symbols.put("greaterThanOrEqualTo", "\u2265");
	symbols.put("notLessThan", "\u226e");
	symbols.put("notGreaterThan", "\u226f");
	symbols.put("NeitherLessThanNorEqualTo", "\u2270");
	symbols.put("NeitherGreaterThanNorEqualTo", "\u2271");
	symbols.put("LessThanOrEquivalentTo", "\u2272");
	symbols.put("GreaterThanOrEquivalentTo", "\u2273");
	symbols.put("NeitherLessThanNorEquivalentTo", "\u2274");
	symbols.put("NeitherGreaterThanNorEquivalentTo", "\u2275");
	symbols.put("LessThanOverEqualTo", "\u2266");
	symbols.put("GreaterThanOverEqualTo", "\u2267");
	symbols.put("LessThanButNotEqualTo", "\u2268");
	symbols.put("GreaterThanButNotEqualTo", "\u2269");
	// These two values are plain ASCII signs, unlike every other value in the table.
	symbols.put("lessThan", "<");
	symbols.put("greaterThan", ">");
	symbols.put("muchLessThan", "\u226a");
	symbols.put("muchGreaterThan", "\u226b");
	symbols.put("SquareRoot", "\u221a");
	symbols.put("CubeRoot", "\u221b");
	symbols.put("FourthRoot", "\u221c");
	// Superscript one, two and three come from the Latin-1 range, while zero and four to nine come
	// from the superscripts block, so these values are not one contiguous run.
	symbols.put("superscriptZero", "\u2070");
	symbols.put("superscriptOne", "\u00b9");
	symbols.put("superscriptTwo", "\u00b2");
	symbols.put("superscriptThree", "\u00b3");
	symbols.put("superscriptFour", "\u2074");
	symbols.put("superscriptFive", "\u2075");
	symbols.put("superscriptSix", "\u2076");
	symbols.put("superscriptSeven", "\u2077");
	symbols.put("superscriptEight", "\u2078");
	symbols.put("superscriptNine", "\u2079");
	symbols.put("Angle", "\u2220");
	symbols.put("MeasuredAngle", "\u2221");
	symbols.put("SphericalAngle", "\u2222");
	// Unlike the superscripts, the subscript digits are contiguous, from U+2080 to U+2089.
	symbols.put("subscriptZero", "\u2080");
	symbols.put("subscriptOne", "\u2081");
	symbols.put("subscriptTwo", "\u2082");
	symbols.put("subscriptThree", "\u2083");
	symbols.put("subscriptFour", "\u2084");
	symbols.put("subscriptFive", "\u2085");
	symbols.put("subscriptSix", "\u2086");
	symbols.put("subscriptSeven", "\u2087");
	symbols.put("subscriptEight", "\u2088");
	symbols.put("subscriptNine", "\u2089");
	// Only some letters have entries, and superscriptI is the only superscript letter.
	symbols.put("superscriptI", "\u2071");
	symbols.put("subscriptE", "\u2091");
	symbols.put("subscriptX", "\u2093");
	symbols.put("subscriptH", "\u2095");
	symbols.put("subscriptK", "\u2096");
	symbols.put("subscriptL", "\u2097");
	symbols.put("subscriptM", "\u2098");
	symbols.put("subscriptN", "\u2099");
	symbols.put("subscriptP", "\u209a");
	symbols.put("subscriptS", "\u209b");
	symbols.put("subscriptT", "\u209c");
	symbols.put("ElementOf", "\u2208");
	symbols.put("SmallElementOf", "\u220a");
	symbols.put("NotAnElementOf", "\u2209");
	symbols.put("ContainsAsMember", "\u220b");
	symbols.put("DoesNotContainAsMember", "\u220c");
	symbols.put("SmallContainsAsMember", "\u220d");
	symbols.put("LeftRightOpenHeadedArrow", "\u21ff");
	symbols.put("EmptySet", "\u2205");
	symbols.put("Increment", "\u2206");
	symbols.put("Summation", "\u2211");
	symbols.put("MinusOrPlusSign", "\u2213");
	symbols.put("AsteriskOperator", "\u2217");
	symbols.put("RingOperator", "\u2218");
	symbols.put("BulletOperator", "\u2219");
	symbols.put("RightAngle", "\u221f");
	symbols.put("Integral", "\u222b");
	symbols.put("Intersection", "\u2229");
	symbols.put("Union", "\u222a");
	symbols.put("TildeOperator", "\u223c");
	symbols.put("ReversedTilde", "\u223d");
	symbols.put("SineWave", "\u223f");
	symbols.put("SubsetOf", "\u2282");
	symbols.put("SupersetOf", "\u2283");
	symbols.put("NotSubsetOf", "\u2284");
	symbols.put("NotSupersetOf", "\u2285");
	symbols.put("SubsetOfOrEqualTo", "\u2286");
	symbols.put("SupersetOfOrEqualTo", "\u2287");
	symbols.put("NeitherSubsetOfNorEqualTo", "\u2288");
	symbols.put("NeitherSupersetOfNorEqualTo", "\u2289");
	// The table ends with a double vertical line and a non-breaking hyphen, which are punctuation
	// rather than mathematical signs.
	symbols.put("DoubleVerticalLine", "\u2016");
	symbols.put("NonBreakingHyphen", "\u2011");
	
}
}
