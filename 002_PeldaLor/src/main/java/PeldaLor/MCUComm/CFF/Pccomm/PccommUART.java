/*
 * Drives a board over a UART serial link. Each register access or command becomes an 8-byte
 * header, sometimes followed by payload bytes, and is sent with the inherited
 * WriteBytesThenReadBytes helper; byte 0 of the reply is then checked as a firmware status. Read,
 * Write and Command first check the serial port: a null port fails, and a port whose description
 * lacks "MCUComm CFF" is handed to a new VA41620_UART that reuses the same port. Read and Write
 * choose a frame layout by interface name, and Command chooses one by command name. Several paths
 * clear and refill the inherited tTxBuf list, so two calls running at once on one object would mix
 * their frames.
 */
package PeldaLor.MCUComm.CFF.Pccomm;

import PeldaLor.Common.Enums.eDeviceInterface;
import PeldaLor.Common.Enums.eMETRIC;
import PeldaLor.Common.Enums.eStatus;
import PeldaLor.Common.Strings;
import PeldaLor.Common.Utils;
import PeldaLor.Common.XModem;
import PeldaLor.MCUComm.CFF.CommonDef;
import PeldaLor.MCUComm.CFF.Devicecomm.DevicecommSPI;
import PeldaLor.MCUComm.CFF.Feature.ADC;
import PeldaLor.MCUComm.CFF.Feature.Default;
import PeldaLor.MCUComm.CFF.Feature.FeatureBase;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.UARTBase;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.SwingUtilities;

/**
 * Every path here builds an 8-byte header. Constructors that take a channel keep it in 0..2, and
 * the others leave it null.
 */
public class PccommUART extends UARTBase {

    public enum eEEP_device {
        VIS15,
        VIS25,
    }

    public enum eEEP_scl {
        RATE_100KHz,
        RATE_220KHz,
        RATE_350KHz,
        RATE_450KHz,
    }

    /**
     * Number of UART channels. Constructors clamp a requested channel into 0 to vTotalUartCh - 1,
     * and getTotalUartCh reports this value.
     */
    private static final int vTotalUartCh = 3;
    /**
     * The chosen channel, or null when a constructor without a channel argument built the object.
     * It is final, so it is fixed for the object's life.
     */
    private final Integer vCurrentUartCh;

    //Constructor
    public PccommUART( ) {
        // Passes a null port name and 115200 baud, no parity, 8 data bits and one stop bit to
        // UARTBase, with try_connect false.
        super( null, 115200, eParity.NONE, 8, eStopBits.ONE, false );
        this.vCurrentUartCh = null;
    }

    public PccommUART( final int uart_ch ) {
        super( null, 115200, eParity.NONE, 8, eStopBits.ONE, false );
        // Clamps the channel instead of rejecting it: -1 becomes 0, 5 becomes 2 (vTotalUartCh -
        // 1), and 1 stays 1.
        this.vCurrentUartCh = ( uart_ch < 0 )? 0 : ( vTotalUartCh <= uart_ch )? ( vTotalUartCh - 1 ) : uart_ch;
    }

    public PccommUART( final String com_port,
                       final boolean try_connect ) {
        super( com_port, 115200, eParity.NONE, 8, eStopBits.ONE, try_connect );
        this.vCurrentUartCh = null;
    }

    public PccommUART( final String com_port,
                       final int baud_rate,
                       final boolean try_connect ) {
        super( com_port, baud_rate, eParity.NONE, 8, eStopBits.ONE, try_connect );
        this.vCurrentUartCh = null;
    }

    public PccommUART( final int uart_ch,
                       final String com_port,
                       final int baud_rate,
                       final boolean try_connect ) {
        super( com_port, baud_rate, eParity.NONE, 8, eStopBits.ONE, try_connect );
        // Same clamp as the channel-only constructor, with a caller-chosen port and baud rate but
        // still no parity, 8 data bits and one stop bit.
        this.vCurrentUartCh = ( uart_ch < 0 )? 0 : ( vTotalUartCh <= uart_ch )? ( vTotalUartCh - 1 ) : uart_ch;
    }

    public PccommUART( final int uart_ch,
                       final String com_port,
                       final int baud_rate,
                       final eParity parity,
                       final int data_bits,
                       final eStopBits stop_bits,
                       final boolean try_connect ) {
        super( com_port, baud_rate, parity, data_bits, stop_bits, try_connect );
        // The only constructor that lets the caller set parity, data bits and stop bits; the
        // channel is clamped the same way.
        this.vCurrentUartCh = ( uart_ch < 0 )? 0 : ( vTotalUartCh <= uart_ch )? ( vTotalUartCh - 1 ) : uart_ch;
    }

    //Getter
    @Override
    public int getTotalUartCh( ) {
        return vTotalUartCh;
    }

    @Override
    public Integer getCurrentUartCh( ) {
        // May be null when the object was built without a channel.
        return vCurrentUartCh;
    }

    @Override
    public HashMap<String,Object> getOptions( ) {
        // Returns a new, empty map on each call, so this class exposes no options.
        final HashMap<String,Object> options = new HashMap<>( );
        return options;
    }

    @Override
    public ParameterMessage[] GetSupportedConfigs( ) {
        // COM Port has no preset values, and BaudRate offers only 115200, although the
        // constructors accept any baud rate.
        return new ParameterMessage[] {
                new ParameterMessage( "COM Port", new ValueMessage( null, null ), null ),
                new ParameterMessage( "BaudRate", new ValueMessage( null, new Integer[] { 115200 } ), null ),
        };
    }

    @Override
    public ArrayList<String> GetSupportedCommands( ) {
        // Advertised command names; each one matches a case in the switch in Command.
        return new ArrayList<>( Arrays.asList(
                "StartCapture",
                "StopCapture",
                "GetSamples",
                "GetFWVersion",
                "UpdateFirmware",
                "ShareBoardInfo",
                "EEP_SelectDevice",
                "EEP_SelectSclRate",
                "CFF_ConfigGpioParam",
                "CFF_ConfigI2CParam",
                "CFF_ConfigSpiParam",
                "ConfigFeatureParam"
        ) );
    }

    @Override
    public ParameterMessage[] GetSupportedParamMsgs( ) {
        // ApplicationID offers the ordinals of three ADC.eAPP values; the other parameters have no
        // preset values.
        return new ParameterMessage[] {
                new ParameterMessage( "SampleRate", new ValueMessage( null, null ), null ),
                new ParameterMessage( "CaptureSize", new ValueMessage( null, null ), null ),
                new ParameterMessage( "SampleWidthInBits", new ValueMessage( null, null ), null ),
                new ParameterMessage( "SampleSize", new ValueMessage( null, null ), null ),
                new ParameterMessage( "BinFile", new ValueMessage( null, null ), null ),
                new ParameterMessage( "ApplicationID", new ValueMessage( null, new Integer[] {
                        ADC.eAPP.TEMP_SENSOR.ordinal( ),
                        ADC.eAPP.VOLTAGE_MONITOR.ordinal( ),
                        ADC.eAPP.BATTERY_MONITOR.ordinal( ),
                } ), null ),
        };
    }

    //Function
    @Override
    public eStatus Connect( final ParameterMessage[] param_msg ) {
        // Returns SUCCESS without touching the serial port or reading param_msg; Disconnect below
        // does the same.
        return eStatus.SUCCESS;
    }

    @Override
    public eStatus Disconnect( final ParameterMessage[] param_msg ) {
        return eStatus.SUCCESS;
    }

