package PeldaLor.MCUComm.Vorago.VA416x0;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Enums.eDeviceInterface;
import PeldaLor.Common.Enums.eStatus;
import PeldaLor.Common.Strings;
import PeldaLor.Common.Utils;
import PeldaLor.Common.XModem;
import PeldaLor.MCUComm.CFF.Devicecomm.DevicecommSPI;
import PeldaLor.MCUComm.CFF.Feature.Default;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.UARTBase;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.SwingUtilities;

/**
 * UART link to a Vorago VA41620 board, 115200 8N1 unless a constructor says otherwise. It is also
 * the link PccommUART hands every call to on a port that is not a CFF board, so it works with a port
 * given only through setSerialPort and never checks IsConnected.
 *
 * Framing (the UARTBase header constants; the same 8-byte header family as the CFF link):
 * <pre>
 * Request header, 8 bytes:
 *   byte 0  API in bits 7:6 (WRITE 0x00, READ 0x40, COMMAND 0x80) | bits 5:0:
 *             READ/WRITE: the eDeviceInterface ordinal (GPIO 0, I2C 1, SPI 2, PMBUS 3);
 *                         I2C_DONGLE_MODE is 0x20 | I2C
 *             COMMAND:    the Strings.Command id (its position in Strings.Command.AsArray)
 *   byte 1  mode: an Integer mode's low 8 bits, anything else 0xFF
 *   GPIO         2 port, 3 first pin, 4 pin count, 5-6 0, 7 payload length
 *   I2C/PMBUS    2 device, 3 register, 4 bit offset, 5 bit width, 6 register bytes, 7 payload length
 *   dongle/SPI   2 device, 3 register, 4 bit offset, 5 bit width, 6 item count, 7 payload length
 *   COMMAND      2 parameter record count, 3-6 0, 7 payload length
 * Request payload:
 *   GPIO write   one byte a pin (0 Low, 1 High)
 *   I2C write    the whole registers covering offset+width bits, the field shifted up by the bit
 *                offset and every other bit 0; the board changes only the field
 * Every request is sent after flushing the port, so a stale reply never answers it.
 *   dongle/SPI   as the CFF link (2 bytes an item ahead of the data in SPI_MULTI_RANDOM mode)
 *   COMMAND      parameter records of 8 bytes, at most 7 a request:
 *                [Strings.ParamMsg id, Enums.eMETRIC ordinal, 6 value bytes little endian],
 *                the value in its base unit (a SampleRate of 2.5 KHz goes out as 2500 Hz)
 *                (CFF_Default*Function records carry the Default.ADC/DAC.ePARAM ordinal as id);
 *                CFF_Config*Param and ConfigFeatureParam carry the caller's bytes as they are
 * Reply: an 8-byte header [status, request byte 0, feature, data bits, sub-group count LSB/MSB,
 *   samples per sub-group LSB/MSB]; status 0 is success, anything else an error code. After it:
 *   GPIO read    one byte a pin, last pin first
 *   I2C read     the whole registers covering offset+width bits, as stored
 *   dongle/SPI   ((width-offset+7)/8) bytes an item
 *   GetSamples   sub-groups x samples x ((data bits+7)/8) bytes, little endian
 *   GetFWVersion ASCII text ending in LF, e.g. "FW Ver: 1.0.0\n"
 *   CFF_DefaultAdcFunction  4 bytes of ADC data
 * UpdateFirmware sends its header without a reply, waits 500 ms, sends the file with XModem and
 * then reads one 8-byte status reply. Every reply must arrive within 5 s (20 s after XModem).
 * </pre>
 */
public class VA41620_UART extends UARTBase {

    /**
     * Application ids; the ordinal is the value sent (ADC.eAPP's first four in the same order).
     */
    public enum eAPP_id {
        TEMP_SENSOR,
        VOLTAGE_MONITOR,
        BATTERY_MONITOR,
        VERSAL_MONITOR,
    }

    /**
     * Board ids; ShareBoardInfo sends the ordinal as its mode.
     */
    public enum eBOARD_id {
        ISL73141TSREFEV1Z_REV_B,
        ISL73141VMREFEV1Z_REV_B,
        ISL73141BMREFEV1Z_REV_A,
        ISL7X148VMREFEV1Z_REV_A,
    }

    public enum eEEP_device {
        VIS15,
        VIS25;

        public static String[] toStrings( ) {return Enums.ToStrings( values( ) );}
    }

