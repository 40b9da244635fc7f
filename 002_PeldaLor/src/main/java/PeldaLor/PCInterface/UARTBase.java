/*
 * Wraps a jSerialComm serial port as the UART form of the PC-to-MCU interface. It holds the port
 * settings, opens the port with them, and offers byte, string, line and terminated-ASCII read and
 * write helpers. The constructor caches settings through the setters and may call Connect, which
 * builds the SerialPort from the cached name and applies the settings only after a successful
 * open. The setters push changes to the port only while tIsConnected is true. The I/O helpers use
 * tJSerialPort directly, so Connect or setSerialPort must have supplied a port first. The
 * write-then-read methods chain a write (optionally with flush and delay) into one of the read
 * routines and report through Enums.eStatus values.
 */
package PeldaLor.PCInterface;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Strings;
import PeldaLor.Common.Utils;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;

import com.fazecast.jSerialComm.SerialPort;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JOptionPane;

/**
 * Subclasses supply the protocol-specific configuration listing, command handling and channel
 * queries; this class keeps the port settings and the raw transfer routines they build on.
 */
public abstract class UARTBase implements IMCUToPC
{
    //-------------
    // Constants
    //-------------
    
    public static final int DEFAULT_ADC_SAMPLE_WIDTH_IN_BITS                = 16;
    public static final int DEFAULT_ADC_CAPTURE_SIZE                        = 1;
    public static final int DEFAULT_ADC_SAMPLE_RATE                         = 1000;
    public static final int DEFAULT_ADC_SAMPLING_TIMER_NUM                  = 1;

    public static final int RESERVED_HEADER_SIZE                            = 0;
    public static final int HEADER_MODE_UNKNOWN                             = 0x000000FF;

//  header masks
    public static final int HEADER_MASK_API                                 = 0x000000C0;
    /**
     * Bits 4:0 of the header; bit 5 is left for HEADER_MASK_OP_MODE, so the three masks together
     * cover one byte without overlap.
     */
    public static final int HEADER_MASK_REQ_DETAIL                          = 0x0000001F;
    public static final int HEADER_MASK_OP_MODE                             = 0x00000020;
    
    public static final int HEADER_MASK_INTERFACE                           = 0x0000003F; // [5:0]
    //      -- reserved
    
    public static final int HEADER_MASK_COMMAND                             = 0x0000003F;   // [0:5]
    //      -- command name                                                  
    
//  header API types
    public static final int HEADER_API_WRITE                                = 0x00000000;
    public static final int HEADER_API_READ                                 = 0x00000040;
    public static final int HEADER_API_COMMAND                              = 0x00000080;
    public static final int HEADER_API_DEFAULT                              = 0x000000C0;
    
//  header API types extended
    public static final int HEADER_API_SETTER                               = HEADER_API_COMMAND;
    public static final int HEADER_API_GETTER                               = HEADER_API_DEFAULT;
        
//  parameter message payload
    public static final int HEADER_PARAM_MSG_PAYLOAD_SIZE                   = (64 / 8);// 64 bits
    public static final int HEADER_PARAM_MSG_DATA_SIZE                      = 6;
    

    public static final int HEADER_MAX_PARAM_MSG_NUM                        = 7;
    
    public static final byte HEADER_TERMINATOR_CHAR_LF                      = 0x0A;//'\n';
    protected static final int tMCUComm_HEADER_SIZE                         = 8;
    /**
     * With RESERVED_HEADER_SIZE at 0 this evaluates to 8 bytes.
     */
    protected static final int tTOTAL_HEADER_SIZE                           = tMCUComm_HEADER_SIZE + RESERVED_HEADER_SIZE;
        
    
    

    //---------------------------
    // Variables - User Settings
    //---------------------------
    
    public enum eParity { NONE, ODD, EVEN, MARK, SPACE } 
    /**
     * Passed by ordinal as the library's stop-bit count code, so NONE occupies code 0 and ONE must
     * remain at ordinal 1.
     */
    public enum eStopBits { NONE, ONE, ONE_POINT_FIVE, TWO }

    protected ArrayList<Byte> tTxBuf = new ArrayList<Byte>();
    protected ArrayList<Byte> tRxBuf = new ArrayList<Byte>();
    
    /**
     * Cached settings that Connect applies when it opens the port; before a connection they are
     * the only record of the settings.
     */
    protected String    tComPort;   // port name to use
    protected int       tBaudRate;  // value
    protected int       tDataBits;  
    protected eParity   tParity;    
    protected eStopBits tStopBits;  

