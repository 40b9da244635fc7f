package fenviRa.board;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.MCUCommBase;

import fenviRa.CommonDefs;

/**
 * One evaluation board: its MCU link, board init and close, the detected board variant, and the
 * board-level I2C/SPI register helpers.
 */
public interface IFBoard {

    /**
     * The board found by detection. No board reports its variant, so the detected board stays
     * "Unknown" among the variants the device-select dialog offers.
     */
    public static class Board_Detection {

        public static class Detected_Board {
            public CommonDefs.ComboBoxSelection board_variants =
                    new CommonDefs.ComboBoxSelection(new String[] { "Unknown", "3.3V", "5.0V", "File Mode" }, "Unknown");
        }

        Detected_Board detected_board = new Detected_Board();

        public Board_Detection () {}

        public Detected_Board getDetectedBoard () {
            return detected_board;
        }
    }

    public MCUCommBase getMCUComm ();

    public String[] getBoardVariants ();
    public String getBoardVariant ();

    public byte[] readBurstSPIRegisters (int addr, int len, int regWidthInBytes);
    public int readDeviceI2C (byte deviceAddr, int regAddr, int startBit, int len, int regWidthInBytes);
    public int writeDeviceI2C (byte deviceAddr, int addr, int value, int startBit, int len, int regWidthInBytes);
    public int readSPIRegister (int addr, int startBit, int len, int regWidthInBytes);
    public int writeSPIRegister (int addr, int value, int startBit, int len, int regWidthInBytes);

    public boolean isInited ();
    public boolean isSWProgrammed ();

    /**
     * Sets up the MCU link (simulated or real), configures the board and drives its power-up
     * pins; isInited() is true after it succeeds.
     */
    public Enums.eStatus initBoard ();
    public Enums.eStatus closeBoard ();
}
