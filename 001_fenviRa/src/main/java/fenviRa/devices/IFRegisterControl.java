/*
 * Describes a register-controlled device: implementers expose one DeviceRegProperties listing
 * interface types and a map of IFDeviceDef entries keyed by interface name, also reachable one at
 * a time through getIFDevice. An IFDeviceDef holds the device addresses, the currently selected
 * address, register and command maps, and per-register value widths. It also holds a RegAccess
 * callback that performs reads and writes by register name or by address. The maps and the
 * RegAccess have no setters here, so subclasses or code in this package fill them.
 * setDeviceAddress must come before setCurrDeviceAddressUsingIdx, which fails while the list is
 * null.
 */
package fenviRa.devices;

import PeldaLor.Common.Enums;

import fenviRa.CommonDefs;

import java.util.Map;

public interface IFRegisterControl {
    
    //
    // Device register property
    //   - The communication interface type is declared here
    //
    public static class DeviceRegProperties {
        
        public DeviceRegProperties () {} 
        
        /**
         * Stored and returned by reference with no copy, so a caller's later edits to the array
         * show up here.
         */
        String[] interfaceType = null;

        public String[] getInterfaceType() {
            return this.interfaceType;
        }

        public void setInterfaceType(String[] iStr) {
            this.interfaceType = iStr;
        }
    }


    public static class IFDeviceDef

    {
        protected String interface_name = null;
        protected int[] device_address_list = null;
        protected String[] device_strAddr_list = null;
        protected int curr_device_address = -1;
        protected Map<String, Register> command_list = null;
        /**
         * Keyed by the register address written as a String, while valueWidInBytesByAddr_map is
         * keyed by the int address.
         */
        protected Map<String, Register> register_address_map = null;
        protected Map<String, Integer> register_valueWidInBytes_map = null;
        protected Map<Integer, Integer> valueWidInBytesByAddr_map = null;
        protected int addr_width_in_bytes = 1;
        protected boolean isFuseAvailable = false;
        protected Map<String, Object> iFDeviceProperties = null;
        
        public Map<String, Object> getIFDeviceProperties ()
        {
            return iFDeviceProperties;
        }

        public boolean getIsFuseAvailable () {return isFuseAvailable;};
        public void setIsFuseAvailable (boolean isAvailable) {isFuseAvailable = isAvailable;};

        //Action defined to read register, used for access by methods in different classes
        public interface RegAccess {

            public Long read_register_by_address(int devide_addr, int register_addr, int valueWidInBytes, int valuePara_bit_loc);

            public int write_register_by_address(int device_addres, long reg_value, int register_addr, int bitlen, int bit_loc);

            public Long read_register_single(String regName);

            public int write_register_single(String regName, long reg_value);

            public Enums.eStatus write_register_single_ext(String regName, long reg_value);

            public void regOKActionPerformed();

            public void command_read_all();
        }

        protected  RegAccess register_action = null;
        public RegAccess getRegAccess() {return register_action;}


        
        //
        // return device address in an array of String
        //
        public String[] getDeviceAddressInStrings () {return device_strAddr_list;}

        public void setDeviceAddressInStrings (String[] addressStrings) {
            this.device_strAddr_list = addressStrings;
        }
        
        //
        // return device address in an array of int
        //
        public int[] getDeviceAddress () {
            return device_address_list;
        }

        /**
         * Clones the array, so later edits to the caller's array do not change the list. The
         * current address is left as it was, so getCurrDeviceAddrSelect returns -1 if that address
         * is not in the new list. Always returns NORMAL.
         */
        public int setDeviceAddress (int[] addr) {
            this.device_address_list = addr.clone();
            return CommonDefs.RETURN_VALUE.NORMAL;
        }

        public int getCurrDeviceAddr () {
            return curr_device_address;
        }
        
        /**
         * Linear search for the index of the current address; with duplicates the first match
         * wins. Returns -1 when the list is null or empty or the address is absent, as before any
         * selection.
         */
        public int getCurrDeviceAddrSelect () {
            int idx = -1;
            if (device_address_list != null && device_address_list.length > 0) {
                for (int ii = 0; ii < device_address_list.length; ii++) {
                    if (curr_device_address == device_address_list[ii]) {
                        idx = ii;
                        break;
                    }
                }
            }
            return idx;
       }

       /**
        * A negative or too-large index, or no list yet, returns EXCEPTION and leaves the current
        * address unchanged; with list {32, 33}, idx 1 selects 33.
        */
       public int setCurrDeviceAddressUsingIdx (int idx) {
            if (device_address_list != null && idx >= 0 && idx < device_address_list.length) {
                 this.curr_device_address = device_address_list[idx];
                 return CommonDefs.RETURN_VALUE.NORMAL;
             } else {
                 return CommonDefs.RETURN_VALUE.EXCEPTION;
             }
        }
            
        public Map<String, Register> getCommandList () {
            return command_list;
        }

        /**
         * Returns null rather than an empty array when there are no commands; names come in the
         * map's key iteration order.
         */
        public String[] getCommandNames () {
            String[] cNames = null;
            if (this.command_list != null && !this.command_list.isEmpty()) {
                cNames = new String[this.command_list.size ()];
                int ii = 0;
                for (String name : this.command_list.keySet ()) {
                    cNames[ii++] = name;
                }
            }
            return cNames;
        }

        public Map<String, Integer> getValueWidthMap () {
            return register_valueWidInBytes_map;
        }
        
        public Map<String, Register> getAddrRegisterMap () {
            return register_address_map;
        }

        /**
         * Returns null both when the map is unset and when the key is absent.
         */
        public Register getRegisterUsingAddress (String addr) {
            if (register_address_map != null && register_address_map.containsKey(addr)) {
                return register_address_map.get(addr);
            } else {
                return null;
            }
        }

        public Map<Integer, Integer> getValueWidInBytesByAddMap() {
            return valueWidInBytesByAddr_map;
        }
        
    }

    public DeviceRegProperties getRegisterControlProperties ();
    public IFDeviceDef getIFDevice (String interfaceName);
    public Map<String, IFDeviceDef> getDeviceMap ();
            
}
