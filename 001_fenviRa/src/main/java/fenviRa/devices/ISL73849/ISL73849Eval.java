package fenviRa.devices.ISL73849;

import fenviRa.devices.DeviceEval;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;

/**
 * Eval of the plain ISL73849. It only names the device: it has no board, controls or page of its
 * own, and no node in the device tree (its boards are ISL73849_Eval and ISL73849_Demo).
 */
public class ISL73849Eval extends DeviceEval {
    public ISL73849Eval(GlobalSettings gs){
        super(gs);
        deviceName = GUICommonStrings.ISL73849DevName;
    }
}