    public enum eEEP_scl {
        RATE_100KHz,
        RATE_220KHz,
        RATE_350KHz,
        RATE_450KHz;

        public static String[] toStrings( ) {return Enums.ToStrings( values( ) );}
    }

    private static final int vTotalUartCh = 3;
    private static final long vREPLY_TIMEOUT_MS = 5000;
    private static final long vFW_UPDATE_TIMEOUT_MS = 20000;
    private final Integer vCurrentUartCh;

    //Constructor
    public VA41620_UART( ) {
        super( null, 115200, eParity.NONE, 8, eStopBits.ONE, false );
        this.vCurrentUartCh = null;
    }

    public VA41620_UART( final int uart_ch,
                         final String com_port,
                         final int baud_rate,
                         final boolean try_connect ) {
        super( com_port, baud_rate, eParity.NONE, 8, eStopBits.ONE, try_connect );
        // The channel is clamped to 0..vTotalUartCh-1.
        this.vCurrentUartCh = ( uart_ch < 0 )? 0 : ( vTotalUartCh <= uart_ch )? ( vTotalUartCh - 1 ) : uart_ch;
    }

    //Getter
    @Override
    public int getTotalUartCh( ) {
        return vTotalUartCh;
    }

    @Override
    public Integer getCurrentUartCh( ) {
        return vCurrentUartCh;
    }

    @Override
    public HashMap<String,Object> getOptions( ) {
        return new HashMap<>( );
    }

    @Override
    public ParameterMessage[] GetSupportedConfigs( ) {
        return new ParameterMessage[] {
                new ParameterMessage( Strings.ParamMsg.UART_ComPort, new ValueMessage( null, null ), null ),
                new ParameterMessage( Strings.ParamMsg.UART_BaudRate, new ValueMessage( null, new Integer[] { 115200 } ), null ),
        };
    }

    @Override
    public ArrayList<String> GetSupportedCommands( ) {
        return Strings.Command.AsList( );
    }

    @Override
    public ParameterMessage[] GetSupportedParamMsgs( ) {
        // The ApplicationID and BoardID options are the enum ordinals, so eAPP_id.ordinal() indexes them.
        return new ParameterMessage[] {
                new ParameterMessage( Strings.ParamMsg.Command_SampleRate, new ValueMessage( null, null ), null ),
                new ParameterMessage( Strings.ParamMsg.Command_SampleWidthInBits, new ValueMessage( null, null ), null ),
                new ParameterMessage( Strings.ParamMsg.Command_BinFile, new ValueMessage( null, null ), null ),
                new ParameterMessage( Strings.ParamMsg.Command_ApplicationID, new ValueMessage( null, vOrdinals( eAPP_id.values( ) ) ), null ),
                new ParameterMessage( Strings.ParamMsg.Command_BoardID, new ValueMessage( null, vOrdinals( eBOARD_id.values( ) ) ), null ),
        };
    }

    private static Integer[] vOrdinals( final Enum<?>[] constants ) {
        Integer[] ordinals = new Integer[constants.length];
        for( int i = 0; i < constants.length; i ++ ) ordinals[i] = constants[i].ordinal( );
        return ordinals;
    }

    //Function
    @Override
    public eStatus Connect( final ParameterMessage[] param_msg ) {
        return eStatus.SUCCESS;
    }

    @Override
    public eStatus Disconnect( final ParameterMessage[] param_msg ) {
        return eStatus.SUCCESS;
    }

    private static byte vMode( final Object mode ) {
        return (byte)( mode instanceof Integer? (int)mode : 0xff );
    }

    private static byte[] vHeader( final int byte0, final Object mode, final int b2, final int b3, final int b4, final int b5, final int b6, final int b7, final int payload_size ) {
        byte[] tx_buf = new byte[tTOTAL_HEADER_SIZE + payload_size];
        tx_buf[0] = (byte)byte0;
        tx_buf[1] = vMode( mode );
        tx_buf[2] = (byte)b2;
        tx_buf[3] = (byte)b3;
        tx_buf[4] = (byte)b4;
        tx_buf[5] = (byte)b5;
        tx_buf[6] = (byte)b6;
        tx_buf[7] = (byte)b7;
        return tx_buf;
    }

