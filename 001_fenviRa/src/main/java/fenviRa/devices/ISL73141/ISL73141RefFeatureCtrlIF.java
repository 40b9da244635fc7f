package fenviRa.devices.ISL73141;

import fenviRa.devices.CommonFeatures;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFFeatureControl;
import fenviRa.devices.VA41620ADCMonitor;

import java.util.HashMap;

/**
 * Feature control of an ISL73141 reference board: the ADC channel monitor, its plot-group
 * selection (the monitor page's additional feature) and the Vorago firmware update.
 */
public class ISL73141RefFeatureCtrlIF extends IFFeatureControl {
    ISL73141RefEval myEval = null;
    FeatureProperties ISL73141RefFeatureProperties = null;

    public static String strADCMonitor = "ADC Monitor";
    public static String strPGSel = "PG Select";

    @Override
    public FeatureProperties getFeatureControlProperties() {
        return ISL73141RefFeatureProperties;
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
        return Feature_Map.get(strADCMonitor).init(null);
    }

    public ISL73141RefFeatureCtrlIF(ISL73141RefEval cEval) {
        myEval = cEval;
        ISL73141RefFeatureProperties = new FeatureProperties() {{
            setFeatureNames(new String[]{});
            setCommandNames(new String[]{GUICommonStrings.Vorago_FW_Update});
            setIsFeatureGridPosAvailable(false);
            setIsCommandGridPosAvailable(false);
        }};

        VA41620ADCMonitor adcMonitor = new VA41620ADCMonitor(strADCMonitor, myEval);
        Feature_Map = new HashMap<String, IFFeatureDef>();
        Feature_Map.put(strADCMonitor, adcMonitor);
        Feature_Map.put(strPGSel, adcMonitor.makePlotGroupSel(strPGSel));
        Feature_Map.put(GUICommonStrings.Vorago_FW_Update, new CommonFeatures.FWUpdate(GUICommonStrings.Vorago_FW_Update, myEval));
        Feature_Map.get(GUICommonStrings.Vorago_FW_Update).setIsSelectSupported(false);
    }
}
