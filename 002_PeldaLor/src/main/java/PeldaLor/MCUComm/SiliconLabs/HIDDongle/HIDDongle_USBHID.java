package PeldaLor.MCUComm.SiliconLabs.HIDDongle;

import PeldaLor.Common.Enums;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.IMCUToPC;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * USB HID link to the dongle. The dongle is driven by an interop server (on Windows the .NET interop
 * program in the directory given to HIDDongleMCUComm), reached over TCP.
 *
 * Setting (system properties, read on each connect):
 *   hiddongle.host     server host, default 127.0.0.1
 *   hiddongle.port     server port, default 48620
 *   hiddongle.timeout  connect and reply timeout in ms, default 3000
 *
 * Exchange: one request line, then one reply line, ASCII, each ended by LF. Fields are separated by
 * one space; numbers are decimal; byte data is one field of two hex digits a byte, in bus order.
 *   INFO DLL | INFO SERVER             -> OK <text to the end of the line>
 *   LED_GET                            -> OK <mask>            bit i = LED i
 *   LED_SET <mask>                     -> OK                   mask 0..3
 *   CONF_GET <name>                    -> OK <value>           name = a Command.ParamMsg string
 *   CONF_SET <name> <value>            -> OK                   I2C_FREQ in kHz
 *   GPIO_READ <port> <pin> <count>     -> OK <hex>             port 1|2, one byte a pin (0 low, 1 high)
 *   GPIO_WRITE <port> <pin> <hex>      -> OK
 *   I2C_READ <addr> <reg> <regBytes> <count>  -> OK <hex>      count registers from reg, regBytes each
 *   I2C_WRITE <addr> <reg> <regBytes> [<hex>] -> OK           the hex covers whole registers; none
 *                                                              sends the register address alone
 * A refused request gets "ERR <reason>". Bit fields are cut out and merged here: a field write reads
 * the registers it touches, changes only the field's bits and writes them back.
 * The connection is opened on the first call and kept until Disconnect; any I/O failure closes it,
 * and the next call opens it again.
 */
public class HIDDongle_USBHID implements IMCUToPC
{
    /**
     * Command names for Command(...), and the parameter names their messages carry.
     */
    public static class Command
    {
        public static final String GET_DLL_INFO = "GET_DLL_INFO";
        public static final String GET_SERVER_INFO = "GET_SERVER_INFO";
        public static final String GET_LED = "GET_LED";
        public static final String SET_LED = "SET_LED";
        public static final String GET_GPIO_CONFIG = "GET_GPIO_CONFIG";
        public static final String SET_GPIO_CONFIG = "SET_GPIO_CONFIG";
        public static final String GET_I2C_CONFIG = "GET_I2C_CONFIG";
        public static final String SET_I2C_CONFIG = "SET_I2C_CONFIG";

        public static class ParamMsg
        {
            public static final String GPIO_P1_CONF = "GPIO_P1_CONF";
            public static final String GPIO_P2_CONF = "GPIO_P2_CONF";
            public static final String GPIO_WEAK_PUDIS = "GPIO_WEAK_PUDIS";
            public static final String I2C_READ_START_TYPE = "I2C_READ_START_TYPE";
            public static final String I2C_FREQ = "I2C_FREQ";
            public static final String I2C_EXT_HOLD = "I2C_EXT_HOLD";
            public static final String I2C_PSEUDO_RANDOM_READ = "I2C_PSEUDO_RANDOM_READ";
        }
    }

    public static final String PROPERTY_HOST = "hiddongle.host";
    public static final String PROPERTY_PORT = "hiddongle.port";
    public static final String PROPERTY_TIMEOUT = "hiddongle.timeout";
    public static final String DEFAULT_HOST = "127.0.0.1";
    public static final int DEFAULT_PORT = 48620;
    public static final int DEFAULT_TIMEOUT_MS = 3000;

