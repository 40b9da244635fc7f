package fenviRa.devices.ISL74420;

import fenviRa.board.HIDDongleBoard;

/**
 * Board of the ISL74420 evaluation: the shared HID-dongle board, with the device on the I2C bus of
 * the dongle and an ISL74420MCUComm as its link.
 */
public class ISL74420Board extends HIDDongleBoard {
    public ISL74420Board(ISL74420Eval eval){
        super(eval, new ISL74420MCUComm(), eval.getDeviceEvalSim());
    }
}
