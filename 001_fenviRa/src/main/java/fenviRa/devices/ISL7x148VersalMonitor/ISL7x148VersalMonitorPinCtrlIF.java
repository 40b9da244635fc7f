/*
 * Defines the monitor board's pin map for the GUI and the board init: one interface holding two
 * output GPIOs, each a PinDef keyed by its full name. The outer constructor builds that interface.
 * Its inner constructor turns the shared Pin_Names suffixes into full names, files each pin under
 * its name and hands the same map to a GPIOPinAccess bound to the eval's UART link. Callers look
 * pins up by the names getPinNames returns, and those names are only complete once the constructor
 * has run.
 */
package fenviRa.devices.ISL7x148VersalMonitor;

import PeldaLor.Common.Enums;

import fenviRa.devices.GPIOPinAccess;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.PinDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Pin control of the monitor board: the VCCINT load enable and the power kill switch, driven as
 * MCU GPIOs over the board's UART link.
 */
public class ISL7x148VersalMonitorPinCtrlIF implements IFPinControl {

    ISL7x148VersalMonitorEval myEval = null;
    DevicePinProperties VersalMonitorProperties = null;
    Map<String, IFDeviceDef> IFDevice_Map = null;

    /**
     * Holds pin name suffixes; IC_Switch prefixes them with the interface name.
     */
    public class Pin_Names {
        public String VCCINT_LOAD_ENB = ":VCCINT LOAD ENB";
        public String power_KILL = ":POW KILLIN";
    };

    /**
     * Shared with IC_Switch, which rewrites these fields in place. Every IC_Switch built on this
     * object prefixes them again, so only one may be made per instance.
     */
    Pin_Names pin_names = new Pin_Names();
    public Pin_Names getPinNames() {return pin_names;}

    @Override
    public DevicePinProperties getPinControlProperties() {
        return VersalMonitorProperties;
    }
    @Override
    public Map<String, IFDeviceDef> getDeviceMap() {return IFDevice_Map;}

    @Override
    public IFDeviceDef getIFDevice(String IFName) {
        return IFDevice_Map.get(IFName);
    }

    public ISL7x148VersalMonitorPinCtrlIF(ISL7x148VersalMonitorEval cEval) {
        // Must be set before the interface below is built, because IC_Switch passes myEval to
        // GPIOPinAccess; if the order were swapped, the pin access would receive null.
        myEval = cEval;
        VersalMonitorProperties = new DevicePinProperties() {
            {
                setInterfaceType(new String[]{GUICommonStrings.ISL7x148VersalMonitorSwitch});
            }
        };

        IFDevice_Map = new HashMap<String, IFDeviceDef>() {{
            put(GUICommonStrings.ISL7x148VersalMonitorSwitch, new IC_Switch(GUICommonStrings.ISL7x148VersalMonitorSwitch));
        }};
    }

    public class IC_Switch extends IFDeviceDef {
        protected ArrayList<String> addr_list = new ArrayList<>();

        public IC_Switch(String name) {
            super(name);

            // For an interface named N, the load key becomes N:VCCINT LOAD ENB, and from now on
            // this is also the name getPinNames hands out.
            pin_names.VCCINT_LOAD_ENB = interface_name + pin_names.VCCINT_LOAD_ENB;
            pin_names.power_KILL = interface_name + pin_names.power_KILL;

            // Port and pin are the board header's IO8 (0x010D) and IO14 (0x0404), as
            // BoardProfiles.ISL7X148VMREFEV1ZA maps VCCINT_LOAD_ENB and KILL.
            int idx = 0;
            command_list.put(pin_names.VCCINT_LOAD_ENB, new PinDef(this, idx++, pin_names.VCCINT_LOAD_ENB, PinDef.Pin_State.High, PinDef.Pin_Type.Output,
                    PinDef.Pin_Group.Public, 0x01, 0x0D, pin_names.VCCINT_LOAD_ENB + " \n\nGPIO pin: IO8\nDescription: " +
                    "Enables the VCCINT load\nHigh: Load enabled\nLow: Load disabled\nDefault: High\n",
                    null, new PinDef.Pin_State[]{PinDef.Pin_State.Low, PinDef.Pin_State.High}));
            command_list.put(pin_names.power_KILL, new PinDef(this, idx++, pin_names.power_KILL, PinDef.Pin_State.Low, PinDef.Pin_Type.Output,
                    PinDef.Pin_Group.Public, 0x04, 0x04, pin_names.power_KILL + " \n\nGPIO pin: IO14\nDescription: " +
                    "Powers down/recovers Rails and ISL73849 device\nHigh: Powers down Rails and ISL73849 device\n" +
                    "Low: Powers up/Recovers Rails and ISL73849 device\nDefault: Low\n",
                    null, new PinDef.Pin_State[]{PinDef.Pin_State.Low, PinDef.Pin_State.High}));

            // Every key was prefixed above, so both pins pass this test; their order in addr_list
            // follows HashMap iteration, not idx.
            for (String cName : command_list.keySet()) {
                if (cName.contains(interface_name)) {
                    addr_list.add(cName);
                }
            }

            // pin_def and the pin access share this one map object, so both see the same PinDef
            // entries.
            pin_def = command_list;
            pin_address_list = addr_list;
            pin_action = new GPIOPinAccess(myEval, command_list, Enums.ePCInterface.UART);
        }

        /**
         * Filled by the constructor body, after super(name) has returned.
         */
        private Map<String, PinDef> command_list = new HashMap<String, PinDef>();
    }
}
