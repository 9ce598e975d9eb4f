/*
 * Handles the WebView's file-upload request. Once camera and storage permission is granted, it
 * keeps the page's callback and sends image types to a camera/album dialog and other types to the
 * system file picker. Each route launches an activity through StartActivityForResultHelper. Its
 * result handler gives the page the picked Uri or null, then clears the stored callback so that
 * later results do not reach it. The camera route records the path of the photo it wrote, so the
 * next camera choice deletes that file first on the RxUtils schedulers. The fragment's activity
 * hosts the launched screens, while mActivity backs permissions, the dialog and file paths.
 */
package cn.welravia.jsbridge.webviewclient;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.welravia.common_config.activitycall.ActivityResultCallback;
import cn.welravia.common_config.activitycall.StartActivityForResultHelper;
import cn.welravia.common_config.utils.RxUtils;
import cn.welravia.common_config.utils.StringUtil;
import cn.welravia.common_ui.view.AlertDialogListener;
import cn.welravia.common_ui.view.AlertDialogUtils;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.UUID;

public class JSBridgeWebChromeClient extends WebChromeClient {


    /**
     * Used for permission requests, the choice dialog, the app's external pictures directory, the
     * FileProvider authority and the media-scan broadcast.
     */
    private FragmentActivity mActivity;
    /**
     * Its getActivity() is the host given to StartActivityForResultHelper, so the fragment must be
     * attached when a picker or the camera is launched.
     */
    private Fragment mFragment;



    public JSBridgeWebChromeClient(Fragment Fragment, FragmentActivity activity){
        this.mFragment = Fragment;
        this.mActivity = activity;
    }



    /**
     * 图片上传 Android5.0回调
     */
    private ValueCallback<Uri[]> uploadMessageAboveL;


    /**
     * Returns true, which tells the WebView this client takes the request; the callback is stored
     * only after permission is granted, and only on SDK 21 and above.
     */
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {

        if (Build.VERSION.SDK_INT >= 21) {
            PermissionManagerUtil.requestCameraAndWrite(mActivity, new LoopPermissionCallback() {
                @Override
                public void onGranted() {
                    // Storing here replaces any earlier callback; every result handler below reads
                    // this field, not the parameter.
                    uploadMessageAboveL = filePathCallback;
                    String mimeType = null;
                    if(fileChooserParams != null && fileChooserParams.getAcceptTypes() != null && fileChooserParams.getAcceptTypes().length > 0){
                        mimeType = fileChooserParams.getAcceptTypes()[0]; // image/* ,
                    }
                    if(!StringUtil.isEmpty(mimeType) && mimeType.contains("image")){
                        uploadPicture();
                    }else {
                        openSystemFileChooser(mimeType);
                    }
                }
            });
        }
        return true;
    }


