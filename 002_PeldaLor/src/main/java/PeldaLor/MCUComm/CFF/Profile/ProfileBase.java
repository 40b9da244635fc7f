/*
 * Keeps a board profile's GPIO, I2C and SPI parameter values and its feature list, and turns them
 * into byte payloads sent to the MCU through IMCUToPC.Command. Each parameter array is indexed by
 * the ordinal of a DevicecommParam enum, and the setters accept only arrays whose length matches
 * that enum. Setters store the values first and, when config_mcu is true, pass them to the Config*
 * methods. Those methods build fixed-size blocks with the Setup*ParamBuf helpers and send all
 * blocks in one command. configProfile replays every stored section in a fixed order and stops at
 * the first failure.
 */
package PeldaLor.MCUComm.CFF.Profile;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Utils;
import PeldaLor.MCUComm.CFF.CommonDef;
import PeldaLor.MCUComm.CFF.Feature.Default;
import PeldaLor.MCUComm.CFF.Feature.FeatureBase;
import PeldaLor.PCInterface.IMCUToPC;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

public abstract class ProfileBase {

    public static class Pin {
        public enum eLOAD {NOTHING, PULLUP, PULLDOWN}
        public enum eACTION {
            READ_ONLY_MANUAL,
            READ_IRQ_FALLING, READ_IRQ_RISING,
            WRITE_ONLY,
            READ_WRITE,
            FUNC_I2C, FUNC_SPI, FUNC_UART, FUNC_PWM
        }
        public enum eSTATE {LOW, HIGH, HI_Z, DONT_CARE}

        public static class Info {
            short vPortPin;
            eLOAD vLoad;
            eACTION vAction;
            eSTATE vInitState;

            Info(short port_pin, eLOAD load, eACTION action, eSTATE init_state) {
                vPortPin = port_pin;
                vLoad = load;
                vAction = action;
                vInitState = init_state;
            }
        }
    }

    public static class DevicecommParam {
        /**
         * The order of these constants fixes each value's index in the stored arrays. For eI2C and
         * eSPI it is also the spec id byte written into each payload block, so reordering or
         * inserting constants changes what the MCU receives. eGPIO has four entries, eI2C seven
         * and eSPI fifteen, and these counts are the array lengths the setters require.
         */
        public enum eGPIO {
            PORT_PIN, LOAD, ACTION, INIT_STATE;
            public static String[] ToStrings() {return Enums.ToStrings(values());}
        }
        public enum eI2C {
            SLAVE_ADDR_BITS, REG_BITS, REG_COUNT, WDATA_BITS, RDATA_BITS, IS_MSB_FIRST, USE_GPIO;
            public static String[] ToStrings() {return Enums.ToStrings(values());}
        }
        public enum eSPI {
            CLK_POL, CLK_PHASE, NOP_DELAY_BEFORE_CS, NOP_DELAY_AFTER_CS,
            COMMAND_BITS, ADDR_BITS, WDATA_BITS, WDATA_COUNT, RDATA_BITS, RDATA_COUNT,
            SCK_INIT_STATE,
            IS_BURST_SUPPORTED, IS_MSB_FIRST, USE_GPIO, IS_3WIRE;
            public static String[] ToStrings() {return Enums.ToStrings(values());}
        }

        public static class I2C {
            public static enum eSPEC{
                MAX_SPEED_KHz, DEFAULT_SLAVE_ADDR, 
                SLAVE_ADDR_BITS, USER_ADDR_POSITION, 
                REG_BITS, REG_COUNT,
                WDATA_BITS, WDATA_COUNT, RDATA_BITS, RDATA_COUNT, 
                IS_MSB_FIRST, 
                IS_NACK_AT_LAST_RDATA, IS_BURST_WRITE_SUPPORTED, IS_BURST_READ_SUPPORTED
            }
        }

        public static class SPI {
            public static enum eCPOL {IDLE_AT_LOW, IDLE_AT_HIGH}
            public static enum eCPHA {
                // code is the clock phase value shared by each group of descriptions
                FIRST_BIT_OUT_AFTER_CS_ACTIVATED(0),
                NEXT_BIT_AT_TRANSITION_TO_IDLE(0),
                SAMPLING_AT_TRANSITION_FROM_IDLE(0),
                
