/*
 * Holds the inputs and the growing text log of one CampusNet connection test. sendAndLog posts one
 * request and appends the request and the reply to that log.
 */
package SourceFile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ImportTestRequest {

	/**
	 * Shared by ImportTestTask, which writes the settings, and CredentialAuthenticator, which
	 * writes credential prompts.
	 */
	StringBuilder log;
	String semesterId;
	String password;
	String user;
	String url;

	public ImportTestRequest() {
		log=new StringBuilder();
	}

	/**
	 * Sets no credentials itself; authentication depends on the default Authenticator that
	 * ImportTestTask installs. On an HTTP error status the error body is logged under "Receiving
	 * error:". If there is no error body, the original IOException is thrown.
	 */
	static void sendAndLog(StringBuilder log, URL url, String type, String request) throws IOException {
		HttpURLConnection con;
		OutputStream out;
		InputStreamReader in;
		BufferedReader reader;
		byte[] buf;
		String line;
		boolean error;

		con=(HttpURLConnection)url.openConnection();
		buf=request.getBytes("UTF-8");
		log.append("Data type: "+type+"\nSending:\n"+request+"\n\n");
		con.setRequestProperty("Content-Length",String.valueOf(buf.length));
		con.setRequestProperty("Content-Type","text/xml; charset=utf-8");
		con.setRequestMethod("POST");
		con.setDoOutput(true);
		con.setDoInput(true);
		out=con.getOutputStream();
		out.write(buf);
		out.close();
		error=false;
		try {
			// Decodes the reply with the platform default charset, although the request is sent as
			// UTF-8.
			in=new InputStreamReader(con.getInputStream());
		}
		catch (IOException ex1) {
			error=true;
			if (con.getErrorStream()==null) {
				throw ex1;
			}
			in=new InputStreamReader(con.getErrorStream());
		}
		if (error) {
			log.append("Receiving error:\n");
		}
		else {
			log.append("Receiving:\n");
		}
		reader=new BufferedReader(in);
		try {
			for (line=reader.readLine(); line!=null; line=reader.readLine()) {
				log.append(line).append("\n");
			}
		}
		finally {
			// Runs even if reading fails, so the connection is closed while the lines read so far
			// stay in the log.
			reader.close();
			con.disconnect();
		}
	}

}
