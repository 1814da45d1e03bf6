/*
 * Sends one HTTP POST with HttpURLConnection and keeps the outcome on the instance for later reads
 * through getters. Callers fill headers, form fields and file uploads through the chained setters,
 * then call post() directly or postThread() for a new thread. post() writes the fields and files
 * as a multipart/form-data body and reads the status. It then reads the body as text lines or as
 * raw bytes, depending on the Content-Type. Each failure stores a negative code in responseCode in
 * place of an HTTP status and ends through onException; the listener is called once whether the
 * request succeeds or fails.
 */
package pellabex.android.solah.sys.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * <pre>
 * Http Class.
 * </pre>
 */
public class CatHttp
{
	/**
	 * <pre>
	 * Event Listener.
	 * </pre>
	 */
	public static interface OnEventListener
	{
		/**
		 * Runs on whichever thread executed post(), so after postThread() it runs on the worker
		 * thread, not the UI thread.
		 */
		public abstract void onResult(CatHttp c);
	}
	
	/**
	 * <pre>
	 * Upload file class.
	 * </pre>
	 */
	public static class UploadFile
	{
		/**
		 * Written as the part's form field name; post() uses this rather than the key the file was
		 * stored under in the files map.
		 */
		public final String name;
		public final String fileName;
		public final byte[] bytes;
		
		public UploadFile(String fieldName, String fileName, byte[] bytes)
		{
			this.name = fieldName;
			this.fileName = fileName;
			this.bytes = bytes;
		}
	}
	
	public static final String CHARSET = "UTF-8";
	/**
	 * The boundary separates multipart parts; each part opens with DELIMITER, and the body ends
	 * with TWO_HYPHENS + BOUNDARY + TWO_HYPHENS.
	 */
	public static final String BOUNDARY = "^-----^";

	public static final String TWO_HYPHENS = "--";
    public static final String DELIMITER = TWO_HYPHENS + BOUNDARY + "\r\n";
    public static final String LINE_FEED = "\r\n";

    /**
     * Both values are milliseconds, as taken by setConnectTimeout and setReadTimeout.
     */
    public static final int CONNECT_TIMEOUT = 5000;
    public static final int READ_TIMEOUT = 5000;
    
    /**
     * These codes are negative so callers can tell them from real HTTP statuses, which are
     * positive; the codes from -207 on can overwrite a status that was already read.
     */
    public static final int ERROR_MALFORMED_URL_EXCEPTION = -1;
    public static final int ERROR_DONT_OPEN_CONNECTION = -2;
    public static final int ERROR_DONT_SET_METHOD = -3;
    public static final int ERROR_DONT_OPEN_OUTPUT_STREAM = -4;
    public static final int ERROR_DONT_OPEN_WRITER = -5;
    public static final int ERROR_DONT_UNKNWON_HOST = -6;
    public static final int ERROR_DONT_DISCONNECT_INTERNET = -7;
    public static final int ERROR_DONT_WRITE_STREAM = -106;
    public static final int ERROR_DONT_READ_RESPONSE_CODE = -207;
    public static final int ERROR_DONT_READ_RESPONSE_MESSAGE = -208;
    public static final int ERROR_RESPONSE_CONTENT_LENGTH = -209;
    public static final int ERROR_INPUT_STREAM_READER = -210;
    public static final int ERROR_BUFFERED_INPUT_STREAM = -211;
    public static final int ERROR_BUFFERED_INPUT_STREAM_READ = -212;
    public static final int ERROR_BUFFERED_INPUT_STREAM2 = -213;
    public static final int ERROR_BUFFERED_INPUT_STREAM_READ2 = -214;

    private Context context;
    private OnEventListener onEventListener;
    private String requestMethod;
    private String requestUrl;
    private int responseCode;
    private String responseMessage;
    private String responseContentType;
    private boolean isBinary = false;
    private int responseContentLength = 0;
    private String responseContents;
    private byte[] responseBytes;
    private Exception _exception;
    private HashMap<String, String> requestHeaders;
    private HashMap<String, String> params;
    private Hashtable<String, UploadFile> files;
    /**
     * Arbitrary values kept with the request; post() never reads them, so they only travel with
     * the instance to the listener.
     */
    private Hashtable<String, Object> stores;

