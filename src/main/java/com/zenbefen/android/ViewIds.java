/*
 * Gathers int identifiers for views into one holder of public static final fields, so other
 * classes can name a view by a Java field instead of a bare number. The first 200 fields carry hex
 * literals that all share the high half 0x7f0a, and each field name ends with the exact hex digits
 * of its own value. The last group copies values out of R.id fields under readable camelCase
 * names. Nothing here holds mutable state or needs calls in any order, and no methods are
 * declared: every field is read directly.
 */
package com.zenbefen.android;

/**
 * Declared final so nothing can extend it; with no constructor written, Java adds a public
 * no-argument one, yet an instance adds nothing because every field is static.
 */
public final class ViewIds {

    /**
     * Each hex-literal field is a compile-time constant, so javac copies the number into every
     * class that reads it rather than reading this field at run time; after a value changes here,
     * every user must be recompiled or it keeps the old number. The name suffix mirrors the
     * literal, so this one is 0x7f0a0067, which is 2,131,361,792 + 103 = 2,131,361,895 in decimal.
     */
    public static final int viewId7f0a0067 = 0x7f0a0067;
    public static final int viewId7f0a0107 = 0x7f0a0107;
    public static final int viewId7f0a01f6 = 0x7f0a01f6;
    public static final int viewId7f0a02d7 = 0x7f0a02d7;
    /**
     * Declaration order is not numeric: the list runs in rows of four, and each position in a row
     * climbs on its own, so this row's first value 0x7f0a0068 follows 0x7f0a0067 four lines above.
     * Java gives field order no meaning for constants, so lines can be moved or inserted anywhere
     * without changing any value.
     */
    public static final int viewId7f0a0068 = 0x7f0a0068;
    public static final int viewId7f0a010a = 0x7f0a010a;
    public static final int viewId7f0a01fc = 0x7f0a01fc;
    public static final int viewId7f0a02d9 = 0x7f0a02d9;
    public static final int viewId7f0a006a = 0x7f0a006a;
    public static final int viewId7f0a010d = 0x7f0a010d;
    public static final int viewId7f0a01ff = 0x7f0a01ff;
    public static final int viewId7f0a02dd = 0x7f0a02dd;
    public static final int viewId7f0a006b = 0x7f0a006b;
    public static final int viewId7f0a011b = 0x7f0a011b;
    public static final int viewId7f0a0201 = 0x7f0a0201;
    public static final int viewId7f0a02df = 0x7f0a02df;
    public static final int viewId7f0a006d = 0x7f0a006d;
    public static final int viewId7f0a0127 = 0x7f0a0127;
    public static final int viewId7f0a0203 = 0x7f0a0203;
    public static final int viewId7f0a02e0 = 0x7f0a02e0;
    public static final int viewId7f0a006e = 0x7f0a006e;
    public static final int viewId7f0a0129 = 0x7f0a0129;
    public static final int viewId7f0a0204 = 0x7f0a0204;
    public static final int viewId7f0a02e1 = 0x7f0a02e1;
    public static final int viewId7f0a006f = 0x7f0a006f;
    public static final int viewId7f0a012d = 0x7f0a012d;
    public static final int viewId7f0a0207 = 0x7f0a0207;
    public static final int viewId7f0a02e4 = 0x7f0a02e4;
    /**
     * A series can jump by more than one, as 0x7f0a006f above goes to 0x7f0a0081 here, so stepping
     * from one id to the next by adding 1 lands on values not declared in this class.
     */
    public static final int viewId7f0a0081 = 0x7f0a0081;
    public static final int viewId7f0a012e = 0x7f0a012e;
    public static final int viewId7f0a020a = 0x7f0a020a;
    public static final int viewId7f0a02e5 = 0x7f0a02e5;
    public static final int viewId7f0a0085 = 0x7f0a0085;
    public static final int viewId7f0a012f = 0x7f0a012f;
    public static final int viewId7f0a020b = 0x7f0a020b;
    public static final int viewId7f0a02e9 = 0x7f0a02e9;
    public static final int viewId7f0a0087 = 0x7f0a0087;
    public static final int viewId7f0a0130 = 0x7f0a0130;
    public static final int viewId7f0a020c = 0x7f0a020c;
    public static final int viewId7f0a02ea = 0x7f0a02ea;
    public static final int viewId7f0a0088 = 0x7f0a0088;
    public static final int viewId7f0a0132 = 0x7f0a0132;
    public static final int viewId7f0a020d = 0x7f0a020d;
    public static final int viewId7f0a02eb = 0x7f0a02eb;
    public static final int viewId7f0a0089 = 0x7f0a0089;
    public static final int viewId7f0a0140 = 0x7f0a0140;
    public static final int viewId7f0a020e = 0x7f0a020e;
    public static final int viewId7f0a02ec = 0x7f0a02ec;
    public static final int viewId7f0a008a = 0x7f0a008a;
    public static final int viewId7f0a0141 = 0x7f0a0141;
    public static final int viewId7f0a0210 = 0x7f0a0210;
    public static final int viewId7f0a02ed = 0x7f0a02ed;
    public static final int viewId7f0a008b = 0x7f0a008b;
    public static final int viewId7f0a0146 = 0x7f0a0146;
    public static final int viewId7f0a0212 = 0x7f0a0212;
    public static final int viewId7f0a02ee = 0x7f0a02ee;
    public static final int viewId7f0a008c = 0x7f0a008c;
    public static final int viewId7f0a0147 = 0x7f0a0147;
    public static final int viewId7f0a021e = 0x7f0a021e;
    public static final int viewId7f0a02f1 = 0x7f0a02f1;
    public static final int viewId7f0a008d = 0x7f0a008d;
    public static final int viewId7f0a0151 = 0x7f0a0151;
    public static final int viewId7f0a0230 = 0x7f0a0230;
    public static final int viewId7f0a02f2 = 0x7f0a02f2;
    public static final int viewId7f0a008f = 0x7f0a008f;
    public static final int viewId7f0a0153 = 0x7f0a0153;
    public static final int viewId7f0a0231 = 0x7f0a0231;
    public static final int viewId7f0a02f3 = 0x7f0a02f3;
    public static final int viewId7f0a0097 = 0x7f0a0097;
    public static final int viewId7f0a0158 = 0x7f0a0158;
    public static final int viewId7f0a0232 = 0x7f0a0232;
    public static final int viewId7f0a02f4 = 0x7f0a02f4;
    /**
     * From here the rows hold three values, because the fourth series ended one line earlier at
     * 0x7f0a02f4, the largest literal in this class; rows return to four at 0x7f0a0030 further
     * down.
     */
    public static final int viewId7f0a0098 = 0x7f0a0098;
    public static final int viewId7f0a0159 = 0x7f0a0159;
    public static final int viewId7f0a0233 = 0x7f0a0233;
    public static final int viewId7f0a0099 = 0x7f0a0099;
    public static final int viewId7f0a015a = 0x7f0a015a;
    public static final int viewId7f0a0236 = 0x7f0a0236;
    public static final int viewId7f0a009b = 0x7f0a009b;
    public static final int viewId7f0a015b = 0x7f0a015b;
    public static final int viewId7f0a0237 = 0x7f0a0237;
    public static final int viewId7f0a009d = 0x7f0a009d;
    public static final int viewId7f0a015d = 0x7f0a015d;
    public static final int viewId7f0a0238 = 0x7f0a0238;
    public static final int viewId7f0a009e = 0x7f0a009e;
    public static final int viewId7f0a0160 = 0x7f0a0160;
    public static final int viewId7f0a0239 = 0x7f0a0239;
    public static final int viewId7f0a00a1 = 0x7f0a00a1;
    public static final int viewId7f0a0161 = 0x7f0a0161;
    public static final int viewId7f0a023c = 0x7f0a023c;
    public static final int viewId7f0a00a2 = 0x7f0a00a2;
    public static final int viewId7f0a0168 = 0x7f0a0168;
    public static final int viewId7f0a023d = 0x7f0a023d;
    public static final int viewId7f0a00a3 = 0x7f0a00a3;
    public static final int viewId7f0a016a = 0x7f0a016a;
    public static final int viewId7f0a026b = 0x7f0a026b;
    /**
     * The first series restarts here at 0x7f0a0030, the smallest literal in this class, so even a
     * single column is not sorted across the whole list, and finding a value means searching for
     * it rather than looking where it would fall in order.
     */
    public static final int viewId7f0a0030 = 0x7f0a0030;
    public static final int viewId7f0a00a4 = 0x7f0a00a4;
    public static final int viewId7f0a016c = 0x7f0a016c;
    public static final int viewId7f0a026e = 0x7f0a026e;
    public static final int viewId7f0a0032 = 0x7f0a0032;
    public static final int viewId7f0a00a5 = 0x7f0a00a5;
    public static final int viewId7f0a016d = 0x7f0a016d;
    public static final int viewId7f0a026f = 0x7f0a026f;
    public static final int viewId7f0a0033 = 0x7f0a0033;
    public static final int viewId7f0a00a6 = 0x7f0a00a6;
    public static final int viewId7f0a016e = 0x7f0a016e;
    public static final int viewId7f0a0270 = 0x7f0a0270;
    public static final int viewId7f0a0035 = 0x7f0a0035;
    public static final int viewId7f0a00a7 = 0x7f0a00a7;
    public static final int viewId7f0a0170 = 0x7f0a0170;
    public static final int viewId7f0a0271 = 0x7f0a0271;
    public static final int viewId7f0a0036 = 0x7f0a0036;
    public static final int viewId7f0a00a8 = 0x7f0a00a8;
    public static final int viewId7f0a0171 = 0x7f0a0171;
    public static final int viewId7f0a0272 = 0x7f0a0272;
    public static final int viewId7f0a0037 = 0x7f0a0037;
    public static final int viewId7f0a00b1 = 0x7f0a00b1;
    public static final int viewId7f0a0179 = 0x7f0a0179;
    public static final int viewId7f0a0273 = 0x7f0a0273;
    public static final int viewId7f0a0038 = 0x7f0a0038;
    public static final int viewId7f0a00c4 = 0x7f0a00c4;
    public static final int viewId7f0a017a = 0x7f0a017a;
    public static final int viewId7f0a0274 = 0x7f0a0274;
    public static final int viewId7f0a0039 = 0x7f0a0039;
    public static final int viewId7f0a00c6 = 0x7f0a00c6;
    public static final int viewId7f0a017b = 0x7f0a017b;
    public static final int viewId7f0a0276 = 0x7f0a0276;
    public static final int viewId7f0a0041 = 0x7f0a0041;
    public static final int viewId7f0a00c8 = 0x7f0a00c8;
    public static final int viewId7f0a017c = 0x7f0a017c;
    public static final int viewId7f0a0277 = 0x7f0a0277;
    public static final int viewId7f0a0043 = 0x7f0a0043;
    public static final int viewId7f0a00ca = 0x7f0a00ca;
    public static final int viewId7f0a017d = 0x7f0a017d;
    public static final int viewId7f0a0279 = 0x7f0a0279;
    public static final int viewId7f0a0044 = 0x7f0a0044;
    public static final int viewId7f0a00cb = 0x7f0a00cb;
    public static final int viewId7f0a017e = 0x7f0a017e;
    /**
     * Java rejects two fields with the same name, and every name here spells its own value, so no
     * two of these literal fields can hold the same number; keeping that naming rule when adding
     * one lets the compiler flag a repeated id as a duplicate field.
     */
    public static final int viewId7f0a0280 = 0x7f0a0280;
    public static final int viewId7f0a004d = 0x7f0a004d;
    public static final int viewId7f0a00ce = 0x7f0a00ce;
    public static final int viewId7f0a0180 = 0x7f0a0180;
    public static final int viewId7f0a0282 = 0x7f0a0282;
    public static final int viewId7f0a004e = 0x7f0a004e;
    public static final int viewId7f0a00d6 = 0x7f0a00d6;
    public static final int viewId7f0a0181 = 0x7f0a0181;
    public static final int viewId7f0a0283 = 0x7f0a0283;
    public static final int viewId7f0a004f = 0x7f0a004f;
    public static final int viewId7f0a00d7 = 0x7f0a00d7;
    public static final int viewId7f0a0182 = 0x7f0a0182;
    public static final int viewId7f0a0287 = 0x7f0a0287;
    public static final int viewId7f0a0052 = 0x7f0a0052;
    public static final int viewId7f0a00d8 = 0x7f0a00d8;
    public static final int viewId7f0a0183 = 0x7f0a0183;
    public static final int viewId7f0a029c = 0x7f0a029c;
    public static final int viewId7f0a0053 = 0x7f0a0053;
    public static final int viewId7f0a00da = 0x7f0a00da;
    public static final int viewId7f0a0189 = 0x7f0a0189;
    public static final int viewId7f0a029d = 0x7f0a029d;
    public static final int viewId7f0a0059 = 0x7f0a0059;
    public static final int viewId7f0a00e4 = 0x7f0a00e4;
    public static final int viewId7f0a018d = 0x7f0a018d;
    public static final int viewId7f0a02a9 = 0x7f0a02a9;
    public static final int viewId7f0a005a = 0x7f0a005a;
    public static final int viewId7f0a00ea = 0x7f0a00ea;
    public static final int viewId7f0a018f = 0x7f0a018f;
    public static final int viewId7f0a02ab = 0x7f0a02ab;
    public static final int viewId7f0a005b = 0x7f0a005b;
    public static final int viewId7f0a00eb = 0x7f0a00eb;
    public static final int viewId7f0a01b5 = 0x7f0a01b5;
    public static final int viewId7f0a02b1 = 0x7f0a02b1;
    public static final int viewId7f0a005c = 0x7f0a005c;
    public static final int viewId7f0a00f6 = 0x7f0a00f6;
    public static final int viewId7f0a01d6 = 0x7f0a01d6;
    public static final int viewId7f0a02b8 = 0x7f0a02b8;
    public static final int viewId7f0a005d = 0x7f0a005d;
    public static final int viewId7f0a00f7 = 0x7f0a00f7;
    public static final int viewId7f0a01d7 = 0x7f0a01d7;
    public static final int viewId7f0a02ba = 0x7f0a02ba;
    public static final int viewId7f0a005e = 0x7f0a005e;
    public static final int viewId7f0a00f8 = 0x7f0a00f8;
    public static final int viewId7f0a01da = 0x7f0a01da;
    public static final int viewId7f0a02bc = 0x7f0a02bc;
    public static final int viewId7f0a005f = 0x7f0a005f;
    public static final int viewId7f0a00f9 = 0x7f0a00f9;
    public static final int viewId7f0a01dc = 0x7f0a01dc;
    public static final int viewId7f0a02bd = 0x7f0a02bd;
    public static final int viewId7f0a0062 = 0x7f0a0062;
    public static final int viewId7f0a00fa = 0x7f0a00fa;
    public static final int viewId7f0a01e7 = 0x7f0a01e7;
    public static final int viewId7f0a02be = 0x7f0a02be;
    public static final int viewId7f0a0063 = 0x7f0a0063;
    public static final int viewId7f0a00fe = 0x7f0a00fe;
    public static final int viewId7f0a01e8 = 0x7f0a01e8;
    public static final int viewId7f0a02bf = 0x7f0a02bf;
    public static final int viewId7f0a0064 = 0x7f0a0064;
    public static final int viewId7f0a0105 = 0x7f0a0105;
    public static final int viewId7f0a01f5 = 0x7f0a01f5;
    /**
     * Across all 200 literal fields the values run from 0x7f0a0030 (2,131,361,840) to 0x7f0a02f4
     * (2,131,362,548), below Integer.MAX_VALUE of 2,147,483,647, so each is a positive int and
     * comparing them with < matches their hex order. Masking with 0xffff keeps only the suffix, so
     * this last field gives 0x02c7, which is 711.
     */
    public static final int viewId7f0a02c7 = 0x7f0a02c7;

