/*
 * Holds the string constants and option lists for the ISL70009 screens: panel and option labels,
 * fixed choice arrays, PMBus command names grouped by the section comments, short display labels
 * for the readings, and names for system types and device roles. Nothing is computed here, so
 * every value is read exactly as written.
 */
package fenviRa.devices.ISL70009;

@SuppressWarnings("WeakerAccess")
public class ISL70009GUICommonStrings {
    /**
     * The fields down to the fault response strings are not final, so an assignment anywhere
     * changes the value every reader sees, and the contents of the arrays can also be changed in
     * place.
     */
    public static String strDevParaPanel = "DevParaPanel";
    public static String[] PackageList = new String[] {"Ceramic","Plastic"};
    public static String PackageOption = "Package";
    /**
     * Eight entries in two groups of four: the first group keeps OC2=100mV and NOC=-75mV, the
     * second keeps OC2=50mV and NOC=-37mV, and OC1 rises within each group, so reordering changes
     * which text sits at each index.
     */
    public static String[] OC1_OC2_NOC = new String[] {"OC1=75mV/OC2=100mV/NOC=-75mV",
    "OC1=80mV/OC2=100mV/NOC=-75mV",
    "OC1=85mV/OC2=100mV/NOC=-75mV",
    "OC1=90mV/OC2=100mV/NOC=-75mV",
    "OC1=37mV/OC2=50mV/NOC=-37mV",
    "OC1=40mV/OC2=50mV/NOC=-37mV",
    "OC1=42mV/OC2=50mV/NOC=-37mV",
    "OC1=45mV/OC2=50mV/NOC=-37mV"};
    public static String OC_NOC = "OC_NOC";
    public static String strFaultConfig = "Fault Config";
    public static String strOutConfig   = "Output Config";
    public static String strFeatureMonitor   = "Feature Monitor";
    
    public static String strDeviceSelect = "Device Selected:";
    /**
     * These role names are "Master" and "Slave", while the labels at the end of the class and the
     * PMBus headings use "Controller" and "Target", so changing one set does not change the other.
     */
    public static String[] Dev_Sel_List = new String[] {"Master", "Slave"};
  
    /**
     * These are the two fault response choices as plain text, LATCH or HICCUP.
     */
    public static String FAULT_RESPONSE_LATCH = "LATCH";
    public static String FAULT_RESPONSE_HICCUP = "HICCUP";
  
    /**
     * There are three headings: a plain one and variants with a "Controller - " or "Target - "
     * prefix for each role.
     */
    public static final String STR_PMBUS = "PMBus:Commands";
    public static final String STR_MASTER_PMBUS = "Controller - PMBus:Commands";
    public static final String STR_SLAVE_PMBUS = "Target - PMBus:Commands";
    
    //IC Configuration
    public static final String STR_OPERATION = "OPERATION";
    public static final String STR_WRITE_PROTECT = "WRITE_PROTECT";
    public static final String STR_CAPABILITY = "CAPABILITY";
    public static final String STR_PMBUS_REV = "PMBUS_REV";
    public static final String STR_ICDEVICE_ID = "IC_DEVICE_ID";
    public static final String STR_ICDEVICE_REV = "IC_DEVICE_REV";
    public static final String STR_EN_PWM_PH = "EN_PWM_PH";
    public static final String STR_SS_CONFIG = "SS_CONFIG";  
    
    //Output Voltage Settings
    public static final String STR_VOUT_COMMAND = "VOUT_COMMAND";
    public static final String STR_VOUT_MAX = "VOUT_MAX";
    public static final String STR_VOUT_TRANSRATE = "VOUT_TRANSRATE";
    public static final String STR_VOUT_MIN = "VOUT_MIN";
    public static final String STR_VREF_STABLE  = "VREF_STABLE";
    public static final String STR_VOUT_OV_LIMIT = "VOUT_OV_LIMIT";
    public static final String STR_VOUT_UV_LIMIT = "VOUT_UV_LIMIT";

