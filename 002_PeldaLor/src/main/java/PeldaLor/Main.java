/*
 * Runs one hardware test sequence chosen by the static flags against an MCU board, over a serial
 * port or a USB HID dongle, and shows the results in Swing message dialogs. main checks four
 * top-level flags in a fixed order and runs only the first one that is true. Each runner opens its
 * interface and runs its enabled steps in source order. Those steps share one interface object and
 * one status variable, and the runner disconnects at the end if it gets there. The RA6M3 runner
 * first configures a board profile, and its later GPIO, I2C and capture steps read pin maps and
 * feature IDs from that profile. Separate helpers find a USB device by vendor and product ID,
 * either by walking javax.usb hubs or by scanning the libusb device list, and open a libusb handle
 * to it.
 */
package PeldaLor;

import PeldaLor.Common.Enums;
import PeldaLor.Common.Files;
import PeldaLor.Common.Utils;
import PeldaLor.MCUComm.CFF.CommonDef;
import PeldaLor.MCUComm.CFF.Devicecomm.DevicecommI2C;
import PeldaLor.MCUComm.CFF.Devicecomm.DevicecommSPI;
import PeldaLor.MCUComm.CFF.Feature.Default;
import PeldaLor.MCUComm.CFF.Feature.FeatureBase;
import PeldaLor.MCUComm.CFF.Pccomm.PccommUART;
import PeldaLor.MCUComm.CFF.Profile.BoardProfiles;
import PeldaLor.MCUComm.CFF.Profile.ProfileBase;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongleMCUComm;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_GPIO;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_I2C;
import PeldaLor.MCUComm.SiliconLabs.HIDDongle.HIDDongle_USBHID;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_I2C;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;
import PeldaLor.Message.ValueMessage;
import PeldaLor.PCInterface.UARTBase;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HexFormat;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.usb.UsbDevice;
import javax.usb.UsbDeviceDescriptor;
import javax.usb.UsbHub;

import org.usb4java.Device;
import org.usb4java.DeviceDescriptor;
import org.usb4java.DeviceHandle;
import org.usb4java.DeviceList;
import org.usb4java.LibUsb;
import org.usb4java.LibUsbException;

public class Main
{
	/**
	 * Top-level selector read by main. Among vRunRa6m3Cff, vRunRa6m3Usb, vRunHidDongle and
	 * vRunVorago, only the first true one in that order runs, so this flag being true hides the
	 * other three.
	 */
	static boolean vRunRa6m3Cff = true;
	static boolean vRunRa6m3CffGetFWVer = true;
	static boolean vRunRa6m3CffBoardProfiles = true; //could be enabled only aboves is true.
	//only one profile item can be run at this moment.
	static boolean vRunRa6m3CffBoardProfiles_Dongle = false;
	/**
	 * Each board profile flag is tested in its own if block in RunRa6m3Cff, so when several are
	 * true the last matching block sets cff_board_profile. The Polarfire profile is applied only
	 * when ISL71148VMREFEV2Z is also true.
	 */
	static boolean vRunRa6m3CffBoardProfiles_ISL71148VMREFEV2Z = false;
	static boolean vRunRa6m3CffBoardProfiles_Polarfire = false;
	static boolean vRunRa6m3CffBoardProfiles_ISL70009MEV2Z = false;
	static boolean vRunRa6m3CffBoardProfiles_ISL70009CustomerEVB1p0 = false;
	static boolean vRunRa6m3CffBoardProfiles_ISL71148BMREFEV1Z = true; 
	/**
	 * Step flags for RunRa6m3Cff, run in the order they appear there. The I2C, Commands and AdcDac
	 * steps read cff_board_profile, so they need one of the board profile flags above to be true.
	 */
	static boolean vRunRa6m3CffGpio = false;
	static boolean vRunRa6m3CffI2C = false;
	static boolean vRunRa6m3CffSpi = false;
	/**
	 * When true, RunRa6m3Cff enters a capture loop with no exit. Later steps and the final
	 * Disconnect then never run.
	 */
	static boolean vRunRa6m3CffCommands = true;
	static boolean vRunRa6m3CffAdcDac = false;
	static boolean vRunRa6m3CffBootloader = false;
	static boolean vRunRa6m3Usb = false; 
	static boolean vRunHidDongle = false;
	static boolean vRunVorago = false; //only one can be True.
	static boolean vRunVoragoBootloader = false;
	/**
	 * Read only by RunVorago, where the version query runs after the bootloader step and before
	 * the test steps.
	 */
	static boolean vGetFWVer = true;
	/**
	 * RunVorago tests these four flags with else-if, so only the first true one among Gpio, I2C,
	 * ShareBoardInfo and CommandApi runs. The bootloader flag above is tested on its own, before
	 * them.
	 */
	static boolean vRunVoragoGpio = false;
	static boolean vRunVoragoI2C = true;
	static boolean vRunVoragoShareBoardInfo = false;
	static boolean vRunVoragoCommandApi = false;
	/**
	 * Recursively traverses the hub to find a USB device with a matching
	 * vendor ID and product ID.
	 *
	 * @param hub
	 *            The USB hub to traverse.
	 * @param vendorId
	 *            The vendor ID.
	 * @param productId
	 *            The product ID.
	 * @return The USB device or null when not found.
	 */
	@SuppressWarnings("unchecked")
	public static UsbDevice FindDevice(UsbHub hub, short vendorId, short productId)
	{
		if (null == hub) return null;
		
		// The search is depth first. Each attached device is compared before descending into it
		// when it is a hub, and the first match in that order is returned.
		for (UsbDevice device: (List<UsbDevice>)hub.getAttachedUsbDevices()) 
		{
			UsbDeviceDescriptor desc = device.getUsbDeviceDescriptor();
			if (desc.idVendor() == vendorId && desc.idProduct() == productId) return device;
			if (device.isUsbHub()) 
			{
				// This only rebinds the loop variable. A null result lets the scan continue with
				// the hub's next attached device.
				device = FindDevice((UsbHub) device, vendorId, productId);
				if (device != null) return device;
			}
		}
		return null;
	}
	
