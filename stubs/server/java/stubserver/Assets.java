/*
 * Part of the server replacement (stubs/server, not the app's code): builds the files the server
 * hands out, from the data folder. Plain placeholder pictures (a solid colour with a number drawn
 * in blocks, as PNG), page files in the form the app's BitmapDecoder reads (an image whose first
 * two bytes are blanked), a short tone as WAV, and zips (the epub, embedded html).
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Assets {

    /** 3x5 block digits, one row of three bits per entry. */
    private static final int[][] DIGITS = {
            {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
            {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 1, 1, 1}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}};

    private Assets() {
    }

    /** A PNG of one colour (#rrggbb) with the number drawn in white or black blocks. */
    static byte[] placeholderPng(int width, int height, String colour, int number) {
        int rgb = Integer.parseInt(colour.substring(1), 16);
        int r = rgb >> 16 & 255, g = rgb >> 8 & 255, b = rgb & 255;
        int ink = (r * 299 + g * 587 + b * 114) / 1000 > 140 ? 0 : 255;
        String text = String.valueOf(number);
        int cell = Math.max(1, Math.min(width / (text.length() * 4 + 1), height / 12));
        int left = (width - (text.length() * 4 - 1) * cell) / 2;
        int top = (height - 5 * cell) / 2;
        byte[] raw = new byte[height * (width * 3 + 1)];
        int p = 0;
        for (int y = 0; y < height; y++) {
            raw[p++] = 0;
            for (int x = 0; x < width; x++) {
                boolean on = false;
                int cx = x - left, cy = y - top;
                if (cx >= 0 && cy >= 0 && cy < 5 * cell) {
                    int index = cx / cell / 4, col = cx / cell % 4;
                    if (index < text.length() && col < 3)
                        on = (DIGITS[text.charAt(index) - '0'][cy / cell] >> (2 - col) & 1) == 1;
                }
                raw[p++] = (byte) (on ? ink : r);
                raw[p++] = (byte) (on ? ink : g);
                raw[p++] = (byte) (on ? ink : b);
            }
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            ByteArrayOutputStream packed = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            while (!deflater.finished())
                packed.write(buffer, 0, deflater.deflate(buffer));
            chunk(out, "IDAT", packed.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        d.write(name);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A page file as the app stores it: the image with its first two header bytes blanked. */
    static byte[] pageBin(byte[] image) {
        byte[] data = image.clone();
        data[0] = 0;
        data[1] = 0;
        return data;
    }

    /** One second of a sine tone, 8 kHz mono 16-bit WAV. */
    static byte[] toneWav(int hertz) {
        int samples = 8000;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            DataOutputStream d = new DataOutputStream(out);
            d.writeBytes("RIFF");
            d.writeInt(Integer.reverseBytes(36 + samples * 2));
            d.writeBytes("WAVEfmt ");
            d.writeInt(Integer.reverseBytes(16));
            d.writeShort(Short.reverseBytes((short) 1));
            d.writeShort(Short.reverseBytes((short) 1));
            d.writeInt(Integer.reverseBytes(8000));
            d.writeInt(Integer.reverseBytes(16000));
            d.writeShort(Short.reverseBytes((short) 2));
            d.writeShort(Short.reverseBytes((short) 16));
            d.writeBytes("data");
            d.writeInt(Integer.reverseBytes(samples * 2));
            for (int i = 0; i < samples; i++)
                d.writeShort(Short.reverseBytes((short) (Math.sin(2 * Math.PI * hertz * i / 8000.0) * 8000)));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** A zip of the given entries (name to content), in their order. */
    static byte[] zip(Map<String, byte[]> entries) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
