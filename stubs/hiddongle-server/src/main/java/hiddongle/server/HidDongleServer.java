/*
 * Runs a TCP line server in which main binds to the host and port from the system properties or
 * the first argument and starts one thread per accepted client. Each thread's vServe reads
 * US-ASCII lines, passes each to Handle, logs the request and reply, and writes the reply followed
 * by LF. Handle splits on single spaces, keeping empty fields, and dispatches on the first field.
 * vArgs, vNum and vBytes check field counts, ranges and hex, and throw IllegalArgumentException,
 * which Handle turns into "ERR " plus the message. All clients share the LED, pin, config and I2C
 * register state of one server instance, and the synchronized Handle runs one request at a time.
 * I2C_READ zero-fills registers that were never written, or that were written with a smaller
 * width.
 */
package hiddongle.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * STAND-IN for the HID dongle's interop server and for the dongle behind it, for machines without
 * either. It speaks the line exchange written at the top of PeldaLor's HIDDongle_USBHID and keeps the
 * dongle's state in memory: the two LED bits, GPIO ports P1 and P2 (8 pins each, state and port
 * config), the weak pull-up setting, the I2C config, and I2C targets at any 7-bit address whose
 * registers start at 0 and read back what was written. Malformed or unknown requests get "ERR".
 *
 * Start: mvn -q -pl stubs/hiddongle-server compile exec:exec@hiddongle-server [-Dhiddongle.port=48620]
 * [-Dhiddongle.host=127.0.0.1] (a port given as the first argument wins; host is the address listened on).
 */
public class HidDongleServer
{
    private static final int DEFAULT_PORT = 48620;
    private static final int PINS = 8;

    private int vLeds = 0;
    private final byte[][] vPins = new byte[3][PINS];   // index 1 = P1, 2 = P2
    private final Map<String, Integer> vConf = new LinkedHashMap<>();
    private final Map<String, int[]> vConfRange = new HashMap<>();
    private final Map<Integer, Map<Integer, byte[]>> vTargets = new HashMap<>();

    public HidDongleServer()
    {
        vAddConf("GPIO_P1_CONF", 0x00, 0, 0xFF);
        vAddConf("GPIO_P2_CONF", 0x00, 0, 0xFF);
        vAddConf("GPIO_WEAK_PUDIS", 1, 0, 1);
        vAddConf("I2C_READ_START_TYPE", 0, 0, 1);
        vAddConf("I2C_FREQ", 100, 1, 1000);             // kHz
        vAddConf("I2C_EXT_HOLD", 0, 0, 1);
        vAddConf("I2C_PSEUDO_RANDOM_READ", 0, 0, 1);
    }

    private void vAddConf(String name, int value, int min, int max)
    {
        vConf.put(name, value);
        vConfRange.put(name, new int[] {min, max});
    }

