package fenviRa.devices.ISL7x148VersalMonitor;

import fenviRa.board.VA41620BoardMCUComm;

/**
 * MCU link of the monitor board: the shared VA41620 UART link, or a simulated one bound to the
 * eval's simulator in simulation mode.
 */
public class ISL7x148VersalMonitorMCUComm extends VA41620BoardMCUComm {
}
