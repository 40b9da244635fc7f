/*
 * Defines board profiles. Each nested ProfileBase subclass bundles, for one board, a name-to-GPIO
 * parameter map, an I2C array, an SPI array and a feature array, and passes them to a ProfileBase
 * constructor with an MCU string and, for most profiles, a revision string. Pin columns come from
 * shared lookup tables: Common.DONGLE_GPIO_MAPS, Common.MCU2VRG_GPIO_MAPS and the private
 * vISLMCU2VRGEV1ZA_gpio_maps. Each table is indexed first by eMCU ordinal to pick a row, then by a
 * header-enum ordinal to pick a column. Constructors that take an eMCU build their pin map per
 * instance from that row, while the I2C, SPI and feature data are static and shared by all
 * instances of a class. The three getBoard*Info methods null-check a profile and forward to its
 * getGpioParam, getI2CParam or getSpiParam.
 */
package PeldaLor.MCUComm.CFF.Profile;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Utils;
import PeldaLor.MCUComm.CFF.CommonDef;
import PeldaLor.MCUComm.CFF.Feature.ADC;
import PeldaLor.MCUComm.CFF.Feature.Default;
import PeldaLor.MCUComm.CFF.Feature.FeatureBase;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Holds no instance state. The nested profile classes are static and can be built without a
 * BoardProfiles object, but the three lookup helpers further down are instance methods, so callers
 * need an object made with the implicit no-argument constructor to use them.
 */
public class BoardProfiles {
    /**
     * Column names for vISLMCU2VRGEV1ZA_gpio_maps: a constant's ordinal is its column index, so
     * the 20 constants IO0 to IO19 must keep the order of the 20 values in the row. Row 0 of that
     * table holds the same twenty values, in the same order, as row 0 of Common.MCU2VRG_GPIO_MAPS,
     * but the two are separate arrays, so editing one does not change the other.
     */
    private enum eISLMCU2VRGEV1ZA_gpio {
        IO0,
        IO1,
        IO2,
        IO3,
        IO4,
        IO5,
        IO6,
        IO7,
        IO8,
        IO9,
        IO10,
        IO11,
        IO12,
        IO13,
        IO14,
        IO15,
        IO16,
        IO17,
        IO18,
        IO19
    }

    // One row per MCU, indexed by eMCU ordinal
    private final static ArrayList<short[]> vISLMCU2VRGEV1ZA_gpio_maps = new ArrayList<>(Arrays.asList(new short[][] {
        {
             258,  259,  260,                      //  IO0,  IO1,  IO2,
             261,  262,  263,                      //  IO3,  IO4,  IO5,
             267,  268,  269,                      //  IO6,  IO7,  IO8,
             270, 1024, 1025,                      //  IO9, IO10, IO11,
            1026, 1027, 1028,                      // IO12, IO13, IO14,
            1029, 1030, 1032,                      // IO15, IO16, IO17,
            1039, 1038                             // IO18, IO19
        }
    }));

    /**
     * Profile whose MCU string always comes from CommonDef.eMCU.RA6M3 rather than a parameter. Its
     * GPIO map is the empty static map, and it is the only profile here that registers the Default
     * feature. Its fifteen-value SPI array has 8, 8, 16, 1 in the positions where the other
     * SPI-capable profiles put zeros.
     */
    public static class ISLUSBRA6M3EV1Z extends ProfileBase {
        /**
         * TOTAL's ordinal, 2, equals the number of constants before it. The constructor accepts
         * every constant, TOTAL included, and passes its name on as the revision string.
         */
        public enum eREV {
            A,
            B,
            TOTAL
        }

        /**
         * Double-brace initialization with an empty block yields an anonymous HashMap subclass
         * with no entries, so this profile hands ProfileBase no named GPIO pins.
         */
        private final static HashMap<String, short[]> vGPIO_PARAM_MAP = new HashMap<>() {{
        }};

        // ProfileBase.DevicecommParam.I2C type
        private final static short[] vI2C_PARAMS = new short[] {
                7, 8, 1, 8, 8, 1, 1
        };

        // ProfileBase.DevicecommParam.SPI type
        private final static short[] vSPI_PARAMS = new short[] {
                (short) ProfileBase.DevicecommParam.SPI.eCPOL.IDLE_AT_LOW.ordinal(),
                (short) ProfileBase.DevicecommParam.SPI.eCPHA.SAMPLING_AT_TRANSITION_FROM_IDLE.getCode(),
                (short) (CommonDef.eDELAY_method.USEC.ordinal() << 12 | 0x0010),
                (short) (CommonDef.eDELAY_method.USEC.ordinal() << 12 | 0x0010),
                8,
                8,
                16,
                1,
                14,
                1,
                (short) ProfileBase.Pin.eSTATE.LOW.ordinal(),
                1,
                1, 1, 1
        };

        /**
         * Built once at class initialization, so the single Default instance is shared by every
         * ISLUSBRA6M3EV1Z object, along with any state Default keeps. Only DEFAULT has an entry;
         * every other eFEATURE key has none.
         */
        private final static HashMap<FeatureBase.eFEATURE, FeatureBase> vFEATURE_MAP = new HashMap<>() {{
            put(FeatureBase.eFEATURE.DEFAULT, new Default());
        }};

        /**
         * The feature array is derived from vFEATURE_MAP by Enums.MapToValueArrayByEnumOrder,
         * given every eFEATURE constant and FeatureBase.class. The rev name becomes the revision
         * string, so eREV.B passes "B".
         */
        public ISLUSBRA6M3EV1Z(eREV rev) {
            super(
                    CommonDef.eMCU.RA6M3.toString(),
                    rev.toString(),
                    vGPIO_PARAM_MAP,
                    vI2C_PARAMS,
                    vSPI_PARAMS,
                    Enums.MapToValueArrayByEnumOrder(vFEATURE_MAP, FeatureBase.eFEATURE.values(), FeatureBase.class)
            );
        }