    //Status Monitoring Commands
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
     * The constant name says FOSC but its value is "READ_FREQ", and any match on the text must use
     * the value.
     */
    public static final String STR_READ_FOSC = "READ_FREQ";
    public static final String STR_READ_VDROOP = "READ_VDROOP";
    /**
     * The value carries a V, "READ_VFBP", unlike the constant name, and the same holds for the
     * VFBN entry below.
     */
    public static final String STR_READ_FBP = "READ_VFBP";
    public static final String STR_READ_VREF = "READ_VREF";
    public static final String STR_READ_TEMP = "READ_TEMP";
    public static final String STR_READ_FBN = "READ_VFBN";
    public static final String STR_READ_CONFPIN = "READ_CONFIG_PIN";
    public static final String STR_READ_BLOCK_LONG = "READ_BLOCK_LONG";
    public static final String STR_READ_BLOCK_SHORT = "READ_BLOCK_SHORT";

    /**
     * The short labels pair with the READ_ names above, for example STR_READ_FBP_disp gives "VFB+"
     * and STR_READ_FBN_disp gives "VFB-".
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

    //Scan Commands
    public static final String STR_TELEMETRY_REQ = "TELEMETRY_REQ";
    public static final String STR_FREQ_REQUEST = "FREQ_REQUEST";
    public static final String STR_FAULT_MASKOVERRIDE = "FAULT_MASK_OVERRIDE";
    public static final String STR_PGDLY_OCTH = "PG_DLY_OC_TH";
    public static final String STR_ADC_ACQ_TIME = "ADC_ACQ_TIME";
    
    public static final String STR_SCAN_CTRL = "SCAN_CTRL";
    /**
     * The SCAN field names mix upper and lower case, for example "SCAN_Average_En", so any
     * comparison against them must match the case exactly.
     */
    public static final String STR_SCAN_AVE_EN = "SCAN_Average_En";
    public static final String STR_AVE_SAMPLE_SIZE = "SCAN_Average_Size";
    public static final String STR_CONFPIN_SCAN_EN = "CONF_PIN_SCAN_EN";
    public static final String STR_SCAN_CMD_EN = "SCAN_CMD_EN";
    public static final String STR_SCAN_PERIOD = "SCAN_PERIOD";
    public static final String STR_CLK_CTRL_EN = "SCAN_CLK_Enable";
    public static final String STR_CLK_PER_SCLR = "SCAN_PERIOD_SCALAR";
    
    public static final String STR_DEVICE_FOLLOWER = "SET_FOLLOWER";
    public static final String STR_SCAN_CLK_CTRL = "SCAN_CLK_CTRL";
    public static final String STR_SYSTEM_MODE = "SYSTEM_MODE";
    
    /**
     * The three system choices differ only in their display text.
     */
    public static final String STR_4Phase_Sys = "4 Phase EVB";
    public static final String STR_8Phase_Sys = "8 Phase EVB";
    public static final String STR_1Phase_Sys = "1 Phase 500KHz EVB";
    
    /**
     * One leader name plus seven numbered follower names, Follower_1 to Follower_7.
     */
    public static final String STR_LEADER = "Leader";
    public static final String STR_FOLLOWER_1 = "Follower_1";
    public static final String STR_FOLLOWER_2 = "Follower_2";
    public static final String STR_FOLLOWER_3 = "Follower_3";
    public static final String STR_FOLLOWER_4 = "Follower_4";
    public static final String STR_FOLLOWER_5 = "Follower_5";
    public static final String STR_FOLLOWER_6 = "Follower_6";
    public static final String STR_FOLLOWER_7 = "Follower_7";
    
    /**
     * Both labels end in a colon, the same as strDeviceSelect.
     */
    public static final String STR_MASTER_DEV = "Controller:";
    public static final String STR_SLAVE_DEV = "Target:";
}
