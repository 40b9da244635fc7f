package JalbeDex.PowerSupply;

import jvisa.JVisaException;
import jvisa.JVisaInstrument;

/**
 * Base of the programmable power supplies driven over VISA. Each subclass turns these calls into
 * the SCPI commands of its model and sends them through inst. Channels are numbered from 1.
 */
public abstract class PowerSupply {

    protected JVisaInstrument inst;

    public PowerSupply(JVisaInstrument instr) {
        inst = instr;
    }
    public PowerSupply(){

    }

    public abstract void selectChannel(int ch) throws JVisaException;
    public abstract void enableOutput(int ch) throws JVisaException;
    public abstract void disableOutput(int ch) throws JVisaException;
    public abstract void setVoltage(int ch, double v) throws JVisaException;
    public abstract void setCurrentLimit(int ch, double i) throws JVisaException;
    /**
     * Reads back the programmed voltage, not the measured output.
     */
    public abstract Double readSetVoltage(int ch) throws JVisaException;
    public abstract Double readSetCurrentLimit(int ch) throws JVisaException;
    /**
     * Reads the measured output, which can differ from the programmed setting.
     */
    public abstract Double readMeasureVoltage(int ch) throws JVisaException;
    public abstract Double readMeasureCurrent(int ch) throws JVisaException;

    public abstract boolean isChValid(int ch);
    public abstract boolean isCurrentValid(int ch, double amp) throws JVisaException;
    public abstract boolean isVoltageValid(int ch, double volt) throws JVisaException;
}
