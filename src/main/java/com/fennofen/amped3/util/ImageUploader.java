/*
 * Uploads one image file to a URL as a single-part multipart/form-data POST and returns the raw
 * reply, a URL parsed from it, or the HTTP status as text. upload() is the only entry point. It
 * stores its arguments in fields, opens the file, and opens the connection, first installing a TLS
 * socket factory for https on API levels below 11. It then writes the part header, the file bytes
 * in chunks of up to 1 MiB and the closing boundary, and reads the reply. The connection, file
 * stream and status live in instance fields, so concurrent calls on one instance would overwrite
 * each other's state.
 */
package com.fennofen.amped3.util;

import android.os.Build;
import android.util.Log;

import com.google.gson.Gson;
import com.fennofen.amped3.AppConfig;
import com.fennofen.amped3.logging.DebugLog;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

public class ImageUploader {
	
	/**
	 * Applied only to https connections opened on the API-below-11 path.
	 */
	public static HostnameVerifier hostnameVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
	/**
	 * One constant feeds the Content-Type header and every delimiter line, so the header and the
	 * body always agree.
	 */
	private final String boundary =  "----=_Part_1_24373067.1355110482912";
	private final String twoHyphens = "--";
	private final String crlf = "\r\n";
	private final int chunkSize = 1024 * 1024;

	
	private URL url;
	
	private HttpURLConnection connection = null;
	
	private BufferedInputStream fileStream = null;

	/**
	 * HTTP status as text, such as "200", returned when no URL can be taken from the reply.
	 */
	private String responseCode;
	
    private String filePath;
    private String uploadUrl;
    private String accessToken;

    /**
     * Returns null when the file is missing, and upload() then fails on available() with a
     * NullPointerException that its generic catch absorbs.
     */
    private BufferedInputStream openFileStream(File file){
        BufferedInputStream inputStream = null;
        try {
        	FileInputStream fileInputStream = new FileInputStream(file); 
        	inputStream = new BufferedInputStream(fileInputStream);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			Log.i("upload image util","file not found exception");
		}
    	return inputStream;
    }
    
    
	/**
	 * Joins lines with their terminators dropped, so a reply of "a\nb" comes back as "ab", and
	 * closes the stream.
	 */
	private String readStream(InputStream is) throws IOException { 
		StringBuilder sb = new StringBuilder();   
		BufferedReader br = new BufferedReader(new InputStreamReader(is, "UTF-8"), 1000);
		for (String line = br.readLine(); line != null; line = br.readLine()) {
			sb.append(line);
		}
		is.close();
		return sb.toString();
	}

