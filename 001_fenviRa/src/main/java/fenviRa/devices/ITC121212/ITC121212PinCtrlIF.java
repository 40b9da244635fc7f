/*
 * Builds the ITC121212 pin map: one interface with three output GPIOs, A0, A1 and RESET, all
 * starting Low, each a PinDef keyed by its full name. The constructor makes that interface, whose
 * inner constructor prefixes the shared Pin_Names suffixes, fills the map and binds a
 * GPIOPinAccess over the UART link to it. ITC121212Board reads getPinNames().RESET_pin after
 * construction and writes it Low, so that name must match the key filed here.
 */
package fenviRa.devices.ITC121212;

import PeldaLor.Common.Enums;

import fenviRa.devices.GPIOPinAccess;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.PinDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pin control of the ITC121212 board: the part-select address pins A0/A1 and the RESET pin, GPIO
 * lines of the VA41620 driven through the board's UART link.
 */
public class ITC121212PinCtrlIF implements IFPinControl {
    ITC121212Eval myEval = null;
    DevicePinProperties ITC121212Properties = null;
    Map<String, IFDeviceDef> IFDevice_Map = null;
    @Override
    public DevicePinProperties getPinControlProperties() {return ITC121212Properties;}
    @Override
    public Map<String, IFDeviceDef> getDeviceMap() {return IFDevice_Map;}
    @Override
    public IFDeviceDef getIFDevice(String IFName) {return IFDevice_Map.get(IFName);}

    /**
     * Holds pin name suffixes; IC_ITC121212 prefixes them with the interface name.
     */
    public class Pin_Names {
        public String A0_pin = ":A0";
        public String A1_pin = ":A1";
        public String RESET_pin = ":RESET";
    }
    /**
     * Rewritten in place by IC_ITC121212, which prefixes each field once for every instance built;
     * the constructor builds exactly one.
     */
    Pin_Names pin_names = new Pin_Names();
    public Pin_Names getPinNames() {
        return pin_names;
    }

    public class IC_ITC121212 extends IFDeviceDef {
        protected ArrayList<String> addr_list = new ArrayList<>();
        private Map<String, PinDef> command_list = new HashMap<>();

        public IC_ITC121212(String name) {
            super(name);
            // For an interface named N, the keys become N:A0, N:A1 and N:RESET, the same strings
            // getPinNames returns from now on.
            pin_names.A0_pin = interface_name + pin_names.A0_pin;
            pin_names.A1_pin = interface_name + pin_names.A1_pin;
            pin_names.RESET_pin = interface_name + pin_names.RESET_pin;

            // The board's wiring is not in the code: the three lines are taken as port 2, pins 0-2.
            int idx = 0;
            // A0 and A1 form the part number in binary: DUT 2 is A1 High with A0 Low, and DUT 3 is
            // both High.
            command_list.put(pin_names.A0_pin, new PinDef(this, idx++, pin_names.A0_pin, PinDef.Pin_State.Low, PinDef.Pin_Type.Output,
                    PinDef.Pin_Group.Public, 2, 0,
                    "A0 pin\n\nGPIO pin: port 2, pin 0\nDescription: bit 0 of the selected part (DUT 0-3)\nDefault: Low\n",
                    null, new PinDef.Pin_State[]{PinDef.Pin_State.Low, PinDef.Pin_State.High}));
            command_list.put(pin_names.A1_pin, new PinDef(this, idx++, pin_names.A1_pin, PinDef.Pin_State.Low, PinDef.Pin_Type.Output,
                    PinDef.Pin_Group.Public, 2, 1,
                    "A1 pin\n\nGPIO pin: port 2, pin 1\nDescription: bit 1 of the selected part (DUT 0-3)\nDefault: Low\n",
                    null, new PinDef.Pin_State[]{PinDef.Pin_State.Low, PinDef.Pin_State.High}));
            // The Low default is normal operation per the help text, and it is the state board
            // init writes to release the part.
            command_list.put(pin_names.RESET_pin, new PinDef(this, idx++, pin_names.RESET_pin, PinDef.Pin_State.Low, PinDef.Pin_Type.Output,
                    PinDef.Pin_Group.Public, 2, 2,
                    "RESET pin\n\nGPIO pin: port 2, pin 2\nDescription: power-on reset of the part\nHigh: reset\nLow: normal operation\nDefault: Low\n",
                    null, new PinDef.Pin_State[]{PinDef.Pin_State.Low, PinDef.Pin_State.High}));

            for (String cName : command_list.keySet()) {
                if (cName.contains(interface_name)) {
                    addr_list.add(cName);
                }
            }
            // One map object serves as pin_def and also backs the pin access, so both see the same
            // entries.
            pin_def = command_list;
            pin_address_list = addr_list;
            pin_action = new GPIOPinAccess(myEval, command_list, Enums.ePCInterface.UART);
        }
    }

    public ITC121212PinCtrlIF(ITC121212Eval cEval) {
        // Set before the interface below is built, because IC_ITC121212 passes myEval to
        // GPIOPinAccess.
        myEval = cEval;
        ITC121212Properties = new DevicePinProperties() {
            {
                setInterfaceType(new String[]{GUICommonStrings.IC_ITC121212});
            }
        };
        IFDevice_Map = new HashMap<String, IFDeviceDef>() {{
            put(GUICommonStrings.IC_ITC121212, new IC_ITC121212(GUICommonStrings.IC_ITC121212));
        }};
    }
}
