/*
 * Drives a three-channel supply over a JVisaInstrument by first sending :INST:NSEL with the
 * channel number and then a channel-less SCPI command or query, so each operation relies on that
 * selection holding between its two writes. The selected channel is state held by the instrument,
 * shared by all methods, and it stays changed after each call. Every channel-taking command checks
 * the channel with isChValid and throws JVisaException on failure. Channel 1 allows 0 to 6 V and 0
 * to 10 A; channels 2 and 3 allow 0 to 25 V and 0 to 2 A.
 */
package JalbeDex.PowerSupply;

import jvisa.JVisaException;
import jvisa.JVisaInstrument;

public class PowerSupplyE36300 extends PowerSupply{

    protected String getChString(int ch) {return String.format("(@%d)", ch);}

    public PowerSupplyE36300(JVisaInstrument instr) {
        super(instr);
    }

    public PowerSupplyE36300(){

    }

    @Override
    public void selectChannel(int ch) throws JVisaException {
        if(isChValid(ch)) {
            inst.write(String.format(":INST:NSEL %d", ch));
        } else {throw new JVisaException("Not a valid channel ID");}
    }
    @Override
    public void enableOutput(int ch) throws JVisaException {
        if(isChValid(ch)) {
            // The output command carries no channel, so the selection must be sent first or the
            // command acts on whichever channel was selected last.
            inst.write(String.format(":INST:NSEL %d", ch));
            inst.write(":OUTP ON");
        } else {throw new JVisaException("Not a valid channel ID");}
    }
    @Override
    public void disableOutput(int ch) throws JVisaException {
        if(isChValid(ch)) {
            inst.write(String.format(":INST:NSEL %d", ch));
            inst.write(":OUTP OFF");
        } else {throw new JVisaException("Not a valid channel ID");}
    }
    @Override
    public void setVoltage(int ch, double v) throws JVisaException {
        // For a channel outside 1 to 3 isVoltageValid returns false, so the voltage error is
        // thrown rather than the channel error; setVoltage(2, 20.0) passes while setVoltage(1,
        // 20.0) throws.
        if(isVoltageValid(ch, v)) {
            if(isChValid(ch)) {
                inst.write(String.format(":INST:NSEL %d", ch));
                // Writes once with no readback check; %g sends 20.0 as 20.0000.
                inst.write(String.format(":VOLT %g", v));
            } else {throw new JVisaException("Not a valid channel ID");}
        } else {throw new JVisaException("Invalid voltage to set for E36300!");}
    }
    @Override
    public void setCurrentLimit(int ch, double i) throws JVisaException {
        if(isCurrentValid(ch, i)) {
            if(isChValid(ch)) {
                inst.write(String.format(":INST:NSEL %d", ch));
                inst.write(String.format(":CURR %g", i));
            } else {throw new JVisaException("Not a valid channel ID");}
        } else {throw new JVisaException("Invalid current to set for E36300!");}
    }
    @Override
    public Double readSetVoltage(int ch)  throws JVisaException {
        if(isChValid(ch)) {
            inst.write(String.format(":INST:NSEL %d", ch));
            // The query answers for the channel selected on the line above.
            String volt = inst.sendAndReceiveString(":VOLT?");
            return Double.valueOf(volt);
        } else {throw new JVisaException("Not a valid channel ID");}
    }
    @Override
    public Double readSetCurrentLimit(int ch) throws JVisaException {
        if(isChValid(ch)) {
            inst.write(String.format(":INST:NSEL %d", ch));
            String curr = inst.sendAndReceiveString(":CURR?");
            return Double.valueOf(curr);
        } else {throw new JVisaException("Not a valid channel ID");}
    }
    @Override
    public Double readMeasureVoltage(int ch)  throws JVisaException {
        if(isChValid(ch)) {
            inst.write(String.format(":INST:NSEL %d", ch));
            String volt = inst.sendAndReceiveString(":MEAS:VOLT?");
            return Double.valueOf(volt);
        } else {throw new JVisaException("Not a valid channel ID");}
    }
    @Override
    public Double readMeasureCurrent(int ch)  throws JVisaException {
        if(isChValid(ch)) {
            inst.write(String.format(":INST:NSEL %d", ch));
            String curr = inst.sendAndReceiveString(":MEAS:CURR?");
            return Double.valueOf(curr);
        } else {throw new JVisaException("Not a valid channel ID");}
    }

    @Override
    public boolean isChValid(int ch) {return ch >= 1 && ch <= 3;}

    @Override
    public boolean isCurrentValid(int ch, double amp) throws JVisaException {
        // Case 2 falls through to case 3, giving both channels the same 2 A limit.
        switch (ch) {
            case 1: return amp >= 0.0 && amp <= 10.0;
            case 2:
            case 3: return amp >= 0.0 && amp <= 2.0;
            default: return false;
        }
    }

    @Override
    public boolean isVoltageValid(int ch, double volt) throws JVisaException {
        switch (ch) {
            // Bounds are inclusive, so 6.0 V on channel 1 is accepted and 6.01 V is not.
            case 1: return volt >= 0.0 && volt <= 6.0;
            case 2:
            case 3: return volt >= 0.0 && volt <= 25.0;
            default: return false;
        }
    }


}
