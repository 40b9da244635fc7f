/*
 * Collects the text labels, keys, device and interface names, widget type names, command captions
 * and two panel sizes that the GUI and device classes share, all as public static fields. The
 * fields are not final, so an assignment from any class changes the value every later reader sees.
 * Several fields share the same text: STR_GetDevInfo and ISL73849_GetDevInfo are both "Get Dev
 * Info", and Not_Available and No_Command are both "NA", so equals() cannot tell such pairs apart.
 */
package fenviRa.devices;

public class GUICommonStrings {
    /**
     * The doubled backslashes give the runtime text data\HIDDongle\ with a trailing separator, so
     * appending a name yields a path directly: HID_Path + "a.txt" gives data\HIDDongle\a.txt, a
     * relative Windows-style path resolved against the working directory.
     */
    public static String  HID_Path = "data\\HIDDongle\\";  // path of HID dongle 
    
    public static String  STR_REG_BIN_INPUT = "reg_binary_input";
    public static String  Fuse_Support = "FUSE_SUPPORT";
    public static String  Interface_Type = "Interface_Type";
    /**
     * The bus or chip prefix before the colon is part of each value, so IC:ISL74420 and
     * I2C:ISL74420 are different strings.
     */
    public static String  I2C_DigitalPotentiometer = "I2C:Digital Potentiometer";
    public static String  I2C_ISL74420 = "I2C:ISL74420";
    public static String  I2C_CSRFPGA = "I2C:CSR_FPGA";
    public static String  SPI_FuseTBBB = "SPI:Fuse_TBB";
    public static String  IC_ISL74420 = "IC:ISL74420";
    public static String  IC_ITC121212 = "IC:ITC121212";
    public static String  IC_ADCExample = "IC:ADC_Example";
    /**
     * IF_Device_Addre holds Device_Address, while Fuse_Start_Addre and TBB_Start_Addre hold their
     * own field names, so the value, not the field name, is the text to match.
     */
    public static String  IF_Device_Addre = "Device_Address";
    public static String  Fuse_Start_Addre = "Fuse_Start_Addre";
    public static String  TBB_Start_Addre = "TBB_Start_Addre";
    public static String  Logic_True = "True";
    public static String  Logic_False = "False";
    public static String  Not_Available = "NA";
    public static String  Application_ID = "FW_APP_ID";
    
    public static String  ISL73141DBMSSwitch = "Discrete_BMS_Switch";
    public static String  ISL73141DBMSDevName = "ISL73141_Discrete_BMS";
    
    public static String  ISL70009DevName = "ISL70009";
    
    public static String  ISL74420DevName = "ISL74420";
    
    public static String  ISL73849DevName = "ISL73849";
    public static String  ISL73849EvalDevName = "ISL73849_Eval";
    public static String  ISL73849DemoDevName = "ISL73849_Demo";

    public static String  PolarFireDevName = "ISL71148_RT PolarFire\u00ae";
    
    public static String  ITC121212DevName = "ITC121212";

    public static String  ISL73141TempSensorDevName = "ISL73141_Temp_Sensor";

    public static String  ISL73141VoltageMonitorDevName = "ISL73141_Voltage_Monitor";

    public static String  ISL7x148VersalMonitorDevName = "ISL71148_Versal3_Monitor";

    public static String  ISL73141TempSensorSwitch = "Temp_Sensor_Switch";

    public static String  ISL73141VoltageMonitorSwitch = "Voltage_Monitor_Switch";

    public static String  ISL7x148VersalMonitorSwitch = "Versal_Monitor_Switch";

    public static String  PolarFireSwitch = "RTPolarFire_Switch";

    public static String  STR_GetDevInfo = "Get Dev Info";
    
    public static String  STR_DeviceConfig = "Device Config";

    public static String  IC_ISL70009 = "IC:ISL70009";
    
    public static String  ISL_ADCName = "ISL_ADC_Example";
    
