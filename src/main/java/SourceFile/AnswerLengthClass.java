package SourceFile;

import java.util.Iterator;
import java.util.List;

public enum AnswerLengthClass {
	NORMAL, // single-line text (e.g. "1,2, and 3")
	CODED, // multi-line text, but likely suited to be printed in two columns
	CODED_MANY, // like above, but for lots of possible answers
	MANY, // text is (has lines) probably enumerated/bulleted 
	VERY_MANY; // text is (has lines) enumerated/bulleted but must be printed in a separate sheet (whole column)
	

	/**
	 * Worked example: 25 answers with three longer than 20 characters give CODED_MANY. Ten short
	 * answers whose even positions add up to 60 characters give CODED, because the limit is 50.
	 */
	public static AnswerLengthClass classify(List answers) {
		// More than 50 answers are always VERY_MANY, whatever their length.
		if (answers.size() > 50) {
			return VERY_MANY;
		}
		
		// Die Feinabstimmung, oh mein Gott!
		AnswerLengthClass initial = CODED;
		AnswerLengthClass final_ = NORMAL;
		int maxln = 50;
		
		if (answers.size() > 20) {
			initial = CODED_MANY;
			final_ = MANY;
			maxln = 125;
		}
		
		// we should not classify anything as one of the previous classes if
		// there are many long lines
		
		// check: are there many long lines?
		int numberOfLongLines = 0;
		for (Iterator it = answers.iterator(); it.hasNext();) {
			String text = (String) it.next();
			if (text.length() > 20) {
				numberOfLongLines++;
				if (numberOfLongLines > 2) {
					return initial;
				}
			}
		}
		
		// check for some others
		if (answers.size() > 2) {
			// get total length per column
			for (int i = 0; i < 2; ++i) {
				int sum = 0;
				// Column i takes every second answer starting at i, which models a two-column
				// layout.
				for (int j = i; j < answers.size(); j += 2) {
					String s = (String) answers.get(j);
					sum += s.length();
				}
				if (sum > maxln) {
					return initial;
				}
			}
		}
		
		
		return final_;
	}
}
