/*
 * Register control interface for the ISL7x108BMS evaluation. The constructor stores only the
 * evaluation, so the properties and the device map stay null until assigned.
 */
package fenviRa.devices.ISL7x108BMS;

import fenviRa.devices.IFRegisterControl;

import java.util.Map;

public class ISL7x108BMSRegisterCtrlIF implements IFRegisterControl {
    ISL7x108BMSEval                     myEval                      = null;
    DeviceRegProperties                 ISL7x108BMSProperties      = null;
    Map<String, IFDeviceDef> IFDevice_Map = null;

    @Override
    public Map<String, IFDeviceDef > getDeviceMap() { return IFDevice_Map; }

    @Override
    public DeviceRegProperties getRegisterControlProperties() {
        return ISL7x108BMSProperties;
    }

    @Override
    public IFDeviceDef getIFDevice(String IFName) {
        // The null check lets getIFDevice return null for any name while no device map exists.
        if(IFDevice_Map != null) {
            return IFDevice_Map.get(IFName);
        }
        else
            return null;
    }

    public ISL7x108BMSRegisterCtrlIF(ISL7x108BMSEval cEval) {
        myEval = cEval;
    }
}