    /**
     * Feature and status keys for this chip share its part number as a prefix with no separator,
     * such as ISL74420OutChan0 to ISL74420OutChan3 for the four output channels.
     */
    public static String ISL74420_Init          = "ISL74420Init";
    public static String ISL74420_Feature_OutChannel0 = "ISL74420OutChan0";
    public static String ISL74420_Feature_OutChannel1 = "ISL74420OutChan1";
    public static String ISL74420_Feature_OutChannel2 = "ISL74420OutChan2";
    public static String ISL74420_Feature_OutChannel3 = "ISL74420OutChan3";
    public static String ISL74420_Feature_OutControl = "ISL74420OutControl";
    public static String ISL74420_Feature_TestMode  = "ISL74420TestMode";
    public static String ISL74420_Register_Status = "ISL74420RegStatus";
    
    public static String ITC121212_PSConfig = "ITC121212PSConfig";
    public static String ITC121212_TTMode = "ITC121212TTMode";
    public static String ITC121212_NonTTMode = "ITC121212NonTTMode";
    
    public static String ADD_To_Monitor             = "Add to Monitor";// Adds the channel to monitor
    public static String Remove_From_Monitor        = "Remove from Monitor";// remove from list shown on monitor page
    
    public static String Status_High        = "High";
    public static String Status_Normal      = "Normal";
    public static String Status_Low         = "Low";
    public static String Status_Abnormal = "Abnormal";
    
    /**
     * These ISL73849 captions carry no part number, unlike the Demo captions further down, so
     * ISL73849_DeviceConfig and STR_DeviceConfig are equal strings.
     */
    public static String ISL73849_VOut_Config         = "VOut Config";
    public static String ISL73849_ADC_Config        = "ADC Config";
    public static String ISL73849_PWM_Config        = "PWM Config";
    public static String ISL73849_Fault_Response    = "Fault Response";
    public static String ISL73849_Fault_Mask   = "Fault Mask";
    public static String ISL73849_Fault_Status   = "Fault Status";
    public static String   ISL73849_PWM_Status  = "PWM Status";
    public static String ISL73849_OC_PROG = "OC PROG";
    
    public static String IC_ISL73849    = "IC:ISL73849";
    public static String IC_ISL73849Demo    = "IC:ISL73849Demo";
    public static String IC_ISL73849Eval    = "IC:ISL73849Eval";
    
    // HID dongle
    public static String HIDDongle_HIDGetInfo = "HID Get Info";
    public static String HIDDongle_HIDI2CConfig = "HID I2C Config";
    
    public static String ISL73849_GetDevInfo = "Get Dev Info";
    public static String ISL73849_DeviceConfig = "Device Config";
    public static String ISL73849_Telemetry = "Telemetry";
    public static String ISL73849_TestMode = "Test Mode";
    
    /**
     * Each Demo caption adds ISL73849 to the text, which keeps it distinct from the plain captions
     * above: Get ISL73849 Dev Info versus Get Dev Info.
     */
    public static String ISL73849Demo_GetDevInfo    = "Get ISL73849 Dev Info";
    public static String ISL73849Demo_DeviceConfig  = "Device ISL73849 Config";
    public static String ISL73849Demo_Telemetry     = "ISL73849 Telemetry";
    public static String ISL73849Demo_TestMode      = "ISL73849 Test Mode";
    
    // FW Update panel 
    public static String Vorago_FW_Update = "Firmware Update";
    public static String RA6M3_FW_Update = "RA6M3 FW Update";
    
    // ISL73141TempSensor strings
    public static String ISL73141TempSensor_Mode_Config = "Mode Config";
    public static String ISL73141TempSensor_Heater_Select = "Heater Select";
    public static String ISL73141TempSensor_Calibration = "Calibration";
    public static String ISL73141TempSensor_SelectPort = "SelectPort";
    public static String ISL73141TempSensor_SWInfo = "SW Info";

