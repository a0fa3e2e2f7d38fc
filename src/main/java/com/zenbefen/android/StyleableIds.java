/*
 * Holds fixed groups of integer ids as int arrays, each paired with constants that give each id's
 * position within its group. The static initializer fills every array once, when the class is
 * loaded. An index constant is only meaningful for the array named in its suffix.
 */
package com.zenbefen.android;

public final class StyleableIds {

    // Indices of each attribute within the attribute sets below
    public static final int attrIndex0265InSet0265 = 0;
    /**
     * Indices count per set: in attrSet029d02f2 the first id sits at 0 and the second at 1. These
     * values must change if the array order changes.
     */
    public static final int attrIndex029dInSet029d02f2 = 0;
    public static final int attrIndex02f2InSet029d02f2 = 1;
    public static final int attrIndex005cInSet005c = 0;
    public static final int attrIndex01b9InSet01b9 = 0;
    public static final int attrIndex02c5InSet02c50368 = 0;
    public static final int attrIndex0368InSet02c50368 = 1;
    public static final int attrIndex0023InSet00230128 = 0;
    public static final int attrIndex0128InSet00230128 = 1;
    public static final int attrIndex01b2InSet01b201b3 = 0;
    public static final int attrIndex01b3InSet01b201b3 = 1;
    public static final int attrIndex0110InSet0110016e = 0;
    public static final int attrIndex016eInSet0110016e = 1;
    /**
     * The same id is first in both attrSet005c and attrSet005c02d7, so it has index 0 in each. An
     * index taken from one set still must be used only with its own set's array.
     */
    public static final int attrIndex005cInSet005c02d7 = 0;
    public static final int attrIndex02d7InSet005c02d7 = 1;
    public static final int attrIndex032fInSet032f = 0;
    /**
     * A three-entry set uses indices 0 to 2; reading index 3 from attrSet0059005a005b would throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final int attrIndex0059InSet0059005a005b = 0;
    public static final int attrIndex005aInSet0059005a005b = 1;
    public static final int attrIndex005bInSet0059005a005b = 2;

    /**
     * Each array is declared final without a value and assigned exactly once in the static block
     * below, as Java requires for static finals.
     */
    public static final int[] attrSet0059005a005b;
    public static final int[] attrSet0265;
    public static final int[] attrSet029d02f2;
    public static final int[] attrSet005c;
    public static final int[] attrSet01b9;
    public static final int[] attrSet02c50368;
    public static final int[] attrSet00230128;
    public static final int[] attrSet01b201b3;
    public static final int[] attrSet0110016e;
    public static final int[] attrSet005c02d7;
    public static final int[] attrSet032f;

    public StyleableIds() {
    }

    static {
        attrSet0265 = new int[]{
                0x7f040265
        };
        attrSet029d02f2 = new int[]{
                0x7f04029d, 0x7f0402f2
        };
        attrSet005c = new int[]{
                0x7f04005c
        };
        attrSet01b9 = new int[]{
                0x7f0401b9
        };
        attrSet02c50368 = new int[]{
                0x7f0402c5, 0x7f040368
        };
        attrSet00230128 = new int[]{
                0x7f040023, 0x7f040128
        };
        attrSet01b201b3 = new int[]{
                0x7f0401b2, 0x7f0401b3
        };
        attrSet0110016e = new int[]{
                0x7f040110, 0x7f04016e
        };
        attrSet005c02d7 = new int[]{
                0x7f04005c, 0x7f0402d7
        };
        attrSet032f = new int[]{
                0x7f04032f
        };
        // Assigned last though declared first. Order inside the static block does not matter,
        // because no array is built from another.
        attrSet0059005a005b = new int[]{
                0x7f040059, 0x7f04005a, 0x7f04005b
        };
    }
}
