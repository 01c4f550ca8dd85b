/*
 * Runs one Robolectric class in this JVM under JUnitCore and exits with its status; main runs
 * Start. run puts the data folder's absolute path into start.data, which the program classes read.
 * It then prints each failure's trace to standard error and exits with 0 on success or 1
 * otherwise.
 */
package launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.File;

/**
 * The README's start: java @target/launcher.args launcher.Main [data folder]. The data folder is
 * what the stand-in server answers from; the sample under stubs/data is the default.
 */
public class Main {
    public static void main(String[] args) {
        run(Start.class, args);
    }

    /** Runs a Robolectric class against the data folder given first in args, then exits. */
    static void run(Class<?> program, String[] args) {
        File data = args.length > 0 ? new File(args[0]) : Host.sampleData();
        System.setProperty("start.data", data.getAbsolutePath());
        Result result = new JUnitCore().run(program);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
