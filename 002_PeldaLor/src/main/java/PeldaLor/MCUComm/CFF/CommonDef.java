/*
 * Holds the shared constants of the PC-to-MCU protocol: header bit masks and byte positions, the
 * parameter-message layout, the response header layout, delay methods, MCU names and the error
 * list. Payload profile sizes are taken from Default.Config.ePAYLOAD, so the two classes must stay
 * in step.
 */
package PeldaLor.MCUComm.CFF;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.CFF.Feature.Default;

public class CommonDef {
    public final static short    FALSE = 0;
    public final static short     TRUE = 1;
    public final static short DELAY_BIT_WIDTH = 12;


    public static class Protocol {
        public static class ToMcu {
            public static class Header {
                /**
                 * The low five bits carry the request detail and bit 5 carries the operating mode;
                 * for a header byte 0x23, 0x23 & 0x1F gives 3 and (0x23 & 0x20) >> 5 gives 1,
                 * which is DONGLE_MODE.
                 */
                public final static int       MASK_REQ_DETAIL = 0x1F ;
                public final static int        MASK_OP_MODE   = 0x20 ;
                public final static int      OP_MODE_OFFSET   = 5 ;

                public final static int          NAVI_MODE   = 0 ;
                public final static int         DONGLE_MODE  = 1 ;

                public final static int       TOTAL_SIZE  = 8 ;
                public final static int      FEATURE_INDEX= 3;
                public final static int      APP_INDEX= 1;
            }
            public static class Payload {
                public final static int      PARAM_MSG_SIZE  = 6;
                /**
                 * Two of the six bytes are the ID and metric at indices 0 and 1, which leaves four
                 * data bytes; at most 21 messages make 21 × 6 = 126 payload bytes.
                 */
                public final static int      PARAM_MSG_DATA_SIZE = PARAM_MSG_SIZE - 2;
                public final static int      PARAM_MSG_MAX_NUM = 21 ;
                public final static int      PARAM_MSG_ID_INDEX = 0 ;
                public final static int      PARAM_MSG_METRIC_INDEX = 1 ;
                public final static int      PARAM_MSG_DATA_LSB = 2 ;
                public final static int      PARAM_MSG_DATA_MSB = 3 ;

                /**
                 * These resolve to 5, 4 and 1, the TOTAL codes of the GPIO, DUT and feature groups
                 * in Default.Config.ePAYLOAD.
                 */
                public final static int      PROFILE_PARAM_GPIO_SIZE    = Default.Config.ePAYLOAD.GPIO_TOTAL.getCode();
                public final static int      PROFILE_PARAM_DUT_SIZE     = Default.Config.ePAYLOAD.DUT_TOTAL.getCode();
                public final static int      PROFILE_PARAM_FEATURE_SIZE = Default.Config.ePAYLOAD.FEATURE_TOTAL.getCode();
            }
        }

        public static class FromMcu {
            public static class Header {
                public final static int      MANDATED_SIZE  = 4;
                public final static int      PACKET_SIZE  = 4;
                /**
                 * A response header is 4 mandated bytes (indices 0 to 3) plus 4 packet bytes
                 * (indices 4 to 7), 8 in total; the sub-group count and the per-group data count
                 * are 16-bit values split into LSB and MSB bytes.
                 */
                public final static int      TOTAL_SIZE  = MANDATED_SIZE + PACKET_SIZE;

                public final static int   INDEX_ERROR_ID  = 0;
                public final static int   INDEX_REQ_INFO  = 1;
                public final static int   INDEX_FEATURE_ID             = 2;
                public final static int   INDEX_DATA_BITS_n_ENDIAN     = 3;
                public final static int   INDEX_SUB_GROUP_NUM_LSB      = 4;
                public final static int   INDEX_SUB_GROUP_NUM_MSB      = 5;
                public final static int   INDEX_DATA_NUM_PER_SG_LSB    = 6;
                public final static int   INDEX_DATA_NUM_PER_SG_MSB    = 7;
            }
        }
    }

    public enum eDELAY_method {
        NOP,
        CLK,
        USEC
    }

    public enum eMCU {
        RA6M3 ;

        public static String[] ToStrings() {
            return Enums.ToStrings(values());
        }
    }


    public enum eERROR_id {
        eCOMMON_SUCCESS,
        eCOMMON_FAILURE,
        eCOMMON_NULL_PTR_ERROR,
        eCOMMON_OUT_OF_RANGE_ERROR,
        eCOMMON_TIMEOUT_ERROR,
        eCOMMON_NOT_FOUND_ERROR,
        eCOMMON_NOT_SUPPORTED_ERROR,
        eCOMMON_NOT_CONFIGURED_ERROR,

        ePCCOMM_TX_ERROR,
        ePCCOMM_RX_ERROR,
        ePCCOMM_INIT_ERROR,
        ePCCOMM_INTERFACE_ERROR,

        eDEVICECOMM_INIT_ERROR,
        eDEVICECOMM_WRITE_ERROR,
        eDEVICECOMM_READ_ERROR,
        eDEVICECOMM_I2C_NO_ACK_ERROR,
        eDEVICECOMM_IRQ_OPEN_ERROR,
        eDEVICECOMM_IRQ_ENABLE_ERROR,

        eDEFAULT_FEATURE_BOOTLOADER_ERASING_ERROR,
        eDEFAULT_FEATURE_BOOTLOADER_WRITING_ERROR,
        eDEFAULT_FEATURE_BOOTLOADER_XMODEM_ERROR,
        eDEFAULT_FEATURE_BOOTLOADER_VERIFYING_ERROR,
        eDEFAULT_FEATURE_INIT_ERROR,
        eDEFAULT_FEATURE_CONFIG_ERROR,
        eDEFAULT_FEATURE_ADC_ERROR,
        eDEFAULT_FEATURE_DAC_ERROR,

        eADC_FEATURE_INIT_ERROR,
        eADC_FEATURE_CONFIG_ERROR,


        /**
         * Its ordinal equals the number of error constants before it, and it stays a count only
         * while it is the last constant.
         */
        eERROR_TOTAL
    }
}
