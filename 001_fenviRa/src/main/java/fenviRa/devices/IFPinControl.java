package fenviRa.devices;

import java.util.ArrayList;
import java.util.Map;

/**
 * Pin-side twin of IFRegisterControl: the GPIO pins of a device, grouped per interface, with the
 * actions that read and write them through the board's MCU link.
 */
public interface IFPinControl {

    //
    // Device pin property
    //   - The pin interface type is declared here
    //
    public static class DevicePinProperties {

        public DevicePinProperties () {}

        String[] interfaceType = null;

        public String[] getInterfaceType() {
            return this.interfaceType;
        }

        public void setInterfaceType(String[] iStr) {
            this.interfaceType = iStr;
        }
    }


    /**
     * Per-interface pin description: the pins by name, the names that belong to this interface,
     * and the pin actions. Subclasses fill the fields in their constructors; until then they are
     * null.
     */
    public static class IFDeviceDef
    {
        protected String interface_name = null;
        protected Map<String, PinDef> pin_def = null;
        protected ArrayList<String> pin_address_list = null;

        //Action defined to read and write pins, used for access by methods in different classes
        public interface PinAccess {

            public PinDef.Pin_State read_pin_state(String addr);

            public int write_pin_state(String addr, PinDef.Pin_State value);

            public void regOKActionPerformed();

            public void command_read_all();
        }

        protected PinAccess pin_action = null;
        public PinAccess getPinAccess() {return pin_action;}

        /**
         * interface_name is set here, so a subclass constructor can build its pin names from it.
         */
        public IFDeviceDef (String name) {
            interface_name = name;
        }

        public Map<String, PinDef> getPinDefList () {
            return pin_def;
        }
    }

    public DevicePinProperties getPinControlProperties ();
    public IFDeviceDef getIFDevice (String interfaceName);
    public Map<String, IFDeviceDef> getDeviceMap ();

}
