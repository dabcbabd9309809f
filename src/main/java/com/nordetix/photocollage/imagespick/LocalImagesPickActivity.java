/*
 * Lets the user pick one or more photos from local folders, the camera or Dropbox, then either
 * hands the paths back to the caller or opens an editor screen. The intent's type string sets the
 * mode: "multi", "free", "more" and "limit" collect several images in a SelectedPhotosFragment up
 * to maxSelectedNum, and any other type picks a single image. Four fragments from the layout
 * (folders, folder contents, selection and Dropbox) are switched by hiding and showing them in
 * fragment transactions. onCreate must read the mode and call setMulti before initFragments,
 * because initFragments configures the selection fragment from both. A camera capture stores its
 * target uri in mImageUri, which onActivityResult later reads and onSaveInstanceState keeps across
 * recreation.
 */
package com.nordetix.photocollage.imagespick;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.nordetix.moreapp.util.RCImageUtils;
import com.nordetix.photocollage.MainPicActivity;
import com.nordetix.photocollage.R;
import com.nordetix.photocollage.constants.Constants;
import com.nordetix.photocollage.edit.EditActivity;
import com.nordetix.photocollage.edit.FreeEditActivity;
import com.nordetix.photocollage.edit.TemplateCollageActivity;
import com.nordetix.photocollage.imagespick.cloud.CloudDropboxImageFragment;
import com.nordetix.photocollage.utils.EventUtil;
import com.nordetix.photocollage.utils.ImageManager2;
import com.nordetix.photocollage.utils.TypefaceColorSpannable;
import com.nordetix.sticker.activity.StickerPreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the pick mode, the selection limit, the pending capture uri and the launch extras, while
 * the chosen paths themselves live in mSelectedPhotoFragment.
 */
public class LocalImagesPickActivity extends FragmentActivity implements View.OnClickListener
{
    /** result params **/
    public static final String RESULT_PARAM_ADDED_PHOTO = "addedphoto";
    /** request params **/
    public static final String PARAM_SELECTED_PHOTOS = "selectedphotos";
    /**
     * The fragment fields are found by id in initFragments and stay null until it runs, so every
     * method that uses them depends on onCreate having finished.
     */
    private LocalImageDirsFragment mImageDirsFragment;
    private LocalImagesFragment mImagesFragment;
    private SelectedPhotosFragment mSelectedPhotoFragment;
    
    private final String TAG = LocalImagesPickActivity.class.getSimpleName();
    private CloudDropboxImageFragment dropboxFragment;
    /**
     * Target of the current or last camera capture; startCamera sets it before launching, and a
     * uri returned by the camera replaces it.
     */
    private Uri mImageUri;
    /**
     * Request code that onActivityResult checks before treating a result as a camera capture.
     */
    private static final int CAMERA_REQUEST = 1;
    /**
     * Selection limit for the multi modes; it stays 0 for single mode, and for "multi" and "limit"
     * it is 0 when the intent lacks the limit extra.
     */
    private int maxSelectedNum ;
    /**
     * Built on the first showWaitingDialog call and reused afterwards; onDestroy dismisses it and
     * clears it.
     */
    private ProgressDialog mWaitingDialog;
    /**
     * The default is replaced in onCreate by setMulti before anything reads it.
     */
    private boolean isMuti = true;
    /**
     * Mode string taken from the launching intent's type, not from an extra.
     */
    private String camera_type;
    /**
     * Initial selection from the intent or the saved state; cutImageList also writes this field.
     */
    private  ArrayList<String>  imagepathlist;
    
    boolean isFromCamera;
    
    
    /**
     * Compared with MainPicActivity's sticker, template and grid tags to choose the next screen
     * after a multi selection.
     */
    public String mFromFragTag;
    
  
    /**
     * Sticker package and template position, passed on to EditActivity when a "free" pick came
     * from the sticker tag.
     */
    String mStickerPackgeName;
    int mStickerPos;

