/*
 * Lets the user pick a width for the ImagePreview image on a JSlider that keeps the aspect ratio,
 * and shows width and height in a label. refresh works out the slider's range from the image ratio
 * and the bounds. updateSlider maps selectedSize onto a slider position, and updateLabel maps the
 * position back. The slider and original-size listeners call into these methods and then notify
 * listener. The updating flag is set while code moves the slider, so the slider's own change
 * events are ignored.
 */
package SourceFile;

import de.talvano.common.Stuff;

import java.math.RoundingMode;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;

import net.miginfocom.layout.CC;

public final class ImageSizeSlider {

	ImagePreview image;

	/**
	 * The chosen width on the slider's scale, or NaN when there is no image or it has no height;
	 * getSelectedCm and getOtherCm divide it by 10.
	 */
	public double selectedSize;

	private double minSliderValue;
	private double maxSliderValue;
	/**
	 * width divided by height of the image
	 */
	private double ratio;

	private JSlider sizeSlider;
	private TooltipButton originalSizeButton;
	private JLabel emptyLabel;
	/**
	 * True while updateSlider moves the slider, so SliderChangeListener ignores the events this
	 * causes.
	 */
	boolean updating;
	private DecimalFormat format;

	private double maxWidth;
	private double maxHeight;
	private double minWidth, minHeight;

	/**
	 * Optional; refresh7 is called after the user moves the slider or presses the original-size
	 * button.
	 */
	public Refreshable listener;

	public ImageSizeSlider(final ImagePreview image, final double minWidth, final double maxWidth, final double minHeight,
			final double maxHeight) {
		this.image = image;

		this.format = new DecimalFormat("0.0");
		this.format.setRoundingMode(RoundingMode.HALF_UP);

		this.sizeSlider = new JSlider(0, 100, 0);
		this.sizeSlider.setEnabled(false);

		this.emptyLabel = new JLabel(Messages.getDefaultMessage("imageslider.la.empty"));

		this.sizeSlider.addChangeListener(new SliderChangeListener(this));

		this.originalSizeButton = UiFactory.createButton(Messages.getDefaultMessage("imageslider.bt.original.size"));
		this.originalSizeButton.addActionListener(new OriginalSizeListener(this));
		this.originalSizeButton.setEnabled(false);

		// The width bounds go into minHeight and maxHeight; refresh and the original-size check
		// read all four fields that way.
		this.minHeight = minWidth;
		this.maxHeight = maxWidth;
		// the height bounds are held in the width fields
		this.minWidth = minHeight;
		this.maxWidth = maxHeight;
	}

	/**
	 * Position 1 makes the size caption span the row and share it with the value label; position 2
	 * makes the slider skip one cell.
	 */
	public final void addTo(final JPanel m, final int position) {
		final CC border = new CC();
		if (position == 1) {
			border.split(2).spanX();
		}
		m.add(UiFactory.createTextLabel(Messages.getDefaultMessage("imageslider.la.size")), border);
		m.add(this.emptyLabel, new CC().alignX("left").growX());

		final CC me = new CC().growX().split(2).spanX();

		if (position == 2) {
			me.skip(1);
		}
		m.add(this.sizeSlider, me);
		m.add(this.originalSizeButton, new CC().tag("right"));

		this.updateSlider();
	}

	/** Drops the chosen size, so the slider starts again at the width of the current image. */
	public final void reset() {
		this.selectedSize = Double.NaN;
		refresh();
	}

