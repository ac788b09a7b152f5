/*
 * Undecorated, fixed-size splash window. The constructor copies the given image, writes the
 * release name in white onto the copy, shows the result as a label and places a SplashButton in
 * front of it. accept stores the status text and progress from a monitor and requests a repaint.
 */
package SourceFile;

import de.talvano.zensus.Initializer;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;

import net.miginfocom.layout.CC;
import net.miginfocom.layout.LC;
import net.miginfocom.swing.MigLayout;

public final class ProgressSplashFrame extends SplashFrame
{
	static final Dimension SIZE = new Dimension(440, 19);

	int progress = 0;
	String statusText =
		Messages.getDefaultMessage("main.pr.starting");

	public ProgressSplashFrame(final String filename)
	{
		final Container contentPane = getContentPane();
		contentPane.setLayout(new MigLayout(new LC().noGrid()));

		final Image image = IconLoader.loadImage(filename);
		// The image is copied into an ABGR buffer so the version text can be drawn on the copy
		// rather than on the loaded image.
		final BufferedImage background = new BufferedImage(
			image.getWidth(null),
			image.getHeight(null),
			BufferedImage.TYPE_4BYTE_ABGR);
		
		final Graphics2D g2 = background.createGraphics();
		g2.drawImage(image, 0, 0, image.getWidth(this), image.getHeight(this),
			this);
		
		DialogUtils.applyRenderingHints(g2);

		g2.setColor(Color.WHITE);
		g2.setFont(new Font("SansSerif", Font.BOLD, 12));
		
		String releaseName = Initializer.getReleaseName().trim();
		
		// Unlicensed runs show only the release name; licensed runs add the licence owner, or the
		// demo text in demo mode.
		if (Initializer.isLicensed())
			if (!Initializer.isDemoMode())
			{
				final ClientInfo licence = Initializer.getLicence();				
				releaseName = releaseName + ", " + licence.owner;
			}
			else
				releaseName = releaseName + ", " + getDemoVersionText();
			
		// The text baseline is 23 pixels from the left edge and 66 pixels above the bottom of the
		// image.
		g2.drawString(Messages.getDefaultMessage("main.in.version", releaseName),
			23, background.getHeight(this) - 66);
		
		final JLabel infoLabel = new JLabel(new ImageIcon(background));
		contentPane.add(infoLabel, new CC().pos("0", "0"));
		
		final SplashButton splashButton = new SplashButton(this, (byte) 0);
		contentPane.add(splashButton, new CC().pos("20", "262"));
		// Z-order 0 puts the button in front of the background label, which also sits at 0,0.
		contentPane.setComponentZOrder(splashButton, 0);

		// The window size is the background size, so the image fills the whole undecorated frame.
		setFixedSize(background.getWidth(null), background.getHeight(null));
		setUndecorated(true);
		setResizable(false);

		setIconImage(IconLoader.loadImage("blubblogo_blau.gif"));
		setTitle(UiConstants.APP_TITLE);
	}

	public final void accept(final ParallelCourseConfig monitor)
	{
		statusText = monitor.getText();
		progress = monitor.getProgress();
		repaint();
	}	
}