    public synchronized String getRequstUrl()
    {
    	return this.requestUrl;
    }
    
    public synchronized String getRequestMethod()
    {
    	return this.requestMethod;
    }
    
    public synchronized int getResponseCode()
    {
    	return this.responseCode;
    }
    
    public synchronized String getResponseMessage()
    {
    	return this.responseMessage;
    }
    
    public synchronized String getResponseContentType()
    {
    	return this.responseContentType;
    }

    public CatHttp(Context context, String url, OnEventListener onEventListener)
    {
    	this.requestHeaders = new HashMap<String, String>();
    	this.params = new HashMap<String, String>();
    	this.files = new Hashtable<String, UploadFile>();
    	this.stores = new Hashtable<String, Object>();
    	this.context = context;
    	this.requestUrl = url;
    	this.onEventListener = onEventListener;
        // Zero means post() has not yet produced either a status or an error code.
        this.responseCode = 0;
    }

    /**
	 * Return whether data is binary or not.
	 * 
	 * @return
	 */
    public synchronized boolean isBinary()
    {
    	return this.isBinary;
    }
    
    /**
	 * Return response content length.
	 * 
	 * @return
	 */
    public int getResponseContentLength()
    {
    	return this.responseContentLength;
    }
    
    /**
     * Return response text.
     * 
     * @return
     */
    public String getResponseContents()
    {
    	return this.responseContents;
    }
    
    /**
     * Return response bytes.
     * 
     * @return
     */
    public byte[] getResponseBytes()
    {
    	return this.responseBytes;
    }
    
    /**
     * Return request header.
     * 
     * @param key
     * @return
     */
    public synchronized String getRequestHeader(String key)
    {
    	return this.requestHeaders.get(key);
    }
    
    /**
     * Add request header.
     * 
     * @param key
     * @param value
     * @return
     */
    public synchronized CatHttp setRequestHeader(String key, String value)
    {
    	this.requestHeaders.put(key, value);
    	return this;
    }
    
    /**
     * Return parameters for post method.
     * 
     * @param key
     * @return
     */
    public synchronized String getParam(String key)
    {
    	return this.params.get(key);
    }
    
    /**
     * Add parameter for post method.
     * 
     * @param key
     * @param value
     * @return
     */
    public synchronized CatHttp setParams(String key, String value)
    {
    	this.params.put(key, value);
    	return this;
    }
    
    /**
     * Return upload file.
     * 
     * @param key
     * @return
     */
    public synchronized UploadFile getUploadFile(String key)
    {
    	return this.files.get(key);
    }
    
    /**
     * Add upload file.
     * 
     * @param key
     * @param file
     * @return
     */
    public synchronized CatHttp setUplaodFile(String key, UploadFile file)
    {
    	this.files.put(key, file);
    	return this;
    }
    
    /**
     * Return store.
     * 
     * @param key
     * @return
     */
    public synchronized Object getStore(String key)
    {
    	return this.stores.get(key);
    }
    
    /**
     * Add store.
     * 
     * @param key
     * @param store
     * @return
     */
    public synchronized CatHttp setStore(String key, Object store)
    {
    	this.stores.put(key, store);
    	return this;
    }
    
    /**
     * Return exception.
     * 
     * @return
     */
    public Exception getException()
    {
    	return this._exception;
    }
    
    /**
     * Returns before the request finishes, so getters read right after this call still show the
     * pre-request state; results should be read in the listener.
     */
    public CatHttp postThread()
    {
    	new Thread(() -> {
    		CatHttp.this.post();
    	}).start();
    	return this;
    }

