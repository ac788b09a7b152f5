/*
 * Produces signed, time-stamped /rpdf links and serves the PDFs they request. buildPdfUrl puts
 * course id, person id, type, send time and language in the query, plus an MD5 hex digest of the
 * first four. doGet parses these, recomputes the digest from the loaded course and person, and
 * refuses links older than 15 minutes. Type q merges the course's questionnaire PDFs into a
 * temporary file and streams it inline. Types e, i, d and t render a result document as an
 * attachment. Each rejection is answered with a placeholder GIF instead of an error status.
 */
package SourceFile;

import com.twmacinta.util.MD5;

import de.talvano.common.Language;
import de.talvano.common.Stuff;
import de.talvano.common.images.Images;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.io.IOUtils;
import org.apache.log4j.Logger;

/**
 *
 * Der Seitenname entspricht dem rpdf!
 */
public class QuestionnairePdfServlet extends javax.servlet.http.HttpServlet {
    
    
    private static final Logger log = Logger.getLogger(QuestionnairePdfServlet.class);
    
    
    static
    {
    	AccessPanel.init ();
    }
    
    /**
     * Builds a relative URL such as /rpdf?vl=5&p=9&t=d&w=...&l=...&a=... . The current time w
     * starts the 15-minute window checked in doGet. The language code is sent but is not part of
     * the hash.
     */
    public static String buildPdfUrl (CourseSpec kurs, ParticipantInfo person, String type, Language l) {
        long time = System.currentTimeMillis();
        StringBuffer sb = new StringBuffer();
        sb.append("/rpdf?");
        sb.append("vl"); sb.append("="); sb.append(kurs.id);
        sb.append("&");
        sb.append("p"); sb.append("="); sb.append(person.id);
        sb.append("&");
        sb.append("t"); sb.append("="); sb.append(type);
        sb.append("&");
        sb.append("w"); sb.append("="); sb.append(time); 
        sb.append("&");
        sb.append("l"); sb.append("="); sb.append(l.getTwoLetterCode());
        sb.append("&");
        sb.append("a"); sb.append("="); sb.append(QuestionnairePdfServlet.computeAuthHash(kurs, person, type, time));
        
        return sb.toString();
    }
    
