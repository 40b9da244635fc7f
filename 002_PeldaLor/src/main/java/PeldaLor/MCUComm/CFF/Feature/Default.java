/*
 * Describes the default feature and the shared layouts of its sub-features: firmware, bootloader,
 * init and configuration commands, the GPIO, DUT and feature payload field positions, and the ADC
 * and DAC parameter and payload orders. ADC.GetValue turns the bytes returned by an ADC read into
 * an int.
 */
package PeldaLor.MCUComm.CFF.Feature;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Utils;

import java.util.List;

public class Default extends FeatureBase{
    private final eMODE vMode;
    private final eAPP vApp;


    public enum eMODE {
        NOT_SPECIFIED ;

        public static String[] ToStrings() {
            return Enums.ToStrings(values());
        }
    }

    public enum eAPP {
        NOT_SPECIFIED ;

        public static String[] ToStrings() {
            return Enums.ToStrings(values());
        }
    }

    public enum eCOMMAND {
        GET_FW_VER,
        RUN_BOOTLOADER,
        INIT,
        CONFIG_GPIO,
        CONFIG_I2C,
        CONFIG_SPI,
        CONFIG_FEATURE,

        ADC_FUNCTION,
        DAC_FUNCTION
        ;

        public static String[] ToStrings() {
            return Enums.ToStrings(values());
        }
    }

    /**
     * Has no constants, so values() is an empty array.
     */
    public enum ePARAM_msg {
        ;

        public static String[] ToStrings() {
            return Enums.ToStrings(values());
        }
    }


    /**
     * Stores app and mode without checking them; a null makes getAppID or getModeID throw
     * NullPointerException, and each ID is the constant's ordinal, 0 for NOT_SPECIFIED.
     */
    public Default (eAPP app, eMODE mode) {
        super(eFEATURE.DEFAULT) ;
        vApp = app ;
        vMode = mode;
    }

    public Default () {
        super(eFEATURE.DEFAULT) ;
        vApp = eAPP.NOT_SPECIFIED;
        vMode = eMODE.NOT_SPECIFIED;
    }

    @Override
    public int getAppID() {
        return vApp.ordinal();
    }

    @Override
    public int getModeID() {
        return vMode.ordinal();
    }

    public static class Config {
        public static enum eAPP {
            NOT_SPECIFIED;

            public static String[] ToStrings() {
                return Enums.ToStrings(values());
            }
        };

        public static enum eMODE {
            NOT_SPECIFIED;

            public static String[] ToStrings() {
                return Enums.ToStrings(values());
            }
        };

        public static enum ePARAM {
            ;

            public static String[] ToStrings() {
                return Enums.ToStrings(values());
            }
        };

        /**
         * Codes restart at 0 for each of the three groups, giving byte offsets within that group's
         * record, and each TOTAL equals the field count: GPIO has five fields at offsets 0 to 4,
         * so GPIO_TOTAL is 5.
         */
        public enum ePAYLOAD {
            GPIO_PIN(0x00),
            GPIO_PORT(0x01),
            GPIO_LOAD(0x02),
            GPIO_ACTION(0x03),
            GPIO_INIT_STATE(0x04),
            GPIO_TOTAL(0x05),

            DUT_SPEC_ID(0x00),
            DUT_OPTION(0x01),
            DUT_VALUE_LSB(0x02),
            DUT_VALUE_MSB(0x03),
            DUT_TOTAL(0x04),

            FEATURE_ID(0x00),
            FEATURE_TOTAL(0x01),
            ;

            private final int     vCode;
            ePAYLOAD (int code)   {vCode = code;}
            public int    getCode ()    {return vCode;}
            public static String[] ToStrings () {return Enums.ToStrings(values());}
        }
    }

    public static class ADC    {
        public final static int    RETURN_BYTES = 4;

        public static enum eAPP {
            NOT_SPECIFIED;

            public static String[] ToStrings() {
                return Enums.ToStrings(values());
            }
        };

        public static enum eMODE {
            SINGLE,
            NOT_SPECIFIED;

            public static String[] ToStrings() {
                return Enums.ToStrings(values());
            }
        };

        public static enum ePARAM {
            CH,
            MODE,
            ;

            public static String[] ToStrings() {
                return Enums.ToStrings(values());
            }
        };


        /**
         * The order PARAM_ID, OPTION, VALUE_LSB, VALUE_MSB gives ordinals 0 to 3 and TOTAL 4, the
         * same four-field order as the DUT group of Config.ePAYLOAD.
         */
        public enum ePAYLOAD {
            PARAM_ID,
            OPTION,
            VALUE_LSB,
            VALUE_MSB,
            TOTAL
            ;

            public static String[]  ToStrings () {return Enums.ToStrings(values());}
        }

        // Assembles the first returned_bytes entries as a little-endian value.
        public static int GetValue(List<Byte> returned_buf, int returned_bytes) {
            // Zero is returned for a rejected list or for a count of zero or less, so a caller
            // cannot tell those cases from a real reading of zero.
            int return_value = 0;

            if (!Utils.IsListValid(returned_buf) || (returned_bytes <= 0)) {
                return return_value;
            }

            // The loop starts from the entry at index returned_bytes - 1 and shifts each earlier
            // entry in below it; for [0x34, 0x12] with 2 bytes it builds 0x12, then 0x1200 | 0x34
            // = 0x1234. More than four bytes push the higher ones out of the 32-bit int, and a
            // count larger than the list makes get throw IndexOutOfBoundsException.
            for (int i = 0; i < returned_bytes; i++) {
                return_value <<= 8;
                // Masking with 0xFF stops a negative byte such as 0x80 from sign-extending into
                // the upper bits.
                return_value |= returned_buf.get(returned_bytes - 1 - i) & 0xFF;
            }

            return return_value;
        }
    }

    public static class DAC    {
        public static final int    MAX_mV = 3300;

        public static enum eAPP {
            NOT_SPECIFIED;

            public static String[] ToStrings() {
                return Enums.ToStrings(values());
            }
        };

        public static enum eMODE {
            OFF,
            DC,
            NOT_SPECIFIED;

            public static String[] ToStrings() {
                return Enums.ToStrings(values());
            }
        };

        /**
         * TOTAL has ordinal 6, the number of parameters before it.
         */
        public static enum ePARAM {
            CH,

            MODE,
            START_VALUE_mV,
            END_VALUE_mV,
            FREQ_Hz,
            RESOLUTION_mV,

            TOTAL
            ;

            public static String[] ToStrings() {
                return Enums.ToStrings(values());
            }
        };


        public enum ePAYLOAD {
            PARAM_ID,
            OPTION,
            VALUE_LSB,
            VALUE_MSB,
            TOTAL
            ;

            public static String[]  ToStrings () {return Enums.ToStrings(values());}
        }
    }
}