        /**
         * The name comes from the runtime class, so a subclass would report its own simple name.
         * The revision text is "Rev." joined directly to tREV, giving "Rev.A" when tREV holds "A".
         */
        @Override
        public BoardInfo getBoardInfo() {
            return new BoardInfo(getClass().getSimpleName(), "Rev." + tREV, tMCU);
        }
    }

    /**
     * Profile whose GPIO map, I2C array, SPI array and feature map are all empty, so it
     * contributes only its MCU and revision strings to ProfileBase.
     */
    public static class Polarfire extends ProfileBase {
        public enum eREV {
            A,
            TOTAL
        }

        private final static HashMap<String, short[]> vGPIO_PARAM_MAP = new HashMap<>() {{
        }};

        // ProfileBase.DevicecommParam.I2C type
        private final static short[] vI2C_PARAMS = new short[] {
        };

        // ProfileBase.DevicecommParam.SPI type
        private final static short[] vSPI_PARAMS = new short[] {
        };

        private final static HashMap<FeatureBase.eFEATURE, FeatureBase> vFEATURE_MAP = new HashMap<>() {{
        }};

        /**
         * Passes through the chosen MCU's name and the revision name. Because vFEATURE_MAP is
         * empty, nothing from it can appear in the derived feature array.
         */
        public Polarfire(Polarfire.eREV rev, CommonDef.eMCU mcu) {
            super(
                    mcu.toString(),
                    rev.toString(),
                    vGPIO_PARAM_MAP,
                    vI2C_PARAMS,
                    vSPI_PARAMS,
                    Enums.MapToValueArrayByEnumOrder(vFEATURE_MAP, FeatureBase.eFEATURE.values(), FeatureBase.class)
            );
        }

        /**
         * Defaults to revision A, the only constant before TOTAL, by delegating to the
         * two-argument constructor.
         */
        public Polarfire(CommonDef.eMCU mcu) { this(eREV.A, mcu); }

        /**
         * The name comes from the runtime class, "Polarfire" for a plain instance, and the
         * revision is "Rev." plus tREV, as in the other class-named profiles.
         */
        @Override
        public Polarfire.BoardInfo getBoardInfo() {
            return new Polarfire.BoardInfo(getClass().getSimpleName(), "Rev." + tREV, tMCU);
        }
    }

    /**
     * Shared pin lookup tables. Rows are selected by CommonDef.eMCU ordinal and columns by a
     * header-enum ordinal. Each table holds a single row, so only an eMCU with ordinal 0 can be
     * looked up; any other ordinal makes ArrayList.get throw IndexOutOfBoundsException while a
     * profile is constructed. MCU2VRG_GPIO_MAPS also reads DONGLE_GPIO_MAPS with RA6M3's ordinal
     * during class initialization, so Common can only initialize if that ordinal selects an
     * existing row.
     */
    public static class Common {
        // One row per MCU, indexed by eMCU ordinal; columns follow eDONGLE_header order
        public final static ArrayList<short[]> DONGLE_GPIO_MAPS = new ArrayList<>(Arrays.asList(new short[][] {
            {
               256,  257,  258,           // H1_02, H1_04, H1_06,
               259,  260,  261,           // H1_08, H1_10, H1_12,
               267,  268,  269,           // H1_14, H1_16, H1_18,
               270, 1034, 1035,           // H1_20, H1_05, H1_07,
              1036, 1037, 1038,           // H1_09, H1_11, H1_17,
              1039, 1024, 1025,           // H1_19, H2_06, H2_08,
              1026, 1027, 1028,           // H2_10, H2_12, H2_14,
              1029, 1030,  271,           // H2_16, H2_18, H2_20,
                 0,   14,   15,           // H2_05, H2_07, H2_09,
              1281,  263,  262,           // H2_11, H2_13, H2_15,
              1033, 1032                  // H2_17, H2_19
        }}));

        /**
         * Column names for DONGLE_GPIO_MAPS, listed as H1 even pins, H1 odd pins, H2 even pins,
         * then H2 odd pins, to match the row rather than numeric order. The 32 real constants take
         * ordinals 0 to 31, matching the row length, so TOTAL (ordinal 32) used as a column index
         * would throw ArrayIndexOutOfBoundsException. For example, H2_15 has ordinal 29 and
         * selects 262.
         */
        public enum eDONGLE_header{
            H1_02,
            H1_04,
            H1_06,
            H1_08,
            H1_10,
            H1_12,
            H1_14,
            H1_16,
            H1_18,
            H1_20,
            H1_05,
            H1_07,
            H1_09,
            H1_11,
            H1_17,
            H1_19,
            H2_06,
            H2_08,
            H2_10,
            H2_12,
            H2_14,
            H2_16,
            H2_18,
            H2_20,
            H2_05,
            H2_07,
            H2_09,
            H2_11,
            H2_13,
            H2_15,
            H2_17,
            H2_19,
            TOTAL
        }

