/*
 * Lets the user gather images from the gallery or camera, shows them in a grid that ends with an
 * add tile, and uploads the ones not yet uploaded to a URL given in the launching intent.
 * initComponents reads the intent extras and builds FileAdapter over the shared upImageList. When
 * a selection type is given, it also opens the camera at once. Picker and camera results come back
 * through onActivityResult and are appended to that list. A footer tap runs fileUploadExcute,
 * which prepares JPEG copies, adds user query parameters and starts an async upload.
 * fileUploadCallBack hands the JSON response text back to the caller and finishes.
 */
package cn.welravia.file;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.welravia.common_base.base.BaseBusinessCompatActivity;
import cn.welravia.common_config.package_name.PackageUtils;
import cn.welravia.common_config.sharedpref.AppContextUtil;
import cn.welravia.common_config.utils.BitmapUtil;
import cn.welravia.common_config.utils.SystemUtils;
import cn.welravia.common_config.xlog.XLogUtils;
import cn.welravia.common_ui.utils.GlideEngine;
import cn.welravia.common_ui.utils.PictureSelectManager;
import cn.welravia.common_ui.utils.PictureWatermarkUtil;
import cn.welravia.common_ui.view.AlertDialogListener;
import cn.welravia.common_ui.view.AlertDialogUtils;
import cn.welravia.common_ui.view.CommonTitleView;
import cn.welravia.common_ui.view.TipsToast;
import cn.welravia.file.bean.ImageEntity;
import cn.welravia.file.previewImage.ViewPagerActivity;
import cn.welravia.net.AddPublicParam;
import cn.welravia.net.exception.HttpException;
import cn.welravia.net.request.HttpRequest;
import cn.welravia.net.task.AsyncUploadHttpTask;
import cn.welravia.permission.core.LoopPermissionCallback;
import cn.welravia.permission.utils.PermissionManagerUtil;

