package fenviRa.devices.ISL74420;

import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.PinDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pin control for the ISL74420 board. The board's configuration pins are strapped on the board,
 * not driven by the program, so its one interface holds no pins.
 */
public class ISL74420PinCtrlIF implements IFPinControl {
    ISL74420Eval myEval = null;
    DevicePinProperties ISL74420Properties = null;
    Map<String, IFDeviceDef> IFDevice_Map = null;
    @Override
    public DevicePinProperties getPinControlProperties() {return ISL74420Properties;}
    @Override
    public Map<String, IFDeviceDef> getDeviceMap() {return IFDevice_Map;}
    @Override
    public IFDeviceDef getIFDevice(String IFName){return IFDevice_Map.get(IFName);}

    public class IC_ISL74420 extends IFDeviceDef{
        public IC_ISL74420(String name){
            super(name);
            pin_def = new HashMap<String, PinDef>();
            pin_address_list = new ArrayList<String>();
        }
    }

    public ISL74420PinCtrlIF(ISL74420Eval cEval){
        myEval = cEval;
        ISL74420Properties = new DevicePinProperties(){{setInterfaceType(new String[]{GUICommonStrings.IC_ISL74420});}};
        IFDevice_Map = new HashMap<String, IFDeviceDef>(){{put(GUICommonStrings.IC_ISL74420, new IC_ISL74420(GUICommonStrings.IC_ISL74420));}};
    }
}
