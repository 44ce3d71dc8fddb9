/*
 * Sends requests to a web server and returns each raw response body as a String for callers to
 * parse. The constructor copies the server base URL and script path from AppHelper once.
 * ChiediAtleta, PostList, EventsList and GalleryList each POST a form with AppName and a ReqType
 * selector to that same base plus path; they differ only in ReqType, the extra Nome field and
 * their log texts. RequestWPRestApi instead sends a GET through HttpURLConnection to
 * AppHelper.HTTPGETMEDIAJSON plus a suffix the caller builds, and reads the reply with readStream.
 * No connection is kept between calls, so after construction the methods can be called in any
 * order.
 */
package com.sb.tkdbudrioapp.services;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class ConnectMysql
{

	// Connect to MySql
	private String HTTPTKDAPPSERV = null;

	/**
	 * Base URL that every POST method joins directly with HTTPTKDAPPSERV, so any separator between
	 * the two must already be part of one of them.
	 */
	private String HTTPSITE = null;
	private String HTTPSITELOCAL = null;
	/**
	 * In milliseconds, 3 * 1000 = 3 s; it is also the only timeout that RequestWPRestApi sets.
	 */
	private final static int REGISTRATION_TIMEOUT = 3 * 1000; // This is the
																// timeout until
																// a connection
																// is
																// established.
	private final static int WAIT_TIMEOUT = 30 * 1000; // This is the timeout
														// for waiting for data.
	private static final String LOGTAG = "TKDAPP";

	/**
	 * Reads the three URL parts from AppHelper, and any exception from there reaches the caller;
	 * the log line shows the full POST target.
	 */
	public ConnectMysql() throws Exception
	{// Costruttore.

		HTTPSITE = AppHelper.getHTTPSITE();
		HTTPSITELOCAL = AppHelper.getHTTPSITELOCAL();
		HTTPTKDAPPSERV = AppHelper.getHTTPTKDAPPSERV();
		Log.i(LOGTAG, "http-->" + HTTPSITE + HTTPTKDAPPSERV);

	}

	/**
	 * Posts Nome, AppName and ReqType=cercaatleta and returns the whole body. A non-200 status or
	 * a network failure is logged and rethrown, so the caller gets either the full text or an
	 * exception, never null.
	 */
	public String ChiediAtleta(String Nome, String AppName) throws Exception
	{
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		InputStream is = null;
		String result = null;
		HttpEntity entity = null;

		// The pairs are form-encoded in this order; UrlEncodedFormEntity built from a list alone
		// uses ISO-8859-1, the same charset used to read the reply below.
		nameValuePairs.add(new BasicNameValuePair("Nome", Nome));
		nameValuePairs.add(new BasicNameValuePair("AppName", AppName));
		nameValuePairs.add(new BasicNameValuePair("ReqType", "cercaatleta"));
		try
		{
			Log.i(LOGTAG, "http-->" + HTTPSITE + HTTPTKDAPPSERV);
			// Avvia la richiesta HTTP
			HttpClient httpclient = new DefaultHttpClient();
			// A new client is built on every call, so connections are not reused between requests;
			// its params object is changed in place before execute.
			HttpParams httpParameters = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, REGISTRATION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, WAIT_TIMEOUT);
			// Bounds the wait for a free connection from the client's connection manager,
			// separately from the socket read timeout set above.
			ConnManagerParams.setTimeout(httpParameters, WAIT_TIMEOUT);
			HttpPost httppost = new HttpPost(HTTPSITE + HTTPTKDAPPSERV);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			StatusLine status = response.getStatusLine();
			// Any code other than 200 is treated as a failure, including other 2xx codes.
			if (status.getStatusCode() != HttpStatus.SC_OK)
			{
				Log.w("HTTP1:", status.getReasonPhrase());
				// Closing the error body before throwing releases the connection; the IOException
				// carries the reason phrase, for example "Not Found" for a 404.
				response.getEntity().getContent().close();
				throw new IOException(status.getReasonPhrase());

			}
			else
			{
				entity = response.getEntity();
			}

			// Ottine il contenuto dal server
			is = entity.getContent();
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Search:Error in http connection:" + e.toString());
			// Because the exception is rethrown here, the conversion step below is reached only
			// with an open stream.
			throw (e);
		}
		// Converte la risposta in stringa.
		try
		{
			// Decodes as ISO-8859-1 with an 8-character buffer. readLine drops each line
			// terminator and the loop adds "\n" back, so a body "a\r\nb" becomes "a\nb\n".
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
			result = sb.toString();
		}
		catch (Exception ebr)
		{
			Log.e(LOGTAG, "Search:Error converting result " + ebr.toString());
			throw (ebr);
		}
		finally
		{
			// Runs whether or not reading failed, so the entity stream is closed in both cases.
			is.close();
		}
		return result;

	}

	// Estrae la lista dei post.
	public String PostList(String AppName) throws Exception
	{
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		HttpEntity entity = null;
		InputStream is = null;
		String result = null;
		// Differs from ChiediAtleta only in the form fields (no Nome, ReqType=postlist) and the
		// log texts. Status handling, decoding and stream closing are the same.
		nameValuePairs.add(new BasicNameValuePair("AppName", AppName));
		nameValuePairs.add(new BasicNameValuePair("ReqType", "postlist"));
		try
		{
			// Avvia la richiesta HTTP
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParameters = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, REGISTRATION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, WAIT_TIMEOUT);
			ConnManagerParams.setTimeout(httpParameters, WAIT_TIMEOUT);
			HttpPost httppost = new HttpPost(HTTPSITE + HTTPTKDAPPSERV);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() != HttpStatus.SC_OK)
			{
				Log.w("HTTP1:", status.getReasonPhrase());
				response.getEntity().getContent().close();
				throw new IOException(status.getReasonPhrase());

			}
			else
			{
				entity = response.getEntity();
			}

			// Ottine il contenuto dal server
			is = entity.getContent();
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Gallery images:Error in http connection:" + e.toString());
			throw (e);
		}
		// Converte la risposta in stringa.
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
			result = sb.toString();
		}
		catch (Exception ebr)
		{
			Log.e(LOGTAG, "Posts:Error converting result " + ebr.toString());
			throw (ebr);
		}
		finally
		{
			is.close();
		}
		return result;

	}

	// Ottiene la lista degli eventi memorizzati nel database
	public String EventsList(String AppName) throws Exception
	{
		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		InputStream is = null;
		String result = null;
		HttpEntity entity = null;
		// Same request flow again, with ReqType=eventlist.
		nameValuePairs.add(new BasicNameValuePair("AppName", AppName));
		nameValuePairs.add(new BasicNameValuePair("ReqType", "eventlist"));
		try
		{
			// Avvia la richiesta HTTP
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParameters = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, REGISTRATION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, WAIT_TIMEOUT);
			ConnManagerParams.setTimeout(httpParameters, WAIT_TIMEOUT);
			HttpPost httppost = new HttpPost(HTTPSITE + HTTPTKDAPPSERV);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() != HttpStatus.SC_OK)
			{
				Log.w("HTTP1:", status.getReasonPhrase());
				response.getEntity().getContent().close();
				throw new IOException(status.getReasonPhrase());

			}
			else
			{
				entity = response.getEntity();
			}

			// Ottine il contenuto dal server
			is = entity.getContent();
		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Events:Error in http connection:" + e.toString());
			throw (e);
		}
		// Converte la risposta in stringa.
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
			result = sb.toString();
		}
		catch (Exception ebr)
		{
			Log.e(LOGTAG, "Events:Error converting result " + ebr.toString());
			throw (ebr);
		}
		finally
		{
			is.close();
		}
		return result;

	}

	// Recupera le immagini dell evento
	public String GalleryList(String AppName) throws Exception
	{

		ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

		InputStream is = null;
		String result = null;
		HttpEntity entity;
		// Same flow with ReqType=gallery. entity needs no initial value because the non-200 branch
		// always throws, so entity is assigned on every path that reaches getContent.
		nameValuePairs.add(new BasicNameValuePair("AppName", AppName));
		nameValuePairs.add(new BasicNameValuePair("ReqType", "gallery"));

		try
		{
			// Avvia la richiesta HTTP
			HttpClient httpclient = new DefaultHttpClient();
			HttpParams httpParameters = httpclient.getParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters, REGISTRATION_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters, WAIT_TIMEOUT);
			ConnManagerParams.setTimeout(httpParameters, WAIT_TIMEOUT);
			HttpPost httppost = new HttpPost(HTTPSITE + HTTPTKDAPPSERV);

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = httpclient.execute(httppost);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() != HttpStatus.SC_OK)
			{
				Log.w("HTTP1:", status.getReasonPhrase());
				response.getEntity().getContent().close();
				throw new IOException(status.getReasonPhrase());

			}
			else
			{
				entity = response.getEntity();
			}
			// Ottine il contenuto dal server
			is = entity.getContent();

		}
		catch (Exception e)
		{
			Log.e(LOGTAG, "Posts:Error in http connection:" + e.toString());
			throw (e);
		}
		// Converte la risposta in stringa.
		try
		{
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "iso-8859-1"), 8);
			StringBuilder sb = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null)
			{
				sb.append(line + "\n");
			}
			result = sb.toString();
		}
		catch (Exception ebr)
		{
			Log.e(LOGTAG, "Posts:Error converting result " + ebr.toString());
			throw (ebr);
		}
		finally
		{
			is.close();
		}
		return result;

	}
	
	
	// RequestWPRestApi
	/**
	 * Invia richiesta al server
	 */
	public String RequestWPRestApi(String requestString)throws Exception {
		// Stays null unless the server answers 200, so a non-200 reply is only logged and the
		// caller gets null instead of an exception.
		String server_response = null;

		URL url = null;
		try {
			// requestString is appended verbatim, so the caller must supply any query syntax and
			// URL encoding.
			url = new URL(AppHelper.HTTPGETMEDIAJSON + requestString);
		} catch (MalformedURLException mue) {
			Log.e(AppHelper.getLogtag(), mue.getMessage());
			throw mue;
		} catch (IOException ioe) {
			Log.e(AppHelper.getLogtag(), ioe.getMessage());
			throw ioe;
		}

		HttpURLConnection urlConnection = null;
		try {
			// openConnection does not connect yet. The timeout must be set before getResponseCode,
			// which opens the connection and sends the default GET; no read timeout is set here.
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setConnectTimeout(REGISTRATION_TIMEOUT);
			int responseCode = urlConnection.getResponseCode();

			if (responseCode == HttpURLConnection.HTTP_OK) {
				server_response = readStream(urlConnection.getInputStream());
				Log.i(AppHelper.getLogtag(), "media:" + server_response);
			}else
			{
				Log.e(AppHelper.getLogtag(), "Errore HTTP:"+responseCode);
			}

		} catch (MalformedURLException mue) {
			Log.e(AppHelper.getLogtag(), mue.getMessage());
			throw mue;
		} catch (IOException ioe) {
			Log.e(AppHelper.getLogtag(), ioe.getMessage());
			throw ioe;
		} finally {
			if (urlConnection != null) {
				// Disconnects on success and on failure alike, after readStream has already read
				// and closed the input.
				urlConnection.disconnect();
			}
		}
		return server_response;

	}
	
	// Reads the whole stream into a single string.
	private String readStream(InputStream in) throws IOException {
		// Unlike the POST methods, this joins lines with no separator, so "a\nb" becomes "ab", and
		// it decodes with the platform default charset.
		BufferedReader reader = null;
		StringBuffer response = new StringBuffer();
		try {
			reader = new BufferedReader(new InputStreamReader(in));

			String line = "";
			while ((line = reader.readLine()) != null) {
				response.append(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (reader != null) {
				try {
					// A failure while closing is only printed, so it cannot replace a result
					// already built or an exception already thrown.
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return response.toString();
	}

	
	
}
