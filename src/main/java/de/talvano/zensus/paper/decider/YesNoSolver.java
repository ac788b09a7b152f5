package de.talvano.zensus.paper.decider;

import de.talvano.zensus.paper.RecoAnswerData;
import de.talvano.zensus.paper.RecoState;
import de.talvano.zensus.paper.RecoStrategy;

/**
 * Decides the recognized checkbox states of two answers of the same question
 * by comparing their gray ratings and inner white measures against each other
 * and against thresholds that are scaled by the area size.
 *
 */
public class YesNoSolver {
    
    
    private RecoAnswerData one;
    private RecoAnswerData two;

    private RecoStrategy.CorrectionMode correctionMode;
    
    private double areaSize;
    

    /**
     * check for two answerAreas on the same question
     * @param one NON NULL! from the given data
     * @param two NON NULL! from the given data
     * @param areaSize size of the checkbox area, used to scale the thresholds
     * @param correctionMode
     */
    YesNoSolver(final RecoAnswerData one, final RecoAnswerData two, final double areaSize, final RecoStrategy.CorrectionMode correctionMode) {
    	super();
        if(one == null || two == null) {
            throw new IllegalArgumentException("ratings must contain two NON NULL elements, not: " + one + " : " + two);
        }
        this.one = one;
        this.two = two;
        // correctionMode is not checked; a null mode is not OFF, so setCorrected then sets
        // CORRECTED.
        this.correctionMode = correctionMode;
        this.areaSize = areaSize;
    }
    
    
    /**
     * invokes the decider to decide the recognized state for both given answer datas.
     */
    void findMarked() {

    	final boolean bothNotMarked;

    	// A high markScore means light gray, much inner white and at most one white component.
    	// Both answers count as empty only when both score above 0.70 and their gray ratings lie
    	// within 15 percent.
    	if(markScore(one) > 0.70 && markScore(two) > 0.70 && graysMatch(one, two)) {
    		bothNotMarked = true;
    	} else {
    		bothNotMarked = false;
    	}

    	if(bothNotMarked) {
    		one.setRecognizedCheckboxState(RecoState.EMPTY);
    		two.setRecognizedCheckboxState(RecoState.EMPTY);
    	} else {
    		// If both directions would pass, this one wins and one is treated as the lighter
    		// reference.
    		if(isClearlyDarker(one, two)) {
    			resolvePair(one, two);
    		} else if(isClearlyDarker(two, one)) {
    			resolvePair(two, one);
    		} else {
    			// Neither answer stands out against the other, so both are reported as marked.
    			one.setRecognizedCheckboxState(RecoState.MARKED);
    			two.setRecognizedCheckboxState(RecoState.MARKED);
    		}
    	}
    }

    /**
     * checks gray ratings for similarity
     * @param ra1
     * @param ra2
     * @return true, if the ratio of the higher to the lower gray rating is below 1.15
     */
    private boolean graysMatch(final RecoAnswerData ra1, final RecoAnswerData ra2) {
    	final double factor;
    	// a gray rating of zero avoids the division and gets a fixed factor
    	if (ra1.getGrayRating() <= ra2.getGrayRating()) {
    		// factor is the higher gray divided by the lower; 0.20 and 0.22 give 1.10 and match,
    		// 0.20 and 0.23 give 1.15 and do not.
    		factor = ra1.getGrayRating() > 0 ? 1.0 + (ra2.getGrayRating() - ra1.getGrayRating()) / ra1.getGrayRating() : 100.0;
    	} else {
    		factor = ra2.getGrayRating() > 0 ? 1.0 + (ra1.getGrayRating() - ra2.getGrayRating()) / ra2.getGrayRating() : 100.0;
    	}
    	return (factor<1.15);
    }


	/**
	 * checks for a clear difference in gray rating. uses a directed match filter
	 * @param reference
	 * @param matching
	 * @return true, if matching is obviously darker than reference
	 */
	private boolean isClearlyDarker(final RecoAnswerData reference, final RecoAnswerData matching) {
    	// a gray rating more than 10 percent above the reference
    	// is taken to be clear enough
    	if(matching.getGrayRating() > reference.getGrayRating() * 1.1) {
    		return true;
    	}

    	// we also have to treat the correction case.
    	// gray2 might have been somewhat light turned to dark
    	// so being only a little bit darker than gray1 is enough
    	// when the rest is accordingly bad
    	if(ratioScore(reference.getGrayRating(), matching.getGrayRating(), true) > 0.5 && correctionScore(matching) > 0.7) {
    		// With the reference as sample, ratioScore exceeds 0.5 while the reference is less
    		// than 16 percent above matching, since 0.9 - sqrt(0.16) = 0.5. A matching area at
    		// least as dark always scores 1.0.
    		return true;
    	}

    	return false;
    }
    
    

    /**
     * sets the checkbox state for the pair
     */
    private void resolvePair(final RecoAnswerData mseArea, final RecoAnswerData corrArea) {

    	// what if the corrected area looks dirty but the marked one is marked as well.

    	if(markScore(mseArea) > 0.7 || isWhiteInterior(mseArea)) {
    		// mseArea is the lighter answer of the pair. If it looks empty, only the darker one is
    		// marked, upgraded to corrected when it is dark enough.
    		mseArea.setRecognizedCheckboxState(RecoState.EMPTY);
    		corrArea.setRecognizedCheckboxState(RecoState.MARKED);
    		if(correctionScore(corrArea) > 0.7) {
    			setCorrected(corrArea);
    		}    		
    	} else {
    		// Otherwise both count as marked, and the darker one becomes corrected only with a
    		// correctionScore above 0.70.
    		mseArea.setRecognizedCheckboxState(RecoState.MARKED);
    		if(correctionScore(corrArea) > 0.70) {
    			setCorrected(corrArea);
    		} else {
    			corrArea.setRecognizedCheckboxState(RecoState.MARKED);
    		}
    	}
    }