    /**
     * Flushes the port, sends the request and reads rx_num reply bytes; SUCCESS only when the reply
     * status is 0. code_in_detail reports a failure as the bare code in Detail, as the register
     * reads expect.
     */
    private eStatus vTransfer( final byte[] tx_buf, final ArrayList<Byte> rx_buf, final int rx_num, final boolean code_in_detail ) {
        eStatus es = this.WriteBytesThenReadBytes( tx_buf, tx_buf.length, rx_buf, rx_num, 0, vREPLY_TIMEOUT_MS, true, false );
        if( es != eStatus.SUCCESS ) {
            return eStatus.getTheStatusWithDetails( eStatus.FAILURE, code_in_detail? String.format( "%d", eStatus.FAILURE.Code ) : ": No reply from the board." );
        }
        return vCheckStatus( rx_buf, code_in_detail );
    }

    private static eStatus vCheckStatus( final ArrayList<Byte> rx_buf, final boolean code_in_detail ) {
        final int code = rx_buf.get( 0 ) & 0xff;
        if( code != eStatus.SUCCESS.Code ) {
            return eStatus.getTheStatusWithDetails( eStatus.FAILURE, code_in_detail? String.format( "%d", code ) : String.format( ": Error in FW (Code %d)", code ) );
        }
        return eStatus.SUCCESS;
    }

    public static int vRegisterCount( final int offset, final int width, final int reg_data_width_in_bytes ) {
        final int reg_bits = reg_data_width_in_bytes << 3;
        return ( reg_bits > 0 )? ( offset + width + reg_bits - 1 ) / reg_bits : 0;
    }

    private static boolean vIsMultiRandom( final Object mode ) {
        return ( mode instanceof Integer ) && ( ( (int)mode & DevicecommSPI.eMode.SPI_MASK.GetCode( ) ) == DevicecommSPI.eMode.SPI_MULTI_RANDOM.GetCode( ) );
    }

    private static int vInterfaceCode( final String interface_name ) {
        if( interface_name.equals( eDeviceInterface.I2C_DONGLE_MODE.toString( ) ) ) {
            return 0x20 | eDeviceInterface.I2C.ordinal( );
        }
        return eDeviceInterface.valueOf( interface_name ).ordinal( ) & 0x3f;
    }

    private static boolean vIsKnownInterface( final String interface_name ) {
        for( eDeviceInterface device_if : eDeviceInterface.values( ) ) {
            if( device_if.toString( ).equals( interface_name ) ) return true;
        }
        return false;
    }

    private eStatus vCheckCall( final String interface_name, final Object buf ) {
        if( this.tJSerialPort == null ) {
            return eStatus.getTheStatusWithDetails( eStatus.FAILURE, ": The SerialPort obj is 'null'." );
        }
        else if( buf == null ) {
            return eStatus.getTheStatusWithDetails( eStatus.FAILURE, ": The buf is 'null'." );
        }
        else if( interface_name != null && !vIsKnownInterface( interface_name ) ) {
            return eStatus.getTheStatusWithDetails( eStatus.FAILURE, String.format( ": Unknown interface '%s'.", interface_name ) );
        }
        return null;
    }

    @Override
    public eStatus Read( final String interface_name,
                         final Object mode,
                         final int device_addr, final int reg_addr, final int offset, final int width, final int reg_data_width_in_bytes,
                         final byte[] buf ) {
        final eStatus invalid = vCheckCall( interface_name, buf );
        if( invalid != null ) return invalid;

        final int if_code = 0x40 | vInterfaceCode( interface_name );
        ArrayList<Byte> rx_buf = new ArrayList<>( );
        eStatus es;

        if( interface_name.equals( eDeviceInterface.GPIO.toString( ) ) ) {
            es = vTransfer( vHeader( if_code, mode, device_addr, offset, width, 0, 0, 0, 0 ), rx_buf, 8 + width, false );
            if( es != eStatus.SUCCESS ) return es;
            // The pins come back last pin first.
            for( int i = 0; i < width; i ++ ) {
                buf[i] = rx_buf.get( 8 + ( width - 1 - i ) );
            }
        }
        else if( interface_name.equals( eDeviceInterface.I2C.toString( ) ) || interface_name.equals( eDeviceInterface.PMBUS.toString( ) ) ) {
            final int data_bytes = vRegisterCount( offset, width, reg_data_width_in_bytes ) * reg_data_width_in_bytes;
            es = vTransfer( vHeader( if_code, mode, device_addr, reg_addr, offset, width, reg_data_width_in_bytes, 0, 0 ), rx_buf, 8 + data_bytes, true );
            if( es != eStatus.SUCCESS ) return es;
            // The field is shifted down to bit 0, the bits above its width are cleared, and
            // ceil(width/8) bytes are returned.
            final byte[] field = Utils.ShiftBits( Utils.Convert.ByteListToArray( rx_buf, 8, data_bytes ), -offset );
            if( ( width & 7 ) != 0 && ( width >> 3 ) < field.length ) field[width >> 3] &= (byte)( ( 1 << ( width & 7 ) ) - 1 );
            for( int i = 0; i < ( width + 7 ) / 8 && i < field.length; i ++ ) {
                buf[i] = field[i];
            }
        }
        else {
            // I2C_DONGLE_MODE and SPI: reg_data_width_in_bytes is the item count.
            final int tx_payload = vIsMultiRandom( mode )? ( reg_data_width_in_bytes << 1 ) : 0;
            final int rx_data = ( ( width - offset + 7 ) >> 3 ) * reg_data_width_in_bytes;
            byte[] tx_buf = vHeader( if_code, mode, device_addr, reg_addr, offset, width, reg_data_width_in_bytes, tx_payload, tx_payload );
            System.arraycopy( buf, 0, tx_buf, 8, tx_payload );
            es = vTransfer( tx_buf, rx_buf, 8 + rx_data, true );
            if( es != eStatus.SUCCESS ) return es;
            for( int i = 0; i < rx_data; i ++ ) {
                buf[i] = rx_buf.get( 8 + i );
            }
        }
        return eStatus.getTheStatusWithDetails( eStatus.SUCCESS, String.format( "%d", eStatus.SUCCESS.Code ) );
    }

