/*
 * Opens connections through MinhTV.Connector.open and casts each one to the requested
 * javax.microedition.io type, with one overload per open signature: url, url plus mode, and url
 * plus mode plus timeouts. Every method first passes the url through HandlerUI.QueryTheUrl, and
 * only the HTTP and HTTPS methods then hand the opened connection to HandlerUI.Request. Any
 * exception is caught and the method returns null, including a ClassCastException when the opened
 * connection is not of the requested type, so every caller has to check the result before using
 * it.
 */
package garteria.microedition.io;

import javax.microedition.io.HttpConnection;
import javax.microedition.io.HttpsConnection;
import javax.microedition.io.SocketConnection;
import javax.microedition.io.StreamConnection;

import unnamed.HandlerUI;

public class Connector {
	public static HttpConnection openHttp(String url) {
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) MinhTV.Connector.open(HandlerUI.QueryTheUrl(url));
			// If HandlerUI.Request throws, the connection has already been assigned, so the method
			// still returns it rather than null.
			HandlerUI.Request(connection);
		} catch (Exception error) {
		}
		return connection;
	}

	/**
	 * The mode argument is forwarded to open unchanged, with no check on its value here.
	 */
	public static HttpConnection openHttp(String url, int mode) {
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) MinhTV.Connector.open(HandlerUI.QueryTheUrl(url), mode);
			HandlerUI.Request(connection);
		} catch (Exception error) {
		}
		return connection;
	}

	public static HttpConnection openHttp(String url, int mode, boolean timeouts) {
		HttpConnection connection = null;
		try {
			connection = (HttpConnection) MinhTV.Connector.open(HandlerUI.QueryTheUrl(url), mode, timeouts);
			HandlerUI.Request(connection);
		} catch (Exception error) {
		}
		return connection;
	}

	public static HttpsConnection openHttps(String url) {
		HttpsConnection connection = null;
		try {
			connection = (HttpsConnection) MinhTV.Connector.open(HandlerUI.QueryTheUrl(url));
			HandlerUI.Request(connection);
		} catch (Exception error) {
		}
		return connection;
	}

	public static HttpsConnection openHttps(String url, int mode) {
		HttpsConnection connection = null;
		try {
			connection = (HttpsConnection) MinhTV.Connector.open(HandlerUI.QueryTheUrl(url), mode);
			HandlerUI.Request(connection);
		} catch (Exception error) {
		}
		return connection;
	}

	public static HttpsConnection openHttps(String url, int mode, boolean timeouts) {
		HttpsConnection connection = null;
		try {
			connection = (HttpsConnection) MinhTV.Connector.open(HandlerUI.QueryTheUrl(url), mode, timeouts);
			HandlerUI.Request(connection);
		} catch (Exception error) {
		}
		return connection;
	}

	/**
	 * The socket and stream openers skip HandlerUI.Request, so their connections are returned
	 * exactly as open produced them.
	 */
	public static SocketConnection openSocket(String url) {
		SocketConnection connection = null;
		try {
			connection = (SocketConnection) MinhTV.Connector.open(HandlerUI.QueryTheUrl(url));
		} catch (Exception error) {
		}
		return connection;
	}

	public static SocketConnection openSocket(String url, int mode) {
		SocketConnection connection = null;
		try {
			connection = (SocketConnection) MinhTV.Connector.open(HandlerUI.QueryTheUrl(url), mode);
		} catch (Exception error) {
		}
		return connection;
	}

	public static SocketConnection openSocket(String url, int mode, boolean timeouts) {
		SocketConnection connection = null;
		try {
			connection = (SocketConnection) MinhTV.Connector.open(HandlerUI.QueryTheUrl(url), mode, timeouts);
		} catch (Exception error) {
		}
		return connection;
	}

	/**
	 * SocketConnection and HttpConnection both extend StreamConnection, so this cast accepts any
	 * connection that the socket, HTTP and HTTPS openers would accept.
	 */
	public static StreamConnection openStream(String url) {
		StreamConnection connection = null;
		try {
			connection = (StreamConnection) MinhTV.Connector.open(HandlerUI.QueryTheUrl(url));
		} catch (Exception error) {
		}
		return connection;
	}

	public static StreamConnection openStream(String url, int mode) {
		StreamConnection connection = null;
		try {
			connection = (StreamConnection) MinhTV.Connector.open(HandlerUI.QueryTheUrl(url), mode);
		} catch (Exception error) {
		}
		return connection;
	}

	public static StreamConnection openStream(String url, int mode, boolean timeouts) {
		StreamConnection connection = null;
		try {
			connection = (StreamConnection) MinhTV.Connector.open(HandlerUI.QueryTheUrl(url), mode, timeouts);
		} catch (Exception error) {
		}
		return connection;
	}
}
