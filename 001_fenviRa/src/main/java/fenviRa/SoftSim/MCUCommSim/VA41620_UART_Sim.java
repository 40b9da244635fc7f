package fenviRa.SoftSim.MCUCommSim;

import PeldaLor.Common.Enums.eDeviceInterface;
import PeldaLor.Common.Enums.eStatus;
import PeldaLor.Common.Utils;
import PeldaLor.MCUComm.Vorago.VA416x0.VA41620_UART;
import PeldaLor.Message.ParameterMessage;

import fenviRa.CommonDefs.RETURN_VALUE;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

/**
 * The UART link a device's MCU comm installs in simulation mode. It opens no port: GPIO goes to
 * the DeviceEvalSim's PinSim, register traffic to its RegisterSim and commands to its CommandSim,
 * with buffers in the same layout VA41620_UART uses on a real board.
 */
public class VA41620_UART_Sim extends VA41620_UART {
	protected DeviceEvalSim deviceEvalSim = null;

	/**
	 * The link counts as connected from the start.
	 */
	public VA41620_UART_Sim() {
		super();
		tIsConnected = true;
	}

	public void setDeviceEvalSim(DeviceEvalSim sim) {
		deviceEvalSim = sim;
	}

	@Override
	public eStatus Connect() {
		tIsConnected = true;
		return eStatus.SUCCESS;
	}

	@Override
	public eStatus Disconnect() {
		tIsConnected = false;
		return eStatus.SUCCESS;
	}

	static eStatus failure(String detail) {
		return eStatus.getTheStatusWithDetails(eStatus.FAILURE, detail);
	}

	/**
	 * GPIO: devAddr is the port, offset the first pin and width the pin count, one byte a pin.
	 * I2C/PMBUS: buf gets the bit field shifted down to bit 0, least significant byte first.
	 * I2C_DONGLE_MODE/SPI: regWidthInBytes is the item count and buf gets the items' bytes as
	 * stored. Register values come from RegisterSim.read, so they carry its noise.
	 */
	@Override
	public eStatus Read(String interfaceName, Object mode, int devAddr, int regAddr, int offset, int width, int regWidthInBytes, byte[] buf) {
		if (deviceEvalSim == null) {
			return failure(": No simulation is set.");
		}
		if (interfaceName.equals(eDeviceInterface.GPIO.toString())) {
			if (deviceEvalSim.getPinSim() == null) {
				return failure(": No pins in SIM.");
			}
			for (int ii = 0; ii < width; ii++) {
				Byte bv = deviceEvalSim.getPinSim().read_pin(devAddr, offset + ii);
				if (bv == null) {
					return failure(": Pin not defined in SIM.");
				}
				buf[ii] = bv;
			}
			return eStatus.SUCCESS;
		}
		if (regWidthInBytes == 0) {
			return eStatus.SUCCESS;
		}
		DeviceEvalSim.RegisterSim rs = deviceEvalSim.getRegisterSim();
		if (rs == null) {
			return failure(": No registers in SIM.");
		}
		if (interfaceName.equals(eDeviceInterface.I2C.toString()) || interfaceName.equals(eDeviceInterface.PMBUS.toString())) {
			byte[] regs = rs.read(devAddr, regAddr, vRegisterCount(offset, width, regWidthInBytes), regWidthInBytes);
			if (regs == null) {
				return failure(": Register not defined in SIM.");
			}
			byte[] field = Utils.ShiftBits(regs, -offset);
			int fieldBytes = (width + 7) / 8;
			for (int ii = 0; ii < fieldBytes && ii < field.length; ii++) {
				buf[ii] = field[ii];
			}
			// Bits above the field (the rest of the register) are cleared.
			if ((width % 8) != 0 && fieldBytes <= field.length) {
				buf[fieldBytes - 1] &= (byte) ((1 << (width % 8)) - 1);
			}
			return eStatus.SUCCESS;
		}
		if (interfaceName.equals(eDeviceInterface.I2C_DONGLE_MODE.toString()) || interfaceName.equals(eDeviceInterface.SPI.toString())) {
			byte[] items = rs.read(devAddr, regAddr, regWidthInBytes, (width - offset + 7) / 8);
			if (items == null) {
				return failure(": Register not defined in SIM.");
			}
			System.arraycopy(items, 0, buf, 0, Math.min(items.length, buf.length));
			return eStatus.SUCCESS;
		}
		return failure(String.format(": Unknown interface '%s'.", interfaceName));
	}

