package fenviRa.devices.ISL73849Eval;

import fenviRa.CommonDefs;
import fenviRa.devices.Command;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Feature control for this eval board. It holds the test mode feature and, in config_4Phase_sys,
 * builds the leader and follower features, the telemetry label positions and the telemetry index
 * map.
 */
public class ISL73849EvalFeatureCtrlIF extends IFFeatureControl {

    // The following class implements test mode enable and test mode code
    // selection.
    //
    public class ISL73849EvalTestMode extends IFFeatureControl.IFFeatureDef { 

        
        /**
         * Selector for which test mode kind is enabled.
         */
        class TestModeEnable extends IFParameterDef {

            public TestModeEnable (String name) {
                this.parameter_name = name;
                // These four options are fixed, and the default is the first, Digital.
                this.value_options = new String[] {"Digital", "Analog", "Both", "None"};
                this.value = this.value_options[0];
                this.unit_options = null;
                this.type = Data_Type.RW;
                this.group = Data_Group.Public;
                this.isMonitorEnabled = false;
                this.isPlotEnabled = false;
            }

            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            @Override
            public void regOKActionPerformed(){
            }
            
            @Override
            public void command_read_all(){
            }
        }

        /**
         * Codes run 1 to 46 with no gaps and no repeats, and 0 is never assigned. Keys match
         * exactly, including case and brackets. As an anonymous HashMap subclass, the map holds a
         * reference to the enclosing test mode instance.
         */
        Map<String, Integer> Analog_Test_Mode_Map = new HashMap<String, Integer>() {
            {
                put("test_vbg", 1);
                put("test_vref1p2", 2);
                put("test_pwm1_hi", 3);
                put("test_pwm1_mid", 4);
                put("test_pwm2_hi", 5);
                put("test_pwm2_mid", 6);
                put("test_ph1_vrsns[0]", 7);
                put("test_ph1_vrsns[1]", 8);
                put("test_ph1_vrsns[2]", 9);
                put("test_ph2_vrsns[0]", 10);
                put("test_ph2_vrsns[1]", 11);
                put("test_ph2_vrsns[2]", 12);
                put("test_ph1_vos_csa[0]", 13);
                put("test_ph1_vos_csa[1]", 14);
                put("test_ph1_vos_csa[2]", 15);
                put("test_ph2_vos_csa[0]", 16);
                put("test_ph2_vos_csa[1]", 17);
                put("test_ph2_vos_csa[2]", 18);
                put("test_ph1_slcomp[0]", 19);
                put("test_ph1_slcomp[1]", 20);
                put("test_ph1_slcomp[2]", 21);
                put("test_ph2_slcomp[0]", 22);
                put("test_ph2_slcomp[1]", 23);
                put("test_ph2_slcomp[2]", 24);
                put("test_vbg_fbn", 25);
                put("test_vrefdac_fbn", 26);
                put("test_adc_char", 27);
                put("test_adc_atpg", 28);
                put("test_adcbuf_trim", 29);
                put("test_vdd_sense", 30);
                put("test_vout1_sense", 31);
                put("test_vout2_sense", 32);
                put("test_i_iout1_os", 33);
                put("test_i_iout2_os", 34);
                put("test_v_iout", 35);
                put("test_v_iout1", 36);
                put("test_v_iout2", 37);
                put("ov_flt_ref_filt", 38);
                put("ov_ref_filt", 39);
                put("uv_flt_ref_filt", 40);
                put("uv_ref_filt", 41);
                put("ss_ref", 42);
                put("ss_ramp", 43);
                put("VFB_BG_REF", 44);
                put("vdac", 45);
                put("Fault_Delay", 46);
            }
        };
        /**
         * Codes run 1 to 24 with no gaps and no repeats, and 0 is never assigned.
         */
        Map<String, Integer> Digital_Test_Mode_Map = new HashMap<String, Integer>() {
            {
                put("noc_ph1_fault", 1);
                put("noc_ph2_fault", 2);
                put("oc1_ph1_fault", 3);
                put("oc1_ph2_fault", 4);
                put("oc2_ph1_fault", 5);
                put("oc2_ph2_fault", 6);
                put("ov_fault", 7);
                put("uv_fault", 8);
                put("pgood_ov_flt", 9);
                put("pgood_uv_flt", 10);
                put("on_ph1_flt", 11);
                put("on_ph2_flt", 12);
                put("fltb_int_flt", 13);
                put("oc1_ph1_flt_observ", 14);
                put("oc2_ph2_flt_observ", 15);
                put("parity_err", 16);        
                put("vcc_ok", 17);
                put("bg_ok", 18);
                put("iref_ok", 19);
                put("vin_ok", 20);
                put("slope_ok", 21);
                put("hiccup_active", 22);
                put("holdwait_active", 23);
                put("latoff_active", 24);
            }
        };
        
