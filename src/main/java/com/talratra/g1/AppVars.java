package com.talratra.g1;

/**
 * The game's initial config, as fetched from the config server: the engine entry URL, the
 * resource base version and whether downloaded files are MD5 checked.
 */
public class AppVars {
    private String entry;
    private int version;
    private boolean downloadCheck;

    public String getEntry() {
        return entry;
    }

    public void setEntry(String entry) {
        this.entry = entry;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public boolean getDownloadCheck() {
        return downloadCheck;
    }

    public void setDownloadCheck(boolean downloadCheck) {
        this.downloadCheck = downloadCheck;
    }
}
