package fenviRa.devices.ISL73141DBMS;

import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;

import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.ISL73141.ISL73141RefEval;

/**
 * Device evaluation of the ISL73141 discrete battery monitor reference board: 10 ADC channels.
 */
public class ISL73141DBMSEval extends ISL73141RefEval {
    public ISL73141DBMSEval(GlobalSettings gs) {
        super(gs, GUICommonStrings.ISL73141DBMSDevName, VA41620_UART.eBOARD_id.ISL73141BMREFEV1Z_REV_A,
                VA41620_UART.eAPP_id.BATTERY_MONITOR, 10);
    }
}
