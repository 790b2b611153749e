// Stand-in for the TrimVideo library (com.gowtham.library), which no registry serves: written from this app's callers.
package com.gowtham.library.utils;

/**
 * Lacks the library's DEFAULT, MIN_DURATION and MIN_MAX_DURATION types.
 */
public enum TrimType {
    /** The clip is cut to a fixed length from its start. */
    FIXED_DURATION
}
