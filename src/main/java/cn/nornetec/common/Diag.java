package cn.nornetec.common;

/**
 * Diagnostics switch for verbose trace output.
 */
public final class Diag {

    /** Master switch for diagnostic output. Default off. */
    public static final boolean VERBOSE = false;

    /**
     * Holds only constants and is never instantiated.
     */
    private Diag() {
    }
}
