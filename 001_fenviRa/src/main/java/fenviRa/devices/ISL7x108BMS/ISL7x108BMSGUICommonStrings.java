/*
 * Holds the shared text constants for the ISL7x108BMS GUI: panel and section labels, option lists,
 * command name strings such as "OPERATION" and "READ_VOUT", short display labels for readings, and
 * names for system modes and device roles. The fields before STR_PMBUS are plain static and can be
 * reassigned at run time, while the STR_ constants are final. Array elements stay mutable in
 * either case, so writing into one changes it for every class that reads it.
 */
package fenviRa.devices.ISL7x108BMS;

public class ISL7x108BMSGUICommonStrings {
    public static String strDevParaPanel = "DevParaPanel";

    public static String[] PackageList = {"Ceramic", "Plastic"};
    public static String PackageOption = "Package";

    /**
     * Entries 0 to 3 share OC2=100mV and NOC=-75mV, with OC1 rising from 75 to 90mV in 5mV steps.
     * Entries 4 to 7 share OC2=50mV and NOC=-37mV, with OC1 at 37, 40, 42 and 45mV.
     */
    public static String[] OC1_OC2_NOC = {
            "OC1=75mV/OC2=100mV/NOC=-75mV",
            "OC1=80mV/OC2=100mV/NOC=-75mV",
            "OC1=85mV/OC2=100mV/NOC=-75mV",
            "OC1=90mV/OC2=100mV/NOC=-75mV",
            "OC1=37mV/OC2=50mV/NOC=-37mV",
            "OC1=40mV/OC2=50mV/NOC=-37mV",
            "OC1=42mV/OC2=50mV/NOC=-37mV",
            "OC1=45mV/OC2=50mV/NOC=-37mV"};
    public static String OC_NOC = "OC_NOC";

    /**
     * The two fault-response choices are separate strings rather than an array, so code comparing
     * a selection must match "LATCH" or "HICCUP" exactly.
     */
    public static String FAULT_RESPONSE_LATCH = "LATCH";
    public static String FAULT_RESPONSE_HICCUP = "HICCUP";
    public static String strFaultConfig = "Fault Config";
    public static String strOutConfig = "Output Config";
    public static String strFeatureMonitor = "Feature Monitor";
    public static String strDeviceSelect = "Device Selected:";
    /**
     * The role choices read "Master" and "Slave", while STR_MASTER_DEV and STR_SLAVE_DEV below
     * read "Controller:" and "Target:", so the same role has different text in the two places.
     */
    public static String[] Dev_Sel_List = {"Master", "Slave"};

    /**
     * From here the constants are final. Several constant names differ from their text; for
     * example, STR_MASTER_PMBUS holds "Controller - PMBus:Commands", so compare through the
     * constant rather than writing the text again.
     */
    public static final String STR_PMBUS = "PMBus:Commands";
    public static final String STR_MASTER_PMBUS = "Controller - PMBus:Commands";
    public static final String STR_SLAVE_PMBUS = "Target - PMBus:Commands";
    public static final String STR_OPERATION = "OPERATION";
    public static final String STR_WRITE_PROTECT = "WRITE_PROTECT";
    public static final String STR_CAPABILITY = "CAPABILITY";
    public static final String STR_PMBUS_REV = "PMBUS_REV";
    public static final String STR_ICDEVICE_ID ="IC_DEVICE_ID";
    public static final String STR_ICDEVICE_REV ="IC_DEVICE_REV";
    public static final String STR_EN_PWM_PH ="EN_PWM_PH";
    public static final String STR_SS_CONFIG ="SS_CONFIG";
    public static final String STR_VOUT_COMMAND = "VOUT_COMMAND";
    public static final String STR_VOUT_MAX = "VOUT_MAX";
    public static final String STR_VOUT_TRANSRATE = "VOUT_TRANSRATE";
    public static final String STR_VOUT_MIN = "VOUT_MIN";

    public static final String STR_VREF_STABLE = "VREF_STABLE";

    public static final String STR_VOUT_OV_LIMIT = "VOUT_OV_LIMIT";

    public static final String STR_VOUT_UV_LIMIT = "VOUT_UV_LIMIT";

    public static final String STR_FAULT_STATUS = "FAULT_STATUS";
    public static final String STR_CONFIG_STATUS = "CONFIG_STATUS";
    public static final String STR_FAULT_RESPONSE = "FAULT_RESPONSE";
    public static final String STR_FAULT_MASK = "FAULT_MASK";
    public static final String STR_CLEAR_FAULTS = "CLEAR_FAULTS";

