/*
 * Holds two sets of integer codes, ResponseType and Measurement, each with a getStringValue that
 * turns a code back into its name, for example 4 into "SRD". Any unlisted code yields an empty
 * string.
 */
package com.ixrivex.southfalls;

public final class BgReadingType {

    private BgReadingType() {
    }

    public static class ResponseType {
        public static int ERR = 1;
        public static int ACK = 2;
        public static int STT = 3;
        public static int SRD = 4;
        public static int DVD = 5;

        /**
         * Matches on the literal numbers, not on the fields above, so adding a code needs both a
         * field and a case here.
         */
        public static String getStringValue(int enumValue) {
            String retValue;

            switch (enumValue) {
                case 1:
                    retValue = "ERR";
                    break;
                case 2:
                    retValue = "ACK";
                    break;
                case 3:
                    retValue = "STT";
                    break;
                case 4:
                    retValue = "SRD";
                    break;
                case 5:
                    retValue = "DVD";
                    break;

                default:
                    retValue = "";
            }

            return retValue;
        }
    }

    public static class Measurement {
        public static int ECG = 1;
        public static int BG = 2;
        public static int ACT = 3;

        /**
         * Same scheme: 2 gives "BG", while 0 or 9 gives an empty string.
         */
        public static String getStringValue(int enumValue) {
            String retValue;

            switch (enumValue) {
                case 1:
                    retValue = "ECG";
                    break;
                case 2:
                    retValue = "BG";
                    break;
                case 3:
                    retValue = "ACT";
                    break;

                default:
                    retValue = "";
            }

            return retValue;
        }
    }
}
