package com.telrilor.android.openforum.dao;

import android.content.Context;

import com.telrilor.android.openforum.R;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * Subclasses supply the request and the parser, and processRequest runs them in order.
 */
public abstract class BaseDAO {

	protected static final int DEFAULT_CONNECT_TIMEOUT= 60*1000;
	protected static final int DEFAULT_SO_TIMEOUT= 60*1000;
	
	protected Context context;
	
	public HttpClient defaultHttpClient = null;
	
	public BaseDAO(Context context){
		this.context = context;
	}
	
	/**
	 * Implement to create the HttpUriRequest for the HTTP call
	 * @return HttpUriRequest
	 */
	abstract protected HttpUriRequest getRequest()throws DataException;
	
	/**
	 * This method provides the implementation to parse the returned HTTP result. 
	 * 
	 * @param is InputStream
	 * @throws DataException
	 */
	abstract protected void parseResponse(InputStream is) throws DataException;
	
	
	/**
	 * Executes the request.
	 * It gets the HttpUriRequest via getRequest implementation. Gets the HttpCLient via getHttpClient() implementation. Extracts the result from the response
	 * and then calls parseResponse to create domain objects
	 * @throws DataException This throws when the request or the parsing fails
	 */
	public void processRequest()throws DataException{
		InputStream is = null;
		try{
			HttpUriRequest request = getRequest();
			HttpClient client = getHttpClient();
			HttpResponse httpResponse = client.execute(request);
			is = httpResponse.getEntity().getContent();
			is = logResponseAndReturnCopyOfStream(is);
			parseResponse(is);
		}catch (Exception e) {
			e.printStackTrace();
			// Any failure, whether in building, sending, reading or parsing, reaches callers as
			// DataException.
			throw new DataException(e);
		}
	}
	
	
	/**
	 * Gets the default HttpClient, created once and then reused.
	 * @return HttpClient
	 */
	public HttpClient getHttpClient(){
		// The client is cached per DAO instance because the field is not static.
		if(defaultHttpClient != null) return defaultHttpClient;
		HttpParams params = new BasicHttpParams();
		HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		HttpProtocolParams.setContentCharset(params, "utf-8");	
		int connectionTimeout = DEFAULT_CONNECT_TIMEOUT;
		int socketTimeout = DEFAULT_SO_TIMEOUT;
		// With a null context the 60 000 ms defaults apply.
		if( context != null) {
			// Resource values replace the defaults and are passed as milliseconds.
			connectionTimeout = context.getResources().getInteger(R.integer.connect_timeout);
			socketTimeout = context.getResources().getInteger(R.integer.socket_timeout);
		}
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, socketTimeout);
	
		// Do not send "Expect: 100-continue"
		params.setBooleanParameter( "http.protocol.expect-continue", false );
		defaultHttpClient = new DefaultHttpClient(params);
		return defaultHttpClient;
	}
	
	/**
	 * Reads the whole response, drops anything before the first '<' and
	 * returns a fresh stream over the rest.
	 */
	protected InputStream logResponseAndReturnCopyOfStream(InputStream is){
		// On any failure the exception is swallowed and the stream passed in is returned.
		InputStream copyOfStream = is;
		
		
		Writer writer = new StringWriter();
		
        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"), 8096);
            int n;
            while ((n = reader.read(buffer)) != -1) {
               writer.write(buffer, 0, n);
            }
            String responseStr = writer.toString();
            // Text before the first '<' is dropped, e.g. "  <rss>" becomes "<rss>".
            if( responseStr.indexOf("<") > 0) {
            	responseStr = responseStr.substring(responseStr.indexOf("<"));
            }
            
            copyOfStream = new ByteArrayInputStream(responseStr.getBytes("UTF-8"));
            // The network stream is closed only after the copy is built.
            is.close();
        } catch (Exception ex) {
        }
		
		return copyOfStream;
	}

}
