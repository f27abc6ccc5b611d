/*
 * Reads every certificate in the AndroidCAStore keystore into PEM entries and reports the set only
 * when its text changes. collect rebuilds certificateEntries and the joined certificates string,
 * then empties the list if the text is blank or matches lastCertificates. report passes a snapshot
 * of the list to api.dbjc and clears it. Both methods swap these fields under the instance lock.
 */
package com.garrobex.security.mtd.datacollection;

import com.solmetro.gd.qkz.hbfhc;


import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Enumeration;
import java.util.HashMap;

class CaCertificatesSensor extends PeriodicCollector {
    private static class CaCertificatesCollector extends CollectTask {
        private CaCertificatesCollector(Collector sensor) {
            super(sensor);
        }
    }

    private static CaCertificatesSensor instance;

    private ArrayList<HashMap<String, String>> certificateEntries;
    /**
     * Concatenated PEM text of the last set that was kept; a poll that produces identical text is
     * treated as no change.
     */
    private String lastCertificates;
    private String certificates;

    static CaCertificatesSensor getInstance() {
        if (instance == null) {
            instance = new CaCertificatesSensor();
        }
        return instance;
    }

    private CaCertificatesSensor() {
        sensorId = SensorType.CA_CERTIFICATES_SENSOR.getCode();
        lastCertificates = "";
        certificates = "";
        ArrayList<String> CA_CERTS = new ArrayList();
        certificateEntries = new ArrayList();
    }

    @Override
    public CollectTask createTask() {
        return new CaCertificatesCollector(this);
    }


    @Override
    public void collect() {
        hbfhc.dbjc("DCCC", "");
        if (running) {
            super.collect();
            synchronized (this) {
                certificateEntries = new ArrayList();
                certificates = "";
            }
            try {
                KeyStore keyStore = KeyStore.getInstance("AndroidCAStore");
                if (keyStore != null) {
                    // The keystore is loaded with no stream and no password. Any failure here or
                    // in the loop lands in one of the catches below, keeping whatever entries were
                    // added before it.
                    keyStore.load(null, null);
                    Enumeration<String> aliases = keyStore.aliases();
                    while (aliases.hasMoreElements()) {
                        X509Certificate x509Certificate = (X509Certificate) keyStore.getCertificate(aliases.nextElement());
                        final byte[] derCertificate = x509Certificate.getEncoded();
                        // The MIME encoder splits the Base64 text into lines of at most 76
                        // characters separated by CRLF, and the result is wrapped in the PEM
                        // header and footer.
                        String pemData = "-----BEGIN CERTIFICATE-----\n" + Base64.getMimeEncoder().encodeToString(derCertificate) + "\n-----END CERTIFICATE-----";
                        HashMap<String, String> entry = new HashMap();
                        entry.put("certificateData", pemData);
                        certificateEntries.add(entry);
                        certificates += pemData;
                    }
                }
            }
            catch (IOException e) {
                hbfhc.dbjc("DCCC", "", e);
            }
            catch (KeyStoreException e) {
                hbfhc.dbjc("DCCC", "", e);
            }
            catch (CertificateException e) {
                hbfhc.dbjc("DCCC", "", e);
            }
            catch (NoSuchAlgorithmException e) {
                hbfhc.dbjc("DCCC", "", e);
            }
            catch (ArrayIndexOutOfBoundsException e) {
                hbfhc.dbjc("DCCC", "", e);
            }
            synchronized (this) {
                // Example: two polls return the same two certificates. The second poll's text
                // equals lastCertificates, so its list is emptied and report sends nothing.
                if ((certificates.length() <= 0) || (certificates.equals(lastCertificates))) {
                    certificateEntries = new ArrayList();
                } else {
                    lastCertificates = certificates;
                }
            }
        }
    }

    @Override
    public void report() {
        hbfhc.dbjc("DCCC", "");
        Object[] values;
        boolean reportable;
        synchronized (this) {
            reportable = (!certificateEntries.isEmpty()) && (running);
            // The snapshot is taken under the lock so that api.dbjc runs outside it, on an array
            // that a later collect will not refill.
            values = certificateEntries.toArray();
        }
        if (reportable) {
            api.dbjc(lastPollTime, "deviceCACertificates", values);
            synchronized (this) {
                certificateEntries = new ArrayList();
                // Clearing the list means each changed certificate set is reported at most once;
                // lastReportTime records the poll it came from.
                lastReportTime = lastPollTime;
            }
        }
    }
}
