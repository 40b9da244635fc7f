package fenviRa.devices.ISL73849Eval;

import fenviRa.CommonDefs;
import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds the feature set and telemetry layout for one ISL73849 eval board acting as leader, in
 * either 1-phase or 2-phase mode.
 */
public class ISL73849EvalFeatureCtrlIF extends IFFeatureControl {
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
    /**
     * Maps telemetry read names to their index in the read sequence, 0 to 10.
     */
    Map<String, Integer> Telemetry_Value_Map = null;
    ISL73849EvalEval myEval;
    ISL73849EvalPinCtrlIF myPinCtrl;
    FeatureProperties ISL73849EvalFeatureProperties = null;

    /**
     * Maps telemetry label keys to fractional x,y screen positions. Each key is "Leader:" plus one
     * of the STR_TELE names.
     */
    Map<String, CommonDefs.PointDouble> voltage_pos_map = null;
    public static String strPGSel = "PG Select";
    public static String strEvalMonitor = "Eval Monitor";
    String strEvalConfig = "Eval Config";
    String strAveEnable = "Average En";

    /**
     * Sets up the leader-only 2-phase configuration: features, telemetry label positions chosen by
     * package ID, and telemetry read indices. It is safe to call again, because existing features
     * are reused.
     */
    public void config_2Phase_sys()
    {
        ISL73849EvalFeatureProperties = new FeatureProperties(){  {
            setFeatureNames(new String[] {"Leader:" + strEvalConfig});
            setCommandNames(new String[] {
                    GUICommonStrings.HIDDongle_HIDGetInfo,
                    GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader",
                    GUICommonStrings.ISL73849Demo_DeviceConfig + "-Master",
                    GUICommonStrings.HIDDongle_HIDI2CConfig,
                    strAveEnable
            });
        }};
        // The feature map is created lazily here, not in the constructor, so one of the config
        // methods must run before features are looked up.
        if(Feature_Map == null)
            Feature_Map = new HashMap<String, IFFeatureDef>(){{
            }};
        // The monitor and its plot-group selector are created together, and only the monitor key
        // is tested. An existing pair survives a later reconfiguration unchanged.
        if(Feature_Map.get("Leader:" + strEvalMonitor) == null)
        {
            IFFeatureDef demoMonitor = new EvalMonitor("Leader:" + strEvalMonitor,
                    myEval.getGUIParameters(), true);
            // The monitor panel is built before the selector is given the monitor list, so the
            // selector can group its plots.
            demoMonitor.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
            CommonFeatures.PlotGroupSel pgSel =  new CommonFeatures.PlotGroupSel("Leader:" + strPGSel , myEval.getGUIParameters());
            ArrayList<IFFeatureDef> fList = new ArrayList<IFFeatureDef>();
            fList.add(demoMonitor);
            pgSel.setIFParameterList(fList);
            pgSel.makeGroupSel();
            // All plot groups start selected, so every trace is visible until the user narrows the
            // selection.
            pgSel.selectAll();
            Feature_Map.put("Leader:" + strPGSel, pgSel);
            Feature_Map.put("Leader:" + strEvalMonitor, demoMonitor);
        }
        if(Feature_Map.get("Leader:" + strEvalConfig) == null)
        {
            Feature_Map.put("Leader:" + strEvalConfig, new EvalConfig("Leader:" + strEvalConfig, true));
        }

        // Follower entries are removed so that after this call only the leader's monitor, selector
        // and config remain.
        Feature_Map.remove("Follower:" + strEvalMonitor);
        Feature_Map.remove("Follower:" + strPGSel);
        Feature_Map.remove("Follower:" + strEvalConfig);

        // This entry is replaced on every call without a check, unlike the guarded entries below,
        // so each configuration gets a new firmware-update feature bound to myEval.
        Feature_Map.put(GUICommonStrings.Vorago_FW_Update, new CommonFeatures.FWUpdate(
                GUICommonStrings.Vorago_FW_Update, myEval));

        // Features already present are kept, so repeated calls do not rebuild their panels or lose
        // their state.
        if (Feature_Map.get(GUICommonStrings.HIDDongle_HIDGetInfo) == null) {
            Feature_Map.put(GUICommonStrings.HIDDongle_HIDGetInfo, new HIDGetInfo(
                    GUICommonStrings.HIDDongle_HIDGetInfo));

        }
        if (Feature_Map.get(GUICommonStrings.HIDDongle_HIDI2CConfig) == null) {
            Feature_Map.put(GUICommonStrings.HIDDongle_HIDI2CConfig, new HIDI2CConfig(
                    GUICommonStrings.HIDDongle_HIDI2CConfig));
        }
        if (Feature_Map.get(GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader") == null) {
            Feature_Map.put(GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader", new ISL73849EvalGetDevInfo(
                    GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader", true));
        }
        if(Feature_Map.get(strAveEnable) == null) {
            Feature_Map.put(strAveEnable, new EnAverage(
                    strAveEnable, false));
        }

        // The map is rebuilt on every call, so positions left over from the other phase mode are
        // dropped.
        voltage_pos_map = new HashMap<String, CommonDefs.PointDouble>();

        // The cast requires the GUI parameters to be the ISL73849Eval type. Any other type throws
        // ClassCastException before the positions are filled.
        if(((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().packageID == 1) {
            double gap = 0.06;
            double base = 0.16;
            voltage_pos_map.put("Leader:" + STR_TELE_VIN, new CommonDefs.PointDouble(0.1, base));
            voltage_pos_map.put("Leader:" + STR_TELE_VOUT, new CommonDefs.PointDouble(0.1, base + gap));
            voltage_pos_map.put("Leader:" + STR_TELE_VREF, new CommonDefs.PointDouble(0.1, base + gap * 2));
            // Each later row lowers base by 0.005 while the gap multiplier grows, so rows below
            // VREF step by 0.055 instead of 0.06. VDROOP lands at 0.155 + 0.18 = 0.335, FBP at
            // 0.39, and TEMP at 0.115 + 0.6 = 0.715.
            base = 0.155;
            voltage_pos_map.put("Leader:" + STR_TELE_VDROOP, new CommonDefs.PointDouble(0.1, base + gap * 3));
            base = 0.150;
            voltage_pos_map.put("Leader:" + STR_TELE_FBP, new CommonDefs.PointDouble(0.1, base + gap * 4));
            base = 0.145;
            voltage_pos_map.put("Leader:" + STR_TELE_FBN, new CommonDefs.PointDouble(0.1, base + gap * 5));
            base = 0.135;
            voltage_pos_map.put("Leader:" + STR_TELE_ISEN1, new CommonDefs.PointDouble(0.1, base + gap * 6));
            base = 0.130;
            voltage_pos_map.put("Leader:" + STR_TELE_ISEN2, new CommonDefs.PointDouble(0.1, base + gap * 7));
            base = 0.125;
            voltage_pos_map.put("Leader:" + STR_TELE_IOUT, new CommonDefs.PointDouble(0.1, base + gap * 8));
            base = 0.120;
            voltage_pos_map.put("Leader:" + STR_TELE_FOSC, new CommonDefs.PointDouble(0.1, base + gap * 9));
            base = 0.115;
            voltage_pos_map.put("Leader:" + STR_TELE_TEMP, new CommonDefs.PointDouble(0.1, base + gap * 10));
        }else{
            // This layout matches the branch above through FBN, then moves the current rows about
            // 0.005 lower and has no TEMP position (FOSC ends at 0.125 + 0.54 = 0.665).
            double gap = 0.06;
            double base = 0.16;
            voltage_pos_map.put("Leader:" + STR_TELE_VIN, new CommonDefs.PointDouble(0.1, base));
            voltage_pos_map.put("Leader:" + STR_TELE_VOUT, new CommonDefs.PointDouble(0.1, base + gap));
            voltage_pos_map.put("Leader:" + STR_TELE_VREF, new CommonDefs.PointDouble(0.1, base + gap * 2));
            base = 0.155;
            voltage_pos_map.put("Leader:" + STR_TELE_VDROOP, new CommonDefs.PointDouble(0.1, base + gap * 3));
            base = 0.150;
            voltage_pos_map.put("Leader:" + STR_TELE_FBP, new CommonDefs.PointDouble(0.1, base + gap * 4));
            base = 0.145;
            voltage_pos_map.put("Leader:" + STR_TELE_FBN, new CommonDefs.PointDouble(0.1, base + gap * 5));
            base = 0.140;
            voltage_pos_map.put("Leader:" + STR_TELE_ISEN1, new CommonDefs.PointDouble(0.1, base + gap * 6));
            base = 0.135;
            voltage_pos_map.put("Leader:" + STR_TELE_ISEN2, new CommonDefs.PointDouble(0.1, base + gap * 7));
            base = 0.130;
            voltage_pos_map.put("Leader:" + STR_TELE_IOUT, new CommonDefs.PointDouble(0.1, base + gap * 8));
            base = 0.125;
            voltage_pos_map.put("Leader:" + STR_TELE_FOSC, new CommonDefs.PointDouble(0.1, base + gap * 9));
        }

        // Indices follow the telemetry read order, not the on-screen order (VIN is read fourth but
        // drawn first). They are identical in both modes, even for entries that get no position in
        // the layout.
        Telemetry_Value_Map = new HashMap<String, Integer>();

        Telemetry_Value_Map.put("READ_VOUT", 0);
        Telemetry_Value_Map.put("READ_VREF", 1);
        Telemetry_Value_Map.put("READ_VDROOP", 2);
        Telemetry_Value_Map.put("READ_VFBP", 3);
        Telemetry_Value_Map.put("READ_VIN", 4);
        Telemetry_Value_Map.put("READ_ISEN1", 5);
        Telemetry_Value_Map.put("READ_ISEN2", 6);
        Telemetry_Value_Map.put("READ_IOUT", 7);
        Telemetry_Value_Map.put("READ_FREQ", 8);
        Telemetry_Value_Map.put("READ_TEMP", 9);
        Telemetry_Value_Map.put("READ_VFBN", 10);
    }

    /**
     * Sets up the leader-only 1-phase configuration. It has the same features and read indices as
     * the 2-phase setup, but the layout has no ISEN1 row.
     */
    public void config_1Phase_sys()
    {
        ISL73849EvalFeatureProperties = new FeatureProperties(){  {
            setFeatureNames(new String[] {"Leader:" + strEvalConfig});
            setCommandNames(new String[] {
                    GUICommonStrings.HIDDongle_HIDGetInfo,
                    GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader",
                    GUICommonStrings.ISL73849Demo_DeviceConfig + "-Master",
                    GUICommonStrings.HIDDongle_HIDI2CConfig,
                    strAveEnable
            });
        }};
        if(Feature_Map == null)
            Feature_Map = new HashMap<String, IFFeatureDef>(){{
            }};
        if(Feature_Map.get("Leader:" + strEvalMonitor) == null)
        {
            IFFeatureDef demoMonitor = new EvalMonitor("Leader:" + strEvalMonitor,
                    myEval.getGUIParameters(), true);
            demoMonitor.newFeaturePanel(myEval.getGlobalSettings().getNavigatorGUI());
            CommonFeatures.PlotGroupSel pgSel =  new CommonFeatures.PlotGroupSel("Leader:" + strPGSel , myEval.getGUIParameters());
            ArrayList<IFFeatureDef> fList = new ArrayList<IFFeatureDef>();
            fList.add(demoMonitor);
            pgSel.setIFParameterList(fList);
            pgSel.makeGroupSel();
            pgSel.selectAll();
            Feature_Map.put("Leader:" + strPGSel, pgSel);
            Feature_Map.put("Leader:" + strEvalMonitor, demoMonitor);
        }
        if(Feature_Map.get("Leader:" + strEvalConfig) == null)
        {
            Feature_Map.put("Leader:" + strEvalConfig, new EvalConfig("Leader:" + strEvalConfig, true));
        }

        Feature_Map.remove("Follower:" + strEvalMonitor);
        Feature_Map.remove("Follower:" + strPGSel);
        Feature_Map.remove("Follower:" + strEvalConfig);

        Feature_Map.put(GUICommonStrings.Vorago_FW_Update, new CommonFeatures.FWUpdate(
                GUICommonStrings.Vorago_FW_Update, myEval));

        if (Feature_Map.get(GUICommonStrings.HIDDongle_HIDGetInfo) == null) {
            Feature_Map.put(GUICommonStrings.HIDDongle_HIDGetInfo, new HIDGetInfo(
                    GUICommonStrings.HIDDongle_HIDGetInfo));

        }
        if (Feature_Map.get(GUICommonStrings.HIDDongle_HIDI2CConfig) == null) {
            Feature_Map.put(GUICommonStrings.HIDDongle_HIDI2CConfig, new HIDI2CConfig(
                    GUICommonStrings.HIDDongle_HIDI2CConfig));
        }
        if (Feature_Map.get(GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader") == null) {
            Feature_Map.put(GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader", new ISL73849EvalGetDevInfo(
                    GUICommonStrings.ISL73849Demo_GetDevInfo + "-Leader", true));
        }
        if(Feature_Map.get(strAveEnable) == null) {
            Feature_Map.put(strAveEnable, new EnAverage(
                    strAveEnable, false));
        }

        voltage_pos_map = new HashMap<String, CommonDefs.PointDouble>();

        if(((ISL73849EvalEval.ISL73849Eval_GUI_Parameters)myEval.getGUIParameters()).getSysConfig().packageID == 1) {
            double gap = 0.06;
            double base = 0.16;
            voltage_pos_map.put("Leader:" + STR_TELE_VIN, new CommonDefs.PointDouble(0.1, base));
            voltage_pos_map.put("Leader:" + STR_TELE_VOUT, new CommonDefs.PointDouble(0.1, base + gap));
            voltage_pos_map.put("Leader:" + STR_TELE_VREF, new CommonDefs.PointDouble(0.1, base + gap * 2));
            // The 1-phase layout has no ISEN1 row. ISEN2 takes multiplier 6, and each later index
            // shifts up one (TEMP uses 9, landing at 0.115 + 0.54 = 0.655).
            base = 0.155;
            voltage_pos_map.put("Leader:" + STR_TELE_VDROOP, new CommonDefs.PointDouble(0.1, base + gap * 3));
            base = 0.145;
            voltage_pos_map.put("Leader:" + STR_TELE_FBP, new CommonDefs.PointDouble(0.1, base + gap * 4));
            base = 0.135;
            voltage_pos_map.put("Leader:" + STR_TELE_FBN, new CommonDefs.PointDouble(0.1, base + gap * 5));
            base = 0.130;
            voltage_pos_map.put("Leader:" + STR_TELE_ISEN2, new CommonDefs.PointDouble(0.1, base + gap * 6));
            base = 0.125;
            voltage_pos_map.put("Leader:" + STR_TELE_IOUT, new CommonDefs.PointDouble(0.1, base + gap * 7));
            base = 0.120;
            voltage_pos_map.put("Leader:" + STR_TELE_FOSC, new CommonDefs.PointDouble(0.1, base + gap * 8));
            base = 0.115;
            voltage_pos_map.put("Leader:" + STR_TELE_TEMP, new CommonDefs.PointDouble(0.1, base + gap * 9));
        }else{
            // This 1-phase layout uses a wider gap and x = 0.12. It has no ISEN1 or TEMP row, so
            // rows run VIN 0.165, VOUT 0.235, VREF 0.305, VDROOP 0.365, and end with FOSC at 0.13
            // + 0.56 = 0.69.
            double gap = 0.07;
            double base = 0.165;
            voltage_pos_map.put("Leader:" + STR_TELE_VIN, new CommonDefs.PointDouble(0.12, base));
            voltage_pos_map.put("Leader:" + STR_TELE_VOUT, new CommonDefs.PointDouble(0.12, base + gap));
            voltage_pos_map.put("Leader:" + STR_TELE_VREF, new CommonDefs.PointDouble(0.12, base + gap * 2));
            base = 0.155;
            voltage_pos_map.put("Leader:" + STR_TELE_VDROOP, new CommonDefs.PointDouble(0.12, base + gap * 3));
            base = 0.150;
            voltage_pos_map.put("Leader:" + STR_TELE_FBP, new CommonDefs.PointDouble(0.12, base + gap * 4));
            base = 0.145;
            voltage_pos_map.put("Leader:" + STR_TELE_FBN, new CommonDefs.PointDouble(0.12, base + gap * 5));
            base = 0.140;
            voltage_pos_map.put("Leader:" + STR_TELE_ISEN2, new CommonDefs.PointDouble(0.12, base + gap * 6));
            base = 0.135;
            voltage_pos_map.put("Leader:" + STR_TELE_IOUT, new CommonDefs.PointDouble(0.12, base + gap * 7));
            base = 0.130;
            voltage_pos_map.put("Leader:" + STR_TELE_FOSC, new CommonDefs.PointDouble(0.12, base + gap * 8));
        }

        Telemetry_Value_Map = new HashMap<String, Integer>();
        Telemetry_Value_Map.put("READ_VOUT", 0);
        Telemetry_Value_Map.put("READ_VREF", 1);
        Telemetry_Value_Map.put("READ_VDROOP", 2);
        Telemetry_Value_Map.put("READ_VFBP", 3);
        Telemetry_Value_Map.put("READ_VIN", 4);
        Telemetry_Value_Map.put("READ_ISEN1", 5);
        Telemetry_Value_Map.put("READ_ISEN2", 6);
        Telemetry_Value_Map.put("READ_IOUT", 7);
        Telemetry_Value_Map.put("READ_FREQ", 8);
        Telemetry_Value_Map.put("READ_TEMP", 9);
        Telemetry_Value_Map.put("READ_VFBN", 10);
    }

    /**
     * cEval must be non-null, and its pin-control interface must be an ISL73849EvalPinCtrlIF, or
     * the cast throws.
     */
    public ISL73849EvalFeatureCtrlIF(ISL73849EvalEval cEval)
    {
        super();
        myEval = cEval;
        myPinCtrl = (ISL73849EvalPinCtrlIF) myEval.getPinControlIF();
    }


}
