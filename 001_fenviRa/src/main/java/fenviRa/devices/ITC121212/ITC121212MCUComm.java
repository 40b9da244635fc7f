package fenviRa.devices.ITC121212;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_USBHID;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.PCInterface.IMCUToPC;

import fenviRa.CommonDefs;
import fenviRa.SoftSim.MCUCommSim.VA41620_UART_Sim;
import fenviRa.board.VA41620BoardMCUComm;
import fenviRa.devices.GUICommonStrings;

import java.util.HashMap;
import java.util.Map;

/**
 * MCU links of the ITC121212 board: the VA41620 UART (registers, pins, EEPROM settings and
 * firmware) under the UART key and the HID dongle under the USB_HID key. In simulation mode the
 * shared VA41620 link's VA41620_UART_Sim, bound to the eval's simulator, takes the UART key.
 */
@SuppressWarnings("serial")
public class ITC121212MCUComm extends VA41620BoardMCUComm {
    /**
     * Returns NORMAL once the UART entry is in place, EXCEPTION when there is no simulator, no "COM
     * Port" setting or the port does not open. The UART runs at the VA41620's 115200 baud: the
     * "BaudRate" setting of this device is the EEPROM SCL rate, which the board sends as a command.
     */
    @Override
    public int setWorkMode(boolean isSimEnabled, Map<String, ParameterMessage> paraMaps) {
        String uartKey = Enums.ePCInterface.UART.toString();
        if (isSimEnabled) {
            return super.setWorkMode(true, paraMaps);
        }
        ParameterMessage portMsg = (paraMaps == null) ? null : paraMaps.get("COM Port");
        if (portMsg == null || portMsg.Data == null || !(portMsg.Data.getValue() instanceof String)) {
            return CommonDefs.RETURN_VALUE.EXCEPTION;
        }
        // A real UART still open from an earlier Connect is closed, so its port can be opened again.
        IMCUToPC curr = getPCComms().get(uartKey);
        if (curr instanceof VA41620_UART && !(curr instanceof VA41620_UART_Sim) && curr.IsConnected()) {
            curr.Disconnect();
        }
        // UART channel 2 is the one PeldaLor's Main opens on the Vorago boards.
        VA41620_UART vUART = new VA41620_UART(2, (String) portMsg.Data.getValue(), 115200, false);
        if (vUART.Connect() != Enums.eStatus.SUCCESS) {
            return CommonDefs.RETURN_VALUE.EXCEPTION;
        }
        getPCComms().put(uartKey, vUART);
        return CommonDefs.RETURN_VALUE.NORMAL;
    }

    public ITC121212MCUComm() {
        super();
        tSetPCComms(new HashMap<String, IMCUToPC>() {
            {
                put(Enums.ePCInterface.USB_HID.toString(), new HIDDongle_USBHID(GUICommonStrings.HID_Path));
            }
        });
    }
}
