/*
 * Does the app's HTTP work for Hooker. Each cookie-based method reads its request (URL, path,
 * offset, size) between Hooker.startDl and Hooker.endDl, performs it, and reports the outcome
 * under the same cookie through Hooker.reportDlData or Hooker.reportDlReturn. Before connecting,
 * applyProxy may fill the shared static proxy from the system default on a mobile network, and
 * later requests reuse it. The share URL and price are fetched into static fields and read back
 * through their getters. IO errors are passed to DownloadService.checkUnknownHost and become a
 * false result or a failure report rather than an exception.
 */
package com.sytaRix.touch;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.sytaRix.touch.download.DownloadService;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLEncoder;

public class NetHelper {

	private static String shareUrl = ""; //分享功能网址
	/**
	 * Same default that fetchPrice falls back to when the request fails.
	 */
	private static String price = "14.99";    //价格
	/**
	 * Timeouts are in milliseconds, so connecting and reading each wait up to 30 seconds.
	 */
	private static int connectTimeout = 30000;	//连接超时时间
	private static int readTimeout = 30000;		//读取超时时间
	
	/**
	 * Null until applyProxy sees a mobile network with a default proxy host; nothing sets it back
	 * to null, so once set it is used for every later chunk and file download.
	 */
	static Proxy proxy;
	
