package ru.sylarix.ilock.util.key;

import java.util.zip.Checksum;

/**
 * The Dallas/Maxim 1-Wire CRC-8 (polynomial x^8 + x^5 + x^4 + 1, initial value 0, no final xor),
 * the check byte of a 1-Wire ROM code. Reflected, bits are taken lowest first with the polynomial
 * 0x8C, as the 1-Wire bus sends them; otherwise highest first with 0x31.
 */
public class CRC8Dallas implements Checksum {

    private static final int POLY_REFLECTED = 0x8C;
    private static final int POLY = 0x31;

    private final boolean reflected;
    private int crc;

    public CRC8Dallas(boolean reflected) {
        this.reflected = reflected;
    }

    @Override
    public void update(int b) {
        crc ^= b & 0xFF;
        for (int i = 0; i < 8; i++) {
            if (reflected) {
                crc = (crc & 0x01) != 0 ? (crc >>> 1) ^ POLY_REFLECTED : crc >>> 1;
            } else {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ POLY) & 0xFF : (crc << 1) & 0xFF;
            }
        }
    }

    @Override
    public void update(byte[] b, int off, int len) {
        for (int i = off; i < off + len; i++) {
            update(b[i]);
        }
    }

    public void update(byte[] b) {
        update(b, 0, b.length);
    }

    @Override
    public long getValue() {
        return crc;
    }

    @Override
    public void reset() {
        crc = 0;
    }
}
