/*
 * Describes the ADC feature: the applications, sampling modes, commands and parameter messages it
 * knows, plus a chosen app and mode that are fixed at construction and reported as numeric IDs.
 */
package PeldaLor.MCUComm.CFF.Feature;

import PeldaLor.Common.Enums;

public class ADC extends FeatureBase {
    private final eMODE vMode;
    private final eAPP vApp;

    public enum eMODE {
        SAMPLE_ONCE,
        SAMPLE_1x,
        SAMPLE_1X,
        SAMPLE_2X,
        SAMPLE_3X,
        NOT_SPECIFIED
        ;

        public static String[] ToStrings() {
            return Enums.ToStrings(values());
        }
    }

    public enum eAPP {
        TEMP_SENSOR,
        VOLTAGE_MONITOR,
        BATTERY_MONITOR,
        VERSAL_MONITOR,
        BM_3x8nMORE,
        POLARFIRE_MONITOR,
        NOT_SPECIFIED
        ;

        public static String[]  ToStrings() {
            return Enums.ToStrings(values());
        }
    }

    public enum eCOMMAND {
        START_CAPTURE,
        STOP_CAPTURE,
        GET_SAMPLE
        ;

        public static String[] ToStrings() {
            return Enums.ToStrings(values());
        }
    }

    public enum ePARAM_msg {
        SAMPLE_RATE,
        SAMPLE_WIDTH_IN_BITS,
        SAMPLE_MODE,
        CH_SCAN_MODE,

        CH_SCAN_MODE_EX,
        CH_SCAN_GROUP_DELAY_MS,
        APP_SPECIFIC_OPTION1
        ;

        public static String[] ToStrings() {
            return Enums.ToStrings(values());
        }
    }

    /**
     * No null check is made, so a null app or mode makes getAppID or getModeID throw
     * NullPointerException.
     */
    public ADC (eAPP app, eMODE mode) {
        super(eFEATURE.ADC) ;
        vApp = app ;
        vMode = mode;
    }

    public ADC () {
        super(eFEATURE.ADC) ;
        vApp = eAPP.NOT_SPECIFIED;
        vMode = eMODE.NOT_SPECIFIED;
    }

    /**
     * IDs are enum ordinals, so reordering or inserting constants changes them; for example
     * VERSAL_MONITOR gives 3, and the no-argument constructor gives 6 for the app and 5 for the
     * mode.
     */
    @Override
    public int getAppID() {
        return vApp.ordinal();
    }

    @Override
    public int getModeID() {
        return vMode.ordinal();
    }
}
