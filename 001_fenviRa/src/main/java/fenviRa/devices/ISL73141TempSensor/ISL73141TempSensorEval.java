package fenviRa.devices.ISL73141TempSensor;

import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;

import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.ISL73141.ISL73141RefEval;

/**
 * Device evaluation of the ISL73141 temperature sensor reference board: one ADC channel.
 */
public class ISL73141TempSensorEval extends ISL73141RefEval {
    public ISL73141TempSensorEval(GlobalSettings gs) {
        super(gs, GUICommonStrings.ISL73141TempSensorDevName, VA41620_UART.eBOARD_id.ISL73141TSREFEV1Z_REV_B,
                VA41620_UART.eAPP_id.TEMP_SENSOR, 1);
    }
}
