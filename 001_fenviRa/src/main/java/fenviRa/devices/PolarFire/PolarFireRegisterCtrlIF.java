/*
 * Register-control view for the PolarFire board that stores the evaluation object but defines no
 * registers. Because the properties and device map are never assigned, both getters return null.
 */
package fenviRa.devices.PolarFire;

import fenviRa.devices.IFRegisterControl;

import java.util.Map;

public class PolarFireRegisterCtrlIF implements IFRegisterControl {
    PolarFireEval myEval = null;
    DeviceRegProperties PolarFireProperties = null;
    Map<String, IFDeviceDef> IFDevice_Map = null;

    @Override
    public Map<String, IFDeviceDef> getDeviceMap() {
        return IFDevice_Map;
    }

    @Override
    public DeviceRegProperties getRegisterControlProperties() {
        return PolarFireProperties;
    }

    @Override
    public IFDeviceDef getIFDevice(String IFName) {
        // Both a null map and an empty map give null for any interface name.
        if(IFDevice_Map != null && !IFDevice_Map.isEmpty()) {
            return IFDevice_Map.get(IFName);
        }
        else{
            return null;
        }
    }

    public PolarFireRegisterCtrlIF(PolarFireEval cEval){
        myEval = cEval;
    }
}