        /**
         * Each IO column is copied out of DONGLE_GPIO_MAPS through a named dongle header. For
         * example, IO0 reads H1_06 (ordinal 2) and gets 258, and IO4 reads H2_15 (ordinal 29) and
         * gets 262. The shorts are copied by value when Common initializes, so later writes to
         * DONGLE_GPIO_MAPS do not reach this table. This field must stay declared after
         * DONGLE_GPIO_MAPS, because a static initializer cannot read a static field by simple name
         * before its declaration.
         */
        public final static ArrayList<short[]> MCU2VRG_GPIO_MAPS = new ArrayList<>(Arrays.asList(new short[][] {
          {
              DONGLE_GPIO_MAPS.get(CommonDef.eMCU.RA6M3.ordinal())[eDONGLE_header.H1_06.ordinal()],               // IO0
              DONGLE_GPIO_MAPS.get(CommonDef.eMCU.RA6M3.ordinal())[eDONGLE_header.H1_08.ordinal()],               // IO1
              DONGLE_GPIO_MAPS.get(CommonDef.eMCU.RA6M3.ordinal())[eDONGLE_header.H1_10.ordinal()],               // IO2
              DONGLE_GPIO_MAPS.get(CommonDef.eMCU.RA6M3.ordinal())[eDONGLE_header.H1_12.ordinal()],               // IO3
              DONGLE_GPIO_MAPS.get(CommonDef.eMCU.RA6M3.ordinal())[eDONGLE_header.H2_15.ordinal()],               // IO4
              DONGLE_GPIO_MAPS.get(CommonDef.eMCU.RA6M3.ordinal())[eDONGLE_header.H2_13.ordinal()],               // IO5
              DONGLE_GPIO_MAPS.get(CommonDef.eMCU.RA6M3.ordinal())[eDONGLE_header.H1_14.ordinal()],               // IO6

              DONGLE_GPIO_MAPS.get(CommonDef.eMCU.RA6M3.ordinal())[eDONGLE_header.H1_16.ordinal()],               // IO7
              DONGLE_GPIO_MAPS.get(CommonDef.eMCU.RA6M3.ordinal())[eDONGLE_header.H1_18.ordinal()],               // IO8
              DONGLE_GPIO_MAPS.get(CommonDef.eMCU.RA6M3.ordinal())[eDONGLE_header.H1_20.ordinal()],               // IO9
              DONGLE_GPIO_MAPS.get(CommonDef.eMCU.RA6M3.ordinal())[eDONGLE_header.H2_06.ordinal()],               // IO10
              DONGLE_GPIO_MAPS.get(CommonDef.eMCU.RA6M3.ordinal())[eDONGLE_header.H2_08.ordinal()],               // IO11
              DONGLE_GPIO_MAPS.get(CommonDef.eMCU.RA6M3.ordinal())[eDONGLE_header.H2_10.ordinal()],               // IO12
              DONGLE_GPIO_MAPS.get(CommonDef.eMCU.RA6M3.ordinal())[eDONGLE_header.H2_12.ordinal()],               // IO13
              DONGLE_GPIO_MAPS.get(CommonDef.eMCU.RA6M3.ordinal())[eDONGLE_header.H2_14.ordinal()],               // IO14
              DONGLE_GPIO_MAPS.get(CommonDef.eMCU.RA6M3.ordinal())[eDONGLE_header.H2_16.ordinal()],               // IO15
              DONGLE_GPIO_MAPS.get(CommonDef.eMCU.RA6M3.ordinal())[eDONGLE_header.H2_18.ordinal()],               // IO16
              DONGLE_GPIO_MAPS.get(CommonDef.eMCU.RA6M3.ordinal())[eDONGLE_header.H2_19.ordinal()],               // IO17
              DONGLE_GPIO_MAPS.get(CommonDef.eMCU.RA6M3.ordinal())[eDONGLE_header.H1_19.ordinal()],               // IO18
              DONGLE_GPIO_MAPS.get(CommonDef.eMCU.RA6M3.ordinal())[eDONGLE_header.H1_17.ordinal()]                // IO19
          }
        }));

        /**
         * Column names for MCU2VRG_GPIO_MAPS. The 20 ordinals 0 to 19 match the 20 entries of its
         * row, and unlike eDONGLE_header this enum has no TOTAL constant.
         */
        public enum eMCU2VRG_header {
            IO0,
            IO1,
            IO2,
            IO3,
            IO4,
            IO5,
            IO6,
            IO7,
            IO8,
            IO9,
            IO10,
            IO11,
            IO12,
            IO13,
            IO14,
            IO15,
            IO16,
            IO17,
            IO18,
            IO19,
        }
    }

    /**
     * Profile that wires ten named pins through MCU2VRG_GPIO_MAPS, registers an ADC feature and
     * supplies SPI values but no I2C values. Options describes the bit layout of a packed int
     * word.
     */
    public static class ISL71148BMREFEV1Z extends ProfileBase {
        /**
         * Bit layout of a 32-bit word: bits 0 to 7 hold the ADC sampling delay, bit 8 the mode,
         * bits 16 to 23 the delay after EN, and bits 24 to 31 the delay before S20. No constant
         * here covers bits 9 to 15. A field is read as (word & MASK) >>> OFFSET, so 0x12340156
         * gives sampling delay 0x56 = 86, mode bit 1 (stretch), after-EN delay 0x34 = 52 and
         * before-S20 delay 0x12 = 18.
         */
        public static class Options {
            // Mode: bit fields
            public final static int MODE_SELECTION_MASK     = 0x00000100;
            /**
             * STRETCH equals MASK, so the mode can be tested as (word & MODE_SELECTION_MASK) ==
             * MODE_SELECTION_STRETCH, with NORMAL (0) meaning the bit is clear. These values are
             * already in position, so they compare against the masked word, not against the value
             * after shifting by MODE_SELECTION_OFFSET.
             */
            public final static int MODE_SELECTION_STRETCH  = 0x00000100;
            public final static int MODE_SELECTION_NORMAL   = 0;
            public final static int MODE_SELECTION_OFFSET   = 8;
            public final static int MODE_SELECTION_WIDTH    = 1;

            // Delay fields
            public final static int    DELAY_ADC_SAMPLING_MASK     = 0x000000FF;
            /**
             * MASK, OFFSET and WIDTH agree: 0xFF is 8 one-bits at offset 0, so this delay ranges
             * from 0 to 255, and a larger value cannot fit without spilling into the mode bit.
             */
            public final static int    DELAY_ADC_SAMPLING_OFFSET   = 0;
            public final static int    DELAY_ADC_SAMPLING_WIDTH    = 8;        // 8bit;

            public final static int    DELAY_AFTER_EN_MASK         = 0x00FF0000;
            public final static int    DELAY_AFTER_EN_OFFSET       = 16;
            public final static int    DELAY_AFTER_EN_WIDTH        = 8;        // 8bit;