                FIRST_BIT_OUT_AFTER_1ST_SCK_EDGE(1),
                NEXT_BIT_AT_TRANSITION_FROM_IDLE(1),
                SAMPLING_AT_TRANSITION_TO_IDLE(1);
                private final int vCode;
                /**
                 * Several constants share one code, so each put in the static block overwrites the
                 * previous entry for that code; only the last constant of each group stays in the
                 * map.
                 */
                private static final HashMap<Integer, eCPHA> vCODES = new HashMap<Integer, eCPHA>();
                static {for (final eCPHA symbol : values()) {vCODES.put(symbol.vCode, symbol);}}
                eCPHA(int code) {vCode = code;}
                public int getCode() {return this.vCode;}
                /**
                 * Worked through the static block: getEnum(0) returns
                 * SAMPLING_AT_TRANSITION_FROM_IDLE and getEnum(1) returns
                 * SAMPLING_AT_TRANSITION_TO_IDLE, the last constants declared with those codes.
                 * Any other code returns null.
                 */
                public static eCPHA getEnum(int code) {return vCODES.get(code);}
                public static String[] ToStrings() {return Enums.ToStrings(values());}
            }
            public static enum eSPEC{
                CLK_POL, CLK_PHASE, NOP_DELAY_BEFORE_CS, NOP_DELAY_AFTER_CS,
                COMMAND_BITS, ADDR_BITS, WDATA_BITS, WDATA_COUNT, RDATA_BITS, RDATA_COUNT,
                SCK_INIT_STATE,
                IS_BURST_SUPPORTED, IS_MSB_FIRST
            }
        }
    }

    public static class BoardInfo {
        private final String vName;
        private final String vRev;
        private final String vMcu;

        /**
         * Any argument that Utils.IsStringValid rejects is stored as an empty string, so the
         * getters return that instead of the rejected value.
         */
        public BoardInfo(String name, String rev, String mcu) {
            if (Utils.IsStringValid(name)) vName = name; else vName = "";
            if (Utils.IsStringValid(rev)) vRev = rev; else vRev = "";
            if (Utils.IsStringValid(mcu)) vMcu = mcu; else vMcu = "";
        }

        public String getName() {return vName;}
        public String getRev() {return vRev;}
        public String getMcu() {return vMcu;}
    }

    public static class PccommInfo {
        public static final String USBCDC_DESCRIPTOR = "MCUComm CFF";

        /**
         * The result is the fixed prefix, a semicolon and the enum constant's toString; for a
         * constant X it gives "MCUComm CFF;X".
         */
        public static String getUsbcdcDescriptor(CommonDef.eMCU mcu_name) {
            return String.format("MCUComm CFF;%s", mcu_name.toString());
        }
    }

    /**
     * These start empty and keep that value whenever the constructor's setter call rejects its
     * argument. configProfile relies on this and skips any section whose array or map is still
     * empty.
     */
    private HashMap<String, short[]> vGpioParamMap = new HashMap<String, short[]>() {};
    private short[] vI2CParams = {};
    private short[] vSPIParams = {};

    protected final String tMCU;
    /**
     * getFeature indexes this array by eFEATURE ordinal, so its slots are expected to follow that
     * enum's order.
     */
    protected final FeatureBase[] tFeatures;
    protected final String tREV;

    /**
     * The setters are called with config_mcu false and a null pccomm, so constructing a profile
     * sends nothing to the MCU. Their status is ignored, and a rejected argument simply leaves the
     * empty default in place.
     */
    public ProfileBase(String mcu, String rev,
                    HashMap<String, short[]> gpio_param_map,
                    short[] i2c_params, short[] spi_params,
                    FeatureBase[] features) {
        tREV = rev;
        if (Utils.IsArrayValid(features)) {
            tFeatures = features;
        } else {
            tFeatures = new FeatureBase[0];
        }
        tMCU = mcu;

        setGpioParamMap(gpio_param_map, false, null);
        setI2CParams(i2c_params, false, null);
        setSpiParams(spi_params, false, null);
    }

    /**
     * Same as the other constructor, except that the revision is set to an empty string.
     */
    public ProfileBase(String mcu,
                    HashMap<String, short[]> gpio_param_map,
                    short[] i2c_params, short[] spi_params,
                    FeatureBase[] features) {
        if (Utils.IsArrayValid(features)) {
            tFeatures = features;
        } else {
            tFeatures = new FeatureBase[0];
        }
        this.tMCU = mcu;
        tREV = "";

        setGpioParamMap(gpio_param_map, false, null);
        setI2CParams(i2c_params, false, null);
        setSpiParams(spi_params, false, null);
    }

