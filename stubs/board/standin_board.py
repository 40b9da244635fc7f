#!/usr/bin/env python3
"""Stand-in board on a pseudo-terminal: no real board exists on this machine.

It opens a pseudo-terminal, prints its path (and links it to --link PATH if given) and answers the
8-byte-header framing of PeldaLor's VA41620_UART link, which PccommUART also uses on any port that
is not a CFF board. It keeps state the way a board would:
  - GPIO pins keep what is written, per port and pin (never-written pins read 0, Low);
  - I2C/PMBUS targets at any device address keep their registers (0 until written); a write
    changes only the field at the given bit offset and width;
  - I2C dongle-mode and SPI items keep what is written, per device and address;
  - ADC captures (StartCapture/StopCapture/GetSamples) make up samples as fenviRa's DeviceEvalSim
    does: mid-scale plus random 0..511, little endian, one group of channels per sample time; a
    group has one channel for each bit set in ChScanMode/ChScanModeEx, else as many as the
    application id (record or Integer mode) or the board id gives;
  - UpdateFirmware receives the image with XModem-CRC ('C', 128- or 1024-byte blocks, block
    numbers and CRC-16 checked, each block and EOT ACKed), then sends the status reply; an image
    larger than FLASH_SIZE is refused with CAN CAN;
  - the default DAC keeps its value per channel and the default ADC reads back what its channel
    was set to, in mV;
  - the CFF_* config commands are kept: a GPIO record drives its pin to its LOW/HIGH initial
    state, I2C/SPI records and features are stored;
  - GetFWVersion, ShareBoardInfo, EEP_SelectDevice and EEP_SelectSclRate. What it cannot do gets
    an error status.

usage: python3 standin_board.py [--link PATH] [--quiet]
"""

import argparse
import os
import pty
import random
import select
import signal
import sys
import time
import tty

FW_TEXT = b"FW Ver: 1.0.0-standin\n"

# CommonDef.eERROR_id ordinals used as reply status
OK, OUT_OF_RANGE, NOT_SUPPORTED, NOT_CONFIGURED = 0, 3, 6, 7

# Strings.Command ids (positions in Strings.Command.AsArray)
(START_CAPTURE, STOP_CAPTURE, GET_SAMPLES, GET_FW_VERSION, UPDATE_FIRMWARE, SHARE_BOARD_INFO,
 EEP_SELECT_DEVICE, EEP_SELECT_SCL_RATE, CFF_CONFIG_GPIO, CFF_CONFIG_I2C, CFF_CONFIG_SPI,
 CFF_CONFIG_FEATURE, CFF_DEFAULT_ADC, CFF_DEFAULT_DAC) = range(14)
CONFIG_RECORD_SIZE = {CFF_CONFIG_GPIO: 5, CFF_CONFIG_I2C: 4, CFF_CONFIG_SPI: 4, CFF_CONFIG_FEATURE: 1}

# Strings.ParamMsg ids
SAMPLE_RATE, SAMPLE_WIDTH_IN_BITS, APPLICATION_ID, BOARD_ID, CH_SCAN_MODE, CH_SCAN_MODE_EX = 3, 5, 8, 9, 11, 12

# channels a group for ADC.eAPP TEMP_SENSOR, VOLTAGE_MONITOR, BATTERY_MONITOR, VERSAL_MONITOR and
# POLARFIRE_MONITOR (BM_3x8nMORE selects its channels with ChScanMode), and for eBOARD_id
# ISL73141TSREFEV1Z_REV_B, ISL73141VMREFEV1Z_REV_B, ISL73141BMREFEV1Z_REV_A, ISL7X148VMREFEV1Z_REV_A
APP_GROUP_SIZE = {0: 1, 1: 17, 2: 10, 3: 12, 5: 16}
BOARD_GROUP_SIZE = [1, 17, 10, 12]

# Default.DAC/ADC.ePARAM ids: CH 0, MODE 1, START_VALUE_mV 2; Default.DAC.eMODE OFF 0, DC 1;
# ProfileBase.Pin.eSTATE LOW 0, HIGH 1
DAC_CH, DAC_MODE, DAC_START_VALUE_MV, DAC_DC = 0, 1, 2, 1