        /**
         * Selector for a digital test code. Its options are the keys of Digital_Test_Mode_Map.
         */
        class DigitalModeCode extends IFParameterDef {

            public DigitalModeCode (String name) {
                this.parameter_name = name;
                // The options come from a HashMap key set, so their order is neither the code
                // order 1 to 24 nor the put order. The default taken from index 0 is whichever key
                // the map iterates first. If the map were empty, index 0 would throw.
                Object[] oArray = Digital_Test_Mode_Map.keySet().toArray();
                this.value_options = new String[oArray.length];
                for (int ii = 0; ii < oArray.length; ii++) {
                    ((String[]) this.value_options)[ii] = (String) oArray[ii];
                }
                this.value = this.value_options[0];
                this.unit_options = null;
                this.type = Data_Type.RW;
                this.group = Data_Group.Public;
                this.isMonitorEnabled = false;
                this.isPlotEnabled = false;
            }

            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            @Override
            public void regOKActionPerformed(){
            }
            
            @Override
            public void command_read_all(){
            }
        }
        
        /**
         * Selector for an analog test code. Its options are the keys of Analog_Test_Mode_Map.
         */
        class AnalogModeCode extends IFParameterDef {

            public AnalogModeCode (String name) {
                this.parameter_name = name;
                // Same as the digital selector. The options follow HashMap iteration over the 46
                // analog keys, not codes 1 to 46, and the default is whichever key comes first.
                Object[] oArray = Analog_Test_Mode_Map.keySet().toArray();
                this.value_options = new String[oArray.length];
                for (int ii = 0; ii < oArray.length; ii++) {
                    ((String[]) this.value_options)[ii] = (String) oArray[ii];
                }
                this.value = this.value_options[0];
                this.unit_options = null;
                this.type = Data_Type.RW;
                this.group = Data_Group.Public;
                this.isMonitorEnabled = false;
                this.isPlotEnabled = false;
                // Only the analog selector sets isAlwaysChecked here; the digital selector leaves
                // the inherited value.
                this.isAlwaysChecked = true;
            }

            @Override
            public Object read_parameter(String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }

            @Override
            public int write_parameter(Object value, String unit) {
                return CommonDefs.RETURN_VALUE.NORMAL;
            }
            
            @Override
            public void regOKActionPerformed(){
            }
            
            @Override
            public void command_read_all(){
            }
        }
        
        class ExecuteCommand extends Command {

            class ExecuteCallback implements CommandCallback {
                @Override
                public Object runCallback(Object obj) {
                    return null;
                }
            }

            public ExecuteCommand() {
                this.command_name = GUICommonStrings.Feature_Command_Write;
                this.command_callback = new ExecuteCallback();
            }
        }
        
        String strTestModeEnable = "Mode Enable";
        String strDigitalModeCode = "Digital Mode";
        String strAnalogModeCode = "Analog Mode";
        /**
         * Stays -1 until setChannelNumber is called. The setter stores any int without checking
         * it.
         */
        int channelNumber = -1;

