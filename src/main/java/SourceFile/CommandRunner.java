/*
 * Starts a command through cmd.exe /c with input, output and error all redirected to the NUL
 * device; success becomes false only when starting throws IOException, and run does not wait for
 * the command to finish.
 */
package SourceFile;

import java.io.File;
import java.io.IOException;

public final class CommandRunner implements Runnable {
    private String command;
    public boolean success;
    private Process process;

    public CommandRunner(String command) {
        success = true;
		this.command = command;
    }

    @Override
    public final void run() {
        try {
            File nul = new File("NUL");
            process = new ProcessBuilder("cmd.exe", "/c", command)
                    .redirectInput(nul).redirectOutput(nul).redirectError(nul).start();
        }
        catch (IOException ex) {
            success = false;
        }
    }
}