	/**
     * a white interior means next to no cluster at all, but provided we have a steady gray level that is darker than the empty threshold
     * @param area
     * @return
     */
    private boolean isWhiteInterior(final RecoAnswerData area) {
    	// A lower bar than the 0.70 empty test, accepted only with fewer than two inner white
    	// components.
    	return markScore(area) > 0.60 && (area.getInnerWhiteCompCount() < 2.0);
    }


	/**
     * value greater threshold indicates, that we either got a steady large dark area
     * or no luck in identifying cluster, but also not enough support for empty
     * @param area
     * @return
     */
    private double markScore(final RecoAnswerData area) {
        // Weights 5, 4 and 3 sum to 12; gray 1.0, light 1.0 and comp 0.5 give (5 + 4 + 1.5) / 12 =
        // 0.875.
        final double gray = ratioScore(area.getGrayRating(), grayThreshold(), true);
        final double light = innerWhiteScore(area);
        final double comp = whiteCompScore(area);
        // weighted mean of the three scores
        return (gray * 5.0 + light * 4.0 + comp * 3.0) / 12.0;
    }

    private static double whiteCompScore(final RecoAnswerData area) {
        // Zero and one component score alike; four or more, and any negative count, score 0.
        switch(area.getInnerWhiteCompCount()) {
            case 0: return 1.0;
            case 1: return 1.0;
            case 2: return 0.50;
            case 3: return 0.10;
            default: return 0.00;
        }
    }

    /**
     * @param area
     * @return value greater "cloud threshold" stands for dark area
     */
    private double correctionScore(final RecoAnswerData area) {
        // High values mean a gray rating at or above grayLimit with little inner white; a blank
        // area gets no inner white support.
        final double gray = ratioScore(area.getGrayRating(), grayLimit(), false);
        final double light = innerWhiteDarkScore(area);
        // weighted mean of the two scores
        return (gray * 5.0 + light * 4.0) / 9.0;
    }



    private double innerWhiteScore(final RecoAnswerData area) {
        if(isBlankAnswer(area)) {
            return 1;
        }
        
        return ratioScore(area.getInnerWhite(), innerWhiteThreshold(), false);
    }

    /**
     * @param area
     * @return 0 for a blank answer, else the inner white score against the inner white limit
     */
    private double innerWhiteDarkScore(final RecoAnswerData area) {
        if(isBlankAnswer(area)) {
            return 0;
        }
        
        return ratioScore(area.getInnerWhite(), innerWhiteLimit(), true);
    }

    /**
     * an empty area has no inner white components and a gray rating below the gray threshold
     * @param area
     * @return
     */
    private boolean isBlankAnswer(final RecoAnswerData area) {
        return area.getInnerWhiteCompCount() == 0 && area.getGrayRating() < grayThreshold();
    }
    
    
    
    /**
     * d = sqrt(|sample - filter| / filter). On the favoured side (sample at or below filter when
     * darkens, else at or above) the result is 0.9 + 2d capped at 1.0, otherwise 0.9 - d, which
     * can go negative. Example: sample 0.21, filter 0.175 and darkens give d = 0.447 and 0.453.
     */
    private static double ratioScore(final double sample, final double filter, final boolean darkens) {
        double delta = sample - filter;
        delta /= filter;
        delta = Math.abs(delta);
        delta = Math.sqrt(delta);
        
        double ret;
        if(darkens) {
        	if(sample > filter) {
        		delta = -delta;
        		ret = 0.9 + delta;
        	} else {
        		ret = 0.9 + 2.0 * delta;
        	}
        	
        } else {
        	if(sample < filter) {
        		delta = -delta;
        		ret = 0.9 + delta;
        	} else {
        		ret = 0.9 + 2.0 * delta;
        	}
        }
        
        if(ret > 1.0) {
        	ret = 1.0;
        }

        return ret;
    }
    
    
    /**
     * sets the area to corrected, or to marked when correction mode is OFF
     * @param area
     */
    public void setCorrected(final RecoAnswerData area) {
        // With correction off a correction is reported as a plain mark.
        if(correctionMode == RecoStrategy.CorrectionMode.OFF) {
        	area.setRecognizedCheckboxState(RecoState.MARKED);
        } else {
            area.setRecognizedCheckboxState(RecoState.CORRECTED);
        }
    }
    

	private double grayScale() {
		final double avg = 0.150;
		final double fact =  0.25;
		// Larger areas lower every threshold: areaSize 0.30 gives scale 1.25 and grayThreshold
		// 0.175 / 1.25 = 0.14; areaSize 0.15 leaves the start values unchanged.
		return 1 + (areaSize - avg) / avg * fact;
	}

	private double innerScale() {
		final double avg = 0.150;
		final double fact = 0.25;
		return 1 + (areaSize - avg) / avg * fact;
	}
	
    
	private double grayThreshold() {
    	final double start = 0.175;
    	return start / grayScale();
	}


	private double grayLimit() {
		final double start = 0.475;
		return start / grayScale();
	}


	private double innerWhiteThreshold() {
		final double start = 0.155;
		return start / innerScale();
	}


	private double innerWhiteLimit() {
		final double start = 0.040;
		return start / innerScale();
	}
}