	/**
	 * Same layout as Read. An I2C/PMBUS write changes only the field's bits: the other bits of the
	 * covered registers are kept from the stored buffer.
	 */
	@Override
	public eStatus Write(String interfaceName, Object mode, int devAddr, int regAddr, int offset, int width, int regWidthInBytes, byte[] buf) {
		if (deviceEvalSim == null) {
			return failure(": No simulation is set.");
		}
		if (interfaceName.equals(eDeviceInterface.GPIO.toString())) {
			if (deviceEvalSim.getPinSim() == null) {
				return failure(": No pins in SIM.");
			}
			for (int ii = 0; ii < width; ii++) {
				if (deviceEvalSim.getPinSim().write_pin(devAddr, offset + ii, buf[ii]) != eStatus.SUCCESS) {
					return failure(": Pin not defined in SIM.");
				}
			}
			return eStatus.SUCCESS;
		}
		if (regWidthInBytes == 0) {
			return eStatus.SUCCESS;
		}
		DeviceEvalSim.RegisterSim rs = deviceEvalSim.getRegisterSim();
		if (rs == null) {
			return failure(": No registers in SIM.");
		}
		Map<Integer, Integer> offsets = rs.device_addr_to_offset_map.get(devAddr);
		if (offsets == null || offsets.get(regAddr) == null) {
			return failure(": Register not defined in SIM.");
		}
		int numOfReg;
		int regLen;
		byte[] data;
		if (interfaceName.equals(eDeviceInterface.I2C.toString()) || interfaceName.equals(eDeviceInterface.PMBUS.toString())) {
			numOfReg = vRegisterCount(offset, width, regWidthInBytes);
			regLen = regWidthInBytes;
			int start = offsets.get(regAddr);
			data = Arrays.copyOfRange(rs.device_to_register_map.get(devAddr), start, start + numOfReg * regLen);
			byte[] field = new byte[data.length];
			System.arraycopy(buf, 0, field, 0, Math.min((width + 7) / 8, field.length));
			field = Utils.ShiftBits(field, offset);
			for (int bit = offset; bit < offset + width && bit < data.length * 8; bit++) {
				int mask = 1 << (bit & 7);
				data[bit >> 3] = (byte) ((data[bit >> 3] & ~mask) | (field[bit >> 3] & mask));
			}
		} else if (interfaceName.equals(eDeviceInterface.I2C_DONGLE_MODE.toString()) || interfaceName.equals(eDeviceInterface.SPI.toString())) {
			numOfReg = regWidthInBytes;
			regLen = (width - offset + 7) / 8;
			data = Arrays.copyOf(buf, numOfReg * regLen);
		} else {
			return failure(String.format(": Unknown interface '%s'.", interfaceName));
		}
		if (rs.write(devAddr, regAddr, numOfReg, regLen, data) != RETURN_VALUE.NORMAL) {
			return failure(": Register write failed in SIM.");
		}
		return eStatus.SUCCESS;
	}

	/**
	 * Runs the command in the CommandSim; commands it does not know give FAILURE.
	 */
	@Override
	public eStatus Command(String commandName, Object mode, ParameterMessage[] paramMsgs, ArrayList<Byte> buf) {
		if (deviceEvalSim == null || deviceEvalSim.getCommandSim() == null) {
			return failure(": No simulation is set.");
		}
		return deviceEvalSim.getCommandSim().runCommand(commandName, commandName, mode, paramMsgs, buf);
	}
}
