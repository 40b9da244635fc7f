package fenviRa.devices.ISL73849Demo;

import fenviRa.board.HIDDongleBoardMCUComm;

/**
 * MCU comm of the ISL73849 demo board, which is driven by the HID dongle: the shared HID-dongle
 * link, serving the eval's DeviceEvalSim in simulation mode.
 */
public class ISL73849DemoMCUComm extends HIDDongleBoardMCUComm {
}
