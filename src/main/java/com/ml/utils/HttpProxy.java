/*
 * Sends form-encoded HTTP POST requests and keeps each calling thread's response body and status
 * code for later reads. Both sendPost overloads end in the list-based one, which builds a new
 * client from getHttpClient for every request and shuts it down afterwards. That client sends
 * HTTPS through SSLSocketFactoryEx, whose own TLS context checks the leaf certificate's dates,
 * then defers to the platform trust manager, then checks the host name. Callers read getResult and
 * getStatusCode on the same thread right after sendPost returns, because the values live in
 * ThreadLocals.
 */
package com.ml.utils;

import android.util.Log;

import com.melredor.sdk.MLSDK;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class HttpProxy {
	/**
	 * Built once, when the class is first loaded, from the SDK main URL plus "/v2/", so MLSDK must
	 * be ready before HttpProxy is first used and later changes to the main URL are not seen here.
	 */
	private static String mstr_url = MLSDK.getInstance().getMainURL()+"/v2/";
	private static String mstr_type = "User";
	/**
	 * Milliseconds, used three times below: the wait for a pooled connection, the connect timeout
	 * and the socket read timeout.
	 */
	private static int mTimeOut = 15000;

	// 每个线程各自的结果，同时进行的请求互不覆盖
	private static ThreadLocal<Integer> mStatusCode = new ThreadLocal<Integer>();
	private static ThreadLocal<String> mResult = new ThreadLocal<String>();

	public static HttpClient getHttpClient()
	  {
	      try{
			  KeyStore localTrustStore = KeyStore.getInstance(KeyStore.getDefaultType());
			  // Loading with null input and null password gives an empty key store; it only
			  // satisfies the parent constructor, since SSLSocketFactoryEx makes its sockets from
			  // its own context.
			  localTrustStore.load(null, null);

			  SSLSocketFactory ssl = new SSLSocketFactoryEx(localTrustStore);

			  HttpParams params = new BasicHttpParams();
	          HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
	          // Default charset for bodies that declare none; sendPost sets UTF-8 explicitly on
	          // its form entity.
	          HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
	          HttpProtocolParams.setUseExpectContinue(params, true);
	          ConnManagerParams.setTimeout(params, mTimeOut);
	          HttpConnectionParams.setConnectionTimeout(params, mTimeOut);
	          HttpConnectionParams.setSoTimeout(params, mTimeOut);

	          SchemeRegistry schReg = new SchemeRegistry();
	          schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
	          schReg.register(new Scheme("https", ssl, 443));
			  // Each call gets its own manager and pool, which sendPost shuts down once its single
			  // request is done.
			  ThreadSafeClientConnManager conMgr = new ThreadSafeClientConnManager(params, schReg);
			  return new DefaultHttpClient(conMgr, params);
	      }catch (Exception e){
	    	  e.printStackTrace();
		   // Any setup failure falls back to a default client, which has none of the timeouts or
		   // scheme settings above.
		   return new DefaultHttpClient();
	      }
	  }

	public static String getLoginUrl(){
		// Yields the main URL followed by "/v2/User".
		return mstr_url + mstr_type;
	}

	public static String getResult() {
		return mResult.get();
	}

	public static int getStatusCode() {
		// Returns 0 when this thread has not yet completed a request.
		return mStatusCode.get() == null ? 0 : mStatusCode.get();
	}

	public static boolean sendPost(String actionUrl, List paramsList, List headerList) {
			HttpPost httpPost = new HttpPost(actionUrl);
			HttpClient httpClient = HttpProxy.getHttpClient();
			Locale l = Locale.getDefault();
            // Joins language and country, so an English/US locale gives "en-US"; with no country
            // the value ends in a bare "-".
            String language = l.getLanguage() + "-" + l.getCountry();

            //传入请求头
            httpPost.addHeader("Content-type", "application/x-www-form-urlencoded; charset=UTF-8");
			httpPost.addHeader("Accept-Language", language);
			Iterator it = headerList.iterator();
			while (it.hasNext()) {
				NameValuePair nameValuePair = (NameValuePair) it.next();
				// setHeader replaces any header of the same name, so caller entries can override
				// the Content-type and Accept-Language set above.
				httpPost.setHeader(nameValuePair.getName(), nameValuePair.getValue());
			}

			try {
				// 设置编码
				HttpEntity httpEntity = new UrlEncodedFormEntity(paramsList, HTTP.UTF_8);

				httpPost.setEntity(httpEntity);
				// 发送Post,并返回一个HttpResponse对象
				HttpResponse httpResponse = httpClient.execute(httpPost);
				// 获得响应结果
				mResult.set(EntityUtils.toString(httpResponse.getEntity()));

                mStatusCode.set(httpResponse.getStatusLine().getStatusCode());
				return true;
			} catch (Exception e){
				Log.e("usdk", "msg:" + e.getMessage());
				e.printStackTrace();
				return false;
			} finally {
				// Runs on both success and failure, closing the per-call pool and its sockets.
				httpClient.getConnectionManager().shutdown();
			}
	}
	
	/**
	 * 向指定URL发送POST方法的请求
	 * @param actionUrl 发送请求的URL
	 * @param params 发送的参数
	 * @param headParams 请求头，如token等..
	 * @return 请求是否成功完成，响应结果通过getResult获取
	 */
	public static boolean sendPost(String actionUrl, Map params, Map headParams) {

		// Entries become form pairs in the map's iteration order; a null map gives an empty list,
		// and keys or values that are not Strings throw ClassCastException before any request is
		// made.
		List paramsList = new ArrayList();
		if (null != params) {
			Set keys  = params.keySet();
			Iterator iterator = keys.iterator();
			String key = "";
			while (iterator.hasNext()) {
				key = (String) iterator.next();
				String value = (String) params.get(key);
				paramsList.add(new BasicNameValuePair(key, value));
			}
		}
		List headerList = new ArrayList();
		if (null != headParams) {
			Set keys  = headParams.keySet();
			Iterator iterator = keys.iterator();
			String key = "";
			while (iterator.hasNext()) {
				key = (String) iterator.next();
				String value = (String) headParams.get(key);
				headerList.add(new BasicNameValuePair(key, value));
			}
		}

		return sendPost(actionUrl, paramsList, headerList);
	}

	/**
	 * Apache socket factory whose sockets come from a private TLS context rather than from the
	 * parent's key store setup; the parent still supplies the hostname verifier.
	 */
	public static class SSLSocketFactoryEx extends SSLSocketFactory {

	  /**
	   * Filled in at the end of the constructor; both createSocket overrides depend on that having
	   * run.
	   */
	  SSLContext sslContext = SSLContext.getInstance("TLS");


	  public SSLSocketFactoryEx(KeyStore truststore) throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
	        super(truststore);

	        // platform trust manager that performs the actual chain validation
	        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
	        tmf.init((KeyStore) null);
	        X509TrustManager found = null;
	        // The first X509TrustManager from the platform's default trust store is the one used
	        // for chain checks.
	        for (TrustManager candidate : tmf.getTrustManagers()) {
	          if (candidate instanceof X509TrustManager) {
	            found = (X509TrustManager) candidate;
	            break;
	          }
	        }
	        if (found == null) {
	          throw new KeyStoreException("No X509TrustManager available");
	        }
	        final X509TrustManager systemTrustManager = found;

	        TrustManager tm = new X509TrustManager() {
	        public void checkClientTrusted(X509Certificate[] chain, String authType) {

	        }

	        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {

	          try {
	            // The first certificate must be within its validity dates before the full chain is
	            // passed to the platform manager, and either check throws CertificateException,
	            // ending the handshake.
	            chain[0].checkValidity();
	          } catch (CertificateException e) {
	            throw new CertificateException("Certificate not valid or trusted.");
	          }
	          systemTrustManager.checkServerTrusted(chain, authType);
	        }

	        public X509Certificate[] getAcceptedIssuers() {
	          return null;
	        }

	    };

	        // Only the wrapping trust manager is installed; null key managers and random source
	        // leave those to the provider defaults.
	        sslContext.init(null, new TrustManager[] {tm}, null);
	    }

	  @Override
	  public Socket createSocket() throws IOException {
	        return sslContext.getSocketFactory().createSocket();
	    }

	  @Override
	  public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
	        SSLSocket sslSocket = (SSLSocket) sslContext.getSocketFactory().createSocket(socket, host, port, autoClose);
	        // The host name is checked against the socket's session; a mismatch throws an
	        // IOException and the socket is never returned.
	        getHostnameVerifier().verify(host, sslSocket);
	        return sslSocket;
	    }
	}
}
