// Stand-in for com.commonsware.cwac.security.trust.TrustManagerBuilder (CWAC-Security), which is not
// served. A small working replacement for the called members: useDefault() adds the platform's
// default X509 trust managers (system CAs), buildArray() gives one X509TrustManager that trusts a
// chain when any added manager does.
package com.commonsware.cwac.security.trust;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustManagerBuilder {
    private final List<X509TrustManager> managers = new ArrayList<>();

    public TrustManagerBuilder useDefault() throws NoSuchAlgorithmException, KeyStoreException {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                managers.add((X509TrustManager) manager);
            }
        }
        return this;
    }

    public TrustManager[] buildArray() {
        return new TrustManager[]{new AnyOfTrustManager(new ArrayList<>(managers))};
    }

    private static final class AnyOfTrustManager implements X509TrustManager {
        private final List<X509TrustManager> managers;

        AnyOfTrustManager(List<X509TrustManager> managers) {
            this.managers = managers;
        }

        @Override
        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            CertificateException last = new CertificateException("no trust manager trusts this chain");
            for (X509TrustManager manager : managers) {
                try {
                    manager.checkClientTrusted(chain, authType);
                    return;
                } catch (CertificateException e) {
                    last = e;
                }
            }
            throw last;
        }

        @Override
        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            CertificateException last = new CertificateException("no trust manager trusts this chain");
            for (X509TrustManager manager : managers) {
                try {
                    manager.checkServerTrusted(chain, authType);
                    return;
                } catch (CertificateException e) {
                    last = e;
                }
            }
            throw last;
        }

        @Override
        public X509Certificate[] getAcceptedIssuers() {
            List<X509Certificate> issuers = new ArrayList<>();
            for (X509TrustManager manager : managers) {
                for (X509Certificate issuer : manager.getAcceptedIssuers()) {
                    issuers.add(issuer);
                }
            }
            return issuers.toArray(new X509Certificate[0]);
        }
    }
}