    @Override
    public eStatus Write( final String interface_name,
                          final Object mode,
                          final int device_addr, final int reg_addr, final int offset, final int width, final int reg_data_width_in_bytes,
                          final byte[] buf ) {
        final eStatus invalid = vCheckCall( interface_name, buf );
        if( invalid != null ) return invalid;

        final int if_code = vInterfaceCode( interface_name );
        final byte[] tx_buf;
        final boolean code_in_detail;

        if( interface_name.equals( eDeviceInterface.GPIO.toString( ) ) ) {
            // One byte a pin.
            tx_buf = vHeader( if_code, mode, device_addr, offset, width, 0, 0, width, width );
            System.arraycopy( buf, 0, tx_buf, 8, width );
            code_in_detail = false;
        }
        else if( interface_name.equals( eDeviceInterface.I2C.toString( ) ) || interface_name.equals( eDeviceInterface.PMBUS.toString( ) ) ) {
            final int data_bytes = vRegisterCount( offset, width, reg_data_width_in_bytes ) * reg_data_width_in_bytes;
            byte[] field = new byte[data_bytes];
            final int field_bytes = Math.min( ( width + 7 ) / 8, data_bytes );
            System.arraycopy( buf, 0, field, 0, field_bytes );
            if( ( width & 7 ) != 0 && field_bytes > 0 ) field[field_bytes - 1] &= (byte)( ( 1 << ( width & 7 ) ) - 1 );
            // The field goes to its bit position inside the registers; the other bits are sent as 0.
            field = Utils.ShiftBits( field, offset );
            tx_buf = vHeader( if_code, mode, device_addr, reg_addr, offset, width, reg_data_width_in_bytes, data_bytes, data_bytes );
            System.arraycopy( field, 0, tx_buf, 8, data_bytes );
            code_in_detail = true;
        }
        else {
            final int item_bytes = ( width - offset + 7 ) >> 3;
            final int tx_payload = ( vIsMultiRandom( mode )? ( 2 + item_bytes ) : item_bytes ) * reg_data_width_in_bytes;
            tx_buf = vHeader( if_code, mode, device_addr, reg_addr, offset, width, reg_data_width_in_bytes, tx_payload, tx_payload );
            System.arraycopy( buf, 0, tx_buf, 8, tx_payload );
            code_in_detail = true;
        }

        final eStatus es = vTransfer( tx_buf, new ArrayList<>( ), 8, code_in_detail );
        if( es != eStatus.SUCCESS ) return es;
        return eStatus.getTheStatusWithDetails( eStatus.SUCCESS, String.format( "%d", eStatus.SUCCESS.Code ) );
    }

