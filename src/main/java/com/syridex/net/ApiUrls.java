/*
 * Builds the server endpoints by appending paths to a base address that must end with a slash.
 */
package com.syridex.net;

public class ApiUrls {
    /** The server's address: the setting keep.server, this machine by default. */
    public static final String SERVER = System.getProperty("keep.server", "http://127.0.0.1:8080/");
    /**
     * The property is read once, at class load; later changes to it have no effect.
     */
    public static final String KEEP_URL = SERVER + "keep";
    public static final String KEEP_PLAN_URL = SERVER + "keep/plan";
}
