// Stands in for the outside streaming SDK: its global settings.
package com.privilin.hmcp;

/**
 * Global SDK settings.
 */
public class Constants {
    /** Debug switch; the stand-in only keeps it. */
    public static boolean IS_DEBUG = false;
}
