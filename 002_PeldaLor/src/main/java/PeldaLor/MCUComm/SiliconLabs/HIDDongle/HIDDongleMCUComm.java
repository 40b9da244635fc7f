package PeldaLor.MCUComm.SiliconLabs.HIDDongle;

import PeldaLor.Common.Enums;
import PeldaLor.DeviceInterface.IMCUToDevice;
import PeldaLor.MCUComm.MCUCommBase;
import PeldaLor.PCInterface.IMCUToPC;

import java.util.HashMap;

/**
 * Communication handler for the HID dongle. It registers one PC link (USB_HID, reached through the
 * interop program in dll_dir) and two device links (GPIO, I2C), each under its enum constant's name.
 */
public class HIDDongleMCUComm extends MCUCommBase
{
    public HIDDongleMCUComm(String dll_dir)
    {
        super();

        tSetPCComms(new HashMap<String, IMCUToPC>()
        {
            {
                put(Enums.ePCInterface.USB_HID.toString(), new HIDDongle_USBHID(dll_dir));
            }
        });

        tSetDeviceComms(new HashMap<String, IMCUToDevice>()
        {
            {
                put(Enums.eDeviceInterface.GPIO.toString(), new HIDDongle_GPIO());
                put(Enums.eDeviceInterface.I2C.toString(), new HIDDongle_I2C());
            }
        });
    }
}
