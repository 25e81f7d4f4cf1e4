/*
 * Lets the user crop a square region from the image stored at AppPaths.rootPath + "temp" and saves
 * it as a contact's header image. onCreate decodes and lays out the image (loadSourceImage),
 * rejects it if it is too small (checkCropSize), then draws the first preview (cropAndPreview). A
 * square frame view sits over the displayed image. Dragging moves the frame within the image, and
 * a two-finger pinch resizes both the frame and the bottom panel, re-cropping on each move. Frame
 * positions are in screen pixels, and scale, the offsets and mode fixed at load time map them back
 * to bitmap pixels.
 */
package com.bw.jwkj.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bw.jwkj.db.Contact;
import com.bw.jwkj.global.AppPaths;
import com.bw.jwkj.global.NetworkState;
import com.bw.jwkj.utils.BitmapUtils;
import com.bw.jwkj.utils.ToastUtils;
import com.ipc.jsj.R;

import java.io.File;

/**
 * 裁剪图片 
 */
public class CutImageActivity extends BaseActivity implements View.OnClickListener {
	Context context;
	ImageView backButton;
	ImageView headerImage;
	/**
	 * sourceBitmap is the decoded image, croppedBitmap holds the rounded preview, and resultBitmap
	 * is the unrounded square crop that Save writes; onDestroy recycles all three.
	 */
	Bitmap sourceBitmap, croppedBitmap, resultBitmap;
	/**
	 * Size of the image as displayed, in screen pixels.
	 */
	int scaledWidth, scaledHeight;
	/**
	 * Screen position of the displayed image's top-left corner; loadSourceImage sets offsetX to 0
	 * in modes 0 and 2 and offsetY to 0 in mode 1.
	 */
	int offsetX, offsetY;
	float scale;	//图像真实大小与缩放大小的比例关系
	ImageView tempImage;
	ImageView cutImage;
	RelativeLayout bottomLayout;
	int screenWidth, screenHeight;
	int maxSize;	//截取最大尺寸
	int minSize = 150;//截取最小尺寸
	/**
	 * The touch listener keeps its own mode field for gesture state; this one is set only by
	 * loadSourceImage and read by cropAndPreview.
	 */
	int mode;	//0：按屏幕宽度显示 1：按可用高度显示 2：宽高相等
	Contact contact;

	Button saveButton;