    // Named views of the fragments' layouts.
    public static final int alertIcon = R.id.alert_icon;
    /**
     * These fields read R.id fields instead of literals, so their numbers are not written in this
     * class; if the source field is a constant, javac inlines it like the literals above, and
     * otherwise the value is fetched when ViewIds is first initialized.
     */
    public static final int alertMessage = R.id.alert_message;
    public static final int alertWarning = R.id.alert_warning;
    public static final int buttonConfirm = R.id.button_confirm;
    public static final int buttonCancel = R.id.button_cancel;
    /**
     * Renaming or removing R.id.toolbar stops this line from compiling, so such a change must be
     * matched by editing this field, while callers keep using the name toolbar.
     */
    public static final int toolbar = R.id.toolbar;
    public static final int wheel = R.id.wheel;
    public static final int actionSelect = R.id.action_select;
    public static final int pickerArrow = R.id.picker_arrow;
    public static final int licensesLayout = R.id.licenses_layout;
    public static final int licenseTitle = R.id.license_title;
    public static final int licenseText = R.id.license_text;
    /**
     * Names here are camelCase forms of the snake_case source names, so number_input becomes
     * numberInput; following that mapping for new entries keeps each one findable from either
     * spelling.
     */
    public static final int numberInput = R.id.number_input;
    public static final int buttonPlus = R.id.button_plus;
    public static final int buttonMinus = R.id.button_minus;
    public static final int segmentedSwitch = R.id.segmented_switch;
    public static final int tableList = R.id.table_list;
    /**
     * Each field is an independent constant, so fields appended after this one change no existing
     * value.
     */
    public static final int tableMessage = R.id.table_message;
}