    /**
     * 上传图片
     */
    public void uploadPicture() {
        // The first listener answers the pending page callback with null and clears it, the second
        // runs the camera path and the third the album path.
        AlertDialogUtils.showAlertDialog(mActivity, "请选择图片上传方式", "", "取消",
                "相机", "相册", new AlertDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //点击回调
                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL.onReceiveValue(null);
                            uploadMessageAboveL = null;
                        }

                    }
                }, new AlertDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        //点击回调
                        if (!TextUtils.isEmpty(mLastPhothPath)) {
                            Observable.create(new ObservableOnSubscribe<File>(){
                                @Override
                                public void subscribe(ObservableEmitter<File> emitter) throws Exception {
                                    File photo = new File(mLastPhothPath);
                                    // The delete result is ignored and the file is emitted either
                                    // way, so the new capture still proceeds.
                                    photo.delete();
                                    emitter.onNext(photo);
                                    emitter.onComplete();
                                }
                            }).compose(RxUtils.rxSchedulerHelper()).subscribe(new Consumer<File>(){
                               @Override
                               public void accept(File file) throws Exception {
                                   takePhoto();
                               }
                           });
                        } else {
                            takePhoto();
                        }

                    }


                }, new AlertDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //点击回调
                        chooseAlbumPic();
                    }
                });
    }


    /**
     * Asks for camera and storage permission again, then has the camera write into a new file in
     * the app's external pictures directory and reports that file's Uri to the page.
     */
    private void takePhoto() {
        PermissionManagerUtil.requestCameraAndWrite(mActivity, new LoopPermissionCallback() {
            @Override
            public void onGranted() {
                Intent takePhotoIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // A random UUID name gives each capture its own file, for example
                // "<uuid>_upload.png".
                String fileName = String.valueOf(UUID.randomUUID());
                File photoFile = new File(mActivity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName + "_upload.png");
                // From SDK 24 the camera app gets a FileProvider content Uri with read permission,
                // because the platform rejects file Uris handed to other apps there; older
                // versions take the plain file Uri.
                if(android.os.Build.VERSION.SDK_INT >= 24){
                    takePhotoIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    // The authority is the package name plus ".fileprovider", so a FileProvider
                    // with that same authority must be declared for this call to resolve.
                    Uri contentUri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", photoFile);
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                }else {
                    takePhotoIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
                }
                // Saved before launch because the camera result carries no path; the result
                // handler reads it back.
                mCurrentPhotoPath = photoFile.getAbsolutePath();
                StartActivityForResultHelper.startActivityForResult(mFragment.getActivity(), takePhotoIntent, new ActivityResultCallback() {
                    @Override
                    public void onError(String errorMessage) {

                    }

                    @Override
                    public void onResult(int resultCode, Intent intent) {
                        if (resultCode == Activity.RESULT_OK) {
                            Uri result = null;
                            if (!TextUtils.isEmpty(mCurrentPhotoPath)) {
                                File file = new File(mCurrentPhotoPath);
                                Uri localUri = Uri.fromFile(file);
                                // The media-scanner broadcast makes the new picture visible to
                                // galleries; the page receives the file Uri, not the content Uri.
                                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, localUri);
                                mActivity.sendBroadcast(localIntent);
                                result = Uri.fromFile(file);
                                // Remembering this path lets the next camera choice in
                                // uploadPicture delete the file before capturing again.
                                mLastPhothPath = mCurrentPhotoPath;
                            }

                            // The null check skips a callback that was already answered; clearing
                            // it afterwards keeps later results from reaching it.
                            if (uploadMessageAboveL != null) {
                                uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                                uploadMessageAboveL = null;
                            }
                        } else {
                            //点击回调
                            if (uploadMessageAboveL != null) {
                                uploadMessageAboveL.onReceiveValue(null);
                                uploadMessageAboveL = null;
                            }
                        }
                    }

                });
            }
        });
    }


    /**
     * Opens a chooser limited to images. On RESULT_OK the page gets a one-element array holding
     * the returned data Uri, or null when no intent came back; any other result answers null.
     */
    private void chooseAlbumPic() {

        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        StartActivityForResultHelper.startActivityForResult(mFragment.getActivity(), Intent.createChooser(i, "Image Chooser"),
                new ActivityResultCallback() {
                    @Override
                    public void onResult(int resultCode, Intent intent) {
                        if (resultCode == Activity.RESULT_OK) {
                            Uri result = intent == null ? null : intent.getData();
                            if (uploadMessageAboveL != null) {
                                uploadMessageAboveL.onReceiveValue(new Uri[]{result});
                                uploadMessageAboveL = null;
                            }
                        } else {
                            //点击回调
                            if (uploadMessageAboveL != null) {
                                uploadMessageAboveL.onReceiveValue(null);
                                uploadMessageAboveL = null;
                            }
                        }
                    }

                    @Override
                    public void onError(String errorMessage) {

                    }
                });
    }

    private void openSystemFileChooser(String mimeType){
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        if (!StringUtil.isEmpty(mimeType)) {
            intent.setType(mimeType);
        } else {
            intent.setType("*/*");
        }
        Intent chooserIntent = Intent.createChooser(intent, "File Chooser");
        StartActivityForResultHelper.startActivityForResult(mFragment.getActivity(), chooserIntent,new ActivityResultCallback() {
            @Override
            public void onResult(int resultCode, Intent intent) {
                // On success the page is answered only when the result carries a non-null data
                // Uri, and the stored callback is cleared in either case.
                if(resultCode == Activity.RESULT_OK){
                    if (uploadMessageAboveL != null) {
                        if(uploadMessageAboveL != null && intent != null){
                            Uri uri = intent.getData();
                            if(uri != null){
                                uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                            }
                        }
                        if (uploadMessageAboveL != null) {
                            uploadMessageAboveL = null;
                        }
                    }
                }else {
                    //点击回调
                    if (uploadMessageAboveL != null) {
                        uploadMessageAboveL.onReceiveValue(null);
                        uploadMessageAboveL = null;
                    }
                }
            }

            @Override
            public void onError(String errorMessage) {

            }
        });
    }

    /**
     * Path of the capture in progress; set just before the camera launches and read in its result
     * handler.
     */
    private String mCurrentPhotoPath;
    /**
     * Path of the last successful capture, deleted before the next capture starts.
     */
    private String mLastPhothPath;
}
