/*
 * Only configures the shared ISL73141 reference eval: the constructor hands the settings, device
 * name, VA41620 UART board and application ids, and the channel count to the superclass.
 */
package fenviRa.devices.ISL73141VoltageMonitor;

import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;

import fenviRa.devices.GUICommonStrings;
import fenviRa.devices.GlobalSettings;
import fenviRa.devices.ISL73141.ISL73141RefEval;

/**
 * Device evaluation of the ISL73141 voltage monitor reference board: 17 ADC channels.
 */
public class ISL73141VoltageMonitorEval extends ISL73141RefEval {
    public ISL73141VoltageMonitorEval(GlobalSettings gs) {
        super(gs, GUICommonStrings.ISL73141VoltageMonitorDevName, VA41620_UART.eBOARD_id.ISL73141VMREFEV1Z_REV_B,
                VA41620_UART.eAPP_id.VOLTAGE_MONITOR, 17);
    }
}
