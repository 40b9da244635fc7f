/*
 * Defines GPIO control for a PolarFire board with one output pin, the power-kill switch, grouped
 * under a single switch interface. The constructor builds an IC_Switch that registers the pin
 * definition and installs read and write actions. Those actions send GPIO Read and Write calls
 * through the board's UART communication object and cache the last known state in the pin
 * definition.
 */
package fenviRa.devices.PolarFire;

import PeldaLor.Common.Enums;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.PinDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class PolarFirePinCtrlIF implements IFPinControl{

    PolarFireEval myEval = null;
    /**
     * The properties expose a single interface type, the switch, matching the only key in
     * IFDevice_Map.
     */
    DevicePinProperties PolarFireProperties = null;
    Map<String, IFDeviceDef> IFDevice_Map = null;

    public class Pin_Names {
        public String power_KILL = ":POW KILLIN";
    };

    /**
     * This instance is shared with IC_Switch, which rewrites its field, so getPinNames returns the
     * prefixed pin key once the switch has been built.
     */
    Pin_Names pin_names = new Pin_Names();
    public Pin_Names getPinNames() {return pin_names;}

    @Override
    public DevicePinProperties getPinControlProperties() {
        return PolarFireProperties;
    }
    @Override
    public Map<String, IFDeviceDef> getDeviceMap() {return IFDevice_Map;}

    @Override
    public IFDeviceDef getIFDevice(String IFName) {
        return IFDevice_Map.get(IFName);
    }

    public PolarFirePinCtrlIF(PolarFireEval cEval){
        myEval = cEval;
        PolarFireProperties = new DevicePinProperties(){
            {
                setInterfaceType(new String[]{GUICommonStrings.PolarFireSwitch});
            }
        };

        IFDevice_Map = new HashMap<String, IFDeviceDef>(){{
            put(GUICommonStrings.PolarFireSwitch, new IC_Switch(GUICommonStrings.PolarFireSwitch));
        }};
    }

    public class IC_Switch extends IFDeviceDef {
        protected ArrayList<String> addr_list = new ArrayList<>();

        public IC_Switch(String name) {
            super(name);

            // Prefixes the pin name with the interface name, for example interface name followed
            // by ":POW KILLIN". This key is used for both the command list and the address list.
            pin_names.power_KILL = interface_name + pin_names.power_KILL;

            int idx = 0;
            //Switch:
            command_list.put(pin_names.power_KILL, new PinDef(this, idx++, pin_names.power_KILL, PinDef.Pin_State.Low, PinDef.Pin_Type.Output,
                                                                PinDef.Pin_Group.Public, 0x04, 0x04, pin_names.power_KILL + " \n\nGPIO pin: x\nDescription: " +
                    "Powers down/recovers Rails and ISL73849 device\nHigh: Powers down Rails and ISL73849 device\n" +
                    "Low: Powers up/Recovers Rails and ISL73849 device\nDefault: Low\n",
                    null, new PinDef.Pin_State[]{PinDef.Pin_State.Low, PinDef.Pin_State.High}));

            //command list:
            for (String cName : command_list.keySet()) {
                // Every key registered above already carries the interface-name prefix, so each
                // one ends up in the address list.
                if (cName.contains(interface_name)) {
                    addr_list.add(cName);
                }
            }

            // Hands the pin map, address list and actions to the base definition, which exposes
            // them to the generic pin-control code.
            pin_def = command_list;
            pin_address_list = addr_list;
            pin_action = new IC_SwitchActions();
        }

        class IC_SwitchActions implements PinAccess {
            @Override
            public PinDef.Pin_State read_pin_state(String addr) {
                byte[] buf = new byte[1];
                // len is fixed at 1, so the check below depends only on the status returned by
                // Read.
                int len = 1;
                Enums.eStatus es;

                PolarFireMCUComm va41620_comm = PolarFireMCUComm.class.cast(myEval.getBoard().getMCUComm());
                // Reads one pin, using the port and pin numbers stored in the PinDef for this
                // address; the byte is filled in buf.
                es = ((IMCUToPC)va41620_comm.getPCComms().get(Enums.ePCInterface.UART.toString())).Read(
                        Enums.eDeviceInterface.GPIO.toString(),
                        null,
                        command_list.get(addr).getPortNumber(),
                        -1,
                        command_list.get(addr).getPinNumber(),
                        1, -1, buf);

                // Any status placed after FAILURE in the enum counts as a successful read.
                if(es.ordinal() > Enums.eStatus.FAILURE.ordinal() && len >= 1){
                     // Only the lowest bit is used, as an index into Pin_State; for example, a
                     // byte of 0x03 selects values()[1].
                     PinDef.Pin_State ps = PinDef.Pin_State.values()[buf[0]&0x01];
                    command_list.get(addr).setState(ps);
                    return ps;
                }else{
                    // On failure the cached state is left unchanged and the caller gets null.
                    return null;
                }
            }

            @Override
            public int write_pin_state(String addr, PinDef.Pin_State value) {
                byte[] buf = new byte[1];
                // Sends the state's ordinal as the byte value, the same mapping that
                // read_pin_state uses in reverse.
                buf[0] = (byte)value.ordinal();

                PolarFireMCUComm va41620_comm = PolarFireMCUComm.class.cast(myEval.getBoard().getMCUComm());
                Enums.eStatus er = ((IMCUToPC)va41620_comm.getPCComms().get(Enums.ePCInterface.UART.toString())).Write(
                        Enums.eDeviceInterface.GPIO.toString(),
                        null,
                        command_list.get(addr).getPortNumber(),
                        -1,
                        command_list.get(addr).getPinNumber(),
                        1, -1, buf);
                // Only an exact SUCCESS counts here, which is stricter than the ordinal test in
                // read_pin_state; the cached state changes only in that case.
                if(er == Enums.eStatus.SUCCESS){
                    command_list.get(addr).setState(value);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                }else{
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }

            @Override
            public void regOKActionPerformed() {}

            @Override
            public void command_read_all() {
                // Each result is discarded, but every successful read updates its pin's cached
                // state.
                for(String addr : command_list.keySet()){
                    read_pin_state(addr);
                }
            }
        }

        /**
         * This initializer runs before the constructor body even though it appears later in the
         * class, so the constructor can fill the map.
         */
        private Map<String, PinDef> command_list = new HashMap<String, PinDef>();
    }
}
