/*
 * Sends a 200-byte file with XModem.Send over two pipes to a receiver thread that plays the other
 * end of an XModem-CRC transfer. The receiver checks each 128-byte block's framing and CRC against
 * XModem.Crc16. It NAKs the first good block once to force a resend, and on EOT it answers with
 * the ACK plus one extra status byte. The test then checks the padded data and that Send left that
 * extra byte unread.
 */
package PeldaLor.Common;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.util.Arrays;

import org.junit.jupiter.api.Test;

class XModemTest
{
    /**
     * A CRC receiver that NAKs the first block once, then writes one status byte right after the
     * ACK of EOT, as the bootloader's reply does.
     */
    private static byte[] receive(DataInputStream in, PipedOutputStream out) throws IOException
    {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        boolean nakSent = false;
        // 'C' asks the sender for CRC-16 blocks instead of a checksum.
        out.write('C');
        while (true)
        {
            int head = in.read();
            // 0x04 is EOT. ACK 0x06 and status 0x42 go out in one write, so the status sits in the
            // host's input right behind the last ACK.
            if (head == 0x04) {out.write(new byte[] {0x06, 0x42}); return data.toByteArray();}
            byte[] frame = new byte[2 + 128 + 2];
            in.readFully(frame);
            byte[] block = Arrays.copyOfRange(frame, 2, 130);
            // The CRC follows the 128 data bytes, high byte first.
            int crc = ((frame[130] & 0xFF) << 8) | (frame[131] & 0xFF);
            // NAK 0x15 refuses any frame that doesn't start with SOH 0x01, whose block number and
            // complement don't XOR to 0xFF, or whose CRC differs; the loop then reads the resent
            // frame.
            if (head != 0x01 || (frame[0] ^ frame[1]) != (byte)0xFF || crc != XModem.Crc16(block)) {out.write(0x15); continue;}
            // A block is stored only on the ACK path, so the resent copy is counted once.
            if (!nakSent) {nakSent = true; out.write(0x15); continue;}
            data.write(block);
            out.write(0x06);
        }
    }

    @Test
    void sendDeliversPaddedBlocksRetriesANakAndLeavesTheReplyAfterTheLastAck() throws Exception
    {
        PipedInputStream hostIn = new PipedInputStream();
        PipedOutputStream receiverOut = new PipedOutputStream(hostIn);
        PipedInputStream receiverIn = new PipedInputStream(4096);
        PipedOutputStream hostOut = new PipedOutputStream(receiverIn);
        byte[] file = new byte[200];
        for (int i = 0; i < file.length; i++) file[i] = (byte)i;
        byte[][] received = new byte[1][];
        Thread receiver = new Thread(() -> {
            try {received[0] = receive(new DataInputStream(receiverIn), receiverOut);}
            catch (IOException ex) {throw new RuntimeException(ex);}
        });
        receiver.start();

        new XModem(hostIn, hostOut).Send(new ByteArrayInputStream(file), true, false, null);
        // The bounded wait makes a stalled transfer fail the test instead of hanging it.
        receiver.join(5000);

        // 200 bytes fill one 128-byte block and 72 bytes of a second, so 56 bytes of 0x1A padding
        // make 256.
        byte[] expected = Arrays.copyOf(file, 256);
        Arrays.fill(expected, 200, 256, (byte)0x1A);
        assertArrayEquals(expected, received[0]);
        assertEquals(0x42, hostIn.read());
    }
}