    /**
     * One 8-byte parameter record: id, metric (none), then the value's low 6 bytes, LSB first. A
     * value with a prefixed unit such as "KHz" goes out in the base unit (2.5 KHz as 2500); values
     * that are not numbers go out as 0.
     */
    private static void vAddRecord( final ArrayList<Byte> tx_list, final int id, final Object value, final ValueMessage unit ) {
        final long number = ( value instanceof Number )? Math.round( ( (Number)value ).doubleValue( ) * vUnitCoef( unit ) ) : 0L;
        tx_list.add( (byte)id );
        tx_list.add( (byte)Enums.eMETRIC.NONE.ordinal( ) );
        for( int b = 0; b < HEADER_PARAM_MSG_DATA_SIZE; b ++ ) {
            tx_list.add( (byte)( number >> ( b << 3 ) ) );
        }
    }

    private static double vUnitCoef( final ValueMessage unit ) {
        if( unit != null && unit.getValue( ) instanceof String ) {
            final String text = (String)unit.getValue( );
            for( Enums.eUnit base : Enums.eUnit.values( ) ) {
                if( text.length( ) == base.toString( ).length( ) + 1 && text.endsWith( base.toString( ) ) ) {
                    return Enums.GetMetricCoef( text, base.toString( ) );
                }
            }
        }
        return 1;
    }

    private static int vRecordId( final int command_id, final String name ) {
        if( command_id == Strings.Command.GetID( Strings.Command.CFF_DefaultAdcFunction ) ) {
            return Default.ADC.ePARAM.valueOf( name ).ordinal( );
        }
        else if( command_id == Strings.Command.GetID( Strings.Command.CFF_DefaultDacFunction ) ) {
            return Default.DAC.ePARAM.valueOf( name ).ordinal( );
        }
        return Strings.ParamMsg.GetID( name );
    }

    @Override
    public eStatus Command( final String command_name, final Object mode, final ParameterMessage[] param_msg, final ArrayList<Byte> buf ) {
        final eStatus invalid = vCheckCall( null, "" );
        if( invalid != null ) return invalid;

        final int command_id = Strings.Command.GetID( command_name );
        if( command_id < 0 ) {
            return eStatus.getTheStatusWithDetails( eStatus.FAILURE, String.format( ": Command '%s' is not supported.", command_name ) );
        }
        final ParameterMessage[] params = ( param_msg == null )? new ParameterMessage[0] : param_msg;
        final int byte0 = HEADER_API_COMMAND | ( command_id & HEADER_MASK_COMMAND );
        ArrayList<Byte> rx_buf = new ArrayList<>( );
        eStatus es;

        switch( command_name ) {
            case Strings.Command.CFF_ConfigGpioParam:
            case Strings.Command.CFF_ConfigI2CParam:
            case Strings.Command.CFF_ConfigSpiParam:
            case Strings.Command.CFF_ConfigFeatureParam: {
                if( buf == null ) return eStatus.getTheStatusWithDetails( eStatus.FAILURE, ": The buf is 'null'." );
                final int record_size = command_name.equals( Strings.Command.CFF_ConfigGpioParam )? Default.Config.ePAYLOAD.GPIO_TOTAL.getCode( )
                        : command_name.equals( Strings.Command.CFF_ConfigFeatureParam )? Default.Config.ePAYLOAD.FEATURE_TOTAL.getCode( )
                        : Default.Config.ePAYLOAD.DUT_TOTAL.getCode( );
                byte[] tx_buf = vHeader( byte0, mode, buf.size( ) / record_size, 0, 0, 0, 0, buf.size( ), buf.size( ) );
                for( int i = 0; i < buf.size( ); i ++ ) tx_buf[8 + i] = buf.get( i );
                return vTransfer( tx_buf, rx_buf, 8, false );
            }
            case Strings.Command.Update_Firmware:
                return vUpdateFirmware( byte0, mode, params );
            default:
                break;
        }

        if( params.length > HEADER_MAX_PARAM_MSG_NUM ) {
            return eStatus.getTheStatusWithDetails( eStatus.FAILURE, ": The number of param_msg is more than the max limit." );
        }
        ArrayList<Byte> records = new ArrayList<>( );
        for( ParameterMessage msg : params ) {
            vAddRecord( records, vRecordId( command_id, msg.Name ), ( msg.Data == null )? null : msg.Data.getValue( ), msg.Unit );
        }
        byte[] tx_buf = vHeader( byte0, mode, params.length, 0, 0, 0, 0, records.size( ), records.size( ) );
        for( int i = 0; i < records.size( ); i ++ ) tx_buf[8 + i] = records.get( i );

        final boolean is_adc_function = command_name.equals( Strings.Command.CFF_DefaultAdcFunction );
        es = vTransfer( tx_buf, rx_buf, is_adc_function? 12 : 8, false );
        if( es != eStatus.SUCCESS ) return es;

        switch( command_name ) {
            case Strings.Command.CFF_DefaultAdcFunction:
                if( buf != null ) buf.addAll( rx_buf.subList( 8, 12 ) );
                break;
            case Strings.Command.Get_Samples: {
                if( buf == null ) return eStatus.getTheStatusWithDetails( eStatus.FAILURE, ": The buf is 'null'." );
                final int sub_group_num = ( ( rx_buf.get( 5 ) & 0xff ) << 8 ) | ( rx_buf.get( 4 ) & 0xff );
                final int data_num_per_sg = ( ( rx_buf.get( 7 ) & 0xff ) << 8 ) | ( rx_buf.get( 6 ) & 0xff );
                final int bytes_per_ch = ( ( rx_buf.get( 3 ) & 0x7f ) + 7 ) >> 3;
                final int total = sub_group_num * data_num_per_sg * bytes_per_ch;
                ArrayList<Byte> data = new ArrayList<>( );
                if( total > 0 && this.ReadBytes( data, total, vREPLY_TIMEOUT_MS, false ) != eStatus.SUCCESS ) {
                    return eStatus.getTheStatusWithDetails( eStatus.FAILURE, ": Failed in GetSamples command (Data Packet)." );
                }
                buf.addAll( data );
                break;
            }
            case Strings.Command.Get_FW_Ver: {
                ArrayList<Character> rx_char_buf = new ArrayList<>( );
                if( this.ReadASCII( rx_char_buf, (char)HEADER_TERMINATOR_CHAR_LF, vREPLY_TIMEOUT_MS, false ) != eStatus.SUCCESS ) {
                    return eStatus.getTheStatusWithDetails( eStatus.FAILURE, ": in GetFWVer command" );
                }
                eStatus.SUCCESS.SetResult( new String( Utils.Convert.CharacterListTobytes( rx_char_buf, 0, rx_char_buf.size( ) ) ).replace( "FW Ver: ", "" ) );
                break;
            }
            default:
                break;
        }
        return eStatus.SUCCESS;
    }