    protected SerialPort tJSerialPort = null;
    
    /**
     * Field initializers, including tIsConnected = false, run before this body even though they
     * appear later in the class. So each setter here only caches its value and does not touch a
     * port.
     */
    protected UARTBase(String com_port_name, int baud_rate, eParity parity, int data_bits, eStopBits stop_bits, boolean try_connect)
    {
        setComPortName(com_port_name);
        setBaudRate(baud_rate);
        setParity(parity);
        setDataBits(data_bits);
        setStopBits(stop_bits);
        
        if(try_connect)
        {
            // On failure the user sees a dialog with the status detail, and the object stays
            // unconnected with its settings cached for a later Connect call.
            Enums.eStatus status = Connect();
            
            if(status != Enums.eStatus.SUCCESS)
            {
                JOptionPane.showMessageDialog(null, status.Detail);
            }
        }
    }
    
    /**
     * Returns system port names (not descriptions) whose description contains the given text. An
     * empty string matches every port because String.contains("") is true.
     */
    public static String[] getComPorts(String descriptor_contained)
    {
        SerialPort[] available_ports = SerialPort.getCommPorts();
        ArrayList<String> com_ports = new ArrayList<String>();
        
        for(SerialPort port : available_ports)
        {
            if(port.getPortDescription().contains(descriptor_contained)) // check if the name contains specific strings
            {
                com_ports.add(port.getSystemPortName());                
            }
        }
        return com_ports.toArray(new String[0]);
    }    
    
    //-----------------------------------------------------/
    // SerialPort
    //-----------------------------------------------------/        
    public SerialPort getSerialPort() {return tJSerialPort;}
    
    /**
     * A null argument is ignored, keeping the current port. The connected flag is not changed
     * here, so the caller must keep it consistent with the supplied port.
     */
    public void setSerialPort(SerialPort serial_port){if(serial_port != null){tJSerialPort = serial_port;}}
    
    public final InputStream getInputStream(){return tJSerialPort.getInputStream();}
    
    public final OutputStream getOutputStream(){return tJSerialPort.getOutputStream();}

    //-----------------------------------------------------/
    // Communication Settings
    //-----------------------------------------------------/        
    
    public String getComPortName(){return tComPort;}
    /**
     * When Utils.IsStringValid rejects the argument, the previous name is kept.
     */
    protected void setComPortName(String com_port){if(Utils.IsStringValid(com_port)){tComPort = com_port;}}
    /**
     * Reads the live value from the port and refreshes the cache, so a port object must already
     * exist.
     */
    public int getBaudRate()    
    {
        tBaudRate = tJSerialPort.getBaudRate(); 
        return tBaudRate;
    }   
    /**
     * While disconnected, the new value is only cached and is applied by the next Connect through
     * setComPortParameters.
     */
    protected void setBaudRate(int baud_rate)
    {
        tBaudRate = baud_rate;
        
        if(tIsConnected)
        {
            tJSerialPort.setBaudRate(tBaudRate);
        }
    }
    
    public int getDataBits()    
    {
        tDataBits = tJSerialPort.getNumDataBits(); 
        return tDataBits;
    }   
    protected void setDataBits(int data_bits)
    {
        tDataBits = data_bits;
        
        if(tIsConnected)
        {
            tJSerialPort.setNumDataBits(tDataBits);
        }
    }
    
    /**
     * Maps the port's numeric parity code back to eParity by ordinal, so it depends on the enum
     * order matching the library codes.
     */
    public eParity getParity()  
    { 
        tParity = eParity.values()[tJSerialPort.getParity()]; 
        return tParity; 
    }
    protected void setParity(eParity parity)    
    {
        tParity = parity;
        
        if(tIsConnected)
        {
            tJSerialPort.setParity(tParity.ordinal());
        }
    }
    
    /**
     * Same ordinal mapping as getParity, here for the stop-bit code.
     */
    public eStopBits getStopBits()    
    { 
        tStopBits = eStopBits.values()[tJSerialPort.getNumStopBits()]; 
        return tStopBits; 
    }
    protected void setStopBits(eStopBits stop_bits)
    {
        tStopBits = stop_bits;
        
        if(tIsConnected)
        {
            tJSerialPort.setNumStopBits(tStopBits.ordinal());
        }
    }        
    
    
    //---------------
    // Communication
    //---------------
    
