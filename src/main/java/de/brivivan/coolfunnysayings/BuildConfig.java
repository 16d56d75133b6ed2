package de.brivivan.coolfunnysayings;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
