/*
 * Defines the integer key codes that VKey.keyConvert() turns into Android key codes; the values
 * are not contiguous but fall in the groups 0 to 10, 12 to 13, 16 to 25 and 32 to 34.
 */
package com.zalritix.android.mtpi.business.devmgr;

public class VKeyValue {
    /**
     * Values must stay distinct, since keyConvert() uses them as switch case labels and duplicates
     * would not compile.
     */
    public final static int UP = 0;

    public final static int DOWN = 1;

    public final static int LEFT = 2;

    public final static int RIGHT = 3;

    public final static int BACK = 4;

    public final static int CLEAR = 5;

    public final static int ENTER = 6;

    public final static int VOLUME_UP = 7;

    public final static int VOLUME_DOWN = 8;

    public final static int POWER = 9;

    public final static int MENU = 10;

    /**
     * SETTING, MUTEON and MUTEOFF have no case in keyConvert(), so they give -1 and no key is
     * sent.
     */
    public final static int SETTING = 32;

    public final static int HOME = 33;

    /**
     * Each digit code is 16 plus the digit, so NUM_7 is 16 + 7 = 23.
     */
    public final static int NUM_0 = 16;

    public final static int NUM_1 = 17;

    public final static int NUM_2 = 18;

    public final static int NUM_3 = 19;

    public final static int NUM_4 = 20;

    public final static int NUM_5 = 21;

    public final static int NUM_6 = 22;

    public final static int NUM_7 = 23;

    public final static int NUM_8 = 24;

    public final static int NUM_9 = 25;

    public final static int MUTEON = 12;

    public final static int MUTEOFF = 13;

    public final static int VOLUME_MUTE = 34;

}