	/**
	 * Returns the raw reply when it contains "id", the parsed URL or status when parseResponse is
	 * set, "" for an empty body, the status otherwise, and null if anything throws before the
	 * reply is read.
	 */
	public String upload(String filePath, String uploadUrl, String requestId, String accessToken, boolean parseResponse){
    	OutputStream dos = null;
        String serverResponse = null;
		this.filePath = filePath;
		this.uploadUrl = uploadUrl;
		this.accessToken = accessToken;
        File targetFile = new File(this.filePath);
        // Prefixes the decimal hash of the upload URL. A hash of -12345 and requestId "7" give
        // "-123457", which becomes the part's filename and type name.
        requestId = this.uploadUrl.hashCode() + requestId;
    	try {
    		DebugLog.debugWithTag("upload image util", "upload", "uploadFile:"+ this.filePath);
            fileStream = openFileStream(new File(this.filePath));
            int bytesAvailable =fileStream.available();
            // A 300 KB file gives a 307200-byte buffer, and a 3 MiB file is capped at 1048576
            // bytes. The buffer is allocated once and reused for every later chunk.
            int bufferSize = Math.min(bytesAvailable, ImageUploader.this.chunkSize);
            byte[] buffer = new byte[bufferSize];
            
            int bytesRead = fileStream.read(buffer, 0, bufferSize);
        	
        	String fileNameMarker = "Content-Disposition: form-data; name=\"file\"; filename=\""+requestId+"\"";
    		String mineType = "Content-Type: image/jpeg; name="+requestId;
    		
    		url = new URL(this.uploadUrl);

    		// For Android 2.X explicitly set the socketfactory
    		if(Build.VERSION.SDK_INT < 11 && this.uploadUrl.startsWith("https://")) {
    			trustAllCertificates();
    			connection = (HttpsURLConnection) url.openConnection();
    			((HttpsURLConnection)connection).setHostnameVerifier(hostnameVerifier);
    		}
    		else {
    			connection = (HttpURLConnection) url.openConnection();
    		}

	        connection.setRequestMethod("POST");
	        connection.setDoOutput(true);
	        connection.setDoInput(true);
	        connection.setUseCaches(false);
	        
	        // The empty line after the part headers separates them from the binary data.
	        String bodyStart = twoHyphens+boundary+crlf+fileNameMarker+crlf+ "Content-Transfer-Encoding: binary"+crlf+mineType+crlf+crlf;
	        String bodyEnd = twoHyphens+boundary+twoHyphens+crlf+crlf;
	        // Fixed-length streaming needs the exact byte count. bodyEnd is 43 characters, the
	        // same as the trailer written after the loop. bodyStart counts as bytes only while it
	        // stays ASCII. A 1000-byte file with a 200-character header gives 1243.
	        int totalLength = (int) targetFile.length() + bodyStart.length() + bodyEnd.length();
	        connection.setFixedLengthStreamingMode(totalLength);
	        // 3000000 ms is 50 minutes.
	        connection.setConnectTimeout(3000000);
	        
	        connection.setRequestProperty("access_token", this.accessToken);
	        connection.setRequestProperty("Connection", "Keep-Alive");
	        
	        Log.d("EditProfile", "setRequestProperty: Connection Keep-Alive");
	        
	        connection.setRequestProperty("Charset", "UTF-8");
	        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=\""+boundary+"\""); 
	        
	        connection.setRequestProperty("MIME-Version", "1.0");
	        // The Host header comes from AppConfig.host, not from the upload URL.
	        connection.setRequestProperty("Host", AppConfig.host);
	        connection.setRequestProperty("User-Agent", "Apache-HttpClient/4.1.1 (java 1.5)");
	        
	        Log.d("EditProfile", "AAAAAAAAAAAAAAAAAAAAA");

	        // Getting the output stream starts the request, so every header must be set before
	        // this line.
	        dos = new BufferedOutputStream(connection.getOutputStream()); 

	        Log.d("EditProfile", "BufferedOutputStream:"+ this.uploadUrl);
	        
        	dos.write(bodyStart.getBytes("UTF-8"));

        	Log.d("EditProfile", "BBBBBBBBBBBBBBBBBB");

        	// Stops once read returns 0 or -1. When available() reports 0, bufferSize becomes 0
        	// and read returns 0.
        	while (bytesRead > 0)
        	{
        		   Log.d("EditProfile", "CCCCCCCCCCCCCCCCC");

        	       dos.write(buffer, 0, bufferSize);
        	       bytesAvailable = fileStream.available();
        	       bufferSize = Math.min(bytesAvailable, ImageUploader.this.chunkSize);
        	       bytesRead = fileStream.read(buffer, 0, bufferSize);
        	}
        	
        	// The leading CRLF ends the file data before the closing delimiter.
        	dos.write((crlf+twoHyphens+boundary+twoHyphens+crlf).getBytes("UTF-8"));
	        dos.flush();

        	Log.d("EditProfile", "DDDDDDDDDDDDDDDDDDDDDDD");

        	serverResponse = "";

	        // Blocks until the server's status line arrives.
	        this.responseCode = connection.getResponseCode()+"";
        	Log.d("EditProfile", "response code:"+connection.getResponseCode());
			try {
        	   serverResponse = readStream(connection.getInputStream());
        	   Log.d("EditProfile", "response:"+serverResponse);
        	   
        	   // This is a substring test, so any reply with "id" anywhere returns raw and skips
        	   // parsing, even when parseResponse is set.
        	   if(serverResponse.contains("id"))
        		   return serverResponse;
        	 				
		    } catch(FileNotFoundException exception){
		    	// Reached when getInputStream throws FileNotFoundException. The error body, if
		    	// any, becomes the reply.
		    	InputStream errorStream = connection.getErrorStream();
		    	serverResponse = errorStream != null ? readStream(errorStream) : "";
	    	    Log.d("EditProfile", "response:"+serverResponse);
		    }

    	    if(parseResponse)
    	    {
    	    	if(serverResponse!= null && serverResponse.length()>0 ) {
	    	    	Gson gson = new Gson();
	    	    	// Both types read the same JSON: UrlResponse takes the "url" member and
	    	    	// ImageUrlResponse takes "a". "url" wins when both are present.
	    	    	ImageUrlResponse imageUrlResponse = gson.fromJson(serverResponse, ImageUrlResponse.class);
	    	    	UrlResponse urlResponse = gson.fromJson(serverResponse, UrlResponse.class);
	    	    	if(urlResponse.getUrl()!=null){
	    	    		return urlResponse.getUrl();
	    	    	} else if (imageUrlResponse.getUrl()!=null) {
	    	    		return imageUrlResponse.getUrl();
	    	    	} else {
	    	    		 return responseCode;
	    	    	}
    	    	} else
    	    		 return "";
    	    } else 
    	    	return responseCode;
        } catch (MalformedURLException ex) {    
            ex.printStackTrace();
            Log.d("EditProfile", "11111111111111111");
        }catch (Exception ex) {
            ex.printStackTrace();
            Log.d("EditProfile", "222222222222222222");

        } finally {
        	if (dos != null)
				try {
					dos.close();
				} catch (IOException ex) {
				    ex.printStackTrace();
				}
		   
            if (fileStream != null) {
            	try {
            		fileStream.close();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
            	// Clearing the field lets a later call on the same instance start without a stale
            	// stream.
            	fileStream = null;
            }

            if(connection != null)
        		connection.disconnect();
        }
        
        Log.d("EditProfile", "check final response:"+serverResponse);
		return serverResponse;
    }   
    
    /**
     * Passing null key and trust managers makes init use the platform defaults. setDefault changes
     * the factory for every HttpsURLConnection the process opens afterwards, and a failure is only
     * printed.
     */
    static private void trustAllCertificates() {
	 
	    // Install a TLS context with the platform trust managers as the default SSL socket factory
	    try {
	      SSLContext sc = SSLContext.getInstance("TLS");
	      sc.init(null, null, new SecureRandom());
	      HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	}
}