GPIO, I2C, SPI, PMBUS, I2C_DONGLE = 0x00, 0x01, 0x02, 0x03, 0x21
SOH, STX, EOT, ACK, NAK, CAN = 0x01, 0x02, 0x04, 0x06, 0x15, 0x18    # XModem
FLASH_SIZE = 256 * 1024     # the largest image UpdateFirmware takes
MAX_DATA = 3900     # sample bytes a reply, so that the reply fits the pty's 4 KiB input buffer


class Board:
    def __init__(self, fd):
        self.fd = fd            # the port, for the XModem exchange of UpdateFirmware
        self.pins = {}          # (port, pin) -> byte
        self.dac = {}           # channel -> mV
        self.config = {}        # (config command, I2C/SPI spec id) -> value; features -> bytes
        self.regs = {}          # (device, register) -> bytearray
        self.items = {}         # (interface, device, address) -> bytes
        self.board_id = None
        self.app_id = None
        self.eep_device = 0
        self.eep_scl = 0
        self.capturing = False
        self.rate = 100.0       # groups a second
        self.bits = 14
        self.group = 1
        self.last = 0.0

    def reply(self, status, b0, data=b""):
        return bytes([status, b0, 0, 0, 0, 0, 0, 0]) + bytes(data)

    def handle(self, h, payload):
        api, code = h[0] & 0xC0, h[0] & 0x3F
        if api == 0x80:
            return self.command(h, code, payload)
        if api not in (0x00, 0x40) or code not in (GPIO, I2C, SPI, PMBUS, I2C_DONGLE):
            return self.reply(NOT_SUPPORTED, h[0])
        read = api == 0x40
        if code == GPIO:
            return self.gpio(h, read, payload)
        if code in (I2C, PMBUS):
            return self.i2c(h, read, payload)
        return self.dongle(h, code, read, payload)

    def gpio(self, h, read, payload):
        port, pin, width = h[2], h[3], h[4]
        if read:   # last pin first
            return self.reply(OK, h[0], [self.pins.get((port, pin + width - 1 - k), 0) for k in range(width)])
        for i, v in enumerate(payload[:width]):
            self.pins[(port, pin + i)] = v
        return self.reply(OK, h[0])

    def i2c(self, h, read, payload):
        dev, reg, off, width, rb = h[2], h[3], h[4], h[5], h[6]
        n = (off + width + 8 * rb - 1) // (8 * rb) if rb else 0
        old = b"".join(bytes(self.regs.get((dev, reg + k), b""))[:rb].ljust(rb, b"\0") for k in range(n))
        if read:
            return self.reply(OK, h[0], old)
        if len(payload) != len(old):
            return self.reply(OUT_OF_RANGE, h[0])
        mask = ((1 << width) - 1) << off
        value = (int.from_bytes(old, "little") & ~mask) | (int.from_bytes(payload, "little") & mask)
        new = value.to_bytes(len(old), "little")
        for k in range(n):
            stored = self.regs.setdefault((dev, reg + k), bytearray())
            stored[:rb] = new[k * rb:(k + 1) * rb]
        return self.reply(OK, h[0])

    def dongle(self, h, code, read, payload):
        dev, reg, off, width, count = h[2], h[3], h[4], h[5], h[6]
        size = max(0, (width - off + 7) // 8)
        multi = h[1] != 0xFF and (h[1] & 0x3) == 0x1      # SPI_MULTI_RANDOM: 2 address bytes an item
        step = size + (2 if multi and not read else 0)
        data = b""
        for i in range(count):
            if multi:
                at = (2 * i) if read else (step * i)
                addr = int.from_bytes(payload[at:at + 2], "little")
            else:
                addr = reg + i
            if read:
                data += self.items.get((code, dev, addr), b"").ljust(size, b"\0")[:size]
            else:
                start = step * i + (step - size)
                self.items[(code, dev, addr)] = bytes(payload[start:start + size])
        return self.reply(OK, h[0], data)

    def command(self, h, cid, payload):
        mode = h[1]
        records = {payload[i]: int.from_bytes(payload[i + 2:i + 8], "little")
                   for i in range(0, len(payload) - 7, 8)}
        if cid == START_CAPTURE:
            bits = records.get(SAMPLE_WIDTH_IN_BITS, self.bits)
            if not 1 <= bits <= 32:
                return self.reply(OUT_OF_RANGE, h[0])
            self.bits = bits
            self.rate = float(records.get(SAMPLE_RATE, self.rate))
            app = records.get(APPLICATION_ID, mode)     # an Integer mode is an application id
            if app in APP_GROUP_SIZE:
                self.app_id = app
            self.board_id = records.get(BOARD_ID, self.board_id)
            scan = bin(records.get(CH_SCAN_MODE, 0) & 0xFFFFFFFF).count("1") + bin(records.get(CH_SCAN_MODE_EX, 0) & 0xF).count("1")
            # the selected channels win over ApplicationID, which wins over the board id; with
            # none of them the last group size stays
            if scan:
                self.group = scan
            elif self.app_id is not None:
                self.group = APP_GROUP_SIZE[self.app_id]
            elif self.board_id is not None and self.board_id < len(BOARD_GROUP_SIZE):
                self.group = BOARD_GROUP_SIZE[self.board_id]
            self.capturing, self.last = True, time.monotonic()
            return self.reply(OK, h[0])
        if cid == STOP_CAPTURE:
            self.capturing = False
            return self.reply(OK, h[0])
        if cid == GET_SAMPLES:
            if not self.capturing:
                return self.reply(NOT_CONFIGURED, h[0])
            self.bits = records.get(SAMPLE_WIDTH_IN_BITS, self.bits)
            nbytes = (self.bits + 7) // 8
            now = time.monotonic()
            groups = max(1, int(self.rate * (now - self.last)))
            groups = min(groups, max(1, MAX_DATA // (self.group * nbytes)))
            self.last = now
            data = b"".join(((1 << (self.bits - 1)) + random.randrange(512)).to_bytes(4, "little")[:nbytes]
                            for _ in range(groups * self.group))
            return bytes([OK, h[0], 1, self.bits, groups & 0xFF, groups >> 8,
                          self.group & 0xFF, self.group >> 8]) + data
        if cid == GET_FW_VERSION:
            return self.reply(OK, h[0]) + FW_TEXT
        if cid == UPDATE_FIRMWARE:
            image = receive_xmodem(self.fd)
            return b"" if image is None else self.reply(OK, h[0])
        if cid == SHARE_BOARD_INFO and mode < len(BOARD_GROUP_SIZE):
            self.board_id = mode
            return self.reply(OK, h[0])
        if cid == EEP_SELECT_DEVICE and mode < 2:
            self.eep_device = mode
            return self.reply(OK, h[0])
        if cid == EEP_SELECT_SCL_RATE and mode < 4:
            self.eep_scl = mode
            return self.reply(OK, h[0])
        if cid == CFF_CONFIG_GPIO:     # [pin, port, load, action, initial state] a record
            for pin, port, _, _, state in zip(*[iter(payload)] * 5):
                if state in (0, 1):
                    self.pins[(port, pin)] = state
            return self.reply(OK, h[0])
        if cid in (CFF_CONFIG_I2C, CFF_CONFIG_SPI):     # [spec id, option, value LSB, MSB] a record
            for spec, _, lsb, msb in zip(*[iter(payload)] * 4):
                self.config[(cid, spec)] = lsb | msb << 8
            return self.reply(OK, h[0])
        if cid == CFF_CONFIG_FEATURE:   # one eFEATURE ordinal a byte
            self.config[cid] = bytes(payload)
            return self.reply(OK, h[0])
        if cid in (SHARE_BOARD_INFO, EEP_SELECT_DEVICE, EEP_SELECT_SCL_RATE):
            return self.reply(OUT_OF_RANGE, h[0])
        if cid == CFF_DEFAULT_DAC:
            on = records.get(DAC_MODE, DAC_DC) == DAC_DC
            self.dac[records.get(DAC_CH, 0)] = records.get(DAC_START_VALUE_MV, 0) if on else 0
            return self.reply(OK, h[0])
        if cid == CFF_DEFAULT_ADC:
            return self.reply(OK, h[0], self.dac.get(records.get(DAC_CH, 0), 0).to_bytes(4, "little"))
        return self.reply(NOT_SUPPORTED, h[0])


def payload_length(h):
    """Request byte 7 is the payload length; a config command's records give it beyond 255 bytes."""
    if h[0] & 0xC0 == 0x80 and (h[0] & 0x3F) in CONFIG_RECORD_SIZE:
        n = h[2] * CONFIG_RECORD_SIZE[h[0] & 0x3F]
        if n & 0xFF == h[7]:
            return n
    return h[7]


def read_exact(fd, n, first_wait, first_timeout=None):
    """n bytes, or None when the line goes quiet for 0.5 s after the first byte (a broken frame),
    or for first_timeout seconds (for ever if None) before it when first_wait."""
    buf = b""
    while len(buf) < n:
        if not select.select([fd], [], [], first_timeout if (first_wait and not buf) else 0.5)[0]:
            return None
        buf += os.read(fd, n - len(buf))
    return buf


def crc16(data):
    """CRC-16/XMODEM: polynomial 0x1021, initial value 0."""
    crc = 0
    for b in data:
        crc ^= b << 8
        for _ in range(8):
            crc = ((crc << 1) ^ 0x1021 if crc & 0x8000 else crc << 1) & 0xFFFF
    return crc


def receive_xmodem(fd):
    """The image sent with XModem-CRC, or None when the sender cancels, the line stays quiet or
    the transfer cannot go on (the stand-in then cancels with CAN CAN)."""
    image, block, tries = bytearray(), 1, 0
    os.write(fd, b"C")
    while tries < 10:
        head = read_exact(fd, 1, True, 3.0)
        if head is None:        # nothing came: ask again
            tries += 1
            os.write(fd, b"C" if block == 1 else bytes([NAK]))
            continue
        if head[0] == EOT:
            os.write(fd, bytes([ACK]))
            return bytes(image)
        if head[0] == CAN:
            return None
        size = {SOH: 128, STX: 1024}.get(head[0])
        rest = size and read_exact(fd, size + 4, False)
        if not rest or rest[0] ^ rest[1] != 0xFF or crc16(rest[2:-2]) != int.from_bytes(rest[-2:], "big"):
            tries += 1
            while read_exact(fd, 1, True, 0.2):     # let the broken block or stray bytes pass, ask again
                pass
            os.write(fd, bytes([NAK]))
            continue
        if image and rest[0] == (block - 1) & 0xFF:    # a repeat of the block already taken
            os.write(fd, bytes([ACK]))
            continue
        if rest[0] != block & 0xFF or len(image) + size > FLASH_SIZE:
            break
        image += rest[2:-2]
        block, tries = block + 1, 0
        os.write(fd, bytes([ACK]))
    os.write(fd, bytes([CAN, CAN]))
    return None


def main():
    ap = argparse.ArgumentParser(description="Stand-in board on a pseudo-terminal.")
    ap.add_argument("--link", help="also make this path a symlink to the port")
    ap.add_argument("--quiet", action="store_true", help="do not log the frames on stderr")
    args = ap.parse_args()

    master, slave = pty.openpty()   # the slave stays open, so the host may close and reopen it
    tty.setraw(slave)
    port = os.ttyname(slave)
    if args.link:
        if os.path.islink(args.link):
            os.remove(args.link)
        os.symlink(port, args.link)
    print(port, flush=True)

    board = Board(master)
    signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))   # so that the link is removed on kill too
    try:
        while True:
            h = read_exact(master, 8, True)
            payload = h and read_exact(master, payload_length(h), False)
            if payload is None:
                continue
            answer = board.handle(h, payload)
            sent = 0
            while sent < len(answer):
                sent += os.write(master, answer[sent:])
            if not args.quiet:
                print("<- %s\n-> %s" % ((h + payload).hex(" "), answer[:40].hex(" ") + (" ..." if len(answer) > 40 else "")),
                      file=sys.stderr, flush=True)
    except KeyboardInterrupt:
        pass
    finally:
        if args.link and os.path.islink(args.link):
            os.remove(args.link)


if __name__ == "__main__":
    main()