	/**
	 * Finds the device with the specified vendor and product ID. When multiple
	 * devices match the vendor and product id, then only the last one is
	 * returned.
	 * 
	 * @param vendorId
	 *            The vendor ID.
	 * @param productId
	 *            The product ID.
	 * @return The last device with matching vendor and product ID or null when
	 *         no such device exists.
	 */
	public static Device findDevice(short vendorId, short productId)
	{
		// Read the USB device list
		DeviceList list = new DeviceList();
		// A null context selects the libusb default context. A negative result is an error code,
		// rethrown as LibUsbException.
		int result = LibUsb.getDeviceList(null, list);
		if (result < 0)
		    throw new LibUsbException("Unable to get device list", result);

		Device deviceFound = null;
		try
		{
			// Iterate over all devices and scan for the right one
			for (Device device: list)
			{
			    // Any descriptor read failure throws at once. The finally block still frees the
			    // list in that case.
			    DeviceDescriptor descriptor = new DeviceDescriptor();
			    result = LibUsb.getDeviceDescriptor(device, descriptor);
			    if (result != LibUsb.SUCCESS) throw new LibUsbException("Unable to read device descriptor", result);
			    // There is no break, so every device is examined and a later match replaces an
			    // earlier one.
			    if (descriptor.idVendor() == vendorId && descriptor.idProduct() == productId) deviceFound = device; 
			
			}
		}
		finally
		{
		    // Ensure the allocated device list is freed
		    LibUsb.freeDeviceList(list, false);
		}
		// The list was freed with unref set to false, so the devices' own references are left
		// alone. The extra reference taken here belongs to the caller of findDevice.
		if (deviceFound != null) LibUsb.refDevice(deviceFound); // Ensure that device is not freed when list is freed.
		return deviceFound;
	}
	
	/**
	 * Opens the device. The returned device handle must be closed with the
	 * {@link LibUsb#close(DeviceHandle)} method when it isn't needed anymore.
	 * 
	 * @param device
	 *            The device to open.
	 * @return THe device handle.
	 */
	public static DeviceHandle getDeviceHandle(Device device)
	{
	    DeviceHandle handle = new DeviceHandle();
	    // LibUsb.open fills the handle passed in. Any result other than SUCCESS throws, so a
	    // returned handle is always an opened one.
	    int result = LibUsb.open(device, handle);
	    if (result != LibUsb.SUCCESS) throw new LibUsbException("Unable to open USB device", result);
	    return handle;
	}
	
