/*
 * Computes MD5 digests of files and strings and renders them as lowercase hexadecimal text, two
 * characters per byte. Both digest methods hand the 16-byte result to bytesToString, which gives a
 * 32-character string.
 */
package com.nordetix.photocollage.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {
	
	
	/**
	 * 获取已存在文件的md5值
	 * @param file
	 * @return
	 */
	public static String getFileMD5(File file){
		// A missing path yields the text no exists and a directory yields is directory instead of
		// a hash, so callers must tell these apart from a 32-character digest.
		if(!file.exists()){
			return "no exists";
		}
		if(file.isDirectory()){
			return "is directory";
		}
		MessageDigest digest = null;
		FileInputStream in = null;
		// The file is hashed in 8192-byte chunks, so a large file never has to be held in memory;
		// only the len bytes actually read reach the digest.
		byte[] buffer = new byte[8192];
		int len;
		try{
			digest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			while( (len = in.read(buffer)) != -1){
				digest.update(buffer, 0, len);
			}
			return bytesToString(digest.digest());
		}catch (IOException e) {
			e.printStackTrace();
		}catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}finally{
			if(in != null){
				try{
					in.close();
				}catch (IOException e){
					e.printStackTrace();
				}
			}
		}
		// Reached only when reading fails or MD5 is unavailable.
		return null;
	}
	/**
	 * 获取已存在文件的md5值
	 * @param fileName  文件名(全路径)
	 * @return
	 */
	public static String getFileMD5(String fileName){
		File file = new File(fileName);
		return getFileMD5(file);
	}
	/**
	 * 将字节数组转换为16进制形式的字符串
	 * @param bytes
	 * @return
	 */
	public static String bytesToString(byte[] bytes){
		char hexDigits[] = {	'0','1','2','3','4',
								'5','6','7','8','9',
								'a','b','c','d','e','f'
		};
		char[] temp = new char[bytes.length * 2];
		for(int i = 0; i < bytes.length; i++){
			byte b = bytes[i];
			// The shift binds tighter than the mask. For byte 0xAB, b >>> 4 gives 0x0FFFFFFA and
			// the mask leaves 0xA, so 'a'; the low nibble 0xB gives 'b'.
			temp[i*2] = hexDigits[b >>> 4 & 0x0f];
			temp[i*2 + 1] = hexDigits[b & 0x0f];
		}
		return new String(temp);
	}
	
	/**
	   * 功能：生成字符串的md5校验值
	   *
	   * @param originString  待处理字符串
	   * @return 摘要字符串
	   */
	  public static String getStringMD5(String originString) {
	    String resultString = null;
	    try {
	      // On any exception the method returns the copied input unchanged; a null input makes the
	      // copy throw, which leaves null. The digest covers getBytes() in the platform default
	      // charset.
	      resultString = new String(originString);
	      MessageDigest md = MessageDigest.getInstance("MD5");
	      resultString = bytesToString(md.digest(resultString.getBytes()));
	    } catch(Exception e){}
	      return resultString;
	  }
	
}
