/*
 * Pairs each supported one-dimensional barcode format with a key stored in the database, a display
 * name returned by toString, and a ZXing reader that decodes that format. Both lookups scan
 * values() in order and return null for a null or unmatched argument.
 */
package de.talvano.zensus.model;

import com.google.zxing.oned.Code128Reader;
import com.google.zxing.oned.Code39Reader;
import com.google.zxing.oned.OneDReader;

import org.jetbrains.annotations.NonNls;

public enum BarcodeType {
	BC39("barcode.bc39","Code39",new Code39Reader()),
	BC128("barcode.bc128","Code128",new Code128Reader());
	
	
	private String dbId;
	private String name;
	/**
	 * Each constant builds its reader once, so every caller of getReader for that constant gets
	 * the same instance.
	 */
	private OneDReader reader;
	
	private BarcodeType(@NonNls String dbId, String name,OneDReader reader) {
		this.dbId= dbId;
		this.name = name;
		this.reader = reader;
	}

	public static BarcodeType findByDbId(@NonNls String dbId) {
		if(dbId == null) return null;
		
		for (BarcodeType value : values()) {
			// The comparison is exact and case-sensitive, e.g. "barcode.bc128" gives BC128 while
			// "Barcode.BC128" gives null.
			if(value.getDbId().equals(dbId)) {
				return value;
			}
		}
		return null;
	}
	
	public static BarcodeType findByName(@NonNls String name) {
		if(name == null) return null;
		
		for (BarcodeType value : values()) {
			if(value.name.equals(name)) {
				return value;
			}
		}
		return null;
	}

	@Override
	public final String toString(){
		return name;
	}

	public final String getDbId() {
		return dbId;
	}

	public final OneDReader getReader() {
		return reader;
	}
	
	
	
}
