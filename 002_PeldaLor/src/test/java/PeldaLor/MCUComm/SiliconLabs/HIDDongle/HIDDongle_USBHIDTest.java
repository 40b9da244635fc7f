package PeldaLor.MCUComm.SiliconLabs.HIDDongle;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Enums.eStatus;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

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
            socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            System.setProperty(HIDDongle_USBHID.PROPERTY_HOST, "127.0.0.1");
            System.setProperty(HIDDongle_USBHID.PROPERTY_PORT, Integer.toString(socket.getLocalPort()));
            Thread t = new Thread(() -> {
                try (Socket c = socket.accept(); BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.US_ASCII)))
                {
                    OutputStream out = c.getOutputStream();
                    String line;
                    for (int n = 0; (line = in.readLine()) != null; n++)
                    {
                        requests.add(line);
                        if (n < replies.length) out.write((replies[n] + "\n").getBytes(StandardCharsets.US_ASCII));
                    }
                }
                catch (IOException ignored) {}
            });
            t.setDaemon(true);
            t.start();
        }

        @Override
        public void close() throws IOException {socket.close();}
    }

    @AfterEach
    void tearDown() throws IOException
    {
        link.Disconnect();
        if (server != null) server.close();
        System.clearProperty(HIDDongle_USBHID.PROPERTY_PORT);
        System.clearProperty(HIDDongle_USBHID.PROPERTY_HOST);
        System.clearProperty(HIDDongle_USBHID.PROPERTY_TIMEOUT);
    }

    @Test
    void gpioWriteSendsOneHexBytePerPin() throws IOException
    {
        server = new FakeServer("OK");

        assertEquals(eStatus.SUCCESS, link.Write("GPIO", null, 1, -1, 0, 8, -1, new byte[] {1, 0, 1, 1, 0, 0, 0, 0}));

        assertEquals(List.of("GPIO_WRITE 1 0 0100010100000000"), server.requests);
    }

    @Test
    void gpioReadFillsOneBytePerPinFromTheFirstPin() throws IOException
    {
        server = new FakeServer("OK 0100");
        byte[] buf = new byte[2];

        assertEquals(eStatus.SUCCESS, link.Read("GPIO", null, 2, -1, 3, 2, -1, buf));

        assertEquals(List.of("GPIO_READ 2 3 2"), server.requests);
        assertArrayEquals(new byte[] {1, 0}, buf);
    }

    @Test
    void i2cReadCutsTheFieldOutOfTheRegisters() throws IOException
    {
        server = new FakeServer("OK 940A");
        byte[] buf = new byte[2];

        assertEquals(eStatus.SUCCESS, link.Read("I2C", null, 0x16, 0xD2, 2, 10, 1, buf));

        assertEquals(List.of("I2C_READ 22 210 1 2"), server.requests);
        assertArrayEquals(new byte[] {(byte)0xA5, 0x02}, buf);
    }

    @Test
    void i2cWriteChangesOnlyItsFieldOfTheRegisters() throws IOException
    {
        server = new FakeServer("OK FF0F", "OK");

        assertEquals(eStatus.SUCCESS, link.Write("I2C", null, 0x16, 0xD2, 2, 10, 1, new byte[] {(byte)0xA5, 0x5A}));

        assertEquals(List.of("I2C_READ 22 210 1 2", "I2C_WRITE 22 210 1 970A"), server.requests);
    }

    @Test
    void getLedFillsTheResultSlotsFromTheMask() throws IOException
    {
        server = new FakeServer("OK 2");
        ArrayList<Byte> result = new ArrayList<>(Arrays.asList(new Byte[2]));

        assertEquals(eStatus.SUCCESS, link.Command(HIDDongle_USBHID.Command.GET_LED, null, null, result));

        assertEquals(List.of((byte)0, (byte)1), result);
    }

    @Test
    void serverInfoIsTheReplyText() throws IOException
    {
        server = new FakeServer("OK dongle 1.2");

        assertEquals("dongle 1.2", link.Command(HIDDongle_USBHID.Command.GET_SERVER_INFO, null, null, null).GetResult());
        assertEquals(List.of("INFO SERVER"), server.requests);
    }

    @Test
    void getI2cConfigFillsDataAndTheFrequencyUnit() throws IOException
    {
        server = new FakeServer("OK 1", "OK 400");
        ParameterMessage[] msgs = {new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE, null, null),
                                   new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ, null, null)};

        assertEquals(eStatus.SUCCESS, link.Command(HIDDongle_USBHID.Command.GET_I2C_CONFIG, null, msgs, null));

        assertEquals(List.of("CONF_GET I2C_READ_START_TYPE", "CONF_GET I2C_FREQ"), server.requests);
        assertEquals(1, msgs[0].Data.Value);
        assertEquals(400, msgs[1].Data.Value);
        assertEquals("KHz", msgs[1].Unit.Value);
    }

    @Test
    void setI2cConfigSendsTheFrequencyInKHz() throws IOException
    {
        server = new FakeServer("OK");
        ParameterMessage freq = new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ, new ValueMessage(0.4, null),
                new ValueMessage(Enums.eUnitFrequency.MHz.toString(), null));

        assertEquals(eStatus.SUCCESS, link.Command(HIDDongle_USBHID.Command.SET_I2C_CONFIG, null, new ParameterMessage[] {freq}, null));

        assertEquals(List.of("CONF_SET I2C_FREQ 400"), server.requests);
    }

    @Test
    void aRefusedRequestIsAFailureWithTheServersReason() throws IOException
    {
        server = new FakeServer("ERR 4 is outside 0..3");

        eStatus es = link.Command(HIDDongle_USBHID.Command.SET_LED, 4, null, null);

        assertEquals(eStatus.FAILURE, es);
        assertTrue(es.Detail.contains("4 is outside 0..3"), es.Detail);
    }

    @Test
    void noServerIsAFailureThatSaysSo() throws IOException
    {
        int port;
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
        System.setProperty(HIDDongle_USBHID.PROPERTY_TIMEOUT, "200");

        eStatus es = link.Command(HIDDongle_USBHID.Command.GET_LED, null, null, new ArrayList<>(Arrays.asList(new Byte[2])));

        assertEquals(eStatus.FAILURE, es);
        assertTrue(es.Detail.contains("no reply to 'LED_GET'"), es.Detail);
    }
}