	/**
	 * Picks one serial port, connects and optionally shows the firmware version. It then
	 * configures a board profile and runs each enabled test block in order before disconnecting.
	 * The Commands and AdcDac blocks loop without end, and the I2C and SPI blocks loop
	 * Integer.MAX_VALUE times, so Disconnect is reached only when those blocks are off or
	 * finished.
	 */
	public static void RunRa6m3Cff()
	{	
		/* Pc Communication */
		// -Dpeldalor.port=<port> names the port instead of looking it up by its USB descriptor.
		String[] com_ports = (System.getProperty("peldalor.port") != null)? new String[] {System.getProperty("peldalor.port")} : UARTBase.getComPorts(ProfileBase.getPccommUsbcdcDescriptor(CommonDef.eMCU.RA6M3));
		// With no port found, the method returns before anything is opened.
		if(com_ports.length == 0)
		{
			JOptionPane.showMessageDialog(null, "No serial port found");
			return;
		}
		// With more than one candidate, the ports are listed space-separated, for example "COM3
		// COM7 ", and the method returns. The user then has to name one through the system
		// property.
		if(com_ports.length > 1) 
		{
			String com_ports_str = "";
			for(String com_port : com_ports)
				com_ports_str += com_port + " ";
			JOptionPane.showMessageDialog(null, com_ports_str);
			
			return;
		}
		PccommUART uart_if = new PccommUART(com_ports[0], false);
		Enums.eStatus status = uart_if.Connect();
		
		// On failure, status.Detail is shown and nothing else runs, including Disconnect, since no
		// connection was made.
		if(status == Enums.eStatus.SUCCESS) JOptionPane.showMessageDialog(null, String.format("%s (%s) is connected", com_ports[0], uart_if.getSerialPort().getPortDescription()));
		else
		{
			JOptionPane.showMessageDialog(null, status.Detail);
			return;
		}
		
		if(vRunRa6m3CffGetFWVer)
		{
			status = uart_if.Command("GetFWVersion", null, null, null);
			if(status == Enums.eStatus.SUCCESS) JOptionPane.showMessageDialog(null, (String) status.GetResult());
			// Resetting status means a failed version query does not affect the steps that follow.
			status = Enums.eStatus.SUCCESS;
		}		

		ProfileBase cff_board_profile = null;
		// Each profile's configProfile is sent over the same uart_if. The Dongle profile is
		// configured but not stored in cff_board_profile, so with only that flag set the profile
		// stays null.
		if(vRunRa6m3CffBoardProfiles) 
		{
			if (vRunRa6m3CffBoardProfiles_ISL71148BMREFEV1Z) 
			{
				BoardProfiles.ISL71148BMREFEV1Z isl71148bm_profile = new BoardProfiles.ISL71148BMREFEV1Z(CommonDef.eMCU.RA6M3);
				isl71148bm_profile.configProfile(uart_if);
				cff_board_profile = isl71148bm_profile;
			}

			if (vRunRa6m3CffBoardProfiles_ISL70009CustomerEVB1p0) 
			{
				BoardProfiles.ISL70009CustomerEVB1p0 isl70009evb_profile = new BoardProfiles.ISL70009CustomerEVB1p0(CommonDef.eMCU.RA6M3);
				isl70009evb_profile.configProfile(uart_if);
				cff_board_profile = isl70009evb_profile;
			}

			// Both boards are configured on the same link, but only the ISL71148VMREFEV2Z profile
			// is kept for the later steps.
			if (vRunRa6m3CffBoardProfiles_ISL71148VMREFEV2Z && vRunRa6m3CffBoardProfiles_Polarfire) 
			{
				BoardProfiles.ISL71148VMREFEV2Z isl71148_profile = new BoardProfiles.ISL71148VMREFEV2Z(CommonDef.eMCU.RA6M3);
				isl71148_profile.configProfile(uart_if);


				BoardProfiles.Polarfire polarfire_profile = new BoardProfiles.Polarfire(CommonDef.eMCU.RA6M3);
				polarfire_profile.configProfile(uart_if);

				cff_board_profile = isl71148_profile;
			}

			if (vRunRa6m3CffBoardProfiles_ISL70009MEV2Z) 
			{
				BoardProfiles.ISL70009MEV2Z isl70009_profile = new BoardProfiles.ISL70009MEV2Z(CommonDef.eMCU.RA6M3);
				isl70009_profile.configProfile(uart_if);
				cff_board_profile = isl70009_profile;
			}

			if (vRunRa6m3CffBoardProfiles_Dongle) 
			{
				BoardProfiles.ISLUSBRA6M3EV1Z ra6m3_dongle_profile = new BoardProfiles.ISLUSBRA6M3EV1Z(BoardProfiles.ISLUSBRA6M3EV1Z.eREV.B);
				ra6m3_dongle_profile.configProfile(uart_if);
			}
		}


		// Walks 28 indexes. Indexes 0 and 1 use the initial port 1, offset 7. Indexes 22 to 25
		// have no case, so they repeat port 4, offset 9 from index 21.
		if(vRunRa6m3CffGpio) //GPIO toggle test
		{
			int port = 1;
			int offset = 7;
			int width = 1;
			byte[] test_buf = new byte[0 + width];
			
			for(int i=0; i< 24+4; i++)
			{
				// indexes without a case keep the previous port/offset
				switch(i) { case 2 : port=1; offset=2; break; case 3 : port=1; offset=3; break; case 4 : port=1; offset=4; break; case 5 : port=1; offset=5; break; case 6 : port=1; offset=6; break; case 7 : port=1; offset=7; break; case 8 : port=1; offset=11; break; case 9 : port=1; offset=12; break; case 10 : port=1; offset=13; break; case 11 : port=1; offset=14; break; case 12 : port=1; offset=15; break;
							case 13 : port=4; offset=0; break; case 14 : port=4; offset=1; break; case 15 : port=4; offset=2; break; case 16 : port=4; offset=3; break; case 17 : port=4; offset=4; break; case 18 : port=4; offset=5; break; case 19 : port=4; offset=6; break; case 20 : port=4; offset=8; break; case 21 : port=4; offset=9; break; case 26 : port=4; offset=14; break; case 27 : port=4; offset=15; break; default: break; }

				
				// Each pin is driven 0, then 1 for about a second, then 0 again. Each write is
				// followed by a read of the same pin into test_buf. The returned statuses are not
				// checked.
				test_buf[0] = (byte) 0; status = uart_if.Write(Enums.eDeviceInterface.GPIO.toString(), null, port, 0, offset, width, 1, test_buf);
				test_buf[0] = (byte) 1; status = uart_if.Read(Enums.eDeviceInterface.GPIO.toString(), null, port, 0, offset, width, 1, test_buf);
				Utils.Wait(200);
				test_buf[0] = (byte) 1; status = uart_if.Write(Enums.eDeviceInterface.GPIO.toString(), null, port, 0, offset, width, 1, test_buf);
				test_buf[0] = (byte) 0; status = uart_if.Read(Enums.eDeviceInterface.GPIO.toString(), null, port, 0, offset, width, 1, test_buf);
				Utils.Wait(1000);
				test_buf[0] = (byte) 0; status = uart_if.Write(Enums.eDeviceInterface.GPIO.toString(), null, port, 0, offset, width, 1, test_buf);
				test_buf[0] = (byte) 1; status = uart_if.Read(Enums.eDeviceInterface.GPIO.toString(), null, port, 0, offset, width, 1, test_buf);
				Utils.Wait(200);
			}			
		}


		if(vRunRa6m3CffI2C) //I2C function
		{
			byte[] buf = new byte[] {(byte)0x34, (byte)0x12, (byte)0x78, (byte)0x56, (byte)0x09, (byte)0x00};
			byte[] rbuf = new byte[buf.length];

			
			Integer max = Integer.MAX_VALUE;
			byte width = 1;
	
			Utils.Wait(1);
			short port_pin = cff_board_profile.getGpioParam(BoardProfiles.ISL70009CustomerEVB1p0.ePIN.EN_NET.toString(), ProfileBase.DevicecommParam.eGPIO.PORT_PIN);
			// getGpioParam packs the port in the high byte and the offset in the low byte. For
			// example, 0x0405 gives port 4 and offset 5.
			byte port = (byte) (port_pin >> 8);
			byte offset = (byte) (port_pin & 0xFF);
			// The pin value sent is the ordinal of the HIGH state.
			byte[] value_buf = new byte[] {(byte) ProfileBase.Pin.eSTATE.HIGH.ordinal()};
			status = uart_if.Write(Enums.eDeviceInterface.GPIO.toString(), null, port, 0, offset, width, 1, value_buf);
						
			byte i2c_addr = 0x19;
			// Reads one byte from register 0x01 at address 0x19 into rbuf[0]. The check below
			// depends on that byte.
			status = uart_if.Read(Enums.eDeviceInterface.I2C.toString(), DevicecommI2C.eMode.I2C_SINGLE.GetCode(), i2c_addr, 0x01, (int)0, 8, 1, rbuf);
			try { if(Integer.valueOf(status.Detail) == CommonDef.eERROR_id.eDEVICECOMM_I2C_NO_ACK_ERROR.ordinal()) { } } catch(Exception e) {}
			
			// The register is written only when it does not already read 0x80. This write sets the
			// ignore-no-ack mode bit alongside I2C_SINGLE.
			if(rbuf[0] != (byte)0x80)
			{
				status = uart_if.Write(Enums.eDeviceInterface.I2C.toString(), DevicecommI2C.eMode.I2C_SINGLE.GetCode() | DevicecommI2C.eMode.I2C_IGNORE_NO_ACK_DETECTION.GetCode(), i2c_addr, 0x01, (int)0, 8, 1, new byte[] {(byte)0x80});
				try { if(Integer.valueOf(status.Detail) == CommonDef.eERROR_id.eDEVICECOMM_I2C_NO_ACK_ERROR.ordinal()) { } } catch(Exception e) {}
			}

			byte[] wbuf = new byte[] {(byte)0xFF, (byte)0xFF};
			byte[] r22buf = new byte[22];
			int READ_BLOCK_LONG   = 0xF3;
			int READ_BLOCK_SHORT  = 0xF2;
			// The post-decrement test runs the body Integer.MAX_VALUE times before max reaches
			// zero.
			while(max-- > 0)
			{
				Utils.Wait(1);
		
				// The pattern cycles on every pass. It starts at FF FF, so the first write is 00
				// 00, then 55 AA, then AA 55, then FF FF, and the cycle repeats.
				if(wbuf[0] == 0x00) { wbuf[0] = 0x55; wbuf[1] = (byte)0xAA; }
				else if(wbuf[0] == 0x55) { wbuf[0] = (byte)0xAA; wbuf[1] = 0x55; }
				else if(wbuf[0] == (byte)0xAA) { wbuf[0] = (byte)0xFF; wbuf[1] = (byte)0xFF; }
				else if(wbuf[0] == (byte)0xFF) { wbuf[0] = 0x00; wbuf[1] = 0x00; }

				status = uart_if.Write(Enums.eDeviceInterface.I2C.toString(), DevicecommI2C.eMode.I2C_SINGLE.GetCode(), i2c_addr, 0xF6, (int)0, 11, 2, wbuf);
				// Only the first wbuf.length bytes (2) of the 6-byte rbuf are cleared, which
				// matches the 2-byte read that follows.
				for(int j=0; j<wbuf.length; j++) rbuf[j] = 0;
				Utils.Wait(1);
				status = uart_if.Read(Enums.eDeviceInterface.I2C.toString(), DevicecommI2C.eMode.I2C_SINGLE.GetCode(), i2c_addr, 0xF6, (int)0, 11, 2, rbuf);

				for(int j=0; j<r22buf.length; j++) r22buf[j] = (byte)0;
				Utils.Wait(100);
				// This block read uses the I2C_DONGLE_MODE interface with no-ack detection
				// ignored. It fills a 22-byte buffer that is cleared beforehand, so old data
				// cannot be mistaken for a new reply.
				status = uart_if.Read(Enums.eDeviceInterface.I2C_DONGLE_MODE.toString(), DevicecommI2C.eMode.I2C_SINGLE.GetCode() | DevicecommI2C.eMode.I2C_IGNORE_NO_ACK_DETECTION.GetCode(), i2c_addr, 0xF3, (int)0, 16, 11, r22buf);
			}
		}


		if(vRunRa6m3CffSpi) //SPI function
		{
			byte[] gpio_buf = new byte[2]; 

			byte[] buf = new byte[] {(byte)0x34, (byte)0x12, (byte)0x78, (byte)0x56, (byte)0x09, (byte)0x00};
			byte[] rbuf = new byte[buf.length];

			Integer max = Integer.MAX_VALUE;
			// Each pass writes buf and, 100 ms later, reads back into a cleared rbuf. The write
			// and the read pass different width arguments (16 and 14).
			while(max-- > 0)
			{
				Utils.Wait(100);
				status = uart_if.Write(Enums.eDeviceInterface.SPI.toString(), DevicecommSPI.eMode.SPI_SINGLE.GetCode(), 0x3A5, 0x15A, (int)0, 16, 3, buf);
				for(int i=0; i<rbuf.length; i++) rbuf[i] = 0;
				Utils.Wait(100);
				status = uart_if.Read(Enums.eDeviceInterface.SPI.toString(), DevicecommSPI.eMode.SPI_SINGLE.GetCode(), 0x3A5, 0x15A, (int)0, 14, 3, rbuf);
			}
		}

		
		if(vRunRa6m3CffCommands) //Commands API.
		{
			int sample_rate = 2; //KSample/s.
			int sample_size;
			int sample_bit_width = 14; //bit

			byte port;
			byte offset;
			byte width = 1;
			byte[] value_buf;

			// The board is matched by a substring of its profile name. Any other board takes the
			// else branch.
			if(cff_board_profile.getBoardInfo().getName().contains("ISL71148BMREFEV1Z"))
			{
				Utils.Wait(1);
				// The three pins EN0, EN1 and EN2 are each driven to the ordinal of LOW, one by
				// one, through the same port/offset unpacking used in the I2C block.
				short port_pin = cff_board_profile.getGpioParam(BoardProfiles.ISL71148BMREFEV1Z.ePIN.EN0.toString(), ProfileBase.DevicecommParam.eGPIO.PORT_PIN);
				port = (byte) (port_pin >> 8);
				offset = (byte) (port_pin & 0xFF);
				value_buf = new byte[] {(byte) ProfileBase.Pin.eSTATE.LOW.ordinal()};
				status = uart_if.Write(Enums.eDeviceInterface.GPIO.toString(), null, port, 0, offset, width, 1, value_buf);
				Utils.Wait(1);
				port_pin = cff_board_profile.getGpioParam(BoardProfiles.ISL71148BMREFEV1Z.ePIN.EN1.toString(), ProfileBase.DevicecommParam.eGPIO.PORT_PIN);
				port = (byte) (port_pin >> 8);
				offset = (byte) (port_pin & 0xFF);
				status = uart_if.Write(Enums.eDeviceInterface.GPIO.toString(), null, port, 0, offset, width, 1, value_buf);
				Utils.Wait(1);
				port_pin = cff_board_profile.getGpioParam(BoardProfiles.ISL71148BMREFEV1Z.ePIN.EN2.toString(), ProfileBase.DevicecommParam.eGPIO.PORT_PIN);
				port = (byte) (port_pin >> 8);
				offset = (byte) (port_pin & 0xFF);
				status = uart_if.Write(Enums.eDeviceInterface.GPIO.toString(), null, port, 0, offset, width, 1, value_buf);

				int BM_custom_channels = 38;
				// With sample_rate 2 this is 152 samples. The other branch gives 16 * 2 * 2 = 64.
				sample_size = 76 * sample_rate;
			}
			else
			{
				int TS_CHs = 1;
				int BM_CHs = 16;
				int VM_CHs = 17;
				int VERSAL_CHs = 12;
				int POLARFIRE_CHs = 16;
				sample_size = 16 * sample_rate * 2; //Multiple 2 for ADC data is 2bytes(14bit)
			}

			// Each pass is a full cycle: start the capture, poll until enough bytes arrive, stop,
			// and flush. The loop has no exit.
			while(true)
			{
				// SampleMode and the application ID both come from the profile's ADC feature, so
				// the profile decides how capture runs.
				ParameterMessage[] param_msgs = new ParameterMessage[] 
				{
					new ParameterMessage("SampleRate", new ValueMessage(sample_rate, null), null),
					new ParameterMessage("SampleWidthInBits", new ValueMessage(sample_bit_width, null), null),
					new ParameterMessage("SampleMode", new ValueMessage((Integer)cff_board_profile.getFeature(FeatureBase.eFEATURE.ADC).getModeID(), null), null),
					new ParameterMessage("ChScanMode", new ValueMessage(0x00FFFFFF, null), null),
					new ParameterMessage("ChScanModeEx", new ValueMessage(0, null), null),
					new ParameterMessage("ChScanGroupDelayMs", new ValueMessage(100, null), null),
				};
				
				status = uart_if.Command("StartCapture", cff_board_profile.getFeature(FeatureBase.eFEATURE.ADC).getAppID(), param_msgs, null);	
				ArrayList<Byte> rx_buf = new ArrayList<Byte>();
				int get_samples_count = 0;
	
				int rx_buf_older_size = 0;
				ArrayList<Integer> rx_buf_size_growing = new ArrayList<Integer>();
				// (bits + 7) / 8 rounds the sample width up to whole bytes, so 14 bits gives 2.
				// For the ISL71148BMREFEV1Z board, 152 samples then need 304 bytes, and otherwise
				// 64 samples need 128.
				int desired_buf_length = rx_buf.size() + (sample_size * ((sample_bit_width + 7) / 8));
				
				while(rx_buf.size() < desired_buf_length)
				{
					// Each GetSamples call is expected to append to rx_buf, because the loop ends
					// only when its size reaches the target. If nothing arrives, the loop keeps
					// polling.
					status = uart_if.Command("GetSamples", null, null, rx_buf);
					get_samples_count++;
	
					// Records each new buffer size once. rx_buf_size_growing therefore holds the
					// growth history, and get_samples_count counts the polls, including the empty
					// ones.
					if(rx_buf_older_size != rx_buf.size()) 
					{
						rx_buf_older_size = rx_buf.size();
						rx_buf_size_growing.add((Integer)rx_buf_older_size);
					}
				}
	
				
				Utils.Convert.ByteListToArray(rx_buf);
	
				// Capture is stopped before the port buffers are flushed, so bytes still queued
				// from the capture are dropped before the next StartCapture.
				status = uart_if.Command("StopCapture", null, null, null);
				uart_if.getSerialPort().flushIOBuffers(); //sometimes missing
				uart_if.getSerialPort().flushIOBuffers(); //sometimes missing
			}
		}



		if(vRunRa6m3CffAdcDac) //DAC + ADC
		{
			byte port;
			byte offset;
			
			byte[] rbuf = new byte[4];
			byte width = 1;
			
			Utils.Wait(1);
			short port_pin = cff_board_profile.getGpioParam(BoardProfiles.ISL70009CustomerEVB1p0.ePIN.EN_NET.toString(), ProfileBase.DevicecommParam.eGPIO.PORT_PIN);
			port = (byte) (port_pin >> 8);
			offset = (byte) (port_pin & 0xFF);

			byte[] value_buf = new byte[] {(byte) ProfileBase.Pin.eSTATE.HIGH.ordinal()};
			// EN_NET is driven HIGH before the device at 0x19 is touched. Unlike the I2C block,
			// this setup write does not ignore no-ack.
			status = uart_if.Write(Enums.eDeviceInterface.GPIO.toString(), null, port, 0, offset, width, 1, value_buf);
			
			byte i2c_addr = 0x19;
		
				
			status = uart_if.Read(Enums.eDeviceInterface.I2C.toString(), DevicecommI2C.eMode.I2C_SINGLE.GetCode(), i2c_addr, 0x01, (int)0, 8, 1, rbuf);
			if(rbuf[0] != (byte)0x80) status = uart_if.Write(Enums.eDeviceInterface.I2C.toString(), DevicecommI2C.eMode.I2C_SINGLE.GetCode(), i2c_addr, 0x01, (int)0, 8, 1, new byte[] {(byte)0x80});
			
				
				
			// rx_buf starts as two zero bytes, so the first dialog shows the value decoded from
			// zeros, before any ADC command has run.
			ArrayList<Byte> rx_buf = new ArrayList<Byte>(Collections.nCopies(2, (byte)0));
			short dac_start_value = 0;
			// Each pass waits for two OK clicks. It shows the last ADC reading, sets a DC DAC
			// level, and then takes a new single ADC reading for the next pass.
			while(true) 	
			{
				int adc_value = Default.ADC.GetValue(rx_buf, rx_buf.size());
				JOptionPane.showMessageDialog(null, String.format("ADC value is 0x%04x or %d [mV].\nClick OK to start DC DAC output", adc_value, adc_value));
				// Alternates the level: 0 becomes 750, then 2500, then 750 again. Both values are
				// below 3300, so they pass the clamp unchanged.
				dac_start_value = (short) ((dac_start_value==750) ? 2500 : 750);
				
				// DAC output is limited to 3300 mV
				status = uart_if.Command("CFF_DefaultDacFunction", null, new ParameterMessage[] 
								{
									new ParameterMessage(Default.DAC.ePARAM.CH.toString()		, new ValueMessage((Integer)0, null), null),
									new ParameterMessage(Default.DAC.ePARAM.MODE.toString()		, new ValueMessage((Integer)Default.DAC.eMODE.DC.ordinal(), null), null),
									new ParameterMessage(Default.DAC.ePARAM.START_VALUE_mV.toString(), new ValueMessage((Short)((3300 < dac_start_value) ? (short)3300 : dac_start_value), null), null),
								}, null);
				JOptionPane.showMessageDialog(null, "Click OK to measure the DC output [mV]");
				
				// Clearing rx_buf first leaves only the new ADC reply in it, which GetValue reads
				// at the top of the next pass.
				rx_buf.clear();
				status = uart_if.Command("CFF_DefaultAdcFunction", null, new ParameterMessage[] 
								{
									new ParameterMessage(Default.ADC.ePARAM.CH.toString()		, new ValueMessage((Integer)0, null), null),
									new ParameterMessage(Default.ADC.ePARAM.MODE.toString()		, new ValueMessage((Integer)Default.ADC.eMODE.SINGLE.ordinal(), null), null),
								}, rx_buf);
			}
		}


		if(vRunRa6m3CffBootloader) //Bootloader Function
		{
			File bin_file = null;

			String fileDir = "C:\\Acme\\projects\\HiRel\\_GIT\\Firmware\\MCUComm_framework\\CFF_e2studio\\ra6m3_100pin\\Debug";
			// A file dialog opens in a fixed build folder, filtered to .bin files. The chosen File
			// is sent as the BinFile parameter of UpdateFirmware.
			bin_file = Files.SelectFile(null, true, fileDir, new FileNameExtensionFilter(String.format("%s (*%s)", ".bin File", ".bin"), "BIN"));
			status = uart_if.Command("UpdateFirmware", null, new ParameterMessage[]{new ParameterMessage("BinFile", new ValueMessage(bin_file, null), null)}, null);
			
			if(status == Enums.eStatus.SUCCESS) 
			{
				if(CommonDef.eERROR_id.eCOMMON_SUCCESS.ordinal() != Enums.eStatus.SUCCESS.Code) JOptionPane.showMessageDialog(null, "FAILURE (error code:" + status.Detail.toString() + ")");			
				else JOptionPane.showMessageDialog(null, "F/W update was completed successfully, and MCU was already reset.\nClose and restart the GUI to run with the new F/W.");
			}
			else 
			{
				// On a failed update, the status detail is shown instead of the success message.
				JOptionPane.showMessageDialog(null, status.Detail);
			}
			
		}

	
		status = uart_if.Disconnect();
	}
	
