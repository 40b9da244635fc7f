/*
 * Tests a power-supply wrapper against an instrument opened through the JVisa resource manager.
 * Each test starts from a reset instrument, sets per-channel voltages and checks the set values it
 * reads back. It also checks that a voltage over a channel's limit throws and leaves the earlier
 * setting in place.
 */
package JalbeDex.PowerSupply;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import jvisa.JVisaException;
import jvisa.JVisaInstrument;
import jvisa.JVisaResourceManager;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Drives a three-channel supply found over VISA the way the BMS instrument panel does.
 */
class PowerSupplyE36300Test {

    private PowerSupplyE36300 ps;

    @BeforeEach
    void open() throws JVisaException {
        System.setProperty("jvisa.instruments", "USB0::0x2A8D::0x1102::MY0001::INSTR=Keysight Technologies,E36313A,MY0001,2.1.0");
        JVisaResourceManager rm = new JVisaResourceManager();
        JVisaInstrument inst = rm.openInstrument(rm.findResources()[0]);
        // *RST puts the instrument back in its default state, so no channel setting carries over
        // from an earlier test.
        inst.write("*RST");
        ps = new PowerSupplyE36300(inst);
    }

    @Test
    void setVoltageReadsBackPerChannel() throws JVisaException {
        ps.setVoltage(2, 12.0);
        ps.setVoltage(3, 3.3);

        assertEquals(12.0, ps.readSetVoltage(2));
        assertEquals(3.3, ps.readSetVoltage(3));
    }

    @Test
    void voltageAboveChannelLimitIsRejected() throws JVisaException {
        // Setting 5.0 first gives the rejected call a known value that it must leave unchanged.
        ps.setVoltage(1, 5.0);

        assertThrows(JVisaException.class, () -> ps.setVoltage(1, 7.0));
        assertEquals(5.0, ps.readSetVoltage(1));
    }
}
