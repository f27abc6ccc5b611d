/*
 * Describes one resolved DNS answer as a domain, a numeric record type and a string value. The
 * file also holds the type codes and an annotation that limits int parameters to those codes. The
 * fields are private and are never reassigned after construction.
 */
package us.zoom.net.dns;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class Record {

    /**
     * Values follow the 16-bit type codes of the DNS protocol; for example, TYPE_AAAA is 0x001C,
     * which is 28.
     */
    public static final int TYPE_A = 0x0001;
    public static final int TYPE_NS = 0x0002;
    public static final int TYPE_MD = 0x0003;
    public static final int TYPE_MF = 0x0004;
    public static final int TYPE_CNAME = 0x0005;
    public static final int TYPE_SOA = 0x0006;
    public static final int TYPE_MB = 0x0007;
    public static final int TYPE_MG = 0x0008;
    public static final int TYPE_MR = 0x0009;
    public static final int TYPE_NULL = 0x000A;
    public static final int TYPE_WKS = 0x000B;
    public static final int TYPE_PTR = 0x000C;
    public static final int TYPE_HINFO = 0x000D;
    public static final int TYPE_MINFO = 0x000E;
    public static final int TYPE_MX = 0x000F;
    public static final int TYPE_TXT = 0x0010;
    public static final int TYPE_RP = 0x0011;
    public static final int TYPE_AFSDB = 0x0012;
    public static final int TYPE_AAAA = 0x001C;
    public static final int TYPE_LOC = 0x001D;
    public static final int TYPE_SRV = 0x0021;
    public static final int TYPE_NAPTR = 0x0023;
    public static final int TYPE_KX = 0x0024;
    public static final int TYPE_CERT = 0x0025;
    /**
     * These codes are listed out of numeric order, so check the hex value rather than the position
     * when adding a code.
     */
    public static final int TYPE_SIG = 0x0018;
    public static final int TYPE_KEY = 0x0019;
    public static final int TYPE_DNAME = 0x0027;
    public static final int TYPE_APL = 0x002A;
    public static final int TYPE_DS = 0x002B;
    public static final int TYPE_SSHFP = 0x002C;
    public static final int TYPE_IPSECKEY = 0x002D;
    public static final int TYPE_RRSIG = 0x002E;
    public static final int TYPE_NSEC = 0x002F;
    public static final int TYPE_DNSKEY = 0x0030;
    public static final int TYPE_DHCID = 0x0031;
    public static final int TYPE_NSEC3 = 0x0032;
    public static final int TYPE_NSEC3PARAM = 0x0033;
    public static final int TYPE_TLSA = 0x0034;
    public static final int TYPE_CDS = 0x003B;
    public static final int TYPE_CDNSKEY = 0x003C;
    public static final int TYPE_OPT = 0x0029;
    public static final int TYPE_TKEY = 0x00F9;
    public static final int TYPE_TSIG = 0x00FA;
    public static final int TYPE_IXFR = 0x00FB; /* incremental */
    public static final int TYPE_AXFR = 0x00FC; /* standard */
    public static final int TYPE_MAILB = 0x00FD;
    public static final int TYPE_MAILA = 0x00FE;
    public static final int TYPE_ANY = 0x00FF;
    public static final int TYPE_URI = 0x0100;
    public static final int TYPE_CAA = 0x0101;
    public static final int TYPE_TA = 0x8000;
    public static final int TYPE_DLV = 0x8001;

    /**
     * TYPE_MULTI and TYPE_SMART sit far above the other codes, and they are included in RecordType
     * so that annotated parameters accept them.
     */
    public static final int TYPE_MULTI = 40000;
    public static final int TYPE_SMART = 40001;

    /**
     * RecordType has SOURCE retention, so only lint checks it at build time; any int still
     * compiles and is stored as given.
     */
    @IntDef({
            TYPE_A,
            TYPE_NS,
            TYPE_MD,
            TYPE_MF,
            TYPE_CNAME,
            TYPE_SOA,
            TYPE_MB,
            TYPE_MG,
            TYPE_MR,
            TYPE_NULL,
            TYPE_WKS,
            TYPE_PTR,
            TYPE_HINFO,
            TYPE_MINFO,
            TYPE_MX,
            TYPE_TXT,
            TYPE_RP,
            TYPE_AFSDB,
            TYPE_AAAA,
            TYPE_LOC,
            TYPE_SRV,
            TYPE_NAPTR,
            TYPE_KX,
            TYPE_CERT,
            TYPE_SIG,
            TYPE_KEY,
            TYPE_DNAME,
            TYPE_APL,
            TYPE_DS,
            TYPE_RRSIG,
            TYPE_NSEC,
            TYPE_DNSKEY,
            TYPE_DHCID,
            TYPE_NSEC3,
            TYPE_NSEC3PARAM,
            TYPE_TLSA,
            TYPE_CDS,
            TYPE_CDNSKEY,
            TYPE_OPT,
            TYPE_TKEY,
            TYPE_TSIG,
            TYPE_IXFR,
            TYPE_AXFR,
            TYPE_MAILA,
            TYPE_MAILB,
            TYPE_ANY,
            TYPE_URI,
            TYPE_CAA,
            TYPE_TA,
            TYPE_DLV,

            TYPE_SMART,
            TYPE_MULTI,
    })
    @Retention(RetentionPolicy.SOURCE)
    @interface RecordType{}

    /**
     * 记录类型，值来自上面的 TYPE_ 常量
     */
    private @RecordType
    int type;

    /**
     * A 类型值
     * CNAME 类型值
     */
    private @NonNull String value;

    /**
     * The domain this record belongs to, as passed to the constructor, with no check or
     * normalizing.
     */
    private @NonNull String domain;

    /**
     * Arguments are stored as given, with no null or range check, so the NonNull and RecordType
     * rules depend on callers.
     */
    public Record(@NonNull String domain, @RecordType int type, @NonNull String value) {
        this.type = type;
        this.value = value;
        this.domain = domain;
    }

    /**
     * 获取域名
     */
    public @NonNull String getDomain(){
        return domain;
    }

    /**
     * 获取值，详见 value 说明
     */
    public @NonNull String getValue(){
        // AndroidDnsQuery keeps only this value for each record and drops the domain and type.
        return value;
    }

    @Override
    public @NonNull String toString() {
        // Produces, for example, Record{type=5, value='v', domain='d'}, with the type written as a
        // decimal number.
        return "Record{" +
                "type=" + type +
                ", value='" + value + '\'' +
                ", domain='" + domain + '\'' +
                '}';
    }
}
