/*
 * Provides pin control for the ISL7x108BMS evaluation through one device definition, registered
 * under GUICommonStrings.IC_ISL7x108BMS. Its actions read and write GPIO pins by sending one-byte
 * requests over the UART entry of the board's MCU comm object, which may be real or simulated.
 * Each state read or written successfully is cached in that pin's PinDef entry in command_list.
 * The board's MCU comm must be an ISL7x108BMSMCUComm holding a UART entry for these calls to work.
 */
package fenviRa.devices.ISL7x108BMS;

import PeldaLor.Common.Enums;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.PinDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ISL7x108BMSPinCtrlIF implements IFPinControl {
    ISL7x108BMSEval                  myEval                 = null;
    IFPinControl.DevicePinProperties ISL7x108BMSProperties = null;
    Map<String, IFPinControl.IFDeviceDef> IFDevice_Map = null;

    /**
     * nameList copies the field values when a Pin_Names object is built, so reassigning a public
     * field later changes neither the list nor what getName returns.
     */
    public class Pin_Names
    {
        public String DEV_SMPLIN = ":Smpl_In";
        public String DEV_EN0 = ":Dev0_En";
        public String DEV_EN1 = ":Dev1_En";
        public String DEV_EN2 = ":Dev2_En";
        public String DEV_SMPLOUT = ":Smpl_Out";
        public String DEV_S0 = ":DEV_S0";
        public String DEV_S1 = ":DEV_S1";
        public String DEV_S2 = ":DEV_S2";

        String[] nameList = {DEV_SMPLIN,DEV_EN0,DEV_EN1,DEV_EN2,DEV_SMPLOUT,DEV_S0,DEV_S1,DEV_S2};
        public String[] getNameList()
        {
            return nameList;
        }

        /**
         * Returns the stored entry at the index that Util.findStringInArray gives, or null when
         * that index lies outside 0 to length-1.
         */
        public String getName(String name)
        {
            int id = Util.findStringInArray(name,nameList);
            if((id>= 0) && (id < nameList.length))
            {
                return nameList[id];
            }
            else
                return null;
        }
    }

    Pin_Names pin_names = new Pin_Names();

    public Pin_Names getPinNames()
    {
        return pin_names;
    }

    public class IC_ISL7x108BMS extends IFPinControl.IFDeviceDef {
        class IC_ISL7x108BMSActions implements IFDeviceDef.PinAccess
        {
            @Override
            public PinDef.Pin_State read_pin_state(String addr) {
                byte [] buf = new byte[1];
                PinDef.Pin_State ps;

                // If the board's MCU comm is not an ISL7x108BMSMCUComm, this cast throws
                // ClassCastException.
                ISL7x108BMSMCUComm isl73849Demo_comm = ISL7x108BMSMCUComm.class.cast(myEval.getBoard().getMCUComm());

                // addr must be a key of command_list; otherwise get returns null and the call
                // throws NullPointerException. One byte is read from that pin's port and pin
                // number.
                Enums.eStatus es = ((IMCUToPC)isl73849Demo_comm.getPCComms().get(Enums.ePCInterface.UART.toString())).Read(Enums.eDeviceInterface.GPIO.toString(),
                        null,
                        command_list.get(addr).getPortNumber(),
                        -1,
                        command_list.get(addr).getPinNumber(),
                        1,
                        -1,
                        buf);
                int len = 1;

                // Any status declared after FAILURE in Enums.eStatus counts as success. Only the
                // low two bits pick the state; for example, a byte of 0x05 gives 0x05&0x03 = 1,
                // which is Pin_State.values()[1].
                if ((es.ordinal() > Enums.eStatus.FAILURE.ordinal()) && len >= 1) {
                    ps = PinDef.Pin_State.values()[buf[0]&0x03];
                    command_list.get(addr).setState(ps);
                } else {
                    // On failure, the cached state in command_list stays as it was.
                    return null;
                }
                return ps;

            }

            @Override
            public int write_pin_state(String addr, PinDef.Pin_State value) {
                byte [] buf = new byte[1];

                // The state is sent as its ordinal, the same index that read_pin_state maps back
                // through values().
                buf[0] = (byte) value.ordinal();
                ISL7x108BMSMCUComm isl73849Demo_comm = ISL7x108BMSMCUComm.class.cast(myEval.getBoard().getMCUComm());

                Enums.eStatus er = ((IMCUToPC)isl73849Demo_comm.getPCComms().get(Enums.ePCInterface.UART.toString())).Write(Enums.eDeviceInterface.GPIO.toString(),
                        null,
                        command_list.get(addr).getPortNumber(),
                        -1,
                        command_list.get(addr).getPinNumber(),
                        1,
                        -1,
                        buf);
                // Unlike reads, only an exact SUCCESS counts here, and the cache is updated only
                // in that case.
                if (er == Enums.eStatus.SUCCESS) {
                    command_list.get(addr).setState(value);
                    return CommonDefs.RETURN_VALUE.NORMAL;
                } else {
                    return CommonDefs.RETURN_VALUE.EXCEPTION;
                }
            }

            @Override
            public void regOKActionPerformed() {
            }

            @Override
            public void command_read_all() {
                // Reads each known pin in turn. A failed read returns null, which is ignored here,
                // and that pin keeps its cached state.
                for (String addr : command_list.keySet()) {
                    read_pin_state(addr);
                }
            }
        }

        protected ArrayList<String> addr_list =  new ArrayList<>();
        private Map<String, PinDef> command_list = new HashMap<>();


        public IC_ISL7x108BMS(String name) {
            super(name);
            for (String cName : command_list.keySet()) {
                if (cName.contains(interface_name)) {
                    addr_list.add(cName);
                }
            }

            // pin_def and pin_address_list are the same map and list objects as command_list and
            // addr_list, so a pin added through either view shows up in the other.
            this.pin_def = command_list;
            this.pin_address_list = addr_list;

            pin_action = new IC_ISL7x108BMSActions();
        }
    }

    @Override
    public DevicePinProperties getPinControlProperties() {
        return ISL7x108BMSProperties;
    }

    @Override
    public Map<String, IFDeviceDef> getDeviceMap() {
        return IFDevice_Map;
    }

    /**
     * Returns null for any name other than the one registered in the constructor.
     */
    @Override
    public IFDeviceDef getIFDevice(String IFName) {
        return IFDevice_Map.get(IFName);
    }

    /**
     * Declares GUICommonStrings.IC_ISL7x108BMS as the only interface type and registers one device
     * definition under that name. The double-brace initialisers create anonymous subclasses of
     * DevicePinProperties and HashMap.
     */
    public ISL7x108BMSPinCtrlIF(ISL7x108BMSEval cEval) {

        myEval = cEval;
        ISL7x108BMSProperties = new DevicePinProperties(){
            {
                setInterfaceType(new String[]{GUICommonStrings.IC_ISL7x108BMS});
            }
        };

        IFDevice_Map = new HashMap<String, IFDeviceDef>()
        {
                    {
                        put(GUICommonStrings.IC_ISL7x108BMS,   new IC_ISL7x108BMS(GUICommonStrings.IC_ISL7x108BMS));
                    }
                };

    }

}
