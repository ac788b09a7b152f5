/*
 * Runs UpdateFile in a separate JVM for each call, using the test's own java binary and class path
 * but with user.home set to a JUnit temporary directory, and checks its standard output and exit
 * code. Within one test, values set by one call are read and listed by later calls. The fully
 * qualified main class and the short name klaus reach the same node, /de/talvano/klaus.
 */
package de.talvano.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The preferences tool run as a user runs it, each call a program of its own on a fresh home.
 */
class UpdateFileTest {

    @TempDir
    File home;
    int exitCode;

    /**
     * Returns everything the program wrote to standard output and leaves its exit status in
     * exitCode, so a test must read exitCode right after the call it belongs to.
     */
    private String run(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(), "-Duser.home=" + home,
                "-cp", System.getProperty("java.class.path"), UpdateFile.class.getName()));
        command.addAll(Arrays.asList(args));
        Process process = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        // Output is read to its end before waitFor, so the child cannot stall on a full output
        // pipe while the test waits for it to exit.
        String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        exitCode = process.waitFor();
        return out;
    }

    @Test
    void setsReadsAndListsUnderTheNodeOfTheMainClass() throws Exception {
        String set = run("de.talvano.zensus.gui.KlausMain", "update.filename", "klaus-4.0.1.zip");
        assertTrue(set.startsWith("Writing to: /de/talvano/klaus\n"), set);
        // the update file name is also kept under the key of the installation's mode
        assertTrue(set.contains("Key: update.filename.productive => klaus-4.0.1.zip"), set);
        // Set through the short name here; the read below fetches it back through the class name.
        run("klaus", "user.dec_sep", ",");

        assertEquals("klaus-4.0.1.zip\n", run("klaus", "update.filename"));
        assertEquals(",\n", run("de.talvano.zensus.gui.KlausMain", "user.dec_sep"));
        assertEquals("\n", run("klaus", "not.set"));
        // Without a key, the program prints a header naming the node path and then every key of
        // that node.
        String list = run("klaus");
        assertTrue(list.startsWith("all keys under: /de/talvano/klaus\n"), list);
        assertTrue(list.contains("Key: update.filename => klaus-4.0.1.zip\n"), list);
        assertTrue(list.contains("Key: update.filename.productive => klaus-4.0.1.zip\n"), list);
        assertTrue(list.contains("Key: user.dec_sep => ,\n"), list);
    }

    @Test
    void withoutArgumentsPrintsTheUsageAndFails() throws Exception {
        String out = run();
        assertEquals(1, exitCode);
        assertTrue(out.startsWith("usage: java -jar prefs.jar <nodespec>"), out);
    }
}
