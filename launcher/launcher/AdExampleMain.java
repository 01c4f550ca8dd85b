/*
 * Entry point for the ad example: an optional second argument becomes the example.splash list of
 * splash positions, then Main.run handles the data folder, the run and the exit code.
 */
package launcher;

/**
 * The ad library's example: java @target/launcher.args launcher.AdExampleMain [data folder
 * [splash positions]]. The data folder is what the stand-in ad server answers from (default: the
 * sample under stubs/data); the splash positions, comma-separated, default to 1003,1022.
 */
public class AdExampleMain {
    public static void main(String[] args) {
        if (args.length > 1) System.setProperty("example.splash", args[1]);
        Main.run(AdExample.class, args);
    }
}