            /**
             * 0xFF000000 is negative as an int, so this field needs the unsigned shift >>> 24. A
             * signed >> 24 would sign-extend and give -1 instead of 255 for an all-ones byte.
             */
            public final static int    DELAY_BEFORE_S20_MASK       = 0xFF000000;
            public final static int    DELAY_BEFORE_S20_OFFSET     = 24;
            public final static int    DELAY_BEFORE_S20_WIDTH      = 8;        // 8bit;
        }

        /**
         * Only revision B is defined; TOTAL's ordinal, 1, equals the number of constants before
         * it.
         */
        public enum eREV { B, TOTAL }
        /**
         * The constants' toString names are the keys of the GPIO map built in the constructor,
         * which has one entry for each of the ten constants.
         */
        public enum ePIN {
            EN0,
            EN1,
            EN2,
            S0,
            S1,
            S2,
            SMPL_IN,
            SMPL_OUT,
            A0,
            A1;
            /**
             * Delegates to Enums.ToStrings with all constants in declaration order, EN0 first and
             * A1 last.
             */
            public static String[] ToStrings() { return Enums.ToStrings(values()); }
        }

        private final static HashMap<String, short[]> vGPIO_PARAM_MAP = new HashMap<>() {{
        }};

        // ProfileBase.DevicecommParam.I2C type
        private final static short[] vI2C_PARAMS = new short[] {
        };

        // ProfileBase.DevicecommParam.SPI type
        private final static short[] vSPI_PARAMS = new short[] {
                (short) ProfileBase.DevicecommParam.SPI.eCPOL.IDLE_AT_LOW.ordinal(),
                (short) ProfileBase.DevicecommParam.SPI.eCPHA.SAMPLING_AT_TRANSITION_FROM_IDLE.getCode(),
                (short) (CommonDef.eDELAY_method.USEC.ordinal() << 12 | 0x0010),
                (short) (CommonDef.eDELAY_method.USEC.ordinal() << 12 | 0x0010),
                0,
                0,
                0,
                0,
                14,
                1,
                (short) ProfileBase.Pin.eSTATE.LOW.ordinal(),
                0, 1, 1, 1
        };

        /**
         * Static, so one ADC object configured with BM_3x8nMORE and SAMPLE_1X is shared by all
         * instances; ADC is the only feature key with an entry.
         */
        private final static HashMap<FeatureBase.eFEATURE, FeatureBase> vFEATURE_MAP = new HashMap<>() {{
            put(FeatureBase.eFEATURE.ADC, new ADC(ADC.eAPP.BM_3x8nMORE, ADC.eMODE.SAMPLE_1X));
        }};