        public ISL73849EvalTestMode(String name) {
            super(name);
            this.feature_type = Data_Type.RW;
            this.feature_group = Data_Group.Public;
            this.isMonitorSupported = false;
            // This anonymous map's initializer runs inside the constructor. It reads the three
            // name strings and builds the two code selectors. Field initialization has already
            // filled both code maps by this point, so the selectors see every key.
            parameter_map = new HashMap<String, IFParameterDef>() {
                {
                    put(strTestModeEnable, new TestModeEnable(strTestModeEnable));
                    put(strDigitalModeCode, new DigitalModeCode(strDigitalModeCode));
                    put(strAnalogModeCode, new AnalogModeCode(strAnalogModeCode));
                }
            };
            
            command_list = new ArrayList<String>();
            command_list.add(GUICommonStrings.Feature_Command_Execute);
            commandCallback_map = new HashMap<>();
            // This key is the same constant added to command_list just above.
            commandCallback_map.put(GUICommonStrings.Feature_Command_Execute, executeCommand);
            
            // Grid placement is switched on before any position is set. All three parameters share
            // 0 in the first coordinate and take 0, 1 and 2 in the second, so each gets its own
            // cell.
            setIsGridPosAvailable(true);  
            parameter_map.get(strTestModeEnable).setGridPosition(0, 0);
            parameter_map.get(strDigitalModeCode).setGridPosition(0, 1);
            parameter_map.get(strAnalogModeCode).setGridPosition(0, 2); 
        }
        
        public void setChannelNumber(int id) {
            channelNumber = id;
        }
        
        /**
         * Although this field is declared below the constructor, field initializers run in textual
         * order right after super(name) returns. So executeCommand is already set when the
         * constructor puts it into commandCallback_map.
         */
        ExecuteCommand executeCommand = new ExecuteCommand();
    }

    String strPECTest = "PEC Test";
    public static String strPGSel = "PG Select";
    public static String strEvalMonitor = "Eval Monitor";
    String strEvalConfig = "Eval Config";
    String strAveEnable = "Average En";

    public String STR_TELE_VOUT = "VOUT";
    public String STR_TELE_VREF = "VREF";
    public String STR_TELE_VDROOP = "VDROOP";
    public String STR_TELE_FBP = "VFB+";
    public String STR_TELE_VIN = "VIN";
    public String STR_TELE_ISEN1 = "ISEN1";
    public String STR_TELE_ISEN2 = "ISEN2";
    public String STR_TELE_IOUT = "IOUT";
    public String STR_TELE_FOSC = "fSW";
    public String STR_TELE_TEMP = "TEMP";
    public String STR_TELE_FBN = "VFB-";
    
    @Override
    public void updateLicCode() {
        //Do nothing currently
    }

    ISL73849EvalEval.SysConfig sysConfig = null;
    boolean isCeramic = false;
    
    public void setSysConfig(ISL73849EvalEval.SysConfig sysConf) {
        // A null argument is ignored, leaving the previous sysConfig and isCeramic in place.
        if (sysConf != null) {
            sysConfig = sysConf;
            // isCeramic is true only when packageID is 0.
            isCeramic = sysConfig.packageID == 0;
        }
    }

