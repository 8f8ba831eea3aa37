/*
 * Serves a prebuilt array of ImageViews, one per picture id in list. createReflectedImages must
 * run first: it loads each picture through PicUtil with picstyle, substitutes a placeholder when
 * none loads, scales it to 200 pixels high and stores the view; until then getView and getItem
 * return null. getScale halves with each step of offset whatever its sign, so offsets 0, 1 and -3
 * give 1, 0.5 and 0.125.
 */
package com.rentelor.customerclient.difinition;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.rentelor.customerclient.activity.R;
import com.rentelor.customerclient.util.PicUtil;

import java.util.List;

public class Image3in1Adapter extends BaseAdapter {
    private Context mContext;

    private ImageView[] mImages;
    
    public List<String> list;
    
    int picstyle;

    public Image3in1Adapter(Context c, List<String> list, int picstyle) {
        mContext = c;
        
        this.list = list;
        
        this.picstyle = picstyle;
        
        // The array is sized once from list, so list must not grow afterwards or
        // createReflectedImages would index past its end.
        mImages = new ImageView[list.size()];
    }

    /**
     * Returns the number of images
     */
    public int getCount() {
    	return list.size();
    }

    /**
     * Returns the item
     */
    public Object getItem(int position) {
        return mImages[position];
    }

    /**
     * Returns the ID of an item
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns an ImageView for the specified position
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        return mImages[position];
    }

    public boolean createReflectedImages() {
    	// A null or empty list builds nothing and returns false. Otherwise the method returns true
    	// even if some pictures fail inside the loop.
    	if(list == null || list.size() == 0){
    		return false;
    	}
        int index = 0;
        for (String str : list) {
        	Bitmap originalImage = PicUtil.getPicsWithId(picstyle, str, true);
        	if(originalImage == null){
        		originalImage = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.atompic);
        	}
            try{
                int width = originalImage.getWidth();
                int height = originalImage.getHeight();

                // scale to a height of 200
                float f = (float)200/height;  

                // f is 200 divided by the height, so an 800x400 picture gets f = 0.5 and becomes
                // 400x200, keeping its aspect ratio.
                Matrix sMatrix = new Matrix();
                sMatrix.postScale(f,f);
                Bitmap miniBitmap = Bitmap.createBitmap(originalImage, 0, 0, width, height, sMatrix, true);
                int mwidth = miniBitmap.getWidth();
                int mheight = miniBitmap.getHeight();
                
                ImageView imageView = new ImageView(mContext);
                imageView.setImageBitmap(miniBitmap);
                // The layout params match the scaled bitmap so each gallery cell takes its
                // picture's size, and the MATRIX scale type draws the bitmap from the top left
                // without refitting it.
                imageView.setLayoutParams(new Gallery.LayoutParams(mwidth, mheight));
                imageView.setScaleType(ImageView.ScaleType.MATRIX);

                mImages[index++] = imageView;
            }catch(Exception e){
            	e.printStackTrace();
            }
        }
        return true;
    } 

    /**
     * Returns the scale of the image
     */
    public float getScale(boolean focused, int offset) {
        /* Formula: 1 / (2 ^ offset) */
        return Math.max(0, 1.0f / (float) Math.pow(2, Math.abs(offset)));
    }

}