    /**
     * Answers one request line with one reply line (without the LF).
     */
    public synchronized String Handle(String line)
    {
        try
        {
            String[] f = line.split(" ", -1);
            switch (f[0])
            {
                case "INFO":
                    vArgs(f, 1);
                    if (f[1].equals("DLL")) return "OK HID interop stand-in 1.0";
                    if (f[1].equals("SERVER")) return "OK HID dongle stand-in 1.0";
                    return "ERR unknown info " + f[1];

                case "LED_GET":
                    vArgs(f, 0);
                    return "OK " + vLeds;

                case "LED_SET":
                    vArgs(f, 1);
                    vLeds = vNum(f[1], 0, 3);
                    return "OK";

                case "CONF_GET":
                    vArgs(f, 1);
                    if (!vConf.containsKey(f[1])) return "ERR unknown config " + f[1];
                    return "OK " + vConf.get(f[1]);

                case "CONF_SET":
                {
                    vArgs(f, 2);
                    int[] range = vConfRange.get(f[1]);
                    if (range == null) return "ERR unknown config " + f[1];
                    vConf.put(f[1], vNum(f[2], range[0], range[1]));
                    return "OK";
                }

                case "GPIO_READ":
                {
                    vArgs(f, 3);
                    int port = vNum(f[1], 1, 2);
                    int pin = vNum(f[2], 0, PINS - 1);
                    int count = vNum(f[3], 1, PINS - pin);
                    return "OK " + vHex(Arrays.copyOfRange(vPins[port], pin, pin + count));
                }

                case "GPIO_WRITE":
                {
                    vArgs(f, 3);
                    int port = vNum(f[1], 1, 2);
                    int pin = vNum(f[2], 0, PINS - 1);
                    byte[] states = vBytes(f[3]);
                    if (states.length == 0 || pin + states.length > PINS) return "ERR pins past the port's 8";
                    for (byte s : states) if (s != 0 && s != 1) return "ERR a pin state is 0 or 1";
                    System.arraycopy(states, 0, vPins[port], pin, states.length);
                    return "OK";
                }

                case "I2C_READ":
                {
                    vArgs(f, 4);
                    Map<Integer, byte[]> regs = vTarget(vNum(f[1], 0, 0x7F));
                    int reg = vNum(f[2], 0, 0xFF);
                    int width = vNum(f[3], 1, 8);
                    int count = vNum(f[4], 1, 0x100 - reg);
                    byte[] data = new byte[count * width];
                    for (int i = 0; i < count; i++)
                    {
                        byte[] value = regs.getOrDefault(reg + i, new byte[0]);
                        System.arraycopy(value, 0, data, i * width, Math.min(width, value.length));
                    }
                    return "OK " + vHex(data);
                }

                case "I2C_WRITE":
                {
                    if (f.length != 4 && f.length != 5) return "ERR I2C_WRITE takes 3 or 4 fields";
                    Map<Integer, byte[]> regs = vTarget(vNum(f[1], 0, 0x7F));
                    int reg = vNum(f[2], 0, 0xFF);
                    int width = vNum(f[3], 1, 8);
                    byte[] data = (f.length == 5)? vBytes(f[4]) : new byte[0];
                    if (data.length % width != 0) return "ERR data is not whole registers";
                    if (reg + data.length / width > 0x100) return "ERR registers past 0xFF";
                    for (int i = 0; i < data.length / width; i++) regs.put(reg + i, Arrays.copyOfRange(data, i * width, (i + 1) * width));
                    return "OK";
                }

                default:
                    return "ERR unknown request " + f[0];
            }
        }
        catch (IllegalArgumentException ex)
        {
            return "ERR " + ex.getMessage();
        }
    }

    private Map<Integer, byte[]> vTarget(int addr) {return vTargets.computeIfAbsent(addr, a -> new HashMap<>());}

    private static void vArgs(String[] f, int n)
    {
        if (f.length != n + 1) throw new IllegalArgumentException(String.format("%s takes %d fields", f[0], n));
    }

    private static int vNum(String text, int min, int max)
    {
        int value;
        try {value = Integer.parseInt(text);}
        catch (NumberFormatException ex) {throw new IllegalArgumentException("bad number '" + text + "'");}
        if (value < min || value > max) throw new IllegalArgumentException(String.format("%d is outside %d..%d", value, min, max));
        return value;
    }

    private static byte[] vBytes(String hex)
    {
        if (hex.length() % 2 != 0) throw new IllegalArgumentException("bad hex '" + hex + "'");
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++)
        {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) throw new IllegalArgumentException("bad hex '" + hex + "'");
            data[i] = (byte)((hi << 4) | lo);
        }
        return data;
    }

    private static String vHex(byte[] data)
    {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }

    private void vServe(Socket client)
    {
        try (Socket c = client;
             BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.US_ASCII)))
        {
            OutputStream out = c.getOutputStream();
            String line;
            while ((line = in.readLine()) != null)
            {
                String reply = Handle(line);
                System.out.println("> " + line + "\n< " + reply);
                out.write((reply + "\n").getBytes(StandardCharsets.US_ASCII));
                out.flush();
            }
        }
        catch (IOException ex)
        {
            System.out.println("client dropped: " + ex.getMessage());
        }
    }

    public static void main(String[] args) throws IOException
    {
        String host = System.getProperty("hiddongle.host", "127.0.0.1");
        int port = (args.length > 0)? Integer.parseInt(args[0]) : Integer.getInteger("hiddongle.port", DEFAULT_PORT);
        HidDongleServer server = new HidDongleServer();

        try (ServerSocket listener = new ServerSocket(port, 50, InetAddress.getByName(host)))
        {
            System.out.println("HID dongle stand-in listening on " + host + ":" + port);
            while (true)
            {
                Socket client = listener.accept();
                new Thread(() -> server.vServe(client)).start();
            }
        }
    }
}
