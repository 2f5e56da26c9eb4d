/*
 * Lists the arrow placements and converts between them and the attribute's int values.
 */
package app.vitals;

/**
 * Side and placement of a BubbleLayout's arrow; the value is the arrowDirection attribute's enum
 * value.
 */
public enum ArrowDirection {
    LEFT, RIGHT, TOP, BOTTOM, LEFT_CENTER, RIGHT_CENTER, TOP_CENTER, BOTTOM_CENTER, TOP_RIGHT, BOTTOM_RIGHT;

    /**
     * The ordinal is the value, so the order of the constants must match the attribute's enum
     * values. Adding or moving a constant shifts every later value.
     */
    public int getValue() {
        return ordinal();
    }

    public static ArrowDirection fromInt(int value) {
        // Out-of-range values, such as -1 or 10, fall back to LEFT.
        return value >= 0 && value < values().length ? values()[value] : LEFT;
    }
}