    public abstract BoardInfo getBoardInfo();

    public static String getPccommUsbcdcDescriptor(CommonDef.eMCU mcu_name) {return PccommInfo.getUsbcdcDescriptor(mcu_name);}

    public HashMap<String, short[]> getGpioParamMap() {return vGpioParamMap;}

    /**
     * The given map object itself is stored, not a copy, so later changes the caller makes to it
     * are visible here. When config_mcu is true, every key is sent in one command.
     */
    public Enums.eStatus setGpioParamMap(HashMap<String, short[]> gpio_param_map,
                                         boolean config_mcu, IMCUToPC pccomm) {
        if (!Utils.IsMapValid(gpio_param_map)) {
            return Enums.eStatus.FAILURE;
        }
        vGpioParamMap = gpio_param_map;

        Enums.eStatus es = Enums.eStatus.SUCCESS;
        if (config_mcu) {
            String[] gpio_param_names = gpio_param_map.keySet().toArray
                                            (new String[0]);
            es = ConfigGpioParams(pccomm, gpio_param_names);
        }
        return es;
    }

    /**
     * A valid name missing from the map makes HashMap.get return null. A name rejected by
     * Utils.IsStringValid returns an empty array instead.
     */
    public short[] getGpioParams(String gpio_name) {
        if (Utils.IsStringValid(gpio_name)) {
            return vGpioParamMap.get(gpio_name);
        }
        return new short[0];
    }

    /**
     * The array must have exactly one entry per eGPIO constant, four in all. The value is stored
     * before the MCU is contacted, so a FAILURE from ConfigGpioParams (for example with a null
     * pccomm) still leaves the new value in place.
     */
    public Enums.eStatus setGpioParams(String gpio_name, short[] gpio_param_values,
                                       boolean config_mcu, IMCUToPC pccomm) {
        if (!Utils.IsStringValid(gpio_name)) {
            return Enums.eStatus.FAILURE;
        }
        if (gpio_param_values.length != DevicecommParam.eGPIO.values().length) {
            return Enums.eStatus.FAILURE;
        }
        vGpioParamMap.put(gpio_name, gpio_param_values);

        Enums.eStatus es = Enums.eStatus.SUCCESS;
        if (config_mcu) {
            es = ConfigGpioParams(pccomm, new String[] {gpio_name});
        }
        return es;
    }

    /**
     * The name must already be in the map; otherwise get returns null and the indexing throws
     * NullPointerException.
     */
    public short getGpioParam(String gpio_name, DevicecommParam.eGPIO gpio_param) {
        return vGpioParamMap.get(gpio_name)[gpio_param.ordinal()];
    }

    /**
     * The port/pin entry cannot be changed through this method. The other fields are written
     * directly into the array held by the map, which is the same array object the caller
     * originally supplied.
     */
    public Enums.eStatus setGpioParam(String gpio_name, DevicecommParam.eGPIO gpio_param,
                                      short value, boolean config_mcu, IMCUToPC pccomm) {
        if (!Utils.IsStringValid(gpio_name)) {
            return Enums.eStatus.FAILURE;
        }
        if (gpio_param == DevicecommParam.eGPIO.PORT_PIN) {
            return Enums.eStatus.FAILURE;
        }
        vGpioParamMap.get(gpio_name)[gpio_param.ordinal()] = value;

        Enums.eStatus es = Enums.eStatus.SUCCESS;
        if (config_mcu) {
            es = ConfigGpioParams(pccomm, new String[] {gpio_name});
        }
        return es;
    }

    public short[] getI2CParams() {return vI2CParams;}

    /**
     * Only arrays with exactly one value per eI2C constant (seven) are accepted. With config_mcu
     * true, the whole range from index 0 is sent as one command.
     */
    public Enums.eStatus setI2CParams(short[] i2c_param_values,
                                      boolean config_mcu, IMCUToPC pccomm) {
        if (i2c_param_values == null) {
            return Enums.eStatus.FAILURE;
        }
        DevicecommParam.eI2C[] i2c_params = DevicecommParam.eI2C.values();
        if (i2c_param_values.length != i2c_params.length) {
            return Enums.eStatus.FAILURE;
        }

        vI2CParams = i2c_param_values;
        Enums.eStatus es = Enums.eStatus.SUCCESS;
        if (config_mcu) {
            es = ConfigI2CParams(pccomm, 0/*start_param_index*/, i2c_params.length, i2c_param_values);
        }
        return es;
    }