    protected boolean tIsConnected = false;
    protected boolean tIsBusy = false;

    // IMCUToPC interfacer  
    @Override
    public boolean IsConnected() {return tIsConnected;}

    @Override
    public boolean IsBusy() {return tIsBusy;}
    
    @Override 
    public String getInterfaceName() {return Enums.ePCInterface.UART.toString();}
    
    @Override
    public Enums.eStatus Connect()
    {
        Enums.eStatus status = Enums.eStatus.SUCCESS;
        
        if(!tIsConnected)
        {
            try
            {
                // An exception here returns immediately, leaving tJSerialPort and tIsConnected
                // unchanged.
                tJSerialPort = SerialPort.getCommPort(tComPort);
            }
            catch(Exception ex)
            {
                return Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.UART_FAILURE, String.format("\n\n%s", ex.toString())); 
            }
           
            // A port already open elsewhere is reported as a failure, and this object stays
            // unconnected.
            if(tJSerialPort.isOpen())
            {               
                status =  Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.UART_FAILURE, String.format(": %s is already opened.", tJSerialPort.getPortDescription())); 
            }
            else if(tJSerialPort.openPort())
            {
                tIsConnected = true;

                // The settings are applied only after openPort succeeds. The library argument
                // order is baud, data bits, stop bits, parity, which differs from the order in the
                // constructor parameters.
                tJSerialPort.setComPortParameters(tBaudRate, tDataBits, tStopBits.ordinal(), tParity.ordinal());
                tJSerialPort.setFlowControl(SerialPort.FLOW_CONTROL_DISABLED);
                // Blocking reads with a zero timeout mean readBytes waits until the requested
                // count arrives. The timed helpers below therefore poll bytesAvailable before
                // reading.
                tJSerialPort.setComPortTimeouts(SerialPort.TIMEOUT_READ_BLOCKING, 0, 0);            
                
                status =  Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.SUCCESS, String.format("\n\n%s", tJSerialPort.getPortDescription()));
            }
            else
            {
                status =  Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.UART_FAILURE, ": COM port could not be opened.");
            }
        }
        
        return status;
    }

    @Override
    public Enums.eStatus Disconnect()
    {
        if(tIsConnected)
        {
            // If the close fails, tIsConnected stays true so a later Disconnect can try again.
            if(!tJSerialPort.closePort())
            {
                return Enums.eStatus.UART_FAILURE;
            }
            else
            {
                tIsConnected = false;
            }            
        }
        return Enums.eStatus.SUCCESS;
    }    
    
    @Override
    public Enums.eStatus SetConfig(ParameterMessage[] param_msg)
    {
        // Each message overwrites es, so the returned status reflects only the last message
        // processed. FAILURE is returned when the array check fails.
        Enums.eStatus es = Enums.eStatus.FAILURE;
        
        if(Utils.IsArrayValid(param_msg))
        {
            for(ParameterMessage msg : param_msg)
            {                
                switch(msg.Name)
                {                
                    // Assigns the name directly, bypassing setComPortName's validity check.
                    // Connect returns SUCCESS without reopening when a connection is already open,
                    // so the new name takes effect only after a Disconnect.
                    case "COM Port": tComPort = (String)msg.Data.Value; es = Connect(); break;
                    // Writes straight to tJSerialPort regardless of tIsConnected, so a port object
                    // must exist.
                    case "BaudRate": tBaudRate = (Integer)msg.Data.Value; es = tJSerialPort.setBaudRate(tBaudRate)? Enums.eStatus.SUCCESS : Enums.eStatus.FAILURE; break;
                    default: es = Enums.eStatus.FAILURE; break;
                }
            }
        }
        return es;
    }
           
    @Override
    public Enums.eStatus GetConfig(ParameterMessage[] param_msg)
    {
        // Fills each message's Data in place with the cached value; an unknown name yields a
        // FAILURE status whose detail carries the error text. As in SetConfig, the last message
        // decides the returned status.
        Enums.eStatus es = Enums.eStatus.FAILURE;
        
        if(Utils.IsArrayValid(param_msg))
        {
            for(ParameterMessage msg : param_msg)
            {
                switch(msg.Name)
                {
                    case "COM Port": 
                        msg.Data = new ValueMessage(tComPort, null);
                        es = Enums.eStatus.SUCCESS;
                        break;
                    
                    case "BaudRate": 
                        // The cached baud rate is reported with an Integer array holding 115200 as
                        // the ValueMessage's second argument.
                        msg.Data = new ValueMessage(tBaudRate, new Integer[]{115200});
                        es = Enums.eStatus.SUCCESS;
                        break;
                    
                    default:
                        String error_details = "Something wrong happened.";
                        es = Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.FAILURE, String.format(": %s", error_details)); 
                        break;
                }
            }
        }
        return es;
     }


    @Override public abstract ParameterMessage[] GetSupportedConfigs();
    @Override public abstract ArrayList<String> GetSupportedCommands();
    @Override public abstract ParameterMessage[] GetSupportedParamMsgs();
    @Override public abstract HashMap<String, Object> getOptions();
    @Override public abstract Enums.eStatus Connect(ParameterMessage[] param_msg);
    @Override public abstract Enums.eStatus Disconnect(ParameterMessage[] param_msg);
    @Override public abstract Enums.eStatus Read(String name, Object value, int mode, int ch, int num_samples, int num_channels, int header, byte[] rx_buf);    
    @Override public abstract Enums.eStatus Write(String name, Object value, int mode, int ch, int num_samples, int num_channels, int header, byte[] tx_buf);
    @Override public abstract Enums.eStatus Command(String name, Object user_command_id, ParameterMessage[] param_msgs, ArrayList<Byte> rx_buf);

    public abstract int getTotalUartCh();
    
    public abstract Integer getCurrentUartCh();


    //********************************************************************************************
    // IMCUToPC functions for UART 
    //********************************************************************************************    
    
    public Enums.eStatus WriteBytes(byte[] tx_buf, int tx_num)
    {
        // A negative tx_num means the whole buffer. For example, tx_num -1 with a 10-byte buffer
        // requests 10 bytes, and success requires the port to report exactly 10 written.
        if(tx_buf == null){ return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": 'null' failure.");}
        
        int numWrite = 0;
        numWrite = (int)tJSerialPort.writeBytes(tx_buf, (tx_num < 0)? tx_buf.length : (long)tx_num);
        
        if (numWrite != ((tx_num < 0)? tx_buf.length : tx_num))  { return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": The number of requested and written does not match.");}        
        
        return Enums.eStatus.SUCCESS;
    }

    
    /**
     * Joins the arguments with the separator and sends them as one write. For example, {"SET","5"}
     * with "," sends "SET,5". No line terminator is appended, so any terminator the device needs
     * must be in tx_args.
     */
    public Enums.eStatus WriteStrings(String[] tx_args, String separator)
    {
        if(!Utils.IsArrayValid(tx_args)){ return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": 'null' or empty failure.");}
        
        String args_into_str = "";        
        
        // A separator rejected by Utils.IsStringValid is replaced by the empty string, so the
        // arguments are concatenated directly.
        separator = (Utils.IsStringValid(separator))? separator : "";
        
        for(int i = 0; i < tx_args.length; i++)
        {
            args_into_str += ((i == 0)?"":separator) + tx_args[i];            
        }

        // Encodes with the platform default charset.
        byte[] tx_buf = args_into_str.getBytes();
        
        return WriteBytes(tx_buf, tx_buf.length);
    }        

    /**
     * Appends to rx_buf and does not clear it. A negative rx_num reads rx_buf.size() more bytes,
     * and Integer.MAX_VALUE reads whatever is currently available, which may be zero.
     */
    public Enums.eStatus ReadBytes(ArrayList<Byte> rx_buf, int rx_num)
    {
        if(rx_buf == null){return Enums.eStatus.FAILURE;}

        rx_num = (rx_num < 0)? rx_buf.size() : ((rx_num == Integer.MAX_VALUE)? tJSerialPort.bytesAvailable() : rx_num);
        
        byte[] buf = new byte[rx_num];
        
        
        // Under the blocking mode set in Connect, this call waits until buf is filled.
        int numRead = (int)tJSerialPort.readBytes(buf, buf.length);
        
        if(numRead != buf.length){return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": The number of requested and read does not match.");}
        
        for(byte data : buf)
        {
            rx_buf.add(data);
        }
        
        return Enums.eStatus.SUCCESS;
    }

    /**
     * Reads only a whole number of groups of numBytesToAlign bytes and appends them to rx_buf.
     * Integer.MAX_VALUE means all available bytes rounded down to a group boundary.
     */
    public Enums.eStatus ReadBytes(ArrayList<Byte> rx_buf, int rx_num, int numBytesToAlign)
    {
    	if(rx_buf == null){return Enums.eStatus.FAILURE;}
    	
    	int bytesAvail = tJSerialPort.bytesAvailable();
    	
    	// Alignment is disable if any of the following conditions below is true.
    	if((numBytesToAlign <= 0) || (rx_num < numBytesToAlign)) {return Enums.eStatus.FAILURE;}
    	
    	// input: numBytesToAlign > 0 and rx_num >= numBytesToAlign
    	if (bytesAvail < numBytesToAlign) {return Enums.eStatus.FAILURE;}
    	
    	// align input bytes by rounding down 
    	int nG = bytesAvail / numBytesToAlign;
    	// For example, 10 bytes available with numBytesToAlign 4 gives nG 2 and bytesAvail 8. The
    	// trailing 2 bytes stay in the port buffer for a later read.
    	bytesAvail = nG*numBytesToAlign;
    	
        rx_num = (rx_num < 0)? rx_buf.size() : ((rx_num == Integer.MAX_VALUE)? bytesAvail : rx_num);

        // When rx_num is an explicit count it is used as is, not rounded. So the alignment
        // guarantee holds only for the Integer.MAX_VALUE request.
        byte[] buf = new byte[rx_num];  	
        
        int numRead = (int)tJSerialPort.readBytes(buf, buf.length);
        
        if(numRead != buf.length){return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": The number of requested and read does not match.");}
        
        for(byte data : buf)
        {
            rx_buf.add(data);
        }
        
        return Enums.eStatus.SUCCESS;
    }    
    
    /**
     * Reads one byte at a time until '\n' and returns the text before it in the status detail. The
     * '\n' is dropped, but a preceding '\r' is kept in the text.
     */
    public Enums.eStatus ReadLine()
    {
        byte[] rx_buf = {0};
        ArrayList<Character> char_buf = new ArrayList<Character>();
        
        while(tJSerialPort.readBytes(rx_buf, 1) == 1)
        {                
            if(rx_buf[0] == '\n')
            {
                return Enums.eStatus.getTheStatusWithDetails(Enums.eStatus.SUCCESS, Strings.CharacterListToString(char_buf));
            }
            else
            {
                // The byte-to-char cast sign-extends values above 0x7F, so only ASCII bytes map to
                // their own characters.
                char_buf.add((char)rx_buf[0]);
            }
        }
        
        // Reached only when a single-byte read returns something other than 1; the partly
        // collected text is discarded.
        return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": The number of requested and read does not match.");
    }    
    
    /**
     * Writes, then polls in 5 ms steps for the first reply byte before handing off to the untimed
     * ReadBytes.
     */
    public Enums.eStatus WriteBytesThenReadBytes(byte[] tx_buf, int tx_num, ArrayList<Byte> rx_buf, int rx_num)
    {
        if((tx_buf == null) || (rx_buf == null)){ return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": 'null' failure.");}
        
        Enums.eStatus es = Enums.eStatus.SUCCESS;
        
        es = WriteBytes(tx_buf, tx_num);
        
        if(es != Enums.eStatus.SUCCESS){return es;}
        
        // number of 5 ms waits before reading
        int to = 500;
        int loop = 0;
        
        do
        {
    	Utils.Wait(5);
    	loop++;
        }while(tJSerialPort.bytesAvailable() == 0 && loop < to);

    	
        return ReadBytes(rx_buf, rx_num);
    }
    
    /**
     * No null check and no timeout: it waits in 5 ms steps until at least one byte arrives, then
     * ReadLine blocks until '\n'.
     */
    public Enums.eStatus WriteBytesThenReadLine(byte[] tx_buf)
    {
        Enums.eStatus es = WriteBytes(tx_buf, tx_buf.length);
        
        if(es != Enums.eStatus.SUCCESS){return es;}
        
        while(tJSerialPort.bytesAvailable() == 0){Utils.Wait(5);}
        
        return ReadLine();        
    }

    /**
     * Same indefinite wait as WriteBytesThenReadLine, but the request is built by WriteStrings.
     */
    public Enums.eStatus WriteStringsThenReadLine(String[] tx_strs, String separator)
    {
        Enums.eStatus es = WriteStrings(tx_strs, separator);
        
        if(es != Enums.eStatus.SUCCESS){return es;}
        
        while(tJSerialPort.bytesAvailable() == 0){Utils.Wait(5);}
        
        return ReadLine();        
    }
    
