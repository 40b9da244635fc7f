/*
 * Drives a two-channel supply by writing SCPI text commands to a JVisaInstrument, naming the
 * channel inside each command as a channel list such as (@1) rather than relying on a prior
 * selection. Every channel-taking command first checks the channel with isChValid and throws
 * JVisaException when it fails. setVoltage and setCurrentLimit write the value, read it back
 * through the matching query method and resend once on a mismatch, so they depend on those
 * readers. Voltage and current limits are the same for both channels.
 */
package JalbeDex.PowerSupply;

import fenviRa.Util;

import jvisa.JVisaException;
import jvisa.JVisaInstrument;

public class PowerSupplyE36200 extends PowerSupply{
    protected String getChString(int ch) {return String.format("(@%d)", ch);}

    public PowerSupplyE36200(JVisaInstrument instr) {
        super(instr);
    }
    public PowerSupplyE36200(){

    }

    @Override
    public void selectChannel(int ch) throws JVisaException {
        if(isChValid(ch)) {
            inst.write(String.format(":INST:SEL %d", ch));
        } else {throw new JVisaException("Not a valid channel ID");}
    }
    @Override
    public void enableOutput(int ch) throws JVisaException {
        if(isChValid(ch)) {
            inst.write(":OUTP ON, " + getChString(ch));
        } else {throw new JVisaException("Not a valid channel ID");}
    }
    @Override
    public void disableOutput(int ch) throws JVisaException {
        if(isChValid(ch)) {
            inst.write(":OUTP OFF, " + getChString(ch));
        } else {throw new JVisaException("Not a valid channel ID");}
    }
    @Override
    public void setVoltage(int ch, double v) throws JVisaException {
        // The range check runs before the channel check, so a bad value is reported even when the
        // channel is also wrong.
        if(isVoltageValid(ch, v)) {
            if(isChValid(ch)) {
                // %g prints six significant digits, so setVoltage(1, 5.0) sends :VOLT 5.00000,
                // (@1).
                inst.write(String.format(":VOLT %g, %s", v, getChString(ch)));
                Double v_rd = this.readSetVoltage(ch);
                // Setting 5.0 V and reading back 5.3 gives a relative deviation of 0.06, above
                // 0.05, so the command is resent once; a second miss only logs a message and the
                // method returns normally. With v equal to 0 the ratio is NaN for a readback of 0,
                // which skips the retry, and Infinity otherwise, which triggers it.
                if (v_rd == null || (Math.abs(v_rd - v) / v) > 0.05) { // 5% might be too loose
                    inst.write(String.format(":VOLT %g, %s", v, getChString(ch)));
                    v_rd = this.readSetVoltage(ch);
                    if(v_rd == null || (Math.abs(v_rd - v) / v) > 0.05) {
                        Util.dbgMsg("Failed in setVoltage!\n");
                    }
                }
            } else {throw new JVisaException("Not a valid channel ID");}
        } else {throw new JVisaException("Invalid Voltage to set for E36200!");}
    }
    @Override
    public void setCurrentLimit(int ch, double i) throws JVisaException {
        if(isCurrentValid(ch, i)) {
            if(isChValid(ch)) {
                inst.write(String.format(":CURR %g, %s", i, getChString(ch)));
                Double i_rd = this.readSetCurrentLimit(ch);
                // Same one-retry rule as setVoltage, measured against the requested current limit.
                if (i_rd == null || (Math.abs(i_rd - i) / i) > 0.05) { // 5% might be too loose
                    inst.write(String.format(":CURR %g, %s", i, getChString(ch)));
                    i_rd = this.readSetCurrentLimit(ch);
                    if(i_rd == null || (Math.abs(i_rd - i) / i) > 0.05) {
                        Util.dbgMsg("Failed in setCurrentLimit!\n");
                    }
                }
            } else {throw new JVisaException("Not a valid channel ID");}
        } else {throw new JVisaException("Invalid current to set for E36200!");}
    }
    @Override
    public Double readSetVoltage(int ch)  throws JVisaException {
        if(isChValid(ch)) {
            String volt = inst.sendAndReceiveString(":VOLT? " + getChString(ch));
            // Double.valueOf throws NumberFormatException on a reply that is not a number, and
            // never returns null.
            return Double.valueOf(volt);
        } else {throw new JVisaException("Not a valid channel ID");}
    }
    @Override
    public Double readSetCurrentLimit(int ch) throws JVisaException {
        if(isChValid(ch)) {
            String curr = inst.sendAndReceiveString(":CURR? " + getChString(ch));
            return Double.valueOf(curr);
        } else {throw new JVisaException("Not a valid channel ID");}
    }
    @Override
    public Double readMeasureVoltage(int ch)  throws JVisaException {
        if(isChValid(ch)) {
            // MEAS:VOLT? asks for a measured value, unlike the programmed setting read by
            // readSetVoltage.
            String volt = inst.sendAndReceiveString(":MEAS:VOLT? " + getChString(ch));
            return Double.valueOf(volt);
        } else {throw new JVisaException("Not a valid channel ID");}
    }
    @Override
    public Double readMeasureCurrent(int ch)  throws JVisaException {
        if(isChValid(ch)) {
            String curr = inst.sendAndReceiveString(":MEAS:CURR? " + getChString(ch));
            return Double.valueOf(curr);
        } else {throw new JVisaException("Not a valid channel ID");}
    }

    @Override
    public boolean isChValid(int ch) {return ch >= 1 && ch <= 2;}

    @Override
    public boolean isCurrentValid(int ch, double amp) throws JVisaException {
        // !!!TO BE UPDATED TO ACTUAL VALUE!!!
        return amp >= 0.0 && amp <= 10.0;
    }

    @Override
    public boolean isVoltageValid(int ch, double volt) throws JVisaException {
        // !!!TO BE UPDATED TO ACTUAL VALUE!!!
        return volt >= 0.0 && volt <= 60.0;
    }


}