    /**
     * Concatenates fixed text pieces with course id, person id, type and time, in that order, and
     * returns the MD5 hex digest. doGet must supply the same four values in the same order to get
     * an equal string.
     */
    private static String computeAuthHash(CourseSpec kurs, ParticipantInfo person, String type, long time) {
        StringBuilder sb = new StringBuilder();
	sb.append("SALT_PART_1");
	sb.append(kurs.id); sb.append("SALT_PART_2");
	sb.append(person.id); sb.append("SALT_PART_3");
	sb.append(type); sb.append("SALT_PART_4");
	sb.append(time);

	MD5.initNativeLibrary(false);
	MD5 md5 = new MD5();
	md5.Update(sb.toString());

	return md5.asHex();
    }
    
    
    /** Delivers the requested PDF after checking the request's authentication hash.
     * @param request servlet request
     * @param response servlet response
     */
    protected void doGet(HttpServletRequest request, HttpServletResponse response) {
      try {
	String pidParam = request.getParameter("vl");
        String typeParam = request.getParameter("t");
        String personIdParam = request.getParameter("p");
        String timeParam = request.getParameter("w");
        String authHashParam = request.getParameter("a");
        String langParam = request.getParameter("l");
        // Every parameter is checked and each missing one is logged individually before params_ok
        // is acted on.
        boolean params_ok = true;
	int cid = -1;
        int pid = -1;
        long time;
        
        if (!QuestionnairePdfServlet.isParamPresent(pidParam)) {
            params_ok = false;
        }
        
        if (!isParamPresent(personIdParam)) {
            params_ok = false;
        }
        
        if (!QuestionnairePdfServlet.isParamPresent(typeParam)) {
            params_ok = false;
        }
        
        if (!QuestionnairePdfServlet.isParamPresent(timeParam)) {
            params_ok = false;
        }
        
        if (!QuestionnairePdfServlet.isParamPresent(authHashParam)) {
            params_ok = false;
        }
        
        if (!QuestionnairePdfServlet.isParamPresent(langParam)) {
            params_ok = false;
        }

        // An unknown or missing language falls back to the default language.
        Language foundLanguage = Language.getLanguage(langParam);
        if (foundLanguage == null) {
        	foundLanguage = Language.getDefaultLanguage();
        }

        // parseInt and parseLong also throw NumberFormatException on null, so a missing vl, p or w
        // is answered with the placeholder here.
        try {
            cid = Integer.parseInt(pidParam);
            pid = Integer.parseInt(personIdParam);
            time = Long.parseLong(timeParam);
        } catch (NumberFormatException nfe) {
            log.debug("numberformatexception");
	    sendPlaceholderImage(response);
	    return;
        }

        Course2 tmpCourse = Course2.findById(cid);
        Person responder = Person.findById(pid);
        
        // The type must be t, d, e, i or q, and both the course and the person must exist.
        // Otherwise params_ok becomes false and the request ends with the placeholder in a branch
        // below.
        if (!params_ok || !(typeParam.equals("t") || typeParam.equals("d") || typeParam.equals("e") || typeParam.equals("i") || typeParam.equals("q")) || tmpCourse == null || responder == null) {
            log.debug("Wrong argument data");
            params_ok = false;    
        } else {
        	// The hash is recomputed from the course's CourseSpec and the responder's getData6()
        	// result. It matches only when these carry the ids that buildPdfUrl hashed together
        	// with the same type and w.
        	if (!authHashParam.equals(QuestionnairePdfServlet.computeAuthHash(tmpCourse.getCourseSpec(), responder.getData6(), typeParam, time))) {
        		log.error("invalid auth");
        		sendPlaceholderImage(response);
        		return;
        	}
        }
        
        // A link is honored for 900000 ms (15 minutes) after w. For example, a w taken 20 minutes
        // ago ends in auth timeout.
        if ((System.currentTimeMillis() - time) <= 1000 * 60 * 15) {            
            if (params_ok) {

		if (typeParam.equals("q")) {

			// Questionnaire PDFs are delivered only when printing is available for the course.
			if (!tmpCourse.printing.isAvailable()) {
				log.error("No pdf quest");
				sendPlaceholderImage(response);
				return;
			}

			List files = new LinkedList();

			Course2 langCourse = tmpCourse;
			// If the course has the canonical language, that questionnaire's PDF goes first, and
			// the other languages are then looked up on its generic course.
			if (tmpCourse.hasLanguage(Language.CANONICAL_LANGUAGE)) {
				Questionnaire tmpQuest = Questionnaire.findById(tmpCourse.getQuestionnaireId(Language.CANONICAL_LANGUAGE));
				files.add(tmpQuest.getPdf());
				langCourse = tmpQuest.getGenericId();
			}

			// Adds one PDF for each language of this course that langCourse also has, in
			// getLanguagesList order.
			Iterator it = tmpCourse.getLanguagesList().iterator();
			Language tmpLang;
			while(it.hasNext()) {
				tmpLang = (Language)it.next();
				if (langCourse.hasLanguage(tmpLang)) {
					files.add(Questionnaire.findById(langCourse.getQuestionnaireId(tmpLang)).getPdf());
				}
			}
			
			if (files.isEmpty()) {
				log.error("no questinnaires found");
				sendPlaceholderImage(response);
				return;
			}

			// The merged result goes to a temporary file that the finally block deletes after
			// streaming.
			File tmpPdf = File.createTempFile("Fragebogen", ".pdf");
                        
			InputStream fis = null;
			OutputStream output = null;
	    
			try {
				try {
					// The files are merged without encryption or duplex handling. On a
					// CatalogException the placeholder is sent, and the finally block still
					// deletes the temp file.
					PdfFormatter.mergePdfFiles((File[])files.toArray(new File[files.size()]), tmpPdf.getAbsolutePath(), PdfEncryptor.NO_ENCRYPTION, DuplexMode.NO_DUPLEX);
				} catch (CatalogException ce) {
                    log.error(ce);
					sendPlaceholderImage(response);
					return;
				}
		
				fis  = new FileInputStream(tmpPdf);
				output = response.getOutputStream();
				response.setContentType("application/pdf");
				// The download name is the PDF name pattern expanded with getKvvId, given a .pdf
				// ending if it lacks one in any case, then filled with course and lecturer
				// placeholders and sanitized.
				String name = DefaultSetting.pdfNamePattern.expand(tmpCourse.getKvvId());
				if (!name.toLowerCase().endsWith(".pdf"))
					name += ".pdf";

				name = Stuff.sanitizeFileName(AddressFormatter.replaceAllPlaceholders(tmpCourse, tmpCourse.getLecturer(), name));
				response.setHeader("Content-Disposition","inline; filename=\"" + name + "\"");
				// The content length is the temp file's size cast to int.
				response.setContentLength((int)tmpPdf.length());
				int read=0;
				byte[] bytes = new byte[8192];
			
				while((read = fis.read(bytes))!= -1) { 
					output.write(bytes, 0, read); 
				}
		    
			} finally {
				if (fis != null) {
					fis.close();
				}
				if (output != null) {
					output.close();
				}
				tmpPdf.delete();
			}
			return;
		}


		// The other types render a result document. Since the type was validated and q has
		// returned, one of the four branches always sets tmpSettings.
		PdfDocumentBuilder exporter = new PdfDocumentBuilder();
                       
		Vector cp = new Vector(1);
		
		PdfRenderer tmpSettings = null;
		if (typeParam.equals("e")) {
		    tmpSettings = ExtendedPdfRenderer.getInstance3();
		    cp.add(tmpSettings);
		} else if (typeParam.equals("i")) {
		    tmpSettings = IndexPdfRenderer.getInstance2();
		    // For type i, printing is switched off on the exporter when the index print lock is
		    // set for the course's getKvvId value.
		    boolean anonymous = IndexPdfRenderer.printLock.isLocked(tmpCourse.getKvvId());
		    exporter.noPrinting = anonymous;

			cp.add(tmpSettings);
		} else if (typeParam.equals("d")) {
			tmpSettings = DefaultPdfRenderer.getInstance4();
            cp.add(tmpSettings);
		} else if (typeParam.equals("t")) {
            tmpSettings = TextPdfRenderer.getInstance();
            cp.add(tmpSettings);
        }
        
		// The renderer's type pattern, expanded with getKvvId, is the mask for the download file
		// name.
		String tmpMask = tmpSettings.getType().expand(tmpCourse.getKvvId());
		exporter.resultDocuments = cp;
		exporter.setOutput(response.getOutputStream());
		exporter.selectedPerson = responder;
		exporter.configure(tmpCourse, null, false);
		// selectedPerson is assigned both before and after configure, so it is the responder when
		// execute runs.
		exporter.selectedPerson = responder;
		FileNameGenerator fng = new FileNameGenerator(tmpMask);
		String filename = fng.fileNameFor(tmpCourse, responder) + ".pdf";
                
        response.setContentType("application/pdf");
		response.setHeader("Content-Disposition","attachment; filename=\"" + filename + "\"");
		// Headers are set before execute writes. A CatalogException during rendering is only
		// logged, not answered with the placeholder.
		try {
			exporter.execute();
		} catch (CatalogException ce) {
			log.error("while creating PDF", ce);
		}
	    } else {
			log.debug("Arguments error");
            sendPlaceholderImage(response);
	    }
        } else {
            log.error("auth timeout");
            sendPlaceholderImage(response);
        }
      } catch (Throwable t) {
        throw rethrow(t);
      }
    }
    