    public String getCamera_typ()
    {
        return camera_type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        ((MyApplication) getApplication()).addActivity(this);
        setContentView(R.layout.album_photos_pick);
        // The action bar is only available from Honeycomb on, so it is styled only on those
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
        {
            getActionBar().setTitle(R.string.pick_photos);
            getActionBar().setBackgroundDrawable(getBaseContext().getResources().getDrawable(R.color.title_color));
            getActionBar().setDisplayShowTitleEnabled(true);
            getActionBar().setDisplayShowHomeEnabled(false);
            getActionBar().setDisplayHomeAsUpEnabled(true);
        }
      
        
        Intent intent = getIntent();
        camera_type = intent.getType();
        // Restore the pick mode and the pending capture's uri after the activity is recreated
        // (e.g. on rotation)
        if(savedInstanceState != null){
        	camera_type = savedInstanceState.getString("camera_type");
        	mImageUri = savedInstanceState.getParcelable("image_uri");
        }
        // Must run after the saved mode is restored, so a recreated activity keeps its single or
        // multi behaviour.
        setMulti();
        
        // Chooses how the initial paths reach the selection fragment: false adds them in one bulk
        // call, and true adds them one by one with the flag set to true.
        boolean isFirst = false;
        if(isMuti){
        	// "free" and "more" cap the preset list at the constant limit; for example, with five
        	// saved paths and a limit of three, cutImageList keeps the first three.
        	if ("free".equals(camera_type))
            {
                maxSelectedNum = Constants.MAX_SELECTED_ALBUM_PHOTO;
                ArrayList<String> tmpList = intent.getStringArrayListExtra("saveList");
                if(tmpList != null && tmpList.size() != 0){
                	if (tmpList.size()>maxSelectedNum)
                    {
                        imagepathlist = cutImageList(maxSelectedNum, tmpList);
                    }
                    else
                    {
                        imagepathlist = tmpList;
                    }
                	
                }
                isFirst = true;
            }
            else if ("multi".equals(camera_type)) {
                // "multi" takes its limit from the block count and remembers which block the pick
                // is for, with -1 meaning none.
                maxSelectedNum = intent.getIntExtra("blocks", 0);
                targetBlockIndex = intent.getIntExtra("targetblock", -1);
                ArrayList<String> tmpList = intent.getStringArrayListExtra("imagepathlist");
                if(tmpList.size()>maxSelectedNum){
          		    imagepathlist = cutImageList(maxSelectedNum, tmpList);
                }else{
                	imagepathlist = tmpList;
                }
                
                isFirst = false;
            }
            else if ("more".equals(camera_type))
            {
                maxSelectedNum = Constants.MAX_SELECTED_ALBUM_PHOTO;
                ArrayList<String> tmpList = intent.getStringArrayListExtra("saveList");
                if(tmpList != null && tmpList.size() != 0){
                	if (tmpList.size()>maxSelectedNum)
                    {
                        imagepathlist = cutImageList(maxSelectedNum, tmpList);
                    }
                    else
                    {
                        imagepathlist = tmpList;
                    }
                	
                }
                isFirst = true;
            }else if ("limit".equals(camera_type))
            {
                // "limit" starts with an empty selection, and the caller supplies the cap.
                maxSelectedNum = intent.getIntExtra("key_limit_img_max", 0);
                isFirst = true;
            }
            
            // Runs after maxSelectedNum is known, because initFragments passes the limit on to the
            // selection fragment.
            initFragments();
            
            // A non-empty saved selection replaces the list from the intent; an empty saved list
            // keeps the intent's list.
            if (savedInstanceState != null)
            {
                ArrayList<String> tmp = savedInstanceState.getStringArrayList("list");
                if (tmp != null && tmp.size()>0)
                {
                    imagepathlist=tmp;
                }
            }
            
            if (imagepathlist != null)
            {
                if (!isFirst)
                {
                    mSelectedPhotoFragment.addSelectedImages(imagepathlist);
                }
                else
                {
                    for (int i = 0; i < imagepathlist.size(); i++)
                    {
                        mSelectedPhotoFragment.addSelectedImage(imagepathlist.get(i), true);
                    } 
                }          
            }
        }else{
        	 // In single mode the selection fragment is hidden by initFragments, but a saved
        	 // selection is still restored into it with the bulk call, since isFirst stays false
        	 // here.
        	 initFragments();
        	 if (savedInstanceState != null)
             {
                 ArrayList<String> tmp = savedInstanceState.getStringArrayList("list");

                 if (tmp != null && tmp.size()>0)
                 {
                     imagepathlist=tmp;
                 }
                 
                 if (imagepathlist != null)
                 {
                     if (!isFirst)
                     {
                         mSelectedPhotoFragment.addSelectedImages(imagepathlist);
                     }
                     else
                     {
                         for (int i = 0; i < imagepathlist.size(); i++)
                         {
                             mSelectedPhotoFragment.addSelectedImage(imagepathlist.get(i), true);
                         } 
                     }          
                 }
             }
        }
        
        // Goes straight to the camera when started from the sticker preview camera, once: a
        // recreated picker waits for that capture. This runs after the fragments are set up,
        // since the capture result is added to them.
        isFromCamera = intent.getBooleanExtra(StickerPreviewActivity.KEY_FORM_PREVIEW_CAMERA, false);
        
        mFromFragTag = intent.getStringExtra("key_fragment_tag");
        mStickerPackgeName = intent.getStringExtra(StickerPreviewActivity.KEY_STICKER_PACKNAME);
        mStickerPos = intent.getIntExtra("extra_sticker_plugin_template_index", 0);
        // The camera is not reopened when savedInstanceState exists, so a picker recreated while
        // the camera was open waits for that capture instead of starting a new one.
        if(isFromCamera && savedInstanceState == null){
        	startCamera();
        }
         
    }
    

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.album_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }
    
    
    /**
     * The dialog is shown before setContentView because a ProgressDialog builds its own content on
     * first show, which would replace a view set earlier; setCancelable(false) stops back from
     * closing it.
     */
    public void showWaitingDialog()
    {
        if (mWaitingDialog == null)
        {
            ProgressDialog dialog = new ProgressDialog(this, R.style.Theme_Dialog_Transparent);
            dialog.setCancelable(false);
            mWaitingDialog = dialog;
            mWaitingDialog.show();
            mWaitingDialog.setContentView(getLayoutInflater().inflate(R.layout.dialog_waiting, null));
        }
        mWaitingDialog.show();
    }
    /**
     * Does nothing if the dialog was never built or is already hidden, so it can be called from
     * onDestroy at any time.
     */
    public void dismissWaitingDialog()
    {
        if (mWaitingDialog != null && mWaitingDialog.isShowing())
        {
            mWaitingDialog.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The home arrow behaves like the back key; the call still falls through to super
        // afterwards.
        if (item.getItemId() == android.R.id.home)
        {
            onBackButtonPress();
        }
        else if (item.getItemId() == R.id.camera)
        {
            startCamera();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Only successful camera results are handled; a cancelled capture leaves mImageUri unchanged
     * and adds nothing.
     */
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if(RESULT_OK == resultCode && CAMERA_REQUEST == requestCode){
            handleCameraResult(data);
        }
    }

    /**
     * Any exception while resolving or adding the image is printed and swallowed, so a failed
     * capture simply adds nothing.
     */
    private void handleCameraResult(final Intent data)
    {
        try
        {
            if (data != null)
            {
                Uri resultData = data.getData();
                // Some cameras return the picture uri instead of writing to the requested output
                if(data.getData() != null){
                	mImageUri = resultData;
                }
            }
            
            
            if (mImageUri != null)
            {
                // The resolved path goes to the same handlers a gallery pick reaches, but without
                // the gif check in selectImage.
                String imagePath = RCImageUtils.getRealPath(this, mImageUri);
                Log.e(".....handleCameraResult", "....." + imagePath);
                
                if (isMuti)
                {
                    addSelectedImage(imagePath);
                }else{
                	selectSingleImage(imagePath);
                }
            }
           
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * A new file named after the current time in milliseconds is used for each capture, and its
     * uri is stored before launch so the result handler can find the photo even when the camera
     * returns no data.
     */
    protected void startCamera()
    {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File tempDir = new File(Constants.CAMERA_SAVE_PATH);
        if (!tempDir.exists())
        {
            tempDir.mkdirs();
            
        }
        File file = new File(tempDir, System.currentTimeMillis()+".jpg");
        mImageUri = Uri.fromFile(file);
        intent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageUri); 
        startActivityForResult(intent, CAMERA_REQUEST);
    }
    
    
    /**
     * Builds a white title in the bundled font at 20 dip (the true flag means dip units); the
     * String overload below does the same for literal text.
     */
    private SpannableString getTitleText(int titleString)
    {
        String title = getString(titleString);
        SpannableString spanString = new SpannableString(title);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/BRLNSR.TTF");
        
        TypefaceColorSpannable span = new TypefaceColorSpannable(getResources().getColor(android.R.color.white));
        span.setTypeface(typeface);
        spanString.setSpan(span, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(20, true), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }
    
    private SpannableString getTitleText(String titleString)
    {
        SpannableString spanString = new SpannableString(titleString);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "fonts/BRLNSR.TTF");
        
        TypefaceColorSpannable span = new TypefaceColorSpannable(getResources().getColor(android.R.color.white));
        span.setTypeface(typeface);
        spanString.setSpan(span, 0, titleString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spanString.setSpan(new AbsoluteSizeSpan(20, true), 0, spanString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }
    

    /**
     * Copies the first max entries of src into a new list, which is both stored in imagepathlist
     * and returned; src must hold at least max items. For example, max 2 and [a, b, c] give [a,
     * b].
     */
    private ArrayList<String> cutImageList(int max,ArrayList<String>  src){
    	imagepathlist = new ArrayList<String>();
    	for(int i = 0; i< max; i++){
    		imagepathlist.add(src.get(i));
    	}
    	return imagepathlist;
    }
    
    /**
     * -1 means no target block; set from the "targetblock" extra in "multi" mode and reset by
     * clearTargetBlockIndex.
     */
    private int targetBlockIndex = -1;
    public void clearTargetBlockIndex()
    {
        targetBlockIndex = -1;
    }
    
    public int getTargetBlockIndex()
    {
        return targetBlockIndex;
    }
    
    /**
     * Exactly the four multi modes select several images; any other type, including a null type,
     * picks a single image.
     */
    private void setMulti(){
    	if("multi".equals(camera_type) || "free".equals(camera_type) || "more".equals(camera_type) || "limit".equals(camera_type) ){
            isMuti = true;
        }else{
        	isMuti = false;
        }
    }
    
    /**
     * Finds the layout's fragments and leaves only the folder list visible, plus the selection
     * fragment in multi modes, where each mode passes the limit with its own pair of flags. commit
     * is used because this runs in onCreate, before any state is saved.
     */
    private void initFragments()
    {
        final FragmentManager manager = getSupportFragmentManager();
        mImageDirsFragment = (LocalImageDirsFragment) manager.findFragmentById(R.id.fragment_image_dirs);
        mImagesFragment = (LocalImagesFragment) manager.findFragmentById(R.id.fragment_images);
        mSelectedPhotoFragment = (SelectedPhotosFragment) manager.findFragmentById(R.id.fragment_selected_photos);
        dropboxFragment = (CloudDropboxImageFragment)manager.findFragmentById(R.id.fragment_dropbox);

        FragmentTransaction ft = manager.beginTransaction();
		if (isMuti)
        {
			if ("multi".equals(camera_type))
	        {
				mSelectedPhotoFragment.setMaxSelectedCount(maxSelectedNum, false, false);
			}
			else if ("limit".equals(camera_type))
	        {
				mSelectedPhotoFragment.setMaxSelectedCount(maxSelectedNum, true, true);
			}
			else
	        {
				mSelectedPhotoFragment.setMaxSelectedCount(maxSelectedNum, true, false);
			}
        }
        else
        {
            ft.hide(mSelectedPhotoFragment);
        }
        ft.hide(mImagesFragment);
        ft.hide(dropboxFragment);
        
        ft.commit();
        Log.e(TAG, ".......initFragment finish");
    }

    private void initViews()
    {

    }

    private void setPageTitle(int resId)
    {
        getActionBar().setTitle(resId);
    }

    private void setPageTitle(String title)
    {
      getActionBar().setTitle(title);
      
    }
    
    public boolean isMutiPhotosPickMode()
    {
        return isMuti;
    }

    /**
     * Back steps out of a folder's images to the folder list, lets Dropbox handle its own back,
     * and otherwise finishes with result code 987 and a slide animation.
     */
    private void onBackButtonPress()
    {
        if (mImagesFragment.isVisible())
        {
            showImageDirs();
        }
        else if (dropboxFragment.isVisible()){
        	dropboxFragment.back();
        }
        else
        {
        	setResult(987);
            this.finish();
            
            overridePendingTransition(R.anim.fragmet_left_in, R.anim.fragmet_left_out);
        }
    }

    /**
     * Shows the folder's images, loads the given paths into them and puts the folder name in the
     * title.
     */
    public void showImageDir(String dirName, List<String> paths)
    {
        showImages();
        mImagesFragment.refreshImages(paths);
        setPageTitle(dirName);
    }

    @Override
    public void onBackPressed()
    {
        onBackButtonPress();
    }

    /**
     * commitAllowingStateLoss lets these switches run even after the activity state has been
     * saved.
     */
    private void showImages()
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (isNeedAnimate())
            {
                ft.setCustomAnimations(R.anim.fragmet_left_in, R.anim.fragmet_left_out);
            }
            ft.hide(mImageDirsFragment).hide(dropboxFragment).show(mImagesFragment).commitAllowingStateLoss();
        
        
    }
    
    /**
     * Switches to the Dropbox fragment, sets its title and starts its login.
     */
    public void showDropBox(){
    	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
	    	if (isNeedAnimate())
	        {
	            ft.setCustomAnimations(R.anim.fragmet_left_in, R.anim.fragmet_left_out);
	        }
	        ft.hide(mImageDirsFragment).hide(mImagesFragment).show(dropboxFragment).commitAllowingStateLoss();
        setPageTitle(R.string.cloud_dropbox_album);
        dropboxFragment.login();
    }

    /**
     * Fragment animations are skipped only on API 15 and are used on every other version.
     */
    private boolean isNeedAnimate()
    {
        return Build.VERSION.SDK_INT != Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1;
    }

    public void showImageDirs()
    {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            if (isNeedAnimate())
            {
                ft.setCustomAnimations(R.anim.fragmet_left_in, R.anim.fragmet_left_out);
            }
            ft.hide(mImagesFragment).hide(dropboxFragment).show(mImageDirsFragment).commitAllowingStateLoss();
        setPageTitle(R.string.pick_photos);
    }

    @Override
    public void onClick(View v)
    {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

    }

    /**
     * Gifs are rejected by a case-insensitive extension check, so "PHOTO.GIF" shows the
     * unsupported toast and selects nothing.
     */
    public void selectImage(String path)
    {
        if (path.toLowerCase().endsWith(".gif")) {
            Toast.makeText(getApplicationContext(), R.string.unsupport_image, Toast.LENGTH_SHORT).show();
            return;
        }
        if (isMutiPhotosPickMode())
        {
            addSelectedImage(path);
        }
        else
        {
            selectSingleImage(path);
        }
    }

    /**
     * "multi" adds with the flag false, while the other multi modes pass true, matching the flags
     * used when onCreate adds the preset list.
     */
    private void addSelectedImage(String path)
    {
    		if ("multi".equals(camera_type)) {
    			mSelectedPhotoFragment.addSelectedImage(path,false);
    		}else{
    			mSelectedPhotoFragment.addSelectedImage(path,true);
    		}
    }
    
    /**
     * Delegates to the selection fragment, which holds the count and the limit.
     */
    public boolean isFull()
    {
    	return mSelectedPhotoFragment.isFull();
    }
    
    public int getMaxImages()
    {
    	return maxSelectedNum;
    }
  
    public void selectSingleImage(String path)
    {
        // The waiting dialog shown here is dismissed in onDestroy. "one" and "shape" open an
        // editor, while "single", "add" and any other type return the path as the result.
        if (isImageUsable(path))
        {
        	showWaitingDialog();
        	if("single".equals(camera_type)){
        		Intent intent = new Intent();
        		intent.putExtra("imagePath", path);
        		setResult(RESULT_OK, intent);
        		finish();
        		overridePendingTransition(R.anim.fragmet_photo_in, R.anim.fragmet_photo_out);
        	}else if("one".equals(camera_type)){
        		finish();
        		Intent intent = new Intent(this, EditActivity.class);
        		intent.putExtra("imagePath", path);
        		intent.putExtra("mode", "one");
        		startActivity(intent);
        		overridePendingTransition(R.anim.fragmet_photo_in, R.anim.fragmet_photo_out);
        	}else if(!"shape".equals(camera_type)){
        		Intent intent = new Intent();
        		intent.putExtra("imagePath", path);
        		setResult(RESULT_OK, intent);
        		finish();
        		overridePendingTransition(R.anim.fragmet_photo_in, R.anim.fragmet_photo_out);
        	} else if ("shape".equals(camera_type))
            {
                finish();
                Intent intent = new Intent(this, TemplateCollageActivity.class);
                intent.putExtra("imagePath", path);
                startActivity(intent);
                overridePendingTransition(R.anim.fragmet_photo_in, R.anim.fragmet_photo_out);
            }
        }
        else
        {
            Toast.makeText(getApplicationContext(), R.string.unsupport_image, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * An image counts as usable when BitmapFactory can decode it with ImageManager2's options
     * built for 100 by 100; the bitmap is recycled at once, since only success matters.
     */
    private boolean isImageUsable(String path)
    {
        boolean reuslt = false;
        BitmapFactory.Options options = ImageManager2.getBitmapOptions(path, 100, 100);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap != null)
        {
            reuslt = true;
        }
        if (bitmap != null)
        {
            bitmap.recycle();
            bitmap = null;
        }
        return reuslt;
    }
    
    /**
     * A null list counts as too few, and counting stops at the second non-empty path; for example,
     * ["a", "", null] gives true and ["a", "b"] gives false.
     */
    private boolean isLess(ArrayList<String> selectedPaths){
    	boolean result = true;
    	if(selectedPaths!=null){
            int count = 0;
            // Fewer than two non-empty paths counts as too few
            for (String path : selectedPaths) {
                if (path != null && !"".equals(path)) {
                    count++;
                    if (count > 1) {
                        return false;
                    }
                }
            }
    	}else{
    		return result;
    	}
    	
    	return result;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
    	// Selection, mode and capture uri are read back in onCreate under the same keys.
    	outState.putStringArrayList("list", mSelectedPhotoFragment.getSelectedPaths());
    	outState.putString("camera_type", camera_type);
    	outState.putParcelable("image_uri", mImageUri);
    	super.onSaveInstanceState(outState);
    	
    }
    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
    	super.onRestoreInstanceState(savedInstanceState);
    }
 
    /**
     * Handles the end of a multi-image selection and opens the screen that fits the pick mode.
     * */
    public void mutiplyImageSelectOver(ArrayList<String> selectedPaths)
    {
    	// In "free" mode a pick from the sticker tag opens EditActivity in "more" mode with the
    	// sticker extras and the template index plus one; any other pick opens FreeEditActivity.
    	// finish() takes effect after this method returns, so the new activity still starts.
    	if ("free".equals(camera_type))
        {
        	if(!TextUtils.isEmpty(mFromFragTag) && mFromFragTag.equals(MainPicActivity.TAG_STICKER)){
        		showWaitingDialog();
                finish();
                Intent intent = new Intent(this, EditActivity.class);
                intent.putStringArrayListExtra("imagepathlist", selectedPaths);
                intent.putExtra("mode", "more");
                intent.putExtra("key_fragment_tag", mFromFragTag);
                intent.putExtra("extra_sticker_plugin_package_name", mStickerPackgeName);
                intent.putExtra("extra_sticker_plugin_template_index", mStickerPos+1);
                startActivity(intent);
                EventUtil.ScrapChoosePhoto.scrapChoosePhoto(this, selectedPaths.size());
                overridePendingTransition(R.anim.fragmet_photo_in, R.anim.fragmet_photo_out);
        	}else{
        		showWaitingDialog();
                finish();
                Intent intent = new Intent(this, FreeEditActivity.class);
                intent.putStringArrayListExtra("imagepathlist", selectedPaths);
                intent.putExtra("mode", "free");
                startActivity(intent);
                EventUtil.ScrapChoosePhoto.scrapChoosePhoto(this, selectedPaths.size());
                overridePendingTransition(R.anim.fragmet_photo_in, R.anim.fragmet_photo_out);
        	}
        	
        }else if ("more".equals(camera_type)) {
        	// "more" needs at least two non-empty paths; with fewer, a toast is shown and the
        	// picker stays open.
        	if (isLess(selectedPaths))
        	{
        		Toast.makeText(this, R.string.least_toast_string, Toast.LENGTH_SHORT).show();
			}else{
				showWaitingDialog();
	            finish();
	            Intent intent = new Intent(this, EditActivity.class);
	            intent.putExtra("imagepathlist", selectedPaths);
	            intent.putExtra("mode", "more");
	            startActivity(intent);
	            EventUtil.GridChoosePhoto.gridChoosePhoto(this, selectedPaths.size());
	            overridePendingTransition(R.anim.fragmet_photo_in, R.anim.fragmet_photo_out);
			}
        	
        }else if ("limit".equals(camera_type)) {
        	showWaitingDialog();
        	finish();
        	// Open the activity that belongs to the template fragment the pick was started from
        	if(!TextUtils.isEmpty(mFromFragTag)){
        		if(mFromFragTag.equals(MainPicActivity.TAG_TEMPLATE)){
        			Intent intent = new Intent(this, TemplateCollageActivity.class);
                	intent.putExtra("imagepathlist", selectedPaths);
                	intent.putExtra("mode", "more");
                	
                	// The jigsaw package and template id are copied unchanged from the launching
                	// intent.
                	String packname = getIntent().getStringExtra("extra_jigsaw_plugin_package_name");
        			int id = getIntent().getIntExtra("extra_jigsaw_template_id", 0);
        			
        			intent.putExtra("extra_jigsaw_plugin_package_name", packname);
        			intent.putExtra("extra_jigsaw_template_id", id);
                	startActivity(intent);
                	
        		}else if(mFromFragTag.equals(MainPicActivity.TAG_GRID)){
        			Intent intent = new Intent(this, EditActivity.class);
                	intent.putExtra("imagepathlist", selectedPaths);
                	intent.putExtra("mode", "more");
                	// The grid ids arrive as one comma-separated string and are turned into ints,
                	// so "3,7,12" becomes [3, 7, 12]; a non-numeric part makes Integer.valueOf
                	// throw.
                	String[] gridIdArray = getIntent().getStringExtra("extra_grid_template_id_array").split(",");
                	int[] idArray = new int[gridIdArray.length];
                	int pos = getIntent().getIntExtra("extra_grid_template_position", 0);
                	for(int i=0; i<gridIdArray.length; i++){
                		idArray[i] = Integer.valueOf(gridIdArray[i]);
                	}
                	intent.putExtra("extra_grid_template_id_array", idArray);
                	intent.putExtra("extra_grid_template_position", pos);
                	startActivity(intent);
        		}
        		
            	EventUtil.GridChoosePhoto.gridChoosePhoto(this, selectedPaths.size());
            	overridePendingTransition(R.anim.fragmet_photo_in, R.anim.fragmet_photo_out);
        		
        	}
            
        }
        else
        {
        	// Any other multi type returns the selected paths to the caller under "imagepathlist".
        	showWaitingDialog();
            final Intent intent = new Intent();
            intent.putStringArrayListExtra("imagepathlist", selectedPaths);
            setResult(RESULT_OK, intent);
            finish();
            overridePendingTransition(R.anim.fragmet_photo_in, R.anim.fragmet_photo_out);
        }

    }
    
    /**
     * Dismissing the dialog here closes the one shown just before finish() in the selection paths,
     * and the activity is removed from the application's list that onCreate added it to.
     */
    @Override
    protected void onDestroy()
    {
        Log.e("...alumb", "....onDestroy");
        super.onDestroy();
        dismissWaitingDialog();
        mWaitingDialog = null;
        ((MyApplication) getApplication()).removeActivity(this);
        System.gc();
        
    }

}
