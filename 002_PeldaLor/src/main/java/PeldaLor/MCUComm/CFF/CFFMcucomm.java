/*
 * Sets up this MCU family's links: after the base constructor runs, it registers one UART link
 * toward the PC and GPIO, I2C and SPI links toward devices.
 */
package PeldaLor.MCUComm.CFF;

import PeldaLor.Common.Enums;
import PeldaLor.DeviceInterface.IMCUToDevice;
import PeldaLor.MCUComm.CFF.Devicecomm.DevicecommGPIO;
import PeldaLor.MCUComm.CFF.Devicecomm.DevicecommI2C;
import PeldaLor.MCUComm.CFF.Devicecomm.DevicecommSPI;
import PeldaLor.MCUComm.CFF.Pccomm.PccommUART;
import PeldaLor.MCUComm.MCUCommBase;
import PeldaLor.PCInterface.IMCUToPC;

import java.util.HashMap;

public class CFFMcucomm extends MCUCommBase {
    public CFFMcucomm () {
        super();

        // Both maps are keyed by the interface enum's toString() text, so lookups must use that
        // same text.
        tSetPCComms (new HashMap<String, IMCUToPC>(){
            {
                put (Enums.ePCInterface.UART.toString(), new PccommUART());
            }
        });

        tSetDeviceComms (new HashMap<String, IMCUToDevice>() {
            {
                put(Enums.eDeviceInterface.GPIO.toString(), new DevicecommGPIO());
                put(Enums.eDeviceInterface.I2C.toString(),  new DevicecommI2C());
                put (Enums.eDeviceInterface.SPI.toString(),  new DevicecommSPI());
            }
        });
    }
}
