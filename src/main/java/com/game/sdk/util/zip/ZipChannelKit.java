/*
 * Reads and rewrites the comment stored after the end of central directory record of a zip file.
 * Both operations locate that record with findEocd, which scans backwards from the end of the
 * file. Both use the 2-byte little-endian length at offset 20 of the record. Writing puts a new
 * length and text there and truncates the file right after the comment.
 */
package com.game.sdk.util.zip;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Channel info kept in the zip comment (end of central directory record) of an APK.
 */
public class ZipChannelKit {
    /**
     * Fixed size of the record without its comment: signature, disk fields, entry counts,
     * directory size and offset, and comment length.
     */
    private static final int EOCD_SIZE = 22;
    /**
     * Stored little-endian in the file, which is why findEocd reverses the bytes that readInt
     * returns.
     */
    private static final int EOCD_SIGNATURE = 0x06054b50;

    public static String getPackagePath(Context context) {
        return context.getApplicationInfo().sourceDir;
    }

    /**
     * The zip comment as UTF-8 text, "" when the file has none or cannot be read.
     */
    public static String getZipComment(String apkPath) {
        if (apkPath == null) {
            return "";
        }
        RandomAccessFile raf = null;
        try {
            raf = new RandomAccessFile(new File(apkPath), "r");
            long eocd = findEocd(raf);
            if (eocd < 0) {
                return "";
            }
            // The length is little-endian; bytes 0x05 0x01 give 0x0105 = 261.
            int length = readShort(raf, eocd + 20);
            if (length == 0) {
                return "";
            }
            byte[] comment = new byte[length];
            raf.seek(eocd + EOCD_SIZE);
            raf.readFully(comment);
            return new String(comment, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(raf);
        }
        return "";
    }

    /**
     * Replaces the zip comment of the file with the given text.
     */
    public static void setZipComment(String file, String comment) {
        RandomAccessFile raf = null;
        try {
            byte[] bytes = comment.getBytes("UTF-8");
            // The length field is 16 bits, so a comment over 65535 bytes cannot be stored and the
            // file is left untouched.
            if (bytes.length > 0xffff) {
                return;
            }
            raf = new RandomAccessFile(new File(file), "rw");
            long eocd = findEocd(raf);
            if (eocd < 0) {
                return;
            }
            raf.seek(eocd + 20);
            // Low byte first: a 300-byte comment (0x12C) writes 0x2C, then 0x01.
            raf.write(bytes.length & 0xff);
            raf.write((bytes.length >> 8) & 0xff);
            raf.write(bytes);
            // Cuts off the tail of the old comment when it was longer than the new one.
            raf.setLength(eocd + EOCD_SIZE + bytes.length);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(raf);
        }
    }

    /**
     * Offset of the end of central directory record, -1 if there is none.
     */
    private static long findEocd(RandomAccessFile raf) throws IOException {
        long fileLength = raf.length();
        if (fileLength < EOCD_SIZE) {
            return -1;
        }
        // A comment is at most 65535 bytes, so the record starts no earlier than that far before
        // its last possible start; the scan stops there or at 0.
        long stop = Math.max(0, fileLength - EOCD_SIZE - 0xffff);
        for (long pos = fileLength - EOCD_SIZE; pos >= stop; pos--) {
            raf.seek(pos);
            // A match also needs the stored comment length to reach exactly to the end of the
            // file, which rejects signature bytes that happen to appear inside the comment or the
            // data.
            if (Integer.reverseBytes(raf.readInt()) == EOCD_SIGNATURE
                    && pos + EOCD_SIZE + readShort(raf, pos + 20) == fileLength) {
                return pos;
            }
        }
        return -1;
    }

    private static int readShort(RandomAccessFile raf, long pos) throws IOException {
        raf.seek(pos);
        int low = raf.read();
        int high = raf.read();
        return (high << 8) | low;
    }

    private static void close(RandomAccessFile raf) {
        if (raf != null) {
            try {
                raf.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
