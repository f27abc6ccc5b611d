/*
 * Parses a raw DNS reply against its request: the constructor checks the header, skips the
 * questions and reads each answer, keeping only records of the requested type. The whole message
 * stays in data because readName follows compression pointers to any offset, even while it decodes
 * record data.
 */
package us.zoom.net.dns;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a DnsRequest, read from wire format. Only answers of the asked type are kept:
 * addresses for A/AAAA, names for CNAME/NS/PTR. A message that is not the reply to the request
 * (other id, not a response) or that is cut short is an IOException.
 */
public class DnsResponse {

    @NonNull
    private final List<Record> records = new ArrayList<>();

    @NonNull
    private final byte[] data;

    public DnsResponse(@NonNull DnsRequest request, @NonNull byte[] data) throws IOException {
        this.data = data;
        if (data.length < 12) {
            throw new IOException("DNS message too short");
        }
        // readShort gives 0..65535 while the id is a signed short, so the cast lets a reply id of
        // 0xFFFE match a request id of -2.
        if ((short) readShort(0) != request.getId()) {
            throw new IOException("DNS reply to another request");
        }
        int flags = readShort(2);
        // The top flag bit marks a response; the low four bits hold the response code.
        if ((flags & 0x8000) == 0) {
            throw new IOException("DNS message is not a response");
        }
        if ((flags & 0x000F) != 0) {
            return; // name error, server failure, refused...: no records
        }
        int questions = readShort(4);
        int answers = readShort(6);
        int pos = 12;
        for (int i = 0; i < questions; i++) {
            // Each question is a name followed by 4 bytes of type and class, which are stepped
            // over.
            pos = skipName(pos) + 4;
        }
        for (int i = 0; i < answers; i++) {
            StringBuilder owner = new StringBuilder();
            pos = readName(pos, owner, 0);
            int type = readShort(pos);
            // After the owner name come type, class, a 4-byte TTL and the 2-byte data length, so
            // the length sits 8 bytes in and the data starts 10 bytes in.
            int length = readShort(pos + 8);
            int rdata = pos + 10;
            // pos moves past the record before the type check, so a skipped record (say a CNAME
            // while asking for A) still leaves pos at the next answer.
            pos = rdata + length;
            if (pos > data.length) {
                throw new IOException("DNS answer cut short");
            }
            if (type != request.getType()) {
                continue;
            }
            String value = readValue(type, rdata, length);
            if (value != null) {
                records.add(new Record(owner.toString(), type, value));
            }
        }
    }

    @NonNull
    public List<Record> getRecords() {
        return records;
    }

    /**
     * Returns null for types it doesn't read; an address of the wrong size throws instead.
     */
    private String readValue(int type, int offset, int length) throws IOException {
        switch (type) {
            case Record.TYPE_A:
            case Record.TYPE_AAAA:
                if (length != (type == Record.TYPE_A ? 4 : 16)) {
                    throw new IOException("bad address length");
                }
                byte[] address = new byte[length];
                System.arraycopy(data, offset, address, 0, length);
                return InetAddress.getByAddress(address).getHostAddress();
            case Record.TYPE_CNAME:
            case Record.TYPE_NS:
            case Record.TYPE_PTR:
                StringBuilder name = new StringBuilder();
                readName(offset, name, 0);
                return name.toString();
            default:
                return null;
        }
    }

    private int readShort(int offset) throws IOException {
        if (offset + 2 > data.length) {
            throw new IOException("DNS message cut short");
        }
        return ((data[offset] & 0xFF) << 8) | (data[offset + 1] & 0xFF);
    }

    private int skipName(int pos) throws IOException {
        return readName(pos, new StringBuilder(), 0);
    }

    /**
     * Appends the dotted name at pos (following compression pointers) and returns the offset just
     * past the name where it is written.
     */
    private int readName(int pos, @NonNull StringBuilder name, int jumps) throws IOException {
        while (true) {
            if (pos >= data.length) {
                throw new IOException("DNS name cut short");
            }
            int len = data[pos] & 0xFF;
            if (len == 0) {
                return pos + 1;
            }
            // Top two bits set mark a pointer whose low 14 bits are an offset; the pointer ends
            // the name, so 3 'w' 'w' 'w' 0xC0 0x0C gives "www" joined to the name at offset 12 and
            // returns pos + 6.
            if ((len & 0xC0) == 0xC0) {
                // Each followed pointer adds one to jumps; past 16 a pointer cycle throws instead
                // of recursing without end.
                if (jumps > 16) {
                    throw new IOException("DNS name pointer loop");
                }
                readName(readShort(pos) & 0x3FFF, name, jumps + 1);
                return pos + 2;
            }
            if (pos + 1 + len > data.length) {
                throw new IOException("DNS label cut short");
            }
            if (name.length() > 0) {
                name.append('.');
            }
            name.append(new String(data, pos + 1, len, StandardCharsets.UTF_8));
            pos += 1 + len;
        }
    }
}
