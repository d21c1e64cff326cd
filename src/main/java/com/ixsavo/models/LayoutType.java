/*
 * Integer codes naming the remote layout styles. Each constant has a distinct value from 1 to 6.
 */
package com.ixsavo.models;

public class LayoutType {

    public static final int MATERIAL3_STATIC = 3;
    public static final int DEFAULT_PORCELAIN = 1;
    public static final int HAZEL_GOOGLE_TV = 2;
    public static final int MATERIAL3_DYNAMIC = 4;
    public static final int MATERIAL3_STATIC_DARK = 5;
    public static final int MATERIAL3_STATIC_BLUE = 6;

    /**
     * Throwing here makes even reflective construction fail, so the class only serves as a holder
     * for constants.
     */
    private LayoutType() {
        throw new AssertionError("LayoutType should not be instantiated");
    }
}
