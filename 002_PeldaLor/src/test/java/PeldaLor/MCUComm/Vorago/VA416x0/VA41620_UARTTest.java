/*
 * Drives VA41620_UART through the shared FakeSerialPort, directly and via PccommUART, and checks
 * the frames written and the results parsed. Frames carry an 8-byte header of opcode, a mode byte,
 * argument bytes and payload length. Replies start with an 8-byte header whose first byte is the
 * status. I2C fields are shifted to their bit offset on the way out and back on the way in.
 */
package PeldaLor.MCUComm.Vorago.VA416x0;

import static PeldaLor.FakeSerialPort.bytes;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PeldaLor.Common.Enums.eStatus;
import PeldaLor.FakeSerialPort;
import PeldaLor.MCUComm.CFF.Pccomm.PccommUART;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * The Vorago framing, reached as the callers reach it: through PccommUART on a port that is not a
 * CFF board, and directly as the Vorago boards use it.
 */
class VA41620_UARTTest
{
    /**
     * The plain acknowledgement: an 8-byte reply header with status 0.
     */
    private static final int[] OK = {0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * This is not the CFF description the PccommUART tests use, which sends forwardingLink through
     * the Vorago framing.
     */
    private final FakeSerialPort board = new FakeSerialPort("User-Specified Port");

    /**
     * Both helpers bind a fresh link to the same fake, so all links in a test share one reply
     * queue and one request log.
     */
    private PccommUART forwardingLink()
    {
        PccommUART uart = new PccommUART();
        uart.setSerialPort(board.port);
        return uart;
    }

    private VA41620_UART voragoLink()
    {
        VA41620_UART uart = new VA41620_UART();
        uart.setSerialPort(board.port);
        return uart;
    }

    @Test
    void gpioWriteIsTheFrameTheHarnessWritesRaw()
    {
        board.reply(OK);

        // ch and header are -1 here but 0 and 1 in the CFF test, yet the frame is identical, so a
        // GPIO write doesn't carry them.
        assertEquals(eStatus.SUCCESS, forwardingLink().Write("GPIO", null, 5, -1, 12, 3, -1, bytes(1, 1, 1)));

        assertArrayEquals(bytes(0x00, 0xFF, 0x05, 0x0C, 0x03, 0x00, 0x00, 0x03, 0x01, 0x01, 0x01), board.request(0));
    }

    @Test
    void i2cWriteSendsWholeRegistersWithTheFieldShiftedAndReadShiftsItBack()
    {
        int mode = VA41620_I2C.eMode.DEVICE_RH_EEPROM.GetCode();
        board.reply(OK).reply(0, 0, 0, 0, 0, 0, 0, 0, 0x40, 0x23, 0x81, 0x67, 0x95, 0x00);

        forwardingLink().Write("I2C", mode, 0x15, 0x80, 4, 36, 2, bytes(0x34, 0x12, 0x78, 0x56, 0x09, 0x00));
        byte[] field = new byte[5];
        eStatus es = forwardingLink().Read("I2C", mode, 0x15, 0x80, 4, 36, 2, field);

        assertEquals(eStatus.SUCCESS, es);
        // 36 bits at offset 4 take 40 bits, rounded up to three 2-byte registers, so 6 bytes go
        // out. 0x000956781234 shifted left by 4 is 0x009567812340, written low byte first.
        assertArrayEquals(bytes(0x01, mode, 0x15, 0x80, 4, 36, 2, 6, 0x40, 0x23, 0x81, 0x67, 0x95, 0x00), board.request(0));
        assertArrayEquals(bytes(0x41, mode, 0x15, 0x80, 4, 36, 2, 0), board.request(1));
        // The 36-bit field comes back in ceil(36/8) = 5 bytes.
        assertArrayEquals(bytes(0x34, 0x12, 0x78, 0x56, 0x09), field);
    }

    @Test
    void i2cReadClearsTheBitsAboveTheField()
    {
        board.reply(0, 0, 0, 0, 0, 0, 0, 0, 0xB4);
        byte[] field = new byte[1];

        // 0xB4 is 10110100. Shifting right by the offset 2 gives 0x2D, and keeping the 3-bit width
        // leaves 101, which is 0x05.
        assertEquals(eStatus.SUCCESS, voragoLink().Read("I2C", null, 0x20, 0xE9, 2, 3, 1, field));

        assertArrayEquals(bytes(0x05), field);
    }

    @Test
    void aStaleByteInTheInputDoesNotAnswerTheNextRequest()
    {
        // The first reply ends with one byte too many, as a refused update leaves its second CAN.
        byte[] text = "FW Ver: 2.0.1\n".getBytes();
        int[] fw = new int[8 + text.length];
        for (int i = 0; i < text.length; i++) fw[8 + i] = text[i];
        board.reply(0, 0x81, 0, 0, 0, 0, 0, 0, 0x18).reply(fw);
        VA41620_UART uart = voragoLink();

        // StopCapture reads its 8-byte header and leaves 0x18 in the fake's input. The link has to
        // drop it before the next request for the version to parse; in the fake, flushIOBuffers
        // does that.
        uart.Command("StopCapture", null, null, null);
        eStatus es = uart.Command("GetFWVersion", null, null, null);

        assertEquals(eStatus.SUCCESS, es);
        assertEquals("2.0.1", es.GetResult());
    }

    @Test
    void startCaptureSendsEightByteRecordsWithTheParameterIdsInBaseUnits()
    {
        board.reply(OK);
        VA41620_UART uart = voragoLink();
        // The ApplicationID options array comes back as Integer[], indexed by the enum's ordinal.
        Integer appId = ((Integer[])ParameterMessage.GetParamDetail(uart.GetSupportedParamMsgs(), "ApplicationID", 0, 1))[VA41620_UART.eAPP_id.VOLTAGE_MONITOR.ordinal()];

        eStatus es = forwardingLink().Command("StartCapture", "Continuous", new ParameterMessage[] {
                new ParameterMessage("SampleRate", new ValueMessage(2.5, null), new ValueMessage("KHz", null)),
                new ParameterMessage("ApplicationID", new ValueMessage(appId, null), null)}, null);

        assertEquals(eStatus.SUCCESS, es);
        // Opcode 0x80, two records, 16 payload bytes. Each 8-byte record holds a 2-byte id and a
        // little-endian value: id 3 with 2500 (0x09C4, the 2.5 KHz in Hz), then id 8 with the
        // application id 1.
        assertArrayEquals(bytes(0x80, 0xFF, 2, 0, 0, 0, 0, 16,
                3, 0, 0xC4, 0x09, 0, 0, 0, 0,
                8, 0, 1, 0, 0, 0, 0, 0), board.request(0));
    }

    @Test
    void boardAndEepromChoicesTravelInTheModeByte()
    {
        board.reply(OK).reply(OK);
        VA41620_UART uart = voragoLink();

        uart.Command("ShareBoardInfo", VA41620_UART.eBOARD_id.ISL7X148VMREFEV1Z_REV_A.ordinal(), null, null);
        uart.Command("EEP_SelectSclRate", VA41620_UART.eEEP_scl.RATE_450KHz.ordinal(), null, null);

        // Both choices have ordinal 3 here and travel in byte 1, where other commands carry 0xFF.
        assertArrayEquals(bytes(0x85, 3, 0, 0, 0, 0, 0, 0), board.request(0));
        assertArrayEquals(bytes(0x87, 3, 0, 0, 0, 0, 0, 0), board.request(1));
    }

    @Test
    void getSamplesAppendsAndGetFWVersionGivesTheText()
    {
        byte[] text = "FW Ver: 2.0.1\n".getBytes();
        int[] fw = new int[8 + text.length];
        for (int i = 0; i < text.length; i++) fw[8 + i] = text[i];
        board.reply(0, 0x82, 1, 0x0E, 2, 0, 1, 0, 0xAA, 0xBB, 0xCC, 0xDD).reply(fw);
        VA41620_UART uart = voragoLink();
        ArrayList<Byte> samples = new ArrayList<>(Arrays.asList((byte)0x01));

        // Samples are appended after the 0x01 already in the list, not written over it.
        uart.Command("GetSamples", null, null, samples);
        eStatus es = uart.Command("GetFWVersion", null, null, null);

        assertEquals(Arrays.asList((byte)0x01, (byte)0xAA, (byte)0xBB, (byte)0xCC, (byte)0xDD), samples);
        assertEquals("2.0.1", es.GetResult());
        // Byte 3 is 0 here, where the CFF GetSamples frame carried 1.
        assertArrayEquals(bytes(0x82, 0xFF, 0, 0, 0, 0, 0, 0), board.request(0));
    }

    @Test
    void refusedOrOversizedRequestsFail()
    {
        board.reply(20, 0, 0, 0, 0, 0, 0, 0);
        VA41620_UART uart = voragoLink();

        eStatus refused = uart.Command("StopCapture", null, null, null);
        assertEquals(eStatus.FAILURE, refused);
        // The Vorago link words the error as "Code 20", not as the CFF link's bare number.
        assertTrue(refused.Detail.contains("Code 20"));

        ParameterMessage[] eight = new ParameterMessage[8];
        Arrays.fill(eight, new ParameterMessage("SampleRate", new ValueMessage(1, null), null));
        assertEquals(eStatus.FAILURE, uart.Command("StartCapture", null, eight, null));
        assertEquals(eStatus.FAILURE, uart.Command("NoSuchCommand", null, null, null));
        // Neither the eight-record StartCapture nor the unknown command reaches the wire; only the
        // StopCapture frame is logged.
        assertEquals(1, board.requests.size());
    }
}