    // ISL73141VoltMonitor strings
    public static String ISL73141VoltMonitor_Volt_Monitor = "Volt_Monitor";
    /**
     * Calibration, SelectPort and SW Info repeat across the temperature sensor, voltage monitor,
     * Versal monitor and PolarFire groups, so these fields compare equal across groups.
     */
    public static String ISL73141VoltMonitor_Volt_Select = "Volt_Select";
    public static String ISL73141VoltMonitor_Power_KillIn = "Power_KillIn";
    public static String ISL73141VoltMonitor_Calibration = "Calibration";
    public static String ISL73141VoltMonitor_SelectPort = "SelectPort";
    public static String ISL73141VoltMonitor_SWInfo = "SW Info";

    // ISL7x148VersalMonitor strings
    public static String ISL7x148VersalMonitor_Volt_Monitor = "Volt_Monitor";
    public static String ISL7x148VersalMonitor_Volt_Select = "Volt_Select";
    public static String ISL7x148VersalMonitor_Power_KillIn = "Power_KillIn";
    public static String ISL7x148VersalMonitor_SelectPort = "SelectPort";
    public static String ISL7x148VersalMonitor_SWInfo = "SW Info";

    // ISL7x108BMS device
    public static String IC_ISL7x108BMS = "IC:ISL71108";
    public static String ISL7x108BMSDevName = "ISL71108";
    
    //*************About Polarfire Strings********************************************************************************
    public static String PolarFire_SelectPort = "SelectPort";
    public static String PolarFire_SWInfo = "SW Info";
    
    //Chart names
    public static String BitPlotChartName = "BitPlot";
    
    //Select panel dimensions
    public static int SelectPanelWidth  = 300;
    /**
     * Paired with SelectPanelWidth of 300; with a height of 500 the select panel is taller than it
     * is wide.
     */
    public static int SelectPanelHeight = 500;
    
    // Specific Axis name
    public static String DomainTypeTime = "Time";
    
    // Commands  
    public static String No_Command = "NA";
   
    // BitField 
    public static String  BIT_MASK = "MASKED";
    /**
     * UNMASKED contains MASKED as a substring, so a contains() or endsWith() test for MASKED
     * matches both states; only equals() separates them.
     */
    public static String  BIT_UNMASK = "UNMASKED";
    
    // Command Selection
    public static String  Feature_Command_Read = "Read Selected";
    public static String  Feature_Command_Write = "Write Selected";
    public static String  Feature_Command_ReadOne = "Read";
    public static String  Feature_Command_WriteOne = "Write";
    public static String  Feature_Command_Execute = "Execute";
    public static String  Feature_Command_Clear = "Clear";
    public static String  Feature_Command_ClearAll = "Clear all";
    public static String  Feature_Command_CopyToAll = "Copy to all";
    public static String  Feature_Command_SelectAll = "Select all";
    public static String  Feature_Command_Cancel = "Cancel";
    public static String  Feature_Command_Close = "Close";
    public static String  Command_Init = "Init Command";
    public static String  Number_Format = "Number Format";
    
    // Widget Types
    public static String  Widget_Type_CheckBox = "CheckBox";
    /**
     * The Button field holds ClickButton, not Button, and RadioButton and RadioSelButton are
     * separate type names.
     */
    public static String  Widget_Type_Button = "ClickButton";
    public static String  Widget_Type_Label = "Label";
    public static String  Widget_Type_ComboBox = "ComboBox";
    public static String  Widget_Type_TextField = "TextField";
    public static String  Widget_Type_TextPane = "TextPane";
    public static String  Widget_Type_Separator = "Separator";
    public static String  Widget_Type_RadioButton = "RadioButton";
    public static String  Widget_Type_RadioSelButton = "RadioSelButton";
    
    /**
     * These names match the Java types Long and Double, plus String, by text only; nothing here
     * converts a value to that type.
     */
    public static String  Widget_Value_Long = "Long";
    public static String  Widget_Value_Double = "Double";
    public static String  Widget_Value_String = "String";
    
    //Misc.
    public static String block_diagram_name = "Block Diagram";
    /**
     * STR_INIT_NULL is a non-empty string, not a Java null, so a null check does not detect it and
     * it must be compared with equals().
     */
    public static String STR_INIT_NULL = "-99";
    
}