        /**
         * The pin map is built per instance because its first column depends on mcu. Each entry is
         * {pin value from MCU2VRG_GPIO_MAPS row mcu.ordinal(), eLOAD ordinal, eACTION ordinal,
         * eSTATE ordinal}. Because ordinals are stored, reordering ProfileBase.Pin's enums would
         * change every entry's meaning. The anonymous map is created inside the super call, so it
         * can capture the parameter mcu but no instance fields.
         */
        public ISL71148BMREFEV1Z(eREV rev, CommonDef.eMCU mcu) {
            super(
                    mcu.toString(),
                    rev.toString(),
                    new HashMap<String, short[]>() {{
                        // EN0 takes column IO0, which is 258 in row 0. Most entries here pair
                        // NOTHING load with READ_WRITE action and LOW state.
                        put(ePIN.EN0.toString(),       new short[]{Common.MCU2VRG_GPIO_MAPS.get(mcu.ordinal())[Common.eMCU2VRG_header.IO0.ordinal()],  (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                        put(ePIN.EN1.toString(),       new short[]{Common.MCU2VRG_GPIO_MAPS.get(mcu.ordinal())[Common.eMCU2VRG_header.IO2.ordinal()],  (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                        put(ePIN.EN2.toString(),       new short[]{Common.MCU2VRG_GPIO_MAPS.get(mcu.ordinal())[Common.eMCU2VRG_header.IO3.ordinal()],  (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                        // Pin columns do not follow ePIN order: A1 takes IO4 and A0 takes IO5, and
                        // S2, S1, S0 take IO13, IO14, IO15. Insertion order is irrelevant to a
                        // HashMap, and a repeated key would keep only its last value.
                        put(ePIN.A1.toString(),        new short[]{Common.MCU2VRG_GPIO_MAPS.get(mcu.ordinal())[Common.eMCU2VRG_header.IO4.ordinal()],  (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                        put(ePIN.A0.toString(),        new short[]{Common.MCU2VRG_GPIO_MAPS.get(mcu.ordinal())[Common.eMCU2VRG_header.IO5.ordinal()],  (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});

                        put(ePIN.SMPL_IN.toString(),   new short[]{Common.MCU2VRG_GPIO_MAPS.get(mcu.ordinal())[Common.eMCU2VRG_header.IO1.ordinal()],  (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()}); // OUTPUT
                        // The only entry here with PULLUP load, falling-edge IRQ read action and
                        // HIGH state. It reads column IO10, which maps to dongle header H2_06 and
                        // is 1024 in row 0.
                        put(ePIN.SMPL_OUT.toString(),  new short[]{Common.MCU2VRG_GPIO_MAPS.get(mcu.ordinal())[Common.eMCU2VRG_header.IO10.ordinal()], (short) ProfileBase.Pin.eLOAD.PULLUP.ordinal(),  (short) ProfileBase.Pin.eACTION.READ_IRQ_FALLING.ordinal(), (short) ProfileBase.Pin.eSTATE.HIGH.ordinal()});// INPUT

                        put(ePIN.S2.toString(),        new short[]{Common.MCU2VRG_GPIO_MAPS.get(mcu.ordinal())[Common.eMCU2VRG_header.IO13.ordinal()], (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                        put(ePIN.S1.toString(),        new short[]{Common.MCU2VRG_GPIO_MAPS.get(mcu.ordinal())[Common.eMCU2VRG_header.IO14.ordinal()], (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                        put(ePIN.S0.toString(),        new short[]{Common.MCU2VRG_GPIO_MAPS.get(mcu.ordinal())[Common.eMCU2VRG_header.IO15.ordinal()], (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                    }},
                    vI2C_PARAMS,
                    vSPI_PARAMS,
                    Enums.MapToValueArrayByEnumOrder(vFEATURE_MAP, FeatureBase.eFEATURE.values(), FeatureBase.class)
            );
        }

        /**
         * Defaults to revision B, the only constant before TOTAL.
         */
        public ISL71148BMREFEV1Z(CommonDef.eMCU mcu) { this(eREV.B, mcu); }

        @Override
        public BoardInfo getBoardInfo() { return new BoardInfo(getClass().getSimpleName(), "Rev." + tREV, tMCU); }
    }

    /**
     * Profile that takes its pin columns from the private vISLMCU2VRGEV1ZA_gpio_maps table instead
     * of Common, keys pins by string literals with no pin enum, and calls the ProfileBase
     * constructor that takes no revision.
     */
    public static class ISL7X148VMREFEV1ZA extends ProfileBase {
        private final static HashMap<String, short[]> vGPIO_PARAM_MAP = new HashMap<>() {{
        }};

        private final static short[] vI2C_PARAMS = new short[] {
        };

        /**
         * The same fifteen values as ISL71148BMREFEV1Z and ISL71148VMREFEV2Z. Each delay word puts
         * the eDELAY_method USEC ordinal at bit 12 and up, with 0x0010 (16) below it, so an
         * ordinal of 1 gives 0x1010 = 4112. An ordinal of 8 or more would reach bit 15, and the
         * short cast would make the word negative.
         */
        private final static short[] vSPI_PARAMS = new short[] {
                (short) ProfileBase.DevicecommParam.SPI.eCPOL.IDLE_AT_LOW.ordinal(),
                (short) ProfileBase.DevicecommParam.SPI.eCPHA.SAMPLING_AT_TRANSITION_FROM_IDLE.getCode(),
                (short) (CommonDef.eDELAY_method.USEC.ordinal() << 12 | 0x0010),
                (short) (CommonDef.eDELAY_method.USEC.ordinal() << 12 | 0x0010),
                0,
                0,
                0,
                0,
                14,
                1,
                (short) ProfileBase.Pin.eSTATE.LOW.ordinal(),
                0, 1, 1, 1
        };

        /**
         * One ADC shared by all instances, configured with VERSAL_MONITOR and SAMPLE_2X.
         */
        private final static HashMap<FeatureBase.eFEATURE, FeatureBase> vFEATURE_MAP = new HashMap<>() {{
           put(FeatureBase.eFEATURE.ADC, new ADC(
                   ADC.eAPP.VERSAL_MONITOR,
                   ADC.eMODE.SAMPLE_2X
           ));
        }};

        /**
         * Twelve named pins, each column looked up in vISLMCU2VRGEV1ZA_gpio_maps at row
         * mcu.ordinal(). Columns IO6, IO7, IO12, IO13 and IO16 to IO19 are not assigned to any
         * name.
         */
        public ISL7X148VMREFEV1ZA(CommonDef.eMCU mcu) {
            super(
                    mcu.toString(),
                    new HashMap<String, short[]>() {{
                        // ENBAR reads column IO0, 258 in row 0. Because the two tables hold
                        // identical rows, this matches what Common.MCU2VRG_GPIO_MAPS gives for
                        // IO0.
                        put("ENBAR",              new short[]{vISLMCU2VRGEV1ZA_gpio_maps.get(mcu.ordinal())[eISLMCU2VRGEV1ZA_gpio.IO0.ordinal()],  (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                        put("ON",                 new short[]{vISLMCU2VRGEV1ZA_gpio_maps.get(mcu.ordinal())[eISLMCU2VRGEV1ZA_gpio.IO1.ordinal()],  (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                        put("SCAN",               new short[]{vISLMCU2VRGEV1ZA_gpio_maps.get(mcu.ordinal())[eISLMCU2VRGEV1ZA_gpio.IO2.ordinal()],  (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                        put("S2",                 new short[]{vISLMCU2VRGEV1ZA_gpio_maps.get(mcu.ordinal())[eISLMCU2VRGEV1ZA_gpio.IO3.ordinal()],  (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                        put("S1",                 new short[]{vISLMCU2VRGEV1ZA_gpio_maps.get(mcu.ordinal())[eISLMCU2VRGEV1ZA_gpio.IO4.ordinal()],  (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                        put("S0",                 new short[]{vISLMCU2VRGEV1ZA_gpio_maps.get(mcu.ordinal())[eISLMCU2VRGEV1ZA_gpio.IO5.ordinal()],  (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                        // VCCINT_LOAD_ENB, PDB1 and PDB2 are the entries with HIGH state; only the
                        // two PDB pins also get PULLUP.
                        put("VCCINT_LOAD_ENB",    new short[]{vISLMCU2VRGEV1ZA_gpio_maps.get(mcu.ordinal())[eISLMCU2VRGEV1ZA_gpio.IO8.ordinal()],  (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.HIGH.ordinal()});
                        // SALERT is pulled up, READ_ONLY_MANUAL and DONT_CARE, the same
                        // combination used for SALERT and PG_NET in both ISL70009 profiles.
                        put("SALERT",             new short[]{vISLMCU2VRGEV1ZA_gpio_maps.get(mcu.ordinal())[eISLMCU2VRGEV1ZA_gpio.IO9.ordinal()],  (short) ProfileBase.Pin.eLOAD.PULLUP.ordinal(),  (short) ProfileBase.Pin.eACTION.READ_ONLY_MANUAL.ordinal(), (short) ProfileBase.Pin.eSTATE.DONT_CARE.ordinal()});
                        put("PDB1",               new short[]{vISLMCU2VRGEV1ZA_gpio_maps.get(mcu.ordinal())[eISLMCU2VRGEV1ZA_gpio.IO10.ordinal()], (short) ProfileBase.Pin.eLOAD.PULLUP.ordinal(),  (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.HIGH.ordinal()});
                        put("PDB2",               new short[]{vISLMCU2VRGEV1ZA_gpio_maps.get(mcu.ordinal())[eISLMCU2VRGEV1ZA_gpio.IO11.ordinal()], (short) ProfileBase.Pin.eLOAD.PULLUP.ordinal(),  (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.HIGH.ordinal()});
                        put("KILL",               new short[]{vISLMCU2VRGEV1ZA_gpio_maps.get(mcu.ordinal())[eISLMCU2VRGEV1ZA_gpio.IO14.ordinal()], (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                        put("SYNC",               new short[]{vISLMCU2VRGEV1ZA_gpio_maps.get(mcu.ordinal())[eISLMCU2VRGEV1ZA_gpio.IO15.ordinal()], (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                    }},
                    vI2C_PARAMS,
                    vSPI_PARAMS,
                    Enums.MapToValueArrayByEnumOrder(vFEATURE_MAP, FeatureBase.eFEATURE.values(), FeatureBase.class)
            );
        }

        /**
         * Name and revision are fixed text rather than the class name and tREV. The name is the
         * class name without its trailing A, and the revision reads "Rev A" with a space instead
         * of "Rev.". Only tMCU comes from the instance.
         */
        @Override
        public BoardInfo getBoardInfo() { return new BoardInfo("ISL7X148VMREFEV1Z", "Rev A", tMCU); }
    }

    /**
     * Profile with only I2C values. It takes no MCU or revision and passes a fixed MCU string to
     * the same ProfileBase constructor as ISL7X148VMREFEV1ZA.
     */
    public static class ISLVERSALDEMO3ZA extends ProfileBase {
        private final static HashMap<String, short[]> vGPIO_PARAM_MAP = new HashMap<>() {{
        }};

        /**
         * The same seven I2C values as ISLUSBRA6M3EV1Z, ISL70009MEV2Z and ISL70009CustomerEVB1p0.
         */
        private final static short[] vI2C_PARAMS = new short[]
        {
                7, 8, 1, 8, 8, 1, 1
        };

        private final static short[] vSPI_PARAMS = new short[] {
        };

        private final static HashMap<FeatureBase.eFEATURE, FeatureBase> vFEATURE_MAP = new HashMap<>() {{
        }};

        /**
         * Takes no arguments, so every instance is built from identical data; the empty static
         * GPIO map and feature map are passed as they are.
         */
        public ISLVERSALDEMO3ZA() {
            super(
                    "",
                    vGPIO_PARAM_MAP,
                    vI2C_PARAMS,
                    vSPI_PARAMS,
                    Enums.MapToValueArrayByEnumOrder(vFEATURE_MAP, FeatureBase.eFEATURE.values(), FeatureBase.class)
            );
        }

        /**
         * Fixed name and "Rev A" text, as in ISL7X148VMREFEV1ZA; tMCU holds whatever ProfileBase
         * stored from the fixed MCU string.
         */
        @Override
        public BoardInfo getBoardInfo() { return new BoardInfo("ISLVERSALDEMO3Z", "Rev A", tMCU); }
    }

    /**
     * Profile that maps seven named pins directly onto DONGLE_GPIO_MAPS header columns, with I2C
     * values but no SPI values or features.
     */
    public static class ISL70009MEV2Z extends ProfileBase {
        public enum eREV { A, TOTAL }

        private final static HashMap<String, short[]> vGPIO_PARAM_MAP = new HashMap<>() {{
        }};

        private final static short[] vI2C_PARAMS = new short[] {
                7, 8, 1, 8, 8, 1, 1
        };

        private final static short[] vSPI_PARAMS = new short[] {
        };

        private final static HashMap<FeatureBase.eFEATURE, FeatureBase> vFEATURE_MAP = new HashMap<>() {{
        }};

        /**
         * Each key is a string literal, and each column comes from DONGLE_GPIO_MAPS at row
         * mcu.ordinal(). The pins use H1_06 to H1_18 in sequence, ordinals 2 to 8.
         */
        public ISL70009MEV2Z(ISL70009MEV2Z.eREV rev, CommonDef.eMCU mcu) {
            super(
                    mcu.toString(),
                    rev.toString(),
                    new HashMap<String, short[]>() {{
                        // GPIO102 reads H1_06 (ordinal 2), which is 258 in row 0; GPIO103 and
                        // GPIO104 follow on H1_08 and H1_10 (259, 260).
                        put("GPIO102",    new short[]{Common.DONGLE_GPIO_MAPS.get(mcu.ordinal())[Common.eDONGLE_header.H1_06.ordinal()], (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                        put("GPIO103",    new short[]{Common.DONGLE_GPIO_MAPS.get(mcu.ordinal())[Common.eDONGLE_header.H1_08.ordinal()], (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                        put("GPIO104",    new short[]{Common.DONGLE_GPIO_MAPS.get(mcu.ordinal())[Common.eDONGLE_header.H1_10.ordinal()], (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                        // PG_NET and SALERT are pulled-up READ_ONLY_MANUAL pins with DONT_CARE
                        // state. EN_NET and FLTB_NET are pulled-up READ_WRITE pins, LOW and HIGH
                        // respectively.
                        put("PG_NET",     new short[]{Common.DONGLE_GPIO_MAPS.get(mcu.ordinal())[Common.eDONGLE_header.H1_12.ordinal()], (short) ProfileBase.Pin.eLOAD.PULLUP.ordinal(),  (short) ProfileBase.Pin.eACTION.READ_ONLY_MANUAL.ordinal(), (short) ProfileBase.Pin.eSTATE.DONT_CARE.ordinal()});
                        put("SALERT",     new short[]{Common.DONGLE_GPIO_MAPS.get(mcu.ordinal())[Common.eDONGLE_header.H1_14.ordinal()], (short) ProfileBase.Pin.eLOAD.PULLUP.ordinal(),  (short) ProfileBase.Pin.eACTION.READ_ONLY_MANUAL.ordinal(), (short) ProfileBase.Pin.eSTATE.DONT_CARE.ordinal()});
                        put("EN_NET",     new short[]{Common.DONGLE_GPIO_MAPS.get(mcu.ordinal())[Common.eDONGLE_header.H1_16.ordinal()], (short) ProfileBase.Pin.eLOAD.PULLUP.ordinal(),  (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                        put("FLTB_NET",   new short[]{Common.DONGLE_GPIO_MAPS.get(mcu.ordinal())[Common.eDONGLE_header.H1_18.ordinal()], (short) ProfileBase.Pin.eLOAD.PULLUP.ordinal(),  (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.HIGH.ordinal()});
                    }},
                    vI2C_PARAMS,
                    vSPI_PARAMS,
                    Enums.MapToValueArrayByEnumOrder(vFEATURE_MAP, FeatureBase.eFEATURE.values(), FeatureBase.class)
            );
        }

        /**
         * Defaults to revision A, the only constant before TOTAL.
         */
        public ISL70009MEV2Z(CommonDef.eMCU mcu) { this(eREV.A, mcu); }

        @Override
        public BoardInfo getBoardInfo() { return new BoardInfo(getClass().getSimpleName(), "Rev." + tREV, tMCU); }
    }

    /**
     * Returns the named GPIO parameter of a profile, or null when board is null or gpio_name fails
     * Utils.IsStringValid; the boxed Short lets null mean no answer. A null from getGpioParam
     * itself passes through unchanged.
     */
    public Short getBoardGpioInfo(ProfileBase board, String gpio_name, ProfileBase.DevicecommParam.eGPIO param) {
        if (board != null && Utils.IsStringValid(gpio_name)) {
            return board.getGpioParam(gpio_name, param);
        }
        return null;
    }

    /**
     * A null board yields null instead of a NullPointerException; param is passed to getI2CParam
     * without a check here.
     */
    public Short getBoardI2CInfo(ProfileBase board, ProfileBase.DevicecommParam.eI2C param) {
        if (board == null) {
            return null;
        }
        return board.getI2CParam(param);
    }

    /**
     * Same guard as getBoardI2CInfo, forwarding to getSpiParam instead.
     */
    public Short getBoardSpiInfo(ProfileBase board, ProfileBase.DevicecommParam.eSPI param) {
        if (board == null) {
            return null;
        }
        return board.getSpiParam(param);
    }

    /**
     * Four pins named by ePIN, mapped onto DONGLE_GPIO_MAPS columns that differ from those
     * ISL70009MEV2Z uses for the same names. It has the same I2C values as that profile and no SPI
     * values or features.
     */
    public static class ISL70009CustomerEVB1p0  extends ProfileBase {
        public enum eREV { A, TOTAL }
        public enum ePIN {
            PG_NET,
            SALERT,
            EN_NET,
            FLTB_NET,
            ;
            public static String[] ToStrings() { return Enums.ToStrings(values()); }
        }

        private final static HashMap<String, short[]> vGPIO_PARAM_MAP = new HashMap<>() {{
        }};

        private final static short[] vI2C_PARAMS = new short[] {
                7, 8, 1, 8, 8, 1, 1
        };

        private final static short[] vSPI_PARAMS = new short[] {
        };

        private final static HashMap<FeatureBase.eFEATURE, FeatureBase> vFEATURE_MAP = new HashMap<>() {{
        }};

        public ISL70009CustomerEVB1p0(eREV rev, CommonDef.eMCU mcu) {
            super(
                    mcu.toString(),
                    rev.toString(),
                    new HashMap<String, short[]>() {{
                        // PG_NET reads H2_06 (ordinal 16, 1024 in row 0) and SALERT reads H1_17
                        // (ordinal 14, 1038). Both are pulled up, READ_ONLY_MANUAL and DONT_CARE.
                        put(ePIN.PG_NET.toString(),     new short[]{Common.DONGLE_GPIO_MAPS.get(mcu.ordinal())[Common.eDONGLE_header.H2_06.ordinal()], (short) ProfileBase.Pin.eLOAD.PULLUP.ordinal(), (short) ProfileBase.Pin.eACTION.READ_ONLY_MANUAL.ordinal(), (short) ProfileBase.Pin.eSTATE.DONT_CARE.ordinal()});
                        put(ePIN.SALERT.toString(),     new short[]{Common.DONGLE_GPIO_MAPS.get(mcu.ordinal())[Common.eDONGLE_header.H1_17.ordinal()], (short) ProfileBase.Pin.eLOAD.PULLUP.ordinal(), (short) ProfileBase.Pin.eACTION.READ_ONLY_MANUAL.ordinal(), (short) ProfileBase.Pin.eSTATE.DONT_CARE.ordinal()});

                        put(ePIN.EN_NET.toString(),     new short[]{Common.DONGLE_GPIO_MAPS.get(mcu.ordinal())[Common.eDONGLE_header.H2_19.ordinal()], (short) ProfileBase.Pin.eLOAD.PULLUP.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});

                        // FLTB_NET has LOW state here, whereas ISL70009MEV2Z gives its FLTB_NET
                        // HIGH. H2_17 is ordinal 30, 1033 in row 0.
                        put(ePIN.FLTB_NET.toString(),   new short[]{Common.DONGLE_GPIO_MAPS.get(mcu.ordinal())[Common.eDONGLE_header.H2_17.ordinal()], (short) ProfileBase.Pin.eLOAD.PULLUP.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                    }},
                    vI2C_PARAMS,
                    vSPI_PARAMS,
                    Enums.MapToValueArrayByEnumOrder(vFEATURE_MAP, FeatureBase.eFEATURE.values(), FeatureBase.class)
            );
        }

        public ISL70009CustomerEVB1p0(CommonDef.eMCU mcu) { this(eREV.A, mcu); }

        @Override
        public BoardInfo getBoardInfo() { return new BoardInfo(getClass().getSimpleName(), "Rev." + tREV, tMCU); }
    }

    /**
     * Profile that maps nine named pins onto DONGLE_GPIO_MAPS, registers an ADC feature and uses
     * the same SPI values as ISL71148BMREFEV1Z, with no I2C values.
     */
    public static class ISL71148VMREFEV2Z extends ProfileBase {
        public enum eREV { A, TOTAL }

        private final static HashMap<String, short[]> vGPIO_PARAM_MAP = new HashMap<>() {{
        }};

        private final static short[] vI2C_PARAMS = new short[] {
        };

        private final static short[] vSPI_PARAMS = new short[] {
                (short) ProfileBase.DevicecommParam.SPI.eCPOL.IDLE_AT_LOW.ordinal(),
                (short) ProfileBase.DevicecommParam.SPI.eCPHA.SAMPLING_AT_TRANSITION_FROM_IDLE.getCode(),
                (short) (CommonDef.eDELAY_method.USEC.ordinal() << 12 | 0x0010),
                (short) (CommonDef.eDELAY_method.USEC.ordinal() << 12 | 0x0010),
                0,
                0,
                0,
                0,
                14,
                1,
                (short) ProfileBase.Pin.eSTATE.LOW.ordinal(),
                0, 1, 1, 1
        };

        /**
         * One ADC shared by all instances, configured with POLARFIRE_MONITOR and SAMPLE_3X.
         */
        private final static HashMap<FeatureBase.eFEATURE, FeatureBase> vFEATURE_MAP = new HashMap<>() {{
           put(FeatureBase.eFEATURE.ADC, new ADC(
                   ADC.eAPP.POLARFIRE_MONITOR,
                   ADC.eMODE.SAMPLE_3X
           ));
        }};

        /**
         * Columns are read from DONGLE_GPIO_MAPS directly rather than through MCU2VRG_GPIO_MAPS.
         * S1 uses H2_15 and S0 uses H2_13, the headers behind IO4 and IO5 in MCU2VRG_GPIO_MAPS, so
         * both yield 262 and 263 in row 0.
         */
        public ISL71148VMREFEV2Z(eREV rev, CommonDef.eMCU mcu) {
            super(
                    mcu.toString(),
                    rev.toString(),
                    new HashMap<String, short[]>() {{
                        // BUSY1 and BUSY2 are the only READ_ONLY_MANUAL pins in BoardProfiles
                        // without a pull-up. BUSY1 reads H2_10 (ordinal 18, 1026 in row 0), and
                        // BUSY2 reads H2_12 (1027).
                        put("BUSY1",      new short[]{Common.DONGLE_GPIO_MAPS.get(mcu.ordinal())[Common.eDONGLE_header.H2_10.ordinal()], (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_ONLY_MANUAL.ordinal(), (short) ProfileBase.Pin.eSTATE.DONT_CARE.ordinal()});
                        put("BUSY2",      new short[]{Common.DONGLE_GPIO_MAPS.get(mcu.ordinal())[Common.eDONGLE_header.H2_12.ordinal()], (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_ONLY_MANUAL.ordinal(), (short) ProfileBase.Pin.eSTATE.DONT_CARE.ordinal()});

                        put("SCAN",       new short[]{Common.DONGLE_GPIO_MAPS.get(mcu.ordinal())[Common.eDONGLE_header.H1_10.ordinal()], (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                        put("S2",         new short[]{Common.DONGLE_GPIO_MAPS.get(mcu.ordinal())[Common.eDONGLE_header.H1_12.ordinal()], (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                        put("S1",         new short[]{Common.DONGLE_GPIO_MAPS.get(mcu.ordinal())[Common.eDONGLE_header.H2_15.ordinal()], (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                        put("S0",         new short[]{Common.DONGLE_GPIO_MAPS.get(mcu.ordinal())[Common.eDONGLE_header.H2_13.ordinal()], (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});

                        // PDB1 and PDB2 read H2_06 and H2_08 (1024 and 1025 in row 0), the same
                        // values the PDB pins of ISL7X148VMREFEV1ZA get from IO10 and IO11.
                        put("PDB1",       new short[]{Common.DONGLE_GPIO_MAPS.get(mcu.ordinal())[Common.eDONGLE_header.H2_06.ordinal()], (short) ProfileBase.Pin.eLOAD.PULLUP.ordinal(),  (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.HIGH.ordinal()});
                        put("PDB2",       new short[]{Common.DONGLE_GPIO_MAPS.get(mcu.ordinal())[Common.eDONGLE_header.H2_08.ordinal()], (short) ProfileBase.Pin.eLOAD.PULLUP.ordinal(),  (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.HIGH.ordinal()});

                        put("KILL",       new short[]{Common.DONGLE_GPIO_MAPS.get(mcu.ordinal())[Common.eDONGLE_header.H2_14.ordinal()], (short) ProfileBase.Pin.eLOAD.NOTHING.ordinal(), (short) ProfileBase.Pin.eACTION.READ_WRITE.ordinal(),       (short) ProfileBase.Pin.eSTATE.LOW.ordinal()});
                    }},
                    vI2C_PARAMS,
                    vSPI_PARAMS,
                    Enums.MapToValueArrayByEnumOrder(vFEATURE_MAP, FeatureBase.eFEATURE.values(), FeatureBase.class)
            );
        }

        /**
         * Defaults to revision A, the only constant before TOTAL.
         */
        public ISL71148VMREFEV2Z(CommonDef.eMCU mcu) { this(eREV.A, mcu); }

        @Override
        public BoardInfo getBoardInfo() { return new BoardInfo(getClass().getSimpleName(), "Rev." + tREV, tMCU); }
    }
}