	/**
	 * Fetches only while no share URL is stored, so a call after a URL is cached returns false
	 * without any request. On success it returns true even if the response line held no "http".
	 */
	public static boolean fetchShareUrl(){
		boolean success = false;
		if (shareUrl == ""){
			try {
				URL url = new URL("http://service.example/my_api-getWXShareWebsite.html");
					BufferedReader reader = new BufferedReader(new InputStreamReader(
					url.openStream()));
				int start;
				String str = reader.readLine();
				reader.close();
				// Text before the first "http" in the first response line is dropped; if there is
				// no "http", shareUrl keeps its old value.
				if((start=str.indexOf("http"))>=0)
					shareUrl = str.substring(start);
				success = true;
			} catch (IOException e) {
				e.printStackTrace();
				DownloadService.checkUnknownHost(e);
			}			
		}
		return success;
	}		
	/**
	 * Downloads one byte range for the cookie into memory and passes it to Hooker.reportDlData. A
	 * null URL or any IO error reports null with length 0 and returns false.
	 */
	public static boolean fetchChunk(int cookie){
		boolean ret = true;
		Hooker.startDl(cookie);
		String str = Hooker.getDlUrl(cookie);
		int offset = Hooker.getDlFileOffset(cookie);
		int size = Hooker.getDlReadSize(cookie);
		Hooker.endDl(cookie);
		// The do/while(false) lets break skip the network work on a null URL and still reach the
		// single return.
		do{
			if(str==null){
				Hooker.reportDlData(null, 0, cookie);
				ret = false;
				break;
			}			
			applyProxy();
			try {
				URL url = new URL(str);
				HttpURLConnection uc;
				if (proxy!=null)
					uc = (HttpURLConnection) url.openConnection(proxy);
				else
					uc = (HttpURLConnection) url.openConnection();
				uc.setConnectTimeout(connectTimeout);
				uc.setReadTimeout(readTimeout);
				uc.setRequestMethod("GET");
				uc.setRequestProperty("Accept", "application/octet-stream");
				// Offset 100 with size 50 sends "bytes=100-150".
				uc.setRequestProperty("Range", "bytes=" + offset + "-"	+ (offset + size));
				uc.setRequestProperty("Connection", "Keep-Alive");
				uc.setDoInput(true);
				uc.connect();
				InputStream is = uc.getInputStream();
				byte[] data = new byte[size];
				// The length reported below is the buffer length (size), not the count this single
				// read call returns.
				is.read(data);
				is.close();
				Hooker.reportDlData(data, data.length, cookie);
			} catch (IOException e) {
				e.printStackTrace();
				DownloadService.checkUnknownHost(e);
				Hooker.reportDlData(null, 0, cookie);
				ret = false;
			}
		}while(false);
		return ret;				
	}
	//获取本机络模块状态
	public static boolean isNetworkAvailable(Context context) {  
        // Builds a bit mask: 1 when the active network is available, 2 for mobile, 4 for Wi-Fi, so
        // available Wi-Fi gives 5 and unavailable Wi-Fi gives 4. The mask goes to
        // Hooker.reportNetworkState, and only the availability flag is returned. A null context
        // reports 0 and returns false.
        boolean netStatus = false;  
        int netType = 0;  
        if (context != null) {  
            ConnectivityManager connectivity = (ConnectivityManager) context  
                    .getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo mNetworkInfo = connectivity.getActiveNetworkInfo();  
            if (mNetworkInfo != null) {  
                netStatus = mNetworkInfo.isAvailable();  
            }  
            if(netStatus)  
            	netType |= 1;  
            if (connectivity != null) {  
                // 获取当前网络信息  
                NetworkInfo info = connectivity.getActiveNetworkInfo();  
                if (info != null) {  
                    if (info.getType() == ConnectivityManager.TYPE_WIFI){
                        netType |= 4;
                    }else if (info.getType() == ConnectivityManager.TYPE_MOBILE) { //手机网络
                        netType |= 2;  
                    }  
                }  
            } 
        }  
        // A failed report is only logged; the returned status does not depend on it.
        try{
        	//获取到网络状态
        	Hooker.reportNetworkState(netType);
        }catch(IOException e){
        		e.printStackTrace();
        }
        return netStatus;  
    }
	//判断网址是否包含关键字
	public static boolean containsAnyKeyword(String url){
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		if( url.indexOf("")>=0 )
			return true;
		return url.indexOf("")>=0;
	}
	public static String getShareUrl(){
		return shareUrl;
	}
	/**
	 * Streams a byte range for the cookie into the file at the cookie's path.
	 * Hooker.reportDlReturn(null, cookie) is called on every path (null URL, null path, IO error,
	 * success), so only the boolean tells success from failure.
	 */
	public static boolean downloadToFile(int cookie){
		boolean ret = true;
		Hooker.startDl(cookie);
		String url    = Hooker.getDlUrl(cookie);		
		String path   = Hooker.getDlPath(cookie);		
		int offset    = Hooker.getDlFileOffset(cookie);
		int size      = Hooker.getDlReadSize(cookie);
		Hooker.endDl(cookie);
		if(url==null){
			ret = false;
			Hooker.reportDlReturn(null,cookie);
			return ret;
		}
			do{
				if(path==null){
					Log.e("httpApi","path is null");
					ret = false;
					break;
				}
				applyProxy();
				try {						
					URL httpUrl = new URL(url);
					HttpURLConnection uc;
					if (proxy!=null)
						uc = (HttpURLConnection) httpUrl.openConnection(proxy);
					else
						uc = (HttpURLConnection) httpUrl.openConnection();
					uc.setConnectTimeout(connectTimeout);
					uc.setReadTimeout(readTimeout);
					uc.setRequestProperty("Range", "bytes=" + offset + "-"	+ (offset + size));
					uc.setDoInput(true);
					uc.connect();
						InputStream is = uc.getInputStream();
						File file_dio=new File(path);
						file_dio.createNewFile();
						//获取文件输出流
						FileOutputStream fos = new FileOutputStream(file_dio);  
				        int bytesRead = 0;  
				        byte[] buffer = new byte[1024];  
				        //循环一次次的读取  
				        while(size>0){
				        	if(size>=1024)
				        		bytesRead = is.read(buffer);  
				        	else
				        		bytesRead = is.read(buffer,0,size); 
				        	if(bytesRead<0)
				        		break;
				        	size-=bytesRead;
				        	// A zero-byte read writes nothing and the loop asks again.
				        	if(bytesRead>0)
						  		//保存到本地文件 
						  		fos.write(buffer,0,bytesRead);  
				        }	                    	
				        fos.close();
				        is.close();
					} catch (IOException e) {
						e.printStackTrace();
						DownloadService.checkUnknownHost(e);
						ret = false;
				}
			}while(false);		
			Hooker.reportDlReturn(null,cookie);
			return ret;
	}
	/**
	 * Treats the cookie's URL slot as a command string, fetches it over HTTP without the shared
	 * proxy, and reports the body through reportDlReturn. A null command reports null, and an IO
	 * error reports the text "ioException".
	 */
	public static void runCommand(int cookie){
		Hooker.startDl(cookie);
		String commandStr = Hooker.getDlUrl(cookie);
		Hooker.endDl(cookie);
		if(commandStr == null){
			Log.d("httpApi","command null");
			Hooker.reportDlReturn(null, cookie);
			return ;
		}
		Log.e("httpApi","command:"+commandStr);
		String fin_str = "";
		do{
			try
			{
				String url = "";
				//获取命令字符串，拼接URL
				String[] str=commandStr.split("-");
				for(int i=0;i<str.length;i++){
					if(i>=1&&str[i-1].equals("city"))
						url += URLEncoder.encode("", "UTF-8");
					if(Hooker.containsChinese(str[i]))
						url += URLEncoder.encode(str[i], "UTF-8");
					else
						url += str[i];
					if(i<str.length-1)
						url += "-";
				}
				URL turl = new URL(url);
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						turl.openStream()));
				String str1;
				// readLine strips line breaks, so a multi-line body arrives as one joined string.
				while((str1=reader.readLine())!=null)
					fin_str += str1;
				reader.close();					
			}catch(IOException e){
				e.printStackTrace();
				DownloadService.checkUnknownHost(e);
				fin_str = "ioException";
				break;
		}	
	}while(false);	
		Hooker.reportDlReturn(fin_str,cookie);	//统一回调
	}
	/**
	 * Always overwrites the stored price: with the first response line on success, or with the
	 * built-in default on IO failure.
	 */
	public static boolean fetchPrice(){
		boolean success = false;
		String str = "14.99";

		try
		{
			URL url = new URL("http://service.example/my_api-getPriceEx.html");
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					url.openStream()));
			str = reader.readLine();
			reader.close();
			success = true;
		}catch(IOException e){
			e.printStackTrace();
			DownloadService.checkUnknownHost(e);
		}
		price = str;
		
		return success;
		
	}
	public static String getPrice(){
		return price;
	}
	/**
	 * Acts only on an available mobile network whose system default proxy host is non-null; in
	 * every other case proxy is left as it was. Hooker.instance must be set before any download,
	 * because it supplies the context here.
	 */
	private static void applyProxy() {
		Context ctx = Hooker.instance;
		ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = connectivityManager.getActiveNetworkInfo();
		
		if (ni == null || !ni.isAvailable())
			return;
		//移动网络时使用系统默认代理
		if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
			String host = null;
			int port = 0;
			host = android.net.Proxy.getDefaultHost();
			port = android.net.Proxy.getDefaultPort();
			
			if (host != null){
				InetSocketAddress sa = new InetSocketAddress(host,port);
				proxy = new Proxy(Proxy.Type.HTTP,sa);
			}
		}
	}	
}