    public short getI2CParam(DevicecommParam.eI2C i2c_param) {
        return vI2CParams[i2c_param.ordinal()];
    }

    /**
     * This writes into the current array, so a full seven-value array must have been set first;
     * the empty default would throw ArrayIndexOutOfBoundsException. Only this one value is sent,
     * with its ordinal as the start index.
     */
    public Enums.eStatus setI2CParam(DevicecommParam.eI2C i2c_param, short value,
                                     boolean config_mcu, IMCUToPC pccomm) {
        vI2CParams[i2c_param.ordinal()] = value;

        Enums.eStatus es = Enums.eStatus.SUCCESS;
        if (config_mcu) {
            es = ConfigI2CParams(pccomm, i2c_param.ordinal()/*start_param_index*/, 1, new short[] {value});
        }
        return es;
    }

    public short[] getSpiParams() {return vSPIParams;}

    /**
     * Same rules as setI2CParams, but the array must have one value per eSPI constant (fifteen).
     */
    public Enums.eStatus setSpiParams(short[] spi_param_values,
                                      boolean config_mcu, IMCUToPC pccomm) {
        if (spi_param_values == null) {
            return Enums.eStatus.FAILURE;
        }
        DevicecommParam.eSPI[] spi_params = DevicecommParam.eSPI.values();
        if (spi_param_values.length != spi_params.length) {
            return Enums.eStatus.FAILURE;
        }

        vSPIParams = spi_param_values;
        Enums.eStatus es = Enums.eStatus.SUCCESS;
        if (config_mcu) {
            es = ConfigSpiParams(pccomm, 0/*start_param_index*/, spi_params.length, spi_param_values);
        }
        return es;
    }

    public short getSpiParam(DevicecommParam.eSPI spi_param) {
        return vSPIParams[spi_param.ordinal()];
    }

    /**
     * Same as setI2CParam: a full array must exist first, and only the single changed value is
     * sent.
     */
    public Enums.eStatus setSpiParam(DevicecommParam.eSPI spi_param, short value,
                                     boolean config_mcu, IMCUToPC pccomm) {
        vSPIParams[spi_param.ordinal()] = value;

        Enums.eStatus es = Enums.eStatus.SUCCESS;
        if (config_mcu) {
            es = ConfigSpiParams(pccomm, spi_param.ordinal()/*start_param_index*/, 1, new short[] {value});
        }
        return es;
    }

    public FeatureBase[] getFeatures() {return tFeatures;}
    /**
     * If the array length differs from the number of eFEATURE constants, this returns null for
     * every id instead of indexing.
     */
    public FeatureBase getFeature(FeatureBase.eFEATURE feature_id) 
                        {return (tFeatures.length == FeatureBase.eFEATURE.values().length ? tFeatures[feature_id.ordinal()] : null);}

    /**
     * Produces one GPIO_TOTAL-sized block, with slots not written below left at 0. PORT_PIN packs
     * the pin in its low byte and the port in its high byte; for example, 0x0205 gives pin 0x05
     * and port 0x02. LOAD, ACTION and INIT_STATE are cast to byte, so only their low 8 bits are
     * kept.
     */
    public ArrayList<Byte> SetupGpioParamBuf(short[] gpio_param_value_set) {
        ArrayList<Byte> gpio_params = 
            new ArrayList(Collections.nCopies(Default.Config.ePAYLOAD.GPIO_TOTAL.getCode(), (byte) 0));
        
        gpio_params.set(Default.Config.ePAYLOAD.GPIO_PIN.getCode(),        (byte) (gpio_param_value_set[DevicecommParam.eGPIO.PORT_PIN.ordinal()] & 0xFF));
        gpio_params.set(Default.Config.ePAYLOAD.GPIO_PORT.getCode(),       (byte) ((gpio_param_value_set[DevicecommParam.eGPIO.PORT_PIN.ordinal()] >> 8) & 0xFF));
        gpio_params.set(Default.Config.ePAYLOAD.GPIO_LOAD.getCode(),       (byte) gpio_param_value_set[DevicecommParam.eGPIO.LOAD.ordinal()]);
        gpio_params.set(Default.Config.ePAYLOAD.GPIO_ACTION.getCode(),     (byte) gpio_param_value_set[DevicecommParam.eGPIO.ACTION.ordinal()]);
        gpio_params.set(Default.Config.ePAYLOAD.GPIO_INIT_STATE.getCode(), (byte) gpio_param_value_set[DevicecommParam.eGPIO.INIT_STATE.ordinal()]);
        return gpio_params;
    }

