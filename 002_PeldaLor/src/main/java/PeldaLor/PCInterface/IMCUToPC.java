package PeldaLor.PCInterface;

import PeldaLor.Common.Enums;
import PeldaLor.Message.ParameterMessage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The PC-side link to an MCU board. Results are the shared Enums.eStatus constants, with text in
 * Detail and any payload in SetResult/GetResult.
 */
public interface IMCUToPC
{
    boolean IsConnected();
    boolean IsBusy();
    String getInterfaceName();

    Enums.eStatus Connect();
    Enums.eStatus Disconnect();
    Enums.eStatus Connect(ParameterMessage[] param_msg);
    Enums.eStatus Disconnect(ParameterMessage[] param_msg);

    Enums.eStatus SetConfig(ParameterMessage[] param_msg);
    Enums.eStatus GetConfig(ParameterMessage[] param_msg);

    ParameterMessage[] GetSupportedConfigs();
    ArrayList<String> GetSupportedCommands();
    ParameterMessage[] GetSupportedParamMsgs();
    HashMap<String, Object> getOptions();

    /**
     * Reads from a device interface (GPIO, I2C, ...): the links take the arguments as
     * (interface, mode, device_addr, reg_addr, bit offset, bit width, register bytes, buffer).
     */
    Enums.eStatus Read(String name, Object value, int mode, int ch, int num_samples, int num_channels, int header, byte[] rx_buf);
    Enums.eStatus Write(String name, Object value, int mode, int ch, int num_samples, int num_channels, int header, byte[] tx_buf);
    Enums.eStatus Command(String name, Object user_command_id, ParameterMessage[] param_msgs, ArrayList<Byte> rx_buf);
}
