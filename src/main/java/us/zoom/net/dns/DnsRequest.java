/*
 * Holds an id, a name and a record type, and serializes them on demand into a single DNS query
 * packet; DnsResponse later matches a reply to it by the id.
 */
package us.zoom.net.dns;

import androidx.annotation.NonNull;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * One recursive DNS question (class IN) in wire format.
 */
public class DnsRequest {

    private final short id;
    @NonNull
    private final String domain;
    private final int type;

    public DnsRequest(short id, @NonNull String domain, int type) {
        this.id = id;
        this.domain = domain;
        this.type = type;
    }

    public short getId() {
        return id;
    }

    public int getType() {
        return type;
    }

    /**
     * The query message: header with the id, recursion desired and one question, then the
     * question's name as length-prefixed labels, its type and class IN.
     */
    @NonNull
    public byte[] getUDP() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        writeShort(out, id);
        // Flags, then the counts: one question and zero answer, authority and additional records.
        writeShort(out, 0x0100);
        writeShort(out, 1);
        writeShort(out, 0);
        writeShort(out, 0);
        writeShort(out, 0);
        // Empty labels are skipped, so "a.bc." and "a.bc" both give 1 'a' 2 'b' 'c' 0.
        for (String label : domain.split("\\.")) {
            if (label.isEmpty()) {
                continue;
            }
            byte[] bytes = label.getBytes(StandardCharsets.UTF_8);
            out.write(bytes.length);
            out.write(bytes, 0, bytes.length);
        }
        out.write(0);
        writeShort(out, type);
        writeShort(out, 1);
        return out.toByteArray();
    }

    /**
     * Writes the low 16 bits big-endian: 0x0100 gives 0x01 then 0x00, and a short id of -1 gives
     * 0xFF 0xFF.
     */
    private static void writeShort(@NonNull ByteArrayOutputStream out, int value) {
        out.write((value >> 8) & 0xFF);
        out.write(value & 0xFF);
    }
}