	public final void refresh() {
		final double dw = this.image.getWidthCm();
		final double dh = this.image.getHeightCm();

		// With a positive height, the range ends are the widths scaleToFit gives for the smallest
		// and largest allowed width, rounded and at least 1; otherwise the range keeps its last
		// values and the size is dropped.
		if (dh > 0) {
			this.ratio = dw / dh;
			this.minSliderValue = Stuff.scaleToFit(this.minHeight, this.minHeight / this.ratio, this.minHeight,
					this.maxHeight, this.minWidth, this.maxWidth)[0];
			this.minSliderValue = Math.round(this.minSliderValue);
			this.minSliderValue = Math.max(this.minSliderValue, 1);

			this.maxSliderValue = Stuff.scaleToFit(this.maxHeight, this.maxHeight / this.ratio, this.minHeight,
					this.maxHeight, this.minWidth, this.maxWidth)[0];
			this.maxSliderValue = Math.round(this.maxSliderValue);
			this.maxSliderValue = Math.max(this.maxSliderValue, 1);
		} else {
			this.selectedSize = Double.NaN;
		}

		final boolean hasImage = this.image.file != null;
		// Equal range ends mean the image cannot be scaled within the bounds, so the slider is
		// disabled and given an explanatory tooltip.
		final boolean isScalable = this.minSliderValue != this.maxSliderValue;
		this.sizeSlider.setEnabled(hasImage && isScalable);
		if (hasImage && !isScalable) {
			this.sizeSlider.setToolTipText(Messages.getDefaultMessage("imageslider.tt.proportion.error"));
		} else {
			this.sizeSlider.setToolTipText(null);
		}

		final double sizeActual = this.image.getHeightCm();
		final double sizeActualWidth = this.image.getWidthCm();

		// The original size is offered only if the image's own height and width both lie inside
		// their bounds.
		final boolean originalIsValid = sizeActual <= this.maxWidth && sizeActualWidth <= this.maxHeight
				&& sizeActual >= this.minWidth && sizeActualWidth >= this.minHeight;
		this.originalSizeButton.setEnabled(hasImage && originalIsValid);
		if (hasImage && !originalIsValid) {
			this.originalSizeButton
			.setToolTipText(Messages.getDefaultMessage("imageslider.tt.too.small.or.too.large"));
		} else {
			this.originalSizeButton.setToolTipText(null);
		}

		if (hasImage) {
			// A chosen size survives refresh; only NaN, from reset or a zero height, falls back to
			// the image width, and no image means NaN.
			if (Double.isNaN(this.selectedSize)) {
				this.selectedSize = this.image.getWidthCm();
			}
		} else {
			this.selectedSize = Double.NaN;
		}
		this.updateSlider();
		this.updateLabel();
	}

	/**
	 * Example: a range of 20 to 120 gives maximum 100, and a size of 70 gives position 50; sizes
	 * outside the range are clamped first. With equal ends, the 0/0 quotient is NaN, which the int
	 * cast turns into 0.
	 */
	void updateSlider() {
		this.updating = true;
		int extent = 100;
		int value = 0;

		if (!Double.isNaN(this.selectedSize)) {

			extent = (int) (this.maxSliderValue - this.minSliderValue);
			this.selectedSize = Math.max(this.minSliderValue, this.selectedSize);
			this.selectedSize = Math.min(this.maxSliderValue, this.selectedSize);
			value = (int) (extent * (this.selectedSize - this.minSliderValue) / (this.maxSliderValue - this.minSliderValue));
		}
		this.sizeSlider.setMaximum(extent);
		this.sizeSlider.setValue(value);
		this.updating = false;
	}

	void updateLabel() {
		if (Double.isNaN(this.selectedSize)) {
			this.emptyLabel.setText(null);
		} else {

			// Reads the size back from the slider: position 50 of 100 over a range of 20 to 120
			// gives 70. A zero maximum keeps the size as it is.
			if (this.sizeSlider.getMaximum() > 0) {
				this.selectedSize = this.sizeSlider.getValue() * (this.maxSliderValue - this.minSliderValue)
						/ this.sizeSlider.getMaximum() + this.minSliderValue;
			}
			// Both values are printed to one decimal with halves rounded up: a size of 70 with
			// ratio 2 gives 7 and 3.5.
			final String dw = this.format.format(this.selectedSize / 10);
			final String dh = this.format.format(this.getOtherCm());
			final String msg = Messages.getDefaultMessage("pqop.sizelabel", new Object[] { dw, dh });
			this.emptyLabel.setText(msg);
		}
	}

	public final double getSelectedCm() {
		return this.selectedSize / 10;
	}

	public final double getOtherCm() {
		return this.selectedSize / this.ratio / 10;
	}

	/**
	 * Enables both controls without the image and range checks that refresh applies; the next
	 * refresh sets them again.
	 */
	public final void setSliderEnabled(final boolean b) {
		this.sizeSlider.setEnabled(b);
		this.originalSizeButton.setEnabled(b);
	}
}
