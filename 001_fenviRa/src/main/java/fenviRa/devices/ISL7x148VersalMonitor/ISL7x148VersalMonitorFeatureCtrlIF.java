package fenviRa.devices.ISL7x148VersalMonitor;

import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.VA41620ADCMonitor;

import java.util.HashMap;

/**
 * Feature control of the monitor board: the monitor of its ADC channels with the plot-group
 * selection of the monitor page, and the Vorago firmware update, which the board init checks and
 * the Device menu opens.
 */
public class ISL7x148VersalMonitorFeatureCtrlIF extends IFFeatureControl {
    ISL7x148VersalMonitorEval myEval = null;
    FeatureProperties VersalMonitorFeatureProperties = null;

    public static String strPGSel = "PG Select";

    @Override
    public FeatureProperties getFeatureControlProperties() {
        return VersalMonitorFeatureProperties;
    }

    @Override
    public IFFeatureDef getIFFeature(String IFName) {
        return Feature_Map.get(IFName);
    }

    /**
     * Runs when the main window starts: the monitor sets itself up for the monitor page.
     */
    @Override
    public Object init(Object parent_device) {
        return Feature_Map.get(GUICommonStrings.ISL7x148VersalMonitor_Volt_Monitor).init(null);
    }

    public ISL7x148VersalMonitorFeatureCtrlIF(ISL7x148VersalMonitorEval cEval) {
        myEval = cEval;
        VersalMonitorFeatureProperties = new FeatureProperties() {{
            setFeatureNames(new String[]{});
            setCommandNames(new String[]{GUICommonStrings.Vorago_FW_Update});
            setIsFeatureGridPosAvailable(false);
            setIsCommandGridPosAvailable(false);
        }};
        VA41620ADCMonitor voltMonitor = new VA41620ADCMonitor(GUICommonStrings.ISL7x148VersalMonitor_Volt_Monitor, myEval);
        Feature_Map = new HashMap<String, IFFeatureDef>();
        Feature_Map.put(GUICommonStrings.ISL7x148VersalMonitor_Volt_Monitor, voltMonitor);
        Feature_Map.put(strPGSel, voltMonitor.makePlotGroupSel(strPGSel));
        Feature_Map.put(GUICommonStrings.Vorago_FW_Update, new CommonFeatures.FWUpdate(GUICommonStrings.Vorago_FW_Update, myEval));
        Feature_Map.get(GUICommonStrings.Vorago_FW_Update).setIsSelectSupported(false);
    }
}
