package fenviRa.devices;

/**
 * One GPIO pin of a pin-control device: its name, MCU port and pin, direction, help text, the
 * states it may take, and the state last read or written through the device's PinAccess.
 */
public class PinDef {

    /**
     * The ordinal is the pin value on the wire: writes send it, reads decode the low bits of the
     * returned byte with values()[b & 3], so Low must stay 0, High 1, and the two-bit values 2 and
     * 3 need constants too.
     */
    public static enum Pin_State {
        Low, High, HighZ, Unknown
    }

    /**
     * States of a three-level (strap) pin.
     */
    public static enum TriPin_State {
        Low, High, HighZ;
        public String[] toStringArray() { return new String[] { Low.toString(), High.toString(), HighZ.toString() }; }
    }

    public static enum Pin_Type {
        Input, Output
    }

    public static enum Pin_Group {
        Public
    }

    IFPinControl.IFDeviceDef pin_device = null;
    int index = -1;
    String name = null;
    Pin_State state = null;
    Pin_Type type = null;
    Pin_Group group = null;
    int port_number = -1;
    int pin_number = -1;
    String description = null;
    String note = null;
    Pin_State[] value_options = null;

    /**
     * The pin starts in the given state; options are the states offered for it.
     */
    public PinDef(IFPinControl.IFDeviceDef pDevice, int idx, String pName, Pin_State pState, Pin_Type pType, Pin_Group pGroup,
                  int port, int pin, String pDescription, String pNote, Pin_State[] options) {
        pin_device = pDevice;
        index = idx;
        name = pName;
        state = pState;
        type = pType;
        group = pGroup;
        port_number = port;
        pin_number = pin;
        description = pDescription;
        note = pNote;
        value_options = options;
    }

    public IFPinControl.IFDeviceDef getPinDevice() {
        return pin_device;
    }
    public int getIndex() {
        return index;
    }
    public String getName() {
        return name;
    }
    public Pin_State getState() {
        return state;
    }
    public void setState(Pin_State s) {
        state = s;
    }
    public Pin_Type getType() {
        return type;
    }
    public int getPortNumber() {
        return port_number;
    }
    public int getPinNumber() {
        return pin_number;
    }
    public String getDescription() {
        return description;
    }

    /**
     * The offered states as their names, so they match getState().toString(). Without options
     * every Pin_State is offered.
     */
    public String[] getValueOptionsInString() {
        Pin_State[] opts = (value_options == null) ? Pin_State.values() : value_options;
        String[] sOpts = new String[opts.length];
        for (int ii = 0; ii < opts.length; ii++) {
            sOpts[ii] = opts[ii].toString();
        }
        return sOpts;
    }
}
