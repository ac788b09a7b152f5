/*
 * Undecorated, fixed-size startup window. The constructor copies the named image into a new ARGB
 * image, draws a version line onto it and shows it above a progress bar. As a ResultConsumer, it
 * receives progress through accept, which sets the bar's text and value. Subclasses can move the
 * version line by overriding getVersionLineY and change the size with setFixedSize.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.border.LineBorder;

/**
 * Splash window showing a given image with the version text and a progress bar.
 */
public class SplashFrame extends JFrame implements ResultConsumer {

	private JProgressBar progressBar = new JProgressBar();

	private String imageName;

	/**
	 * Creates no content; only the progress bar field is initialized.
	 */
	protected SplashFrame() {
	}

	/**
	 * Constructor
	 * 
	 * @param aImageName
	 *            Name of the image. The method
	 *            {@link IconLoader#loadImage(String)} must be able to load this
	 *            image.
	 */
	public SplashFrame(String aImageName) {
		this.imageName = aImageName;
		JPanel contentPanel = new JPanel(new BorderLayout(0, 0));

		JPanel statusPanel = new JPanel();
		statusPanel.setLayout(new BoxLayout(statusPanel, BoxLayout.Y_AXIS));

		progressBar.setForeground(new Color(128, 128, 128));
		progressBar.setValue(0);
		progressBar.setString(Messages.getDefaultMessage("main.pr.starting"));
		progressBar.setStringPainted(true);
		progressBar.setBorderPainted(false);


		Image sourceImage = IconLoader.loadImage(imageName);
		// The copy has the source's width and height, and the version text is drawn onto it rather
		// than onto the loaded image.
		BufferedImage targetImage = new BufferedImage(sourceImage.getWidth(null), sourceImage.getHeight(null),
				BufferedImage.TYPE_4BYTE_ABGR);
		Graphics2D graphics2D = targetImage.createGraphics();
		graphics2D.drawImage(sourceImage, 0, 0, sourceImage.getWidth(this), sourceImage.getHeight(this), this);

		graphics2D.setColor(Color.BLACK);
		graphics2D.setFont(UiConstants.BOLD_LARGE_FONT);

		String versionText = Initializer.getReleaseName();

		// A licensed, non-demo install shows the release name, a comma and the licence owner. Demo
		// mode appends the demo text instead, and an unlicensed install shows the release name
		// alone.
		if (Initializer.isLicensed()) {
			if (!Initializer.isDemoMode()) {
				ClientInfo clientInfo = Initializer.getLicence();
				versionText = versionText + ", " + clientInfo.owner;
			} else {
				versionText = versionText + ", " + getDemoVersionText();
			}
		}

		// The baseline is measured up from the bottom: for a 300-pixel-high image and the default
		// offset of 15, it lands at y = 285, 25 pixels from the left edge.
		graphics2D.drawString(Messages.getDefaultMessage("main.in.version", versionText), 25, targetImage.getHeight(this)
				- this.getVersionLineY());

		ImageIcon splashIcon = new ImageIcon(targetImage);
		contentPanel.add(new JLabel(splashIcon), BorderLayout.CENTER);
		contentPanel.add(progressBar, BorderLayout.SOUTH);

		getContentPane().add(contentPanel);

		applySize(UiConstants.SMALL_DIALOG_SIZE);
		setUndecorated(true);
		setResizable(false);
		contentPanel.setBorder(new LineBorder(Color.GRAY, 1, false));

		setIconImage(IconLoader.loadImage("blubblogo_blau.gif"));

		setTitle(UiConstants.APP_TITLE);
	}

	public int getVersionLineY() {
		return 15;
	}

	protected static String getDemoVersionText() {
		return Messages.getDefaultMessage("main.demoversion");
	}

	protected final void setFixedSize(int aWidth, int aHeight) {
		applySize(new Dimension(aWidth, aHeight));
	}

	/**
	 * Setting size, minimum, maximum and preferred size to one value, together with
	 * setResizable(false), keeps the frame at exactly that size.
	 */
	private void applySize(Dimension aSize) {
		setSize(aSize);
		setMinimumSize(aSize);
		setMaximumSize(aSize);
		setPreferredSize(aSize);
	}

	@Override
	public void accept(ParallelCourseConfig aValue) {
		// Copies the text and progress of the given value onto the bar.
		progressBar.setString(aValue.getText());
		progressBar.setValue(aValue.getProgress());
	}
}