    /**
     * Builds one DUT_TOTAL-sized block: a spec id (the eI2C ordinal), a zero option byte, then the
     * value split little-endian. For example, REG_BITS (ordinal 1) with value 0x0110 gives spec id
     * 1, LSB 0x10 and MSB 0x01.
     */
    public ArrayList<Byte> SetupI2CParamBuf(DevicecommParam.eI2C i2c_param, short i2c_param_value) {
        Byte[] i2c_params = new Byte[Default.Config.ePAYLOAD.DUT_TOTAL.getCode()];
        i2c_params[Default.Config.ePAYLOAD.DUT_SPEC_ID.getCode()]   = (byte) i2c_param.ordinal();
        i2c_params[Default.Config.ePAYLOAD.DUT_OPTION.getCode()]    = (byte) 0;      // dummy
        i2c_params[Default.Config.ePAYLOAD.DUT_VALUE_LSB.getCode()] = (byte) (i2c_param_value & 0xFF);
        i2c_params[Default.Config.ePAYLOAD.DUT_VALUE_MSB.getCode()] = (byte) ((i2c_param_value >> 8) & 0xFF);
        return new ArrayList<Byte> (Arrays.asList(i2c_params));
    }

    /**
     * Same block layout as the I2C version, with the eSPI ordinal as spec id. The list starts
     * filled with nulls and only the four named slots are set.
     */
    public ArrayList<Byte> SetupSpiParamBuf(DevicecommParam.eSPI spi_param, short spi_param_value) {
        ArrayList<Byte> spi_params = new ArrayList(Arrays.asList(new Byte[Default.Config.ePAYLOAD.DUT_TOTAL.getCode()]));
        spi_params.set(Default.Config.ePAYLOAD.DUT_SPEC_ID.getCode(),    (byte) spi_param.ordinal());
        spi_params.set(Default.Config.ePAYLOAD.DUT_OPTION.getCode(),    (byte) 0);      // dummy
        spi_params.set(Default.Config.ePAYLOAD.DUT_VALUE_LSB.getCode(), (byte) (spi_param_value & 0xFF));
        spi_params.set(Default.Config.ePAYLOAD.DUT_VALUE_MSB.getCode(), (byte) ((spi_param_value >> 8) & 0xFF));
        return spi_params;
    }

    /**
     * One GPIO block per name is appended in array order, and all blocks are sent together in a
     * single CFF_ConfigGpioParam command. The returned status is whatever Command reports.
     */
    public Enums.eStatus ConfigGpioParams(IMCUToPC pccomm, String[] gpio_names) {
        if (pccomm == null) {
            return Enums.eStatus.FAILURE;
        }
        if (!Utils.IsArrayValid(gpio_names)) {
            return Enums.eStatus.FAILURE;
        }

        ArrayList<Byte> tx_list = new ArrayList<Byte>();
        for (int i = 0; i < gpio_names.length; i++) {
            tx_list.addAll(SetupGpioParamBuf(getGpioParams(gpio_names[i])));
        }
        return pccomm.Command("CFF_ConfigGpioParam", null, null, tx_list);
    }

