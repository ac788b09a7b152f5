package de.talvano.zensus.paper;

import SourceFile.Bounds;

import java.io.File;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.Serializable;

import org.apache.log4j.Logger;

public abstract class AbstractRecognizedPageList implements Serializable {

	/**
	 * Changing this makes previously written files fail with InvalidClassException.
	 */
	private static final long serialVersionUID = 1239043683045789472L;

	private static final Logger logger = Logger.getLogger(AbstractRecognizedPageList.class);
	
	protected String name;
	protected int pageCount;
	
	public AbstractRecognizedPageList(String name, int pageCount){
		this.name = name;
		this.pageCount = pageCount;
	}
	
	
	public abstract void addPage(int pageNum, AbstractRecognizedPage page);
	public abstract AbstractRecognizedPage getPage(int pageNum);
	public abstract int size();
	
	/**
	 * Reads a page list from the given file.
	 * @param file the file to read
	 * @return the page list, or null if it could not be read
	 */
	public static AbstractRecognizedPageList fetchFile(File file){
		
		AbstractRecognizedPageList pl = null;
		
		try {
			pl = Bounds.readFromFile(file);
		} catch (InvalidClassException e) {
			logger.error("Incompatible cali file: "+file);
		} catch (ClassNotFoundException e) {
			logger.error(e);
		} catch (IOException e) {
			logger.error(e);
		}
		
		return pl;
		
	}
}
