/*
 * Rebuilds a scrollable column of calibration statistics for a recognized page. For each type it
 * adds a heading and a chart with two bars per recognition state, then ends with a label colored
 * by the overall quality. A page that is not a calibration page leaves the panel empty.
 */
package SourceFile;

import de.talvano.common.pdf.PdfUtils.OType;
import de.talvano.zensus.paper.AbstractRecognizedPage;
import de.talvano.zensus.paper.RecoCalibrationData;
import de.talvano.zensus.paper.RecoCalibrationData.CalibrationQuality;
import de.talvano.zensus.paper.RecoCalibrationData.RatingSummary;
import de.talvano.zensus.paper.RecoState;

import java.awt.Color;
import java.util.Map;

import javax.swing.JLabel;

import net.miginfocom.layout.AC;
import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;

public final class CalibrationReportPanel extends ScrollableMigPanel {

	public CalibrationReportPanel() {
		super( new LC().wrapAfter( 1 ), new AC().fill() );
	}

	public final void showPage( AbstractRecognizedPage page ) {
		// Clears earlier content so that repeated calls replace it rather than append to it.
		removeAll();
		if ( page.isCalibrationPage() ) {
			RecoCalibrationData cd = page.getCalibrationPage();
			Map<OType, Map<RecoState, RatingSummary>> ratingSummaries = cd.getRatingSummaries();
			for ( OType oType : ratingSummaries.keySet() ) { // one section for each type
				Map<RecoState, RatingSummary> oMap = ratingSummaries.get( oType );
				add( new JLabel( oType.getName() ) );
				GrayRatingChart grc = new GrayRatingChart();
				for ( Map.Entry<RecoState, RatingSummary> entry : oMap.entrySet() ) {
					// two bars for each state (gray value and inner white), colored by state
					Color c = Color.BLACK;
					RecoState key = entry.getKey();
					// Any state other than the three listed keeps the black default.
					switch ( key ) {
						case MARKED: c = CheckboxColors.MARKED_COLOR; break;
						case CORRECTED: c = CheckboxColors.CORRECTED_COLOR; break;
						case EMPTY: c = CheckboxColors.EMPTY_COLOR; break;
					}
					// An alpha of 100 out of 255 makes bars partly transparent, so bars of
					// different states that share a half stay visible where they overlap.
					Color bc = new Color( c.getRed(), c.getGreen(), c.getBlue(), 100 );
					RatingSummary value = entry.getValue();
					// The gray value bar goes in the chart's upper half and the inner white bar in
					// the lower half.
					grc.addBar( value.getMinGrayRating(), value.getAvgGrayRating(), value.getMaxGrayRating(), bc, true, key + " (grayValue)" );
					grc.addBar( value.getMinInnerWhite(), value.getAvgInnerWhite(), value.getMaxInnerWhite(), bc, false, key + " (innerWhite)" );
				}
				add( grc, new CC().growX().push() );
			}
			CalibrationQuality quality = cd.getQuality();
			add( UiFactory.createColoredLabel( quality.getDisplayString(), quality.getDisplayColor(), null ) );
		}
		updateUI();
	}
}