    /** Builds the leader/follower feature map, the telemetry label positions and the telemetry indices. */
    public void config_4Phase_sys() {
        this.ISL73849EvalFeatureProperties = new FeatureProperties() {
            {
                // These names are the same strings used as the Eval Config keys put into
                // Feature_Map below. The command names likewise match the keys for HIDGetInfo,
                // both GetDevInfo entries, the I2C config and strAveEnable. The two DeviceConfig
                // names get no Feature_Map entry in this method.
                setFeatureNames(new String[] {
                    "Leader:" + strEvalConfig,
                    "Follower:" + strEvalConfig
                });
                setCommandNames(new String[] {
                    GUICommonStrings.HIDDongle_HIDGetInfo, 
                    GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader",
                    GUICommonStrings.ISL73849Demo_GetDevInfo + "-Follower",
                    GUICommonStrings.ISL73849Demo_DeviceConfig + "-Master",
                    GUICommonStrings.ISL73849Demo_DeviceConfig + "-Slave",
                    GUICommonStrings.HIDDongle_HIDI2CConfig,
                    strAveEnable
                });
            }
        };
        // The boolean follows the prefix. Every Leader feature (monitor, EvalConfig, GetDevInfo)
        // gets true, and every Follower one gets false.
        IFFeatureDef demoMasterMonitor = new EvalMonitor("Leader:" + strEvalMonitor, 
                this.myEval.getGUIParameters(), true);
        demoMasterMonitor.newFeaturePanel(this.myEval.getGlobalSettings().getNavigatorGUI());
        CommonFeatures.PlotGroupSel pgSelMaster = new CommonFeatures.PlotGroupSel("Leader:" + strPGSel, 
                 this.myEval.getGUIParameters());
        ArrayList<IFFeatureDef> fListMaster = new ArrayList<IFFeatureDef>();
        fListMaster.add(demoMasterMonitor);
        pgSelMaster.setIFParameterList(fListMaster);
        // The group is made from the list set on the line above, and only then is everything
        // selected. Keep this order.
        pgSelMaster.makeGroupSel();
        pgSelMaster.selectAll();
        
        IFFeatureDef demoSlaveMonitor = new EvalMonitor("Follower:" + strEvalMonitor,
                this.myEval.getGUIParameters(), false);
        demoSlaveMonitor.newFeaturePanel(this.myEval.getGlobalSettings().getNavigatorGUI());
        CommonFeatures.PlotGroupSel pgSelSlave = new CommonFeatures.PlotGroupSel("Follower:" + strPGSel, 
                 this.myEval.getGUIParameters());
        ArrayList<IFFeatureDef> fListSlave = new ArrayList<IFFeatureDef>();
        fListSlave.add(demoSlaveMonitor);
        pgSelSlave.setIFParameterList(fListSlave);
        pgSelSlave.makeGroupSel();
        pgSelSlave.selectAll();
        
        // Every call replaces Feature_Map with a new map and builds new monitors, panels and plot
        // groups. Nothing from an earlier call stays in this map.
        this.Feature_Map = new HashMap<String, IFFeatureDef>() {
            {}
        };
        this.Feature_Map.put("Leader:" + strPGSel, pgSelMaster);
        this.Feature_Map.put("Follower:" + strPGSel, pgSelSlave);
        this.Feature_Map.put("Leader:" + strEvalMonitor, demoMasterMonitor);
        this.Feature_Map.put("Follower:" + strEvalMonitor, demoSlaveMonitor);
        this.Feature_Map.put("Leader:" + strEvalConfig, new EvalConfig("Leader:" + strEvalConfig, true));
        this.Feature_Map.put("Follower:" + strEvalConfig, new EvalConfig("Follower:" + strEvalConfig, false));
        this.Feature_Map.put(GUICommonStrings.Vorago_FW_Update, new CommonFeatures.FWUpdate(GUICommonStrings.Vorago_FW_Update, this.myEval));
        this.Feature_Map.put(GUICommonStrings.HIDDongle_HIDGetInfo, new HIDGetInfo(GUICommonStrings.HIDDongle_HIDGetInfo));
        this.Feature_Map.put(GUICommonStrings.HIDDongle_HIDI2CConfig, new HIDI2CConfig(GUICommonStrings.HIDDongle_HIDI2CConfig));
        this.Feature_Map.put(GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader", new ISL73849EvalGetDevInfo(GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader", true));
        this.Feature_Map.put(GUICommonStrings.ISL73849Demo_GetDevInfo + "-Follower", new ISL73849EvalGetDevInfo(GUICommonStrings.ISL73849Demo_GetDevInfo + "-Follower", false));
        this.Feature_Map.put(strAveEnable, new EnAverage(strAveEnable, true));
        voltage_pos_map = new HashMap<String, CommonDefs.PointDouble>();
        