    public static final String STR_READ_ACQTIME = "READ_ACQTIME";
    public static final String STR_READ_VIN = "READ_VIN";
    public static final String STR_READ_VOUT = "READ_VOUT";
    public static final String STR_READ_IMON = "READ_IMON";
    /**
     * The name says FOSC but the text is "READ_FREQ"; only the display label STR_READ_FOSC_disp
     * uses "FOSC".
     */
    public static final String STR_READ_FOSC = "READ_FREQ";
    public static final String STR_READ_VDROOP = "READ_VDROOP";

    /**
     * STR_READ_FBP and STR_READ_FBN have a V in their text ("READ_VFBP", "READ_VFBN") that their
     * constant names lack.
     */
    public static final String STR_READ_FBP = "READ_VFBP";

    public static final String STR_READ_VREF = "READ_VREF";

    public static final String STR_READ_TEMP = "READ_TEMP";

    public static final String STR_READ_FBN = "READ_VFBN";
    public static final String STR_READ_CONFPIN = "READ_CONFIG_PIN";
    public static final String STR_READ_BLOCK_LONG = "READ_BLOCK_LONG";
    public static final String STR_READ_BLOCK_SHORT = "READ_BLOCK_SHORT";

    /**
     * Display labels pair with the READ_ names above by constant name and drop the READ_ prefix,
     * except FBP, FBN and CONFPIN, which show as "VFB+", "VFB-" and "CONFIG Pin".
     */
    public static final String STR_READ_VOUT_disp = "VOUT";
    public static final String STR_READ_VIN_disp = "VIN";
    public static final String STR_READ_IMON_disp = "IMON";
    public static final String STR_READ_FOSC_disp = "FOSC";
    public static final String STR_READ_VDROOP_disp = "VDROOP";
    public static final String STR_READ_FBP_disp = "VFB+";
    public static final String STR_READ_VREF_disp = "VREF";
    public static final String STR_READ_TEMP_disp = "TEMP";
    public static final String STR_READ_FBN_disp = "VFB-";
    public static final String STR_READ_CONFPIN_disp = "CONFIG Pin";

    public static final String STR_TELEMETRY_REQ = "TELEMETRY_REQ";
    public static final String STR_FREQ_REQUEST = "FREQ_REQUEST";
    public static final String STR_FAULT_MASKOVERRIDE = "FAULT_MASK_OVERRIDE";
    public static final String STR_PGDLY_OCTH = "PG_DLY_OC_TH";
    public static final String STR_ADC_ACQ_TIME = "ADC_ACQ_TIME";
    public static final String STR_SCAN_CTRL = "SCAN_CTRL";
    public static final String STR_SCAN_AVE_EN = "SCAN_Average_En";
    public static final String STR_AVE_SAMPLE_SIZE = "SCAN_Average_Size";
    public static final String STR_CONFPIN_SCAN_EN = "CONF_PIN_SCAN_EN";
    public static final String STR_SCAN_CMD_EN = "SCAN_CMD_EN";
    public static final String STR_SCAN_PERIOD = "SCAN_PERIOD";
    public static final String STR_CLK_CTRL_EN = "SCAN_CLK_Enable";
    public static final String STR_CLK_PER_SCLR = "SCAN_PERIOD_SCALAR";
    /**
     * Named DEVICE_FOLLOWER, but the text is "SET_FOLLOWER".
     */
    public static final String STR_DEVICE_FOLLOWER = "SET_FOLLOWER";
    public static final String STR_SCAN_CLK_CTRL = "SCAN_CLK_CTRL";

    /**
     * Three phase-count mode names, then four role names: one leader and three numbered followers.
     */
    public static final String STR_SYSTEM_MODE = "SYSTEM_MODE";
    public static final String STR_4Phase_Sys = "4_Phase_Sys";
    public static final String STR_2Phase_Sys = "2_Phase_Sys";
    public static final String STR_1Phase_Sys = "1_Phase_Sys";
    public static final String STR_LEADER = "Leader";
    public static final String STR_FOLLOWER_1 = "Follower_1";
    public static final String STR_FOLLOWER_2 = "Follower_2";
    public static final String STR_FOLLOWER_3 = "Follower_3";
    public static final String STR_MASTER_DEV = "Controller:";
    public static final String STR_SLAVE_DEV = "Target:";
}