    /**
     * i2c_param_values[i] is paired with the eI2C constant at start index plus i. The values array
     * is therefore read from index 0 even when the start index is not 0. The range check requires
     * start + count to stay within the seven eI2C constants; for example, start 5 with count 3 is
     * refused.
     */
    public Enums.eStatus ConfigI2CParams(IMCUToPC pccomm,
                                         int i2c_start_param_index,
                                         int param_count,
                                         short[] i2c_param_values) {
        if (pccomm == null) {
            return Enums.eStatus.FAILURE;
        }
        if (param_count > i2c_param_values.length) {
            return Enums.eStatus.FAILURE;
        }

        DevicecommParam.eI2C[] i2c_params = DevicecommParam.eI2C.values();
        if ((i2c_start_param_index + param_count) > i2c_params.length) {
            return Enums.eStatus.FAILURE;
        }

        // Each parameter contributes one DUT_TOTAL block, so the payload is param_count blocks
        // sent together in one command.
        ArrayList<Byte> tx_list = new ArrayList<Byte>();
        for (int i = 0; i < param_count; i++) {
            tx_list.addAll(SetupI2CParamBuf(i2c_params[i2c_start_param_index + i], i2c_param_values[i]));
        }
        return pccomm.Command("CFF_ConfigI2CParam", null, null, tx_list);
    }

    /**
     * Mirrors ConfigI2CParams over the fifteen eSPI constants and sends the result as
     * CFF_ConfigSpiParam.
     */
    public Enums.eStatus ConfigSpiParams(IMCUToPC pccomm,
                                         int spi_start_param_index,
                                         int param_count,
                                         short[] spi_param_values) {
        if (pccomm == null) {
            return Enums.eStatus.FAILURE;
        }
        if (param_count > spi_param_values.length) {
            return Enums.eStatus.FAILURE;
        }

        DevicecommParam.eSPI[] spi_params = DevicecommParam.eSPI.values();
        if ((spi_start_param_index + param_count) > spi_params.length) {
            return Enums.eStatus.FAILURE;
        }

        ArrayList<Byte> tx_list = new ArrayList<Byte>();
        for (int i = 0; i < param_count; i++) {
            tx_list.addAll(SetupSpiParamBuf(spi_params[spi_start_param_index + i], spi_param_values[i]));
        }
        return pccomm.Command("CFF_ConfigSpiParam", null, null, tx_list);
    }

    /**
     * The payload has one byte per non-null feature, the ordinal of its feature id, in array
     * order. Null entries are skipped rather than rejected. The command name here has no CFF_
     * prefix.
     */
    private Enums.eStatus vConfigFeatureParams(IMCUToPC pccomm, FeatureBase[] features) {
        if (pccomm == null) {
            return Enums.eStatus.FAILURE;
        }
        if (!Utils.IsArrayValid(features)) {
            return Enums.eStatus.FAILURE;
        }

        ArrayList<Byte> tx_list = new ArrayList<Byte>();
        for (int i = 0; i < features.length; i++) {
            if (features[i] != null) {
                tx_list.add((byte) features[i].GetFeatureID().ordinal());
            }
        }
        return pccomm.Command("ConfigFeatureParam", null, null, tx_list);
    }

    // configure all arrays in the Profile class
    public Enums.eStatus configProfile(IMCUToPC pccomm) {
        if (pccomm == null) {
            return Enums.eStatus.FAILURE;
        }

        Enums.eStatus es = Enums.eStatus.SUCCESS;

        // The names come from the HashMap key set, so GPIO blocks are sent in the map's iteration
        // order, not the order in which they were added.
        String[] gpio_param_names = getGpioParamMap().keySet().toArray(new String[0]);
        if (gpio_param_names.length > 0) {
            es = ConfigGpioParams(pccomm, gpio_param_names);
            if (es != Enums.eStatus.SUCCESS) return es;
        }

        short[] i2c_param_values = getI2CParams();
        if (i2c_param_values.length > 0) {
            // A stored I2C array is always full length, because setI2CParams rejects any other
            // length. That is why the whole enum range can be sent from index 0.
            es = ConfigI2CParams(pccomm, 0/*start_param_index*/, DevicecommParam.eI2C.values().length, i2c_param_values);
            if (es != Enums.eStatus.SUCCESS) return es;
        }

        short[] spi_param_values = getSpiParams();
        if (spi_param_values.length > 0) {
            es = ConfigSpiParams(pccomm, 0/*start_param_index*/, DevicecommParam.eSPI.values().length, spi_param_values);
            if (es != Enums.eStatus.SUCCESS) return es;
        }

        // Features are sent last. The early returns above mean that a failure in any earlier
        // section leaves the later sections unsent.
        if (tFeatures.length > 0) {
            es = vConfigFeatureParams(pccomm, tFeatures);
            if (es != Enums.eStatus.SUCCESS) return es;
        }

        return es;
    }
}