    /**
     * Request post method.
     * 
     * @return
     */
    public CatHttp post()
    {
        // Steps run in a fixed order: build the URL, open the connection, set the method and
        // headers, check the network, write the body, read the status, then read the body; any
        // failing step ends the call through onException.
        this.requestMethod = "POST";

        URL url;
        HttpURLConnection conn;
        try
        {
            url = new URL(this.requestUrl);
        }
        catch (MalformedURLException e)
        {
            this.responseCode = ERROR_MALFORMED_URL_EXCEPTION;
            return this.onException(e);
        }

        try
        {
            conn = (HttpURLConnection)url.openConnection();
        }
        catch (IOException e)
        {
            this.responseCode = ERROR_DONT_OPEN_CONNECTION;
            return this.onException(e);
        }

        conn.setConnectTimeout(CONNECT_TIMEOUT);
        conn.setReadTimeout(READ_TIMEOUT);

        try
        {
            conn.setRequestMethod("POST");
        }
        catch (ProtocolException e)
        {
            this.responseCode = ERROR_DONT_SET_METHOD;
            return this.onException(e);
        }

        // The multipart Content-Type is only set when there is something to send; with no fields
        // and no files no body is written.
        if (this.params.size() > 0 || this.files.size() > 0)
        {
            conn.setRequestProperty("Content-Type",
                    "multipart/form-data;charset=" + CHARSET + ";boundary=" + BOUNDARY);
            conn.setRequestProperty("ENCTYPE", "multipart/form-data");
        }
        
        // Applied after the multipart header, so a caller-supplied Content-Type replaces it,
        // because setRequestProperty overwrites an existing value.
        if (this.requestHeaders.size() > 0)
        {
            for (Map.Entry<String, String> entry : this.requestHeaders.entrySet())
            {
            	conn.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }

        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);

        // The connectivity check happens before getOutputStream, which is what starts the
        // connection; offline, no connection attempt is made, and the code is -7 with a generic
        // exception.
        ConnectivityManager manager = (ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkinfo = manager.getActiveNetworkInfo();
        OutputStream out;
		if (networkinfo == null || !networkinfo.isConnected())
        {
            this.responseCode = ERROR_DONT_DISCONNECT_INTERNET;
            return this.onException(null);
        }
		else
		{
	        try
	        {
	        	out = conn.getOutputStream();
	        }
	        catch (IOException e)
	        {
	        	this.responseCode = ERROR_DONT_OPEN_OUTPUT_STREAM;
	            return this.onException(e);
	        }
	        
	        PrintWriter writer;
	        try
	        {
	        	// Autoflush only acts on println, printf and format, not append, so every write
	        	// below flushes explicitly; that keeps the text ahead of raw file bytes written
	        	// straight to out.
	        	writer = new PrintWriter(new OutputStreamWriter(out, CHARSET), true);
	        }
	        catch (UnsupportedEncodingException e)
	        {
	        	this.responseCode = ERROR_DONT_OPEN_WRITER;
	            return this.onException(e);
	        }
			
		    if (this.params.size() > 0)
		    {
		    	for (Map.Entry<String, String> entry : this.params.entrySet())
		    	{
		    		String name = entry.getKey();
		    		String value = entry.getValue();
		    		
		            // For name "a" and value "1" this emits "--^-----^-\r\n", a
		            // Content-Disposition line with name="a", a blank line, then "1\r\n".
		            writer
		            	.append(DELIMITER)
		            	.append("Content-Disposition: form-data; " + "name=\"" + name + "\"").append(LINE_FEED)
		                .append(LINE_FEED)
		                .append(value).append(LINE_FEED)
		                .flush();
		    	}
		    }

		    if (this.files.size() > 0)
		    {
		    	for (Map.Entry<String, UploadFile> entry : this.files.entrySet())
		    	{
		    		String name = entry.getKey();
		    		UploadFile uploadFile = entry.getValue();
	                String fileName = uploadFile.fileName;
	                byte[] bytes = uploadFile.bytes;

	                // Content-Type is guessed from the file name's extension; the part headers end
	                // with an empty line before the raw bytes.
	                writer
	                	.append(DELIMITER)
	                	.append("Content-Disposition: form-data; " 
	                    		+ "name=\"" + uploadFile.name + "\"; "
	                    		+ "filename=\"" + fileName + "\"")
	                	.append(LINE_FEED)
	                	.append("Content-Type: "+ URLConnection.guessContentTypeFromName(fileName))
	                	.append(LINE_FEED)
	                	.append(LINE_FEED)
	                	.flush();

	                try
	                {
						// The bytes bypass the writer and go straight to the connection stream, so
						// no charset encoding is applied to file contents.
						out.write(bytes, 0, bytes.length);
		                out.flush();
	                }
	                catch (IOException e)
	                {
	                	this.responseCode = ERROR_DONT_WRITE_STREAM;
	                    return this.onException(e);
	                }

	                // The CRLF after the bytes ends the file part before the next delimiter or the
	                // closing boundary.
	                writer
	                	.append(LINE_FEED)
	                	.flush();
		    	}
		    }

		    if (this.params.size() > 0 || this.files.size() > 0)
		    {
			    // End of multipart/form-data.
			    writer
			    	.append(TWO_HYPHENS + BOUNDARY + TWO_HYPHENS).append(LINE_FEED)
			    	.flush();
			    // Closing the writer also closes out, which it wraps.
			    writer.close();
		    }

		    try
			{
				out.close();
			}
		    catch (IOException e)
			{
				// A failure to close is only printed; the request continues to read the response.
				e.printStackTrace();
			}

		    try
		    {
	            // Reading the status is what sends the request and waits for the reply, so connect
	            // and read timeouts surface here.
	            this.responseCode  = conn.getResponseCode();
		    }
		    catch (IOException e)
		    {
		    	this.responseCode = ERROR_DONT_READ_RESPONSE_CODE;
		    	return this.onException(e);
		    }
	        
	        try
	        {
	        	this.responseMessage  = conn.getResponseMessage();
	        }
		    catch (IOException e)
		    {
	        	// This replaces the status just read, so on this path the real HTTP status is
	        	// lost.
	        	this.responseCode = ERROR_DONT_READ_RESPONSE_MESSAGE;
	            return this.onException(e);
		    }

	    	// May be null, for example on a reply without a body; the null case falls into the
	    	// binary branch below.
	    	this.responseContentType = conn.getContentType();
	    	this.isBinary = false;
	    	
	        // Substring match, so "text/html; charset=utf-8" is text while "application/json" is
	        // treated as binary, as is a reply with no Content-Type (e.g. 204).
	        if (this.responseContentType != null && this.responseContentType.toLowerCase().indexOf("text/") >= 0)
	        {
	        	this.isBinary = false;
	        }
	        else
	        {
	        	this.isBinary = true;
	        }
	        
	        // Reset so that a body from an earlier post() on the same instance does not linger.
	        this.responseContents = "";
	        this.responseBytes = null;
	        
	        if (!this.isBinary)
	        {
	            BufferedReader in;
	            try
	            {
	            	// Error statuses (400 and above) are read from the error stream; getInputStream()
	            	// throws for them, and getErrorStream() is null for the others.
	            	if (this.responseCode < HttpURLConnection.HTTP_BAD_REQUEST)
	            	{
		            	in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	            	}
	            	else
	            	{
	            		in = new BufferedReader(new InputStreamReader(conn.getErrorStream()));
	            	}
	            }
	            catch (IOException e)
	            {
	            	this.responseCode = ERROR_INPUT_STREAM_READER;
	                return this.onException(e);
	            }
	            
	            // Lines are decoded with the platform default charset, and each is stored with
	            // "\n", so "a\r\nb" becomes "a\nb\n" and any body that is not empty ends with a
	            // newline.
	            while (true)
 	            {
	            	String buff = null;
					try
					{
						buff = in.readLine();
					} 
					catch (IOException e)
					{
				    	this.responseCode = ERROR_INPUT_STREAM_READER;
				        return this.onException(e);
					}
	            	
	            	if (buff == null)
	            	{
	            		break;
	            	}
	            	else
	            	{
	            		this.responseContents += buff + "\n";
	            	}
 	            }
	        }
	        else
	        {
	            // getContentLength returns -1 when the header is missing or unparsable, which
	            // selects the streaming branch below.
	            this.responseContentLength = conn.getContentLength();

	            // With a known length the array is sized up front and filled in place.
	            if (this.responseContentLength > 0)
	            {
	                BufferedInputStream in;
	            	try
	            	{
		            	if (this.responseCode < HttpURLConnection.HTTP_BAD_REQUEST)
		            	{
		            		in = new BufferedInputStream(conn.getInputStream());
		            	}
		            	else
		            	{
		            		in = new BufferedInputStream(conn.getErrorStream());
		            	}
	            	}
	            	catch (IOException e)
	            	{
	            		this.responseCode = ERROR_BUFFERED_INPUT_STREAM;
	            		return this.onException(e);
	            	}
	            	
	            	this.responseBytes = new byte[this.responseContentLength];
	                int offset = 0;
	                while (offset < this.responseContentLength)
	                {
	                	try
	                	{
	                		// read may return fewer bytes than asked; for a length of 10000 it
	                		// might take 4096, 4096 and 1808 across three passes before offset
	                		// reaches the length.
	                		int bytesRead = in.read(this.responseBytes, offset, this.responseBytes.length - offset);
		                    if (bytesRead == -1)
		                        break;
		                    offset += bytesRead;
	                	}
	                	catch (IOException e)
	                	{
	                		this.responseCode = ERROR_BUFFERED_INPUT_STREAM_READ;
		            		return this.onException(e);
	                	}
	                }
	                
	                try
					{
						in.close();
					}
	                catch (IOException e)
					{
						e.printStackTrace();
					}
	                
	                // A stream that ends early leaves a partly filled responseBytes in place and
	                // reports -209 with the counts read and expected.
	                if (offset != this.responseContentLength)
	                {
	                	this.responseCode = ERROR_RESPONSE_CONTENT_LENGTH;
	                    return this.onException(
	                    		new IOException("Only read " + offset + " bytes; "
	                                + "Expected " + this.responseContentLength + " bytes"));
	                }
	            }
	            else
	            {
	                // Covers an unknown length and an explicit zero; a zero-length body yields an
	                // empty array rather than null.
	                BufferedInputStream in;
	            	try
	            	{
	            		in = new BufferedInputStream(this.responseCode < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream() : conn.getErrorStream());
	            	}
	            	catch (IOException e)
	            	{
	            		this.responseCode = ERROR_BUFFERED_INPUT_STREAM2;
	            		return this.onException(e);
	            	}
	                
	                ByteArrayOutputStream temp = new ByteArrayOutputStream();
	                // Chunks of 4096 bytes are appended to a growing buffer until read reports end
	                // of stream.
	                byte[] buffer = new byte[4096];
	                int bytesRead;
	                
	                while (true)
	                {
	                	try
	                	{
	                		bytesRead = in.read(buffer);
		                    if (bytesRead == -1)
		                        break;
		                    temp.write(buffer, 0, bytesRead);
	                	}
	                	catch (IOException e)
	                	{
	                		this.responseCode = ERROR_BUFFERED_INPUT_STREAM_READ2;
		            		return this.onException(e);
	                	}
	                }
	                this.responseBytes = temp.toByteArray();
	            }
	        }
		}

	    // The success path notifies the listener here; each error path has already notified it in
	    // onException and returned, so the listener runs once per call.
	    if (this.onEventListener != null)
        {
        	this.onEventListener.onResult(this);
        }

	    return this;
    }

    /**
     * Records the error and notifies the listener; a null e comes only from the no-network case
     * and is replaced by a generic exception so getException() never returns null after a failure.
     */
    private CatHttp onException(Exception e)
    {
    	if (e != null)
    	{
    		e.printStackTrace();
    		this._exception = e;
    	}
    	else
    	{
    		this._exception = new Exception("Unknown exception.");
    	}

    	if (this.onEventListener != null)
        {
            this.onEventListener.onResult(this);
        }

        return this;
    }
}
