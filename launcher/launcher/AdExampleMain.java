package launcher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

import java.io.File;

/**
 * The ad library's example: java @target/launcher.args launcher.AdExampleMain [data folder
 * [splash positions]]. The data folder is what the stand-in ad server answers from (default: the
 * sample under stubs/data); the splash positions, comma-separated, default to 1003,1022.
 */
public class AdExampleMain {
    public static void main(String[] args) {
        File data = args.length > 0 ? new File(args[0]) : Host.sampleData();
        System.setProperty("start.data", data.getAbsolutePath());
        if (args.length > 1) System.setProperty("example.splash", args[1]);
        Result result = new JUnitCore().run(AdExample.class);
        for (Failure f : result.getFailures()) {
            System.err.println(f.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
