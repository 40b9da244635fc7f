/*
 * Fakes a jSerialComm port with a Mockito mock. Each writeBytes call records the bytes written and
 * releases the next queued reply into an input queue, which bytesAvailable, readBytes and
 * flushIOBuffers read or clear. Replies match writes by order alone, so a test queues one reply
 * per expected write, in sequence. A write with no reply left adds nothing to the input.
 */
package PeldaLor;

import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.anyLong;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.fazecast.jSerialComm.SerialPort;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

/**
 * A serial port for the link tests: it records every request written and answers each write with
 * the next queued reply.
 */
public final class FakeSerialPort
{
    public final SerialPort port = mock(SerialPort.class);
    public final List<byte[]> requests = new ArrayList<>();
    private final ArrayDeque<byte[]> replies = new ArrayDeque<>();
    private final ArrayDeque<Byte> input = new ArrayDeque<>();

    public FakeSerialPort(String description)
    {
        when(port.getPortDescription()).thenReturn(description);
        when(port.writeBytes(any(byte[].class), anyLong())).thenAnswer(inv -> {
            byte[] data = inv.getArgument(0);
            // The count argument, not the buffer length, decides what is recorded.
            int n = (int)(long)inv.getArgument(1);
            ByteArrayOutputStream copy = new ByteArrayOutputStream();
            copy.write(data, 0, n);
            requests.add(copy.toByteArray());
            // Reply bytes stay in input until read, so any a link doesn't read are left for the
            // next read unless flushIOBuffers drops them.
            if (!replies.isEmpty()) for (byte b : replies.poll()) input.add(b);
            return n;
        });
        when(port.bytesAvailable()).thenAnswer(inv -> input.size());
        when(port.readBytes(any(byte[].class), anyLong())).thenAnswer(inv -> {
            byte[] buf = inv.getArgument(0);
            // Asking for more than is queued returns only what is there: with 3 bytes queued and 8
            // asked, n is 3 and the rest of buf is untouched.
            int n = (int)Math.min((long)inv.getArgument(1), input.size());
            for (int i = 0; i < n; i++) buf[i] = input.poll();
            return n;
        });
        // Clears only bytes already released, not replies still queued for later writes.
        when(port.flushIOBuffers()).thenAnswer(inv -> {input.clear(); return true;});
    }

    /** Queues the reply sent after the next write. */
    public FakeSerialPort reply(int... bytes)
    {
        byte[] reply = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) reply[i] = (byte)bytes[i];
        replies.add(reply);
        return this;
    }

    public byte[] request(int index) {return requests.get(index);}

    public static byte[] bytes(int... values)
    {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte)values[i];
        return b;
    }
}