	/**
	 * Talks to the port named by the peldalor.port property, defaulting to COM11, at 115200 baud.
	 * It writes a fixed 11-byte frame directly to the output stream, outside the Command API.
	 */
	public static void RunRa6m3Usb()
	{
		VA41620_UART uart_if = new VA41620_UART(2, System.getProperty("peldalor.port", "COM11"), 115200, false);
		// Any earlier connection on this object is dropped, and 500 ms pass before connecting
		// again.
		Enums.eStatus status = uart_if.Disconnect();
		Utils.Wait(500);
		
		status = uart_if.Connect();
			if(status != Enums.eStatus.SUCCESS) 
			{
				JOptionPane.showMessageDialog(null, status.Detail);
				return;
			}

		try
		{
			uart_if.getOutputStream().write(new byte[] {(byte)0x00, (byte)0xFF, (byte)0x05, (byte)0x0C, (byte)0x03, (byte)0x00, (byte)0x00, (byte)0x03, (byte)0x01, (byte)0x01, (byte)0x01}, 0, 11);
			ArrayList<Byte> rba = new ArrayList<Byte>();
			// The 8-byte reply is waited for, up to 5 s, and shown in hex.
			status = uart_if.ReadBytes(rba, 8, 5000, false);
			JOptionPane.showMessageDialog(null, (status == Enums.eStatus.SUCCESS)? HexFormat.ofDelimiter(" ").formatHex(Utils.Convert.ByteListToArray(rba)) : status.Detail);
		}
		catch(Exception e) { JOptionPane.showMessageDialog(null, e.toString()); }
		
		status = uart_if.Disconnect();
	}


