/*
 * Collects the recognized pages of one calibration, storing each by a page number that starts at 1
 * and rejecting any page whose calibration id differs from the first one added.
 */
package de.talvano.zensus.paper;

import java.io.Serializable;

import org.apache.log4j.Logger;

/**
 * Seiten einer Kalibrierung; alle Seiten müssen dieselbe Kalibrierungs-ID haben
 */
public class RecoCalibrationList extends AbstractRecognizedPageList implements Serializable
{
	private static final long serialVersionUID = 5126445784543648121L;

	static {
		Logger.getLogger(RecoCalibrationList.class);
	}

	/** this Array works with page indices starting at 0
	 * @see RecoCalibrationList#addPage(int, RecoCalibrationData)
	 */
	private RecoCalibrationData[] 	pages;

	/** die KalibrierungsID aus der ersten hinzugefügten Seite **/
	private int						id 			= -1;

	public RecoCalibrationList(String pPaperName, int pPageCount)
	{
		super(pPaperName, pPageCount);
		pages = new RecoCalibrationData[pPageCount];
	}

	public void addPage(int pPageIndex, RecoCalibrationData pData)
	{
		// The id stays -1 until the first page arrives; that page's id then binds all later pages.
		if (id == -1) {
			id = pData.getId();
		} else {
			if (id != pData.getId()) {
				throw new RuntimeException("Kalibrierungs-Seite zur falschen Kalibrierung hinzugefügt");
			}
		}

		// Page 1 goes to slot 0; page 0 or a number above the array length throws
		// ArrayIndexOutOfBoundsException.
		pages[pPageIndex - 1] = pData;
	}

	@Override
	public RecoCalibrationData getPage(int pPageIndex)
	{
		return pages[pPageIndex - 1];
	}

	public boolean isComplete()
	{
		for (int i = 0; i < pageCount; i++) {
			if (pages[i] == null) {
				return false;
			}
		}

		return true;
	}

	public int getId()
	{
		return id;
	}


	@Override
	public int size() {
		return pages.length;
	}


	@Override
	public void addPage(int pageIndex, AbstractRecognizedPage pData)
	{
		// The cast throws ClassCastException for any other page type.
		addPage(pageIndex, (RecoCalibrationData) pData);
	}
}
