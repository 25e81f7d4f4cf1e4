/*
 * Reacts to the surface lifecycle of a P2PView. On each size or format change it maps the pixel
 * format to a native code, resizes the player, fits the view to 4:3 or 16:9 when not full screen,
 * and applies that size as the layout size. The first change also initializes the player with the
 * fitted size and broadcasts that the window is ready; when the surface is destroyed, the view is
 * released.
 */
package com.p2p.core;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.widget.RelativeLayout;

import com.p2p.core.utils.LogUtils;

class SurfaceCallback implements SurfaceHolder.Callback{

	final P2PView p2pView;
	
	SurfaceCallback(P2PView p2pView) {
		super();
		this.p2pView = p2pView;
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// native pixel format code passed to the player, RGB_565 by default
		int nativePix = -2062217214;
        // A_8, LA_88, L_8, RGB_565 and unknown formats only log and keep the default code.
        switch (format) {
	        case PixelFormat.A_8:
	            LogUtils.write("P2PView" + "pixel format A_8");
	            break;
	        case PixelFormat.LA_88:
	            LogUtils.write("P2PView" + "pixel format LA_88");
	            break;
	        case PixelFormat.L_8:
	            LogUtils.write("P2PView" + "pixel format L_8");
	            break;
	        case PixelFormat.RGBA_4444:
	            LogUtils.write("P2PView" + "pixel format RGBA_4444");
	            nativePix = -2059268094;
	            break;
	        case PixelFormat.RGBA_5551:
	        	LogUtils.write("P2PView" + "pixel format RGBA_5551");
	            nativePix = -2059137022;
	            break;
	        case PixelFormat.RGBA_8888:
	        	LogUtils.write("P2PView" + "pixel format RGBA_8888");
	            nativePix = -2042224636;
	            break;
	        case PixelFormat.RGBX_8888:
	        	LogUtils.write("P2PView" + "pixel format RGBX_8888");
	            nativePix = -2044321788;
	            break;
	        case PixelFormat.RGB_332:
	            LogUtils.write("P2PView" + "pixel format RGB_332");
	            nativePix = -2079258623;
	            break;
	        case PixelFormat.RGB_565:
	        	LogUtils.write("P2PView" + "pixel format RGB_565");
	            break;
	        case PixelFormat.RGB_888:
	            LogUtils.write("P2PView==" + "pixel format RGB_888");
	            nativePix = -2045372412;
	            break;
	        default:
	            LogUtils.write("P2PView==" + "pixel format unknown " + format);
	            break;
        }
         LogUtils.write("P2PView==Window size:" + width + "x" + height + "format"+ format);
        // The player is resized to the full surface size before the view's own width and height
        // are cut to an aspect ratio below.
        p2pView.mPlayer.onNativeResize(width, height, nativePix);
        
         LogUtils.write("P2PView==" + width + ":" + height);
         
        p2pView.mWidth = width;      
        p2pView.mHeight= height; 
        
        // Only outside full screen is the size fitted; a nonzero fgFullScreen keeps the whole
        // surface. Height is the divisor in each test, so it must not be zero.
        if (p2pView.fgFullScreen==0)                 
        {   
	         // When the static type is 1, the static scale picks the ratio (0 gives 4:3, any other
	         // value 16:9); otherwise deviceType 2 gives 4:3 and every other device gets 16:9.
	         if (P2PView.type == 1)                                       
	         {     
	         	if (P2PView.scale == 0)                         
	             {            
	                 // 1365/1024 is about 4:3, so a wider surface keeps its height and narrows its
	                 // width; 1920x1080 gives 1920*1024/1080 = 1820, which is over 1365, so the
	                 // width becomes 1080*4/3 = 1440.
	                 if (p2pView.mWidth*1024/p2pView.mHeight > 1365)                                                                    
	                     p2pView.mWidth = p2pView.mHeight*4/3;
	                 else      
	                     p2pView.mHeight= p2pView.mWidth*3/4;                
	             }    
	             else   
	             {            
	                 // 1820/1024 is about 16:9; integer division makes 1920x1080 give exactly
	                 // 1820, which is not greater, so the height is recomputed as 1920*9/16 = 1080
	                 // and stays the same.
	                 if (p2pView.mWidth*1024/p2pView.mHeight > 1820)                                                                    
	                     p2pView.mWidth = p2pView.mHeight*16/9;   
	                 else   
	                     p2pView.mHeight= p2pView.mWidth*9/16;               
	             }     
	         } 
	         else 
	         {            
	         	if (p2pView.deviceType==2)   
             	{            
                 	if (p2pView.mWidth*1024/p2pView.mHeight > 1365)     
                     	p2pView.mWidth = p2pView.mHeight*4/3;    
	                 else                                      
	                     p2pView.mHeight= p2pView.mWidth*3/4;                
	             }    
	             else               
	             {           
                 	if (p2pView.mWidth*1024/p2pView.mHeight > 1820)     
             	        p2pView.mWidth = p2pView.mHeight*16/9;
                 	else  
  			         	p2pView.mHeight= p2pView.mWidth*9/16;              
             	}    
	         }     
        } 
                              
        // The cast needs the view's parent to be a RelativeLayout; any other parent throws
        // ClassCastException.
        RelativeLayout.LayoutParams layoutParams =  (RelativeLayout.LayoutParams) p2pView.getLayoutParams();
        layoutParams.width = p2pView.mWidth;
        layoutParams.height = p2pView.mHeight;
         
        p2pView.setLayoutParams(layoutParams);
        // The flag makes the player init and the ready broadcast happen once, on the first size
        // change, with the fitted size; later changes only resize and relayout.
        if (!p2pView.isInitScreen){
	        p2pView.isInitScreen = true;
	        p2pView.mPlayer.init(p2pView.mWidth, p2pView.mHeight, p2pView.mWindowWidth);
	        LogUtils.write("P2PView==" + "mWidth-->" + p2pView.mWidth + "");
	        Intent intent = new Intent();
	        intent.setAction("com.p2p.core.P2P_WINDOW_READY_TO_START");
	        p2pView.mContext.sendBroadcast(intent);
        }
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		 // Marks the surface as the push-buffer type and keeps the screen on while the surface is
		 // shown.
		 holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);                         
         holder.setKeepScreenOn(true);                                      
         LogUtils.write("P2PView==" + "surfaceCreated()");
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		 	LogUtils.write("P2PView==" + "surfaceDestroyed");                          
	        // The view is released each time its surface is destroyed.
	        p2pView.release();
	}	

}
