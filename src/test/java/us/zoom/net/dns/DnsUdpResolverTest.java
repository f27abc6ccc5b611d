package us.zoom.net.dns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkProperties;

import androidx.test.core.app.ApplicationProvider;

import java.io.ByteArrayOutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The lookup the native side's DNS query runs (the device's servers' resolver), against a small
 * DNS responder on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
public class DnsUdpResolverTest {

    /** How the responder answers: with records, with NXDOMAIN, or as if to another request. */
    private enum Mode { ANSWER, NAME_ERROR, OTHER_ID }

    private DatagramSocket responder;
    private Thread thread;
    private volatile Mode mode = Mode.ANSWER;
    /**
     * Each entry is name/type, for example meet.example.org/1, added by the server thread under
     * the list's lock.
     */
    private final List<String> asked = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The socket is created unbound so that address reuse can be set before binding, which
        // lets each test bind port 53 again after the previous test closed it.
        responder = new DatagramSocket(null);
        responder.setReuseAddress(true);
        // The resolvers are given only an address, so the responder takes the standard DNS port.
        responder.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 53));
        thread = new Thread(this::serve);
        thread.start();
    }

    @After
    public void tearDown() throws Exception {
        // Closing the socket makes the blocked receive throw, which ends serve; the join waits at
        // most 2 seconds.
        responder.close();
        thread.join(2000);
    }

    private void serve() {
        // One 512-byte buffer is reused: each query is turned into a reply before the next receive
        // overwrites it.
        byte[] buf = new byte[512];
        while (!responder.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                responder.receive(packet);
                byte[] reply = reply(buf, packet.getLength());
                responder.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
            } catch (Exception e) {
                return;
            }
        }
    }

    /** The query's header and question, then the answers: a CNAME and two A records. */
    private byte[] reply(byte[] query, int length) {
        // The question starts after the 12-byte header as length-prefixed labels ending in a zero
        // byte, so meet.example.org is read as meet, example and org.
        int end = 12;
        StringBuilder name = new StringBuilder();
        while (query[end] != 0) {
            int len = query[end];
            name.append(name.length() > 0 ? "." : "").append(new String(query, end + 1, len));
            end += len + 1;
        }
        // The two bytes after the terminating zero are the query type, read big-endian; it is 1
        // for the A queries below.
        int type = ((query[end + 1] & 0xFF) << 8) | (query[end + 2] & 0xFF);
        synchronized (asked) {
            asked.add(name + "/" + type);
        }
        // Skips the zero byte, the 2-byte type and the 2-byte class, so end marks the end of the
        // question.
        end += 5;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int id = ((query[0] & 0xFF) << 8) | (query[1] & 0xFF);
        if (mode == Mode.OTHER_ID) {
            // Changing the id makes the reply match no pending query, as a reply to another
            // request would.
            id ^= 0x5555;
        }
        out.write(id >> 8);
        out.write(id);
        out.write(0x81);
        // Only the second flag byte changes for NAME_ERROR, and that change makes the reply an
        // NXDOMAIN.
        out.write(mode == Mode.NAME_ERROR ? 0x83 : 0x80);
        // The counts follow: one question, then three answers in ANSWER mode or none otherwise,
        // then zero authority and zero additional records.
        out.write(0);
        out.write(1);
        out.write(0);
        out.write(mode == Mode.ANSWER ? 3 : 0);
        out.write(new byte[4], 0, 4);
        // Copies the question exactly as asked, so the pointers to offset 12 in the records name
        // it.
        out.write(query, 12, end - 12);
        if (mode == Mode.ANSWER) {
            // a CNAME record (not asked for), then two A records, all named by a pointer to offset 12
            byte[] cname = {(byte) 0xC0, 12, 0, 5, 0, 1, 0, 0, 0, 60, 0, 2, (byte) 0xC0, 12};
            out.write(cname, 0, cname.length);
            for (int last : new int[] {3, 4}) {
                byte[] a = {(byte) 0xC0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4, 10, 1, 2, (byte) last};
                out.write(a, 0, a.length);
            }
        }
        return out.toByteArray();
    }


    @Test
    public void theNativeSidesQueryAsksTheDeviceServersForTheAddresses() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) ApplicationProvider.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        LinkProperties properties = new LinkProperties();
        properties.addDnsServer(InetAddress.getByName("127.0.0.1"));
        shadowOf(cm).setLinkProperties(cm.getActiveNetwork(), properties);

        // The CNAME is skipped and only the two A addresses come back, in answer order.
        assertArrayEquals(new String[] {"10.1.2.3", "10.1.2.4"}, AndroidDnsQuery.query("meet.example.org", Record.TYPE_A));
        assertEquals("meet.example.org/1", asked.get(0));
        // A null name yields an empty array, not null.
        assertEquals(0, AndroidDnsQuery.query(null, Record.TYPE_A).length);
    }

    @Test
    public void unknownNameAndForeignReplyGiveNoRecords() {
        mode = Mode.NAME_ERROR;
        // NXDOMAIN gives an empty list, and so does a reply whose id does not match the query.
        assertEquals(0, new DnsUdpResolver("127.0.0.1").resolve("nowhere.example.org", Record.TYPE_A).size());
        mode = Mode.OTHER_ID;
        assertEquals(0, new DnsUdpResolver("127.0.0.1").resolve("meet.example.org", Record.TYPE_A).size());
    }

    @Test
    public void noServerAsksNothing() {
        // With no servers, the resolver returns null and sends nothing, so the responder records
        // no question.
        assertNull(new DnsUdpResolver(new String[0]).resolve("meet.example.org", Record.TYPE_A));
        assertEquals(0, asked.size());
    }
}
