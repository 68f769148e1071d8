/*
 * Reports app start and in-app purchases to a caller-given HTTP address, and keeps a user id that
 * the server hands back. The constructor must run before any static method, because it fills the
 * shared static activity, context and preferences fields and loads any saved id. sendStartPing
 * sends the locale, app id, device id and handset code with 15-second timeouts, and passes the
 * reply to parseUsid, which stores and persists a new id. Once an id is held, later start pings
 * send it in place of the timestamp and version. Both sendHttpPost overloads send a fixed set of
 * purchase fields and discard the reply. Network errors only print a stack trace.
 */
package com.lannolor.ping;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.provider.Settings;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class PingAfterPurchase {

	/**
	 * User id shared by the constructor, parseUsid and the senders; it stays empty until it is
	 * loaded from preferences or parsed from a start-ping reply.
	 */
	private static String usidTQM = "";
	/**
	 * Sent as "cf" by sendStartPing and the short sendHttpPost; the long overload's parameter of
	 * the same name shadows it.
	 */
	private static String handsetTQM = "6331";
	/**
	 * These are static so the static helpers can reach them; each new instance overwrites them.
	 */
	private static Context context;
	private static Activity activity;
	private static SharedPreferences pref;

	public PingAfterPurchase(Activity a) {
		activity = a;
		context = activity.getApplicationContext();
		pref = context.getSharedPreferences("TQM_WARSHIPS_PING", Context.MODE_PRIVATE);
		// The empty default means no id has been saved yet, which makes the next start ping take
		// the timestamp-and-version branch.
		usidTQM = pref.getString("TQM_USID_PING", "");
	}

	public static void sendStartPing(String address, String sidTQM) {

		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 15000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 15000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);

		ResponseHandler<String> res = new BasicResponseHandler();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(10);
		nameValuePairs.add(new BasicNameValuePair("req", "iping"));
		nameValuePairs.add(new BasicNameValuePair("lang", "en"));
		nameValuePairs.add(new BasicNameValuePair("loc", getIapcountry()));

		nameValuePairs.add(new BasicNameValuePair("ver", "1.4"));
		nameValuePairs.add(new BasicNameValuePair("si", sidTQM));

		// With no usable id (empty or one character), the timestamp and app version are sent
		// instead of "usid".
		if (usidTQM.equals("") || usidTQM.length() < 2) {
			nameValuePairs.add(new BasicNameValuePair("ts", getIapTime()));
			nameValuePairs.add(new BasicNameValuePair("gv", getVersionName()));
		} else {
			nameValuePairs.add(new BasicNameValuePair("usid", usidTQM));
		}
		nameValuePairs.add(new BasicNameValuePair("cf", handsetTQM));
		nameValuePairs.add(new BasicNameValuePair("ai", getPackageName()));
		nameValuePairs.add(new BasicNameValuePair("dt", getAndroidID()));

		// Joins the pairs as name=value with "&" between them and none after the last, so
		// "req","iping" and "lang","en" give "req=iping&lang=en". Values go in as they are.
		String namevalue = "";
		for (int i = 0; i < nameValuePairs.size(); i++) {
			NameValuePair nvp = nameValuePairs.get(i);
			namevalue = namevalue + nvp.getName() + "=" + nvp.getValue();
			if (i != nameValuePairs.size() - 1)
				namevalue = namevalue + "&";
		}
		// The query is appended straight to the address, so the address must already end where
		// parameters begin; the POST has no body.
		HttpPost httppost = new HttpPost(address + namevalue);

		try {
			// BasicResponseHandler returns the body only for a 2xx status and otherwise throws
			// HttpResponseException, a ClientProtocolException, so parseUsid runs only on success.
			String response = httpclient.execute(httppost, res);
			parseUsid(response);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	private static void parseUsid(String response) {
		String sidTag = "<usid>";
		// Uses the last "<usid>" tag. For "<a><usid>ab12</usid>", start is 3+6=9 and stop is 13,
		// which gives "ab12". With no tags, start is -1+6=5 and stop is -1, so nothing is stored.
		int start = response.lastIndexOf(sidTag) + sidTag.length();
		int stop = response.lastIndexOf("</usid>");

		// An empty value (stop == start) or a reversed pair of tags leaves the stored id
		// unchanged.
		if (stop > start) {
			usidTQM = response.substring(start, stop);
			// commit() writes synchronously, so the id persists before the method returns.
			pref.edit().putString("TQM_USID_PING", usidTQM).commit();
		}

	}

	/**
	 * The caller supplies the user id and handset code explicitly, so the stored id is neither
	 * needed nor checked here.
	 */
	public static void sendHttpPost(String address, String usid, String sidTQM, String handsetTQM, String vgId, String vgCount, String vgOrderId, String gameId, String iapStatus,
			String vgPrice) {

		HttpParams httpParameters = new BasicHttpParams();
		// Set the timeout in milliseconds until a connection is established.
		int timeoutConnection = 15000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
		// Set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 15000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);

		ResponseHandler<String> res = new BasicResponseHandler();
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(17);
		nameValuePairs.add(new BasicNameValuePair("req", "iap"));
		nameValuePairs.add(new BasicNameValuePair("usid", usid));
		nameValuePairs.add(new BasicNameValuePair("si", sidTQM));
		nameValuePairs.add(new BasicNameValuePair("gp", "0"));
		nameValuePairs.add(new BasicNameValuePair("cf", handsetTQM));

		nameValuePairs.add(new BasicNameValuePair("iapcountry", getIapcountry()));

		nameValuePairs.add(new BasicNameValuePair("iapprice", vgPrice));
		nameValuePairs.add(new BasicNameValuePair("iapcurr", ""));
		nameValuePairs.add(new BasicNameValuePair("iapvg", vgId));
		nameValuePairs.add(new BasicNameValuePair("iapcount", vgCount));
		nameValuePairs.add(new BasicNameValuePair("iaptime", getIapTime()));
		nameValuePairs.add(new BasicNameValuePair("iapstatus", iapStatus));
		nameValuePairs.add(new BasicNameValuePair("iapappversion", getVersionName()));
		nameValuePairs.add(new BasicNameValuePair("iappaymenttype", "GC_IAP"));

		// gameId goes out as the transaction id and vgOrderId as the receipt.
		nameValuePairs.add(new BasicNameValuePair("iaptransactionid", gameId));

		nameValuePairs.add(new BasicNameValuePair("iapreceipt", vgOrderId));

		nameValuePairs.add(new BasicNameValuePair("iapverificationstatus", "NOT_VERIFIED"));

		String namevalue = "";
		for (int i = 0; i < nameValuePairs.size(); i++) {
			NameValuePair nvp = nameValuePairs.get(i);
			namevalue = namevalue + nvp.getName() + "=" + nvp.getValue();
			if (i != nameValuePairs.size() - 1)
				namevalue = namevalue + "&";
		}
		HttpPost httppost = new HttpPost(address + namevalue);

		try {
			httpclient.execute(httppost, res);

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void sendHttpPost(String address, String vgId, String vgCount, String vgOrderId, String gameId, String iapStatus, String vgPrice, String sidTQM) {

		// Sends only when the stored id is longer than two characters; otherwise the call returns
		// without sending or queuing anything.
		if (!usidTQM.equals("") && usidTQM.length() > 2) {
			// Unlike the other two senders, this client is built without the 15-second timeout
			// parameters.
			HttpClient httpclient = new DefaultHttpClient();

			ResponseHandler<String> res = new BasicResponseHandler();

			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(17);
			nameValuePairs.add(new BasicNameValuePair("req", "iap"));
			nameValuePairs.add(new BasicNameValuePair("usid", usidTQM));
			nameValuePairs.add(new BasicNameValuePair("si", sidTQM));
			nameValuePairs.add(new BasicNameValuePair("gp", "0"));
			nameValuePairs.add(new BasicNameValuePair("cf", handsetTQM));

			nameValuePairs.add(new BasicNameValuePair("iapcountry", getIapcountry()));

			nameValuePairs.add(new BasicNameValuePair("iapprice", vgPrice));
			nameValuePairs.add(new BasicNameValuePair("iapcurr", ""));
			nameValuePairs.add(new BasicNameValuePair("iapvg", vgId));
			nameValuePairs.add(new BasicNameValuePair("iapcount", vgCount));
			nameValuePairs.add(new BasicNameValuePair("iaptime", getIapTime()));
			nameValuePairs.add(new BasicNameValuePair("iapstatus", iapStatus));
			nameValuePairs.add(new BasicNameValuePair("iapappversion", getVersionName()));
			nameValuePairs.add(new BasicNameValuePair("iappaymenttype", "GC_IAP"));

			nameValuePairs.add(new BasicNameValuePair("iaptransactionid", gameId));

			nameValuePairs.add(new BasicNameValuePair("iapreceipt", vgOrderId));

			nameValuePairs.add(new BasicNameValuePair("iapverificationstatus", "NOT_VERIFIED"));

			String namevalue = "";
			for (int i = 0; i < nameValuePairs.size(); i++) {
				NameValuePair nvp = nameValuePairs.get(i);
				namevalue = namevalue + nvp.getName() + "=" + nvp.getValue();
				if (i != nameValuePairs.size() - 1)
					namevalue = namevalue + "&";
			}
			HttpPost httppost = new HttpPost(address + namevalue);

			try {
				httpclient.execute(httppost, res);

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Builds language + "_" + country, for example "en_US"; a locale with no country gives "en_".
	 */
	public static String getIapcountry() {
		String iapcountry = context.getResources().getConfiguration().locale.getLanguage();
		iapcountry = iapcountry + "_" + context.getResources().getConfiguration().locale.getCountry();
		return iapcountry;
	}

	public static String getCountry() {
		return context.getResources().getConfiguration().locale.getCountry();
	}

	public static String getLanguage() {
		return context.getResources().getConfiguration().locale.getLanguage();
	}

	private static String getIapTime() {
		// Epoch milliseconds as a decimal string.
		return "" + System.currentTimeMillis();
	}

	private static String getPackageName() {
		return context.getPackageName();
	}

	private static String getAndroidID() {
		// Reads ANDROID_ID through the stored activity's content resolver.
		return Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getVersionName() {
		String versionName = "1.0.0";
		try {
			// "1.0.0" is returned when the package lookup fails.
			versionName = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "1.0.0";
		}

		return versionName;
	}

}
