/*
 * Drives PccommUART over FakeSerialPort, queuing one reply per expected write. It checks the exact
 * frames written for GPIO, I2C and command requests and what the link makes of the replies. A
 * request frame is an opcode, a second byte that is 0xFF where no value is given, five argument
 * bytes and a payload length, then the payload. A reply is an 8-byte header whose first byte is
 * the status, then any data.
 */
package PeldaLor.MCUComm.CFF;

import static PeldaLor.FakeSerialPort.bytes;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import PeldaLor.Common.Enums.eStatus;
import PeldaLor.FakeSerialPort;
import PeldaLor.MCUComm.CFF.Pccomm.PccommUART;
import PeldaLor.MCUComm.CFF.Profile.BoardProfiles;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

/**
 * What the CFF link puts on the wire and how it reads the board's replies.
 */
class PccommUARTTest
{
    /**
     * The port description names a CFF board with an RA6M3, unlike the description the Vorago
     * tests give their port.
     */
    private final FakeSerialPort board = new FakeSerialPort("MCUComm CFF;RA6M3");
    private final PccommUART uart = new PccommUART();
    {
        // JUnit makes a new instance per test, so every test gets a fresh fake and link.
        uart.setSerialPort(board.port);
    }

    @Test
    void gpioWriteSendsOneBytePerPinAndReadReversesTheReply()
    {
        // The write gets an all-zero 8-byte header (status 0). The read's reply carries three pin
        // bytes after that header.
        board.reply(0, 0, 0, 0, 0, 0, 0, 0).reply(0, 0, 0, 0, 0, 0, 0, 0, 0x01, 0x00, 0x01);

        assertEquals(eStatus.SUCCESS, uart.Write("GPIO", null, 5, 0, 12, 3, 1, bytes(1, 1, 1)));
        byte[] pins = new byte[3];
        assertEquals(eStatus.SUCCESS, uart.Read("GPIO", null, 1, 0, 2, 3, 1, pins));

        // The write frame: opcode 0x00, 0xFF for the null value, then 5, 12 and 3 from the
        // arguments, two zero bytes, length 3 and the pins. The read frame uses opcode 0x40 and
        // length 0.
        assertArrayEquals(bytes(0x00, 0xFF, 0x05, 0x0C, 0x03, 0, 0, 0x03, 1, 1, 1), board.request(0));
        assertArrayEquals(bytes(0x40, 0xFF, 0x01, 0x02, 0x03, 0, 0, 0), board.request(1));
        assertArrayEquals(bytes(1, 0, 1), pins);
    }

    @Test
    void i2cFieldIsShiftedToItsBitOffsetAndBack()
    {
        board.reply(0, 0, 0, 0, 0, 0, 0, 0).reply(0, 0, 0, 0, 0, 0, 0, 0, 0xF8, 0x1F);

        // Value 0 goes to byte 1 and 0x19, 0x01, 3, 10 and 1 to bytes 2 to 6. The 10-bit field
        // 0x03FF goes out shifted left by its offset 3, as F8 1F. The read shifts those same reply
        // bytes back.
        uart.Write("I2C", 0, 0x19, 0x01, 3, 10, 1, bytes(0xFF, 0x03));
        byte[] field = new byte[2];
        uart.Read("I2C", 0, 0x19, 0x01, 3, 10, 1, field);

        assertArrayEquals(bytes(0x01, 0x00, 0x19, 0x01, 3, 10, 1, 2, 0xF8, 0x1F), board.request(0));
        assertArrayEquals(bytes(0x41, 0x00, 0x19, 0x01, 3, 10, 1, 0), board.request(1));
        assertArrayEquals(bytes(0xFF, 0x03), field);
    }

    @Test
    void i2cErrorStatusIsReportedAsTheFirmwareCode()
    {
        // A nonzero first header byte is a failure; its number, 15, becomes the Detail text.
        board.reply(15, 0, 0, 0, 0, 0, 0, 0, 0);

        eStatus es = uart.Read("I2C", 0, 0x19, 0x01, 0, 8, 1, new byte[1]);

        assertEquals(eStatus.FAILURE, es);
        assertEquals("15", es.Detail);
    }

    @Test
    void getFWVersionStripsThePrefixAndGetSamplesReadsTheAnnouncedBytes()
    {
        // The text follows the 8-byte header. GetFWVersion returns it without the "FW Ver: "
        // prefix and the newline.
        byte[] text = "FW Ver: 1.2.3\n".getBytes();
        int[] reply = new int[8 + text.length];
        for (int i = 0; i < text.length; i++) reply[8 + i] = text[i];
        // The four bytes after this reply's header are what must land in samples.
        board.reply(reply).reply(0, 0x82, 0x01, 0x0E, 0x01, 0x00, 0x02, 0x00, 0x11, 0x22, 0x33, 0x44);

        eStatus es = uart.Command("GetFWVersion", null, null, null);
        assertEquals("1.2.3", es.GetResult());
        ArrayList<Byte> samples = new ArrayList<>();
        uart.Command("GetSamples", null, null, samples);

        assertArrayEquals(bytes(0x80, 0xFF, 0, 0, 0, 0, 0, 0), board.request(0));
        assertArrayEquals(bytes(0x82, 0xFF, 0, 1, 0, 0, 0, 0), board.request(1));
        assertEquals(Arrays.asList((byte)0x11, (byte)0x22, (byte)0x33, (byte)0x44), samples);
    }

    @Test
    void configProfileSendsPinsSpiAndTheFeatureListSkippingEmptySlots()
    {
        // One acknowledgement per request the profile sends; a fourth request would get no reply.
        for (int i = 0; i < 3; i++) board.reply(0, 0, 0, 0, 0, 0, 0, 0);

        eStatus es = new BoardProfiles.ISL71148BMREFEV1Z(CommonDef.eMCU.RA6M3).configProfile(uart);

        assertEquals(eStatus.SUCCESS, es);
        assertEquals(3, board.requests.size());
        // Byte 7 of the first frame is its payload length, 50; with the 8-byte header that gives
        // the 58 checked next. The second frame announces 60.
        assertArrayEquals(bytes(0x83, 0xFF, 10, 0, 0, 0, 0, 50), Arrays.copyOf(board.request(0), 8));
        assertEquals(58, board.request(0).length);
        assertArrayEquals(bytes(0x85, 0xFF, 15, 0, 0, 0, 0, 60), Arrays.copyOf(board.request(1), 8));
        // The feature array is [null, ADC, null]: only ADC (1) goes out.
        assertArrayEquals(bytes(0x86, 0xFF, 1, 0, 0, 0, 0, 1, 1), board.request(2));
    }
}
