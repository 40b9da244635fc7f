/*
 * Exercises the simulated UART link against a device simulator built from a hand-made register map
 * and pin map. Register reads and writes go through Read and Write with a device address, register
 * address, start bit, bit length and value width. The tests inspect the simulator's stored
 * register bytes directly to see which bits changed. GPIO calls instead pass a port in the
 * device-address slot and a pin number in the start-bit slot, with -1 in the slots they do not
 * use.
 */
package fenviRa.SoftSim.MCUCommSim;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import PeldaLor.Common.Enums.eDeviceInterface;
import PeldaLor.Common.Enums.eStatus;

import fenviRa.devices.IFPinControl;
import fenviRa.devices.IFRegisterControl;
import fenviRa.devices.PinDef;
import fenviRa.devices.Register;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Register and pin traffic of a device in simulation mode, through the simulated UART link.
 */
class VA41620_UART_SimTest {

    static final int DEV = 0x40;
    static final int REG = 0x21;

    DeviceEvalSim sim;
    VA41620_UART_Sim uart;

    /**
     * One device at 0x40 with a 2-byte register at 0x21, and one pin on port 4, pin 5.
     */
    @BeforeEach
    void setUp() {
        Map<String, IFRegisterControl.IFDeviceDef> regDevices = new HashMap<>();
        // The simulator keys this device by curr_device_address, and VOUT gives it a 2-byte
        // register at REG.
        regDevices.put("PMBus:Commands", new IFRegisterControl.IFDeviceDef() {{
            curr_device_address = DEV;
            register_address_map = new HashMap<>();
            register_address_map.put("VOUT", new Register("VOUT", 0, 2, false, REG, 16, 0, 0L,
                    Register.Register_Type.RW, Register.Register_Group.Public, "", ""));
        }});
        // Only the device map and the device lookup return real data here.
        IFRegisterControl regCtrl = new IFRegisterControl() {
            public DeviceRegProperties getRegisterControlProperties() {return null;}
            public IFDeviceDef getIFDevice(String name) {return regDevices.get(name);}
            public Map<String, IFDeviceDef> getDeviceMap() {return regDevices;}
        };
        Map<String, IFPinControl.IFDeviceDef> pinDevices = new HashMap<>();
        pinDevices.put("IC", new IFPinControl.IFDeviceDef("IC") {{
            pin_def = new HashMap<>();
            pin_def.put("IC:EN", new PinDef(this, 0, "IC:EN", PinDef.Pin_State.Low, PinDef.Pin_Type.Output,
                    PinDef.Pin_Group.Public, 4, 5, "", null, new PinDef.Pin_State[]{PinDef.Pin_State.Low, PinDef.Pin_State.High}));
        }});
        IFPinControl pinCtrl = new IFPinControl() {
            public DevicePinProperties getPinControlProperties() {return null;}
            public IFDeviceDef getIFDevice(String name) {return pinDevices.get(name);}
            public Map<String, IFDeviceDef> getDeviceMap() {return pinDevices;}
        };
        // The simulator is built from the pin and register controls, and the UART stub then
        // forwards its Read and Write calls to it.
        sim = new DeviceEvalSim(null, pinCtrl, regCtrl, null);
        uart = new VA41620_UART_Sim();
        uart.setDeviceEvalSim(sim);
    }

    /**
     * Copies the register's two stored bytes, low byte first, from the device's byte array at the
     * offset the simulator gave REG.
     */
    byte[] storedRegister() {
        int start = sim.getRegisterSim().device_addr_to_offset_map.get(DEV).get(REG);
        return Arrays.copyOfRange(sim.getRegisterSim().device_to_register_map.get(DEV), start, start + 2);
    }

    void storeRegister(int lsb, int msb) {
        int start = sim.getRegisterSim().device_addr_to_offset_map.get(DEV).get(REG);
        sim.getRegisterSim().device_to_register_map.get(DEV)[start] = (byte) lsb;
        sim.getRegisterSim().device_to_register_map.get(DEV)[start + 1] = (byte) msb;
    }

    @Test
    void readReturnsTheFieldShiftedDownToBit0() {
        // A random source that always returns 0 keeps the simulated read from adding noise to the
        // stored value.
        sim.getRegisterSim().rand = new Random() {
            @Override
            public int nextInt() {return 0;}
        };
        storeRegister(0xA5, 0xFC); // 0xFCA5: bits 2..13 hold 0xF29

        byte[] buf = new byte[2];
        // The field comes back shifted down to bit 0, low byte first, in a buffer as wide as the
        // register.
        assertEquals(eStatus.SUCCESS, uart.Read(eDeviceInterface.I2C.toString(), null, DEV, REG, 2, 12, 2, buf));
        assertArrayEquals(new byte[]{0x29, 0x0F}, buf);
    }

    @Test
    void writeChangesOnlyItsField() {
        storeRegister(0xFF, 0xFF);

        // Clearing bits 4..11 of 0xFFFF leaves 0xF00F, stored as 0x0F then 0xF0; a PMBus write
        // takes the same register path as I2C.
        assertEquals(eStatus.SUCCESS, uart.Write(eDeviceInterface.PMBUS.toString(), null, DEV, REG, 4, 8, 2, new byte[]{0x00}));
        assertArrayEquals(new byte[]{0x0F, (byte) 0xF0}, storedRegister());
    }

    @Test
    void writeToAnUnmappedDeviceFails() {
        // Address 0x41 has no entry in the simulator's register map, so the write fails.
        assertEquals(eStatus.FAILURE, uart.Write(eDeviceInterface.I2C.toString(), null, 0x41, REG, 0, 8, 2, new byte[]{0x12}));
    }

    @Test
    void gpioWritesAndReadsThePinByPortAndPin() {
        // The pin state travels as its ordinal in one byte, and the read-back check expects 1 for
        // High.
        byte[] buf = new byte[]{(byte) PinDef.Pin_State.High.ordinal()};
        assertEquals(eStatus.SUCCESS, uart.Write(eDeviceInterface.GPIO.toString(), null, 4, -1, 5, 1, -1, buf));

        byte[] rd = new byte[1];
        assertEquals(eStatus.SUCCESS, uart.Read(eDeviceInterface.GPIO.toString(), null, 4, -1, 5, 1, -1, rd));
        assertEquals(1, rd[0]);
        // Port 4 has no pin 6 defined, so this read fails.
        assertEquals(eStatus.FAILURE, uart.Read(eDeviceInterface.GPIO.toString(), null, 4, -1, 6, 1, -1, rd));
    }
}