    /**
     * Reads width bits from a device through the board. It builds an interface-specific 8-byte
     * request, requires byte 0 of the reply to equal eStatus.SUCCESS.Code, and copies data from
     * after the reply's 8-byte header into buf. buf must be large enough for the chosen branch. An
     * interface_name that matches no branch sends nothing and still returns SUCCESS.
     */
    @Override
    @SuppressWarnings( "PointlessArithmeticExpression" )
    public eStatus Read( final String interface_name,
                         final Object mode,
                         final int device_addr, final int reg_addr, final int offset, final int width, final int reg_data_width_in_bytes,
                         final byte[] buf ) {
        // Without a port nothing can be sent, so the call fails before any frame is built.
        if( this.tJSerialPort == null ) {
            return eStatus.getTheStatusWithDetails( eStatus.FAILURE, ": The SerialPort obj is 'null'." );
        }
        else if( !this.tJSerialPort.getPortDescription( ).contains( "MCUComm CFF" ) ) {
            // Ports not described as MCUComm CFF are served by VA41620_UART, which receives this
            // object's port. The whole call is left to it, including a null buf.
            final VA41620_UART va_uart = new VA41620_UART( );
            va_uart.setSerialPort( this.tJSerialPort );
            return va_uart.Read( interface_name, mode, device_addr, reg_addr, offset, width, reg_data_width_in_bytes, buf );
        }
        else if( buf == null ) {
            // This check comes after delegation, so it only guards the MCUComm CFF path.
            return eStatus.getTheStatusWithDetails( eStatus.FAILURE, ": The buf is 'null'." );
        }

        // Each branch compares against eDeviceInterface names, so valueOf inside a branch always
        // finds a constant. interface_name must be non-null, or equals throws.
        if( interface_name.equals( eDeviceInterface.GPIO.toString( ) ) ) {
            //case of GPIO interface
            //Init
            byte[] tx_buf = new byte[8];
            //Write
            tx_buf[0] = (byte)( 0x40 | ( eDeviceInterface.valueOf( interface_name ).ordinal( ) & 0x3f ) );
            // In the GPIO request, byte 0 holds the UART_SLEEP flag 0x40 with the interface
            // ordinal in its low six bits. Byte 1 is the mode, or 0xff when mode is not an
            // Integer. Then come the device address, bit offset and width; bytes 5 to 7 are zero,
            // so no payload follows.
            tx_buf[1] = (byte)( mode instanceof Integer? (int)mode : 0xff );
            tx_buf[2] = (byte)device_addr;
            tx_buf[3] = (byte)offset;
            tx_buf[4] = (byte)width;
            tx_buf[5] = 0;
            tx_buf[6] = 0;
            tx_buf[7] = 0;

            //Send Request (w/ GPIO command), Read Data
            ArrayList<Byte> rx_buf = new ArrayList<>( );
            // The reply is the 8-byte header plus width data bytes, so width 2 waits for 10 bytes.
            final int required_buf_in_bytes = 8 + width;
            eStatus es = this.WriteBytesThenReadBytes( tx_buf, tx_buf.length, rx_buf, required_buf_in_bytes );
            if( es != eStatus.SUCCESS )
                return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, ": in GPIO Read" );
            else if( rx_buf.get( 0 ) != eStatus.SUCCESS.Code ) {
                // Byte 0 of the reply carries the firmware status, and any value other than the
                // success code is passed back in the message.
                return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, String.format( ": Error in FW (Code %d)", rx_buf.get( 0 ) ) );
            }
            // Reverse the order of data bytes
            for( int i = 0; i < width; i ++ ) {
                // Data bytes are stored in reverse order: with width 2, buf[0] gets reply byte 9
                // and buf[1] gets reply byte 8.
                buf[0 + i] = rx_buf.get( ( 8 + ( ( width - 1 ) - i ) ) );
            }
        }
        else if( interface_name.equals( eDeviceInterface.I2C.toString( ) ) || interface_name.equals( eDeviceInterface.PMBUS.toString( ) ) ) {
            //Init
            final int required_regs_num = ( offset + width + ( ( reg_data_width_in_bytes << 3 ) - 1 ) )
                    / ( reg_data_width_in_bytes << 3 );
            // The line above counts the registers needed to cover offset + width bits, rounded up
            // to whole registers: offset 3, width 10 and 1-byte registers give (3 + 10 + 7) / 8 =
            // 2. A read request carries no payload, so the payload count is 0.
            final int required_tx_bytes_num = 0;

            byte[] tx_buf = new byte[8 + required_tx_bytes_num];
            //Write
            tx_buf[0] = (byte)( 0x40 | ( eDeviceInterface.valueOf( interface_name ).ordinal( ) & 0x3f ) );
            tx_buf[1] = (byte)( mode instanceof Integer? (int)mode : 0xff );
            tx_buf[2] = (byte)device_addr;
            // Unlike GPIO, I2C and PMBUS put the register address in byte 3, move offset and width
            // to bytes 4 and 5, and put the register width in byte 6.
            tx_buf[3] = (byte)reg_addr;
            tx_buf[4] = (byte)offset;
            tx_buf[5] = (byte)width;
            tx_buf[6] = (byte)reg_data_width_in_bytes;
            tx_buf[7] = (byte)required_tx_bytes_num;

            // Would place consecutive register addresses after the header, but it runs zero times
            // because required_tx_bytes_num is 0.
            for( int i = 0; i < required_tx_bytes_num; i ++ ) {
                tx_buf[8 + i] = (byte)( reg_addr + i );
            }

            //Send Request (w/ one of (I2C frame format) commands), Read Data
            ArrayList<Byte> rx_buf = new ArrayList<>( );
            // Expects 8 header bytes plus all bytes of every covered register, so 2 one-byte
            // registers give 10.
            final int required_buf_in_bytes = 8 + ( required_regs_num * reg_data_width_in_bytes );
            eStatus es = this.WriteBytesThenReadBytes( tx_buf, tx_buf.length, rx_buf, required_buf_in_bytes );
            if( es != eStatus.SUCCESS ) {
                // Failures in this branch report only a numeric code in the details, where the
                // GPIO and SPI branches add text.
                return eStatus.getTheStatusWithDetails( eStatus.FAILURE, String.format( "%d",  eStatus.FAILURE.Code ) );
            }
            else if( rx_buf.get( 0 ) != eStatus.SUCCESS.Code ) {
                return eStatus.getTheStatusWithDetails( eStatus.FAILURE, String.format( "%d",  rx_buf.get( 0 ) ) );
            }

            // Takes the register bytes after the header and passes them to Utils.ShiftBits with
            // -offset, the opposite sign of the +offset shift that Write applies.
            byte[] rx_ary = Utils.ShiftBits( Utils.Convert.ByteListToArray( rx_buf, 8, required_buf_in_bytes - 8 ), -offset );
            // Only whole bytes of the field go back to the caller: width 10 copies (10 + 7) / 8 =
            // 2 bytes, so buf needs at least that many.
            final int return_buf_size_in_bytes = ( width + 7 ) / 8;
            for( int i = 0; i < return_buf_size_in_bytes; i ++ ) {
                buf[0 + i] = rx_ary[i];
            }
        }
        else if( interface_name.equals( eDeviceInterface.I2C_DONGLE_MODE.toString( ) ) ) {
            //Init
            final int data_bytes_informed = ( width - offset + 7 ) >> 3;
            // The line above gives the bytes per item from width - offset; for example, width 16
            // and offset 0 give 2. reg_data_width_in_bytes is reused here as the number of items
            // to read.
            final int data_num_to_read = reg_data_width_in_bytes;
            final boolean is_mode_valid = mode instanceof Integer;
            final int required_tx_buf_in_byte;
            byte[] tx_buf;
            // Multi-random mode is detected by masking mode with DevicecommSPI's SPI_MASK. In that
            // mode the request carries two bytes per item taken from the start of buf, so buf is
            // both input and output; in any other mode no payload is sent.
            if( is_mode_valid && ( ( (int)mode & DevicecommSPI.eMode.SPI_MASK.GetCode( ) ) == DevicecommSPI.eMode.SPI_MULTI_RANDOM.GetCode( ) ) ) {
                // For example, 3 items give 6 payload bytes and a 14-byte request.
                required_tx_buf_in_byte = data_num_to_read << 1;
                tx_buf = new byte[8 + required_tx_buf_in_byte];
                for( int i = 0; i < required_tx_buf_in_byte; i ++ ) {
                    tx_buf[8 + i] = buf[i];
                }
            }
            else {
                required_tx_buf_in_byte = 0;
                tx_buf = new byte[8];
            }
            //Write
            tx_buf[0] = (byte)( 0x40/*UART_SLEEP*/ | 0x20/*I2C_DONGLE_MODE*/ | ( eDeviceInterface.I2C.ordinal( ) & 0x3f ) );
            // Byte 0 above combines the UART_SLEEP flag, the I2C_DONGLE_MODE flag and the plain
            // I2C ordinal; byte 1 is the mode or 0xff.
            tx_buf[1] = (byte)( mode instanceof Integer? (int)mode : 0xff );
            tx_buf[2] = (byte)device_addr;
            tx_buf[3] = (byte)reg_addr;
            tx_buf[4] = (byte)offset;
            tx_buf[5] = (byte)width;
            // Byte 6 is the item count and byte 7 the payload length, so the board can tell how
            // many bytes follow the header.
            tx_buf[6] = (byte)data_num_to_read;
            tx_buf[7] = (byte)required_tx_buf_in_byte;

            //Send Request (w/ one of (I2C frame format) commands), Read Data
            ArrayList<Byte> rx_buf = new ArrayList<>( );
            // The reply size is 8 plus bytes per item times items, so 2 bytes and 3 items give 14
            // with 6 data bytes.
            final int required_rx_buf_in_byte = 8 + ( data_bytes_informed * data_num_to_read );
            eStatus es = this.WriteBytesThenReadBytes( tx_buf, tx_buf.length, rx_buf, required_rx_buf_in_byte, 0, 5000, false );
            if( es != eStatus.SUCCESS ) {
                return eStatus.getTheStatusWithDetails( eStatus.FAILURE, String.format( "%d",  eStatus.FAILURE.Code ) );
            }
            else if( rx_buf.get( 0 ) != eStatus.SUCCESS.Code ) {
                return eStatus.getTheStatusWithDetails( eStatus.FAILURE, String.format( "%d",  rx_buf.get( 0 ) ) );
            }

            for( int i = 0; i < ( required_rx_buf_in_byte - 8 ); i ++ ) {
                // Unlike the I2C branch, no bit shift by offset is applied; the raw bytes after
                // the header are copied into buf.
                buf[i] = rx_buf.get( ( 8 + i ) );
            }
        }
        else if( interface_name.equals( eDeviceInterface.SPI.toString( ) ) ) {
            //Init
            final int data_bytes_informed = ( width - offset + 7 ) >> 3;
            // Sized the same way as the dongle branch: bytes per item come from width - offset,
            // and the item count from reg_data_width_in_bytes.
            final int data_num_to_read = reg_data_width_in_bytes;
            final boolean is_mode_valid = mode instanceof Integer;
            final int required_tx_buf_in_byte;
            byte[] tx_buf;
            // Multi-random SPI reads send two bytes per item from buf, and the reply then
            // overwrites buf from index 0.
            if( is_mode_valid && ( ( (int)mode & DevicecommSPI.eMode.SPI_MASK.GetCode( ) ) == DevicecommSPI.eMode.SPI_MULTI_RANDOM.GetCode( ) ) ) {
                required_tx_buf_in_byte = data_num_to_read << 1;
                tx_buf = new byte[8 + required_tx_buf_in_byte];
                for( int i = 0; i < required_tx_buf_in_byte; i ++ ) {
                    tx_buf[8 + i] = buf[i];
                }
            }
            else {
                required_tx_buf_in_byte = 0;
                tx_buf = new byte[8];
            }
            //Write
            tx_buf[0] = (byte)( 0x40/*UART_SLEEP*/ | ( eDeviceInterface.valueOf( interface_name ).ordinal( ) & 0x3f ) );
            // Byte 0 above uses the UART_SLEEP flag with the SPI ordinal and no 0x20 flag, which
            // is where this frame differs from the dongle request.
            tx_buf[1] = (byte)( mode instanceof Integer? (int)mode : 0xff );
            tx_buf[2] = (byte)device_addr;
            tx_buf[3] = (byte)reg_addr;
            tx_buf[4] = (byte)offset;
            tx_buf[5] = (byte)width;
            tx_buf[6] = (byte)data_num_to_read;
            tx_buf[7] = (byte)required_tx_buf_in_byte;

            //Send Request (w/ SPI command), Read Data
            ArrayList<Byte> rx_buf = new ArrayList<>( );
            // With width 12, offset 0 and 4 items, each item is (12 + 7) >> 3 = 2 bytes, so 8 + 8
            // = 16 bytes are awaited.
            final int required_rx_buf_in_byte = 8 + ( data_bytes_informed * data_num_to_read );
            eStatus es = this.WriteBytesThenReadBytes( tx_buf, tx_buf.length, rx_buf, required_rx_buf_in_byte, 0, 5000, false );
            if( es != eStatus.SUCCESS ) {
                return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, ": in SPI Read" );
            }
            else if( rx_buf.get( 0 ) != eStatus.SUCCESS.Code ) {
                return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, String.format( ": Error in FW (Code %d)", rx_buf.get( 0 ) ) );
            }

            for( int i = 0; i < ( required_rx_buf_in_byte - 8 ); i ++ ) {
                // Copies every data byte after the header, so buf must hold data_bytes_informed
                // times items bytes.
                buf[i] = rx_buf.get( ( 8 + i ) );
            }
        }

        // Reached after any branch succeeds, and also when interface_name matched no branch, in
        // which case nothing was sent.
        return eStatus.getTheStatusWithDetails( eStatus.SUCCESS, String.format( "%d",  eStatus.SUCCESS.Code ) );
    }

    /**
     * Writes width bits to a device. It builds the same kind of 8-byte header as Read, but with
     * the UART_WAKEUP value 0x00 in the top bits of byte 0, then appends data taken from buf. It
     * expects only an 8-byte reply whose first byte is the firmware status. Nothing is copied back
     * into buf.
     */
    @Override
    public eStatus Write( final String interface_name,
                          final Object mode,
                          final int device_addr, final int reg_addr, final int offset, final int width, final int reg_data_width_in_bytes,
                          final byte[] buf ) {
        if( this.tJSerialPort == null ) {
            return eStatus.getTheStatusWithDetails( eStatus.FAILURE, ": The SerialPort obj is 'null'." );
        }
        else if( !this.tJSerialPort.getPortDescription( ).contains( "MCUComm CFF" ) ) {
            // Ports without the MCUComm CFF description are delegated to VA41620_UART exactly as
            // in Read.
            final VA41620_UART va_uart = new VA41620_UART( );
            va_uart.setSerialPort( this.tJSerialPort );
            return va_uart.Write( interface_name, mode, device_addr, reg_addr, offset, width, reg_data_width_in_bytes, buf );
        }
        else if( buf == null ) {
            return eStatus.getTheStatusWithDetails( eStatus.FAILURE, ": The buf is 'null'." );
        }

        if( interface_name.equals( eDeviceInterface.GPIO.toString( ) ) ) {
            //case of GPIO interface
            //Init./Write
            tTxBuf.clear( );
            // GPIO builds its frame in the shared tTxBuf list rather than a fixed array, so the
            // payload length follows buf.length.
            tTxBuf.add( (byte)( 0x00/*UART_WAKEUP*/ | ( eDeviceInterface.valueOf( interface_name ).ordinal( ) & 0x3f ) ) );//byte 0(header)
            tTxBuf.add( (byte)( mode instanceof Integer? (int)mode : 0xff ) );//byte 1
            tTxBuf.add( (byte)device_addr );//byte 2
            tTxBuf.add( (byte)offset );//byte 3
            tTxBuf.add( (byte)width );//byte 4
            tTxBuf.add( (byte)0 );
            tTxBuf.add( (byte)0 );
            // Byte 7 carries width, and the loop below then appends every byte of buf.
            tTxBuf.add( (byte)width );//byte 7

            for( int i = 0; i < buf.length; i ++ ) {
                if( i >= 0 ) {
                    tTxBuf.add( buf[i] );
                }
            }

            // Converting the list to an array sends the full 8 + buf.length bytes.
            byte[] tx_buf = Utils.Convert.ByteListToArray( tTxBuf );

            //Send Request (w/ GPIO command)
            ArrayList<Byte> rx_buf = new ArrayList<>( );
            // Writes get back only the 8-byte status reply.
            final int required_buf_in_bytes = 8;
            eStatus es = this.WriteBytesThenReadBytes( tx_buf, tx_buf.length, rx_buf, required_buf_in_bytes );
            if( es != eStatus.SUCCESS )
                return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, ": in GPIO Write" );
            else if( rx_buf.get( 0 ) != eStatus.SUCCESS.Code ) {
                return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, String.format( ": Error in FW (Code %d)", rx_buf.get( 0 ) ) );
            }
        }
        else if( interface_name.equals( eDeviceInterface.I2C.toString( ) ) || interface_name.equals( eDeviceInterface.PMBUS.toString( ) ) ) {
            //Init.
            final int required_regs_num = ( offset + width + ( ( reg_data_width_in_bytes << 3 ) - 1 ) )
                    / ( reg_data_width_in_bytes << 3 );
            // The payload covers every register in full: offset 3, width 10 and 1-byte registers
            // give 2 registers and 2 payload bytes. Byte 7 also carries this count.
            final int required_tx_bytes_num = required_regs_num * reg_data_width_in_bytes;

            byte[] tx_buf = new byte[8 + required_tx_bytes_num];
            //Write
            tx_buf[0] = (byte)( 0x00/*UART_WAKEUP*/ | ( eDeviceInterface.valueOf( interface_name ).ordinal( ) & 0x3f ) );
            tx_buf[1] = (byte)( mode instanceof Integer? (int)mode : 0xff );
            tx_buf[2] = (byte)device_addr;
            tx_buf[3] = (byte)reg_addr;
            tx_buf[4] = (byte)offset;
            tx_buf[5] = (byte)width;
            tx_buf[6] = (byte)reg_data_width_in_bytes;
            tx_buf[7] = (byte)required_tx_bytes_num;

            //Copy the data bytes and shift them by the bit offset.
            byte[] tx_data_buf = new byte[required_tx_bytes_num];
            // Only (width + 7) / 8 bytes come from buf, and the rest of tx_data_buf stays zero
            // before the shift; width 10 copies 2 bytes.
            final int expected_buf_size_in_bytes = ( width + 7 ) / 8;
            for( int i = 0; i < expected_buf_size_in_bytes; i ++ ) {
                tx_data_buf[i] = buf[i];
            }
            // Shifts by +offset, the reverse of the -offset used in Read, so the field is placed
            // at its bit position within the registers.
            tx_data_buf = Utils.ShiftBits( tx_data_buf, offset );

            // Places the shifted bytes directly after the header.
            for( int i = 0; i < tx_data_buf.length; i ++ ) {
                tx_buf[(8 + i)] = tx_data_buf[i];
            }
            //Send Request (w/ one of ( I2C frame format) commands)
            ArrayList<Byte> rx_buf = new ArrayList<>( );
            final int required_buf_in_bytes = 8;
            eStatus es = this.WriteBytesThenReadBytes( tx_buf, tx_buf.length, rx_buf, required_buf_in_bytes );
            if( es != eStatus.SUCCESS ) {
                return eStatus.getTheStatusWithDetails( eStatus.FAILURE, String.format( "%d",  eStatus.FAILURE.Code ) );
            }
            else if( rx_buf.get( 0 ) != eStatus.SUCCESS.Code ) {
                return eStatus.getTheStatusWithDetails( eStatus.FAILURE, String.format( "%d",  rx_buf.get( 0 ) ) );
            }
        }
        else if( interface_name.equals( eDeviceInterface.I2C_DONGLE_MODE.toString( ) ) ) {
            //Init.
            final int data_bytes_informed = ( width - offset + 7 ) >> 3;
            // Sized as in the dongle branch of Read: bytes per item come from width - offset, and
            // the item count from reg_data_width_in_bytes.
            final int data_num_to_write = reg_data_width_in_bytes;
            final boolean is_mode_valid = mode instanceof Integer;
            final int required_tx_buf_in_byte;
            // Multi-random mode adds two bytes per item ahead of the data. With 2 data bytes and 3
            // items this gives (2 + 2) * 3 = 12 payload bytes; otherwise it gives 2 * 3 = 6.
            if( ( is_mode_valid ) && ( ( (int)mode & DevicecommSPI.eMode.SPI_MASK.GetCode( ) ) == DevicecommSPI.eMode.SPI_MULTI_RANDOM.GetCode( ) ) ) {
                // mode | [ reg_addr, data ]
                required_tx_buf_in_byte = ( 2 + data_bytes_informed ) * data_num_to_write;
            }
            else {
                // [ data ]
                required_tx_buf_in_byte = data_bytes_informed * data_num_to_write;
            }
            // header + required_tx_buf_in_byte
            final byte[] tx_buf = new byte[8 + required_tx_buf_in_byte];

            //Write
            tx_buf[0] = (byte)( 0x00/*UART_WAKEUP*/ | 0x20/*I2C_DONGLE_MODE*/ | ( eDeviceInterface.I2C.ordinal( ) & 0x3f ) );
            // Byte 0 above joins the UART_WAKEUP value, the I2C_DONGLE_MODE flag and the I2C
            // ordinal; byte 1 takes the mode, or 0xff when mode is not an Integer.
            tx_buf[1] = (byte)( is_mode_valid? (int)mode : 0xff );
            tx_buf[2] = (byte)device_addr;
            tx_buf[3] = (byte)reg_addr;
            tx_buf[4] = (byte)offset;
            tx_buf[5] = (byte)width;
            tx_buf[6] = (byte)data_num_to_write;
            tx_buf[7] = (byte)required_tx_buf_in_byte;

            //Send Request (w/ I2C command)
            for( int i = 0; i < required_tx_buf_in_byte; i ++ ) {
                // buf is copied as-is, so the caller lays out any address and data bytes and must
                // supply at least required_tx_buf_in_byte of them.
                tx_buf[8 + i] = buf[i];
            }

            ArrayList<Byte> rx_buf = new ArrayList<>( );
            final int required_rx_buf_in_byte = 8;
            eStatus es = this.WriteBytesThenReadBytes( tx_buf, tx_buf.length, rx_buf, required_rx_buf_in_byte, 0, 5000, false );
            if( es != eStatus.SUCCESS )
                return eStatus.getTheStatusWithDetails( eStatus.FAILURE, String.format( "%d",  eStatus.FAILURE.Code ) );
            else if( rx_buf.get( 0 ) != eStatus.SUCCESS.Code ) {
                return eStatus.getTheStatusWithDetails( eStatus.FAILURE, String.format( "%d",  rx_buf.get( 0 ) ) );
            }
        }
        else if( interface_name.equals( eDeviceInterface.SPI.toString( ) ) ) {
            //Init/Write
            final int data_bytes_informed = ( width - offset + 7 ) >> 3;
            // SPI writes size their payload the same way as the dongle writes above.
            final int data_num_to_write = reg_data_width_in_bytes;
            final boolean is_mode_valid = mode instanceof Integer;
            final int required_tx_buf_in_byte;
            if( ( is_mode_valid ) && ( ( (int)mode & DevicecommSPI.eMode.SPI_MASK.GetCode( ) ) == DevicecommSPI.eMode.SPI_MULTI_RANDOM.GetCode( ) ) ) {
                // mode | [ reg_addr, data ]
                required_tx_buf_in_byte = ( 2 + data_bytes_informed ) * data_num_to_write;
            }
            else {
                // [ data ]
                required_tx_buf_in_byte = data_bytes_informed * data_num_to_write;
            }
            final byte[] tx_buf = new byte[8 + required_tx_buf_in_byte];

            //Write
            tx_buf[0] = (byte)( 0x00/*UART_WAKEUP*/ | ( eDeviceInterface.valueOf( interface_name ).ordinal( ) & 0x3f ) );
            // Byte 0 above uses the UART_WAKEUP value with the SPI ordinal and no dongle flag; the
            // rest of the header matches the dongle write.
            tx_buf[1] = (byte)( is_mode_valid? (int)mode : 0xff );
            tx_buf[2] = (byte)device_addr;
            tx_buf[3] = (byte)reg_addr;
            tx_buf[4] = (byte)offset;
            tx_buf[5] = (byte)width;
            tx_buf[6] = (byte)data_num_to_write;
            tx_buf[7] = (byte)required_tx_buf_in_byte;

            //Send Request (w/ SPI command)
            for( int i = 0; i < required_tx_buf_in_byte; i ++ ) {
                // buf supplies the payload verbatim, so its layout is up to the caller.
                tx_buf[8 + i] = buf[i];
            }

            ArrayList<Byte> rx_buf = new ArrayList<>( );
            final int required_rx_buf_in_byte = 8;
            eStatus es = this.WriteBytesThenReadBytes( tx_buf, tx_buf.length, rx_buf, required_rx_buf_in_byte, 0, 5000, false );
            if( es != eStatus.SUCCESS )
                return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, ": in SPI Write" );
            else if( rx_buf.get( 0 ) != eStatus.SUCCESS.Code ) {
                return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, String.format( ": Error in FW (Code %d)", rx_buf.get( 0 ) ) );
            }
        }

        // As in Read, this is reached after a successful branch or when no interface name matched.
        return eStatus.getTheStatusWithDetails( eStatus.SUCCESS, String.format( "%d",  eStatus.SUCCESS.Code ) );
    }

    /**
     * Runs a named board command. Each case sends an 8-byte header: byte 0 is 0x80 or 0xa0
     * combined with a command id, byte 1 is the mode, and byte 3 is a feature id where used.
     * Parameter or data bytes may follow. Most cases expect an 8-byte reply with the firmware
     * status in byte 0, and some read more data into buf or into the status result. Unknown names
     * skip the switch and return SUCCESS.
     */
    @Override
    @SuppressWarnings( "Duplicates" )
    public eStatus Command( final String command_name, final Object mode, final ParameterMessage[] param_msg, final ArrayList<Byte> buf ) {
        // Same port checks as Read and Write, but buf is not checked here; each case that uses buf
        // either checks it or relies on it being non-null.
        if( this.tJSerialPort == null ) {
            return eStatus.getTheStatusWithDetails( eStatus.FAILURE, ": The SerialPort obj is 'null'." );
        }
        else if( !this.tJSerialPort.getPortDescription( ).contains( "MCUComm CFF" ) ) {
            // Ports not described as MCUComm CFF hand the whole command, unchanged, to a
            // VA41620_UART that uses this port.
            final VA41620_UART va_uart = new VA41620_UART( );
            va_uart.setSerialPort( this.tJSerialPort );
            return va_uart.Command( command_name, mode, param_msg, buf );
        }

        ArrayList<Byte> rx_buf;
        int required_rx_buf_in_byte;

        //Init.
        final ParameterMessage[] FNC_PARAM_MSG = ( param_msg == null )? new ParameterMessage[0] : param_msg;
        // Stays SUCCESS unless a case changes it, and it is the return value for every case that
        // ends with break.
        eStatus es = eStatus.SUCCESS;

        switch( command_name ) {
            case "StartCapture":
            case "StopCapture": {
                //Init.
                int feature_id = FeatureBase.eFEATURE.ADC.ordinal( );
                // Both capture commands use the ADC feature; they differ only in command id and in
                // whether parameters are appended.
                int command_id = ( command_name.equals( "StartCapture" ) )? ADC.eCOMMAND.START_CAPTURE.ordinal( ) : ADC.eCOMMAND.STOP_CAPTURE.ordinal( );

                //Write
                tTxBuf.clear( );
                // Byte 0 carries 0x80 with the command id in its low five bits. Byte 2 counts the
                // param_msg entries and byte 7 gives 6 bytes per entry; StopCapture fills both
                // fields the same way although it appends no parameters.
                tTxBuf.add( (byte)( 0x80 | ( command_id & 0x1f ) ) );//byte 0(header)
                tTxBuf.add( (byte)( mode instanceof Integer? (int)mode : 0xff ) );//byte 1
                tTxBuf.add( (byte)FNC_PARAM_MSG.length );//byte 2
                tTxBuf.add( (byte)feature_id );//byte 3
                tTxBuf.add( (byte)0x00 );//byte 4
                tTxBuf.add( (byte)0x00 );//byte 5
                tTxBuf.add( (byte)0x00 );//byte 6
                tTxBuf.add( (byte)( FNC_PARAM_MSG.length * 6 ) );//byte 7

                // Header Packet
                if( command_name.equals( "StartCapture" ) ) {
                    // Data Packet
                    if( FNC_PARAM_MSG.length >= 21 ) {
                        // At most 20 parameters are accepted, which puts at most 120 in byte 7; 21
                        // or more fail before anything is sent.
                        return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, ": The number of param_msg is more than the max limit." );
                    }
                    ArrayList<Byte> param_msg_buf = new ArrayList<>( );
                    for( int i = 0; i < FNC_PARAM_MSG.length; i ++ ) {
                        // Each parameter is built in param_msg_buf and then appended to tTxBuf, so
                        // an entry whose name is not listed below adds nothing.
                        param_msg_buf.clear( );

                        switch( FNC_PARAM_MSG[i].Name ) {
                            case "SampleRate":
                            case "SampleWidthInBits":
                            case "SampleMode":
                            case "BoardID":
                            case "ChScanMode":
                            case "ChScanModeEx":
                            case "ChScanGroupDelayMs":
                            case "AppSpecificOption1": {
                                // The first byte is the ADC parameter id; SampleMode and BoardID
                                // both map to SAMPLE_MODE.
                                switch( FNC_PARAM_MSG[i].Name ) {
                                    case "SampleRate": {
                                        param_msg_buf.add( (byte)ADC.ePARAM_msg.SAMPLE_RATE.ordinal( ) );
                                        break;
                                    }
                                    case "SampleWidthInBits": {
                                        param_msg_buf.add( (byte)ADC.ePARAM_msg.SAMPLE_WIDTH_IN_BITS.ordinal( ) );
                                        break;
                                    }
                                    case "SampleMode":
                                    case "BoardID": {
                                        param_msg_buf.add( (byte)ADC.ePARAM_msg.SAMPLE_MODE.ordinal( ) );
                                        break;
                                    }
                                    case "ChScanMode": {
                                        param_msg_buf.add( (byte)ADC.ePARAM_msg.CH_SCAN_MODE.ordinal( ) );
                                        break;
                                    }
                                    case "ChScanModeEx": {
                                        param_msg_buf.add( (byte)ADC.ePARAM_msg.CH_SCAN_MODE_EX.ordinal( ) );
                                        break;
                                    }
                                    case "ChScanGroupDelayMs": {
                                        param_msg_buf.add( (byte)ADC.ePARAM_msg.CH_SCAN_GROUP_DELAY_MS.ordinal( ) );
                                        break;
                                    }
                                    case "AppSpecificOption1": {
                                        param_msg_buf.add( (byte)ADC.ePARAM_msg.APP_SPECIFIC_OPTION1.ordinal( ) );
                                        break;
                                    }
                                }
                                if( FNC_PARAM_MSG[i].Data.Value instanceof Integer ) {
                                    // The value follows a metric byte of eMETRIC.NONE and is sent
                                    // low byte first: 0x00012345 goes out as 45 23 01 00. Widening
                                    // int to long keeps the sign, so -1 sends four 0xff bytes.
                                    long value = (int)FNC_PARAM_MSG[i].Data.Value;

                                    param_msg_buf.add( (byte)eMETRIC.NONE.ordinal( ) );
                                    for( int b = 0; b < 4; b ++ ) {
                                        param_msg_buf.add( (byte)( ( value >> ( b << 3 ) ) & 0xffL ) );
                                    }
                                }
                                else if( FNC_PARAM_MSG[i].Data.Value instanceof Double ) {
                                    // A Double is truncated toward zero before packing, so 1000.7
                                    // sends 1000 as E8 03 00 00.
                                    long value = (long)(double)FNC_PARAM_MSG[i].Data.Value;

                                    param_msg_buf.add( (byte)eMETRIC.NONE.ordinal( ) );
                                    for( int b = 0; b < 4; b ++ ) {
                                        param_msg_buf.add( (byte)( ( value >> ( b << 3 ) ) & 0xffL ) );
                                    }
                                }

                                // A listed name whose value is neither Integer nor Double appends
                                // only its id byte.
                                for( Byte data : param_msg_buf ) {
                                    tTxBuf.add( data );
                                }
                                break;
                            }
                        }
                    }
                }

                //Send Request (w/ one of ( I2C frame format) command)
                rx_buf = new ArrayList<>( );
                required_rx_buf_in_byte = 8;
                // Sends the header and all parameter records as one frame, then waits for the
                // 8-byte status reply.
                es = WriteBytesThenReadBytes( Utils.Convert.ByteListToArray( tTxBuf ), tTxBuf.size( ), rx_buf, required_rx_buf_in_byte, 0, 5000, true, false );
                if( es != eStatus.SUCCESS ) {
                    return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, ": in StartCapture/StopCapture command" );
                }
                else if( rx_buf.get( 0 ) != eStatus.SUCCESS.Code ) {
                    return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, String.format( ": Error in FW (Code %d)", rx_buf.get( 0 ) ) );
                }

                break;
            }
            case "GetSamples": {
                //Init./Error Check
                if( buf == null ) {
                    // GetSamples needs buf because the sample bytes are appended to it; buf is not
                    // cleared first.
                    return eStatus.getTheStatusWithDetails( eStatus.FAILURE, ": The buf is 'null'." );
                }
                int feature_id = FeatureBase.eFEATURE.ADC.ordinal( );

                //Send Request (w/ one of ( I2C frame format) command)
                tTxBuf.clear( );
                // The header requests samples with no parameters, so bytes 2 and 7 are zero.
                tTxBuf.add( (byte)( 0x80 | ( ADC.eCOMMAND.GET_SAMPLE.ordinal( ) & 0x1f ) ) );//byte 0(header)
                tTxBuf.add( (byte)( mode instanceof Integer? (int)mode : 0xff ) );//byte 1
                tTxBuf.add( (byte)0x00 );//byte 2
                tTxBuf.add( (byte)feature_id );//byte 3
                tTxBuf.add( (byte)0x00 );//byte 4
                tTxBuf.add( (byte)0x00 );//byte 5
                tTxBuf.add( (byte)0x00 );//byte 6
                tTxBuf.add( (byte)0x00 );//byte 7
                // Header Packet
                byte[] tx_buf = Utils.Convert.ByteListToArray( tTxBuf );

                rx_buf = new ArrayList<>( );
                // The first exchange returns only an 8-byte header that describes how much sample
                // data will follow.
                es = WriteBytesThenReadBytes( tx_buf, tx_buf.length, rx_buf, 8, 0, 5000, true, false );
                if( es != eStatus.SUCCESS ) {
                    return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, ": Failed in GetSample command (Header)." );
                }
                else if( rx_buf.get( 0 ) != eStatus.SUCCESS.Code ) {
                    return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, String.format( ": Error in FW (Code %d)", rx_buf.get( 0 ) ) );
                }

                //Read Data
                final int sub_group_num = ( ( ( rx_buf.get( 5 ) & 0xff ) << 8 ) | ( rx_buf.get( 4 ) & 0xff ) ) & 0xffff;
                // The sub-group count (line above) comes from reply bytes 4 and 5, and the data
                // count per sub-group from bytes 6 and 7. Each is read low byte first as an
                // unsigned 16-bit value.
                final int data_num_per_sg = ( ( ( rx_buf.get( 7 ) & 0xff ) << 8 ) | ( rx_buf.get( 6 ) & 0xff ) ) & 0xffff;
                // The low seven bits of reply byte 3 give a sample width in bits, rounded up to
                // bytes: 12 bits give (12 + 7) >> 3 = 2.
                final int bytes_per_ch = ( ( rx_buf.get( 3 ) & 0x7f ) + 7 ) >> 3;
                // For example, 4 sub-groups of 100 samples at 2 bytes each mean 800 bytes are read
                // next.
                final int total_bytes_returning = sub_group_num * data_num_per_sg * bytes_per_ch;

                // The header is discarded so the sample bytes start at index 0 of rx_buf.
                rx_buf.clear( );
                // Reads the sample data as a second read, without sending another request.
                es = this.ReadBytes( rx_buf, total_bytes_returning, 5000, false );
                if( es != eStatus.SUCCESS ) {
                    return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE,": Failed in GetSample command (Data Packet)" );
                }
                else {
                    // Appends exactly total_bytes_returning bytes to buf, after any bytes it
                    // already held.
                    for( int i = 0; i < total_bytes_returning; i ++ ) {
                        buf.add( rx_buf.get( i ) );
                    }
                }

                break;
            }
            case "GetFWVersion": {
                //Send Request (w/ one of ( I2C frame format) command)
                tTxBuf.clear( );
                // Uses the GET_FW_VER command id of the DEFAULT feature, with no parameters.
                tTxBuf.add( (byte)( 0x80 | ( Default.eCOMMAND.GET_FW_VER.ordinal( ) & 0x1f ) ) );//byte 0(header)
                tTxBuf.add( (byte)( mode instanceof Integer? (int)mode : 0xff ) );//byte 1
                tTxBuf.add( (byte)0x00 );//byte 2
                tTxBuf.add( (byte)FeatureBase.eFEATURE.DEFAULT.ordinal( ) );//byte 3
                tTxBuf.add( (byte)0x00 );//byte 4
                tTxBuf.add( (byte)0x00 );//byte 5
                tTxBuf.add( (byte)0x00 );//byte 6
                tTxBuf.add( (byte)0x00 );//byte 7
                // Header Packet

                byte[] tx_buf = Utils.Convert.ByteListToArray( tTxBuf );

                //Send Request (w/ GetFWVer command)
                rx_buf = new ArrayList<>( );
                es = this.WriteBytesThenReadBytes( tx_buf, tx_buf.length, rx_buf, 8, 0, 5000, true, false );
                if( es != eStatus.SUCCESS ) {
                    return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, ": in GetFWVer command" );
                }
                else if( rx_buf.get( 0 ) != eStatus.SUCCESS.Code ) {
                    return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, String.format( ": Error in FW (Code %d)", rx_buf.get( 0 ) ) );
                }

                //Read Data (version string up to '\n')
                ArrayList<Character> rx_char_buf = new ArrayList<>( );
                // After the status header, the board sends the version as ASCII text, which is
                // read up to a newline.
                es = this.ReadASCII( rx_char_buf, '\n', 5000, false );
                if( es != eStatus.SUCCESS ) {
                    return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, ": in GetFWVer command" );
                }
                else {
                    // Builds a String from the characters, removes the "FW Ver: " prefix and
                    // stores the text with SetResult on the status that this method returns.
                    es.SetResult( ( new String( Utils.Convert.CharacterListTobytes( rx_char_buf, 0, rx_char_buf.size( ) ) ) ).replace( "FW Ver: ", "" ) );
                }

                break;
            }
            case "EEP_SelectDevice":
            case "EEP_SelectSclRate": {
                //Send Request (w/ one of ( I2C frame format) command)
                tTxBuf.clear( );
                // The id comes from Strings.Command.GetID by command name and keeps six bits, not
                // the five used by the other commands. The selection itself travels only in byte 1
                // as the mode.
                tTxBuf.add( (byte)( 0x80 | ( Strings.Command.GetID( command_name ) & 0x3f ) ) );//byte 0(header)
                tTxBuf.add( (byte)( mode instanceof Integer? (int)mode : 0xff ) );//byte 1
                tTxBuf.add( (byte)0x00 );//byte 2
                tTxBuf.add( (byte)0x00 );//byte 3
                tTxBuf.add( (byte)0x00 );//byte 4
                tTxBuf.add( (byte)0x00 );//byte 5
                tTxBuf.add( (byte)0x00 );//byte 6
                tTxBuf.add( (byte)0x00 );//byte 7
                // Header Packet

                byte[] tx_buf = Utils.Convert.ByteListToArray( tTxBuf );

                rx_buf = new ArrayList<>( );
                required_rx_buf_in_byte = 8;
                es = this.WriteBytesThenReadBytes( tx_buf, tx_buf.length, rx_buf, required_rx_buf_in_byte, 0, 5000, true, false );
                if( es != eStatus.SUCCESS ) {
                    return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, ": in EEP_Select(Device/SclRate) command" );
                }
                else if( rx_buf.get( 0 ) != eStatus.SUCCESS.Code ) {
                    return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, String.format( ": Error in FW (Code %d)", rx_buf.get( 0 ) ) );
                }

                break;
            }
            case "CFF_ConfigGpioParam":
            case "CFF_ConfigI2CParam":
            case "CFF_ConfigSpiParam":
            case "ConfigFeatureParam": {
                //Init.
                final int feature_id = ( FeatureBase.eFEATURE.DEFAULT ).ordinal( );
                // buf holds the parameter records and must be non-null; its full size goes in byte
                // 7, and the record count in byte 2.
                final int data_buf_size = ( buf.size( ) );

                byte data_packet_size;
                int command_id;

                // Each command chooses its own command id and the record size used to count
                // records; I2C and SPI share the DUT record size.
                if( command_name.equals( "ConfigFeatureParam" ) ) {
                    data_packet_size = (byte)CommonDef.Protocol.ToMcu.Payload.PROFILE_PARAM_FEATURE_SIZE;
                    command_id = ( Default.eCOMMAND.CONFIG_FEATURE ).ordinal( );
                }
                else if( command_name.equals( "CFF_ConfigGpioParam" ) ) {
                    data_packet_size = (byte)CommonDef.Protocol.ToMcu.Payload.PROFILE_PARAM_GPIO_SIZE;
                    command_id = ( Default.eCOMMAND.CONFIG_GPIO ).ordinal( );
                }
                else if( command_name.equals( "CFF_ConfigI2CParam" ) ) {
                    data_packet_size = (byte)CommonDef.Protocol.ToMcu.Payload.PROFILE_PARAM_DUT_SIZE;
                    command_id = ( Default.eCOMMAND.CONFIG_I2C ).ordinal( );
                }
                else {
                    data_packet_size = (byte)CommonDef.Protocol.ToMcu.Payload.PROFILE_PARAM_DUT_SIZE;
                    command_id = ( Default.eCOMMAND.CONFIG_SPI ).ordinal( );
                }

                //Write
                tTxBuf.clear( );
                tTxBuf.add( (byte)( 0x80 | ( command_id & 0x1f ) ) );//byte 0(header)
                tTxBuf.add( (byte)( mode instanceof Integer? (int)mode : 0xff ) );//byte 1
                // The record count uses integer division: 3 records of size S give 3, and any
                // partial record left over is not counted.
                tTxBuf.add( (byte)( data_buf_size / data_packet_size ) );//byte 2
                tTxBuf.add( (byte)feature_id );//byte 3
                tTxBuf.add( (byte)0x00 );//byte 4
                tTxBuf.add( (byte)0x00 );//byte 5
                tTxBuf.add( (byte)0x00 );//byte 6
                // The payload length is cast to a byte, so only its low eight bits are sent.
                tTxBuf.add( (byte)data_buf_size );//byte 7

                // The records are sent unchanged after the header.
                for( int i = 0; i < data_buf_size; i ++ ) {
                    tTxBuf.add( buf.get( i ) );
                }

                //Send Request (w/ one of ( I2C frame format) command)
                rx_buf = new ArrayList<>( );
                required_rx_buf_in_byte = 8;
                es = this.WriteBytesThenReadBytes( Utils.Convert.ByteListToArray( tTxBuf ), tTxBuf.size( ), rx_buf, required_rx_buf_in_byte, 0, 5000, true, false );
                if( es != eStatus.SUCCESS ) {
                    return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, ": in CFF_Config(Gpio/I2C/Spi/Feature)Param command" );
                }
                else if( rx_buf.get( 0 ) != eStatus.SUCCESS.Code ) {
                    return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, String.format( ": Error in FW (Code %d)", rx_buf.get( 0 ) ) );
                }

                break;
            }
            case "CFF_DefaultAdcFunction":
            case "CFF_DefaultDacFunction": {
                //Init.
                int feature_id = ( FeatureBase.eFEATURE.DEFAULT ).ordinal( );
                // The case-insensitive check picks ADC_FUNCTION for the ADC name and DAC_FUNCTION
                // otherwise; the case labels above still require exact spelling to get here.
                int command_id = ( command_name.equalsIgnoreCase( "CFF_DefaultAdcFunction" ) )? ( Default.eCOMMAND.ADC_FUNCTION ).ordinal( ) : ( Default.eCOMMAND.DAC_FUNCTION ).ordinal( );

                //Write
                tTxBuf.clear( );
                // These frames put 0xa0 in byte 0 instead of 0x80, with the command id in the low
                // five bits and the DEFAULT feature id in byte 3.
                tTxBuf.add( (byte)( 0xa0 | ( command_id & 0x1f ) ) );//byte 0(header)
                tTxBuf.add( (byte)( mode instanceof Integer? (int)mode : 0xff ) );//byte 1
                tTxBuf.add( (byte)FNC_PARAM_MSG.length );//byte 2
                tTxBuf.add( (byte)feature_id );//byte 3
                tTxBuf.add( (byte)0x00 );//byte 4
                tTxBuf.add( (byte)0x00 );//byte 5
                tTxBuf.add( (byte)0x00 );//byte 6
                tTxBuf.add( (byte)( FNC_PARAM_MSG.length * 6 ) );//byte 7

                // Header Packet
                if( FNC_PARAM_MSG.length >= 21 ) {
                    // Same 20-parameter cap as StartCapture, checked before anything is sent.
                    return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, ": The number of param_msg is more than the max limit." );
                }
                ArrayList<Byte> param_msg_buf = new ArrayList<>( );
                for( int i = 0; i < FNC_PARAM_MSG.length; i ++ ) {
                    param_msg_buf.clear( );
                    // Parameter ids come from Default.ADC.ePARAM or Default.DAC.ePARAM by exact
                    // name; valueOf throws IllegalArgumentException for a name that is not in the
                    // enum.
                    final byte param_id = ( command_id == Default.eCOMMAND.ADC_FUNCTION.ordinal( ) )? (byte)Default.ADC.ePARAM.valueOf( FNC_PARAM_MSG[i].Name ).ordinal( )
                            : (byte)Default.DAC.ePARAM.valueOf( FNC_PARAM_MSG[i].Name ).ordinal( );
                    final long param_value;
                    param_msg_buf.add( param_id );
                    // Each record is the id, a zero byte, then four value bytes low byte first, 6
                    // bytes in all to match byte 7.
                    param_msg_buf.add( (byte)0x00 );
                    if( FNC_PARAM_MSG[i].Data.Value instanceof Short ) {
                        // Short and Integer values are sign-extended, so short -2 sends FE FF FF
                        // FF.
                        param_value = (short)FNC_PARAM_MSG[i].Data.Value;
                    }
                    else if( FNC_PARAM_MSG[i].Data.Value instanceof Integer ) {
                        param_value = (int)FNC_PARAM_MSG[i].Data.Value;
                    }
                    else if( FNC_PARAM_MSG[i].Data.Value instanceof Double ) {
                        param_value = (long)(double)FNC_PARAM_MSG[i].Data.Value;
                    }
                    else {
                        // Any other value type stops the loop and records a failure, and the check
                        // after the loop returns it before anything is sent.
                        es = eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, "\nParameter Msg value is not valid." );
                        break;
                    }
                    for( int b = 0; b < 4; b ++ ) {
                        param_msg_buf.add( (byte)( ( param_value >> ( b << 3 ) ) & 0xffL ) );
                    }
                    for( Byte data : param_msg_buf ) {
                        tTxBuf.add( data );
                    }
                }
                if( es != eStatus.SUCCESS ) {
                    return es;
                }

                //Send Request (w/ one of ( I2C frame format) command)
                rx_buf = new ArrayList<>( );
                required_rx_buf_in_byte = 8;
                // ADC calls wait for 4 extra reply bytes after the status header, 12 in total,
                // while DAC calls wait for 8.
                required_rx_buf_in_byte += ( command_id == Default.eCOMMAND.ADC_FUNCTION.ordinal( ) )?
                        ( 4/*ADC_DATA LEN in BYTES*/ ) : ( 0 );
                es = this.WriteBytesThenReadBytes( Utils.Convert.ByteListToArray( tTxBuf ), tTxBuf.size( ), rx_buf, required_rx_buf_in_byte, 0, 5000, true, false );
                if( es != eStatus.SUCCESS ) {
                    return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, String.format( ": in Default %s function command \n",
                            ( command_id == Default.eCOMMAND.ADC_FUNCTION.ordinal( ) )? "ADC" : "DAC" ) );
                }
                else if( rx_buf.get( 0 ) != eStatus.SUCCESS.Code ) {
                    return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, String.format( ": Error in FW (Code %d) \n", rx_buf.get( 0 ) ) );
                }

                // The 4 ADC result bytes are appended to buf, which must be non-null for this
                // command.
                if( command_id == Default.eCOMMAND.ADC_FUNCTION.ordinal( ) ) {
                    for( int i = 0; i < 4; i ++ ) {
                        buf.add( rx_buf.get( 8 + i ) );
                    }
                }

                break;
            }
            case "UpdateFirmware": {
                //Init.
                String bin_file_name = null;

                // Scans every parameter for a BinFile entry with a File value; when several match,
                // the last one wins.
                for( int i = 0; i < FNC_PARAM_MSG.length; i ++ ) {
                    switch( FNC_PARAM_MSG[i].Name ) {
                        case "BinFile": {
                            if( FNC_PARAM_MSG[i].Data.Value instanceof File ) {
                                bin_file_name = ( (File)FNC_PARAM_MSG[i].Data.Value ).toString( );
                            }
                            break;
                        }
                        default: break;
                    }
                }

                // Without a usable .bin path, nothing is sent to the board.
                if( bin_file_name == null ) {
                    return eStatus.getTheStatusWithMoreDetails( eStatus.FAILURE, "\nThe selected .bin file is not valid." );
                }

                //Init.
                int feature_id = FeatureBase.eFEATURE.DEFAULT.ordinal( );
                int command_id = Default.eCOMMAND.RUN_BOOTLOADER.ordinal( );

                //Write
                tTxBuf.clear( );
                // Sends the RUN_BOOTLOADER command of the DEFAULT feature with 0xa0 in byte 0;
                // byte 2 counts all parameters, although none are appended.
                tTxBuf.add( (byte)( 0xa0 | ( command_id & 0x1f ) ) );//byte 0(header)
                tTxBuf.add( (byte)( mode instanceof Integer? (int)mode : 0xff ) );//byte 1
                tTxBuf.add( (byte)( FNC_PARAM_MSG.length ) );//byte 2
                tTxBuf.add( (byte)feature_id );//byte 3
                tTxBuf.add( (byte)0x00 );//byte 4
                tTxBuf.add( (byte)0x00 );//byte 5
                tTxBuf.add( (byte)0x00 );//byte 6
                tTxBuf.add( (byte)0x00 );//byte 7

                //Write w/ UpdateFirmware command
                rx_buf = new ArrayList<>( );
                required_rx_buf_in_byte = 8;
                // The port's input and output buffers are flushed before the command is written.
                tJSerialPort.flushIOBuffers( );
                tJSerialPort.flushIOBuffers( );
                // Only the header is written, and no status reply is awaited at this point.
                es = this.WriteBytes( Utils.Convert.ByteListToArray( tTxBuf ), tTxBuf.size( ), 0 );
                if( es != eStatus.SUCCESS ) {
                    return eStatus.getTheStatusWithDetails( eStatus.FAILURE, "error from WriteBytes(..) in Command.Update_Firmware" );
                }
                // Waits 500 ms before starting XModem on the port's input and output streams.
                Utils.Wait( 500 );

                try {
                    //Init.
                    final XModem xmodem = new XModem( getInputStream( ), getOutputStream( ) );
                    // Wraps the XModem sender in a progress window, which is shown first and
                    // afterwards either hidden or disposed.
                    final XModem.TxWithProgressBar wp = new XModem.TxWithProgressBar( xmodem );

                    //Show the progress bar window on the event dispatch thread before sending the file.
                    if( SwingUtilities.isEventDispatchThread( ) ) {
                        // Swing components belong on the event dispatch thread. The window is
                        // shown directly when already on that thread, through invokeAndWait from
                        // any other thread, and directly again if invokeAndWait throws.
                        wp.setVisible( true );
                    }
                    else {
                        try {
                            SwingUtilities.invokeAndWait( ( ) -> {
                                //Update the Progress Bar.
                                wp.setVisible( true );
                            } );
                        }
                        catch( Exception ex ) {
                            wp.setVisible( true );
                        }
                    }
                    //Send the binary file using XModem.
                    try {
                        // Opens the .bin file and sends it through the progress wrapper. An error
                        // disposes the window and is rethrown to the outer catch.
                        wp.Send( new FileInputStream( bin_file_name ), true, false );
                    }
                    catch( Exception ex ) {
                        wp.dispose( );
                        throw ex;
                    }

                    //Read the reply
                    es = this.ReadBytes( rx_buf, required_rx_buf_in_byte, 20000, false );
                    // After the transfer, the 8-byte status reply is read with 20000 as the
                    // timeout argument, where other reads use 5000.
                    if( es != eStatus.SUCCESS ) {
                        wp.dispose( );
                        return eStatus.getTheStatusWithDetails( eStatus.FAILURE,  "error from ReadBytes(..) in Command.Update_Firmware" );
                    }
                    else {
                        if( rx_buf.get( 0 ) == eStatus.SUCCESS.Code ) {
                            // On success, waits one second and then hides the window; it is
                            // hidden, not disposed.
                            Utils.Wait( 1000 );
                            wp.setVisible( false );
                        }
                        else {
                            wp.dispose( );
                            return eStatus.getTheStatusWithDetails( eStatus.FAILURE, String.format( "%d",  rx_buf.get( 0 ) ) );
                        }
                    }
                }
                catch( Exception ex ) {
                    // Any exception from XModem setup, opening the file or sending becomes a plain
                    // failure status, which break then returns.
                    es = eStatus.getTheStatusWithDetails( eStatus.FAILURE, "\nFirmware update is failed." );
                }

                break;
            }
        }

        // For cases that succeed, es is still SUCCESS, and for GetFWVersion it also carries the
        // version string; unknown command names reach this line as SUCCESS too.
        return es;
    }

}