/**
 * Unlike the untimed overload, this clears rx_buf before storing the new bytes, so it replaces the
 * contents rather than appending. The request size is resolved before the optional flush, so an
 * Integer.MAX_VALUE request counts bytes present before that flush.
 */
public Enums.eStatus ReadBytes(ArrayList<Byte> rx_buf, int rx_num, long timeout_in_ms, boolean flush_iobuf_before_read)
{
    if(rx_buf == null){return Enums.eStatus.FAILURE;}

    rx_num = (rx_num < 0)? rx_buf.size() : ((rx_num == Integer.MAX_VALUE)? tJSerialPort.bytesAvailable() : rx_num);
    
    if(flush_iobuf_before_read)
    {
        tJSerialPort.flushIOBuffers();
        tJSerialPort.flushIOBuffers();
    }
    
    byte[] buf = new byte[rx_num];
    
    int numRead = 0;
    long timeout_count = 0;
    
    // Polls once per millisecond until enough bytes are buffered. The do-while allows up to
    // timeout_in_ms + 1 checks; for example, a timeout of 0 still gives one check after a 1 ms
    // wait.
    do
    {
        Utils.Wait(1);
        numRead = (int)tJSerialPort.bytesAvailable();
        if(numRead >= buf.length){break;}
    }while(timeout_count++ < timeout_in_ms);        
    
    // Failing here reads nothing, so the buffered bytes remain for the next read and rx_buf is
    // left untouched.
    if(numRead < buf.length){return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": Time out occurs.");}
    
    numRead = (int)tJSerialPort.readBytes(buf, buf.length);
    
    if(numRead != buf.length){return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": The number of requested and read does not match.");}
    
    rx_buf.clear();
    for(byte data : buf)
    {
        rx_buf.add(data);
    }
    
    return Enums.eStatus.SUCCESS;
}

    /**
     * Collects bytes until LF within the timeout and returns the text through SetResult, not
     * through the detail string used by the untimed ReadLine.
     */
    public Enums.eStatus ReadLine(int timeout_in_sec, boolean flush_iobuf_before_read)
    {
        byte[] rx_buf = {0};
        ArrayList<Character> char_buf = new ArrayList<Character>();        
    
        if(flush_iobuf_before_read)
        {
            tJSerialPort.flushIOBuffers();
            tJSerialPort.flushIOBuffers();
        }    
        
        // For example, 2 seconds gives 2000 polling rounds. Each round waits about 1 ms and then
        // drains whatever is buffered, so real elapsed time can be longer.
        long timeout_in_ms = timeout_in_sec * 1000;
        long timeout_count = 0;   
        int readNum = 0;        
        boolean is_LF_received = false;
        do
        {
            Utils.Wait(1);
            
            readNum = (int)tJSerialPort.bytesAvailable();
            
            // Only the bytes counted as available are read, so the blocking single-byte reads
            // below do not wait.
            for(int i = 0; i < readNum; i++)
            {                
                if(tJSerialPort.readBytes(rx_buf, 1) == 1)
                {                
                    if(rx_buf[0] == HEADER_TERMINATOR_CHAR_LF)
                    {
                        is_LF_received = true;
                        // Setting the counter to the limit makes the post-increment comparison
                        // fail, ending the do-while right after this round.
                        timeout_count = timeout_in_ms;// to escape from loop
                        break;
                    }
                    else
                    {
                        char_buf.add((char)rx_buf[0]);
                    }
                }
                else
                {
                    return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": Failed in reading a string");
                }
            } 
        }            
        while(timeout_count++ < timeout_in_ms);
    
        // Text gathered before a timeout is discarded; bytes after the LF in the same batch remain
        // in the port buffer.
        if(!is_LF_received){return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": Time out occurs.");}
        
        Enums.eStatus es = Enums.eStatus.SUCCESS;
        es.SetResult(Strings.CharacterListToString(char_buf));
        return es;
    }  
    
    /**
     * Same count check as the two-argument WriteBytes. The delay runs only after a successful
     * write, giving the device time before any following read.
     */
    public Enums.eStatus WriteBytes(byte[] tx_buf, int tx_num, long delay_in_ms)
    {
        if(tx_buf == null){ return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": 'null' failure.");}
        
        int numWrite = 0;
        numWrite = (int)tJSerialPort.writeBytes(tx_buf, (tx_num < 0)? tx_buf.length : (long)tx_num);
        
        if (numWrite != ((tx_num < 0)? tx_buf.length : tx_num))  { return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": The number of requested and written does not match.");}        
        
        Utils.Wait(delay_in_ms);
        
        return Enums.eStatus.SUCCESS;
    }

    
    /**
     * Identical joining to the two-argument WriteStrings, then the delayed WriteBytes.
     */
    public Enums.eStatus WriteStrings(String[] tx_args, String separator, long delay_in_ms)
    {
        if(!Utils.IsArrayValid(tx_args)){ return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": 'null' or empty failure.");}
        
        String args_into_str = "";        
        
        separator = (Utils.IsStringValid(separator))? separator : "";
        
        for(int i = 0; i < tx_args.length; i++)
        {
            args_into_str += ((i == 0)?"":separator) + tx_args[i];            
        }

        byte[] tx_buf = args_into_str.getBytes();
        
        return WriteBytes(tx_buf, tx_buf.length, delay_in_ms);
    }      
    
    /**
     * Order is write, delay, then the timed ReadBytes. If flush_iobuf_before_read is set, any
     * reply that arrived during the delay is discarded by that flush.
     */
    public Enums.eStatus WriteBytesThenReadBytes(byte[] tx_buf, int tx_num, ArrayList<Byte> rx_buf, int rx_num, long delay_in_ms, long timeout_in_ms, boolean flush_iobuf_before_read)
    {
        if((tx_buf == null) || (rx_buf == null)){ return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": 'null' failure.");}
        
        Enums.eStatus es = Enums.eStatus.SUCCESS;
        
        es = WriteBytes(tx_buf, tx_num, delay_in_ms);
        
        if(es != Enums.eStatus.SUCCESS){return es;}
        
        return ReadBytes(rx_buf, rx_num, timeout_in_ms, flush_iobuf_before_read);
    }    

    /**
     * Sends the whole buffer with no delay before the timed ReadLine; tx_buf must be non-null
     * since its length is read directly.
     */
    public Enums.eStatus WriteBytesThenReadLine(byte[] tx_buf, int timeout_in_sec, boolean flush_iobuf_before_read)
    {
        Enums.eStatus es = WriteBytes(tx_buf, tx_buf.length, 0);
        
        if(es != Enums.eStatus.SUCCESS){return es;}
        
        return ReadLine(timeout_in_sec, flush_iobuf_before_read);        
    }

    public Enums.eStatus WriteBytesThenReadLine(byte[] tx_buf, long delay_in_ms, int timeout_in_sec, boolean flush_iobuf_before_read)
    {
        Enums.eStatus es = WriteBytes(tx_buf, tx_buf.length, delay_in_ms);
        
        if(es != Enums.eStatus.SUCCESS){return es;}
        
        return ReadLine(timeout_in_sec, flush_iobuf_before_read);        
    }
    
    public Enums.eStatus WriteStringsThenReadLine(String[] tx_strs, String separator, long delay_in_ms, int timeout_in_sec, boolean flush_iobuf_before_read)
    {
        Enums.eStatus es = WriteStrings(tx_strs, separator, delay_in_ms);
        
        if(es != Enums.eStatus.SUCCESS){return es;}
        
        return ReadLine(timeout_in_sec, flush_iobuf_before_read);        
    }     
    
    /**
     * Appends received characters to the caller's list without clearing it, stopping at
     * termination_char, which is itself not stored. The timeout counts 1 ms polling rounds, as in
     * the timed ReadLine.
     */
    public Enums.eStatus ReadASCII(ArrayList<Character> rx_char_buf, char termination_char, long timeout_in_ms, boolean flush_iobuf_before_read)
    {
        byte[] rbuf = {0};
        
        if(flush_iobuf_before_read)
        {
            tJSerialPort.flushIOBuffers();
            tJSerialPort.flushIOBuffers();
        }    

        long timeout_count = 0;   
        int readNum = 0;        
        boolean is_TC_received = false;//TC: Termination Character
        do
        {
            Utils.Wait(1);
            
            readNum = (int)tJSerialPort.bytesAvailable();
            
            for(int i = 0; i < readNum; i++)
            {                
                if(tJSerialPort.readBytes(rbuf, 1) == 1)
                {                
                    // The byte is promoted to int and sign-extended before comparison, so only
                    // terminators in the ASCII range can match.
                    if(rbuf[0] == termination_char)
                    {
                        is_TC_received = true;
                        timeout_count = timeout_in_ms;// jump out of the loop
                        break;
                    }
                    else
                    {
                        rx_char_buf.add((char)rbuf[0]);
                    }
                }
                else
                {
                    return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": Failed in reading a string");
                }
            }
        }
        while(timeout_count++ < timeout_in_ms);
        
        if(!is_TC_received){return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": Time out occurs.");}
        
        return Enums.eStatus.SUCCESS;
    } 
    
    /**
     * The before-write flush clears stale input before the request is sent. The before-read flush
     * runs after the delay and would drop a reply already received.
     */
    public Enums.eStatus WriteBytesThenReadASCII(byte[] tx_buf, int tx_num, ArrayList<Character> rx_char_buf, char termination_char, long delay_in_ms, long timeout_in_ms, boolean flush_iobuf_before_write, boolean flush_iobuf_before_read)
    {
        if((tx_buf == null) || (rx_char_buf == null)){ return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": 'null' failure.");}
        
        if(flush_iobuf_before_write)
        {
            tJSerialPort.flushIOBuffers();
            tJSerialPort.flushIOBuffers();
        }      
        
        Enums.eStatus es = Enums.eStatus.SUCCESS;
        
        es = WriteBytes(tx_buf, tx_num, delay_in_ms);
        
        if(es != Enums.eStatus.SUCCESS){return es;}
        
        return ReadASCII(rx_char_buf, termination_char, timeout_in_ms, flush_iobuf_before_read);
    }    

    /**
     * Same sequence as the seven-argument overload, with an extra optional flush before the write.
     */
    public Enums.eStatus WriteBytesThenReadBytes(byte[] tx_buf, int tx_num, ArrayList<Byte> rx_buf, int rx_num, long delay_in_ms, long timeout_in_ms, boolean flush_iobuf_before_write, boolean flush_iobuf_before_read)
    {
        if((tx_buf == null) || (rx_buf == null)){ return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": 'null' failure.");}
        
        if(flush_iobuf_before_write)
        {
            tJSerialPort.flushIOBuffers();
            tJSerialPort.flushIOBuffers();
        }
        
        Enums.eStatus es = Enums.eStatus.SUCCESS;
        
        es = WriteBytes(tx_buf, tx_num, delay_in_ms);
        
        if(es != Enums.eStatus.SUCCESS){return es;}
        
        return ReadBytes(rx_buf, rx_num, timeout_in_ms, flush_iobuf_before_read);
    } 
    
    
    /**
     * The millisecond timeout is converted to whole seconds by integer division. For example, 1500
     * ms becomes 1 s, and anything under 1000 ms becomes 0, which leaves ReadLine a single polling
     * round.
     */
    public Enums.eStatus WriteBytesThenReadLine(byte[] tx_buf, long delay_in_ms, int timeout_in_ms, boolean flush_iobuf_before_write, boolean flush_iobuf_before_read)
    {
        if(tx_buf == null){ return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": 'null' failure.");}
        
        if(flush_iobuf_before_write)
        {
            tJSerialPort.flushIOBuffers();
            tJSerialPort.flushIOBuffers();
        }        
        
        Enums.eStatus es = WriteBytes(tx_buf, tx_buf.length, delay_in_ms);
        
        if(es != Enums.eStatus.SUCCESS){return es;}
        
        return ReadLine(timeout_in_ms / 1000, flush_iobuf_before_read);        
    }    
    
    /**
     * Only null is rejected here; an empty array is turned away by WriteStrings. The timeout
     * truncates to whole seconds as in the overload above.
     */
    public Enums.eStatus WriteStringsThenReadLine(String[] tx_strs, String separator, long delay_in_ms, int timeout_in_ms, boolean flush_iobuf_before_write, boolean flush_iobuf_before_read)
    {
        if(tx_strs == null){ return Enums.eStatus.getTheStatusWithMoreDetails(Enums.eStatus.FAILURE, ": 'null' failure.");}
        
        if(flush_iobuf_before_write)
        {
            tJSerialPort.flushIOBuffers();
            tJSerialPort.flushIOBuffers();
        }        
        
        Enums.eStatus es = WriteStrings(tx_strs, separator, delay_in_ms);
        
        if(es != Enums.eStatus.SUCCESS){return es;}
        
        return ReadLine(timeout_in_ms / 1000, flush_iobuf_before_read);        
    }    
}
