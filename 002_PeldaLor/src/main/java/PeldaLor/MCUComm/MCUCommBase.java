package PeldaLor.MCUComm;

import PeldaLor.DeviceInterface.IMCUToDevice;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.PCInterface.IMCUToPC;

import java.util.HashMap;
import java.util.Map;

/**
 * One MCU board: its PC links keyed by Enums.ePCInterface name ("UART", "USB_HID") and its device
 * links keyed by Enums.eDeviceInterface name ("GPIO", "I2C", "SPI").
 */
public abstract class MCUCommBase
{
    private HashMap<String, IMCUToPC> vPCComms = new HashMap<>();
    private HashMap<String, IMCUToDevice> vDeviceComms = new HashMap<>();

    public MCUCommBase() {}

    protected void tSetPCComms(HashMap<String, IMCUToPC> pc_comms) {vPCComms = pc_comms;}

    protected void tSetDeviceComms(HashMap<String, IMCUToDevice> device_comms) {vDeviceComms = device_comms;}

    /**
     * The stored map itself, so callers may put or replace links in it.
     */
    public HashMap<String, IMCUToPC> getPCComms() {return vPCComms;}

    /**
     * Chooses the links for simulation (true) or for the hardware named in settings; boards override
     * it. The base has no links to choose and returns 0.
     */
    public int setWorkMode(boolean is_sim_mode, Map<String, ParameterMessage> settings) {return 0;}
}
