package de.talvano.zensus.paper;

import de.talvano.common.Stuff;
import de.talvano.zensus.model.RecoDigitClass;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import libsvm.svm_node;

public class RecoPageData$NumberRecoPngFile {

	private File outFile;
	private File largeFile;
	private int imgwidth;
	private int imgheight;
	private int[][] picture;
	private int minX;
	private int minY;
	private int maxX;
	private int maxY;
	private boolean saveFile;
	final RecoPageData page;

	public RecoPageData$NumberRecoPngFile(RecoPageData page, File outFile, File largeFile, int imgwidth, int imgheight, int[][] picture) {
		this.page = page;
		this.outFile = outFile;
		this.largeFile = largeFile;
		this.imgwidth = imgwidth;
		this.imgheight = imgheight;
		this.picture = picture;
		this.saveFile = this.outFile != null;
	}

	public File getOutFile() {
		return outFile;
	}

	public File getLargeFile() {
		return largeFile;
	}

	/**
	 * Finds the bounding box of the ink. When an output file is set, it also writes the full
	 * picture to largeFile and a scaled copy to outFile. Throws EmptyImageException when there is
	 * no ink, and must run before getSvmNodes.
	 */
	public RecoPageData$NumberRecoPngFile invoke() throws RecoPageData$EmptyImageException, IOException {
		BufferedImage bufImg = null;
		Graphics2D g = null;
		if (saveFile) {
			bufImg = new BufferedImage(imgwidth, imgheight, BufferedImage.TYPE_INT_ARGB);
			g = bufImg.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, imgwidth, imgheight);
		}
		minX = imgwidth;
		minY = imgheight;
		maxX = 0;
		maxY = 0;
		for (int x = 0; x < imgwidth; x++) {
			for (int y = 0; y < imgheight; y++) {
				int value = picture[x][y];
				if (value > 0) {
					if (saveFile) {
						value = 255 - value;
						assert g != null;
						g.setColor(new Color(value, value, value));
						g.drawLine(x, y, x, y);
					}
					minX = Math.min(x, minX);
					minY = Math.min(y, minY);
					maxX = Math.max(x, maxX);
					maxY = Math.max(y, maxY);
				}
			}
		}

		// maxX below minX means no pixel was above 0.
		if (maxX < minX) {
			throw new RecoPageData$EmptyImageException();
		}

		if (saveFile) {
			Stuff.writeImage(bufImg, "png", largeFile);
			outFile.deleteOnExit();
			if (RecoPageData.logger.isDebugEnabled()) {
				RecoPageData.logger.debug("out.getAbsolutePath() = " + outFile.getAbsolutePath());
			}

			BufferedImage scaledImg = Stuff.scaleImage(bufImg, 30, (int) (30.0 * imgwidth / imgheight));
			Stuff.writeImage(scaledImg, "png", outFile);
			scaledImg.flush();

			assert bufImg != null;
			bufImg.flush();
		}

		return this;
	}

	public String getSvmLine(RecoDigitClass rdc) {

		svm_node[] nodes = getSvmNodes();

		StringBuffer svmLine = new StringBuffer();

		svmLine.append(rdc.getDbValue());
		svmLine.append(" ");
		for (svm_node node : nodes) {
			svmLine.append(node.index);
			svmLine.append(":");
			svmLine.append(Stuff.getDecimalFormat().format(node.value));
			svmLine.append(" ");
		}
		svmLine.append("\n");
		return svmLine.toString();
	}

	public svm_node[] getSvmNodes() {

		final int xyCount = 10;

		int[] pixelCount = new int[100];
		int[] classPixelCount = new int[100];

		// The ink box is cut into a 10 by 10 grid. For a box 25 pixels wide the ratio is 0.4, so
		// offset 24 maps to column 9 and never to 10.
		double xPixelRatio = xyCount / (double) (maxX - minX + 1);
		double yPixelRatio = xyCount / (double) (maxY - minY + 1);

		for (int x = minX; x <= maxX; x++) {

			int xClass = (int) ((x - minX) * xPixelRatio);

			for (int y = minY; y <= maxY; y++) {

				int yClass = (int) ((y - minY) * yPixelRatio);

				int clazz = xClass * xyCount + yClass;

				pixelCount[clazz]++;
				classPixelCount[clazz] += picture[x][y];
			}
		}

		svm_node[] nodes = new svm_node[100];
		for (int i = 0; i < 100; i++) {

			nodes[i] = new svm_node();
			// libsvm feature indices start at 1. A cell mean of 255 becomes 1, and an empty cell
			// becomes -1.
			nodes[i].index = i + 1;
			// Mittelwert je Zelle auf den Bereich -1 bis 1 normalisieren
			nodes[i].value = 2. * (classPixelCount[i] / (double) (pixelCount[i] == 0 ? 1 : pixelCount[i])) / 255. - 1;
		}

		return nodes;
	}
}