import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.lang.ref.SoftReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FileUploadActivity extends BaseBusinessCompatActivity {

    protected CommonTitleView titleView;

    private GridView gridView;

    private FileAdapter adapter;

    private String fileUploadUrl = "";

    /**
     * Shared by the adapter, both result handlers, the delete dialog and the upload. The adapter
     * holds this same list object, so every change must be followed by notifyDataSetChanged. It is
     * replaced by the imas extra before the adapter is built.
     */
    private List<ImageEntity> upImageList = new ArrayList<ImageEntity>();

    /**
     * Upper bound on images; the count extra overrides this default of 9. The add tile offers
     * count minus the current size as free slots.
     */
    private int count = 9;

    /**
     * JSON text of the last successful upload response, returned to the caller in the result
     * extra.
     */
    private String result;

    private LinearLayout footer;

    /**
     * Request code for the camera intent; onActivityResult matches it to append photoPath as a new
     * image.
     */
    protected static final int IMAGE_CAPTURE_REQUESTCODE = 0;

    public static final int FILE_CHOOSE_CODE = 1001;

    /**
     * Static so that the path chosen in startCamera is still there when onActivityResult runs. It
     * holds only the most recent capture target.
     */
    public static String photoPath;

    /**
     * Only null is tested. Any non-null value makes the add tile open the camera instead of the
     * picker, and starts the camera during setup.
     */
    private String imageSelectType = null;

    public static final String TYPE_CAMERA = "camera";

    public static final String TYPE_FILE_AND_CAMARA = "fileAndCamera";

    @Override
    protected void initComponents() {
        titleView = (CommonTitleView) findViewById(R.id.titlebar);
        titleView.setRightButtonVisibility(View.GONE);
        titleView.setTitleText("图片上传");

        // Passed-in entries keep their upload paths, so fileUploadExcute skips any entry that
        // already has one.
        if (getIntent().getSerializableExtra("imas") != null) {
            upImageList = (List<ImageEntity>) getIntent().getSerializableExtra("imas");
        }
        if (getIntent().getStringExtra("url") != null) {
            fileUploadUrl = getIntent().getStringExtra("url");
        }

        if (getIntent().getStringExtra("imageSelectType") != null) {
            imageSelectType = getIntent().getStringExtra("imageSelectType");
        }

        count = getIntent().getIntExtra("count", 9);

        gridView = (GridView) findViewById(R.id.gridView);
        // With no selection type, the adapter has a null type, so its add tile opens the
        // multi-image picker.
        if (imageSelectType == null) {
            adapter = new FileAdapter(this, R.layout.pic_upload_list_item, upImageList);
        } else {
            adapter = new FileAdapter(this, R.layout.pic_upload_list_item, upImageList,
                TYPE_CAMERA);
            // The camera opens once permission is granted; the captured photo is appended later in
            // onActivityResult.
            this.startCamera();
        }
        gridView.setAdapter(adapter);
        footer = (LinearLayout) findViewById(R.id.footer);
        footer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A list exactly at the limit is still sent. For example, with count 9, nine
                // images upload and ten only show the tip.
                if (upImageList.size() <= count) {
                    fileUploadExcute();
                } else {
                    TipsToast.makeTips(mContext, "最多只能上传" + count + "张照片");
                }
            }
        });

    }

    /**
     * 文件上传
     */
    private void fileUploadExcute() {
        // Only entries without an upload path are sent; entries that already have one are skipped.
        // Each sent image not yet in the temp folder is decoded, optionally watermarked, re-encoded as JPEG and written to a
        // temp folder.
        List<File> files = new ArrayList<File>();
        for (ImageEntity i : upImageList) {
            if (i.getUploadPath() != null) {
                continue;
            }
            File file = new File(i.getFilePath());
            // Temp folder under the external storage root. A file already inside it was prepared
            // by an earlier call and is sent as is, without another watermark.
            String tempPath = Environment.getExternalStorageDirectory().getPath()
                              + "/cn.welravia.wisdom.sqxxh.temp.pic";
            // The trailing slash stops a sibling folder whose name merely starts with the temp
            // folder name from matching.
            if (i.getFilePath().startsWith(tempPath + "/")) {
                files.add(file);
                continue;
            }
            // 水印
            String timeFormat = "yyyy-MM-dd HH:mm:ss";
            SimpleDateFormat dateFormat = new SimpleDateFormat(timeFormat);
            String dateString = dateFormat.format(new Date());
            String message = getResources().getString(R.string.app_name) + " " + dateString;
            Bitmap createBitmap = BitmapUtil.decodeFileInSampleSize(i.getFilePath(), 1000);
            // The watermark extra defaults to true, so callers must pass false to send unmarked
            // images. In the isNanAn variant, the app name, time and stored partyName go to
            // PictureWatermarkUtil as a line list. Otherwise the app name and time are drawn onto
            // the bitmap.
            if (getIntent().getBooleanExtra("watermark", true)) {
                if (PackageUtils.isNanAn()) {
                    List<String> content = new ArrayList<String>();
                    content.add(message + "  上传人：" + AppContextUtil.getValue(mContext, "partyName"));
                    createBitmap = PictureWatermarkUtil.createPicWatermark(createBitmap,
                        content);
                } else {
                    createBitmap = BitmapUtil.drawTextToBitmap(createBitmap, message);
                }
            }
            SoftReference<Bitmap> bitmapReference = new SoftReference<Bitmap>(createBitmap);
            // 压缩图片
            byte[] compressWithJPEG = BitmapUtil.compressWithJPEG(bitmapReference.get(), 100);
            file = BitmapUtil.writeFile(compressWithJPEG, tempPath, file.getName());
            // With the entity pointing at its temp copy, a later call, such as another tap after a
            // failed upload, takes the early branch above and sends the prepared file without
            // marking it again.
            i.setFilePath(tempPath + "/" + file.getName());
            files.add(file);
            SystemUtils.systemGc();
        }
        // baseUrl keeps the plain URL for the log. The field itself is replaced by the extended
        // form, so a second call appends userName, tokenKey and userOrgCode once more after the
        // first set.
        String baseUrl = fileUploadUrl;
        fileUploadUrl = addParam(fileUploadUrl, mContext);
        XLogUtils.print("httpclient fileUploadUrl :" + baseUrl);

        // Files travel under the key files, and AddPublicParam adds its own values to the request.
        // THREAD_POOL_EXECUTOR lets the task run alongside other AsyncTasks instead of waiting in
        // the default serial queue; its outcome reaches fileUploadCallBack.
        HttpRequest request = new HttpRequest(fileUploadUrl);
        request.addFile("files", files);
        AddPublicParam.addParam(request, mContext);
        AsyncUploadHttpTask task = new AsyncUploadHttpTask(this, request, fileUploadCallBack);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Parses the response first as a JSON object, then as a JSON array. Whichever parse succeeds
     * is re-serialised, returned with RESULT_OK, and the screen closes. If both fail, the user
     * sees an error tip and the screen stays open, so the list can be sent again.
     */
    private BaseWapHttpTaskCallBack fileUploadCallBack = new BaseWapHttpTaskCallBack(this) {

        @Override
        protected void onSuccess(String response) {
            JSONObject responseObj;
            try {
                XLogUtils.print("httpclient result :" + response);
                responseObj = new JSONObject(response);
                result = responseObj.toString();
                // Copying the launching intent sends its original extras back together with
                // result.
                Intent intent = new Intent(getIntent());
                if (result != null) {
                    intent.putExtra("result", result);
                }
                setResult(RESULT_OK, intent);
                finish();
            } catch (Exception e) {
                try {
                    JSONArray responseArr = new JSONArray(response);
                    result = responseArr.toString();
                    Intent intent = new Intent(getIntent());
                    if (result != null) {
                        intent.putExtra("result", result);
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                } catch (Exception j) {
                    TipsToast.makeErrorTips(mContext, "上传文件失败");
                    // The trace printed is the JSON object parse failure, not the array one.
                    e.printStackTrace();
                }
            }

        }

        @Override
        public void onFail(cn.welravia.net.exception.HttpException e) {
            // The base callback's failure handling runs first; this override only adds a log line
            // with the message.
            super.onFail(e);
            XLogUtils.print("XHttpClientLog", "fileUploadCallBack onFail = "
                                                      + e.getLocalizedMessage());
        }

    };

    /**
     * Appends userName, tokenKey and userOrgCode from AppContextUtil as query parameters. A URL
     * without ? gets ? first. A URL with ? but no trailing & gets & first. For example, h/u
     * becomes h/u?userName=a&tokenKey=b&userOrgCode=c&, and h/u?x=1 becomes h/u?x=1&userName=a&…;
     * the result always ends in &.
     */
    public String addParam(String str, Context context) {
        if (str.contains("?")) {
            if (!str.endsWith("&")) {
                str += "&";
            }
        } else {
            str += "?";
        }
        str += "userName=" + AppContextUtil.getValue(context, "userName") + "&";
        str += "tokenKey=" + AppContextUtil.getValue(context, "tokenKey") + "&";
        str += "userOrgCode=" + AppContextUtil.getValue(context, "userOrgCode") + "&";

        return str;
    }

    @Override
    protected void initData() {
    }

    /**
     * The base class calls this to get the layout id; the status bar setup happens here as a side
     * effect.
     */
    @Override
    protected int getMainContentViewId() {
        setTranslucentStatusBar(true, false);
        return R.layout.common_pic_upload_web_new;
    }

    /**
     * Grid adapter over upImageList that shows one tile per image and then a single add tile. Its
     * delete and add actions change the activity's list directly.
     */
    private class FileAdapter extends BaseAdapter {
        private List<ImageEntity> imageList;

        private Context context;

        private int resourceId;

        /**
         * Set only by the four-argument constructor. When it equals TYPE_CAMERA, the add tile
         * opens the camera; otherwise it opens the picker.
         */
        private String type;

        public FileAdapter(Context context, int resourceId, List<ImageEntity> lists) {
            super();
            this.context = context;
            imageList = lists;
            this.resourceId = resourceId;
        }

        public FileAdapter(Context context, int resourceId, List<ImageEntity> lists, String type) {
            super();
            this.context = context;
            imageList = lists;
            this.resourceId = resourceId;
            this.type = type;
        }

        @Override
        public int getCount() {

            // One extra cell for the add tile. Three images give four cells: positions 0 to 2 show
            // images and position 3 shows the plus.
            return (imageList.size() + 1);
        }

        @Override
        public Object getItem(int position) {

            return imageList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Cells are recycled, so both layouts are set on every call. This lets a reused image
            // cell become the add cell and back.
            if (convertView == null) {
                View view = LayoutInflater.from(context).inflate(resourceId, null);
                convertView = view;
            }
            RelativeLayout imageLayout = (RelativeLayout) convertView
                    .findViewById(R.id.imageLayout);
            RelativeLayout addLayout = (RelativeLayout) convertView.findViewById(R.id.addLayout);
            ImageView image1 = (ImageView) convertView.findViewById(R.id.imageView1);// 图片
            ImageView image2 = (ImageView) convertView.findViewById(R.id.imageView2);// 删除图标
            ImageView image3 = (ImageView) convertView.findViewById(R.id.imageView3);// 加号

            if (position < imageList.size()) {// 只展示图片
                addLayout.setVisibility(View.GONE);
                imageLayout.setVisibility(View.VISIBLE);
                ImageEntity entity = imageList.get(position);
                if (entity.getFilePath() != null) {
                    GlideEngine.createGlideEngine().loadImage(Utils.getApp(),entity.getFilePath(),image1);
                }
            } else {
                addLayout.setVisibility(View.VISIBLE);// 只展示加号
                imageLayout.setVisibility(View.GONE);
            }
            // Listeners are rebound on each call so that they capture this call's position, not
            // the one from a recycled cell.
            image1.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    displayImage(upImageList, "file://" + upImageList.get(position).getFilePath());
                }
            });
            image2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    AlertDialogUtils.showAlertDialog(mContext, "提示", "您确定删除该图片吗？", "是", "否",
                        new AlertDialogListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Removes by the position bound to this cell. notifyDataSetChanged
                                // then rebinds the cells so later ones get their shifted
                                // positions.
                                upImageList.remove(position);
                                adapter.notifyDataSetChanged();
                                dialog.dismiss();
                            }
                        }, new AlertDialogListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                }
            });
            image3.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The free slots become the picker's maximum. For example, count 9 with 6
                    // images allows 3 more; at 9 only the toast appears.
                    if ((count - upImageList.size()) > 0) {
                        // The privacy variant shows the given reason text with the request. After
                        // a grant, both branches run the same camera-or-picker choice.
                        if (PackageUtils.isFixedUserPrivacy()) {
                            PermissionManagerUtil.requestCameraAndWriteWithReason(FileUploadActivity.this, new LoopPermissionCallback() {
                                @Override
                                public void onGranted() {
                                    if (type != null && TYPE_CAMERA.equals(type)) {
                                        startCamera();
                                    } else {
                                        chooseImage(count - upImageList.size());
                                    }
                                }
                            }, "图片选择功能需要获取相机、存储权限，用于获取相册图片并写入到本地SD卡，需要您授权相机、存储权限");
                        } else {
                            PermissionManagerUtil.requestCameraAndWrite(FileUploadActivity.this, new LoopPermissionCallback() {
                                @Override
                                public void onGranted() {
                                    if (type != null && TYPE_CAMERA.equals(type)) {
                                        startCamera();
                                    } else {
                                        chooseImage(count - upImageList.size());
                                    }
                                }
                            });
                        }
                    } else {
                        ToastUtils.showShort("最多选中数量为" + count);
                    }
                }
            });

            return convertView;
        }

    }

    /**
     * 选择图片
     */
    private void chooseImage(int count) {
        // Opens a multiple-selection image gallery that also offers the camera, with compression
        // on and a minimum compress size of 100. The results return under
        // PictureConfig.CHOOSE_REQUEST.
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(count)
                .selectionMode(PictureConfig.MULTIPLE)
                .isCamera(true)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .compress(true).minimumCompressSize(100).forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 拍照
     */
    private void startCamera() {
        // After a grant, both branches do the same work. The target folder is named after the
        // package on external storage, or under the data directory when external storage is
        // removed, and is created if absent. The file name is the current millis, an underscore
        // and a random 0–999, e.g. <millis>_42.JPG.
        if (PackageUtils.isFixedUserPrivacy()) {
            PermissionManagerUtil.requestCameraAndWriteWithReason(this, new LoopPermissionCallback() {
                @Override
                public void onGranted() {
                    String pagePath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/" + getPackageName() + "/";
                    String status = Environment.getExternalStorageState();
                    if (status.equals(Environment.MEDIA_REMOVED)) {
                        pagePath = Environment.getDataDirectory().getAbsolutePath() + "/" + getPackageName() + "/";
                    }
                    File filePath = new File(pagePath);
                    if (!filePath.exists()) {
                        filePath.mkdirs();
                    }
                    long time = Calendar.getInstance().getTimeInMillis();
                    int random = (int) (Math.random() * 1000);
                    File file = new File(filePath, time + "_" + String.valueOf(random) + ".JPG");
                    photoPath = file.getAbsolutePath();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, photoPath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    FileUploadActivity.this.startActivityForResult(intent, IMAGE_CAPTURE_REQUESTCODE);
                }
            }, "拍照选择功能需要获取相机、存储权限，用于获取相册图片并写入到本地SD卡，需要您授权相机、存储权限");
        } else {
            PermissionManagerUtil.requestCameraAndWrite(this, new LoopPermissionCallback() {
                @Override
                public void onGranted() {
                    String pagePath = Environment.getExternalStorageDirectory()
                            .getAbsolutePath() + "/" + getPackageName() + "/";
                    String status = Environment.getExternalStorageState();
                    if (status.equals(Environment.MEDIA_REMOVED)) {
                        pagePath = Environment.getDataDirectory().getAbsolutePath() + "/" + getPackageName() + "/";
                    }
                    File filePath = new File(pagePath);
                    if (!filePath.exists()) {
                        filePath.mkdirs();
                    }
                    long time = Calendar.getInstance().getTimeInMillis();
                    int random = (int) (Math.random() * 1000);
                    File file = new File(filePath, time + "_" + String.valueOf(random) + ".JPG");
                    photoPath = file.getAbsolutePath();
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        ContentValues contentValues = new ContentValues(1);
                        contentValues.put(MediaStore.Images.Media.DATA, photoPath);
                        uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                    FileUploadActivity.this.startActivityForResult(intent, IMAGE_CAPTURE_REQUESTCODE);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both cases append only on RESULT_OK. A cancelled capture leaves photoPath set but adds
        // nothing.
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                if (resultCode == RESULT_OK) {
                    List<String> imagePefectPathUriList = new ArrayList<>();
                    List<LocalMedia> selectedImages = PictureSelector.obtainMultipleResult(data);
                    for (LocalMedia temp : selectedImages) {
                        // PictureSelectManager turns each selection into the path string stored in
                        // the entity.
                        imagePefectPathUriList.add(PictureSelectManager.getImagePefectPathUri(temp));
                    }
                    addPath(imagePefectPathUriList);
                }
                break;
            case IMAGE_CAPTURE_REQUESTCODE:
                if (resultCode == RESULT_OK) {
                    ImageEntity imageEntity = new ImageEntity();
                    imageEntity.setFilePath(photoPath);
                    upImageList.add(imageEntity);
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * A null or empty list is ignored. The grid is notified after each added path, not once at the
     * end.
     */
    private void addPath(List<String> paths) {
        if (paths != null && paths.size() > 0) {
            for (String str : paths) {
                ImageEntity imageEntity = new ImageEntity();
                imageEntity.setFilePath(str);
                upImageList.add(imageEntity);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /***
     * 查看图像
     *
     * @param picPath
     *            选中的图片路径
     */
    public void displayImage(List<ImageEntity> upImageList, String picPath) {
        String[] valueArr = new String[upImageList.size()];
        if (upImageList != null && upImageList.size() > 0) {
            for (int i = 0; i < upImageList.size(); i++) {
                valueArr[i] = "file://" + upImageList.get(i).getFilePath();
            }
        }
        Intent intent = new Intent(mContext, ViewPagerActivity.class);
        intent.putExtra("currentImage", picPath);
        intent.putExtra("urls", valueArr);
        startActivity(intent);
    }

}
