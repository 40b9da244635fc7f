package PeldaLor.Common;

import java.awt.BorderLayout;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.function.IntConsumer;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * XModem sender over a pair of streams (the receiver is the board's bootloader). The receiver
 * starts the transfer with 'C' for CRC-16 or NAK for the 8-bit checksum; each block is
 * SOH (128 bytes) or STX (1024 bytes), block number, its complement, data padded with 0x1A, then
 * the CRC-16/XMODEM (MSB first) or the checksum. Send blocks until EOT is acknowledged and reads
 * nothing after that ACK, so a reply that follows stays in the stream for the caller.
 */
public class XModem
{
    private static final int SOH = 0x01, STX = 0x02, EOT = 0x04, ACK = 0x06, NAK = 0x15, CAN = 0x18, CRC_START = 'C', PAD = 0x1A;
    private static final int MAX_RETRIES = 10;
    private static final long START_TIMEOUT_MS = 60000, REPLY_TIMEOUT_MS = 10000;

    private final InputStream vIn;
    private final OutputStream vOut;

    public XModem(InputStream in, OutputStream out)
    {
        vIn = in;
        vOut = out;
    }

    /**
     * Sends all of data. use_crc asks for CRC-16 (a receiver that starts with NAK still gets
     * checksums), use_1k sends 1024-byte blocks. progress, if given, gets the bytes sent so far.
     */
    public void Send(InputStream data, boolean use_crc, boolean use_1k, IntConsumer progress) throws IOException
    {
        int start = vWaitFor(START_TIMEOUT_MS, CRC_START, NAK);
        boolean crc = use_crc && (start == CRC_START);
        int block_size = use_1k? 1024 : 128;
        byte[] block = new byte[block_size];
        int block_num = 1, sent = 0, n;

        while ((n = data.readNBytes(block, 0, block_size)) > 0)
        {
            for (int i = n; i < block_size; i++) block[i] = PAD;
            byte[] frame = vFrame(block, block_num, crc, use_1k);

            vSendUntilAck(frame);
            sent += n;
            block_num = (block_num + 1) & 0xFF;
            if (progress != null) progress.accept(sent);
        }
        vSendUntilAck(new byte[] {EOT});
    }

    private static byte[] vFrame(byte[] block, int block_num, boolean crc, boolean use_1k)
    {
        byte[] frame = new byte[3 + block.length + (crc? 2 : 1)];
        frame[0] = (byte)(use_1k? STX : SOH);
        frame[1] = (byte)block_num;
        frame[2] = (byte)~block_num;
        System.arraycopy(block, 0, frame, 3, block.length);
        int end = 3 + block.length;
        if (crc)
        {
            int c = Crc16(block);
            frame[end] = (byte)(c >> 8);
            frame[end + 1] = (byte)c;
        }
        else
        {
            int sum = 0;
            for (byte b : block) sum += b & 0xFF;
            frame[end] = (byte)sum;
        }
        return frame;
    }

    /**
     * CRC-16/XMODEM: polynomial 0x1021, initial value 0.
     */
    static int Crc16(byte[] data)
    {
        int crc = 0;
        for (byte b : data)
        {
            crc ^= (b & 0xFF) << 8;
            for (int i = 0; i < 8; i++) crc = ((crc & 0x8000) != 0)? ((crc << 1) ^ 0x1021) : (crc << 1);
        }
        return crc & 0xFFFF;
    }

    private void vSendUntilAck(byte[] frame) throws IOException
    {
        for (int attempt = 0; attempt < MAX_RETRIES; attempt++)
        {
            vOut.write(frame);
            vOut.flush();
            int reply = vWaitFor(REPLY_TIMEOUT_MS, ACK, NAK);
            if (reply == ACK) return;
        }
        throw new IOException("XModem: no ACK after " + MAX_RETRIES + " tries.");
    }

    /**
     * Reads one byte at a time until one of the two expected bytes arrives; CAN aborts, other bytes
     * are skipped. A timeout returns -1 for NAK-style retries, except while waiting to start.
     */
    private int vWaitFor(long timeout_ms, int expected1, int expected2) throws IOException
    {
        long deadline = System.currentTimeMillis() + timeout_ms;
        while (System.currentTimeMillis() < deadline)
        {
            if (vIn.available() > 0)
            {
                int b = vIn.read();
                if (b == expected1 || b == expected2) return b;
                if (b == CAN) throw new IOException("XModem: cancelled by the receiver.");
            }
            else
            {
                Utils.Wait(1);
            }
        }
        if (timeout_ms == START_TIMEOUT_MS) throw new IOException("XModem: the receiver did not start.");
        return -1;
    }

    /**
     * A window with a progress bar (bytes sent of the file's length) around one XModem send.
     */
    public static class TxWithProgressBar extends JFrame
    {
        private final XModem vXModem;
        private final JProgressBar vBar = new JProgressBar(0, 100);

        public TxWithProgressBar(XModem xmodem)
        {
            super("Firmware update");
            vXModem = xmodem;
            vBar.setStringPainted(true);
            JPanel panel = new JPanel(new BorderLayout(0, 8));
            panel.setBorder(BorderFactory.createEmptyBorder(12, 12, 12, 12));
            panel.add(new JLabel("Sending the firmware with XModem..."), BorderLayout.NORTH);
            panel.add(vBar, BorderLayout.CENTER);
            setContentPane(panel);
            setSize(400, 110);
            setLocationRelativeTo(null);
        }

        /**
         * Sends on the caller's thread; the bar is updated on the event dispatch thread.
         */
        public void Send(InputStream data, boolean use_crc, boolean use_1k) throws IOException
        {
            final int total = Math.max(1, data.available());
            SwingUtilities.invokeLater(() -> vBar.setMaximum(total));
            try (data)
            {
                vXModem.Send(data, use_crc, use_1k, sent -> SwingUtilities.invokeLater(() -> vBar.setValue(sent)));
            }
        }
    }
}
