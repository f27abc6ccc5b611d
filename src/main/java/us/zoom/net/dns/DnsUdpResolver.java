/*
 * Sends one DNS query per server over UDP and waits for a single reply. Any I/O failure or timeout
 * becomes null, so the base resolver moves on to the next server. Each request opens its own
 * socket, and the socket is closed on every path.
 */
package us.zoom.net.dns;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.List;

public class DnsUdpResolver extends DnsResolver{

    private static final String TAG = "DnsUdpResolver";

    private final int UDP_PORT = 53;

    private static final SecureRandom RANDOM = new SecureRandom();

    public DnsUdpResolver(@NonNull String server) {
        this(new String[]{server});
    }

    public DnsUdpResolver(String[] server) {
        super(server);
    }

    DnsUdpResolver(List<String> server) {
        super(server);
    }

    @Override
    @Nullable
    protected DnsResponse request(@NonNull String DNSAddress,
            @NonNull String domain, int type) {
        // nextInt(65536) gives 0 to 65535, and the cast keeps the low 16 bits, so 40000 becomes
        // -25536.
        short transID = (short) RANDOM.nextInt(65536);

        DnsRequest request = new DnsRequest(transID, domain, type);
        byte[] requestBytes = request.getUDP();

        InetAddress address;
        DatagramSocket udpSocket = null;
        try{
            address = InetAddress.getByName(DNSAddress);
            udpSocket = new DatagramSocket();
            DatagramPacket udpPacket = new DatagramPacket(
                    requestBytes, requestBytes.length, address, UDP_PORT);
            // The timeout is in seconds: the default 10 becomes 10000 ms, after which receive
            // throws SocketTimeoutException, which is an IOException.
            udpSocket.setSoTimeout(timeout*1000);
            udpSocket.send(udpPacket);
            // Datagrams longer than 2048 bytes are cut to the buffer size, and getData hands over
            // the whole buffer, not just the received length.
            byte[] responseBytes = new byte[2048];
            DatagramPacket datagramPacket = new DatagramPacket(
                    responseBytes, responseBytes.length);
            udpSocket.receive(datagramPacket);
            DnsResponse dnsResponse = new DnsResponse(request, datagramPacket.getData());
            return dnsResponse;
        }catch(IOException e){
            return null;
        }finally{
            if (udpSocket != null) {
                udpSocket.close();
            }
        }
    }
}
