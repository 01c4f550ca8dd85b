/*
 * Plain bean that fastjson reads and writes as v.json: a base version, a map from locale name to
 * its ResItem, and the list of locales counted as present.
 */
package com.talratra.g1;

import java.util.HashMap;
import java.util.List;

public class ResVerInfo {
    private int baseVersion;
    private HashMap<String, ResItem> versions;
    private List<String> locales;

    public int getBaseVersion() {
        return baseVersion;
    }

    public void setBaseVersion(int baseVersion) {
        this.baseVersion = baseVersion;
    }

    public HashMap<String, ResItem> getVersions() {
        return versions;
    }

    public void setVersions(HashMap<String, ResItem> versions) {
        this.versions = versions;
    }

    public List<String> getLocales() {
        return locales;
    }

    public void setLocales(List<String> locales) {
        this.locales = locales;
    }
}
