/*
 * Exposes the board's GPIO pins through IFPinControl as a single IFDeviceDef, IC_ISL70009,
 * registered under GUICommonStrings.IC_ISL70009. That device builds a map of PinDef entries keyed
 * by pin names prefixed with its interface name, and an action object that reads and writes those
 * pins over the UART transport held by the board's ISL70009MCUComm. The shared Pin_Names object is
 * rewritten during device construction, so names read from it afterwards carry the prefix. Pin
 * reads and writes need setWorkMode to have stored a UART transport first.
 */
package fenviRa.devices.ISL70009;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.CFF.CommonDef;
import PeldaLor.MCUComm.CFF.Profile.BoardProfiles;
import PeldaLor.MCUComm.CFF.Profile.ProfileBase;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.Util;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.IFPinControl;
import fenviRa.devices.PinDef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ISL70009PinCtrlIF implements IFPinControl {
    ISL70009Eval myEval = null;
    DevicePinProperties ISL70009Properties = null;
    /**
     * Holds exactly one entry, built in the constructor, and getIFDevice returns null for any
     * other name.
     */
    Map<String, IFDeviceDef> IFDevice_Map =null;
    @Override 
    public DevicePinProperties getPinControlProperties() {return ISL70009Properties;}
    @Override 
    public Map<String, IFDeviceDef> getDeviceMap() {return IFDevice_Map;}
    @Override 
    public IFDeviceDef getIFDevice(String IFName){return IFDevice_Map.get(IFName);}

    /**
     * The defaults begin with ":" so that prefixing yields names of the form interface_name
     * followed by ":ISL70009EN".
     */
    public class Pin_Names{
        public String   EN_pin_ISL74420 = ":ISL7440EN";
        public String   EN_pin_ISL70009 = ":ISL70009EN";
        public String   FLTB_pin        = ":FLTB";
        public String   PG_pin_ISL70009 = ":ISL70009PG";
        public String   PG_pin_ISL74420 = ":ISL7440PG";
        public String   SAlert_pin      = ":SAlert";
        /**
         * The list is built from the current fields, so reassigning the fields later, as the
         * IC_ISL70009 constructor does, is reflected in it.
         */
        public String[] getNameList(){
            return new String[]{EN_pin_ISL74420,EN_pin_ISL70009,FLTB_pin,
                                PG_pin_ISL70009,PG_pin_ISL74420,SAlert_pin};
        }
        /**
         * Returns the entry of the current list that matches the input, or null when the search
         * reports an index outside the list.
         */
        public String getName(String name){
            String[] nameList = getNameList();
            int iName = Util.findStringInArray(name,nameList);
            if(iName<0 || iName>=nameList.length) return null;
            return nameList[iName];
        }
    }
    /**
     * This single instance is rewritten by the IC_ISL70009 constructor, so building a second
     * IC_ISL70009 would add the prefix a second time.
     */
    Pin_Names pin_names    = new Pin_Names();
    public Pin_Names getPinNames(){
        return pin_names;
    }

    public class IC_ISL70009 extends IFDeviceDef{
        class IC_ISL70009Actions implements PinAccess{
            public PinDef.Pin_State read_pin_state(String addr){
                byte buf[] =new byte[1];
                // Class.cast throws ClassCastException if the board's MCUComm is not an
                // ISL70009MCUComm.
                ISL70009MCUComm isl73849Demo_comm =(ISL70009MCUComm)ISL70009MCUComm.class.cast(myEval.getBoard().getMCUComm());
                // Requests one GPIO value for the pin's port and pin number into buf; addr must be
                // a key of command_list.
                Enums.eStatus es =  ((IMCUToPC)isl73849Demo_comm.getPCComms().get(Enums.ePCInterface.UART.toString())).Read(Enums.eDeviceInterface.GPIO.toString(), null,
                        command_list.get(addr).getPortNumber(), -1,
                        command_list.get(addr).getPinNumber(), 1, -1, buf);
                int len = 1;
                // Any status whose ordinal comes after FAILURE in eStatus counts as success, so
                // the order of that enum decides this test.
                if(es.ordinal()>Enums.eStatus.FAILURE.ordinal() && len>=1){
                    // Only the low two bits pick the state, for example a byte of 0x05 gives index
                    // 1, the second Pin_State constant, and that state is also cached on the
                    // PinDef.
                    PinDef.Pin_State ps = PinDef.Pin_State.values()[buf[0]&3];
                    command_list.get(addr).setState(ps);
                    return ps;
                }
                else
                    return null;
            }
            /**
             * The state's ordinal is sent as the byte, and the cached state changes only on
             * exactly SUCCESS, a stricter test than the one read_pin_state uses.
             */
            public int write_pin_state(String addr, PinDef.Pin_State value){
                byte buf[] = new byte[1];
                buf[0] = (byte)value.ordinal();
                ISL70009MCUComm isl73849Demo_comm =(ISL70009MCUComm)ISL70009MCUComm.class.cast(myEval.getBoard().getMCUComm());
                Enums.eStatus er = ((IMCUToPC)isl73849Demo_comm.getPCComms().get(Enums.ePCInterface.UART.toString())).Write(Enums.eDeviceInterface.GPIO.toString(), null,
                        command_list.get(addr).getPortNumber(), -1,
                        command_list.get(addr).getPinNumber(), 1, -1, buf);
                if(er== Enums.eStatus.SUCCESS){command_list.get(addr).setState(value);return CommonDefs.RETURN_VALUE.NORMAL;}
                else return CommonDefs.RETURN_VALUE.EXCEPTION;
            }
            public void regOKActionPerformed(){}
            /**
             * Refreshes the cached state of every pin; a failed read returns null and leaves that
             * pin's cache unchanged.
             */
            public void command_read_all(){
                for (String addr: command_list.keySet())
                    read_pin_state(addr);
            }
        }
        protected ArrayList<String> addr_list =new ArrayList<>();
        private Map<String,PinDef> command_list = new HashMap<> ( );

        /**
         * Prefixes every shared pin name with interface_name before those names become the keys of
         * command_list.
         */
        public IC_ISL70009(String name){
            super(name);
            pin_names.EN_pin_ISL74420 = interface_name+pin_names.EN_pin_ISL74420;
            pin_names.SAlert_pin = interface_name+pin_names.SAlert_pin;
            pin_names.EN_pin_ISL70009 = interface_name +pin_names.EN_pin_ISL70009;
            pin_names.FLTB_pin = interface_name+pin_names.FLTB_pin;
            pin_names.PG_pin_ISL70009 = interface_name+pin_names.PG_pin_ISL70009;
            pin_names.PG_pin_ISL74420 = interface_name+pin_names.PG_pin_ISL74420;
            // The profile packs port and pin into one int, with the port above bit 8 and the pin
            // in the low byte, for example 0x0A03 gives port 10 and pin 3. The two ISL74420 pins
            // use literal port and pin values instead.
            BoardProfiles.ISL70009CustomerEVB1p0 isl70009_profile =new BoardProfiles.ISL70009CustomerEVB1p0(CommonDef.eMCU.RA6M3);
            command_list.put(pin_names.EN_pin_ISL70009,new PinDef(this,0,pin_names.EN_pin_ISL70009,PinDef.Pin_State.Low,PinDef.Pin_Type.Output,
                    PinDef.Pin_Group.Public,isl70009_profile.getGpioParam("EN_NET", ProfileBase.DevicecommParam.eGPIO.PORT_PIN)>>>8,
                    isl70009_profile.getGpioParam("EN_NET",ProfileBase.DevicecommParam.eGPIO.PORT_PIN)&0xFF,
                    "ISL70009 EN (Name)\n" +
                            "\n" +
                            "GPIO pin: x\n" +
                            "Description: This pin is the chip enable for ISL70009\n" +
                            " HIGH = Chip enabled.\n" +
                            " LOW = Chip disabled.",null, new PinDef.Pin_State[]{PinDef.Pin_State.Low,PinDef.Pin_State.High}));
            command_list.put(pin_names.EN_pin_ISL74420,new PinDef(this,0,pin_names.EN_pin_ISL74420,PinDef.Pin_State.Low,PinDef.Pin_Type.Output,
                    PinDef.Pin_Group.Public,4,1,
                    "ISL74420 EN (Name)\n" +
                            "\n" +
                            "GPIO pin: x\n" +
                            "Description: This pin is the chip enable for ISL74420\n" +
                            " HIGH = Chip enabled.\n" +
                            " LOW = Chip disabled.",null, new PinDef.Pin_State[]{PinDef.Pin_State.Low,PinDef.Pin_State.High}));

            // Input pins start as High and output pins start as Low.
            command_list.put(pin_names.SAlert_pin, new PinDef(this, 1, pin_names.SAlert_pin, PinDef.Pin_State.High, PinDef.Pin_Type.Input,
                    PinDef.Pin_Group.Public,isl70009_profile.getGpioParam("SALERT", ProfileBase.DevicecommParam.eGPIO.PORT_PIN)>>>8,
                    isl70009_profile.getGpioParam("SALERT",ProfileBase.DevicecommParam.eGPIO.PORT_PIN)&0xFF,
                    "SALRT pin\n" +
                            " pin: SALRT \n" +
                            "Description: This pin serves as ALERT signal for PMBUS\n" +
                            "Pull up this pin to maximum of 5.5V via 10KOhm.\n" +
                            " LOW = Faults asserted.\n" +
                            " HIGH = Faults cleared.",null, new PinDef.Pin_State[]{PinDef.Pin_State.Low,PinDef.Pin_State.High}));
            command_list.put(pin_names.FLTB_pin, new PinDef(this, 2, pin_names.FLTB_pin, PinDef.Pin_State.Low, PinDef.Pin_Type.Output,
                    PinDef.Pin_Group.Public,isl70009_profile.getGpioParam("FLTB_NET", ProfileBase.DevicecommParam.eGPIO.PORT_PIN)>>>8,
                    isl70009_profile.getGpioParam("FLTB_NET",ProfileBase.DevicecommParam.eGPIO.PORT_PIN)&0xFF,
                    "Fault OV pin\n" +
                            " pin: SALRT \n" +
                            "Description: This pin generates VOUT OV fault\n" +
                            " LOW = Disabled ???\n" +
                            " HIGH = Enabled ???.",null, new PinDef.Pin_State[]{PinDef.Pin_State.Low,PinDef.Pin_State.High}));
            command_list.put(pin_names.PG_pin_ISL70009, new PinDef(this, 3, pin_names.PG_pin_ISL70009, PinDef.Pin_State.High, PinDef.Pin_Type.Input,
                    PinDef.Pin_Group.Public,isl70009_profile.getGpioParam("PG_NET", ProfileBase.DevicecommParam.eGPIO.PORT_PIN)>>>8,
                    isl70009_profile.getGpioParam("PG_NET",ProfileBase.DevicecommParam.eGPIO.PORT_PIN)&0xFF,
                    "Fault UV pin\n" +
                            " pin: SALRT \n" +
                            "Description: This pin generates VOUT UV fault\n" +
                            " LOW = No good\n" +
                            " HIGH = PGood.",null, new PinDef.Pin_State[]{PinDef.Pin_State.Low,PinDef.Pin_State.High}));
            command_list.put(pin_names.PG_pin_ISL74420,new PinDef(this, 4, pin_names.PG_pin_ISL74420, PinDef.Pin_State.High, PinDef.Pin_Type.Input,
                    PinDef.Pin_Group.Public,4, 1,
                    "Fault NOCPH1 pin\n" +
                            " pin: Fault_NOCPH1 \n" +
                            "Description: This pin generates NOC PHASE 1 fault\n" +
                            " LOW = No good\n" +
                            " HIGH = PGood.",null, new PinDef.Pin_State[]{PinDef.Pin_State.Low,PinDef.Pin_State.High}));

            // Every key carries the prefix, so all pins are listed, in HashMap iteration order
            // rather than the order they were added.
            for (String cName : command_list.keySet())
                if (cName.contains(interface_name) )
                    addr_list.add(cName);

            //Common Interface
            pin_def = command_list;
            pin_address_list = addr_list;
            pin_action = new IC_ISL70009Actions();
        }
    };

    public ISL70009PinCtrlIF(ISL70009Eval cEval){
        myEval = cEval;
        ISL70009Properties = new DevicePinProperties(){{setInterfaceType(new String[]{GUICommonStrings.IC_ISL70009});}};
        // The outer field initializer has already created pin_names at this point, so the
        // IC_ISL70009 constructor can rewrite its fields here.
        IFDevice_Map = new HashMap<String, IFDeviceDef>(){{put(GUICommonStrings.IC_ISL70009, new IC_ISL70009(GUICommonStrings.IC_ISL70009));}};
    }
}