	public static void RunHidDongle()
	{
		HIDDongleMCUComm hid_dongle = null;
        String current_dir = "C:\\Users\\jdoe\\Documents\\Visual Studio 2019\\Projects\\IsilHIDInterop\\IsilHIDInterop\\bin\\x86\\Debug\\netcoreapp3.1";
		// The dongle object is built from a folder path, and its USB HID link is then taken from
		// the map keyed by the interface name.
		hid_dongle = new HIDDongleMCUComm(current_dir);
		
		HIDDongle_USBHID hid_usb = (HIDDongle_USBHID)hid_dongle.getPCComms().get(Enums.ePCInterface.USB_HID.toString());
		String dll_ver = (String) hid_usb.Command(HIDDongle_USBHID.Command.GET_DLL_INFO, null, null, null).GetResult();
		JOptionPane.showMessageDialog(null, dll_ver);
		String fw_ver = (String) hid_usb.Command(HIDDongle_USBHID.Command.GET_SERVER_INFO, null, null, null).GetResult();
		JOptionPane.showMessageDialog(null, fw_ver);
		
		// GET_LED needs a two-element list to fill, so it is pre-sized with two null Bytes.
		ArrayList<Byte> result = new ArrayList<Byte>(Arrays.asList(new Byte[2]));
		hid_usb.Command(HIDDongle_USBHID.Command.GET_LED, null, null, result);
		// Steps the LED mask through 01, 10, 11 and 00, reading the LEDs back after each change.
		hid_usb.Command(HIDDongle_USBHID.Command.SET_LED, 0b01, null, null);
		hid_usb.Command(HIDDongle_USBHID.Command.GET_LED, null, null, result);
		hid_usb.Command(HIDDongle_USBHID.Command.SET_LED, 0b10, null, null);
		hid_usb.Command(HIDDongle_USBHID.Command.GET_LED, null, null, result);
		hid_usb.Command(HIDDongle_USBHID.Command.SET_LED, 0b11, null, null);
		hid_usb.Command(HIDDongle_USBHID.Command.GET_LED, null, null, result);
		hid_usb.Command(HIDDongle_USBHID.Command.SET_LED, 0b00, null, null);
		hid_usb.Command(HIDDongle_USBHID.Command.GET_LED, null, null, result);
		
		Enums.eStatus es;
		
		// ReverseOrder flips the eight values, so the last array element becomes the first byte
		// before the port 1 write.
		byte[] p1_buf = Utils.Convert.BytesTobytes(Utils.ReverseOrder(new Byte[] {(byte) 0, (byte)0, (byte)0, (byte)0, (byte)1, (byte)1, (byte)0, (byte)1}));
		es = hid_usb.Write(Enums.eDeviceInterface.GPIO.toString(), null, (byte) 0x01, -1, 0, 8, -1, p1_buf);
		byte[] p2_buf = Utils.Convert.BytesTobytes(Utils.ReverseOrder(new Byte[] {(byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0, (byte)0}));
		es = hid_usb.Write(Enums.eDeviceInterface.GPIO.toString(), null, (byte) 0x02, -1, 0, 8, -1, p2_buf);
		
		// Each ParameterMessage starts with null data. GET_GPIO_CONFIG fills Data.Value, which the
		// dialog prints as hex.
		ParameterMessage[] gpio_configs = new ParameterMessage[] 
		{
			new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.GPIO_P1_CONF, null, null),
			new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.GPIO_P2_CONF, null, null),
			new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.GPIO_WEAK_PUDIS, null, null),
		};
		es = hid_usb.Command(HIDDongle_USBHID.Command.GET_GPIO_CONFIG, null, gpio_configs, null);
		JOptionPane.showMessageDialog(null, String.format("%02x, %02x, %02x", gpio_configs[0].Data.Value, gpio_configs[1].Data.Value, gpio_configs[2].Data.Value));
		
		// Only the weak pull-up entry is changed. All three entries are then written back with
		// SET_GPIO_CONFIG.
		gpio_configs[2].Data.Value = HIDDongle_GPIO.GetSupportedFeatures().get("WeakPullupEnabled");
		es = hid_usb.Command(HIDDongle_USBHID.Command.SET_GPIO_CONFIG, null, gpio_configs, null);

		
		ParameterMessage[] i2c_configs = new ParameterMessage[] 
		{
			new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_READ_START_TYPE, null, null),
			new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_FREQ, null, null),
			new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_EXT_HOLD, null, null),
			new ParameterMessage(HIDDongle_USBHID.Command.ParamMsg.I2C_PSEUDO_RANDOM_READ, null, null),
		};
		es = hid_usb.Command(HIDDongle_USBHID.Command.GET_I2C_CONFIG, null, i2c_configs, null);
		JOptionPane.showMessageDialog(null, String.format("%02x, %d, %02x, %02x", i2c_configs[0].Data.Value, i2c_configs[1].Data.Value, i2c_configs[2].Data.Value, i2c_configs[3].Data.Value));
		// Selects repeated start and 400 kHz. The SET command sends only these two entries,
		// frequency first, and the GET that follows re-reads all four for display.
		i2c_configs[0].Data.Value = HIDDongle_I2C.GetSupportedFeatures().get("I2C.RepeatedStart");
		i2c_configs[1].Data = new ValueMessage(400, null);
		i2c_configs[1].Unit = new ValueMessage(Enums.eUnitFrequency.KHz.toString(), new Object[] {Enums.eUnitFrequency.KHz.toString()});
		es = hid_usb.Command(HIDDongle_USBHID.Command.SET_I2C_CONFIG, null, new ParameterMessage[] {i2c_configs[1], i2c_configs[0]}, null);
		es = hid_usb.Command(HIDDongle_USBHID.Command.GET_I2C_CONFIG, null, i2c_configs, null);
		JOptionPane.showMessageDialog(null, String.format("%02x, %d, %02x, %02x", i2c_configs[0].Data.Value, i2c_configs[1].Data.Value, i2c_configs[2].Data.Value, i2c_configs[3].Data.Value));
		es = hid_usb.Read(Enums.eDeviceInterface.GPIO.toString(), null, (byte) 0x01, -1, 0, 8, -1, p1_buf);
		es = hid_usb.Read(Enums.eDeviceInterface.GPIO.toString(), null, (byte) 0x02, -1, 0, 8, -1, p2_buf);
		
		byte low = (byte) ((Integer) HIDDongle_GPIO.GetSupportedFeatures().get("Low")).intValue();
		byte high = (byte) ((Integer) HIDDongle_GPIO.GetSupportedFeatures().get("High")).intValue();

		// The comparison is on signed bytes. A pin value above Low is set to Low, and anything
		// else is set to High.
		if(p1_buf[1] > low) p1_buf[1] = low;
		else p1_buf[1] = high;
		es = hid_usb.Write(Enums.eDeviceInterface.GPIO.toString(), null, (byte) 0x01, -1, 0, 8, -1, p1_buf);
		byte[] gpio_value = new byte[1]; gpio_value[0] = 0x01;
		// Pin 0 of port 2 is set to 1 for the I2C read below and cleared after it.
		es = hid_usb.Write(Enums.eDeviceInterface.GPIO.toString(), null, (byte) 0x02, -1, 0, 1, -1, gpio_value);
		byte i2C_address = 0x16;
		byte[] buf = new byte[2];
		es = hid_usb.Read(Enums.eDeviceInterface.I2C.toString(), null, i2C_address, 0xD2, 2, 10, 1, buf);
		
		gpio_value[0] = 0x00;
		es = hid_usb.Write(Enums.eDeviceInterface.GPIO.toString(), null, (byte) 0x02, -1, 0, 1, -1, gpio_value);
		if(es != Enums.eStatus.SUCCESS) JOptionPane.showMessageDialog(null, es.Detail);
		// A known pattern is written to register 0xD2 and read back into the same buffer, which
		// overwrites the written bytes.
		buf[0] = (byte) 0xA5; buf[1] = 0x5A;
		es = hid_usb.Write(Enums.eDeviceInterface.I2C.toString(), null, i2C_address, 0xD2, 2, 10, 1, buf);
		es = hid_usb.Read(Enums.eDeviceInterface.I2C.toString(), null, i2C_address, 0xD2, 2, 10, 1, buf);
				
		es = hid_usb.Read(Enums.eDeviceInterface.I2C.toString(), null, i2C_address, 0x98, 0, 8, 1, buf);
		es = hid_usb.Disconnect();
	}
	/**
	 * The file dialog opens with no start folder. On success, the user is told to reset the board
	 * and restart before using the new firmware.
	 */
	public static void RunVoragoBootloader(VA41620_UART uart_if)
	{
		File bin_file = null;
		
		bin_file = Files.SelectFile(null, true, null, new FileNameExtensionFilter(String.format("%s (*%s)", ".bin File", ".bin"), "BIN"));
		Enums.eStatus status = uart_if.Command("UpdateFirmware", null, new ParameterMessage[]{new ParameterMessage("BinFile", new ValueMessage(bin_file, null), null)}, null);
		if(status == Enums.eStatus.SUCCESS)  JOptionPane.showMessageDialog(null, status.Detail + "\n\nReset the MCU board, and restart GUI.");
		else JOptionPane.showMessageDialog(null, status.Detail);
	}
	public static void RunVoragoGpio(VA41620_UART uart_if)
	{
		// Port 5, pin 15 is set to 1 and read back after 100 ms; the value read is shown.
		Enums.eStatus status = uart_if.Write(Enums.eDeviceInterface.GPIO.toString(), null, (byte) 5, -1, 15, 1, -1, new byte[] {1});
		byte[] buf = new byte[1];
		Utils.Wait(100);
		// When the write fails, the read is skipped and the dialog shows the write's Detail
		// instead of a pin value.
		if(status == Enums.eStatus.SUCCESS) status = uart_if.Read(Enums.eDeviceInterface.GPIO.toString(), null, (byte) 5, -1, 15, 1, -1, buf);
		JOptionPane.showMessageDialog(null, (status == Enums.eStatus.SUCCESS)? String.format("Port 5, pin 15 reads %d", buf[0]) : status.Detail);
	}
	public static void RunVoragoI2C(VA41620_UART uart_if)
	{
		// The EEPROM device and SCL rate are chosen by enum ordinal before any transfer.
		Enums.eStatus status = uart_if.Command("EEP_SelectDevice", VA41620_UART.eEEP_device.VIS15.ordinal(), null, null);
		status = uart_if.Command("EEP_SelectSclRate", VA41620_UART.eEEP_scl.RATE_450KHz.ordinal(), null, null);
		byte[] wbuf = new byte[] {(byte)0x34, (byte)0x12, (byte)0x78, (byte)0x56, (byte)0x09, (byte)0x00};
		byte[] rbuf = new byte[wbuf.length];
		// Loops without return. Each pass writes wbuf with two different argument sets and then
		// reads into a cleared rbuf, with 100 ms between transfers.
		while(true)
		{
			Utils.Wait(100);
			status = uart_if.Write(Enums.eDeviceInterface.I2C.toString(), VA41620_I2C.eMode.DEVICE_RH_EEPROM.GetCode(), (byte)0x15, (int)0x80, 0, 16, 2, wbuf);
			Utils.Wait(100);
			status = uart_if.Write(Enums.eDeviceInterface.I2C.toString(), VA41620_I2C.eMode.DEVICE_RH_EEPROM.GetCode(), (byte)0x15, (int)0x80, 4, 36, 2, wbuf);
			for(int i=0; i<rbuf.length; i++) rbuf[i] = 0;
			Utils.Wait(100);
			status = uart_if.Read(Enums.eDeviceInterface.I2C.toString(), VA41620_I2C.eMode.DEVICE_RH_EEPROM.GetCode(), (byte)0x15, (int)0x81, 4, 26, 2, rbuf);
		}
	}
	public static void RunVoragoShareBoardInfo(VA41620_UART uart_if)
	{
		// The board ID is shared first, and port 5, pin 15 is set high before the I2C loop starts.
		Enums.eStatus status = uart_if.Command("ShareBoardInfo", VA41620_UART.eBOARD_id.ISL7X148VMREFEV1Z_REV_A.ordinal(), null, null);
		byte[] buf = new byte[] { 0x00, 0x00};
		Utils.Wait(100);
		status = uart_if.Write(Enums.eDeviceInterface.GPIO.toString(), null, (byte) 5, -1, 15, 1, -1, new byte[] {1});
		Utils.Wait(100);
		// Loops without return. Each pass reads register 0x01, writes 0x80 and re-reads it, then
		// reads register 0xD2, writes 5A A5 and re-reads it. buf is cleared before every read.
		while(true)
		{
			Utils.Wait(100);
			for(int i=0; i<buf.length; i++) buf[i] = 0; status = uart_if.Read(Enums.eDeviceInterface.I2C.toString(), VA41620_I2C.eMode.DEVICE_ISL73849.GetCode(), (byte)0x16, (int)0x01, 0, 8, 1, buf);
			Utils.Wait(100);
			buf[0] = (byte) 0x80; buf[1] = 0x00; status = uart_if.Write(Enums.eDeviceInterface.I2C.toString(), VA41620_I2C.eMode.DEVICE_ISL73849.GetCode(), (byte)0x16, (int)0x01, 0, 8, 1, buf);
			Utils.Wait(100);
			for(int i=0; i<buf.length; i++) buf[i] = 0; status = uart_if.Read(Enums.eDeviceInterface.I2C.toString(), VA41620_I2C.eMode.DEVICE_ISL73849.GetCode(), (byte)0x16, (int)0x01, 0, 8, 1, buf);
			Utils.Wait(100);
			for(int i=0; i<buf.length; i++) buf[i] = 0; status = uart_if.Read(Enums.eDeviceInterface.I2C.toString(), VA41620_I2C.eMode.DEVICE_ISL73849.GetCode(), (byte)0x16, (int)0xD2, 0, 16, 2, buf);
			Utils.Wait(100);
			buf[0] = 0x5A; buf[1] = (byte) 0xA5; status = uart_if.Write(Enums.eDeviceInterface.I2C.toString(), VA41620_I2C.eMode.DEVICE_ISL73849.GetCode(), (byte)0x16, (int)0xD2, 0, 16, 2, buf);
			Utils.Wait(100);
			for(int i=0; i<buf.length; i++) buf[i] = 0; status = uart_if.Read(Enums.eDeviceInterface.I2C.toString(), VA41620_I2C.eMode.DEVICE_ISL73849.GetCode(), (byte)0x16, (int)0xD2, 0, 16, 2, buf);
		}
	}
	public static void RunVoragoCommandApi(VA41620_UART uart_if)
	{
		int sample_rate = 10; //KSample/s.
		int sample_bit_width = 14; //bit
		
		Enums.eStatus status = uart_if.Command("ShareBoardInfo", VA41620_UART.eBOARD_id.ISL73141VMREFEV1Z_REV_B.ordinal(), null, null);
		
		ParameterMessage[] param_msgs = new ParameterMessage[] 
		{
			new ParameterMessage("SampleRate", new ValueMessage(sample_rate, null), null),
			new ParameterMessage("SampleWidthInBits", new ValueMessage(sample_bit_width, null), null),
			new ParameterMessage("ApplicationID", new ValueMessage(((Integer[])ParameterMessage.GetParamDetail(uart_if.GetSupportedParamMsgs(), "ApplicationID", 0, 1))[VA41620_UART.eAPP_id.VOLTAGE_MONITOR.ordinal()], null), null),
		};
		status = uart_if.Command("StartCapture", null, param_msgs, null);

		int sample_size = 340;
		ArrayList<Byte> rx_buf = new ArrayList<Byte>();
		// 340 samples at 14 bits need 340 * 2 = 680 bytes. GetSamples is polled every 100 ms until
		// at least that many bytes have arrived.
		int desired_buf_length = rx_buf.size() + (sample_size * ((sample_bit_width + 7) / 8));
		
		while(rx_buf.size() < desired_buf_length)
		{
			Utils.Wait(100);
			status = uart_if.Command("GetSamples", null, null, rx_buf);
		}
		Utils.Convert.ByteListToArray(rx_buf);
		status = uart_if.Command("StopCapture", null, null, null);
	}
	public static void RunVorago() 
	{
		// Defaults to COM5 when peldalor.port is not set. The same disconnect, 500 ms wait and
		// connect sequence is used as in RunRa6m3Usb.
		VA41620_UART uart_if = new VA41620_UART(2, System.getProperty("peldalor.port", "COM5"), 115200, false);
		Enums.eStatus status = uart_if.Disconnect();
		Utils.Wait(500);
		status = uart_if.Connect();
		if(status != Enums.eStatus.SUCCESS) 
		{
			JOptionPane.showMessageDialog(null, status.Detail);
			return;
		}

		// The bootloader step runs before the version query, so a newly flashed image is not
		// reported until the board is restarted.
		if(vRunVoragoBootloader) RunVoragoBootloader(uart_if);
		
		if(vGetFWVer)
		{
			status = uart_if.Command("GetFWVersion", null, null, null);
			if(status == Enums.eStatus.SUCCESS) JOptionPane.showMessageDialog(null, (String) status.GetResult());
			status = Enums.eStatus.SUCCESS;
		}
		if(vRunVoragoGpio)
		{
			RunVoragoGpio(uart_if);
		}
		else if(vRunVoragoI2C)
		{
			RunVoragoI2C(uart_if);
		}
		else if(vRunVoragoShareBoardInfo)
		{
			RunVoragoShareBoardInfo(uart_if);
		}
		else if(vRunVoragoCommandApi)
		{
			RunVoragoCommandApi(uart_if);
		}
		
		// RunVoragoI2C and RunVoragoShareBoardInfo never return, so this line is reached only when
		// neither of them was chosen.
		status = uart_if.Disconnect();
	}	

	/**
	 * Dispatches through an else-if chain, so at most one runner executes per launch. If all four
	 * flags are false, the program does nothing.
	 */
	public static void main(String[] args)
	{
		if(vRunRa6m3Cff) 
		{
			RunRa6m3Cff();
		}
		else if(vRunRa6m3Usb) 
		{
			RunRa6m3Usb();
		}
		else if(vRunHidDongle) 
		{
			RunHidDongle();
		}
		else if(vRunVorago) 
		{
			RunVorago();
		}
	}
}
