package fenviRa.devices.ISL74420;

import fenviRa.board.HIDDongleBoardMCUComm;

/**
 * MCU comm of the ISL74420 board, which is driven by the HID dongle: the shared HID-dongle link,
 * serving the eval's ISL74420EvalSim in simulation mode.
 */
public class ISL74420MCUComm extends HIDDongleBoardMCUComm {
}
