/*
 * Runs HIDDongle_USBHID against a loopback socket server started by the test, pointing the link at
 * it through the host, port and timeout system properties. Each request is one text line. The fake
 * records it and answers with the matching canned line, so a test can check the exact request
 * lines and how the link turns OK and ERR replies, a refused connection and silence into an
 * eStatus. The properties are JVM-wide, so tearDown clears them after each test.
 */
package PeldaLor.MCUComm.SiliconLabs.HIDDongle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PeldaLor.Common.Enums.eStatus;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The HID link's request lines and its handling of the interop server's replies, against a fake
 * server that records each request and answers with a canned line.
 */
class HIDDongle_USBHIDTest
{
    private FakeServer server;
    /**
     * The link is built before any test sets the properties, so these tests pass only if it reads
     * them when it connects.
     */
    private final HIDDongle_USBHID link = new HIDDongle_USBHID("interop");

    /**
     * Accepts one connection; answers the n-th request with the n-th reply and then stays silent.
     */
    private static class FakeServer implements AutoCloseable
    {
        final ServerSocket socket;
        final List<String> requests = Collections.synchronizedList(new ArrayList<>());

        FakeServer(String... replies) throws IOException
        {
            // Port 0 takes a free port on loopback, and the properties then send the link to it.
            socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            System.setProperty(HIDDongle_USBHID.PROPERTY_HOST, "127.0.0.1");
            System.setProperty(HIDDongle_USBHID.PROPERTY_PORT, Integer.toString(socket.getLocalPort()));
            Thread t = new Thread(() -> {
                try (Socket c = socket.accept(); BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.US_ASCII)))
                {
                    OutputStream out = c.getOutputStream();
                    String line;
                    // Replies go by position: request n gets replies[n]. Past the end the server
                    // still records lines but answers nothing, which the timeout test relies on.
                    for (int n = 0; (line = in.readLine()) != null; n++)
                    {
                        requests.add(line);
                        if (n < replies.length) out.write((replies[n] + "\n").getBytes(StandardCharsets.US_ASCII));
                    }
                }
                catch (IOException ignored) {}
            });
            // A daemon thread, so a connection left open cannot keep the JVM alive after the
            // tests.
            t.setDaemon(true);
            t.start();
        }

        @Override
        public void close() throws IOException {socket.close();}
    }

    @AfterEach
    void tearDown() throws IOException
    {
        // Disconnect first, then close the listener and clear all three properties, so the next
        // test starts from the defaults.
        link.Disconnect();
        if (server != null) server.close();
        System.clearProperty(HIDDongle_USBHID.PROPERTY_PORT);
        System.clearProperty(HIDDongle_USBHID.PROPERTY_HOST);
        System.clearProperty(HIDDongle_USBHID.PROPERTY_TIMEOUT);
    }

    @Test
    void i2cWriteChangesOnlyItsFieldOfTheRegisters() throws IOException
    {
        server = new FakeServer("OK FF0F", "OK");

        // The link reads the two registers first: 0xFF 0x0F is 0x0FFF. The value 0x5AA5 cut to 10
        // bits is 0x2A5, and shifted by 2 it is 0xA94. (0x0FFF & ~0xFFC) | 0xA94 is 0xA97, sent
        // low byte first as 970A.
        assertEquals(eStatus.SUCCESS, link.Write("I2C", null, 0x16, 0xD2, 2, 10, 1, new byte[] {(byte)0xA5, 0x5A}));

        // Numbers go out as decimal (0x16 is 22, 0xD2 is 210). A 10-bit field at offset 2 spans 12
        // bits, so two 1-byte registers are read.
        assertEquals(List.of("I2C_READ 22 210 1 2", "I2C_WRITE 22 210 1 970A"), server.requests);
    }

    @Test
    void aRefusedRequestIsAFailureWithTheServersReason() throws IOException
    {
        server = new FakeServer("ERR 4 is outside 0..3");

        eStatus es = link.Command(HIDDongle_USBHID.Command.SET_LED, 4, null, null);

        assertEquals(eStatus.FAILURE, es);
        // The text after ERR must reach the caller in Detail.
        assertTrue(es.Detail.contains("4 is outside 0..3"), es.Detail);
    }

    @Test
    void noServerIsAFailureThatSaysSo() throws IOException
    {
        int port;
        // Binding and at once closing a socket gives a port with no listener.
        try (ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {port = free.getLocalPort();}
        System.setProperty(HIDDongle_USBHID.PROPERTY_PORT, Integer.toString(port));

        eStatus es = link.Command(HIDDongle_USBHID.Command.GET_DLL_INFO, null, null, null);

        assertEquals(eStatus.FAILURE, es);
        assertEquals(null, es.GetResult());
        assertTrue(es.Detail.contains("no HID interop server at 127.0.0.1:" + port), es.Detail);
    }

    @Test
    void aSilentServerTimesOutInsteadOfHanging() throws IOException
    {
        server = new FakeServer();
        // The server records the request but never answers, so only the link's timeout, set here
        // to 200, can end it.
        System.setProperty(HIDDongle_USBHID.PROPERTY_TIMEOUT, "200");

        eStatus es = link.Command(HIDDongle_USBHID.Command.GET_LED, null, null, new ArrayList<>(Arrays.asList(new Byte[2])));

        assertEquals(eStatus.FAILURE, es);
        // Detail names the wire request LED_GET, not the GET_LED constant.
        assertTrue(es.Detail.contains("no reply to 'LED_GET'"), es.Detail);
    }
}
