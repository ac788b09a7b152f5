/*
 * Thread that drains an input stream byte by byte into a StringWriter, storing each byte as one
 * char of the same value.
 */
package SourceFile;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;

final class StreamGobbler extends Thread {

    private InputStream input;
    StringWriter output;
    
    StreamGobbler(InputStream input)
      {
        this.input = input;
        this.output = new StringWriter();
      }
    
    public final void run()
      {
        try
          {
            int read;
            
            // Reading stops at end of stream or on an IOException, so output is complete only once
            // run has returned.
            while ((read = this.input.read()) != -1)
              {
                this.output.write(read);
              }
          }
        catch (IOException localIOException)
          {
          }
      }
  }
