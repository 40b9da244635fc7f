package fenviRa.devices.ITC121212;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs;
import fenviRa.board.VA41620Board;
import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.PinDef;

import java.util.Map;

/**
 * The ITC121212 evaluation board, a Vorago VA41620 board: board init opens its links, selects the
 * EEPROM device and SCL rate from the settings, and releases the part's RESET pin. The legacy
 * board-level I2C/SPI helpers have no path on this board; registers go through
 * ITC121212RegisterCtrlIF.
 */
public class ITC121212Board extends VA41620Board {
    @Override
    public Enums.eStatus initBoard() {
        boolean isSim = myEval.getGUIParameters().getIsSimMode();
        Map<String, ParameterMessage> paraMaps = myEval.getGUIParameters().getDeviceGUIParameters().getAdditionalSettings();
        if (mcuBoard.setWorkMode(isSim, paraMaps) < CommonDefs.RETURN_VALUE.NORMAL) {
            return failed("UART failed to open in board init!\n");
        }
        // The simulator knows no EEPROM commands, so they are sent to a real board only.
        if (!isSim) {
            VA41620_UART uart_if = (VA41620_UART) mcuBoard.getPCComms().get(Enums.ePCInterface.UART.toString());
            Enums.eStatus es;
            try {
                String hwVersion = paraMaps.get(ITC121212Eval.STR_HW_Version).Data.getValue().toString();
                String sclRate = paraMaps.get(ITC121212Eval.STR_BaudRate).Data.getValue().toString();
                es = uart_if.Command("EEP_SelectDevice", VA41620_UART.eEEP_device.valueOf(hwVersion).ordinal(), null, null);
                if (es == Enums.eStatus.SUCCESS) {
                    es = uart_if.Command("EEP_SelectSclRate", VA41620_UART.eEEP_scl.valueOf(sclRate).ordinal(), null, null);
                }
            } catch (Exception e) {
                return failed("Illegal HW Version or BaudRate setting in board init!\n");
            }
            if (es != Enums.eStatus.SUCCESS) {
                return failed("Failed in selecting the EEPROM device and SCL rate" + es.Detail + "\n");
            }
        }
        // The part leaves reset as PORReset leaves it: RESET Low.
        ITC121212PinCtrlIF pinCtrl = (ITC121212PinCtrlIF) myEval.getPinControlIF();
        if (pinCtrl.getIFDevice(GUICommonStrings.IC_ITC121212).getPinAccess().write_pin_state(pinCtrl.getPinNames().RESET_pin, PinDef.Pin_State.Low) != CommonDefs.RETURN_VALUE.NORMAL) {
            return failed("Failed in releasing the RESET pin in board init!\n");
        }
        isBoardInit = true;
        return Enums.eStatus.SUCCESS;
    }

    public ITC121212Board(ITC121212Eval eval) {
        super(eval, new ITC121212MCUComm());
    }
}