    private eStatus vUpdateFirmware( final int byte0, final Object mode, final ParameterMessage[] params ) {
        File bin_file = null;
        for( ParameterMessage msg : params ) {
            if( Strings.ParamMsg.Command_BinFile.equals( msg.Name ) && msg.Data != null && msg.Data.getValue( ) instanceof File ) {
                bin_file = (File)msg.Data.getValue( );
            }
        }
        if( bin_file == null ) {
            return eStatus.getTheStatusWithDetails( eStatus.FAILURE, "\nThe selected .bin file is not valid." );
        }

        tJSerialPort.flushIOBuffers( );
        // The header gets no reply of its own; the one status reply follows the XModem transfer.
        final byte[] tx_buf = vHeader( byte0, mode, 0, 0, 0, 0, 0, 0, 0 );
        if( this.WriteBytes( tx_buf, tx_buf.length, 0 ) != eStatus.SUCCESS ) {
            return eStatus.getTheStatusWithDetails( eStatus.FAILURE, "error from WriteBytes(..) in Command.Update_Firmware" );
        }
        Utils.Wait( 500 );

        XModem.TxWithProgressBar wp = null;
        try {
            wp = new XModem.TxWithProgressBar( new XModem( getInputStream( ), getOutputStream( ) ) );
            final XModem.TxWithProgressBar window = wp;
            SwingUtilities.invokeLater( ( ) -> window.setVisible( true ) );
            wp.Send( new FileInputStream( bin_file ), true, false );

            ArrayList<Byte> rx_buf = new ArrayList<>( );
            if( this.ReadBytes( rx_buf, 8, vFW_UPDATE_TIMEOUT_MS, false ) != eStatus.SUCCESS ) {
                return eStatus.getTheStatusWithDetails( eStatus.FAILURE, "error from ReadBytes(..) in Command.Update_Firmware" );
            }
            return vCheckStatus( rx_buf, true );
        }
        catch( Exception ex ) {
            return eStatus.getTheStatusWithDetails( eStatus.FAILURE, "\nFirmware update is failed." );
        }
        finally {
            // Disposed on the event dispatch thread, after the queued setVisible, so a transfer
            // that ends at once does not leave the window shown.
            if( wp != null ) SwingUtilities.invokeLater( wp::dispose );
        }
    }
}
