/*
 * Static helpers for device and network info, package versions, dp conversion and small file
 * tasks. getImageCachePath maps an image URL to a file under the app directory named by the URL's
 * MD5 hex, which is how Share finds cached images. saveObject and loadObject serialize one object
 * into and out of a named file in the files directory. Most failures are printed and swallowed, so
 * the getters return null, zero or an empty string rather than throwing.
 */
package com.pelriria.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.nostra13.universalimageloader.utils.IoUtils;
import com.pelriria.weshare.MainApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utils {
	
	/**
	 * Multiplies by the screen density and adds 0.5 before truncating, which rounds positive
	 * values; for example, 155dp at density 1.5 gives 232.5 + 0.5, which becomes 233.
	 */
	public static int dpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
	
	  /**
	   * Returns 0 when the package is not installed.
	   */
	  public static int getVersionCode(String packageName, Context context) {
	        int versionCode = 0;
	        PackageManager pm = context.getPackageManager();
	        try {
	            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
	            versionCode = packageInfo.versionCode;
	        } catch (PackageManager.NameNotFoundException e) {
	        }
	        return versionCode;
	    }
	
	  /**
	   * Null when there is no telephony service or the device reports no ID.
	   */
	  public static String getDeviceId(Context context){
		  String deviceId=null;
		  TelephonyManager tm = (TelephonyManager) context
	               .getSystemService(Context.TELEPHONY_SERVICE);
	        if (tm != null)
	        	deviceId=tm.getDeviceId();
	        return deviceId;
	  }
	  
	  /**
	   * Returns Unknown with no active network. On Wi-Fi it returns the type name, or wifi if that
	   * is null; for any other type it returns the network's extra info, or mobile if that is
	   * null.
	   */
	  public static String getNetworkType(Context context) {
	        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
	        String type = "Unknown";
	        NetworkInfo info = cm.getActiveNetworkInfo();
	        if(info != null) {
	            if(ConnectivityManager.TYPE_WIFI == info.getType()){
	            	type=info.getTypeName();
	            	if(type==null)
	            		type="wifi";
	            }else{
	            	type=info.getExtraInfo();
	            	if(type==null)
	            		type="mobile";
	            }
	        }
	        return type;
	    }
	  
	  /**
	   * True whenever an active network entry exists; it does not check whether that network is
	   * connected.
	   */
	  public static boolean isNetworkAvailable(Context context){
		  ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

	        if (cm.getActiveNetworkInfo() != null)
	        	return true;
	        return false;
	  }
	  
	  /**
	   * The path is appDir followed directly by the URL's MD5 hex and .jpg, with no separator
	   * added, so appDir has to end with one.
	   */
	  public static String getImageCachePath(String url){
    	String ret=Utils.md5(url)+".jpg";

    	if(!TextUtils.isEmpty(ret)&&ret.length()>0){
    		ret=MainApplication.appDir + ret;
    	}else
    		ret=null;
    	
    	return ret;
    	
    }
	  
		/**
		 * Java-serializes the object into a file in the files directory, replacing any existing
		 * file. A non-serializable object makes the write fail, and that failure is only printed.
		 */
		public static void saveObject(Context context, Object object,
				String saveFileName) {
			try (ObjectOutputStream obs = new ObjectOutputStream(
						new FileOutputStream(new File(context.getFilesDir(),
								saveFileName)))) {
				obs.writeObject(object);
				obs.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Returns an empty string if the package lookup fails.
		 */
		public static String getVersionName(Context context) {
			PackageManager pm = context.getPackageManager();
			String versionName = "";
			try {
				PackageInfo packageInfo = pm.getPackageInfo(
						context.getPackageName(), 0);
				versionName = packageInfo.versionName;
			} catch (PackageManager.NameNotFoundException e) {
			}
			return versionName;
		}
		
		/**
		 * The result of delete is ignored, so a missing file is not an error.
		 */
		public static void deleteFile(Context context, String fileName
				) {
			File f=new File(context.getFilesDir(),fileName);
			f.delete();
			
		}
		
		/**
		 * Copies an asset byte for byte; with a null target, the copy goes into the files
		 * directory under the asset's name. Any existing target is deleted first. Both streams are
		 * closed quietly in finally, so a failed read can leave a partial file.
		 */
		public static void copyAssetToFile(Context context ,String assetFileName,String targetFilePath)
       {   
            InputStream iStream = null;
            FileOutputStream fileOutputStream = null;
            try
            {
        	    if(targetFilePath==null)
        	    	targetFilePath=context.getFilesDir()+"/"+assetFileName;
                iStream = context.getAssets().open(assetFileName);   
                File outFile=new File(targetFilePath);
                if(outFile.exists())
                	outFile.delete();
                fileOutputStream = new FileOutputStream(   
                        outFile);   
                  
                byte[] buf=new byte[0x1400];   
                int len=0;   
                // read returns -1 at end of stream, which the > 0 test turns into loop exit.
                while((len=iStream.read(buf))>0)   
                {   
                    fileOutputStream.write(buf, 0, len);   
                }   
                fileOutputStream.flush();   

            }   
            catch(IOException e)   
            {   
                e.printStackTrace();   
            }   
            finally
            {
                IoUtils.closeSilently(fileOutputStream);
                IoUtils.closeSilently(iStream);
            }
        }   
		
		/**
		 * Overwrites the file at filePath with data; failures are only printed.
		 */
		public static void writeBytesToFile(String filePath, byte[] data
				) {
			try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
				fileOutputStream.write(data);
				fileOutputStream.flush();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}

		
		/**
		 * Reads back what saveObject wrote. It returns null for a missing file, a corrupt stream
		 * or an unknown class, so the caller must check for null before casting.
		 */
		public static Object loadObject(Context context, String saveFileName) {
			
			Object object=null;
			try (ObjectInputStream ois = new ObjectInputStream(
						new FileInputStream(new File(context.getFilesDir(),
								saveFileName)))) {
				object=ois.readObject();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
			return object;
		}

		
	
	public static String getSubscriberId(Context context){
		  String subscriberId=null;
		  TelephonyManager tm = (TelephonyManager) context
	               .getSystemService(Context.TELEPHONY_SERVICE);
	        if (tm != null)
	        	subscriberId=tm.getSubscriberId();
	        return subscriberId;
	  }
	
	
	/**
	 * Hashes the string's bytes in the platform default charset and hex-encodes the 16-byte digest
	 * through MD5Utils. It returns an empty string if MD5 is unavailable, and it logs every URL
	 * with its hash.
	 */
	public static String md5(String url) {
		String md5 = "";
		byte[] md5bytes = null;
		try {
			md5bytes = url.getBytes();
			int bytesLen = md5bytes.length;
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(md5bytes, 0, bytesLen);
			byte[] back = md.digest();
			md5 = MD5Utils.toHexString(back);

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		AppLogger.e("Utils", "url="+url+"\n md5="+md5);
		return md5;

	}
	/**
	 * Returns an empty string instead of null when no number is known; unlike getDeviceId, it does
	 * not check for a missing telephony service.
	 */
	public static String getPhoneNumber(Context context) {
		String retVal = null;
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		retVal = tm.getLine1Number();
		if (retVal == null)
			retVal = "";
		return retVal;

	}

}