        // The layout is chosen by the package ID held in the GUI parameters' SysConfig, not by the
        // sysConfig field of this class. A value of 1 picks the first layout, and any other value
        // picks the second.
        if(((ISL73849EvalEval.ISL73849Eval_GUI_Parameters) this.myEval.getGUIParameters()).getSysConfig().packageID == (int)1){
            double gap = (double)0.05;

            double base = 0.165;
            voltage_pos_map.put("Leader:" + STR_TELE_VIN,           new CommonDefs.PointDouble(0.1, base));
            base = 0.16;
            // Each row's y is base + gap*n, and base shrinks as n grows, so rows step by less than
            // gap. In this layout: VIN 0.165, VOUT 0.21, VREF 0.255, VDROOP 0.295, FBP 0.34, FBN
            // 0.38, ISEN1 0.42, ISEN2 0.46, IOUT 0.5, FOSC 0.535, TEMP 0.575.
            voltage_pos_map.put("Leader:" + STR_TELE_VOUT,          new CommonDefs.PointDouble(0.1, base + gap));
            base = 0.155;
            voltage_pos_map.put("Leader:" + STR_TELE_VREF,          new CommonDefs.PointDouble(0.1, base + gap*2));
            base = 0.145;
            voltage_pos_map.put("Leader:" + STR_TELE_VDROOP,        new CommonDefs.PointDouble(0.1, base + gap*3));
            base = 0.14;
            voltage_pos_map.put("Leader:" + STR_TELE_FBP,           new CommonDefs.PointDouble(0.1, base + gap*4));
            base = 0.13;
            voltage_pos_map.put("Leader:" + STR_TELE_FBN,           new CommonDefs.PointDouble(0.1, base + gap*5));
            base = 0.12;
            voltage_pos_map.put("Leader:" + STR_TELE_ISEN1,         new CommonDefs.PointDouble(0.1, base + gap*6));
            base = 0.11;
            voltage_pos_map.put("Leader:" + STR_TELE_ISEN2,         new CommonDefs.PointDouble(0.1, base + gap*7));
            base = 0.1;
            voltage_pos_map.put("Leader:" + STR_TELE_IOUT,          new CommonDefs.PointDouble(0.1, base + gap*8));
            base = 0.085;
            voltage_pos_map.put("Leader:" + STR_TELE_FOSC,          new CommonDefs.PointDouble(0.1, base + gap*9));
            base = 0.075;
            voltage_pos_map.put("Leader:" + STR_TELE_TEMP,          new CommonDefs.PointDouble(0.1, base + gap*10));
            
            gap = (double)0.05;

            base = 0.165;
            // Follower rows reuse the leader's y values exactly; only x moves, to 0.275.
            voltage_pos_map.put("Follower:" + STR_TELE_VIN,         new CommonDefs.PointDouble(0.275, base));
            base = 0.16;
            voltage_pos_map.put("Follower:" + STR_TELE_VOUT,        new CommonDefs.PointDouble(0.275, base + gap));
            base = 0.155;
            voltage_pos_map.put("Follower:" + STR_TELE_VREF,        new CommonDefs.PointDouble(0.275, base + gap*2));
            base = 0.145;
            voltage_pos_map.put("Follower:" + STR_TELE_VDROOP,      new CommonDefs.PointDouble(0.275, base + gap*3));
            base = 0.14;
            voltage_pos_map.put("Follower:" + STR_TELE_FBP,         new CommonDefs.PointDouble(0.275, base + gap*4));
            base = 0.13;
            voltage_pos_map.put("Follower:" + STR_TELE_FBN,         new CommonDefs.PointDouble(0.275, base + gap*5));
            base = 0.12;
            voltage_pos_map.put("Follower:" + STR_TELE_ISEN1,       new CommonDefs.PointDouble(0.275, base + gap*6));
            base = 0.11;
            voltage_pos_map.put("Follower:" + STR_TELE_ISEN2,       new CommonDefs.PointDouble(0.275, base + gap*7));
            base = 0.1;
            voltage_pos_map.put("Follower:" + STR_TELE_IOUT,        new CommonDefs.PointDouble(0.275, base + gap*8));
            base = 0.085;
            voltage_pos_map.put("Follower:" + STR_TELE_FOSC,        new CommonDefs.PointDouble(0.275, base + gap*9));
            base = 0.075;
            voltage_pos_map.put("Follower:" + STR_TELE_TEMP,        new CommonDefs.PointDouble(0.275, base + gap*10));
        }else{
            double gap = (double)0.05;
            
            double base = 0.165;
            voltage_pos_map.put("Leader:" + STR_TELE_VIN,           new CommonDefs.PointDouble(0.1, base));
            // VOUT reuses base 0.165, giving 0.215. The rest come to VREF 0.26, VDROOP 0.30, FBP
            // 0.345, FBN 0.39, ISEN1 0.43, ISEN2 0.47, IOUT 0.515 and FOSC 0.56.
            voltage_pos_map.put("Leader:" + STR_TELE_VOUT,          new CommonDefs.PointDouble(0.1, base + gap));
            base = 0.16;
            voltage_pos_map.put("Leader:" + STR_TELE_VREF,          new CommonDefs.PointDouble(0.1, base + gap*2));
            base = 0.15;
            voltage_pos_map.put("Leader:" + STR_TELE_VDROOP,        new CommonDefs.PointDouble(0.1, base + gap*3));
            base = 0.145;
            voltage_pos_map.put("Leader:" + STR_TELE_FBP,           new CommonDefs.PointDouble(0.1, base + gap*4));
            base = 0.14;
            voltage_pos_map.put("Leader:" + STR_TELE_FBN,           new CommonDefs.PointDouble(0.1, base + gap*5));
            base = 0.13;
            voltage_pos_map.put("Leader:" + STR_TELE_ISEN1,         new CommonDefs.PointDouble(0.1, base + gap*6));
            base = 0.12;
            voltage_pos_map.put("Leader:" + STR_TELE_ISEN2,         new CommonDefs.PointDouble(0.1, base + gap*7));
            base = 0.115;
            voltage_pos_map.put("Leader:" + STR_TELE_IOUT,          new CommonDefs.PointDouble(0.1, base + gap*8));
            base = 0.11;
            voltage_pos_map.put("Leader:" + STR_TELE_FOSC,          new CommonDefs.PointDouble(0.1, base + gap*9));
            
            gap = (double)0.05;
            
            base = 0.165;
            // Follower rows again share the leader's y values, with x at 0.3 in this layout.
            voltage_pos_map.put("Follower:" + STR_TELE_VIN,         new CommonDefs.PointDouble(0.3, base));
            voltage_pos_map.put("Follower:" + STR_TELE_VOUT,        new CommonDefs.PointDouble(0.3, base + gap));
            base = 0.16;
            voltage_pos_map.put("Follower:" + STR_TELE_VREF,        new CommonDefs.PointDouble(0.3, base + gap*2));
            base = 0.15;
            voltage_pos_map.put("Follower:" + STR_TELE_VDROOP,      new CommonDefs.PointDouble(0.3, base + gap*3));
            base = 0.145;
            voltage_pos_map.put("Follower:" + STR_TELE_FBP,         new CommonDefs.PointDouble(0.3, base + gap*4));
            base = 0.14;
            voltage_pos_map.put("Follower:" + STR_TELE_FBN,         new CommonDefs.PointDouble(0.3, base + gap*5));
            base = 0.13;
            voltage_pos_map.put("Follower:" + STR_TELE_ISEN1,       new CommonDefs.PointDouble(0.3, base + gap*6));
            base = 0.12;
            voltage_pos_map.put("Follower:" + STR_TELE_ISEN2,       new CommonDefs.PointDouble(0.3, base + gap*7));
            base = 0.115;
            voltage_pos_map.put("Follower:" + STR_TELE_IOUT,        new CommonDefs.PointDouble(0.3, base + gap*8));
            base = 0.11;
            voltage_pos_map.put("Follower:" + STR_TELE_FOSC,        new CommonDefs.PointDouble(0.3, base + gap*9));
        }
        // Each READ_ key has its own index from 0 to 10, and no index is shared. The order differs
        // from the on-screen label order: VIN is 4 here but the first row above. Keys are READ_
        // names, not the display labels.
        Telemetry_Value_Map = new HashMap<String, Integer>();
        Telemetry_Value_Map.put("READ_VOUT", 0);
        Telemetry_Value_Map.put("READ_VREF", 1);
        Telemetry_Value_Map.put("READ_VDROOP",2);
        Telemetry_Value_Map.put("READ_VFBP", 3);
        Telemetry_Value_Map.put("READ_VIN", 4);
        Telemetry_Value_Map.put("READ_ISEN1",5);
        Telemetry_Value_Map.put("READ_ISEN2", 6);
        Telemetry_Value_Map.put("READ_IOUT", 7);
        Telemetry_Value_Map.put("READ_FREQ", 8);
        Telemetry_Value_Map.put("READ_TEMP", 9);
        Telemetry_Value_Map.put("READ_VFBN", 10);
    }
    /**
     * Stays null until config_4Phase_sys runs.
     */
    Map<String, Integer> Telemetry_Value_Map = null;
    
    ISL73849EvalEval myEval;
    
    FeatureProperties ISL73849EvalFeatureProperties = null;
    /**
     * Stays null until config_4Phase_sys runs. Each key is a "Leader:" or "Follower:" prefix
     * followed by a telemetry label.
     */
    Map<String, CommonDefs.PointDouble> voltage_pos_map = null;
}