    private static final List<String> vGPIO_PARAMS = Arrays.asList(Command.ParamMsg.GPIO_P1_CONF, Command.ParamMsg.GPIO_P2_CONF, Command.ParamMsg.GPIO_WEAK_PUDIS);
    private static final List<String> vI2C_PARAMS = Arrays.asList(Command.ParamMsg.I2C_READ_START_TYPE, Command.ParamMsg.I2C_FREQ, Command.ParamMsg.I2C_EXT_HOLD, Command.ParamMsg.I2C_PSEUDO_RANDOM_READ);

    private final String vDllDir;
    private Socket vSocket = null;
    private BufferedReader vIn = null;
    private OutputStream vOut = null;

    /**
     * dll_dir is where the interop program lives; it is named in the failure text when the server
     * cannot be reached.
     */
    public HIDDongle_USBHID(String dll_dir) {vDllDir = dll_dir;}

    @Override
    public boolean IsConnected() {return (vSocket != null) && vSocket.isConnected() && !vSocket.isClosed();}

    @Override
    public boolean IsBusy() {return false;}

    @Override
    public String getInterfaceName() {return Enums.ePCInterface.USB_HID.toString();}

    @Override
    public synchronized Enums.eStatus Connect()
    {
        if (IsConnected()) return Enums.eStatus.SUCCESS;

        String host = System.getProperty(PROPERTY_HOST, DEFAULT_HOST);
        int port = Integer.getInteger(PROPERTY_PORT, DEFAULT_PORT);
        int timeout = Integer.getInteger(PROPERTY_TIMEOUT, DEFAULT_TIMEOUT_MS);
        Socket socket = new Socket();
        try
        {
            socket.connect(new InetSocketAddress(host, port), timeout);
            socket.setSoTimeout(timeout);
            vIn = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.US_ASCII));
            vOut = socket.getOutputStream();
            vSocket = socket;
        }
        catch (IOException | IllegalArgumentException ex)
        {
            try {socket.close();} catch (IOException ignored) {}
            return vFail(String.format("no HID interop server at %s:%d (%s); the interop program in %s must be running", host, port, ex.getMessage(), vDllDir));
        }
        return Enums.eStatus.SUCCESS;
    }

    @Override
    public synchronized Enums.eStatus Disconnect()
    {
        vClose();
        return Enums.eStatus.SUCCESS;
    }

    @Override
    public Enums.eStatus Connect(ParameterMessage[] param_msg) {return Connect();}

    @Override
    public Enums.eStatus Disconnect(ParameterMessage[] param_msg) {return Disconnect();}

    /**
     * The link has no settings of its own: host and port are the system properties above.
     */
    @Override
    public Enums.eStatus SetConfig(ParameterMessage[] param_msg) {return vFail("the HID link has no configs; use SET_GPIO_CONFIG or SET_I2C_CONFIG");}

    @Override
    public Enums.eStatus GetConfig(ParameterMessage[] param_msg) {return vFail("the HID link has no configs; use GET_GPIO_CONFIG or GET_I2C_CONFIG");}

    @Override
    public ParameterMessage[] GetSupportedConfigs() {return new ParameterMessage[0];}

    @Override
    public ArrayList<String> GetSupportedCommands()
    {
        return new ArrayList<>(Arrays.asList(Command.GET_DLL_INFO, Command.GET_SERVER_INFO, Command.GET_LED, Command.SET_LED,
                Command.GET_GPIO_CONFIG, Command.SET_GPIO_CONFIG, Command.GET_I2C_CONFIG, Command.SET_I2C_CONFIG));
    }

    @Override
    public ParameterMessage[] GetSupportedParamMsgs()
    {
        ArrayList<ParameterMessage> msgs = new ArrayList<>();
        for (String name : vGPIO_PARAMS) msgs.add(new ParameterMessage(name, new ValueMessage(null, null), null));
        for (String name : vI2C_PARAMS) msgs.add(new ParameterMessage(name, new ValueMessage(null, null), null));
        return msgs.toArray(new ParameterMessage[0]);
    }

    @Override
    public HashMap<String, Object> getOptions() {return new HashMap<>();}

    /**
     * GPIO: device_addr is the port (1 = P1, 2 = P2), offset the first pin, width the pin count, and
     * buf[i] gets pin offset+i. I2C: device_addr, reg_addr, bit offset, bit width and register
     * bytes; buf gets the field in ceil(width/8) bytes, least significant first.
     */
    @Override
    public synchronized Enums.eStatus Read(String interface_name, Object mode, int device_addr, int reg_addr, int offset, int width, int reg_data_width_in_bytes, byte[] buf)
    {
        if (buf == null) return vFail("the buf is 'null'");

        if (Enums.eDeviceInterface.GPIO.toString().equals(interface_name))
        {
            if (buf.length < width) return vFail(String.format("GPIO read of %d pins needs a buf of %d bytes", width, width));
            String[] reply = new String[1];
            Enums.eStatus es = vRequest(reply, "GPIO_READ %d %d %d", device_addr, offset, width);
            if (es != Enums.eStatus.SUCCESS) return es;
            byte[] pins = vHexToBytes(reply[0]);
            if (pins == null || pins.length != width) return vFail("bad GPIO read reply: " + reply[0]);
            System.arraycopy(pins, 0, buf, 0, width);
            return Enums.eStatus.SUCCESS;
        }
        else if (Enums.eDeviceInterface.I2C.toString().equals(interface_name))
        {
            if (reg_data_width_in_bytes < 1) return vFail("the register width must be at least one byte");
            int field_bytes = (width + 7) / 8;
            if (buf.length < field_bytes) return vFail(String.format("I2C read of %d bits needs a buf of %d bytes", width, field_bytes));
            byte[] regs = new byte[VA41620_UART.vRegisterCount(offset, width, reg_data_width_in_bytes) * reg_data_width_in_bytes];
            Enums.eStatus es = vI2CRead(device_addr, reg_addr, reg_data_width_in_bytes, regs);
            if (es != Enums.eStatus.SUCCESS) return es;
            Arrays.fill(buf, 0, field_bytes, (byte)0);
            for (int i = 0; i < width; i++) vSetBit(buf, i, vGetBit(regs, offset + i));
            return Enums.eStatus.SUCCESS;
        }
        return vFail(String.format("%s is not an interface of the HID dongle", interface_name));
    }

    /**
     * Same arguments as Read. A GPIO write drives pins offset..offset+width-1 to buf[0..width-1];
     * an I2C write changes only the field's bits of the registers it touches.
     */
    @Override
    public synchronized Enums.eStatus Write(String interface_name, Object mode, int device_addr, int reg_addr, int offset, int width, int reg_data_width_in_bytes, byte[] buf)
    {
        if (buf == null) return vFail("the buf is 'null'");

        if (Enums.eDeviceInterface.GPIO.toString().equals(interface_name))
        {
            if (buf.length < width) return vFail(String.format("GPIO write of %d pins needs a buf of %d bytes", width, width));
            return vRequest(null, "GPIO_WRITE %d %d %s", device_addr, offset, vBytesToHex(Arrays.copyOf(buf, width)));
        }
        else if (Enums.eDeviceInterface.I2C.toString().equals(interface_name))
        {
            if (reg_data_width_in_bytes < 1) return vFail("the register width must be at least one byte");
            if (buf.length < (width + 7) / 8) return vFail(String.format("I2C write of %d bits needs a buf of %d bytes", width, (width + 7) / 8));
            byte[] regs = new byte[VA41620_UART.vRegisterCount(offset, width, reg_data_width_in_bytes) * reg_data_width_in_bytes];
            // Registers the field covers whole need not be read first.
            if (offset != 0 || width != regs.length * 8)
            {
                Enums.eStatus es = vI2CRead(device_addr, reg_addr, reg_data_width_in_bytes, regs);
                if (es != Enums.eStatus.SUCCESS) return es;
            }
            for (int i = 0; i < width; i++) vSetBit(regs, offset + i, vGetBit(buf, i));
            String data = (regs.length == 0)? "" : " " + vBytesToHex(regs);
            return vRequest(null, "I2C_WRITE %d %d %d%s", device_addr, reg_addr, reg_data_width_in_bytes, data);
        }
        return vFail(String.format("%s is not an interface of the HID dongle", interface_name));
    }

    /**
     * GET_DLL_INFO / GET_SERVER_INFO: the text is the result. GET_LED: rx_buf's slots get LED i's
     * state (0 or 1). SET_LED: user_command_id is the Integer LED mask. GET_*_CONFIG: each message
     * gets Data (and Unit "KHz" for I2C_FREQ). SET_*_CONFIG: each message's integral Data.Value is
     * applied; I2C_FREQ is taken in its Unit (kHz when none).
     */
    @Override
    public synchronized Enums.eStatus Command(String name, Object user_command_id, ParameterMessage[] param_msgs, ArrayList<Byte> rx_buf)
    {
        if (name == null) return vFail("no command name");

        String[] reply = new String[1];
        Enums.eStatus es;
        switch (name)
        {
            case Command.GET_DLL_INFO:
            case Command.GET_SERVER_INFO:
                es = vRequest(reply, "INFO %s", name.equals(Command.GET_DLL_INFO)? "DLL" : "SERVER");
                return (es != Enums.eStatus.SUCCESS)? es : Enums.eStatus.getTheStatusWithResult(es, reply[0]);

            case Command.GET_LED:
                if (rx_buf == null) return vFail("GET_LED needs a result list");
                es = vRequest(reply, "LED_GET");
                if (es != Enums.eStatus.SUCCESS) return es;
                Integer mask = vParseInt(reply[0]);
                if (mask == null) return vFail("bad LED reply: " + reply[0]);
                for (int i = 0; i < rx_buf.size(); i++) rx_buf.set(i, (byte)((mask >> i) & 1));
                return es;

            case Command.SET_LED:
                if (!(user_command_id instanceof Integer)) return vFail("SET_LED needs an Integer LED mask");
                return vRequest(null, "LED_SET %d", (Integer)user_command_id);

            case Command.GET_GPIO_CONFIG: return vGetConfigs(vGPIO_PARAMS, param_msgs);
            case Command.SET_GPIO_CONFIG: return vSetConfigs(vGPIO_PARAMS, param_msgs);
            case Command.GET_I2C_CONFIG: return vGetConfigs(vI2C_PARAMS, param_msgs);
            case Command.SET_I2C_CONFIG: return vSetConfigs(vI2C_PARAMS, param_msgs);

            default: return vFail(String.format("unknown command %s", name));
        }
    }

    private Enums.eStatus vGetConfigs(List<String> names, ParameterMessage[] param_msgs)
    {
        if (param_msgs == null) return vFail("no parameter messages");
        for (ParameterMessage msg : param_msgs)
        {
            if (msg == null || !names.contains(msg.Name)) return vFail(String.format("%s is not one of %s", (msg == null)? null : msg.Name, names));
            String[] reply = new String[1];
            Enums.eStatus es = vRequest(reply, "CONF_GET %s", msg.Name);
            if (es != Enums.eStatus.SUCCESS) return es;
            Integer value = vParseInt(reply[0]);
            if (value == null) return vFail(String.format("bad %s reply: %s", msg.Name, reply[0]));
            msg.Data = new ValueMessage(value, null);
            if (msg.Name.equals(Command.ParamMsg.I2C_FREQ)) msg.Unit = new ValueMessage(Enums.eUnitFrequency.KHz.toString(), Enums.eUnitFrequency.ToStrings());
        }
        return Enums.eStatus.SUCCESS;
    }

    private Enums.eStatus vSetConfigs(List<String> names, ParameterMessage[] param_msgs)
    {
        if (param_msgs == null) return vFail("no parameter messages");
        for (ParameterMessage msg : param_msgs)
        {
            if (msg == null || !names.contains(msg.Name)) return vFail(String.format("%s is not one of %s", (msg == null)? null : msg.Name, names));
            Object value = (msg.Data == null)? null : msg.Data.Value;
            if (!(value instanceof Number)) return vFail(String.format("%s needs a number, not %s", msg.Name, value));
            long setting = ((Number)value).longValue();
            if (msg.Name.equals(Command.ParamMsg.I2C_FREQ) && msg.Unit != null && msg.Unit.Value != null)
            {
                // e.g. 0.4 MHz or 400000 Hz become 400 kHz
                setting = Math.round(((Number)value).doubleValue() * Enums.GetMetricCoef(msg.Unit.Value.toString(), Enums.eUnit.Hz.toString()) / 1000.0);
            }
            Enums.eStatus es = vRequest(null, "CONF_SET %s %d", msg.Name, setting);
            if (es != Enums.eStatus.SUCCESS) return es;
        }
        return Enums.eStatus.SUCCESS;
    }

    private Enums.eStatus vI2CRead(int device_addr, int reg_addr, int reg_bytes, byte[] regs)
    {
        if (regs.length == 0) return Enums.eStatus.SUCCESS;
        String[] reply = new String[1];
        Enums.eStatus es = vRequest(reply, "I2C_READ %d %d %d %d", device_addr, reg_addr, reg_bytes, regs.length / reg_bytes);
        if (es != Enums.eStatus.SUCCESS) return es;
        byte[] data = vHexToBytes(reply[0]);
        if (data == null || data.length != regs.length) return vFail("bad I2C read reply: " + reply[0]);
        System.arraycopy(data, 0, regs, 0, regs.length);
        return es;
    }

    /**
     * Sends one request line and reads one reply line. On "OK" the text after it goes to reply[0]
     * (when reply is given); "ERR", a bad line or an I/O failure give FAILURE with the reason.
     */
    private Enums.eStatus vRequest(String[] reply, String format, Object... args)
    {
        Enums.eStatus es = Connect();
        if (es != Enums.eStatus.SUCCESS) return es;

        String request = String.format(format, args);
        String line;
        try
        {
            vOut.write((request + "\n").getBytes(StandardCharsets.US_ASCII));
            vOut.flush();
            line = vIn.readLine();
        }
        catch (SocketTimeoutException ex)
        {
            vClose();
            return vFail(String.format("no reply to '%s' from the HID interop server", request));
        }
        catch (IOException ex)
        {
            vClose();
            return vFail(String.format("'%s' failed: %s", request, ex.getMessage()));
        }

        if (line == null)
        {
            vClose();
            return vFail(String.format("the HID interop server closed the connection on '%s'", request));
        }
        if (line.startsWith("ERR")) return vFail(String.format("'%s' refused: %s", request, line.substring(3).trim()));
        if (!line.equals("OK") && !line.startsWith("OK ")) return vFail(String.format("bad reply to '%s': %s", request, line));
        if (reply != null) reply[0] = (line.length() > 3)? line.substring(3) : "";
        return Enums.eStatus.SUCCESS;
    }

    private void vClose()
    {
        if (vSocket != null)
        {
            try {vSocket.close();} catch (IOException ignored) {}
        }
        vSocket = null;
        vIn = null;
        vOut = null;
    }

    /**
     * FAILURE with the reason in Detail and no stale result.
     */
    private static Enums.eStatus vFail(String reason)
    {
        Enums.eStatus.FAILURE.SetResult(null);
        return Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.FAILURE, ": " + reason);
    }

    private static int vGetBit(byte[] data, int bit) {return (data[bit >> 3] >> (bit & 7)) & 1;}

    private static void vSetBit(byte[] data, int bit, int value)
    {
        if (value != 0) data[bit >> 3] |= (byte)(1 << (bit & 7));
        else data[bit >> 3] &= (byte)~(1 << (bit & 7));
    }

    private static Integer vParseInt(String text)
    {
        try {return Integer.valueOf(text.trim());}
        catch (NumberFormatException ex) {return null;}
    }

    private static String vBytesToHex(byte[] data)
    {
        StringBuilder sb = new StringBuilder();
        for (byte b : data) sb.append(String.format("%02X", b & 0xFF));
        return sb.toString();
    }

    private static byte[] vHexToBytes(String hex)
    {
        hex = hex.trim();
        if (hex.length() % 2 != 0) return null;
        byte[] data = new byte[hex.length() / 2];
        for (int i = 0; i < data.length; i++)
        {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) return null;
            data[i] = (byte)((hi << 4) | lo);
        }
        return data;
    }
}
