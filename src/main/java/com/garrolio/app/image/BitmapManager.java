/*
 * Loads images by URL through a file cache on storage. getBitmap first asks SDCartCache for the
 * image. On a miss, inputGetHttp downloads the image to the file SDCartCache.urlToSDCartFilePath
 * names for the URL, and the cache is then read again. getBitmapFormSDCart reads only the cache.
 * loadByteArrayFromNetwork instead returns the raw bytes, using a client made by createHttpClient.
 */
package com.garrolio.app.image;

import android.graphics.Bitmap;

import com.garrolio.app.netutil.HttpClientUtil;
import com.garrolio.app.view.util.ADLog;
import com.garrolio.app.view.util.ADUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

/**
 *
 * <p>功能概要：图片管理工具</p>
 * 
 */
public class BitmapManager {
	
	
	
	
	
	/***
	 * 
	 * <p>功能概要：根据url地址获取Bitmap对象</p>
	 * @param url
	 * @return
	 */
	public Bitmap getBitmap(String url){
		Bitmap bitmap = null;
		
		// A URL that ADUtil.isNull accepts returns null without touching cache or network.
		if(ADUtil.isNull(url)){
			return bitmap;
		}
		
		//从SDCart读取
		SDCartCache cache = new SDCartCache();
		
		bitmap = cache.get(url);
		
		//下载
		if(bitmap == null){
			boolean ret = this.inputGetHttp(url);
			
			if(ret){
				// A fresh cache lookup reads the file the download just wrote.
				bitmap = new SDCartCache().get(url);
			}
			
		}
		
		
		
		return bitmap;
	}
	
	
	/***
	 * 
	 * <p>功能概要：根据url地址获取Bitmap对象</p>
	 * @param url
	 * @return
	 */
	public Bitmap getBitmapFormSDCart(String url){
		Bitmap bitmap = null;
		
		if(ADUtil.isNull(url)){
			return bitmap;
		}
		
		//从SDCart读取
		SDCartCache cache = new SDCartCache();
		
		// Only the cached copy is returned; on a miss the result is null and nothing is
		// downloaded.
		bitmap = cache.get(url);
		
		//忽略下载
		if(bitmap == null){
			
			
		}
		
		
		
		return bitmap;
	}
	
	/**
	 * Each call builds a new client with 20-second connect and read timeouts and an 8192-byte
	 * socket buffer. It registers http on port 80 and https on port 443, over a thread-safe
	 * connection manager.
	 */
	private HttpClient createHttpClient() {
		  HttpParams params = new BasicHttpParams();

		  // 设定 组建协议参数 
		  HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
		  HttpProtocolParams.setContentCharset(params, "ISO-8859-1");
		  HttpProtocolParams.setUseExpectContinue(params, true);
		  
		  //设置连接超时和 Socket 超时
		  HttpConnectionParams.setConnectionTimeout(params, 20 * 1000);
		  HttpConnectionParams.setSoTimeout(params, 20 * 1000);
		  HttpConnectionParams.setSocketBufferSize(params, 8192);
		  
		  // 设置 HttpClient 支持 HTTP 和 HTTPS 两种模式
		  SchemeRegistry schReg = new SchemeRegistry();
		  schReg.register(new Scheme("http", PlainSocketFactory
		                    .getSocketFactory(), 80));
		  schReg.register(new Scheme("https", SSLSocketFactory
		                    .getSocketFactory(), 443));
		  
		  // 使用线程安全的连接管理来创建 HttpClient
		  ClientConnectionManager connMgr = new ThreadSafeClientConnManager(params, schReg);
		  
		  HttpClient client = new DefaultHttpClient(connMgr, params);
		  return client;
		 }
	
	
	
	/**
	 * The whole response body is read into memory. Any exception is swallowed, so failure shows
	 * only as a null return.
	 */
	public byte[] loadByteArrayFromNetwork(String imageUrl) {
		 byte[] array = null;
		 try {
		  // 创建一个Http请求 
		  HttpGet request = new HttpGet(imageUrl);
		  
		  HttpClient httpclient = createHttpClient();
		  HttpResponse response = httpclient.execute(request);
		  HttpEntity entity = response.getEntity();
		  
		  array = EntityUtils.toByteArray(entity);
		 } catch (Exception e) {
		 }
		 return array;
		}

	
	/***
	 * 
	 * <p>功能概要：根据url地址将图片下载至sdcart指定目录，建议异步方式执行</p>
	 * @param urls
	 * @return
	 */
	public boolean inputGetHttp(String urls) {
		InputStream inputStream = null;
		String url = urls.replaceAll(" ", "");
		ADLog.v("url", "url:"+url);
		
		// Downloads use HttpClientUtil's client, not createHttpClient.
		HttpClient httpclient = HttpClientUtil.getHttpClient();
		HttpGet httpGet = new HttpGet(url);
		
		HttpResponse response;
		
		
		
		try {
			response = httpclient.execute(httpGet);
		} catch (Exception e1) {
			ADLog.e("error", "error:" + e1.toString());
			
			return false;
		}

		try {
			final int statusCode = response.getStatusLine().getStatusCode();
			// A non-200 status returns false before any file is created.
			if (statusCode != HttpStatus.SC_OK) {
				ADLog.w("ImageDownloader", "Error " + statusCode
						+ " while retrieving bitmap from " + url);
				return false;
			}
			final HttpEntity entity = response.getEntity();
			if (entity != null) {
				
				try {
					inputStream = entity.getContent();
					
					String path = new SDCartCache().urlToSDCartFilePath(url);
					
					File file = new File(path);
					
					if(!file.getParentFile().exists()){
						file.getParentFile().mkdirs();
					}
					
					// The buffer holds 2*1024*25 = 51200 bytes per read.
					byte[] buffer = new byte[2*1024*25];
					
					RandomAccessFile fos = null;
					try {
						fos = new RandomAccessFile(file, "rw");
						
						int len;
						
						while (true) {
							
							
							len = inputStream.read(buffer, 0, buffer.length);
							
							// read returns -1 at end of stream, which stops the copy.
							if(len <= 0){
								break;
							}
							
							fos.write(buffer, 0, len);
							
						}
						
						// Syncing forces the bytes to storage before true is returned, so the
						// cache read that follows sees the whole file.
						fos.getFD().sync();
						
						fos.close();
						
						// Returning here still runs the outer finally, which closes the stream and
						// consumes the entity.
						return true;
						
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
					
					if (fos != null) {
						try {
							fos.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// After a write error, the partial file is closed and deleted so the cache
					// never reads a truncated image.
					file.delete();
					
				}catch(Exception e){
					ADLog.v("fileError3", "---------" + e.toString());
				}finally {
					if (inputStream != null) {
						inputStream.close();
					}
					// consumeContent releases the rest of the response so its connection can be
					// reused.
					entity.consumeContent();
				}
			}
		} catch (Exception e) {
			
			ADLog.v("fileError2", "---------"+ e.toString());
			
			// Could provide a more explicit error message for IOException
			// or IllegalStateException
			httpGet.abort();
			ADLog.w("ImageDownloader",
					"Error while retrieving bitmap from " + url);
			
			return false;
		}
		
		// Reached when the response has no entity, or when writing the file failed and the file
		// was deleted.
		return false;
	}

	
	
	/***
	 * 
	 * <p>功能概要：根据url地址将图片下载至sdcart指定目录，建议异步方式执行</p>
	 * @param urls
	 * @return
	 */
	public boolean downLoadImage(String urls){
		// Same result as inputGetHttp; it blocks on the network, so callers should run it off the
		// UI thread.
		return this.inputGetHttp(urls);
	}
	
	
	
}