	/**
	 * 处理触摸事件
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {
		// Raw screen coordinates of the last handled event, so each drag move applies only the
		// change since the previous one.
		int lastX, lastY;
		private static final int NONE = 0;
		private static final int DRAG = 1;
		private static final int ZOOM = 2;
		private int mode = NONE;
		// Finger spacing at the previous pinch event.
		private float oldDistance;

		@Override
		public boolean onTouch(View v, MotionEvent event) {	
			// Masking strips the pointer index, so the second finger's down and up actions match
			// the POINTER cases.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				mode = DRAG;
				lastX = (int) event.getRawX();
				lastY = (int) event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				mode = NONE;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				mode = ZOOM;
				oldDistance = distance(event);
				break;
			// Lifting one of two fingers goes back to dragging instead of ending the gesture.
			case MotionEvent.ACTION_POINTER_UP:
				mode = DRAG;
				break;
			case MotionEvent.ACTION_MOVE:
				if (mode == DRAG) {
					int dx = (int) (event.getRawX() - lastX);
					int dy = (int) (event.getRawY() - lastY);

					AbsoluteLayout.LayoutParams iParams = (AbsoluteLayout.LayoutParams) cutImage
							.getLayoutParams();
					iParams.x += dx;
					iParams.y += dy;
					// 不能超出图片范围
					if (iParams.x < offsetX)
						iParams.x = offsetX;
					if (iParams.y < offsetY)
						iParams.y = offsetY;
					// Clamping runs left and top first, then right and bottom. Example: offsetX 0,
					// scaledWidth 720, frame width 400, x moved to 350 gives 750 > 720, so x
					// becomes 320.
					if (iParams.x + iParams.width > offsetX + scaledWidth) {
						iParams.x = offsetX + scaledWidth - iParams.width;
					}
					if (iParams.y + iParams.height > offsetY + scaledHeight) {
						iParams.y = offsetY + scaledHeight - iParams.height;
					}

					cutImage.setLayoutParams(iParams);

					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
				} else if (mode == ZOOM) {
					// Positive when the fingers spread apart.
					float offset = distance(event) - oldDistance;

					RelativeLayout.LayoutParams bParams = (RelativeLayout.LayoutParams) bottomLayout
							.getLayoutParams();
					// Spreading shrinks the panel by a twelfth of the change. The clamps use
					// integer division, so on a 1280-pixel screen the height stays between 512 and
					// 853.
					float delta = (bParams.height - offset / 12f);
					if (delta < screenHeight * 2 / 5) {
						delta = screenHeight * 2 / 5;
					}
					if (delta > screenHeight * 2 / 3) {
						delta = screenHeight * 2 / 3;
					}
					bParams.height = (int) delta;

					bottomLayout.setLayoutParams(bParams);

					// The sign is flipped, so spreading also shrinks the frame, at twice the
					// panel's rate. Example: offset 60 takes 5 px from the panel and 10 px from
					// the frame.
					resizeCutFrame(-offset / 6f);

					cropAndPreview();
					bottomLayout.requestLayout();

					// Reset after each move so the next event applies only the change since this one.
					oldDistance = distance(event);
				}
				break;
			default:
			}

			return true;
		}
	};

	/**
	 * Returns the distance between the first two pointers; if reading the second pointer throws,
	 * the trace is printed and 0 is returned.
	 */
	private float distance(MotionEvent event) {
		float d = 0;
		try {
			float xDistance = event.getX(0) - event.getX(1);
			float yDistance = event.getY(0) - event.getY(1);
			d = (float) Math.sqrt(xDistance * xDistance + yDistance
					* yDistance);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	@Override
	public int getActivityInfo_2() {
		return 38;
	}
	public void initViews(){
		tempImage=(ImageView) findViewById(R.id.temp);
		headerImage=(ImageView) findViewById(R.id.header_img);
		saveButton=(Button) findViewById(R.id.save);
		backButton=(ImageView) findViewById(R.id.back_btn);
		bottomLayout=(RelativeLayout) findViewById(R.id.layout_bottom);
		cutImage=(ImageView) findViewById(R.id.layout_cut);
		cutImage.setOnTouchListener(touchListener);
		
		backButton.setOnClickListener(this);
		saveButton.setOnClickListener(this);
	}
	
	/**
	 * Grows or shrinks the square frame by change, snapping to maxSize or minSize when it would
	 * pass them. Only width is tested because width and height stay equal. Example: width 300 with
	 * change -200 gives 100, so the frame becomes 150. The compound assignment truncates back to
	 * int, so 300 + -2.5 gives 297.
	 */
	void resizeCutFrame(float change){
		AbsoluteLayout.LayoutParams cParams = (AbsoluteLayout.LayoutParams) cutImage
				.getLayoutParams();
		if(cParams.width+change>maxSize){
			cParams.width=maxSize;
			cParams.height=maxSize;
		}else if(cParams.width+change<minSize){
			cParams.width=minSize;
			cParams.height=minSize;
		}else {
			cParams.width+=change;
			cParams.height+=change;
		}
		cutImage.setLayoutParams(cParams);
	}
	/**
	 * 加载原图片
	 */
	public void loadSourceImage(){
		try {
			
			//获取原图像
			sourceBitmap=BitmapUtils.decodeSampledFile(new File(AppPaths.rootPath + "temp"), 500, 500);
			//获取屏幕宽高
			DisplayMetrics metric = getResources()
					.getDisplayMetrics();
			 screenWidth = metric.widthPixels;
			 screenHeight = metric.heightPixels;
			
			 AbsoluteLayout.LayoutParams boxLayout = (AbsoluteLayout.LayoutParams) tempImage
						.getLayoutParams();
				RelativeLayout.LayoutParams bLayout = (RelativeLayout.LayoutParams) bottomLayout
						.getLayoutParams();
				AbsoluteLayout.LayoutParams cLayout = (AbsoluteLayout.LayoutParams) cutImage
						.getLayoutParams();
			//根据原图尺寸加载图片
			float previewWidth = sourceBitmap.getWidth();
			float previewHeight = sourceBitmap.getHeight();
			// Landscape: fit to screen width, and the frame side is the displayed height. Example:
			// 500×250 on a 720-wide screen shows 720×360 with scale 500/720 ≈ 0.69. If the fitted
			// height is not below screenHeight, nothing is laid out.
			if (previewWidth > previewHeight) {	//宽大于高
				float displayWidth = screenWidth;
				float displayHeight = previewHeight*displayWidth/previewWidth;
				if(displayHeight<screenHeight){
					scale=previewWidth/displayWidth;
					scaledWidth=(int)displayWidth;
					scaledHeight=(int)displayHeight;

					offsetX=0;
					// Centres the image vertically in the height left over after the bottom panel.
					offsetY=(screenHeight-bLayout.height)/2-scaledHeight/2;
					boxLayout.width=scaledWidth;
					boxLayout.height=scaledHeight;
					boxLayout.x=offsetX;
					boxLayout.y=offsetY;
					tempImage.setLayoutParams(boxLayout);
					tempImage.setImageBitmap(sourceBitmap);
					
					//设置截图选框尺寸
					cLayout.x=offsetX;
					cLayout.y=offsetY;
					cLayout.width=scaledHeight;
					cLayout.height=scaledHeight;
					maxSize=scaledHeight;
					cutImage.setLayoutParams(cLayout);
					
					mode=0;
				}
				
			} else if (previewWidth < previewHeight) {//高大于宽
				// Portrait: try fitting to the height above the bottom panel. If that makes the
				// image at least as wide as the screen, fit to width instead (mode 0); otherwise
				// centre it horizontally (mode 1). Example: 300×500 with availableHeight 800 gives
				// width 480; on a 720 screen that is mode 1, scale 0.625, offsetX 120.
				float availableHeight = screenHeight-bLayout.height;
				float displayWidth = previewWidth*availableHeight/previewHeight;
				if(displayWidth>=screenWidth){
					float fitWidth = screenWidth;
					scale=previewWidth/fitWidth;
					scaledWidth=(int)fitWidth;
					scaledHeight=(int)(previewHeight*fitWidth/previewWidth);
					
					offsetX=0;
					offsetY=(screenHeight-bLayout.height)/2-scaledHeight/2;
					boxLayout.width=scaledWidth;
					boxLayout.height=scaledHeight;
					boxLayout.x=offsetX;
					boxLayout.y=offsetY;
					tempImage.setLayoutParams(boxLayout);
					tempImage.setImageBitmap(sourceBitmap);
					
					//设置截图选框尺寸
					cLayout.x=offsetX;
					cLayout.y=offsetY;
					cLayout.width=scaledWidth;
					cLayout.height=scaledWidth;
					maxSize=scaledWidth;
					cutImage.setLayoutParams(cLayout);
					
					mode=0;
				}else{
					scale=previewHeight/availableHeight;
					scaledWidth=(int)displayWidth;
					scaledHeight=(int)availableHeight;
					
					offsetX=screenWidth/2-scaledWidth/2;
					offsetY=0;
					boxLayout.width=scaledWidth;
					boxLayout.height=scaledHeight;
					boxLayout.x=offsetX;
					boxLayout.y=offsetY;
					tempImage.setLayoutParams(boxLayout);
					tempImage.setImageBitmap(sourceBitmap);
					
					//设置截图选框尺寸
					cLayout.x=offsetX;
					cLayout.y=offsetY;
					cLayout.width=scaledWidth;
					cLayout.height=scaledWidth;
					maxSize=scaledWidth;
					cutImage.setLayoutParams(cLayout);
					
					mode=1;
				}
				
			} else {//宽等于高
				// A square image fills the screen width; the frame, and so maxSize, is one pixel
				// smaller than the image.
				scale=previewWidth/screenWidth;
				scaledWidth=screenWidth;
				scaledHeight=screenWidth;
				
				offsetX=0;
				offsetY=(screenHeight-bLayout.height)/2-scaledHeight/2;
				boxLayout.width=scaledWidth;
				boxLayout.height=scaledHeight;
				boxLayout.x=offsetX;
				boxLayout.y=offsetY;
				tempImage.setLayoutParams(boxLayout);
				tempImage.setImageBitmap(sourceBitmap);
				
				//设置截图选框尺寸
				cLayout.x=offsetX;
				cLayout.y=offsetY;
				cLayout.width=scaledWidth-1;
				cLayout.height=scaledWidth-1;
				maxSize=scaledWidth-1;
				cutImage.setLayoutParams(cLayout);
				
				mode=2;
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Closes with result 0 if the source could not be read, or if the smallest frame maps to under
	 * 32 bitmap pixels. For example, a scale of 0.2 gives 150 * 0.2 = 30, so the image is rejected.
	 */
	void checkCropSize(){
		if(sourceBitmap == null){
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// Cuts a minSize frame's worth from the top-left corner only to measure it in bitmap
		// pixels; cropAndPreview later replaces croppedBitmap.
		croppedBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, (int)(minSize*scale), (int)(minSize*scale));
        if(croppedBitmap.getWidth()<32){
			setResult(RESULT_CANCELED);
			ToastUtils.show(context,
                    R.string.image_size_too_small);
			finish();
        }
	}
	
	/**
	 * 裁剪并预览图像
	 */
	void cropAndPreview() {
		int x=0,y=0,w=0,h=0;
		
		AbsoluteLayout.LayoutParams cLayout = (AbsoluteLayout.LayoutParams) cutImage
				.getLayoutParams();
		// Maps the frame to bitmap pixels by subtracting the offset on the axis where the image
		// was centred, then multiplying by scale. Example, mode 1: frame x 220, offsetX 120, scale
		// 0.625 gives (220-120)*0.625 = 62.5, truncated to 62.
		switch (mode) {
		case 0:
			x=(int) (cLayout.x*scale);
			y=(int) ((cLayout.y-offsetY)*scale);
			w=(int) (cLayout.width*scale);
			h=(int) (cLayout.height*scale);
			break;
		case 1:
			x=(int) ((cLayout.x-offsetX)*scale);
			y=(int) (cLayout.y*scale);
			w=(int) (cLayout.width*scale);
			h=(int) (cLayout.height*scale);
			Log.e("my", x+":"+y+":"+w+":"+h);
			Log.e("my", sourceBitmap.getWidth()+":"+sourceBitmap.getHeight());
			break;
		case 2:
			x=(int) (cLayout.x*scale);
			y=(int) ((cLayout.y-offsetY)*scale);
			w=(int) (cLayout.width*scale);
			h=(int) (cLayout.height*scale);
			break;
			
		default:	
			break;
		}
		
		try {	

			// createBitmap throws when the rectangle runs past the bitmap; the catch then keeps
			// the previous preview shown.
			croppedBitmap = Bitmap.createBitmap(sourceBitmap, x, y, w,h);
			
			// resultBitmap keeps the crop before corner rounding; Save writes this one, not the
			// rounded preview.
			resultBitmap = Bitmap.createBitmap(croppedBitmap, 0, 0,
					croppedBitmap.getWidth(), croppedBitmap.getHeight());
			Log.e("my", croppedBitmap.getWidth()+"");
			Log.e("my", BitmapUtils.scaleDimension(croppedBitmap.getWidth())+"");
			// The rounded copy replaces croppedBitmap only for display in headerImage.
			croppedBitmap=BitmapUtils.toRoundedCorners(croppedBitmap, BitmapUtils.scaleDimension(croppedBitmap.getWidth()));
			headerImage.setImageBitmap(croppedBitmap);
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cut_image);
        context=this;
        
        initViews();
       
        // Order matters: loadSourceImage sizes the views that initViews found, and checkCropSize
        // needs the scale it sets. A finish() in checkCropSize does not return from onCreate, so
        // cropAndPreview still runs once.
        loadSourceImage();
        checkCropSize();
        cropAndPreview();
        
        // contact is used only by Save, to build the folder path.
        contact = (Contact) getIntent().getSerializableExtra("contact");
        
        
    }
	
	 @Override
	    public void onDestroy() {
	        super.onDestroy();
	        // Each bitmap is checked with isRecycled first, so an object shared by two fields is
	        // not recycled twice.
	        if(sourceBitmap!=null&&!sourceBitmap.isRecycled())
	        	sourceBitmap.recycle();
	        if(croppedBitmap!=null&&!croppedBitmap.isRecycled())
	        	croppedBitmap.recycle();
	        if(resultBitmap!=null&&!resultBitmap.isRecycled())
	        	resultBitmap.recycle();
	        
	    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.save:
			// Result code 1 is set before the files are written.
			setResult(1);
			// Writes the colour crop as "header" under rootPath/currentUserId/contactId/, then
			// writes a grayscale copy as "header_gray"; after this, resultBitmap refers to the
			// grayscale copy.
			BitmapUtils.saveBitmap(resultBitmap, AppPaths.rootPath + NetworkState.currentUserId + "/"+contact.contactId+"/", "header");
			resultBitmap=BitmapUtils.toGrayscale(resultBitmap);
			BitmapUtils.saveBitmap(resultBitmap, AppPaths.rootPath + NetworkState.currentUserId + "/"+contact.contactId+"/", "header_gray");
			finish();
			break;

		default:
			break;
		}
	}

	
}
