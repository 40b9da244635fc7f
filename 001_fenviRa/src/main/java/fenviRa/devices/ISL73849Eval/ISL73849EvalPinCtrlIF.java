/*
 * Builds a single pin interface, keyed by GUICommonStrings.IC_ISL73849Eval, whose four pins are
 * defined in the IC_ISL73849Eval constructor and handed to a GPIOPinAccess on the USB_HID link.
 * That constructor also rewrites the shared Pin_Names fields, so getPinNames gives full names only
 * once this class has been built. The pin map, the list of prefixed pin names and the access
 * object go into the inherited pin_def, pin_address_list and pin_action fields.
 */
package fenviRa.devices.ISL73849Eval;

import PeldaLor.Common.Enums;

import fenviRa.devices.GPIOPinAccess;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.PinDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pin control of the ISL73849 evaluation board: the enable, fault and alert pins sit on GPIO port 1
 * of the HID dongle and are reached through the USB_HID link of the board's MCU comm.
 */
public class ISL73849EvalPinCtrlIF implements IFPinControl {
    ISL73849EvalEval myEval = null;
    DevicePinProperties ISL73849EvalProperties = null;
    Map<String, IFDeviceDef> IFDevice_Map = null;
    @Override
    public DevicePinProperties getPinControlProperties() {return ISL73849EvalProperties;}
    @Override
    public Map<String, IFDeviceDef> getDeviceMap() {return IFDevice_Map;}
    /**
     * Returns null for any name other than GUICommonStrings.IC_ISL73849Eval, the only key put in
     * the map.
     */
    @Override
    public IFDeviceDef getIFDevice(String IFName){return IFDevice_Map.get(IFName);}

    /**
     * The names are suffixes until the IC_ISL73849Eval constructor puts its interface name in front
     * of each.
     */
    public class Pin_Names{
        public String   EN_pin_ISL73849   = ":ISL73849EN";
        public String   EN_pin_ISL74420   = ":ISL74420EN";
        public String   FLTB_pin_ISL73849 = ":ISL73849FLTB";
        public String   SAlert_pin        = ":SAlert";
    }
    /**
     * Shared with IC_ISL73849Eval, whose constructor prepends the interface name to each field in
     * place; the outer constructor builds exactly one such device.
     */
    Pin_Names pin_names    = new Pin_Names();
    public Pin_Names getPinNames(){
        return pin_names;
    }

    /**
     * HID dongle GPIO port that carries the board pins.
     */
    static final int HID_GPIO_PORT = 1;

    public class IC_ISL73849Eval extends IFDeviceDef{
        protected ArrayList<String> addr_list = new ArrayList<>();
        private Map<String,PinDef> command_list = new HashMap<>();

        public IC_ISL73849Eval(String name){
            super(name);
            // If the interface name is "X", EN_pin_ISL73849 becomes "X:ISL73849EN", which is then
            // both the map key and the PinDef name.
            pin_names.EN_pin_ISL73849 = interface_name + pin_names.EN_pin_ISL73849;
            pin_names.EN_pin_ISL74420 = interface_name + pin_names.EN_pin_ISL74420;
            pin_names.FLTB_pin_ISL73849 = interface_name + pin_names.FLTB_pin_ISL73849;
            pin_names.SAlert_pin = interface_name + pin_names.SAlert_pin;
            // Index 0 and GPIO bit 0 match the tooltip's P1.0; the next three pins use 1, 2 and 3
            // the same way.
            command_list.put(pin_names.EN_pin_ISL73849, new PinDef(this, 0, pin_names.EN_pin_ISL73849, PinDef.Pin_State.Low, PinDef.Pin_Type.Output,
                    PinDef.Pin_Group.Public, HID_GPIO_PORT, 0,
                    "ISL73849 EN\n" +
                            "\n" +
                            "GPIO pin: P1.0\n" +
                            "Description: enable pin of the ISL73849", null, new PinDef.Pin_State[]{PinDef.Pin_State.Low, PinDef.Pin_State.High}));
            command_list.put(pin_names.EN_pin_ISL74420, new PinDef(this, 1, pin_names.EN_pin_ISL74420, PinDef.Pin_State.Low, PinDef.Pin_Type.Output,
                    PinDef.Pin_Group.Public, HID_GPIO_PORT, 1,
                    "ISL74420 EN\n" +
                            "\n" +
                            "GPIO pin: P1.1\n" +
                            "Description: enable pin of the ISL74420", null, new PinDef.Pin_State[]{PinDef.Pin_State.Low, PinDef.Pin_State.High}));
            // FLTB starts High, the no-fault level in its tooltip, while both enable pins start
            // Low.
            command_list.put(pin_names.FLTB_pin_ISL73849, new PinDef(this, 2, pin_names.FLTB_pin_ISL73849, PinDef.Pin_State.High, PinDef.Pin_Type.Output,
                    PinDef.Pin_Group.Public, HID_GPIO_PORT, 2,
                    "ISL73849 FLTb\n" +
                            "\n" +
                            "GPIO pin: P1.2\n" +
                            "Description: fault input of the ISL73849\n" +
                            " LOW = Fault asserted.\n" +
                            " HIGH = No fault.", null, new PinDef.Pin_State[]{PinDef.Pin_State.Low, PinDef.Pin_State.High}));
            // The only input pin; it starts High, the cleared level of the alert line.
            command_list.put(pin_names.SAlert_pin, new PinDef(this, 3, pin_names.SAlert_pin, PinDef.Pin_State.High, PinDef.Pin_Type.Input,
                    PinDef.Pin_Group.Public, HID_GPIO_PORT, 3,
                    "SALRT pin\n" +
                            "\n" +
                            "GPIO pin: P1.3\n" +
                            "Description: ALERT signal of the PMBus\n" +
                            " LOW = Faults asserted.\n" +
                            " HIGH = Faults cleared.", null, new PinDef.Pin_State[]{PinDef.Pin_State.Low, PinDef.Pin_State.High}));

            // Every key starts with interface_name, so all four names pass this filter; their
            // order in the list follows HashMap key order, not pin index.
            for (String cName : command_list.keySet())
                if (cName.contains(interface_name))
                    addr_list.add(cName);

            pin_def = command_list;
            pin_address_list = addr_list;
            // The same map object stored in pin_def is passed here, along with the eval that was
            // set before this device was built.
            pin_action = new GPIOPinAccess(myEval, command_list, Enums.ePCInterface.USB_HID);
        }
    }

    public ISL73849EvalPinCtrlIF(ISL73849EvalEval cEval){
        myEval = cEval;
        // The one interface type listed here is also the only key of IFDevice_Map.
        ISL73849EvalProperties = new DevicePinProperties(){{setInterfaceType(new String[]{GUICommonStrings.IC_ISL73849Eval});}};
        // myEval must already be assigned above, because building IC_ISL73849Eval passes it to
        // GPIOPinAccess and also fills in the prefixed pin names.
        IFDevice_Map = new HashMap<String, IFDeviceDef>(){{put(GUICommonStrings.IC_ISL73849Eval, new IC_ISL73849Eval(GUICommonStrings.IC_ISL73849Eval));}};
    }
}
