/*
 * Builds an OkHttpClient that trusts only the certificates in the bundled asset srca.cer, and
 * separately offers fire-and-forget GET requests with retries. The constructor reads the asset and
 * hands the stream to trustManagerForCertificates, which loads every certificate into an empty
 * KeyStore from newEmptyKeyStore. It then derives a single X509TrustManager from that store, and
 * an SSLContext built on it supplies the client's socket factory. The static HttpGet methods do
 * not use that pinned client: each attempt creates a plain OkHttpClient and, on network failure,
 * re-posts itself through ThreadUtils after a growing delay.
 */
package com.lanvotec.sdk.utils;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Arrays;
import java.util.Collection;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HTTPSUtils {

    public Context mContext;
    private OkHttpClient client;

    /**
     * Returns null when the certificate asset could not be opened, because the IOException is only
     * printed and the field is never set.
     */
    public OkHttpClient getInstance() {
        return client;
    }

    /**
     * 使用 assets 中的证书 srca.cer 创建 OkHttpClient
     */
    public HTTPSUtils(Context context) {
        this.mContext = context;
        InputStream is = null;
        try {
            //获取证书文件
            is = context.getAssets().open("srca.cer");
            SSLSocketFactory sslSocketFactory;
            X509TrustManager trustManager;
            //获取SSLSocketFactory、trustManager
            try {
                // Security failures are rethrown unchecked, so a bad certificate file makes the
                // constructor throw instead of leaving client null.
                trustManager = trustManagerForCertificates(is);
                SSLContext sslContext = SSLContext.getInstance("TLS");
                sslContext.init(null, new TrustManager[]{trustManager}, null);
                sslSocketFactory = sslContext.getSocketFactory();
            } catch (GeneralSecurityException e) {
                throw new RuntimeException(e);
            }
            client =  new OkHttpClient.Builder()
                    .sslSocketFactory(sslSocketFactory, trustManager)
                    .build();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * trustManager
     *
     * @param in 证书输入流
     */
    private X509TrustManager trustManagerForCertificates(InputStream in) throws GeneralSecurityException

    {
        //通过CertificateFactory，读取并生成证书
        CertificateFactory certificateFactory = CertificateFactory.getInstance("X.509");
        // Reads every certificate in the stream, so a file holding a chain yields several trusted
        // entries.
        Collection<? extends Certificate> certificates = certificateFactory.generateCertificates(in);
        if (certificates.isEmpty()) {
            throw new IllegalArgumentException("expected non-empty set of trusted certificates");
        }

        //为了得到TrustManager，创建一个默认类型的并包含了密码的keyStore
        final char[] password = "password".toCharArray(); // 不重要

        KeyStore keyStore = newEmptyKeyStore(password);
        int index = 0;
        // Aliases are consecutive indexes, "0", "1" and so on, which keeps them unique within the
        // store.
        for (Certificate certificate : certificates) {
            String certificateAlias = Integer.toString(index++);
            //添加已经信任的证书
            keyStore.setCertificateEntry(certificateAlias, certificate);
        }

        //使用最新的keyStore，创建一个TrustManagerFactory，
        KeyManagerFactory keyManagerFactory =
                KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagerFactory.init(keyStore, password);

        TrustManagerFactory trustManagerFactory =
                TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        // Initialising with the store makes the resulting trust manager accept only chains that
        // end in the loaded certificates.
        trustManagerFactory.init(keyStore);
        TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
        //添加完后确认一下，如果结果不正确，则会抛出异常
        if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
            throw new IllegalStateException("Unexpected default trust managers:"
                    + Arrays.toString(trustManagers));
        }
        //最后返回
        return (X509TrustManager) trustManagers[0];
    }

    /**
     * 创建一个证书库
     *
     * @param password 证书库密码
     * @return 空的证书库
     * @throws GeneralSecurityException
     */
    private KeyStore newEmptyKeyStore(char[] password) throws GeneralSecurityException {
        try {
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty store, and it still needs a load call
            // before entries can be added.
            keyStore.load(null, password);
            return keyStore;
        } catch (IOException e) {
            // An IOException cannot come from a load with a null stream, so it is treated as
            // impossible.
            throw new AssertionError(e);
        }
    }

    public interface OnResponseListener{
        void OnResponse(boolean isSuccess, String response);
    }
    /**
     * Uses max 3, so up to four attempts are made: count 0, 1, 2 and 3.
     */
    public static void HttpGet(String url, OnResponseListener listener) {
        HttpGet(url, listener, 0, 3);
    }
    public static void HttpGet(String url, OnResponseListener listener, int max) {
        HttpGet(url, listener, 0, max);
    }

    /**
     * The count is the number of attempts made before this one. Only network failures trigger a
     * retry. Any HTTP response, including non-200, is reported to the listener at once with its
     * body text.
     */
    private static void HttpGet(String url, OnResponseListener listener, int count, int max) {
        OkHttpClient client = new OkHttpClient();    //创建OkHttpClient对象。
        Request request = new Request.Builder()
                .url(url)                            //传入请求url
                .build();                            //创建Request 对象
        Call call = client.newCall(request);         //得到Call对象
        // OkHttp runs these callbacks on its own background thread, so the listener is not called
        // on the UI thread.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (count < max) { // 继续再试
                    // The delay is 10 seconds times the count, capped at 30 seconds: count 0
                    // retries immediately, 1 after 10 s, 2 after 20 s, and 3 or more after 30 s.
                    long delayTimes = TimeUnit.SECONDS.toMillis(Math.min(3, count ) * 10);
                    ThreadUtils.runInUIThread(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("HTTPSUtils", " try " + count);
                            // The retry is a fresh call with the count raised by one, so the same
                            // listener eventually gets exactly one result.
                            HttpGet(url, listener, count + 1, max);
                        }
                    }, delayTimes);
                } else {
                    if(listener != null) {
                        listener.OnResponse(false,"failure");
                    }
                }
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.code() == 200) {
                    if(listener != null) {
                        listener.OnResponse(true, response.body().string());
                    }
                }
                else {
                    if(listener != null) {
                        listener.OnResponse(false, response.body().string());
                    }
                }
            }
        });
    }

}
