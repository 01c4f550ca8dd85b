package com.talratra.g1;

/**
 * One resource of v.json: its size in bytes, its version (which names its remote folder), its MD5
 * hash and its download priority.
 */
public class ResItem {
    private int size;
    private int version;
    private String hash;
    private int priority;

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public String getHash() {
        return hash;
    }

    public void setHash(String hash) {
        this.hash = hash;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    /**
     * The same version as other; false when other is null.
     */
    public boolean versionEquals(ResItem other) {
        return other != null && version == other.version;
    }
}
