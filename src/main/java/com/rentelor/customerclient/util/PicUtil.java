/*
 * Static image helpers that fetch remote pictures by id, decode local image files with
 * subsampling, re-encode them as JPEG files, and add a watermark, rotation, or QR and Code 128
 * barcodes. Three URL-parsing families (hair, plain and "tui" pictures) reduce a URL to the file
 * name before its extension and pass it to getPicsWithId. There the id picks an endpoint, and one
 * shared ImageLoader does a blocking load with shared caching options. getAdvPic goes a separate
 * way: it asks the HTTP client for the newest advert id and streams that picture into a temp file.
 * dealImage then re-saves it under a fixed ClientContext path, so every call overwrites the same
 * files.
 */
package com.rentelor.customerclient.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.ExifInterface;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.NotFoundException;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.rentelor.customerclient.activity.R;
import com.rentelor.customerclient.service.ClientContext;
import com.rentelor.customerclient.service.CustomerHttpClient;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Random;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class PicUtil {
	/**
	 * Used both as the encode size and as the row stride in createQRImage's pixel indexing, so
	 * changing one dimension changes the bitmap layout.
	 */
	static int QR_WIDTH=200;
	static int QR_HEIGHT=200;
	static ImageLoader imageLoader;
	static{
		imageLoader = ImageLoader.getInstance();
	}
	/**
	 * Shared by every remote load here: results are cached in memory and on disk, and failed or
	 * empty URIs show nothing rather than a placeholder.
	 */
	static DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(null)
		.showImageOnFail(null)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.resetViewBeforeLoading(true)
		.displayer(new FadeInBitmapDisplayer(300))
		.build();
	/**
	 * Target decode sizes passed to loadImageSync; the isshow flag picks the small one for display
	 * and the big one otherwise.
	 */
	static ImageSize smallSize=new ImageSize(120,200);
	static ImageSize bigSize=new ImageSize(360,500);
	/**
	 * ptype 0, 1 and 2 choose the hair-photo, photo and "tui" message endpoints; any other value
	 * leaves sUrl empty and returns null. The load is synchronous, so it blocks the calling thread
	 * until the bitmap is decoded or the load fails.
	 */
	public static Bitmap getPicsWithId(int ptype,String wid,boolean isshow){
		String sUrl = "";
		if(ptype==0){
			sUrl="http://dns.picserver.example:22005/apn/picture.do?action=downHairPhoto&wid="+wid;			
		}
		if(ptype==1){
			sUrl="http://dns.picserver.example:22005/apn/picture.do?action=downloadPhoto&wid="+wid;
		}
		if(ptype==2){
			sUrl="http://dns.picserver.example:22005/apn/tuimessages.do?action=downTuiPic&tsid="+wid;
		}
		if(sUrl.length()==0) return null;
		if(isshow)
			return imageLoader.loadImageSync( sUrl,smallSize, options);
		return imageLoader.loadImageSync( sUrl,bigSize, options);
	}
	public static Bitmap getHairPicsBitmap(String url){
		return getHairPicsBitmap(url,true);
	}
	/**
	 * Example: ".../photos/123.jpg" gives wid "123". A name without a dot makes substring(0, -1)
	 * throw; the exception is caught and wid stays "", so null is returned. A null url ends the
	 * same way.
	 */
	public static Bitmap getHairPicsBitmap(String url,boolean isshow){
		String wid="";
		try {
			String wname = "";
			String[] strs = url.split("/");
			wname = strs[strs.length - 1];
			int ind = wname.lastIndexOf(".");
			wid = wname.substring(0, ind);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if("".equals(wid)) return null;
		return getPicsWithId(0,wid,isshow);
	}
	public static Bitmap getPicMess(String sty_id) {
		return getPicMess(sty_id, true);
	}
	/**
	 * Expects "stype-picid", e.g. "3-45" gives stype=3 and picid=45. A missing dash leaves the
	 * missing part as "", and a URL is still built and loaded with the empty value.
	 */
	public static Bitmap getPicMess(String sty_id,boolean isshow) {
		String stype="";
		String picid="";
		try{
			stype=sty_id.split("-")[0];
			picid=sty_id.split("-")[1];
		}catch(Exception e){}
		String sUrl = ClientContext.getURL_PREFIX() + "/downloadPic1.action?stype="+stype+"&picid="+picid;
		if(isshow)
			return imageLoader.loadImageSync( sUrl,smallSize, options);
		return imageLoader.loadImageSync( sUrl,bigSize, options);
	}
	public static Bitmap getPics(String url) {
		return getPics(url, true);
	}
	/**
	 * Same last-segment parsing as getHairPicsBitmap, but routed to ptype 1.
	 */
	public static Bitmap getPics(String url,boolean isshow) {
		String wid="";
		try {
			String wname = "";
			String[] strs = url.split("/");
			wname = strs[strs.length - 1];
			System.out.println(wname);
			int ind = wname.lastIndexOf(".");
			wid = wname.substring(0, ind);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if("".equals(wid)) return null;
		return getPicsWithId(1, wid,isshow);
	}
	/**
	 * Returns the id of the advert picture that is now on disk. It returns the new lastId only
	 * after the download was written to PIC_DOWN_TEMP and decoded and re-saved to PIC_SHOW_FIRST.
	 * Otherwise it returns the caller's wid unchanged, including on HTTP errors, bad JSON,
	 * OutOfMemoryError or when the server reports nothing newer.
	 */
	public static String getAdvPic(String wid){ 
		String sUrl = "";
		String usertype = ClientContext.getClientType();
		String lastId=wid;
		HttpGet httpget = null;
		try {
			sUrl = "http://dns.picserver.example:22005/apn/picture.do?action=getLastPhoto&usertype="+usertype;
			httpget = new HttpGet(sUrl);
			HttpResponse res = CustomerHttpClient.getHttpClient().execute(httpget);
			if (res.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				String response = EntityUtils.toString(res.getEntity()).trim();
				JSONObject ob = new JSONObject(response);
				lastId = ob.get("lastId").toString();
				// "NODATA", a blank or "null" value, or the id the caller already holds means
				// nothing new, so the second request is skipped.
				if(isnull(lastId)||"NODATA".equals(lastId)||lastId.equals(wid))
					return wid;
				sUrl = "http://dns.picserver.example:22005/apn/picture.do?action=downAdvPhoto&wid=" + lastId;
				httpget=new HttpGet(sUrl);
				HttpResponse response1 = CustomerHttpClient.getHttpClient().execute(httpget);
				if (response1.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
					try {
						BufferedInputStream bis = new BufferedInputStream(response1.getEntity().getContent());
						boolean b = savePicTem(bis, ClientContext.PIC_DOWN_TEMP);
						if (b) {
							// The two-argument dealImage subsamples the temp file and re-encodes
							// it at PIC_PERCENT into PIC_SHOW_FIRST; a null result means decoding
							// failed and the old id is kept.
							Bitmap bit = dealImage(ClientContext.PIC_DOWN_TEMP, ClientContext.PIC_SHOW_FIRST);
							if (bit != null) {
								return lastId;
							}
						}
					}catch (OutOfMemoryError e) {
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Aborting in finally releases the connection on every exit path, including the early
			// returns inside the try.
			if (httpget != null) httpget.abort();
		}
		return wid;
	}
	public static Bitmap getTuiPic(String url) {
		return getTuiPic(url, true);
	}
	/**
	 * Same last-segment parsing as the other URL helpers; the extracted value is sent as the tsid
	 * parameter of ptype 2.
	 */
	public static Bitmap getTuiPic(String url,boolean isshow) {
		String tsid="";
		try {
			String wname = "";
			String[] strs = url.split("/");
			wname = strs[strs.length - 1];
			int ind = wname.lastIndexOf(".");
			tsid = wname.substring(0, ind);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if("".equals(tsid)) return null;
		return getPicsWithId(2, tsid,isshow);
	}
	
	/**
	 * Writes the picture twice, at PIC_PERCENT quality under PIC_YUAN_TEMP and at PIC_XIAO_PERCENT
	 * under PIC_SMALL_TEMP. It then recycles picdata, so the caller's bitmap is unusable
	 * afterwards. The returned bitmap is a fresh decode of the small copy.
	 */
	public static Bitmap savePicTwoView(Bitmap picdata, String filename, boolean isshow) { 
		String imgFilePath = ClientContext.PIC_YUAN_TEMP + filename;
		savePic(picdata, ClientContext.PIC_PERCENT, imgFilePath);
		imgFilePath = ClientContext.PIC_SMALL_TEMP + filename;
		savePic(picdata, ClientContext.PIC_XIAO_PERCENT, imgFilePath);
		destoryBimap(picdata);
		picdata = dealImage(imgFilePath,isshow);
		return picdata;
	}
	/**
	 * Rounds the raw factor up to a power of two while it is at most 8, and to a multiple of 8
	 * above that. Examples: 3 becomes 4, 8 stays 8, and 11 becomes (11+7)/8*8 = 16.
	 */
	public static int computeSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
		int initialSize = computeInitialSampleSize(options, minSideLength,maxNumOfPixels);

		int roundedSize;
		if (initialSize <= 8) {
			roundedSize = 1;
			while (roundedSize < initialSize) {
				roundedSize <<= 1;
			}
		} else {
			roundedSize = (initialSize + 7) / 8 * 8;
		}
		return roundedSize;
	}

	/**
	 * Passing -1 disables a limit. Example with a 4000x3000 image, minSideLength -1 and
	 * maxNumOfPixels 1,000,000: lowerBound = ceil(sqrt(12)) = 4 and upperBound = 128. Only a pixel
	 * limit is set, so 4 is returned.
	 */
	private static int computeInitialSampleSize(BitmapFactory.Options options,int minSideLength, int maxNumOfPixels) {
		double w = options.outWidth;
		double h = options.outHeight;

		int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
		int upperBound = (minSideLength == -1) ? 128 : (int) Math.min(Math.floor(w / minSideLength),Math.floor(h / minSideLength));

		// A pixel cap stricter than the side-length bound wins, so the decoded image never exceeds
		// maxNumOfPixels.
		if (upperBound < lowerBound) {
			return lowerBound;
		}

		if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
			return 1;
		} else if (minSideLength == -1) {
			return lowerBound;
		} else {
			return upperBound;
		}
	}
	/**
	 * Only tuisong == 1 adds the watermark; the result, watermarked or not, is also written to
	 * PIC_UPLOAD_TEMP at PIC_PERCENT quality.
	 */
	public static Bitmap dealImage(String imageUrl,int tuisong) {
		Bitmap picdata = dealImage(imageUrl);
		if (picdata == null)
			return null;
		if (tuisong == 1) {
			picdata = addWatermark(picdata);
		}
		savePic(picdata, ClientContext.PIC_PERCENT, ClientContext.PIC_UPLOAD_TEMP);
		return picdata;
	}
	public static Bitmap dealImage(String imageUrl) {
		return dealImage(imageUrl, true);
	}
	/**
	 * Two-pass decode: the first pass with inJustDecodeBounds fills only outWidth and outHeight,
	 * which feed computeSampleSize. The second pass decodes at that reduced size. Returns null if
	 * the file is missing, undecodable or too large for memory.
	 */
	public static Bitmap dealImage(String imageUrl,boolean isshow) {
		Bitmap bitmap = null;
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imageUrl, opts);
			if(isshow)
				opts.inSampleSize = computeSampleSize(opts,-1, ClientContext.PIC_MAX_SIZE_SHOW);
			else
				opts.inSampleSize = computeSampleSize(opts,-1, ClientContext.PIC_MAX_SIZE);
			// Must be reset before the second decode, or decodeFile would again return no pixels.
			opts.inJustDecodeBounds = false;
			Bitmap picdata = BitmapFactory.decodeFile(imageUrl, opts);
			if(picdata!=null){
				bitmap = picdata;
			}
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		}
		return bitmap;
	}
	/**
	 * Returns null without writing anything when the source cannot be decoded.
	 */
	public static Bitmap dealImage(String imageUrl, String saveUrl) {
		Bitmap picdata = dealImage(imageUrl);
		if (picdata == null)
			return null;
		savePic(picdata, ClientContext.PIC_PERCENT, saveUrl);
		return picdata;
	}
	/**
	 * per is the JPEG quality and must be in 1..100. The image is compressed fully into memory
	 * before the file is opened, so an encode failure leaves the target untouched. Returns true
	 * only once the bytes were written and the file closed.
	 */
	public static boolean savePic(Bitmap picdata, int per, String saveUrl) {
		if (picdata == null || per <= 0 || per > 100 || isnull(saveUrl))
			return false;
		boolean is = false;
		OutputStream out = null;
		try {
			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			picdata.compress(Bitmap.CompressFormat.JPEG, per, stream);
			byte[] b = stream.toByteArray();
			out = new FileOutputStream(saveUrl);
			BufferedOutputStream bos = new BufferedOutputStream(out);
			bos.write(b);
			bos.flush();
			out.flush();
			out.close();
			is = true;
			System.gc();
		} catch (OutOfMemoryError e) {
		} catch (Exception e) {
		} finally {
			try { if (out != null) out.close(); } catch (Exception e) {}
		}
		return is;
	}
	/**
	 * The lock is class-wide, so writes through this method never interleave. The input is read to
	 * its end and then closed, and both streams are closed on failure too.
	 */
	@SuppressWarnings("resource")
	synchronized private static boolean savePicTem(InputStream bis, String saveUrl) {
		boolean is = false;
		OutputStream out = null;
		try {
			out = new FileOutputStream(saveUrl);
			BufferedOutputStream bos = new BufferedOutputStream(out);
			byte[] buff = new byte[2048];
			int bytesRead;
			// Copies in 2048-byte chunks until read returns -1 at end of stream.
			while (-1 != (bytesRead = bis.read(buff, 0, buff.length))) {
				bos.write(buff, 0, bytesRead);
			}
			bis.close();
			bos.flush();
			bos.close();
			out.flush();
			out.close();
			is = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try { bis.close(); } catch (Exception e) {}
			try { if (out != null) out.close(); } catch (Exception e) {}
		}
		return is;
	}
	/**
	 * Skips null and already-recycled bitmaps, so calling it twice on the same bitmap is harmless.
	 */
	public static void destoryBimap(Bitmap photo) {
		if (photo != null && !photo.isRecycled()) {
			photo.recycle();
			System.gc();
		}
	}
	/**
	 * Draws a copy of the input at the same size onto a new ARGB_8888 bitmap, then writes the
	 * company name in white 18-pixel text at x=5, with its baseline 10 pixels above the bottom
	 * edge. A blank or "null" name returns the input itself with no copy. Otherwise the input is
	 * not recycled here.
	 */
	public static Bitmap addWatermark(Bitmap bitm) {
		String msg = ClientContext.getClientContext().getCompJName();
		if(isnull(msg)) return bitm;
		int bmWidth=bitm.getWidth();
		int bmHeight=bitm.getHeight();
		Bitmap contactIcon = Bitmap.createBitmap(bmWidth,bmHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(contactIcon);
		Paint bmPaint = new Paint();
		bmPaint.setDither(true);
		bmPaint.setFilterBitmap(true);
		Rect src = new Rect(0, 0, bitm.getWidth(), bitm.getHeight());
		Rect dst = new Rect(0,0,bmWidth,bmHeight);
		canvas.drawBitmap(bitm, src, dst, bmPaint);
		Paint countPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
		countPaint.setTextSize(18);
		countPaint.setColor(Color.WHITE);
		countPaint.setTypeface(Typeface.DEFAULT);
		canvas.drawText(msg, 5,bmHeight - 10, countPaint);
		canvas.save(Canvas.ALL_SAVE_FLAG);
		canvas.restore();
		return contactIcon;
	}
	/**
	 * Rotates about the origin and lets createBitmap size the result to the rotated bounds, so 90
	 * or 270 degrees swaps width and height.
	 */
	public static Bitmap rotaingImageView(int angle , Bitmap bitmap) {
        Bitmap returnBm = null;
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        System.out.println("angle2=" + angle);
        // 创建新的图片
        returnBm = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        return returnBm;
    }
	/**
	 * 读取图片属性：旋转的角度
	 * @param path 图片绝对路径
	 * @return degree旋转的角度
	 */
	public static int readPictureDegree(String path) {
		int degree  = 0;
		try {
			ExifInterface exifInterface = new ExifInterface(path);
			int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					degree=90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					degree=180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					degree=270;
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return degree;
	}
	/**
	 * Pixels are filled row-major at index y*QR_WIDTH+x, opaque black for set modules and opaque
	 * white otherwise, with text encoded as UTF-8. Returns null for empty input or when encoding
	 * fails.
	 */
	public static Bitmap createQRImage(String text){
		if(text==null||"".equals(text)||text.length()<1) return null;  
		Bitmap bitmap=null;
	    try {  
	        QRCodeWriter writer = new QRCodeWriter();  
	        com.google.zxing.common.BitMatrix martix = writer.encode(text,com.google.zxing.BarcodeFormat.QR_CODE, QR_WIDTH,QR_HEIGHT);
	        System.out.println("w:" + martix.getWidth() + "h:"+ martix.getHeight());
	        Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
	        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
	        com.google.zxing.common.BitMatrix bitMatrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT,hints);
	        int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
	        for (int y = 0; y < QR_HEIGHT; y++) {
	            for (int x = 0; x < QR_WIDTH; x++) {
	                if (bitMatrix.get(x, y)) {
	                    pixels[y * QR_WIDTH + x] = 0xff000000;
	                } else {
	                    pixels[y * QR_WIDTH + x] = 0xffffffff;
	            	}
	            }
	        }
	        // 生成二维码图片的格式，使用ARGB_8888
	        bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
	        bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);
	    } catch (WriterException e) {  
	        e.printStackTrace();  
	    }  
	    return bitmap;  
	}
	/**
	 * Any character from 0x4e00 up to but not including 0x9eaf makes this return null before
	 * encoding. Only set bars are written as opaque black; the rest of the int array keeps its
	 * default 0, which is fully transparent in ARGB_8888.
	 */
	public static Bitmap CreateOneDCode(String str) {  
        try{
        	if(str==null||"".equals(str)) return null;
        	int size = str.length();
        	for (int i = 0; i < size; i++) {  
        	    int j = (int) str.charAt(i);  
        	    if ((0x4e00 <= j) && (j < 0x9eaf)) {  
        	        return null;  
        	    }  
        	}
	        MultiFormatWriter writer = new MultiFormatWriter();
		    BitMatrix matrix = writer.encode(str, BarcodeFormat.CODE_128, 500, 200); 
		    int width = matrix.getWidth(); 
		    int height = matrix.getHeight(); 
		    int[] pixels = new int[width * height]; 
		    for (int y = 0; y < height; y++) { 
		     for (int x = 0; x < width; x++) { 
		      if (matrix.get(x, y)) { 
		       pixels[y * width + x] = 0xff000000; 
		      } 
		     } 
		   } 
		    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888); 
		    bitmap.setPixels(pixels, 0, width, 0, 0, width, height); 
		    return bitmap; 
        } catch (Exception e){ 
        	e.printStackTrace(); 
        	return null;
        }
    } 
	/**
	 * Returns the decoded QR text, or "" when no code is found or it fails its checksum or format
	 * checks.
	 */
	public static String scanningImage(Bitmap bitmap) { 
        Map<DecodeHintType, String> hint = new HashMap<DecodeHintType, String>(); 
        hint.put(DecodeHintType.CHARACTER_SET, "utf-8"); 
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap); //读取照片并转成 data bitmap
        BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source)); 
        QRCodeReader reader = new QRCodeReader(); 
        try { 
            return reader.decode(bitmap1, hint).getText(); 
        } catch (NotFoundException e) { 
            e.printStackTrace(); 
        } catch (ChecksumException e) { 
            e.printStackTrace(); 
        } catch (FormatException e) { 
            e.printStackTrace(); 
        } 
        return ""; 
    } 
	/**
	 * Treats null, whitespace-only and the literal word "null" in any case as empty, e.g. " NULL "
	 * returns true.
	 */
	public static boolean isnull(String str){
		if (str == null || "".equals(str.trim()) || "null".equalsIgnoreCase(str.trim()))
			return true;
		return false;
	}
	/**
	 * Picks one of the eleven listed animation resources with equal chance.
	 */
	public static int getRandomAn(){
		int[] aints=new int[]{R.anim.popup_enter, R.anim.popup_exit,R.anim.popup_in, R.anim.push_left_in, R.anim.push_left_out,R.anim.push_right_in, R.anim.push_right_out,R.anim.slide_in_up, R.anim.slide_out_down,R.anim.zoomin, R.anim.zoomout};
		Random rd = new Random();
		return aints[rd.nextInt(aints.length)];
		
	}
}