    /**
     * Returns true for a non-blank value; null or whitespace-only values are logged and rejected.
     */
    private static boolean isParamPresent(String param) {
        if (param == null || param.trim().length() == 0) {
            log.error("Required parameter " + param + " not set.");
            return false;
        }
        
        return true;
    }
    
    
    
    /**
     * Answers with the leer.gif image from the Images resources, with the content type taken from
     * the file extension.
     */
    private void sendPlaceholderImage (HttpServletResponse response) {
    	String name = "leer.gif";
        QuestionnairePdfServlet.copyStreamToResponse(response, Images.class.getResourceAsStream(name), MimeTypes.getImageMimeTypeByExtension(FileSettingField.getFileExtension(name)));
    }
    
    /**
     * Copies the stream in 8192-byte chunks, then closes both streams. On failure the input is
     * closed quietly and the exception is rethrown unchanged.
     */
    private static void copyStreamToResponse(HttpServletResponse response, InputStream is, String mime) {
    	try {
    		response.setContentType(mime);
    		OutputStream output = response.getOutputStream();

    		int read=0;
    		byte[] bytes = new byte[8192];
    		while((read = is.read(bytes))!= -1) { output.write(bytes, 0, read); }
    		is.close(); output.close();
    	} catch (Throwable t) {
    		IOUtils.closeQuietly(is);
    		throw rethrow(t);
    	}
    }

    // Rethrows any exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
    
}
