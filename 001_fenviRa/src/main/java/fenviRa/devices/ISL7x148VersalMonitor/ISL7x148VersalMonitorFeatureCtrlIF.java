package fenviRa.devices.ISL7x148VersalMonitor;

import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;

import java.util.HashMap;

/**
 * Feature control of the monitor board. Its one feature is the Vorago firmware update, which the
 * board init checks and the Device menu opens.
 */
public class ISL7x148VersalMonitorFeatureCtrlIF extends IFFeatureControl {
    ISL7x148VersalMonitorEval myEval = null;
    FeatureProperties VersalMonitorFeatureProperties = null;

    @Override
    public FeatureProperties getFeatureControlProperties() {
        return VersalMonitorFeatureProperties;
    }

    @Override
    public IFFeatureDef getIFFeature(String IFName) {
        return Feature_Map.get(IFName);
    }

    public ISL7x148VersalMonitorFeatureCtrlIF(ISL7x148VersalMonitorEval cEval) {
        myEval = cEval;
        VersalMonitorFeatureProperties = new FeatureProperties() {{
            setFeatureNames(new String[]{});
            setCommandNames(new String[]{GUICommonStrings.Vorago_FW_Update});
            setIsFeatureGridPosAvailable(false);
            setIsCommandGridPosAvailable(false);
        }};
        Feature_Map = new HashMap<String, IFFeatureDef>();
        Feature_Map.put(GUICommonStrings.Vorago_FW_Update, new CommonFeatures.FWUpdate(GUICommonStrings.Vorago_FW_Update, myEval));
        Feature_Map.get(GUICommonStrings.Vorago_FW_Update).setIsSelectSupported(false);
    }
}
